/*
 * Drives the market tab of MainActivity2 under Robolectric against the in-process StubServer. It
 * checks that the owner filter, the keyword search, and each list page's own filters, detail links
 * and deletes reach the right rows and the stored data. Every test opens the tab through market().
 * It then finds a page in the hub's child fragment manager with page(), reads that page's rows
 * with titles() and finds one row's adapter position with row(). Rows the tests add go into
 * server.store before market() runs, so the first load can already list them. Answers from started
 * screens go back to the shell through receiveResult.
 */
package com.lanmerio.adviser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.activity.CutPriceSaleActivity;
import com.lanmerio.adviser.activity.MainActivity2;
import com.lanmerio.adviser.activity.PictureManagerActivity2;
import com.lanmerio.adviser.activity.PublishActivityActivity;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.pubArticle.bean.Series;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** M1–M5, M8: the market tab's owner filter and search, its lists' filters, details and deletes. */
@RunWith(RobolectricTestRunner.class)
public class MarketListsTest {

    /**
     * The stub backend the screens talk to. Tests insert rows into its store and check deletions
     * against it.
     */
    private final StubServer server = Backend.server();

    /**
     * Signs in as user 1 with dealer 11, builds the main activity through setup, taps the market
     * radio button and waits until the hub is attached under its tag. The rows the tests insert
     * carry author_id 1 and dealer_id 11, the same ids.
     */
    private MainActivity2 market() {
        Backend.signIn("1").setDealerId("11");
        final MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shell.findViewById(R.id.rb_market).performClick();
        Backend.until(() -> hub(shell) != null);
        return shell;
    }

    /**
     * Looks the hub up by tag on every call instead of keeping a reference, so it is null until
     * the tab has been shown.
     */
    private static MarketFragment3 hub(MainActivity2 shell) {
        return (MarketFragment3) shell.getSupportFragmentManager().findFragmentByTag("MarketFragment3");
    }

