/*
 * Robolectric tests of the "mine" list screens, run against the stub backend after signing in as
 * user "1". Each test reaches a screen either from the intent another screen started or by
 * building the activity directly, then polls with Backend.until until the list shows the expected
 * seed titles before asserting. The three static helpers are shared by all the tests: titles reads
 * the rows, page reaches a fragment's inner ListView, and enter submits a search keyword. A
 * fragment is looked up by tag only after executePendingTransactions, because a commit made while
 * the activity was created may still be queued, and then the lookup finds nothing.
 */
package com.lanmerio.adviser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.fragment.MartketFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** U11 my lists with the role filter and the search with its history; U12 my published items. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    /**
     * Returns the title of each Car row in adapter order, falling back to car_name when the title
     * is null or empty. Rows whose item isn't a Car, including null items, are skipped. A list
     * with no adapter yet gives an empty list, so this can be polled before any data arrives.
     */
    private static List<String> titles(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        // The adapter null check sits in the loop condition, so an unset adapter ends the loop at
        // once instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Car) {
                Car car = (Car) adapter.getItem(i);
                titles.add(car.getTitle() != null && !car.getTitle().isEmpty() ? car.getTitle() : car.getCar_name());
            }
        }
        return titles;
    }

    /**
     * Unwraps the pull-to-refresh widget in the fragment's view to the ListView that holds the
     * rows. The fragment must already have its view, since getView is dereferenced directly.
     */
    private static ListView page(Fragment page) {
        return ((PullToRefreshSwipeListView) page.getView().findViewById(R.id.lv_car)).getRefreshableView();
    }

    /**
     * Submits a search by typing the keyword and dispatching a single Enter key-down to the
     * activity; no key-up is sent.
     */
    private static void enter(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void myListsFilterAndSearch() {
        // The returned biz is kept so that the search histories stored for this user can be
        // checked at the end.
        StatusRecordBiz biz = Backend.signIn("1");
        Activity dashboard = Backend.open(MineTest.fromMine(R.id.ll_dashboard));
        dashboard.findViewById(R.id.ll_market).performClick();
        final FragmentActivity articles = Backend.open(shadowOf(dashboard).getNextStartedActivity());
        articles.getSupportFragmentManager().executePendingTransactions();
        final ListView mineArticles = page(articles.getSupportFragmentManager().findFragmentByTag("MartketFragment"));
        // Articles load asynchronously, so both seed titles are awaited before the screen is used.
        Backend.until(() -> titles(mineArticles).contains("远航S3限时直降1万元") && titles(mineArticles).contains("北辰C7新车到店"));
        // re-created, as on a rotation, the screen keeps a single article list
        FragmentActivity turned = Robolectric.buildActivity(MineActivity.class, articles.getIntent()).setup().recreate().get();
        // A recreated screen must reuse the restored article fragment rather than add a second
        // one, so exactly one MartketFragment is expected.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MartketFragment).count());
        dashboard.findViewById(R.id.ll_activity).performClick();
        final FragmentActivity mine = Backend.open(shadowOf(dashboard).getNextStartedActivity());
        mine.getSupportFragmentManager().executePendingTransactions();
        final ListView list = page(mine.getSupportFragmentManager().findFragmentByTag("ActivityFragment"));
        Backend.until(() -> titles(list).contains("远航S3周末试驾会"));
        // With the default role filter, the first activity is listed and the second is left out;
        // the next steps widen the filter to show both.
        assertTrue(!titles(list).contains("北辰C7团购会"));

        mine.findViewById(R.id.rl_title).performClick();
        // The role popup is not reachable through the view tree, so its instance is read from the
        // activity's popupWindow field by reflection.
        PopupWindow popup = ReflectionHelpers.getField(mine, "popupWindow");
        popup.getContentView().findViewById(R.id.rb_total).performClick();
        // After rb_total both activities are listed, and the header text switches to the
        // R.string.total label.
        Backend.until(() -> titles(list).contains("北辰C7团购会") && titles(list).contains("远航S3周末试驾会"));
        assertEquals(mine.getString(R.string.total), ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());

        // search activities: a result opens its own page; the keyword is kept
        mine.findViewById(R.id.iv_single_right).performClick();
        // The icon at the right of the title starts the activity search screen.
        final Activity search = Backend.open(shadowOf(mine).getNextStartedActivity());
        enter(search, "团购");
        final ListView results = ((PullToRefreshListView) search.findViewById(R.id.lv_result)).getRefreshableView();
        // Only one activity matches the keyword.
        Backend.until(() -> titles(results).size() == 1);
        // Data rows come after the list's header views, so the first hit is at
        // getHeaderViewsCount(), not at 0. The same position is used for getView and
        // performItemClick.
        View hit = results.getAdapter().getView(results.getHeaderViewsCount(), null, results);
        assertEquals("@王强", ((TextView) hit.findViewById(R.id.tv_author)).getText().toString());
        results.performItemClick(null, results.getHeaderViewsCount(), 0);
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // A hit opens WebviewActivity, with PageTo set to the base URL plus the detail path for
        // the activity's id, 2.
        assertEquals(RequestConstant.BASE_URL + "/activity/detail/?id=2", page.getStringExtra("PageTo"));
        // Submitting a keyword stores it in the activity search history.
        assertTrue(biz.getActivitySearchHistory().contains("团购"));

        // albums: the tab's search lists the found albums; a second search starts from page 1
        mine.findViewById(R.id.rb_album).performClick();
        mine.findViewById(R.id.iv_single_right).performClick();
        final Activity albums = Backend.open(shadowOf(mine).getNextStartedActivity());
        enter(albums, "旗舰");
        final ListView found = ((PullToRefreshListView) albums.findViewById(R.id.lv_result)).getRefreshableView();
        // The first keyword lists one album and excludes the other.
        Backend.until(() -> titles(found).contains("2024款 2.0T 旗舰型") && !titles(found).contains("2024款 1.5L 手动舒适型"));
        View album = found.getAdapter().getView(found.getHeaderViewsCount(), null, found);
        assertEquals("共2张", ((TextView) album.findViewById(R.id.tv_picture_count)).getText().toString());
        // A second keyword on the same screen must replace the results, not append to them, so the
        // earlier album has to be gone.
        enter(albums, "舒适");
        Backend.until(() -> titles(found).contains("2024款 1.5L 手动舒适型") && !titles(found).contains("2024款 2.0T 旗舰型"));
        // The two different keywords give two history entries.
        assertEquals(2, biz.getAlbumSearchHistory().size());
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        Intent viewer = shadowOf(albums).getNextStartedActivity();
        assertEquals(PictureManagerActivity2.class.getName(), viewer.getComponent().getClassName());
        // The album viewer gets the album id inside the initValues bundle.
        assertEquals("1", viewer.getBundleExtra("initValues").getString("albumId"));
    }

    /**
     * For each of the three rows on the Mine screen, the publish screen shows the matching title,
     * and its container holds a child page under the matching tag that lists a seed item. The four
     * arrays are read by the same index, so they must keep the same length and order.
     */
    @Test
    public void myPublishedPages() {
        Backend.signIn("1");
        int[] rows = {R.id.ll_article, R.id.ll_activity, R.id.ll_album};
        String[] tags = {"MartketFragment", "ActivityFragment", "AlbumFragment"};
        int[] titles = {R.string.artical, R.string.activity, R.string.mine_album};
        String[] items = {"北辰C7新车到店", "远航S3周末试驾会", "2024款 1.5L 手动舒适型"};
        for (int i = 0; i < rows.length; i++) {
            final FragmentActivity publish = Backend.open(MineTest.fromMine(rows[i]));
            assertEquals(publish.getString(titles[i]), ((TextView) publish.findViewById(R.id.tv_title)).getText().toString());
            publish.getSupportFragmentManager().executePendingTransactions();
            // The pages fragment sits in fl_mypublish_container. Its child pages are committed
            // through its own child manager, which is flushed separately.
            final Fragment pages = publish.getSupportFragmentManager().findFragmentById(R.id.fl_mypublish_container);
            pages.getChildFragmentManager().executePendingTransactions();
            final ListView list = page(pages.getChildFragmentManager().findFragmentByTag(tags[i]));
            // The item is copied to a final local so that the polling lambda can capture it.
            final String item = items[i];
            Backend.until(() -> titles(list).contains(item));
        }
    }

    /**
     * Adds a published activity by user 1 at dealer 11 whose title lacks the search keyword, so
     * the activity search below must leave it out.
     */
    @Test
    public void allMyPublishedItemsSearchAndKeepTheirPages() {
        Backend.signIn("1");
        Backend.server().store.insert("activities", JSON.parseObject("{author_id:'1',dealer_id:'11',title:'北辰C7试驾日',is_publish:1}"));
        final FragmentActivity publish = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        publish.getSupportFragmentManager().executePendingTransactions();
        final Fragment pages = publish.getSupportFragmentManager().findFragmentById(R.id.fl_mypublish_container);
        pages.getChildFragmentManager().executePendingTransactions();
        final ListView list = page(pages.getChildFragmentManager().findFragmentByTag("MartketFragment"));
        Backend.until(() -> titles(list).contains("远航S3限时直降1万元") && titles(list).contains("北辰C7新车到店"));
        // settle runs after the first load and before the keyword is typed.
        Backend.settle();
        ((EditText) pages.getView().findViewById(R.id.et_search)).setText("远航");
        // Comparing whole lists checks that the matching article is the only row left.
        Backend.until(() -> titles(list).equals(Collections.singletonList("远航S3限时直降1万元")));
        final ListView activities = page(pages.getChildFragmentManager().findFragmentByTag("ActivityFragment"));
        // The one keyword also filters the activity page, which must list only the matching seed
        // activity.
        Backend.until(() -> titles(activities).equals(Collections.singletonList("远航S3周末试驾会")));

        // Detaching and reattaching the pages fragment rebuilds its view. The child manager must
        // then still hold three pages, not a second set.
        publish.getSupportFragmentManager().beginTransaction().detach(pages).commitNow();
        publish.getSupportFragmentManager().beginTransaction().attach(pages).commitNow();
        pages.getChildFragmentManager().executePendingTransactions();
        assertEquals(3, pages.getChildFragmentManager().getFragments().size());
    }
}
