/*
 * Covers the messages tab end to end. The unread counts on the shell, the comment, notice and
 * follower lists it opens, and a reply to a comment are all checked against the stub server's
 * "messages" and "replies" rows. message() seeds one unread row and, as a side effect, fetches the
 * server and signs in. open() builds a list screen and waits for a given text to appear. listed()
 * finds that text's row index, and shown() checks all three count badges at once.
 */
package com.lanmerio.adviser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.entitiy.Comment;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** H8–H11: the messages tab's unread counts, and the notices and followers it lists; a comment read and replied. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Left null until message() runs, so every test must seed a message before touching server;
     * both tests do.
     */
    private StubServer server;

    /**
     * Each call refetches the server and signs in as uid "1" again. It then stores an unread row
     * stamped with the current time in seconds and returns the object the store hands back. The
     * reply test watches is_read on that returned object.
     */
    private JSONObject message(String type, String content) {
        server = Backend.server();
        Backend.signIn("1");
        JSONObject m = new JSONObject();
        m.put("uid", "1");
        m.put("type", type);
        m.put("is_read", 0);
        m.put("article_id", "1");
        m.put("title", "远航S3限时直降1万元");
        m.put("user_id", "520");
        m.put("user_name", "小白");
        m.put("real_name", "白云");
        m.put("car_name", "远航S5");
        m.put("content", content);
        m.put("ctime", System.currentTimeMillis() / 1000);
        return server.store.insert("messages", m);
    }

    /** The screen its caller starts with this intent, once its list has loaded. */
    private static <T extends Activity> T open(Class<T> type, Intent intent, final String text) {
        // Checks the intent targets the expected screen before it is built, so a wrong destination
        // fails here and not on a cast.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        final T screen = Robolectric.buildActivity(type, intent).setup().get();
        // The list loads asynchronously, and the screen is handed back only once some row shows
        // the text.
        Backend.until(() -> listed(screen, text) >= 0);
        return screen;
    }

    /**
     * Row index of the first row whose tv_content equals the text, or -1. Rows without a
     * tv_content view, such as a header, are skipped. Each row is inflated fresh with a null
     * convertView.
     */
    private static int listed(Activity screen, String text) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_message)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView content = (TextView) row.findViewById(R.id.tv_content);
            if (content != null && text.equals(content.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void unreadCountsDropOnceRead() {
        // One unread message of each type, so all three badges have something to show.
        message("comment", "能试驾吗？");
        message("notify", "系统维护通知");
        message("attention", "关注了您");
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        final MainActivity2 shell = controller.get();
        shell.findViewById(R.id.rb_message).performClick();
        // The tab's views exist only after it is selected; the wait is for them to be present and
        // for all three badges to be visible.
        Backend.until(() -> shell.findViewById(R.id.tv_comment_num) != null && shown(shell, View.VISIBLE));
        // The expected badge count is computed from the store rather than fixed, since earlier
        // rows for uid "1" would also count.
        assertEquals("" + server.store.where("messages", m -> "1".equals(m.getString("uid"))
                && "comment".equals(m.getString("type")) && m.getIntValue("is_read") == 0).size(),
                ((TextView) shell.findViewById(R.id.tv_comment_num)).getText().toString());

        shell.findViewById(R.id.rl_comment).performClick();
        open(CommentActivity.class, shadowOf(shell).getNextStartedActivity(), "能试驾吗？");
        shell.findViewById(R.id.rl_notice).performClick();
        NoticeActivity notices = open(NoticeActivity.class, shadowOf(shell).getNextStartedActivity(), "系统维护通知");
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.lv_message)).getRefreshableView();
        final int total = server.store.where("messages", m -> "1".equals(m.getString("uid"))
                && "notify".equals(m.getString("type"))).size();
        // Row 0 of the notice list is a header with the total of all notices for the user, read or
        // not.
        assertEquals("共有" + total + "条通知", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv)).getText().toString());
        // Backend.tap is used on the back bar, and the screen must be finishing afterwards.
        Backend.tap(notices.findViewById(R.id.rl_left));
        assertTrue(notices.isFinishing());
        shell.findViewById(R.id.rl_attention).performClick();
        AttentionActivity followers = open(AttentionActivity.class, shadowOf(shell).getNextStartedActivity(), "远航S5");
        list = ((PullToRefreshListView) followers.findViewById(R.id.lv_message)).getRefreshableView();
        // A follower row is found by the car name held in its tv_content; the follower's own name
        // sits in tv_name.
        View row = list.getAdapter().getView(listed(followers, "远航S5"), null, list);
        assertEquals("小白", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Opening the three lists is expected to mark every message of uid "1" as read on the
        // server.
        Backend.until(() -> server.store.where("messages", m -> "1".equals(m.getString("uid"))
                && m.getIntValue("is_read") == 0).isEmpty());
        // Pausing and resuming the shell makes it fetch the counts again, after which all three
        // badges are GONE.
        controller.pause().resume();
        Backend.until(() -> shown(shell, View.GONE));
    }

    /** Whether the three unread counts of the messages tab all have this visibility. */
    private static boolean shown(Activity shell, int visibility) {
        // The three badges, for comments, notices and followers.
        for (int id : new int[]{R.id.tv_comment_num, R.id.tv_notice_num, R.id.tv_attention_num}) {
            if (shell.findViewById(id).getVisibility() != visibility) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void commentIsReadAndReplied() {
        final JSONObject comment = message("comment", "有现车吗？");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        CommentActivity screen = open(CommentActivity.class, start, "有现车吗？");
        // Opening the comment list marks the seeded comment as read.
        Backend.until(() -> comment.getIntValue("is_read") == 1);

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_message)).getRefreshableView();
        int row = listed(screen, "有现车吗？");
        assertEquals("白云", ((Comment) list.getAdapter().getItem(row)).getReal_name());
        // Tapping the comment opens a reply dialog addressed to the commenter's real name.
        // Confirming with an empty field is refused with a toast.
        list.performItemClick(null, row, 0);
        Dialog reply = ShadowDialog.getLatestDialog();
        assertEquals("白云", ((TextView) reply.findViewById(R.id.tv_nickname)).getText().toString());
        reply.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_reply_detail)).setText("有的，欢迎到店");
        reply.findViewById(R.id.tv_confirm).performClick();
        // The reply is stored with the article id, the commenter's user_id as reply_id, and the
        // original comment text as reply_content.
        Backend.until(() -> !server.store.where("replies", r -> "有的，欢迎到店".equals(r.getString("content"))).isEmpty());
        JSONObject stored = server.store.find("replies", "content", "有的，欢迎到店");
        assertEquals("1", stored.getString("article_id"));
        assertEquals("520", stored.getString("reply_id"));
        assertEquals("有现车吗？", stored.getString("reply_content"));
        Backend.tap(screen.findViewById(R.id.rl_left));
        assertTrue(screen.isFinishing());
    }
}
