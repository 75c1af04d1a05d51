/*
 * Tests of the profile screen and its edit screens against the stub server. The profile tests each
 * create their own adviser record through adviser and then assert on that returned JSONObject,
 * which is where the app's saves show up. edit runs the start-for-result round trip: tap the row,
 * open the editor, type, save, wait for the editor to finish, then hand its result back to the
 * profile. Dialog steps act on the most recent dialog reported by ShadowDialog.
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

import com.alibaba.fastjson.JSONObject;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.common.widget.corppicture.CropImageActivity;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** U2 the profile and U3 the edit screens (profile fields and the activity form's modes). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The shared stub server. Its store's files map and smsCodes map are read to check uploads and
     * sent codes.
     */
    private final StubServer server = Backend.server();

    /** A new adviser of its own, so that the seed advisers stay as other tests read them. */
    private JSONObject adviser(String uid) {
        // The mobile number is "139000" followed by the uid, so uid 90002 gives 13900090002;
        // refusedEdits checks that this value is unchanged. The empty intro makes the profile show
        // its placeholder text, which is checked at the start of profileFieldsAreSaved.
        return Backend.adviser(uid, "139000" + uid, "{\"real_name\":\"孙丽\",\"sex\":\"女\",\"dealer_id\":\"11\","
                + "\"dealer_name\":\"北京德胜汽车4S店\",\"status\":\"2\",\"msg\":\"资料审核中\",\"intro\":\"\",\"avatar\":\"\"}");
    }

    /** The edit screen the profile row starts, saved with the text; its result handed back. */
    private static void edit(Activity center, int row, int field, String text) {
        center.findViewById(row).performClick();
        // The IntentForResult is kept because receiveResult needs the same intent that was
        // started.
        ShadowActivity.IntentForResult started = shadowOf(center).getNextStartedActivityForResult();
        final Activity editor = Backend.open(started.intent);
        ((EditText) editor.findViewById(field)).setText(text);
        editor.findViewById(R.id.tv_single_right).performClick();
        // Saving completes asynchronously, so the result code and intent are read only once the
        // editor is finishing.
        Backend.until(editor::isFinishing);
        // Robolectric does not pass results back on its own, so receiveResult feeds the editor's
        // result into the profile's onActivityResult.
        shadowOf(center).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void profileFieldsAreSaved() {
        final JSONObject user = adviser("90001");
        final Activity center = Backend.open(MineTest.fromMine(R.id.ll_user));
        // The profile loads asynchronously; the name and the status message are awaited together.
        Backend.until(() -> "孙丽".equals(text(center, R.id.tv_name)) && "资料审核中".equals(text(center, R.id.tv_qulification)));
        assertEquals("这个人很神秘，什么都没写", text(center, R.id.tv_introduce));

        // avatar: gallery pick, crop, upload
        center.findViewById(R.id.rl_user_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        // An 8 by 8 image file stands for the picked photo, returned below as the gallery's data
        // URI.
        File file = Backend.picture(8, 8);
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery result makes the profile start the crop screen next.
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop result echoes the path the profile gave the crop screen, and that path triggers
        // the upload.
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", crop.getStringExtra("path")));
        Backend.until(() -> user.getString("avatar").startsWith("upload/avatar/"));
        // The avatar field holds the upload's key, and the stored file is looked up under that
        // same key.
        assertTrue(server.store.files.containsKey(user.getString("avatar")));

        edit(center, R.id.rl_name, R.id.et_name, "孙丽华");
        assertEquals("孙丽华", user.getString("real_name"));
        assertEquals("孙丽华", text(center, R.id.tv_name));

        edit(center, R.id.rl_introduce, R.id.et_introduce, "十年销售经验");
        assertEquals("十年销售经验", user.getString("intro"));
        assertEquals("十年销售经验", text(center, R.id.tv_introduce));

        // phone: code sent by SMS, then checked
        center.findViewById(R.id.rl_phone).performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.et_bind_phone_number)).setText("13912345678");
        phone.findViewById(R.id.btn_get_bind_vercode).performClick();
        Backend.until(() -> server.store.smsCodes.containsKey("13912345678"));
        ((EditText) phone.findViewById(R.id.et_bind_phone_vercode)).setText(server.store.smsCodes.get("13912345678"));
        phone.findViewById(R.id.btn_bind).performClick();
        Backend.until(() -> "13912345678".equals(user.getString("mobile")));
        // The screen masks the middle digits: 13912345678 shows as 139****5678.
        Backend.until(() -> "139****5678".equals(text(center, R.id.tv_phone)));

        // sex: OK alone keeps hers; then the wheel's first item
        center.findViewById(R.id.rl_sex).performClick();
        // Pressing OK without touching the wheel keeps the current value.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_ok).performClick();
        assertEquals("女", text(center, R.id.tv_sex));
        center.findViewById(R.id.rl_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) sex.findViewById(R.id.wv_sex)).getChildAt(0)).getChildAt(1).performClick();
        sex.findViewById(R.id.tv_sex_ok).performClick();
        Backend.until(() -> "男".equals(user.getString("sex")));

        // shop from the dealer picker
        center.findViewById(R.id.rl_shop).performClick();
        ShadowActivity.IntentForResult shop = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Bind4SActivity.class.getName(), shop.intent.getComponent().getClassName());
        Car dealer = new Car();
        dealer.setId("12");
        dealer.setCar_name("上海浦东汽车销售服务有限公司");
        // The dealer comes back as a Car. Its id and car_name are stored as dealer_id and
        // dealer_name.
        shadowOf(center).receiveResult(shop.intent, Activity.RESULT_OK, new Intent().putExtra("dealer", dealer));
        Backend.until(() -> "12".equals(user.getString("dealer_id"))
                && "上海浦东汽车销售服务有限公司".equals(user.getString("dealer_name")));
        assertEquals("上海浦东汽车销售服务有限公司", text(center, R.id.tv_shop));

        // qualification sent: its state is read again
        center.findViewById(R.id.rl_qulification).performClick();
        ShadowActivity.IntentForResult verify = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(QulificationActivity.class.getName(), verify.intent.getComponent().getClassName());
        // The stored message is changed before the result arrives, so it can only appear if the
        // profile reads the record again after the qualification screen returns.
        user.put("msg", "认证已提交");
        shadowOf(center).receiveResult(verify.intent, Activity.RESULT_OK, null);
        Backend.until(() -> "认证已提交".equals(text(center, R.id.tv_qulification)));

        // the agreement from the phone dialog
        center.findViewById(R.id.rl_phone).performClick();
        // The agreement link sits in the phone dialog and opens the service agreement in
        // WebviewActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rule).performClick();
        Intent agreement = shadowOf(center).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(RequestConstant.SERV_AGREEMENT, agreement.getStringExtra("PageTo"));
    }

    @Test
    public void refusedEdits() {
        final JSONObject user = adviser("90002");
        // rows tapped before the profile has arrived open nothing
        Activity early = Robolectric.buildActivity(MyCenterActivity.class).create().get();
        early.findViewById(R.id.rl_name).performClick();
        early.findViewById(R.id.rl_introduce).performClick();
        // Neither tap may have started an editor.
        assertTrue(shadowOf(early).getNextStartedActivityForResult() == null);
        final Activity center = Backend.open(MineTest.fromMine(R.id.ll_user));
        Backend.until(() -> "孙丽".equals(text(center, R.id.tv_name)));

        center.findViewById(R.id.rl_name).performClick();
        Activity name = Backend.open(shadowOf(center).getNextStartedActivityForResult().intent);
        ((EditText) name.findViewById(R.id.et_name)).setText("");
        name.findViewById(R.id.tv_single_right).performClick();
        // An empty name is refused with a toast, and the editor stays open.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(!name.isFinishing());

        // a wrong code leaves the phone as it was
        center.findViewById(R.id.rl_phone).performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.et_bind_phone_number)).setText("13912340000");
        ((EditText) phone.findViewById(R.id.et_bind_phone_vercode)).setText("123");
        phone.findViewById(R.id.btn_bind).performClick();
        // A three-digit code fails the local length check before any request is made.
        assertEquals(center.getString(R.string.error_vercode_length), ShadowToast.getTextOfLatestToast());
        phone.findViewById(R.id.btn_get_bind_vercode).performClick();
        Backend.until(() -> server.store.smsCodes.containsKey("13912340000"));
        // Picks a six-digit code that surely differs from the one sent: if the sent code is
        // 000000, 111111 is used.
        String wrong = server.store.smsCodes.get("13912340000").equals("000000") ? "111111" : "000000";
        ((EditText) phone.findViewById(R.id.et_bind_phone_vercode)).setText(wrong);
        phone.findViewById(R.id.btn_bind).performClick();
        // Waits for a later toast that isn't the length message, meaning the server's answer has
        // come back.
        Backend.until(() -> ShadowToast.shownToastCount() > 1 && !center.getString(R.string.error_vercode_length)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("139000" + "90002", user.getString("mobile"));
    }

    /** U3 in the activity form's modes (frompage 2): title, head count and intro come back unsent. */
    @Test
    public void activityFormModes() {
        Backend.signIn("1");
        // The form is built directly; its rows start editors with frompage 2.
        Activity form = Robolectric.buildActivity(PublishActivityActivity.class).setup().get();
        int[] rows = {R.id.rl_activity_title, R.id.rl_num, R.id.rl_intro};
        int[] fields = {R.id.et_name, R.id.et_phone_number, R.id.et_introduce};
        String[] titles = {"活动标题", "活动人数", "活动介绍"};
        String[] typed = {"周末试驾会", "123456", "到店有礼"};
        // The head-count editor keeps only four digits, so typed 123456 comes back as 1234.
        String[] back = {"周末试驾会", "1234", "到店有礼"};
        String[] keys = {"name", "peopleNum", "intro"};
        for (int i = 0; i < rows.length; i++) {
            form.findViewById(rows[i]).performClick();
            Intent start = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(2, start.getBundleExtra("initValues").getInt("frompage"));
            Activity editor = Backend.open(start);
            assertEquals(titles[i], text(editor, R.id.tv_title));
            EditText et = (EditText) editor.findViewById(fields[i]);
            // The field is cleared and then appended to, so the text goes in as typed input.
            et.setText("");
            et.append(typed[i]);
            editor.findViewById(R.id.tv_single_right).performClick();
            assertTrue(editor.isFinishing());
            // Each value returns in the result intent under its own key: name, peopleNum or intro.
            assertEquals(back[i], shadowOf(editor).getResultIntent().getStringExtra(keys[i]));
        }
    }
}