    /** The attached page of that type (for article pages, with that pageFlag). */
    private static Fragment page(MainActivity2 shell, Class<?> type, int pageFlag) {
        // Only fragments with a view count, so a page the ViewPager has not created yields null.
        // The pageFlag check applies only to MartketFragment; for any other type the argument is
        // ignored and the first attached instance wins.
        for (Fragment f : hub(shell).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null
                    && (!(f instanceof MartketFragment) || f.getArguments().getInt("pageFlag") == pageFlag)) {
                return f;
            }
        }
        return null;
    }

    private static ListView list(Fragment page) {
        // The rows live in the inner ListView of the pull-to-refresh wrapper, not in the wrapper
        // itself.
        return ((PullToRefreshSwipeListView) page.getView().findViewById(R.id.lv_car)).getRefreshableView();
    }

    private static List<String> titles(Fragment page) {
        List<String> titles = new ArrayList<>();
        // A null page or missing adapter gives an empty list, so this can be polled inside
        // Backend.until before the page exists. Non-Car items are skipped, and car_name stands in
        // when title is null, as for the album rows inserted below.
        for (int i = 0; page != null && list(page).getAdapter() != null && i < list(page).getAdapter().getCount(); i++) {
            Object item = list(page).getAdapter().getItem(i);
            if (item instanceof Car) {
                titles.add(((Car) item).getTitle() != null ? ((Car) item).getTitle() : ((Car) item).getCar_name());
            }
        }
        return titles;
    }

    /**
     * Returns the position of the first Car whose title or car_name equals the text. There is no
     * end test and no not-found result, so callers pass a title already seen in titles().
     */
    private static int row(Fragment page, String title) {
        for (int row = 0; ; row++) {
            Object item = list(page).getAdapter().getItem(row);
            if (item instanceof Car && (title.equals(((Car) item).getTitle()) || title.equals(((Car) item).getCar_name()))) {
                return row;
            }
        }
    }

    private static void swipeDelete(Fragment page, String title) {
        ListView list = list(page);
        // Builds a fresh row view for that position and taps the control found by its delete
        // label, instead of swiping the row open.
        Backend.find(list.getAdapter().getView(row(page, title), null, list), "删除").performClick();
    }

    /** A finger's tap, as the list gets it, on the blank footer under the rows: it opens nothing. */
    private static void tapFooter(MainActivity2 shell, Fragment page) {
        final ListView list = list(page);
        // Scrolls one list height at a time until the last adapter position is visible, so the
        // last child on screen is the footer.
        Backend.until(() -> {
            list.scrollListBy(list.getHeight());
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
        View footer = list.getChildAt(list.getChildCount() - 1);
        // Down and up share one timestamp and hit the footer's centre in list coordinates. After
        // one second of idle time, any started activity would be recorded, and none may be.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, footer.getWidth() / 2f, footer.getTop() + footer.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(shell).getNextStartedActivity() == null);
    }

    private String insert(String table, String json) {
        // fastjson's parseObject takes the lenient literals used below, with unquoted keys and
        // single-quoted strings. The id the store assigns is returned for later lookups.
        return server.store.insert(table, JSON.parseObject(json)).getString("id");
    }

    private static void filter(MarketFragment3 hub, int button) {
        // Opens the owner filter from tv_filter and taps a button in the most recent popup
        // Robolectric recorded. This relies on each tap creating a new popup.
        hub.getView().findViewById(R.id.tv_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
    }

    @Test
    public void ownerFilterAndKeywordReachEveryPage() {
        final MainActivity2 shell = market();
        // Before any owner filter, some titles are listed on flag 0 and the activity page, while
        // others are absent until rb_total is chosen.
        Backend.until(() -> titles(page(shell, MartketFragment.class, 0)).contains("远航S3限时直降1万元")
                && titles(page(shell, ActivityFragment.class, 0)).contains("远航S3周末试驾会"));
        assertFalse(titles(page(shell, MartketFragment.class, 2)).contains("车主自驾游报名开始"));
        assertFalse(titles(page(shell, ActivityFragment.class, 0)).contains("北辰C7团购会"));
        Backend.settle();

        // rb_total widens the lists: new titles appear on flags 1 and 2 and on the activity page.
        filter(hub(shell), R.id.rb_total);
        Backend.until(() -> titles(page(shell, MartketFragment.class, 1)).contains("北辰C7新车到店")
                && titles(page(shell, MartketFragment.class, 2)).contains("车主自驾游报名开始")
                && titles(page(shell, ActivityFragment.class, 0)).contains("北辰C7团购会"));
        // rb_dealer relabels tv_filter and removes the flag-2 item again, while the activity page
        // keeps its extra item.
        filter(hub(shell), R.id.rb_dealer);
        assertEquals("车商", ((TextView) hub(shell).getView().findViewById(R.id.tv_filter)).getText().toString());
        Backend.until(() -> !titles(page(shell, MartketFragment.class, 2)).contains("车主自驾游报名开始"));
        assertTrue(titles(page(shell, ActivityFragment.class, 0)).contains("北辰C7团购会"));
        Backend.settle();

        // Opening the search and typing a keyword narrows every page at once: the activity page
        // keeps only the match and the flag-0 page empties.
        hub(shell).getView().findViewById(R.id.ll_search).performClick();
        ((EditText) hub(shell).getView().findViewById(R.id.et_search)).setText("团购");
        Backend.until(() -> titles(page(shell, ActivityFragment.class, 0)).equals(Collections.singletonList("北辰C7团购会"))
                && titles(page(shell, MartketFragment.class, 0)).isEmpty());

        ((EditText) hub(shell).getView().findViewById(R.id.et_search)).setText("");
        // With the keyword cleared, pager index 5 holds the flag-3 article page, which loads its
        // own item.
        hub(shell).setCurrentPage(5);
        Backend.until(() -> titles(page(shell, MartketFragment.class, 3)).contains("远航S5最新报价出炉"));
    }

    @Test
    public void theHubKeepsItsSevenPagesWhenItsViewIsMadeAgain() {
        final MainActivity2 shell = market();
        final MarketFragment3 hub = hub(shell);
        // Detaching and attaching again destroys and recreates the hub's view, so the pager found
        // next is a new one. It must still report seven pages, and after a filter change, a flag-2
        // page must be parented to this new pager and load rows.
        shell.getSupportFragmentManager().beginTransaction().detach(hub).commitNow();
        shell.getSupportFragmentManager().beginTransaction().attach(hub).commitNow();
        final ViewPager pager = (ViewPager) hub.getView().findViewById(R.id.vp_container);
        assertEquals(7, pager.getAdapter().getCount());
        Backend.settle();
        filter(hub, R.id.rb_total);
        Backend.until(() -> page(shell, MartketFragment.class, 2) != null
                && page(shell, MartketFragment.class, 2).getView().getParent() == pager
                && titles(page(shell, MartketFragment.class, 2)).contains("车主自驾游报名开始"));
    }

    @Test
    public void articlePagesFilterOpenAndDelete() {
        // The news article lands on flag 2 and the newcar article on flag 1. The news id is kept
        // to check its detail URL and its deletion.
        final String shown = insert("articles", "{author_id:'1',dealer_id:'11',type:'news',is_publish:1,title:'车展邀请函',content:'x'}");
        insert("articles", "{author_id:'1',dealer_id:'11',type:'newcar',is_publish:1,title:'新款到店速览',content:'x'}");
        final MainActivity2 shell = market();
        Backend.until(() -> titles(page(shell, MartketFragment.class, 2)).contains("车展邀请函")
                && titles(page(shell, MartketFragment.class, 1)).contains("新款到店速览")
                && titles(page(shell, MartketFragment.class, 0)).contains("远航S3限时直降1万元"));
        final Fragment news = page(shell, MartketFragment.class, 2);
        final Fragment newcar = page(shell, MartketFragment.class, 1);
        final Fragment down = page(shell, MartketFragment.class, 0);

        // The car-type filter starts the series picker. Answering with series 12 empties the
        // flag-0 page, and its empty view's rl_root then opens the cut-price publish screen with
        // pageType 0.
        down.getView().findViewById(R.id.rb_car_type).performClick();
        Intent cars = shadowOf(shell).getNextStartedActivity();
        assertEquals("SelectCarFragment", cars.getStringExtra("PageTo"));
        Series series = new Series();
        series.setId("12");
        shadowOf(shell).receiveResult(cars, Activity.RESULT_OK, new Intent().putExtra("series", series));
        Backend.until(() -> titles(down).isEmpty());
        list(down).getEmptyView().findViewById(R.id.rl_root).performClick();
        Intent publish = shadowOf(shell).getNextStartedActivity();
        assertEquals(CutPriceSaleActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(0, publish.getIntExtra("pageType", -1));

        // An item click at the row's adapter position opens the detail web screen, whose URL ends
        // with the article id and whose title names the category.
        list(news).performItemClick(null, row(news, "车展邀请函"), 0);
        Intent detail = shadowOf(shell).getNextStartedActivity();
        assertTrue(detail.getStringExtra("PageTo").endsWith("/article/detail/?id=" + shown));
        assertEquals("其他新闻", detail.getStringExtra("title"));
        // Runs the web screen, confirms its delete dialog and hands its result code back to the
        // shell. The list refreshes and the success message appears only after that result.
        final WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, detail).setup().get();
        web.findViewById(R.id.fab_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Backend.until(web::isFinishing);
        assertTrue(server.store.find("articles", "id", shown) == null);
        shadowOf(shell).receiveResult(detail, shadowOf(web).getResultCode(), null);
        assertEquals("删除成功", Backend.success());
        Backend.until(() -> !titles(news).contains("车展邀请函"));

        // The swipe delete drops the row from the adapter at once, so the list is asserted
        // immediately, while the server row is waited for.
        swipeDelete(newcar, "新款到店速览");
        assertFalse(titles(newcar).contains("新款到店速览"));
        Backend.until(() -> server.store.where("articles", a -> "新款到店速览".equals(a.getString("title"))).isEmpty());
    }

    @Test
    public void activityPageFiltersOpensPublishesAndDeletes() {
        // Times are Unix seconds, one day apart. Type '3' is what the picker answer below selects,
        // so this row must be the only one left.
        final String id = insert("activities", "{author_id:'1',dealer_id:'11',type:'3',is_publish:1,title:'车主自驾行',start_time:1700000000,end_time:1700086400}");
        final MainActivity2 shell = market();
        Backend.until(() -> titles(page(shell, ActivityFragment.class, 0)).contains("车主自驾行")
                && titles(page(shell, ActivityFragment.class, 0)).contains("远航S3周末试驾会"));
        final Fragment page = page(shell, ActivityFragment.class, 0);

        // The type picker gets frompage 1 from the activity page; the album page sends 2.
        page.getView().findViewById(R.id.rb_type).performClick();
        Intent picker = shadowOf(shell).getNextStartedActivity();
        assertEquals(1, picker.getIntExtra("frompage", -1));
        Car type = new Car();
        type.setId("3");
        shadowOf(shell).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("type", type));
        Backend.until(() -> titles(page).equals(Collections.singletonList("车主自驾行")));
        page.getView().findViewById(R.id.rb_sort).performClick();
        // Cancelling the sort picker must not show the success dialog.
        shadowOf(shell).receiveResult(shadowOf(shell).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.tv_success) == null);

        // The footer tap starts nothing, so the next started activity can only come from the row
        // click after it.
        tapFooter(shell, page);
        list(page).performItemClick(null, row(page, "车主自驾行"), 0);
        Intent detail = shadowOf(shell).getNextStartedActivity();
        assertTrue(detail.getStringExtra("PageTo").endsWith("/activity/detail/?id=" + id));
        assertEquals("活动报道", detail.getStringExtra("title"));

        // The publish button starts PublishActivityActivity directly.
        page.getView().findViewById(R.id.btn_publish).performClick();
        assertEquals(PublishActivityActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());

        // Both the server row and the only listed row must go.
        swipeDelete(page, "车主自驾行");
        Backend.until(() -> server.store.find("activities", "id", id) == null && titles(page).isEmpty());
    }

    @Test
    public void albumPageFiltersViewerDeleteAndSwipeDelete() {
        // Two photo sets for car 102, each with one picture under photo_list type 2. The type 1
        // and type 2 filters below tell them apart from other sets.
        final String viewed = insert("photos", "{author_id:'1',dealer_id:'11',car_id:'102',car_name:'2024款 1.5L 自动豪华型',is_publish:1,"
                + "thumb:'seed/car/101a.jpg',photo_list:[{name:'内饰',type:2,pics:['seed/car/101b.jpg']}]}");
        final String swiped = insert("photos", "{author_id:'1',dealer_id:'11',car_id:'102',car_name:'2024款 1.5L 自动精英型',is_publish:1,"
                + "thumb:'seed/car/101a.jpg',photo_list:[{name:'内饰',type:2,pics:['seed/car/101b.jpg']}]}");
        final MainActivity2 shell = market();
        // Pager index 4 is the album page. A title already present in the store is listed before
        // any filter is applied.
        hub(shell).setCurrentPage(4);
        Backend.until(() -> titles(page(shell, AlbumFragment.class, 0)).contains("2024款 1.5L 手动舒适型"));
        final Fragment page = page(shell, AlbumFragment.class, 0);

        // The car picker is told the request comes from the album publish screen. Choosing car 102
        // leaves exactly the two inserted sets.
        page.getView().findViewById(R.id.rb_car_type).performClick();
        Intent cars = shadowOf(shell).getNextStartedActivity();
        assertEquals("PublishAlbumActivity", cars.getStringExtra("PageFrom"));
        Car car = new Car();
        car.setId("102");
        shadowOf(shell).receiveResult(cars, Activity.RESULT_OK, new Intent().putExtra("car", car));
        Backend.until(() -> titles(page).size() == 2 && titles(page).contains("2024款 1.5L 自动豪华型"));
        page.getView().findViewById(R.id.rb_type).performClick();
        Intent picker = shadowOf(shell).getNextStartedActivity();
        assertEquals(2, picker.getIntExtra("frompage", -1));
        Car type = new Car();
        type.setId("1");
        // Type 1 empties the list, and type 2 brings both sets back; the same Car object is reused
        // with its id changed.
        shadowOf(shell).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("type", type));
        Backend.until(() -> titles(page).isEmpty());
        type.setId("2");
        page.getView().findViewById(R.id.rb_type).performClick();
        shadowOf(shell).receiveResult(shadowOf(shell).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("type", type));
        Backend.until(() -> titles(page).size() == 2);

        tapFooter(shell, page);
        list(page).performItemClick(null, row(page, "2024款 1.5L 自动豪华型"), 0);
        Intent viewer = shadowOf(shell).getNextStartedActivity();
        // The viewer shows 1/1 for the set's single picture and the set's car name. Its delete
        // removes that set, and passing its result back leaves only the other set listed.
        final PictureManagerActivity2 album = Robolectric.buildActivity(PictureManagerActivity2.class, viewer).setup().get();
        assertEquals("1/1", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2024款 1.5L 自动豪华型", ((TextView) album.findViewById(R.id.tv_car_type_name)).getText().toString());
        album.findViewById(R.id.tv_single_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Backend.until(album::isFinishing);
        assertTrue(server.store.find("photos", "id", viewed) == null);
        shadowOf(shell).receiveResult(viewer, shadowOf(album).getResultCode(), null);
        assertEquals("删除成功", Backend.success());
        Backend.until(() -> titles(page).equals(Collections.singletonList("2024款 1.5L 自动精英型")));

        // The swipe delete of the remaining set is checked against the store only.
        swipeDelete(page, "2024款 1.5L 自动精英型");
        Backend.until(() -> server.store.find("photos", "id", swiped) == null);
    }

    @Test
    public void posterPageOpensThePoster() {
        final MainActivity2 shell = market();
        // Pager index 6 is the poster page. The poster listed with that title links to poster_id=1
        // with a fixed title.
        hub(shell).setCurrentPage(6);
        Backend.until(() -> titles(page(shell, PosterFragment.class, 0)).contains("远航S3年底特惠"));
        Fragment page = page(shell, PosterFragment.class, 0);
        tapFooter(shell, page);
        list(page).performItemClick(null, row(page, "远航S3年底特惠"), 0);
        Intent detail = shadowOf(shell).getNextStartedActivity();
        assertTrue(detail.getStringExtra("PageTo").endsWith("/poster/index/?poster_id=1"));
        assertEquals("促销海报", detail.getStringExtra("title"));
    }
}
