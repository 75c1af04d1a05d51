/*
 * Drives three shared screens under Robolectric against the stub backend: the location picker
 * started for a result from the activity-publishing form, the picture pager opened from a bundle
 * of paths, and the quote dialog the main shell shows when it is started with a pushed inquiry.
 * Each test builds the activity directly from the intent the app would send. It then waits on
 * Backend.until, which idles the paused main looper and polls every 10 ms for up to 15 seconds,
 * before asserting. Results are carried back between activities by hand through receiveResult.
 */
package com.lanmerio.adviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.PoiItem;
import com.lanmerio.adviser.activity.MainActivity2;
import com.lanmerio.adviser.activity.PublishActivityActivity;
import com.lanmerio.adviser.common.picturemanager.PictureManagerActivity;
import com.lanmerio.adviser.common.selectlocation.SelectLocationActivity;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** A11 location picker, A12 picture pager, A13 quote dialog from a pushed inquiry. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

    /**
     * Holds the value of StubServer.start(), so the tests can seed and inspect its store directly,
     * as the quote test does with its order row.
     */
    private final StubServer server = Backend.server();

    @Test
    public void theLocationPickerReturnsTheChosenPlace() {
        // Puts uid 1 and its seed token into StatusRecordBiz, as the login screen leaves them,
        // before the form is built.
        Backend.signIn("1");
        Activity form = Robolectric.setupActivity(PublishActivityActivity.class);
        form.findViewById(R.id.rl_place).performClick();
        // The place row must start the picker for a result. The recorded intent is used twice: to
        // build the picker, and at the end to route the picker's result back to the form.
        IntentForResult toPicker = shadowOf(form).getNextStartedActivityForResult();
        // Only create() has run, so the current-position button below is pressed before the picker
        // is started or resumed.
        ActivityController<SelectLocationActivity> opening = Robolectric.buildActivity(SelectLocationActivity.class, toPicker.intent).create();
        // Tapped before the first location fix has arrived: nothing to return to yet.
        opening.get().findViewById(R.id.ib_current_position).performClick();
        // Takes the picker through the rest of the lifecycle by hand, up to the visible state that
        // setup() would reach in one call.
        Activity picker = opening.start().postCreate(null).resume().visible().get();
        final ListView nearby = (ListView) picker.findViewById(R.id.lvPoiList);
        // Waits until the nearby list has an adapter holding more than one place, so the initial
        // load is over before the search text is typed.
        Backend.until(() -> nearby.getAdapter() != null && nearby.getAdapter().getCount() > 1);

        ((EditText) picker.findViewById(R.id.et_search)).setText("雍和宫");
        // Search hits go to a separate list from the nearby places, and the wait below needs at
        // least one hit.
        final ListView found = (ListView) picker.findViewById(R.id.lv_search_location_list);
        Backend.until(() -> found.getAdapter().getCount() > 0);
        // Selects the first hit: the view is null, and the position and id are both 0.
        found.performItemClick(null, 0, 0);
        // The right title button confirms the choice, and the picker should then set RESULT_OK
        // with the place under the extra poiitem.
        picker.findViewById(R.id.tv_single_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("雍和宫", ((PoiItem) shadowOf(picker).getResultIntent().getParcelableExtra("poiitem")).getTitle());
        // Hands the picker's result intent to the form under the original request, then checks
        // that the form shows the chosen title.
        shadowOf(form).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("雍和宫", ((TextView) form.findViewById(R.id.tv_place)).getText().toString());
    }

    @Test
    public void thePicturePagerOpensAtTheChosenPicture() {
        Bundle values = new Bundle();
        // The pager expects a Serializable list of photo paths and a start index inside a Bundle,
        // passed under the extra initValues.
        values.putSerializable("photo", new ArrayList<>(Arrays.asList("seed/car/101a.jpg", "seed/car/201a.jpg")));
        values.putInt("position", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureManagerActivity.class).putExtra("initValues", values);
        Activity pager = Robolectric.buildActivity(PictureManagerActivity.class, intent).setup().get();
        ViewPager pages = (ViewPager) pager.findViewById(R.id.view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        // The position of 1 means the pager should open on the second of the two paths, not on the
        // first.
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void aPushedInquiryIsQuotedFromTheShell() {
        // Signs in as uid 4, the adviser who answers the pushed inquiry below.
        Backend.signIn("4");
        JSONObject order = new JSONObject();
        order.put("dealer_id", "99");
        order.put("user_id", 509);
        order.put("is_price", 0);
        // The order starts with is_price 0. The returned row is polled later for is_price turning
        // to 1 and for saler_price.
        final JSONObject row = server.store.insert("orders", order);
        // The push names no car_id.
        String push = "{\"other\":{\"user_id\":509,\"area\":\"北京\",\"user_name\":\"小周\",\"car_name\":\"远航S3 2024款\","
                + "\"price\":9.98,\"avatar\":\"\",\"s_id\":\"11\",\"order_id\":" + row.getString("id") + "}}";
        // A frompage of 3 together with jsonStr makes the shell show the quote dialog during
        // setup, so the dialog is the latest one right afterwards.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class)
                .putExtra("frompage", 3).putExtra("jsonStr", push);
        Robolectric.buildActivity(MainActivity2.class, intent).setup();
        Dialog quote = ShadowDialog.getLatestDialog();
        assertEquals("小周", ((TextView) quote.findViewById(R.id.tv_nickname)).getText().toString());
        quote.findViewById(R.id.btn_submit).performClick();
        // Submitting with no price must not send anything. It only shows the string
        // pleace_enter_quote_price as a toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pleace_enter_quote_price), ShadowToast.getTextOfLatestToast());
        ((EditText) quote.findViewById(R.id.et_quote_price)).setText("9.5");
        quote.findViewById(R.id.btn_submit).performClick();
        // Waits for two things: the backend to mark the order as quoted, and a new dialog (the
        // success one) to replace the quote dialog.
        Backend.until(() -> row.getIntValue("is_price") == 1 && ShadowDialog.getLatestDialog() != quote);
        assertEquals(9.5f, row.getFloatValue("saler_price"), 0.001f);
        // Backend.success() reads the dialog's text and waits for its own one-second timer to
        // dismiss it.
        assertEquals("报价成功", Backend.success());
        // The quote dialog itself must be closed once the quote has been accepted.
        assertTrue(!quote.isShowing());
    }
}
