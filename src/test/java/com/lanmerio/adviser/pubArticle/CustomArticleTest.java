/*
 * Covers the custom article checklist and several of its step pages; each step is saved into the
 * article draft on the stub server and read back through article(). The statically imported Steps
 * helpers open the checklist or a draft, open a step page from it, find rows by their text, read
 * the latest toast and dialog, read a row's status, and complete a page. Some tests change the
 * article config and call signIn with it before opening a page, so the page reads the changed
 * config. The coupon test that edits the seed directly restores it in finally.
 */
package com.lanmerio.adviser.pubArticle;

import static com.lanmerio.adviser.pubArticle.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

/** P3 the custom article and the checklist steps P4, P5, P7, P10, P13, each stored in the draft. */
@RunWith(RobolectricTestRunner.class)
public class CustomArticleTest {

    /** P3: category → checklist (rows locked until a series is chosen) → series → preview → publish; a long grid scrolled shows each cell's own category. */
    @Test
    public void customArticleIsPreviewedAndPublished() {
        // Choosing the category creates a draft of type down. The gift-pack row is locked and
        // answers with the choose-series toast.
        Activity diy = checklist("降价促销");
        assertEquals("down", article().getString("type"));
        row(diy, R.id.rv_article_div_list, R.id.tv_diy_name, "礼包").performClick();
        assertEquals("请先选择车系", toast());
        // Reopened through draft(), the checklist shows the chosen series and the gift pack still
        // unfinished. Submitting opens the preview, whose publish sets is_publish 1 and finishes
        // the checklist.
        diy = draft("降价促销");
        assertEquals("远航S3", status(diy, "选择车系"));
        assertEquals("未完成", status(diy, "礼包"));
        diy.findViewById(R.id.tv_single_right).performClick();
        Activity preview = next(diy);
        String id = article().getString("id");
        assertTrue(preview.getIntent().getStringExtra("PageTo").endsWith("/article/html/?id=" + id));
        preview.findViewById(R.id.tv_single_right).performClick();
        done(preview);
        assertEquals(1, article().getIntValue("is_publish"));
        assertTrue(diy.isFinishing());

        JSONObject config = config();
        JSONArray cates = JSONArray.parseArray(config.getString("cate"));
        for (int i = 1; i <= 30; i++) {
            // The second category is parsed anew on each pass, so each appended cell is its own
            // object with its own numbered name.
            JSONObject cell = JSONObject.parseObject(cates.getString(1));
            cell.put("name", "促销" + i);
            cates.add(cell);
        }
        config.put("cate", cates);
        signIn(config);
        Activity grid = Robolectric.buildActivity(pubArticleAct.class, new Intent(RuntimeEnvironment.getApplication(),
                pubArticleAct.class).putExtra("PageTo", "ArticleTypeFrag")).setup().get();
        // The grid is opened with the widened config, and the last appended name must be found in
        // a cell.
        row(grid, R.id.rv_article_type, R.id.tv_article_type, "促销30");
    }

