package com.lanmerio.adviser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** H1, H8, U1: the signed-in adviser's main shell, its start-up calls and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Test
    public void shellLoadsAndSwitchesTabs() {
        Backend.server();
        final StatusRecordBiz biz = new StatusRecordBiz(RuntimeEnvironment.getApplication());
        biz.setUid("1");
        biz.setToken("seed-token-1");
        final MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Backend.until(() -> "张伟".equals(biz.getUserName())
                && !"".equals(SPUtils.get(shell, Constant.CONFIG_ARTICLE, "")));

        shell.findViewById(R.id.rb_message).performClick();
        Backend.until(() -> visible(shell, "MessageFragment"));
        shell.findViewById(R.id.rl_comment).performClick();
        assertEquals(CommentActivity.class.getName(),
                shadowOf(shell).getNextStartedActivity().getComponent().getClassName());

        shell.findViewById(R.id.rb_mine).performClick();
        Backend.until(() -> visible(shell, "MineFragment"));
        final TextView name = (TextView) shell.getSupportFragmentManager().findFragmentByTag("MineFragment")
                .getView().findViewById(R.id.tv_name);
        Backend.until(() -> "张伟".equals(name.getText().toString()));

        shell.findViewById(R.id.rb_main).performClick();
        Backend.until(() -> visible(shell, "MainFragment"));
        assertTrue(!visible(shell, "MineFragment"));
    }

    private static boolean visible(MainActivity2 shell, String tag) {
        Fragment f = shell.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }
}
