/*
 * Tests the rows of the mine tab and the screens they lead to against the stub server: more,
 * settings, invite, feedback, ranking, tasks and statistics. mine() selects the tab and waits
 * until its fragment holds a profile; fromMine() taps one row on a fresh shell and returns the
 * intent it started. Expected figures such as invite totals, rank and score are computed from
 * server.store rather than fixed, so they follow whatever the store seeds.
 */
package com.lanmerio.adviser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.entitiy.User;
import com.lanmerio.adviser.server.Store;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

/** U1, U4–U10: the mine tab's links, more, settings, invite, feedback, ranking, tasks, statistics. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The stub server whose store supplies expected numbers and receives feedback rows.
     */
    private final StubServer server = Backend.server();

    /**
     * The shell's mine tab, once its own profile reply has arrived: until then it shows the name
     * the shell cached, and its rows pass no profile on.
     */
    static View mine(MainActivity2 shell) {
        // The wait reads the fragment's private "user" field by reflection, since only that shows
        // the profile reply has been applied.
        shell.findViewById(R.id.rb_mine).performClick();
        Backend.until(() -> {
            Fragment f = shell.getSupportFragmentManager().findFragmentByTag("MineFragment");
            return f != null && f.isVisible() && ReflectionHelpers.getField(f, "user") != null;
        });
        return shell.getSupportFragmentManager().findFragmentByTag("MineFragment").getView();
    }

    /** Taps a row of the mine tab and gives the screen it starts. */
    static Intent fromMine(int row) {
        // Builds a new shell on every call, so the returned intent is the only start recorded on
        // it.
        MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        mine(shell).findViewById(row).performClick();
        return shadowOf(shell).getNextStartedActivity();
    }

    /**
     * Class name of the next started activity; each call consumes that entry from the shadow's
     * queue.
     */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mineTabLinks() {
        Backend.signIn("1");
        MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        final View mine = mine(shell);
        assertEquals("北京德胜汽车4S店", ((TextView) mine.findViewById(R.id.tv_dealer)).getText().toString());
        // rows and screens are parallel arrays. Indices 2 to 4 all open MyPublishActivity, told
        // apart by pageFlag 0, 1 and 2.
        int[] rows = {R.id.ll_user, R.id.ll_dashboard, R.id.ll_article, R.id.ll_activity, R.id.ll_album, R.id.ll_task,
                R.id.ll_card, R.id.ll_more};
        Class<?>[] screens = {MyCenterActivity.class, MainActivity.class, MyPublishActivity.class,
                MyPublishActivity.class, MyPublishActivity.class, TaskActivity.class, MicroBusinessCardActivity.class,
                MoreActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(shell).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i >= 2 && i <= 4) {
                assertEquals(i - 2, intent.getBundleExtra("initValues").getInt("pageFlag"));
            }
            // The card row passes the loaded profile on as a serialized User in initValues.
            if (rows[i] == R.id.ll_card) {
                assertEquals("张伟", ((User) intent.getBundleExtra("initValues").getSerializable("user")).getReal_name());
            }
        }
    }

    @Test
    public void moreLinksAndSettings() {
        // The sign-in object is kept to read the stored settings after the screens change them.
        StatusRecordBiz biz = Backend.signIn("1");
        Activity more = Backend.open(fromMine(R.id.ll_more));
        more.findViewById(R.id.ll_help).performClick();
        Intent help = shadowOf(more).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), help.getComponent().getClassName());
        // Help opens the web screen with HELP_URL as its target, and the service row dials the
        // number from resources.
        assertEquals(RequestConstant.HELP_URL, help.getStringExtra("PageTo"));
        more.findViewById(R.id.ll_invite).performClick();
        assertEquals(InviteFriendActivity.class.getName(), started(more));
        more.findViewById(R.id.ll_feed_back).performClick();
        assertEquals(FeedBackActivity.class.getName(), started(more));
        more.findViewById(R.id.ll_service).performClick();
        Intent dial = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + more.getString(R.string.serviceNumber), dial.getDataString());

        more.findViewById(R.id.ll_set).performClick();
        Activity settings = Backend.open(shadowOf(more).getNextStartedActivity());
        ((CheckBox) settings.findViewById(R.id.cb_notice)).performClick();
        // Toggling the checkbox saves the flag at once. A freshly built settings screen reads it
        // back as checked.
        assertTrue(biz.getCloseNotice());
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_notice)).isChecked());
        // Logging out starts LoginActivity and clears the stored uid to an empty string.
        again.findViewById(R.id.tv_logout).performClick();
        assertEquals(LoginActivity.class.getName(), started(again));
        assertEquals("", biz.getUid());
    }

    @Test
    public void inviteShowsCodeAndShares() {
        Backend.signIn("1");
        Activity more = Backend.open(fromMine(R.id.ll_more));
        more.findViewById(R.id.ll_invite).performClick();
        final Activity invite = Backend.open(shadowOf(more).getNextStartedActivity());
        final TextView code = (TextView) invite.findViewById(R.id.tv_invite_code);
        // The code shown for uid "1" is expected to be "AD1". The invited total is the number of
        // users whose inviter is "1".
        Backend.until(() -> "AD1".equals(code.getText().toString()));
        int invited = server.store.where("users", u -> "1".equals(u.getString("inviter"))).size();
        assertEquals("我邀请了共" + invited + "人",
                ((TextView) invite.findViewById(R.id.tv_invite_total_people)).getText().toString());
        invite.findViewById(R.id.tv_invite_friend).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.ll_wechat).performClick();
        assertTrue(!share.isShowing());
    }

    @Test
    public void feedbackIsStored() {
        Backend.signIn("1");
        Activity more = Backend.open(fromMine(R.id.ll_more));
        more.findViewById(R.id.ll_feed_back).performClick();
        final Activity feedback = Backend.open(shadowOf(more).getNextStartedActivity());
        // Submitting without detail is refused with a toast.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入详情描述", ShadowToast.getTextOfLatestToast());
        // Picking the ll_error category stores feedback with type "2".
        feedback.findViewById(R.id.ll_error).performClick();
        ((EditText) feedback.findViewById(R.id.et_detail)).setText("统计页打不开");
        feedback.findViewById(R.id.btn_submit).performClick();
        Backend.until(feedback::isFinishing);
        List<JSONObject> rows = server.store.where("feedback", f -> "统计页打不开".equals(f.getString("content")));
        assertEquals(1, rows.size());
        assertEquals("2", rows.get(0).getString("type"));
    }

    @Test
    public void rankingShowsOwnRankAndList() {
        Backend.signIn("1");
        MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Pending fragment transactions are run so the home fragment's views, such as ll_rating,
        // exist before the click.
        shell.getSupportFragmentManager().executePendingTransactions();
        shell.findViewById(R.id.ll_rating).performClick();
        final Activity rating = Backend.open(shadowOf(shell).getNextStartedActivity());
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                rating.findViewById(R.id.lv_rate)).getRefreshableView();
        final TextView rank = (TextView) rating.findViewById(R.id.tv_rating_num);
        // The expected ranking is the users with status "1", highest score first. Own rank is the
        // index plus one, so the top score shows "1".
        List<JSONObject> ranking = server.store.where("users", u -> "1".equals(u.getString("status")));
        ranking.sort((a, b) -> b.getIntValue("user_score") - a.getIntValue("user_score"));
        final JSONObject me = server.store.find("users", "uid", "1");
        Backend.until(() -> String.valueOf(ranking.indexOf(me) + 1).equals(rank.getText().toString())
                && list.getAdapter().getCount() == ranking.size() + list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("张伟", ((TextView) rating.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(me.getString("user_score"), ((TextView) rating.findViewById(R.id.tv_mark)).getText().toString());
    }

    @Test
    public void tasksAndGrowth() {
        Backend.signIn("1");
        final Activity tasks = Backend.open(fromMine(R.id.ll_task));
        final ListView daily = (ListView) tasks.findViewById(R.id.lv_everyday_task);
        final ListView base = (ListView) tasks.findViewById(R.id.lv_base_mark);
        final TextView grow = (TextView) tasks.findViewById(R.id.tv_grow);
        final JSONObject me = server.store.find("users", "uid", "1");
        // Three daily tasks and two base items are expected, and the growth text equals the stored
        // score.
        Backend.until(() -> daily.getAdapter().getCount() == 3 && base.getAdapter().getCount() == 2
                && me.getString("user_score").equals(grow.getText().toString()));
        // The percentage is the score modulo 100: a score of 250 shows "50%".
        assertEquals(me.getIntValue("user_score") % 100 + "%",
                ((TextView) tasks.findViewById(R.id.tv_persent)).getText().toString());
        assertTrue(((TextView) tasks.findViewById(R.id.tv_task_state)).getText().toString().startsWith("今天还可以完成"));
        tasks.findViewById(R.id.tv_go_to).performClick();
        assertEquals(RatingActivity.class.getName(), started(tasks));
    }

    @Test
    public void statisticsShowYesterdayTableAndChart() {
        Backend.signIn("1");
        MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shell.getSupportFragmentManager().executePendingTransactions();
        shell.findViewById(R.id.ll_today_scan).performClick();
        final Activity stats = Backend.open(shadowOf(shell).getNextStartedActivity());
        final ListView table = (ListView) stats.findViewById(R.id.lv_message);
        final TextView value = (TextView) stats.findViewById(R.id.tv_value);
        final LineChart chart = (LineChart) stats.findViewById(R.id.line_chart);
        final TextView yesterday = (TextView) stats.findViewById(R.id.tv_activity_number);
        // The default table lists 7 days plus headers. The wait also requires the value text,
        // chart data and yesterday's figure to be filled.
        Backend.until(() -> table.getAdapter().getCount() == 7 + table.getHeaderViewsCount()
                && value.getText().length() > 0 && chart.getData() != null && yesterday.getText().length() > 0);
        assertEquals("新增浏览", ((TextView) stats.findViewById(R.id.tv_title)).getText().toString());
        // Yesterday is now minus 86400 seconds, reduced to a day string and matched against each
        // view's day.
        final String before = Store.day(Store.now() - 86400);
        assertEquals("" + server.store.where("views", v -> "1".equals(v.getString("owner"))
                && before.equals(Store.day(Store.time(v)))).size(), Backend.captioned(stats, "昨日新增浏览"));

        // over 30 days is refused, then 3 days give 3 rows
        stats.findViewById(R.id.rl_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.date_picker);
        Calendar day = Calendar.getInstance();
        // A start 40 days back spans more than 30 days up to today, so submit is refused with a
        // toast.
        day.add(Calendar.DATE, -40);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("时间间隔不能超过30天", ShadowToast.getTextOfLatestToast());
        // an end before the start is refused with its warning
        RadioGroup ends = (RadioGroup) dialog.findViewById(R.id.rg_deadline);
        // On the end tab, an end 5 days before the start shows the inline warning rather than a
        // toast.
        ends.check(R.id.rb_end_time);
        Calendar end = (Calendar) day.clone();
        end.add(Calendar.DATE, -5);
        picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE));
        dialog.findViewById(R.id.tv_submit).performClick();
        TextView warning = (TextView) dialog.findViewById(R.id.tv_warning);
        assertTrue(warning.getVisibility() == View.VISIBLE && warning.getText().length() > 0);
        Calendar today = Calendar.getInstance();
        // The end goes back to today. The start moves to day + 38, which is 2 days ago, so the
        // range covers 3 days and gives 3 rows.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
        ends.check(R.id.rb_start_time);
        day.add(Calendar.DATE, 38);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        dialog.findViewById(R.id.tv_submit).performClick();
        Backend.until(() -> table.getAdapter().getCount() == 3 + table.getHeaderViewsCount());
        // the same day as start and end gives that one day
        stats.findViewById(R.id.rl_date).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DATE));
        dialog.findViewById(R.id.tv_submit).performClick();
        Backend.until(() -> table.getAdapter().getCount() == 1 + table.getHeaderViewsCount());
        String ymd = Utils.canlendar2YMD(today);
        assertEquals(ymd + "-" + ymd, ((TextView) stats.findViewById(R.id.tv_period)).getText().toString());
    }
}
