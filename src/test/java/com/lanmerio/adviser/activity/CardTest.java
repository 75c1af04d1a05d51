/*
 * Exercises the micro card screen reached from the Mine tab: its page URL, the template chooser,
 * sharing with task credit, and the card editor. The editor part covers validation, saving,
 * reloading a stored card and uploading a new avatar. Each test adds a new adviser of its own
 * through Backend.adviser, so the seed advisers stay as other tests read them. The card's page is
 * checked by the last URL loaded into its WebView. Action-sheet buttons are found by the text they
 * show in the latest dialog.
 */
package com.lanmerio.adviser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** U13: the micro card's page, its templates and share, and its editor. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    /**
     * Gives the tests direct access to the stub store, to read tasks and cards.
     */
    private final StubServer server = Backend.server();

    private JSONObject adviser(String uid) {
        // The mobile number is "137000" followed by the uid, so uid 90011 gets 13700090011. The
        // avatar path given here is the one a saved card is expected to copy.
        return Backend.adviser(uid, "137000" + uid, "{\"real_name\":\"周宁\",\"sex\":\"男\",\"dealer_id\":\"11\","
                + "\"dealer_name\":\"北京德胜汽车4S店\",\"status\":\"1\",\"msg\":\"\",\"avatar\":\"seed/avatar/zhou.jpg\"}");
    }

    /** Taps the shown view with this text (an action sheet's button, for one). */
    private static void tap(String text) {
        // Idles first, so the sheet opened by the previous click is shown and laid out before its
        // text is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Backend.find returns null when no view in the dialog shows this text, so a missing
        // button fails the test at the click.
        View found = Backend.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        found.performClick();
        // Idles again, so the work posted by the click runs before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String url(Activity card) {
        // The last URL loaded into the card's WebView is how each step checks which page the card
        // shows.
        return shadowOf((WebView) card.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static void save(Activity editor, String name, String mobile, String mail) {
        ((EditText) editor.findViewById(R.id.et_name)).setText(name);
        ((EditText) editor.findViewById(R.id.et_mobile_phone)).setText(mobile);
        ((EditText) editor.findViewById(R.id.et_email)).setText(mail);
        // Only these three fields are set, so a field filled in earlier, such as the duty, keeps
        // its value. The right title button submits.
        editor.findViewById(R.id.tv_single_right).performClick();
    }

    @Test
    public void cardTemplateShareAndEditor() {
        adviser("90011");
        // Opens the card from the intent MineTest.fromMine gives for the ll_card row.
        final Activity card = Backend.open(MineTest.fromMine(R.id.ll_card));
        // The card's index page carries the adviser's uid as a query parameter.
        final String index = RequestConstant.BASE_URL + "/card/index/?uid=90011";
        assertEquals(index, url(card));

        // a template
        card.findViewById(R.id.iv_set_micro_business_card).performClick();
        // Opens the template choice from the card's settings action sheet.
        tap("选择版式");
        final android.support.v4.view.ViewPager styles = (android.support.v4.view.ViewPager)
                ShadowDialog.getLatestDialog().findViewById(R.id.vp_style);
        // Waits for the style pager's adapter to hold both templates.
        Backend.until(() -> styles.getAdapter().getCount() == 2);
        // instantiateItem builds the second page directly, so the test needs no swipe to reach it.
        View page = (View) styles.getAdapter().instantiateItem(styles, 1);
        page.findViewById(R.id.iv_model).performClick();
        // Choosing the second template loads the page with type=2.
        assertEquals(RequestConstant.BASE_URL + "/card/tpl/?type=2", url(card));

        // share: the share task is counted
        card.findViewById(R.id.iv_single_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        // Exactly one share task must be recorded for this uid. A second count for the same share
        // would fail this wait.
        Backend.until(() -> server.store.where("tasks", t -> "90011".equals(t.getString("uid"))
                && "share".equals(t.getString("kind"))).size() == 1);

        // the editor, filled from the profile; its card is stored with the profile's avatar
        card.findViewById(R.id.iv_set_micro_business_card).performClick();
        tap("编辑名片");
        // The editor is started for a result, and its intent is reused later to open the editor a
        // second time.
        ShadowActivity.IntentForResult edit = shadowOf(card).getNextStartedActivityForResult();
        final Activity editor = Backend.open(edit.intent);
        assertEquals("周宁", ((EditText) editor.findViewById(R.id.et_name)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_duty)).setText("销售经理");
        save(editor, "周宁", "13700090011", "zhou@example.com");
        // Save is done once the editor finishes. Only then does the test read the stored card.
        Backend.until(editor::isFinishing);
        JSONObject stored = server.store.find("cards", "uid", "90011");
        assertEquals("zhou@example.com", stored.getString("mail"));
        assertEquals("销售经理", stored.getString("job"));
        // The duty is stored as job, and the avatar is taken from the profile inserted by
        // adviser(), not from the form.
        assertEquals("seed/avatar/zhou.jpg", stored.getString("avatar"));
        // Passes the editor's result code back with no data, and the card is expected to stay on
        // its index page.
        shadowOf(card).receiveResult(edit.intent, shadowOf(editor).getResultCode(), null);
        assertEquals(index, url(card));

        // again: the stored card is loaded; a new avatar is uploaded and saved
        final Activity again = Backend.open(edit.intent);
        final EditText mail = (EditText) again.findViewById(R.id.et_email);
        // The second editor fills its fields from the stored card, so the test waits for the saved
        // mail address to appear.
        Backend.until(() -> "zhou@example.com".equals(mail.getText().toString()));
        again.findViewById(R.id.iv_avatar).performClick();
        tap("从相册选择");
        File file = Backend.picture(8, 8);
        Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
        // Returns the test picture as the gallery's chosen file. The editor is then expected to
        // start a crop for a result.
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(again).getNextStartedActivityForResult().intent;
        // Echoes the crop request's own path extra back as the cropped file.
        shadowOf(again).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", crop.getStringExtra("path")));
        // Reads the editor's private avatar field by reflection, and waits until it holds an
        // uploaded path starting with upload/card/.
        Backend.until(() -> String.valueOf((Object) ReflectionHelpers.getField(again, "avatar")).startsWith("upload/card/"));
        again.findViewById(R.id.tv_single_right).performClick();
        Backend.until(again::isFinishing);
        // The saved card must now keep the uploaded path instead of the profile's avatar.
        assertTrue(server.store.find("cards", "uid", "90011").getString("avatar").startsWith("upload/card/"));
    }

    @Test
    public void refusedCards() {
        adviser("90012");
        // StatusRecordBiz is read at the end to check that no card edit was recorded.
        StatusRecordBiz biz = new StatusRecordBiz(RuntimeEnvironment.getApplication());
        final Activity card = Backend.open(MineTest.fromMine(R.id.ll_card));
        card.findViewById(R.id.iv_set_micro_business_card).performClick();
        tap("编辑名片");
        final Activity editor = Backend.open(shadowOf(card).getNextStartedActivityForResult().intent);
        // A seven-digit mobile is refused with a toast before anything is sent.
        save(editor, "周宁", "1370009", "");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A mail address with nothing after @ is refused in the same way.
        save(editor, "周宁", "", "zhou@");
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        save(editor, "", "", "");
        // With every field empty, the local checks pass and the refusal arrives from the backend,
        // so the test waits for its toast instead of asserting it at once.
        Backend.until(() -> "缺少参数 name".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!editor.isFinishing());
        assertTrue(!biz.getHasEditMicroCard());
        // After three refusals the editor is still open, the edit flag is unset, and the store
        // holds no card for this uid.
        assertTrue(server.store.find("cards", "uid", "90012") == null);
    }
}
