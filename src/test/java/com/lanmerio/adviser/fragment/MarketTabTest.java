package com.lanmerio.adviser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.lanmerio.adviser.activity.PictureManagerActivity2;
import com.lanmerio.adviser.activity.SelectSortActivity;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.entitiy.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** M1, M2, M6: the market tab's pages list the adviser's items; the type picker returns its choice. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabTest {

    private static void signIn() {
        Backend.server();
        StatusRecordBiz biz = new StatusRecordBiz(RuntimeEnvironment.getApplication());
        biz.setUid("1");
        biz.setToken("seed-token-1");
    }

    /** Titles of the rows a market page's list shows. */
    private static List<String> titles(Fragment page) {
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
        for (Fragment f : shell.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && (!(f instanceof MartketFragment) || f.getArguments().getInt("pageFlag") == 0)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void marketPagesListTheAdvisersItems() {
        signIn();
        final MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shell.findViewById(R.id.rb_market).performClick();
        Backend.until(() -> page(shell, MartketFragment.class) != null && page(shell, ActivityFragment.class) != null
                && !titles(page(shell, MartketFragment.class)).isEmpty() && !titles(page(shell, ActivityFragment.class)).isEmpty());
        assertTrue(titles(page(shell, MartketFragment.class)).contains("远航S3限时直降1万元"));
        assertTrue(titles(page(shell, ActivityFragment.class)).contains("远航S3周末试驾会"));
        assertTrue(!titles(page(shell, ActivityFragment.class)).contains("北辰C7团购会"));

        final Fragment articles = page(shell, MartketFragment.class);
        articles.getView().findViewById(R.id.rb_type).performClick();
        Intent picker = shadowOf(shell).getNextStartedActivity();
        assertEquals(SelectSortActivity.class.getName(), picker.getComponent().getClassName());
        Car other = new Car();
        other.setId("5");
        shadowOf(shell).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("type", other));
        Backend.until(() -> titles(articles).isEmpty());
    }

    @Test
    public void typePickerReturnsTheChosenType() {
        signIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectSortActivity.class)
                .putExtra("mine_type", new Car()).putExtra("frompage", 1);
        final Activity picker = Robolectric.buildActivity(SelectSortActivity.class, start).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.lv_sort);
        Backend.until(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(null, 2, 2);
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Car type = (Car) shadow.getResultIntent().getSerializableExtra("type");
        assertEquals("2", type.getId());
        assertEquals("团购会", type.getCar_name());
    }

    /** Taps a row of the form and answers the screen it starts with a result. */
    private static Intent answer(Activity form, int row, int code, Intent result) {
        form.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(started.intent, code, result);
        return started.intent;
    }

    private static void pickDate(Activity form, int row, int day) {
        form.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2030, 0, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anActivityIsPostedPreviewedAndPublished() throws Exception {
        signIn();
        final StubServer server = Backend.server();
        final PublishActivityActivity form = Robolectric.buildActivity(PublishActivityActivity.class).setup().get();
        form.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请填写活动标题", ShadowToast.getTextOfLatestToast());

        Intent edit = answer(form, R.id.rl_activity_title, Activity.RESULT_OK, new Intent().putExtra("name", "新车品鉴会"));
        assertEquals(2, edit.getBundleExtra("initValues").getInt("frompage"));
        answer(form, R.id.rl_num, Activity.RESULT_OK, new Intent().putExtra("peopleNum", "20"));
        answer(form, R.id.rl_intro, Activity.RESULT_OK, new Intent().putExtra("intro", "到店品鉴有礼"));
        pickDate(form, R.id.rl_start_time, 1);
        pickDate(form, R.id.rl_end_time, 2);
        answer(form, R.id.rl_place, Activity.RESULT_OK,
                new Intent().putExtra("poiitem", new PoiItem("p1", new LatLonPoint(39.9, 116.4), "德胜汽车4S店", "")));
        File png = File.createTempFile("cover", ".png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        ImageItem image = new ImageItem();
        image.path = png.getPath();
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(image);
        answer(form, R.id.rl_cover, 1004, new Intent().putExtra("extra_result_items", images));
        final java.lang.reflect.Field thumb = PublishActivityActivity.class.getDeclaredField("thumb");
        thumb.setAccessible(true);
        Backend.until(() -> thumb.get(form) != null);
        Car type = new Car();
        type.setId("1");
        answer(form, R.id.rl_type, Activity.RESULT_OK, new Intent().putExtra("type", type));
        Series series = new Series();
        series.setId("11");
        answer(form, R.id.rl_series, Activity.RESULT_OK, new Intent().putExtra("series", series));

        form.findViewById(R.id.tv_single_right).performClick();
        Backend.until(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult preview = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(WebviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        final String id = preview.intent.getStringExtra("articleId");
        assertTrue(preview.intent.getStringExtra("PageTo").endsWith("/activity/detail/?id=" + id));
        assertEquals("新车品鉴会", server.store.byId("activities", id).getString("title"));
        assertEquals(0, server.store.byId("activities", id).getIntValue("is_publish"));

        final WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, preview.intent).setup().get();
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
        signIn();
        final StubServer server = Backend.server();
        final EditPosterActivity editor = Robolectric.buildActivity(EditPosterActivity.class).setup().get();
        ((android.widget.EditText) editor.findViewById(R.id.et_title)).setText("年终特惠");
        ((android.widget.EditText) editor.findViewById(R.id.et_intro)).setText("全系优惠");
        editor.findViewById(R.id.tv_single_right).performClick();
        Backend.until(() -> editor.isFinishing());
        final String id = shadowOf(editor).getResultIntent().getStringExtra("id");
        assertEquals("年终特惠", server.store.byId("posters", id).getString("title"));
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewPosterActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(id, preview.getBundleExtra("initValues").getString("id"));

        final MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shell.findViewById(R.id.rb_market).performClick();
        Backend.until(() -> shell.getSupportFragmentManager().findFragmentByTag("MarketFragment3") != null);
        ((MarketFragment3) shell.getSupportFragmentManager().findFragmentByTag("MarketFragment3")).setCurrentPage(6);
        Backend.until(() -> page(shell, PosterFragment.class) != null
                && titles(page(shell, PosterFragment.class)).contains("年终特惠"));
        ListView list = ((PullToRefreshSwipeListView) page(shell, PosterFragment.class).getView()
                .findViewById(R.id.lv_car)).getRefreshableView();
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof Car) || !"年终特惠".equals(((Car) list.getAdapter().getItem(row)).getTitle())) {
            row++;
        }
        find(list.getAdapter().getView(row, null, list), "删除").performClick();
        Backend.until(() -> server.store.where("posters", p -> id.equals(p.getString("id"))).isEmpty());
        assertTrue(!titles(page(shell, PosterFragment.class)).contains("年终特惠"));
    }

    @Test
    public void anAlbumOpensInTheViewerWithItsCar() {
        signIn();
        final MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shell.findViewById(R.id.rb_market).performClick();
        Backend.until(() -> shell.getSupportFragmentManager().findFragmentByTag("MarketFragment3") != null);
        ((MarketFragment3) shell.getSupportFragmentManager().findFragmentByTag("MarketFragment3")).setCurrentPage(4);
        Backend.until(() -> page(shell, AlbumFragment.class) != null
                && titles(page(shell, AlbumFragment.class)).contains("2024款 1.5L 手动舒适型"));
        ListView list = ((PullToRefreshSwipeListView) page(shell, AlbumFragment.class).getView()
                .findViewById(R.id.lv_car)).getRefreshableView();
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof Car) || !"1".equals(((Car) list.getAdapter().getItem(row)).getId())) {
            row++;
        }
        list.performItemClick(null, row, row);
        Intent viewer = shadowOf(shell).getNextStartedActivity();
        Activity album = Robolectric.buildActivity(PictureManagerActivity2.class, viewer).setup().get();
        assertEquals("2024款 1.5L 手动舒适型", ((android.widget.TextView) album.findViewById(R.id.tv_car_type_name)).getText().toString());
        assertEquals("1/2", ((android.widget.TextView) album.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("删除", ((android.widget.TextView) album.findViewById(R.id.tv_single_right)).getText().toString());
    }

    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
