package com.lanmerio.adviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanmerio.adviser.activity.LoginActivity;
import com.lanmerio.adviser.activity.MainActivity2;
import com.lanmerio.adviser.bll.StatusRecordBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A1 splash routing and A2 the first-run guide: a new user pages the guide once, then logs in; a verified adviser goes in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The screen the splash opens once its wait is over; its three seconds pass before the
     * server's replies land, as on a slow network.
     */
    private static Intent afterSplash() {
        final WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Backend.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideOnceThenLogin() {
        Backend.server();
        Intent toGuide = afterSplash();
        assertEquals(FirstInViewImg.class.getName(), toGuide.getComponent().getClassName());
        FirstInViewImg guide = Robolectric.buildActivity(FirstInViewImg.class, toGuide).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_enter_first)).setCurrentItem(3);
        View start = guide.findViewById(R.id.startBtn);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new StatusRecordBiz(guide).getFirstLoadMain());
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void aVerifiedAdviserReachesTheMainShell() throws Exception {
        new StatusRecordBiz(RuntimeEnvironment.getApplication()).setFirstLoadMain(false);
        StatusRecordBiz biz = Backend.signIn("1");
        assertEquals(MainActivity2.class, AppStart.launch().getClass());
        assertEquals(MainActivity2.class.getName(), afterSplash().getComponent().getClassName());
        // The chat service refuses the sign-in: the splash leaves for the login screen.
        biz.setToken("");
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
