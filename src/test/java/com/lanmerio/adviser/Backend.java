package com.lanmerio.adviser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Test support: the backend stand-in, and waiting on the paused main looper for replies. */
public final class Backend {

    private Backend() {
    }

    public static StubServer server() {
        try {
            return StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and lets xUtils' threads work) until the condition holds. */
    public static void until(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper for a second, so that the replies to requests already made land: a
     * screen that loads a list twice would otherwise let the older reply overwrite a later change.
     */
    public static void settle() {
        final long end = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > end);
    }

    /** That adviser of the stand-in's data signed in, as the login screen leaves the prefs. */
    public static StatusRecordBiz signIn(String uid) {
        server();
        StatusRecordBiz biz = new StatusRecordBiz(RuntimeEnvironment.getApplication());
        biz.setUid(uid);
        biz.setToken("seed-token-" + uid);
        return biz;
    }

    /**
     * A new adviser of its own (these fields, this phone) added to the stand-in and signed in, so
     * that the seed advisers stay as other tests read them.
     */
    public static JSONObject adviser(String uid, String mobile, String fields) {
        JSONObject user = JSONObject.parseObject(fields);
        user.put("uid", uid);
        user.put("mobile", mobile);
        server().store.insert("users", user);
        signIn(uid);
        return user;
    }

    /** The screen the intent names, started with it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text of the success dialog just shown (发布成功, 删除成功, 报价成功), once its own one-second
     * timer has dismissed it: that timer must not fire into the next test.
     */
    public static String success() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.tv_success)).getText().toString();
        until(() -> !dialog.isShowing());
        return text;
    }

    /** A finger's tap on the middle of that view, delivered through its window as the screen does. */
    public static void tap(final View view) {
        until(() -> !view.isLayoutRequested());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        until(() -> true);
    }

    /** The figure a cell of the screen shows above this caption. */
    public static String captioned(Activity screen, String caption) {
        ViewGroup cell = (ViewGroup) find(screen.getWindow().getDecorView(), caption).getParent();
        return ((TextView) cell.getChildAt(0)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The view under view showing this text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A picture file of that size, as the gallery or camera gives one. */
    public static File picture(int width, int height) {
        try {
            File file = File.createTempFile("pic", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
