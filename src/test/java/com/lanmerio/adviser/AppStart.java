package com.lanmerio.adviser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the app as its host starts it, from the manifest's launcher activity with the real
 * MyApplication, against the backend stand-in. Run it with
 * {@code mvn -B -q test -Dtest=AppStart -DquietTests=false}: it prints the screen reached and
 * writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getName() + "\n");
        for (String text : texts(screen.getWindow().getDecorView(), new ArrayList<String>())) {
            out.append("  ").append(text).append('\n');
        }
        System.out.print(out);
        View decor = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /**
     * Starts the launcher activity and follows the screens it opens until one stays; the
     * first-run guide is paged to its end and its start button pressed, as a new user does.
     */
    static Activity launch() throws Exception {
        Backend.server();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Activity screen = start(Class.forName(launcher.activityInfo.name), main);
        for (int quiet = 0; quiet < 50; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                screen = start(Class.forName(next.getComponent().getClassName()), next);
                quiet = 0;
            } else if (screen instanceof FirstInViewImg) {
                ViewPager pages = (ViewPager) screen.findViewById(R.id.vp_enter_first);
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                screen.findViewById(R.id.startBtn).performClick();
            }
        }
        return screen;
    }

    private static Activity start(Class<?> type, Intent intent) {
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    private static List<String> texts(View view, List<String> into) {
        if (view.isShown() && view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                into.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
