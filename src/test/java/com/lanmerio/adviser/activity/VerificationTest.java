/*
 * Signs advisers in and walks them through the verification screens under Robolectric, checking
 * both what each screen shows and what the in-process StubServer's store records. The helpers
 * chain together: signIn logs in by SMS code and returns the intent the login screen started, and
 * open checks that intent's target before bringing the screen up. fromAlbum, pick and avatar
 * answer the photo flow by hand, feeding each started activity's result back to the screen that
 * asked for it. After each action a Backend.until call waits on a visible or stored outcome before
 * the next step. Countdown timers started by code requests are stopped so their ticks do not run
 * into later tests.
 */
package com.lanmerio.adviser.activity;

import static com.lanmerio.adviser.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.common.widget.corppicture.CropImageActivity;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** A3 SMS sign-in and its routes, A4 platform sign-in with a bound phone, A5–A7 verification in three steps, A8 qualification photos from the profile; their error paths. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    /**
     * JUnit builds a new instance for each test method, so this field is read again through
     * Backend.server() for every test, and its store is where the assertions read users, files,
     * dealers and issued SMS codes.
     */
    private final StubServer server = Backend.server();

    /**
     * Signs in on the login screen by SMS code; the screen it routes to. The login screen is then
     * closed, which stops its 60-second code countdown: its ticks must not reach later tests.
     */
    private Intent signIn(String phone) {
        // setup() runs create, start and resume, so the views looked up below already exist.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        // Waits for the screen's operateLimitFlag field to read false before the next line reads
        // the code the server issued for this phone.
        Backend.until(() -> !(Boolean) ReflectionHelpers.getField(login, "operateLimitFlag"));
        ((EditText) login.findViewById(R.id.et_confirm_code)).setText(server.store.smsCodes.get(phone));
        login.findViewById(R.id.btn_login).performClick();
        // peek leaves the started intent queued; the get after the screen is destroyed still
        // returns it from the shadow.
        Backend.until(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        // Tears the login screen down through pause, stop and destroy; this is what ends its
        // countdown as the method comment requires.
        controller.pause().stop().destroy();
        return shadowOf(login).getNextStartedActivityForResult().intent;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A sign-in that routes somewhere unexpected fails here with both class names, rather than
        // later with a missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the album pick the screen started with the picture, then crops it on the crop screen it opens. */
    private static void pick(Activity screen, File png) {
        IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        // The first pending request must be the album pick; its answer is a file Uri of the
        // generated picture.
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Answering the pick makes the screen start the crop screen for result, which is the next
        // queued request.
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        Activity cropper = open(CropImageActivity.class, crop.intent);
        cropper.findViewById(R.id.tv_ok).performClick();
        // The crop screen's own result code and intent are passed back unchanged, as the system
        // would on return.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Taps a photo slot and "从相册选择" on the action sheet it opens. */
    private static void fromAlbum(Activity screen, int slot) {
        screen.findViewById(slot).performClick();
        // The action sheet is shown asynchronously, so this waits until the latest dialog exists
        // and is showing.
        Backend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The sheet is the first child of the dialog's content frame; its first item must be the
        // album entry.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("从相册选择", ((TextView) sheet.getChildAt(0)).getText().toString());
        sheet.getChildAt(0).performClick();
    }

    /** Step 1's avatar from the album, uploaded. */
    private static void avatar(final Activity step1, File png) {
        step1.findViewById(R.id.rl_avator).performClick();
        // Unlike fromAlbum, this picks the latest dialog at once, right after the click, without
        // waiting for it to show.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        pick(step1, png);
        // The header reading "点击更换" is taken as the sign the upload finished and the avatar was
        // stored.
        Backend.until(() -> "点击更换".equals(text(step1, R.id.tv_header)));
    }

    private JSONObject user(String uid) {
        // Reads the adviser's record straight from the server store, so assertions see what the
        // server kept and not what the screen shows.
        return server.store.find("users", "uid", uid);
    }

    @Test
    public void aNewAdviserFillsInBothStepsAndWaitsForReview() throws Exception {
        // A 40 by 30 picture file, reused for the avatar and all three photo slots below.
        File png = Backend.picture(40, 30);
        final String phone = "13911115555";
        final FillInInfoActivity01 step1 = open(FillInInfoActivity01.class, signIn(phone));
        // The uid the sign-in stored on the device, used to look the new adviser up in the users
        // store.
        final String uid = new StatusRecordBiz(step1).getUid();
        Backend.until(() -> phone.equals(text(step1, R.id.tv_phone)));

        avatar(step1, png);
        // The avatar value saved on the user must be a key of the server's uploaded files.
        assertTrue(server.store.files.containsKey(user(uid).getString("avatar")));

        ((EditText) step1.findViewById(R.id.et_name)).setText("刘晨");
        step1.findViewById(R.id.ll_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) sex.findViewById(R.id.wv_sex)).getChildAt(0)).getChildAt(2).performClick();
        sex.findViewById(R.id.tv_sex_ok).performClick();
        Backend.until(() -> "女".equals(user(uid).getString("sex")));

        step1.findViewById(R.id.iv_choose4s).performClick();
        IntentForResult toDealers = shadowOf(step1).getNextStartedActivityForResult();
        Activity dealers = open(Bind4SActivity.class, toDealers.intent);
        final ListView list = (ListView) dealers.findViewById(R.id.lv_dealer);
        // The full dealer list loads first (more than one row); typing "亦庄" must narrow it to
        // exactly one, which row 0 then picks.
        Backend.until(() -> list.getCount() > 1);
        ((EditText) dealers.findViewById(R.id.et_search)).setText("亦庄");
        Backend.until(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The dealer screen's result is handed back to step 1, which fills the dealer field; the
        // chosen dealer's id is "14".
        shadowOf(step1).receiveResult(toDealers.intent, shadowOf(dealers).getResultCode(), shadowOf(dealers).getResultIntent());
        assertEquals("北京亦庄汽车4S店", text(step1, R.id.et_4s));
        ((EditText) step1.findViewById(R.id.et_intro)).setText("十年销售经验");
        step1.findViewById(R.id.btn_submit).performClick();
        // Submitting step 1 is done once step 2 has been started for result.
        Backend.until(() -> shadowOf(step1).peekNextStartedActivityForResult() != null);
        assertEquals("刘晨", user(uid).getString("real_name"));
        assertEquals("14", user(uid).getString("dealer_id"));

        IntentForResult toStep2 = shadowOf(step1).getNextStartedActivityForResult();
        final FillInInfoActivity02 step2 = open(FillInInfoActivity02.class, toStep2.intent);
        // kinds and slots are paired by index: front_img with tv_submit_photo, card_img with
        // tv_submit_idcard, employee_img with tv_submit_business_card.
        String[] kinds = {"front_img", "card_img", "employee_img"};
        int[] slots = {R.id.tv_submit_photo, R.id.tv_submit_idcard, R.id.tv_submit_business_card};
        for (int i = 0; i < 3; i++) {
            final String kind = kinds[i];
            fromAlbum(step2, slots[i]);
            pick(step2, png);
            // Each upload must land both in the server record and in step 2's field of the same
            // name, holding the same value.
            Backend.until(() -> user(uid).getString(kind) != null
                    && user(uid).getString(kind).equals(ReflectionHelpers.getField(step2, kind)));
        }
        step2.findViewById(R.id.btn_submit).performClick();
        Backend.until(() -> shadowOf(step2).peekNextStartedActivityForResult() != null);
        assertEquals("14", user(uid).getString("dealer_id"));
        // After step 2 the dealer is kept and the adviser's status becomes "2"; step 3 then shows
        // the pending review title.
        assertEquals("2", user(uid).getString("status"));

        IntentForResult toStep3 = shadowOf(step2).getNextStartedActivityForResult();
        Activity step3 = open(FillInInfoActivity03.class, toStep3.intent);
        assertEquals("等待审核", text(step3, R.id.tv_title));
        step3.findViewById(R.id.btn_submit).performClick();
        // Results are relayed back down the chain, step 3 to step 2 and step 2 to step 1, after
        // which step 1 must be finishing.
        shadowOf(step2).receiveResult(toStep3.intent, shadowOf(step3).getResultCode(), null);
        shadowOf(step1).receiveResult(toStep2.intent, shadowOf(step2).getResultCode(), null);
        assertTrue(step1.isFinishing());

        // signing in again, the adviser waits on step 3
        assertEquals("等待审核", text(open(FillInInfoActivity03.class, signIn(phone)), R.id.tv_title));
    }

    @Test
    public void aTypedDealerIsAddedAndCarriedToStepTwo() throws Exception {
        final FillInInfoActivity01 step1 = open(FillInInfoActivity01.class, signIn("13911117777"));
        Backend.until(() -> "13911117777".equals(text(step1, R.id.tv_phone)));
        avatar(step1, Backend.picture(40, 30));
        ((EditText) step1.findViewById(R.id.et_name)).setText("赵刚");
        ((EditText) step1.findViewById(R.id.et_4s)).setText("天津滨海汽车城");
        ((EditText) step1.findViewById(R.id.et_intro)).setText("专注SUV");
        step1.findViewById(R.id.btn_submit).performClick();
        Backend.until(() -> shadowOf(step1).peekNextStartedActivityForResult() != null);
        // Step 2 receives the dealer as a Car serialized under "shop" inside the "initValues"
        // bundle.
        Car shop = (Car) shadowOf(step1).getNextStartedActivityForResult().intent.getBundleExtra("initValues").getSerializable("shop");
        assertEquals("天津滨海汽车城", shop.getCar_name());
        // A typed dealer name that was not picked from the list must now exist as a dealer record,
        // and its id is the one carried on.
        assertEquals(server.store.find("dealers", "name", "天津滨海汽车城").getString("id"), shop.getId());
    }

    @Test
    public void stepOneBindsOnlyAVerifiedPhoneAndKeepsTheStoredSex() {
        // Seeds adviser 90021 with a full profile and status "0" but no phone; step 1 is then
        // opened with no sign-in intent.
        Backend.adviser("90021", "", "{\"real_name\":\"孙丽\",\"sex\":\"女\",\"avatar\":\"seed/avatar.jpg\","
                + "\"dealer_id\":\"11\",\"dealer_name\":\"北京德胜汽车4S店\",\"intro\":\"专注新能源\",\"status\":\"0\"}");
        final FillInInfoActivity01 step1 = Robolectric.setupActivity(FillInInfoActivity01.class);
        Backend.until(() -> "孙丽".equals(text(step1, R.id.et_name)));
        final String phone = "13911113333";
        step1.findViewById(R.id.ll_phone).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.et_bind_phone_number)).setText(phone);
        ((EditText) bind.findViewById(R.id.et_bind_phone_vercode)).setText("123456");
        bind.findViewById(R.id.btn_bind).performClick();
        Backend.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(step1, R.id.tv_phone));

        // The bind dialog is opened again and looked up afresh, since the first attempt ended with
        // its error toast.
        step1.findViewById(R.id.ll_phone).performClick();
        bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.et_bind_phone_number)).setText(phone);
        bind.findViewById(R.id.btn_get_bind_vercode).performClick();
        Backend.until(() -> server.store.smsCodes.containsKey(phone));
        ((EditText) bind.findViewById(R.id.et_bind_phone_vercode)).setText(server.store.smsCodes.get(phone));
        bind.findViewById(R.id.btn_bind).performClick();
        Backend.until(() -> phone.equals(text(step1, R.id.tv_phone)));
        // the 60-second code countdown must not tick into later tests
        ((java.util.Timer) ReflectionHelpers.getField(step1, "timer")).cancel();
        step1.findViewById(R.id.btn_submit).performClick();
        Backend.until(() -> shadowOf(step1).peekNextStartedActivityForResult() != null);
        assertEquals(phone, user("90021").getString("mobile"));
        // Sex is never touched in this test, so the seeded "女" must survive the submit.
        assertEquals("女", user("90021").getString("sex"));
    }

    @Test
    public void platformAccountWithoutPhoneBindsOneThenOpensStepOne() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = controller.get();
        // The QQ login button opens the phone-binding dialog because this platform account has no
        // phone.
        login.findViewById(R.id.iv_qq).performClick();
        Backend.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog bind = ShadowDialog.getLatestDialog();
        final String phone = "13911114444";
        ((EditText) bind.findViewById(R.id.et_bind_phone_number)).setText(phone);
        bind.findViewById(R.id.btn_get_bind_vercode).performClick();
        Backend.until(() -> server.store.smsCodes.containsKey(phone));
        ((EditText) bind.findViewById(R.id.et_bind_phone_vercode)).setText(server.store.smsCodes.get(phone));
        bind.findViewById(R.id.btn_bind).performClick();
        // This route uses a plain start, not a start for result, hence peekNextStartedActivity.
        Backend.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(FillInInfoActivity01.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, user(new StatusRecordBiz(login).getUid()).getString("mobile"));
        controller.pause().stop().destroy();
    }

    @Test
    public void signInRoutesApprovedAndRefusedAdvisers() {
        // 13800000003 is routed straight to the main screen; 13800000002 lands on step 3 with
        // "审核失败" and a reason naming the badge photo.
        assertEquals(MainActivity2.class.getName(), signIn("13800000003").getComponent().getClassName());
        Activity refused = open(FillInInfoActivity03.class, signIn("13800000002"));
        assertEquals("审核失败", text(refused, R.id.tv_title));
        assertTrue(text(refused, R.id.tv).contains("工牌照片不清晰"));
        refused.findViewById(R.id.btn_submit).performClick();
        // Resubmitting from a refusal restarts at step 1, started for result.
        assertEquals(FillInInfoActivity01.class.getName(), shadowOf(refused).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void qualificationPhotosAreUploadedFromTheProfile() throws Exception {
        File png = Backend.picture(40, 30);
        // Signs in as uid "5" without going through the login screen.
        Backend.signIn("5");
        Activity profile = Robolectric.setupActivity(MyCenterActivity.class);
        profile.findViewById(R.id.rl_qulification).performClick();
        IntentForResult toPhotos = shadowOf(profile).getNextStartedActivityForResult();
        Activity photos = open(QulificationActivity.class, toPhotos.intent);
        // Submitting before any upload is refused, the front photo being checked first.
        photos.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请上传正面照片", ShadowToast.getTextOfLatestToast());
        String[] kinds = {"front_img", "card_img", "employee_img"};
        int[] slots = {R.id.tv_submit_photo, R.id.tv_submit_idcard, R.id.tv_submit_business_card};
        for (int i = 0; i < 3; i++) {
            final String kind = kinds[i];
            fromAlbum(photos, slots[i]);
            pick(photos, png);
            // Unlike step 2 above, only the server record is waited on here.
            Backend.until(() -> user("5").getString(kind) != null);
        }
        photos.findViewById(R.id.tv_single_right).performClick();
        // With all three photos stored, submit ends the photos screen with RESULT_OK, which is
        // relayed to the profile.
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        shadowOf(profile).receiveResult(toPhotos.intent, Activity.RESULT_OK, null);
        assertTrue(server.store.files.containsKey(user("5").getString("employee_img")));
    }

    @Test
    public void wrongInputIsRefusedWithItsMessage() {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        EditText phone = (EditText) login.findViewById(R.id.et_phone_number);
        EditText code = (EditText) login.findViewById(R.id.et_confirm_code);
        // Checks run in this order: empty phone, phone length (7 digits), empty code, code length
        // (3 digits); each is refused by a local toast before the server is asked.
        login.findViewById(R.id.tv_get_code).performClick();
        assertEquals(login.getString(R.string.phone_null), ShadowToast.getTextOfLatestToast());
        phone.setText("1234567");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.phone_length_limit), ShadowToast.getTextOfLatestToast());
        phone.setText("13911116666");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.enter_vercode), ShadowToast.getTextOfLatestToast());
        code.setText("123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.error_vercode_length), ShadowToast.getTextOfLatestToast());
        code.setText("000000");
        login.findViewById(R.id.btn_login).performClick();
        // A well-formed code the server did not issue is rejected by the server, and no screen is
        // started.
        Backend.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);

        // an adviser the server doesn't know: step 1's base info is refused, yet submit answers
        new StatusRecordBiz(login).setUid("90029");
        final Activity unknown = Robolectric.setupActivity(FillInInfoActivity01.class);
        Backend.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        unknown.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

        new StatusRecordBiz(login).setUid("3");
        // Seeded adviser 3 loads with the name "王强", yet submit still stops at the avatar check.
        final Activity step1 = Robolectric.setupActivity(FillInInfoActivity01.class);
        Backend.until(() -> "王强".equals(text(step1, R.id.et_name)));
        step1.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        Activity step2 = Robolectric.setupActivity(FillInInfoActivity02.class);
        // Step 2 opened directly refuses submit with the front-photo message, its first check.
        step2.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传正面照片", ShadowToast.getTextOfLatestToast());
    }
}
