package com.lanmerio.adviser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.FirstInViewImg;
import com.lanmerio.adviser.WelcomeActivity;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** First run: splash, guide, login. A new adviser signs in (by SMS code, or by a platform account plus a bound phone) and lands on step 1. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private final StubServer server = Backend.server();

    @Test
    public void firstRunShowsTheGuideOnceThenLogin() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent guide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(FirstInViewImg.class.getName(), guide.getComponent().getClassName());
        FirstInViewImg first = Robolectric.buildActivity(FirstInViewImg.class, guide).setup().get();
        ((ViewPager) first.findViewById(R.id.vp_enter_first)).setCurrentItem(3);
        View start = first.findViewById(R.id.startBtn);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new StatusRecordBiz(first).getFirstLoadMain());
    }

    @Test
    public void smsCodeLoginOpensVerificationStepOne() {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        final String phone = "13911113333";
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        Backend.until(() -> !(Boolean) ReflectionHelpers.getField(login, "operateLimitFlag"));
        ((EditText) login.findViewById(R.id.et_confirm_code)).setText(server.store.smsCodes.get(phone));
        login.findViewById(R.id.btn_login).performClick();
        assertOpens(login, FillInInfoActivity01.class);
    }

    @Test
    public void platformAccountWithoutPhoneBindsOneThenOpensStepOne() {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.iv_qq).performClick();
        Backend.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog bind = ShadowDialog.getLatestDialog();
        final String phone = "13911114444";
        ((EditText) bind.findViewById(R.id.et_bind_phone_number)).setText(phone);
        bind.findViewById(R.id.btn_get_bind_vercode).performClick();
        Backend.until(() -> server.store.smsCodes.containsKey(phone));
        ((EditText) bind.findViewById(R.id.et_bind_phone_vercode)).setText(server.store.smsCodes.get(phone));
        bind.findViewById(R.id.btn_bind).performClick();
        assertOpens(login, FillInInfoActivity01.class);
        assertEquals(phone, server.store.find("users", "uid", new StatusRecordBiz(login).getUid()).getString("mobile"));
    }

    private static void assertOpens(LoginActivity from, Class<?> screen) {
        Backend.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }
}