    /** P4 cash discounts: prefilled from the draft, one amount a row, kept when the rows are bound again; an empty amount is refused. */
    @Test
    public void couponsAreStored() {
        Activity diy = draft("降价促销");
        Activity page = step(diy, "现金优惠");
        final RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv_article_coupon);
        // Three coupon rows appear, the third prefilled with 0 from the draft.
        Backend.until(() -> rv.getChildCount() == 3 && "0".equals(money(rv, 2).getText().toString()));
        money(rv, 0).setText("5000");
        // Rebinding every row must keep the typed 5000 in the first row.
        rv.getAdapter().notifyDataSetChanged();
        Backend.until(() -> !rv.isLayoutRequested());
        assertEquals("5000", money(rv, 0).getText().toString());
        // An emptied second amount is refused by name. Each row's field, factory_subsidy and
        // government_subsidy, is then stored with its amount.
        money(rv, 1).setText("");
        page.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请输入政府补贴金额", toast());
        money(rv, 1).setText("2000");
        page.findViewById(R.id.tv_single_right).performClick();
        done(page);
        JSONObject coupon = article().getJSONObject("coupon");
        assertEquals(5000, coupon.getIntValue("factory_subsidy"));
        assertEquals(2000, coupon.getIntValue("government_subsidy"));
        assertEquals("已完成", status(diy, "现金优惠"));
    }

    private static EditText money(RecyclerView rv, int row) {
        // Uses child position, which matches adapter position only while the list sits at the top
        // unscrolled.
        return (EditText) rv.getChildAt(row).findViewById(R.id.et_money);
    }

    /** P4 with more discount kinds than the screen holds: scrolled to the end, each amount goes to its own kind. */
    @Test
    public void couponsBeyondTheScreenAreStored() {
        // Nine kinds, subsidy_1 to subsidy_9, are appended to a clone of coupon_down. The seed is
        // swapped under the store's lock, and the original array goes back in finally.
        JSONObject seed = server.store.table("config").get(0);
        JSONArray kinds = seed.getJSONArray("coupon_down");
        JSONArray more = (JSONArray) kinds.clone();
        for (int i = 1; i <= 9; i++) {
            more.add(JSONObject.parseObject("{\"name\":\"补贴" + i + "\",\"field\":\"subsidy_" + i + "\"}"));
        }
        synchronized (server.store) {
            seed.put("coupon_down", more);
        }
        try {
            Activity diy = draft("降价促销");
            Activity page = step(diy, "现金优惠");
            final RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv_article_coupon);
            Backend.until(() -> rv.getChildCount() > 0 && "0".equals(money(rv, 0).getText().toString()));
            // The three rows above show three seeded kinds, so positions 0 to 11 hold 3 + 9 kinds,
            // and position 11 is subsidy_9.
            rv.scrollToPosition(11);
            Backend.until(() -> rv.findViewHolderForAdapterPosition(11) != null);
            ((EditText) rv.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.et_money)).setText("900");
            page.findViewById(R.id.tv_single_right).performClick();
            done(page);
            JSONObject coupon = article().getJSONObject("coupon");
            assertEquals(900, coupon.getIntValue("subsidy_9"));
            assertEquals(0, coupon.getIntValue("subsidy_1"));
            // Untouched added kinds are stored as 0, and the seeded kinds are still present.
            assertTrue(coupon.containsKey("factory_subsidy"));
        } finally {
            synchronized (server.store) {
                seed.put("coupon_down", kinds);
            }
        }
    }

    /** With no article config cached (its fetch at start failed), the checklist and step pages open with no rows. */
    @Test
    public void pagesOpenWithoutCachedConfig() {
        signIn(config());
        SPUtils.put(RuntimeEnvironment.getApplication(), Constant.CONFIG_ARTICLE, "");
        // Each entry gives the page name, the ARTICLE_INTENT value and the view to count.
        // RecyclerViews are counted by adapter items and the service page's tag view by its
        // children.
        Object[][] pages = {{"ArticleDiyListFrag", "down", R.id.rv_article_div_list}, {"ArticleCouponFrag", "coupon_down",
                R.id.rv_article_coupon}, {"ArticleLimitFrag", "limit", R.id.rv_article_limit}, {"ArticleGiftAddFrag", "packages",
                R.id.rv_article_giftadd}, {"ArticleServiceFrag", "service_after", R.id.wwv_insurance}};
        for (Object[] p : pages) {
            Activity a = Robolectric.buildActivity(pubArticleAct.class, new Intent(RuntimeEnvironment.getApplication(),
                    pubArticleAct.class).putExtra("PageTo", (String) p[0]).putExtra(Constant.ARTICLE_INTENT, (String) p[1])).setup().get();
            Backend.until(() -> true);
            View list = a.findViewById((int) p[2]);
            assertEquals(0, list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : ((ViewGroup) list).getChildCount());
        }
    }

    /** P5 purchase limits: tapped tags are stored, also after the list is scrolled away and back; a ninth tag is refused. */
    @Test
    public void limitsAreStored() {
        Activity diy = draft("降价促销");
        // limit becomes one category of nine tags followed by sixty one-tag categories, far longer
        // than the screen.
        JSONObject config = config();
        JSONArray many = new JSONArray();
        for (int i = 1; i <= 9; i++) {
            many.add("条件" + i);
        }
        JSONArray cates = JSONArray.parseArray("[{\"name\":\"购车资格\",\"item\":" + many + "}]");
        for (int i = 1; i <= 60; i++) {
            cates.add(JSONObject.parseObject("{\"name\":\"其他" + i + "\",\"item\":[\"其他条件" + i + "\"]}"));
        }
        config.put("limit", cates);
        signIn(config);
        Activity page = step(diy, "限购条件");
        ViewGroup tags = (ViewGroup) row(page, R.id.rv_article_limit, R.id.tv_name_limit, "购车资格").findViewById(R.id.wwv_limit);
        // Tapping all nine brings the eight-tag refusal, so tags 0 to 7 stay selected.
        for (int i = 0; i < 9; i++) {
            tags.getChildAt(i).performClick();
        }
        assertEquals("最多选择8个限制", toast());
        // Finding the last category scrolls the first one away. Found again, it still has all nine
        // tags.
        row(page, R.id.rv_article_limit, R.id.tv_name_limit, "其他60");
        tags = (ViewGroup) row(page, R.id.rv_article_limit, R.id.tv_name_limit, "购车资格").findViewById(R.id.wwv_limit);
        assertEquals(9, tags.getChildCount());
        // Tapping tags 2 to 7 again deselects them. Of the eight selected, tags 0 and 1 remain,
        // which is the stored pair.
        for (int i = 2; i < 8; i++) {
            tags.getChildAt(i).performClick();
        }
        page.findViewById(R.id.tv_single_right).performClick();
        done(page);
        assertEquals("[条件1, 条件2]", article().getString("limit"));
        assertEquals("已完成", status(diy, "限购条件"));
    }

    /** P7 pickup period and deposit: both are required, then stored. */
    @Test
    public void pickupPeriodAndDepositAreStored() {
        Activity diy = draft("新车到店");
        Activity page = step(diy, "提车周期");
        final EditText money = (EditText) page.findViewById(R.id.et_money);
        // The deposit is prefilled 0, and the period has no value yet, so the first submit asks
        // for the period.
        Backend.until(() -> "0".equals(money.getText().toString()));
        page.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请选择预计提车周期", toast());
        page.findViewById(R.id.container_getcar).performClick();
        Dialog dialog = dialog();
        ((ListView) dialog.findViewById(R.id.lv_car_type)).performItemClick(null, 1, 1);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("1周内", ((TextView) page.findViewById(R.id.tv_time)).getText().toString());
        money.setText("");
        page.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请填写定金金额", toast());
        money.setText("3000");
        page.findViewById(R.id.tv_single_right).performClick();
        done(page);
        JSONObject stored = article().getJSONObject("newcar");
        assertEquals("1周内", stored.getString("getcar_cycle"));
        assertEquals(3000, stored.getIntValue("earnest_money"));
        assertEquals("已完成", status(diy, "提车周期"));
    }

    /** P10 more settings: a display period is required; switches and period are stored and shown again. */
    @Test
    public void moreSettingsAreStoredAndShownAgain() {
        Activity diy = draft("降价促销");
        Activity page = step(diy, "更多设置");
        final Object frag = page(page);
        // The fragment's moreSettingInfoResult, read by reflection, is non-null once its settings
        // have loaded, and submit is only tried after that.
        Backend.until(() -> ReflectionHelpers.getField(frag, "moreSettingInfoResult") != null);
        page.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请设置显示时间", toast());
        page.findViewById(R.id.switch_tel).performClick();
        page.findViewById(R.id.container_time).performClick();
        Dialog dialog = dialog();
        dialog.findViewById(R.id.rb_end_time).performClick();
        // The end date is set ten days from today. The stored span is allowed one day (86400 s) of
        // slack around 10 × 86400, since the start carries its own time of day.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 10);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
                end.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.tv_submit).performClick();
        page.findViewById(R.id.tv_single_right).performClick();
        done(page);
        JSONObject more = article().getJSONObject("more");
        assertEquals(1, more.getIntValue("is_tel"));
        assertEquals(0, more.getIntValue("is_address"));
        assertEquals(10 * 86400, more.getLongValue("end_time") - more.getLongValue("start_time"), 86400);
        // Reopening the step shows a period containing a dash, and resubmitting keeps is_tel 1, so
        // the saved values are loaded back into the page.
        final Activity again = step(diy, "更多设置");
        final TextView period = (TextView) again.findViewById(R.id.tv_time);
        Backend.until(() -> period.getText().toString().contains("-"));
        again.findViewById(R.id.tv_single_right).performClick();
        done(again);
        assertEquals(1, article().getJSONObject("more").getIntValue("is_tel"));
    }

    /** P13 edit text: titles picked from the suggestions; every field is required. */
    @Test
    public void textIsStoredWithSuggestedTitles() {
        Activity diy = draft("降价促销");
        Activity page = step(diy, "编辑文字");
        final Object frag = page(page);
        // Waits until the fragment's titles list holds suggestions before submitting anything.
        Backend.until(() -> !((List<?>) ReflectionHelpers.getField(frag, "titles")).isEmpty());
        Backend.settle();
        page.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请输入文章标题", toast());
        // The title takes suggestion 0 and the short title suggestion 2. The intro and the special
        // text are stored as header and footer, and the article's own title follows the text
        // title.
        page.findViewById(R.id.iv_chooose_title).performClick();
        ((ListView) dialog().findViewById(R.id.lv_car_type)).performItemClick(null, 0, 0);
        page.findViewById(R.id.iv_chooose_short_title).performClick();
        ((ListView) dialog().findViewById(R.id.lv_car_type)).performItemClick(null, 2, 2);
        ((EditText) page.findViewById(R.id.et_introduction)).setText("本周到店直降");
        page.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请输入本店特色", toast());
        ((EditText) page.findViewById(R.id.et_special)).setText("免费试驾");
        page.findViewById(R.id.tv_single_right).performClick();
        done(page);
        JSONObject text = article().getJSONObject("text");
        assertEquals("远航S3限时直降", text.getString("title"));
        assertEquals("远航S3降价促销进行中", text.getString("short_title"));
        assertEquals("本周到店直降", text.getString("header"));
        assertEquals("免费试驾", text.getString("footer"));
        assertEquals("远航S3限时直降", article().getString("title"));
        assertEquals("已完成", status(diy, "编辑文字"));
    }
}
