package com.lanmerio.adviser.pubArticle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.SPUtils;
import com.lanmerio.adviser.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Test support: the custom article's pages driven as the app joins them, against the backend stand-in. */
final class Steps {

    static final StubServer server = Backend.server();
    private static final Map<Activity, Object[]> callers = new HashMap<>();

    private Steps() {
    }

    /** Adviser 1 of dealer 11, with the article config cached as MainActivity2 caches it. */
    static StatusRecordBiz signIn(JSONObject config) {
        callers.clear();
        StatusRecordBiz biz = Backend.signIn("1");
        biz.setDealerId("11");
        SPUtils.put(RuntimeEnvironment.getApplication(), Constant.CONFIG_ARTICLE, config.toJSONString());
        return biz;
    }

    static JSONObject config() {
        return server.store.table("config").get(0).clone();
    }

    static JSONObject article() {
        return server.store.byId("articles", new StatusRecordBiz(RuntimeEnvironment.getApplication()).getArticleId());
    }

    /** The market tab's publish button opens the category grid; a category opens its checklist (a new draft). */
    static Activity checklist(String category) {
        signIn(config());
        Activity grid = Robolectric.buildActivity(pubArticleAct.class, new Intent(RuntimeEnvironment.getApplication(),
                pubArticleAct.class).putExtra("PageTo", "ArticleTypeFrag")).setup().get();
        row(grid, R.id.rv_article_type, R.id.tv_article_type, category).performClick();
        return next(grid);
    }

    /** A checklist whose series is chosen (远航S3) through the series picker. */
    static Activity draft(String category) {
        Activity diy = checklist(category);
        Activity picker = step(diy, "选择车系");
        final ExpandableListView elv = (ExpandableListView) picker.findViewById(R.id.elv_car);
        Backend.until(() -> elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() > 0);
        elv.expandGroup(0);
        elv.performItemClick(null, 1, 0);
        done(picker);
        Backend.until(() -> "11".equals(article().getString("series_id")));
        return diy;
    }

    /** Taps the checklist row of that name and opens the page it starts. */
    static Activity step(Activity diy, String name) {
        row(diy, R.id.rv_article_div_list, R.id.tv_diy_name, name).performClick();
        return next(diy);
    }

    static String status(Activity diy, String name) {
        return ((TextView) row(diy, R.id.rv_article_div_list, R.id.tv_diy_name, name).findViewById(R.id.tv_diy_status))
                .getText().toString();
    }

    /** The screen the last started intent names, opened; its result goes back to from under its request code. */
    static Activity next(Activity from) {
        IntentForResult started = started(from);
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        callers.put(controller.get(), new Object[]{from, started.requestCode, controller});
        return controller.get();
    }

    static IntentForResult started(Activity from) {
        Backend.until(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Waits for the page to finish and hands its result to the screen that started it. */
    static void done(Activity page) {
        Backend.until(page::isFinishing);
        Object[] caller = callers.remove(page);
        if ((int) caller[1] != -1) {
            shadowOf((Activity) caller[0]).callOnActivityResult((int) caller[1], shadowOf(page).getResultCode(),
                    shadowOf(page).getResultIntent());
        }
        Backend.until(() -> true);
    }

    /** A page built by next() comes back to the front (its onResume runs again). */
    static void resume(Activity page) {
        ((ActivityController<?>) callers.get(page)[2]).pause().resume();
        Backend.until(() -> true);
    }

    /** The list row whose text view reads text (scrolled into view), once it is shown. */
    static View row(Activity a, int listId, int textId, String text) {
        final RecyclerView rv = (RecyclerView) a.findViewById(listId);
        final View[] found = new View[1];
        final StringBuilder seen = new StringBuilder();
        try {
            Backend.until(() -> (found[0] = find(rv, textId, text, seen)) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no row " + text + " in " + seen);
        }
        return found[0];
    }

    private static View find(final RecyclerView rv, int textId, String text, StringBuilder seen) {
        seen.setLength(0);
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            Backend.until(() -> !rv.isLayoutRequested());
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            String shown = holder == null ? null : ((TextView) holder.itemView.findViewById(textId)).getText().toString();
            if (text.equals(shown)) {
                return holder.itemView;
            }
            seen.append(shown).append(' ');
        }
        return null;
    }

    static android.support.v4.app.Fragment page(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fl_article);
    }

    static Dialog dialog() {
        Backend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        Backend.until(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }
}
