/*
 * Walks two publish flows end to end against the stub backend. In the first, the activity form is
 * filled, saved as an unpublished row, previewed in the web screen and published from there. In
 * the second, a poster is saved and previewed, then found on the market tab's poster page and
 * swipe-deleted. answer() taps a form row and answers the screen it starts, pickDate() confirms a
 * date in the shown DatePickerDialog, and titles() and page() read the poster list. Answers go
 * back synchronously through receiveResult, so each row has its value before the next step.
 */
package com.lanmerio.adviser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.activity.EditPosterActivity;
import com.lanmerio.adviser.activity.PreviewPosterActivity;
import com.lanmerio.adviser.activity.PublishActivityActivity;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lanmerio.adviser.imagepicker.bean.ImageItem;
import com.lanmerio.adviser.pubArticle.bean.Series;
import com.lanmerio.adviser.server.StubServer;
import com.lanmerio.adviser.activity.MainActivity2;
import com.lanmerio.adviser.entitiy.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** M9 an activity published, M5 a poster saved, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabTest {

    /** Titles of the rows a market page's list shows. */
    private static List<String> titles(Fragment page) {
        // A missing adapter yields an empty list, so this can be polled before the page has
        // loaded.
        ListView list = ((PullToRefreshSwipeListView) page.getView().findViewById(R.id.lv_car)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Car) {
                Car car = (Car) adapter.getItem(i);
                titles.add(car.getTitle() != null ? car.getTitle() : car.getCar_name());
            }
        }
        return titles;
    }

    private static Fragment page(MainActivity2 shell, Class<?> type) {
        // Returns the first child of the hub with that type; MartketFragment pages must also have
        // pageFlag 0. Views are not checked, so a page without a view can be returned, and callers
        // wait on a non-null titles() result.
        for (Fragment f : shell.getSupportFragmentManager().findFragmentByTag("MarketFragment3").getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && (!(f instanceof MartketFragment) || f.getArguments().getInt("pageFlag") == 0)) {
                return f;
            }
        }
        return null;
    }

    /** Taps a row of the form and answers the screen it starts with a result. */
    private static Intent answer(Activity form, int row, int code, Intent result) {
        form.findViewById(row).performClick();
        // receiveResult finds the request code recorded for this intent, so the form's
        // onActivityResult gets the code and data given here. The started intent is returned so
        // callers can check its extras.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(started.intent, code, result);
        return started.intent;
    }

    private static void pickDate(Activity form, int row, int day) {
        form.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January in DatePicker, so start day 1 and end day 2 are one day apart in
        // 2030. The positive button applies the date.
        dialog.updateDate(2030, 0, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anActivityIsPostedPreviewedAndPublished() throws Exception {
        Backend.signIn("1");
        final StubServer server = Backend.server();
        final PublishActivityActivity form = Robolectric.buildActivity(PublishActivityActivity.class).setup().get();
        // Submitting the empty form is refused with the title prompt.
        form.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请填写活动标题", ShadowToast.getTextOfLatestToast());

        Intent edit = answer(form, R.id.rl_activity_title, Activity.RESULT_OK, new Intent().putExtra("name", "新车品鉴会"));
        // The title editor is started with frompage 2 in its initValues bundle.
        assertEquals(2, edit.getBundleExtra("initValues").getInt("frompage"));
        answer(form, R.id.rl_num, Activity.RESULT_OK, new Intent().putExtra("peopleNum", "20"));
        answer(form, R.id.rl_intro, Activity.RESULT_OK, new Intent().putExtra("intro", "到店品鉴有礼"));
        pickDate(form, R.id.rl_start_time, 1);
        pickDate(form, R.id.rl_end_time, 2);
        answer(form, R.id.rl_place, Activity.RESULT_OK,
                new Intent().putExtra("poiitem", new PoiItem("p1", new LatLonPoint(39.9, 116.4), "德胜汽车4S店", "")));
        ImageItem image = new ImageItem();
        image.path = Backend.picture(8, 8).getPath();
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(image);
        answer(form, R.id.rl_cover, 1004, new Intent().putExtra("extra_result_items", images));
        // thumb is a private field read through reflection. Waiting until it is non-null keeps the
        // submit below from running before the picked cover has been handled.
        final java.lang.reflect.Field thumb = PublishActivityActivity.class.getDeclaredField("thumb");
        thumb.setAccessible(true);
        Backend.until(() -> thumb.get(form) != null);
        Car type = new Car();
        type.setId("1");
        answer(form, R.id.rl_type, Activity.RESULT_OK, new Intent().putExtra("type", type));
        Series series = new Series();
        series.setId("11");
        answer(form, R.id.rl_series, Activity.RESULT_OK, new Intent().putExtra("series", series));

        // This submit saves the activity with is_publish 0 and starts the web preview for result.
        // The new id is in both articleId and the PageTo URL.
        form.findViewById(R.id.tv_single_right).performClick();
        Backend.until(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult preview = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(WebviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        final String id = preview.intent.getStringExtra("articleId");
        assertTrue(preview.intent.getStringExtra("PageTo").endsWith("/activity/detail/?id=" + id));
        assertEquals("新车品鉴会", server.store.byId("activities", id).getString("title"));
        assertEquals(0, server.store.byId("activities", id).getIntValue("is_publish"));

        final WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, preview.intent).setup().get();
        // Publishing from the preview sets is_publish to 1 and finishes with RESULT_OK. Feeding
        // that result back makes the form finish with RESULT_OK too.
        web.findViewById(R.id.tv_single_right).performClick();
        Backend.until(() -> web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals(1, server.store.byId("activities", id).getIntValue("is_publish"));
        shadowOf(form).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
    }

    @Test
    public void aPosterIsSavedPreviewedListedAndDeleted() {
        Backend.signIn("1");
        final StubServer server = Backend.server();
        final EditPosterActivity editor = Robolectric.buildActivity(EditPosterActivity.class).setup().get();
        ((android.widget.EditText) editor.findViewById(R.id.et_title)).setText("年终特惠");
        ((android.widget.EditText) editor.findViewById(R.id.et_intro)).setText("全系优惠");
        // Saving finishes the editor with the new id in its result intent and also starts the
        // preview screen with the same id in initValues.
        editor.findViewById(R.id.tv_single_right).performClick();
        Backend.until(() -> editor.isFinishing());
        final String id = shadowOf(editor).getResultIntent().getStringExtra("id");
        assertEquals("年终特惠", server.store.byId("posters", id).getString("title"));
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewPosterActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(id, preview.getBundleExtra("initValues").getString("id"));

        // A fresh main activity opens the market tab; pager index 6 is the poster page, which must
        // list the saved poster.
        final MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shell.findViewById(R.id.rb_market).performClick();
        Backend.until(() -> shell.getSupportFragmentManager().findFragmentByTag("MarketFragment3") != null);
        ((MarketFragment3) shell.getSupportFragmentManager().findFragmentByTag("MarketFragment3")).setCurrentPage(6);
        Backend.until(() -> page(shell, PosterFragment.class) != null
                && titles(page(shell, PosterFragment.class)).contains("年终特惠"));
        // Once the list has settled, the loop finds the saved poster's position. It has no bound,
        // since the title was just seen in titles().
        Backend.settle();
        ListView list = ((PullToRefreshSwipeListView) page(shell, PosterFragment.class).getView()
                .findViewById(R.id.lv_car)).getRefreshableView();
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof Car) || !"年终特惠".equals(((Car) list.getAdapter().getItem(row)).getTitle())) {
            row++;
        }
        // Taps the delete control in a freshly built row view. Both the store row and the listed
        // title must then disappear.
        Backend.find(list.getAdapter().getView(row, null, list), "删除").performClick();
        Backend.until(() -> server.store.where("posters", p -> id.equals(p.getString("id"))).isEmpty()
                && !titles(page(shell, PosterFragment.class)).contains("年终特惠"));
    }
}
