package com.lanmerio.adviser;

import static org.junit.Assert.assertEquals;

import com.lanmerio.adviser.activity.LoginActivity;
import com.lanmerio.adviser.activity.MainActivity2;
import com.lanmerio.adviser.bll.StatusRecordBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1: from the launcher, the splash sends a returning user to login and a verified adviser in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aSecondStartGoesStraightToLogin() throws Exception {
        new StatusRecordBiz(RuntimeEnvironment.getApplication()).setFirstLoadMain(false);
        assertEquals(LoginActivity.class, AppStart.launch().getClass());
    }

    @Test
    public void aVerifiedAdviserReachesTheMainShell() throws Exception {
        StatusRecordBiz biz = new StatusRecordBiz(RuntimeEnvironment.getApplication());
        biz.setFirstLoadMain(false);
        biz.setUid("1");
        biz.setToken("seed-token-1");
        assertEquals(MainActivity2.class, AppStart.launch().getClass());
    }
}
