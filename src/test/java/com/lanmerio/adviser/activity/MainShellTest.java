/*
 * Covers the main shell, MainActivity2, for a signed-in adviser. It checks the start-up loading of
 * the user name and the article config, switching the bottom tabs, the publish menu's seven rows,
 * the market page a publish result shows, and the dashboard screens reached from the Mine tab. Tab
 * state is judged by visible(), which looks up a fragment by its tag. Expected dashboard figures
 * are counted from the stub store itself, so they follow whatever seed data it holds.
 */
package com.lanmerio.adviser.activity;

import static com.lanmerio.adviser.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.SPUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lanmerio.adviser.rich.RichMainActivity;
import com.lanmerio.adviser.server.Store;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** H1, H2, H13, U1: the signed-in adviser's main shell, its start-up calls and tabs, publish menu and dashboard. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Test
    public void shellLoadsAndSwitchesTabs() {
        // The biz object reads the same prefs the shell writes, so the wait below can see the user
        // name arrive.
        final StatusRecordBiz biz = Backend.signIn("1");
        final MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Start-up is complete once the seeded name is stored and CONFIG_ARTICLE is no longer
        // empty.
        Backend.until(() -> "张伟".equals(biz.getUserName())
                && !"".equals(SPUtils.get(shell, Constant.CONFIG_ARTICLE, "")));

        shell.findViewById(R.id.rb_message).performClick();
        // Tab switches run through the fragment manager, so each one is awaited by checking its
        // fragment's visibility.
        Backend.until(() -> visible(shell, "MessageFragment"));
        shell.findViewById(R.id.rl_comment).performClick();
        // The message fragment's comment row starts CommentActivity.
        assertEquals(CommentActivity.class.getName(),
                shadowOf(shell).getNextStartedActivity().getComponent().getClassName());

        shell.findViewById(R.id.rb_mine).performClick();
        Backend.until(() -> visible(shell, "MineFragment"));
        // The name view belongs to MineFragment's own view, looked up once that fragment is
        // visible.
        final TextView name = (TextView) shell.getSupportFragmentManager().findFragmentByTag("MineFragment")
                .getView().findViewById(R.id.tv_name);
        Backend.until(() -> "张伟".equals(name.getText().toString()));

        shell.findViewById(R.id.rb_main).performClick();
        Backend.until(() -> visible(shell, "MainFragment"));
        // Returning to the main tab must hide MineFragment, not just show MainFragment over it.
        assertTrue(!visible(shell, "MineFragment"));
    }

    @Test
    public void publishMenuOpensEachScreenAndAResultShowsItsMarketPage() {
        Backend.signIn("1");
        final MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shell.findViewById(R.id.rb_publish).performClick();
        // The publish button opens the rl_subpop panel, and rb_main stays checked.
        assertEquals(View.VISIBLE, shell.findViewById(R.id.rl_subpop).getVisibility());
        assertTrue(((RadioButton) shell.findViewById(R.id.rb_main)).isChecked());
        // The two arrays run in parallel, row by row. Three rows lead to CutPriceSaleActivity.
        int[] rows = {R.id.tv_decrease_price, R.id.tv_new_car_shop, R.id.tv_other_news, R.id.rl_report_activity,
                R.id.rl_upload_picture, R.id.rl_new_car_price, R.id.rl_publish_poster};
        Class<?>[] screens = {CutPriceSaleActivity.class, CutPriceSaleActivity.class, RichMainActivity.class,
                PublishActivityActivity.class, PublishAlbumActivity.class, CutPriceSaleActivity.class, PosterActivity.class};
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < rows.length; i++) {
            shell.findViewById(rows[i]).performClick();
            started = shadowOf(shell).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            // Each row starts its screen with its own index as the request code, from 0 to 6.
            assertEquals(i, started.requestCode);
        }
        // Answers only the last request, from the poster row with request code 6, with RESULT_OK.
        shadowOf(shell).receiveResult(started.intent, Activity.RESULT_OK, null);
        Backend.until(() -> visible(shell, "MarketFragment3"));
        ViewPager pages = (ViewPager) shell.getSupportFragmentManager().findFragmentByTag("MarketFragment3")
                .getView().findViewById(R.id.vp_container);
        // After that result the market page lands on item 6 of its pager.
        Backend.until(() -> pages.getCurrentItem() == 6);
        // Waits for the success dialog's timer, so it cannot fire into the next test.
        assertEquals("发布成功", Backend.success());
    }

    @Test
    public void dashboardShowsCountsAndTrend() {
        StubServer server = Backend.server();
        Backend.signIn("1");
        final MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shell.findViewById(R.id.rb_mine).performClick();
        // The dashboard row exists only once MineFragment's view has been built.
        Backend.until(() -> shell.findViewById(R.id.ll_dashboard) != null);
        shell.findViewById(R.id.ll_dashboard).performClick();
        // The dashboard is MainActivity, built from the intent the shell just started.
        final MainActivity board = Robolectric.buildActivity(MainActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();
        final LineChart chart = (LineChart) board.findViewById(R.id.line_chart);
        // Counts adviser 1's published articles in the store, the figure the dashboard should
        // show.
        final String articles = "" + server.store.where("articles", a -> "1".equals(a.getString("author_id"))
                && a.getIntValue("is_publish") == 1).size();
        // Counts every view row owned by adviser 1.
        final String hits = "" + server.store.where("views", v -> "1".equals(v.getString("owner"))).size();
        // All four parts are awaited together, because the chart and the figures arrive by
        // separate requests.
        Backend.until(() -> chart.getData() != null && "张伟".equals(text(board, R.id.tv_user_name))
                && articles.equals(text(board, R.id.tv_article_number)) && hits.equals(text(board, R.id.tv_scan_num)));
        ILineDataSet line = chart.getData().getDataSets().get(0);
        // The trend holds seven entries, one per day.
        assertEquals(7, line.getEntryCount());
        final String today = Store.day(Store.now());
        // The last entry, at index 6, must equal the number of today's views for adviser 1,
        // matched exactly with a delta of 0.
        assertEquals(server.store.where("views", v -> "1".equals(v.getString("owner"))
                && today.equals(Store.day(Store.time(v)))).size(), line.getEntryForIndex(6).getY(), 0);
        // The cell captioned 浏览量 shows the same total as tv_scan_num.
        assertEquals(hits, Backend.captioned(board, "浏览量"));
        board.findViewById(R.id.ll_data_statistics).performClick();
        final Activity stats = Backend.open(shadowOf(board).getNextStartedActivity());
        final LineChart trend = (LineChart) stats.findViewById(R.id.line_chart);
        Backend.until(() -> trend.getData() != null);
        // The statistics screen opens on the new-views trend.
        assertEquals("新增浏览", text(stats, R.id.tv_title));
        board.findViewById(R.id.civ_message).performClick();
        final MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(board).getNextStartedActivity()).setup().get();
        // The message screen is ready once its comment row exists, and its rl_left button must be
        // shown.
        Backend.until(() -> messages.findViewById(R.id.rl_comment) != null);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.rl_left).getVisibility());
    }

    private static boolean visible(MainActivity2 shell, String tag) {
        // findFragmentByTag gives null for a tab that has not been added yet, and that counts as
        // not visible.
        Fragment f = shell.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }
}
