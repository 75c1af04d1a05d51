/*
 * Drives the app's article-publishing screens under Robolectric against the stub server, one test
 * per checklist step or picker. Most tests begin with draft, which signs in, opens a category's
 * checklist from the category grid and picks series 11. From there, step opens a checklist row's
 * page. next builds whichever activity the current page started for a result, and done waits for
 * it to finish and hands its result to the starter, so each next needs a matching done before the
 * starter sees the outcome. Assertions check both the screen (toasts, row texts, the checklist
 * status column) and the stub server's store (the current article, gifts, equips).
 */
package com.lanmerio.adviser.pubArticle;

import static com.lanmerio.adviser.pubArticle.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.activity.CutPriceSaleActivity;
import com.lanmerio.adviser.activity.PublishAlbumActivity;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;

/** The checklist steps P6, P9, P11, P12, P14, the car picker P15 and the quick article's (P1) checks. */
@RunWith(RobolectricTestRunner.class)
public class StepPagesTest {

    /** P6: create gift packages (name and price required; chosen tags kept when the rows are bound again), delete one, choose one; or skip them. */
    @Test
    public void giftsAreCreatedDeletedChosenOrSkipped() {
        // Signs in, creates a new draft of this category and sets its series to 11 before any step
        // page is opened.
        Activity diy = draft("降价促销");
        // Taps the 礼包 row in the checklist and builds the page it starts; that page is registered
        // so done can send its result back to diy.
        Activity page = step(diy, "礼包");
        for (String name : new String[]{"保养礼包", "装饰礼包"}) {
            page.findViewById(R.id.btn_add_gift).performClick();
            // The add page is registered against page, so done(add) below refreshes the gift list.
            Activity add = next(page);
            // Saving with an empty name is refused with a toast before the price is looked at.
            add.findViewById(R.id.tv_single_right).performClick();
            assertEquals("请输入礼包名称", toast());
            ((EditText) add.findViewById(R.id.et_gift_name)).setText(name);
            ((EditText) add.findViewById(R.id.et_gift_price)).setText("800");
            if (name.equals("保养礼包")) {
                // row scrolls the RecyclerView position by position until a holder's name text
                // reads 装饰, and fails with the texts it saw.
                ViewGroup tags = (ViewGroup) row(add, R.id.rv_article_giftadd, R.id.tv_name_giftadd, "装饰").findViewById(R.id.wwv_giftadd);
                tags.getChildAt(0).performClick();
                tags.getChildAt(2).performClick();
                ((RecyclerView) add.findViewById(R.id.rv_article_giftadd)).getAdapter().notifyDataSetChanged();
                tags = (ViewGroup) row(add, R.id.rv_article_giftadd, R.id.tv_name_giftadd, "装饰").findViewById(R.id.wwv_giftadd);
                // The tag group still has 4 chips, and chip 2 stays selected after the rebind.
                assertEquals(4, tags.getChildCount());
                assertTrue(tags.getChildAt(2).isSelected());
            }
            // Saving with both the name and the price filled finishes the add page.
            add.findViewById(R.id.tv_single_right).performClick();
            done(add);
            // Waits until the new gift shows up in the page's list; it fails if the gift never
            // appears.
            row(page, R.id.rv_article_gift, R.id.tv_coupon_name, name);
        }
        // Chips 0 and 2 chosen for the first package end up as its content, separated by spaces;
        // the second package had no chips chosen and stores an empty string.
        assertEquals("贴膜     行车记录仪", server.store.find("gifts", "name", "保养礼包").getString("content"));
        assertEquals("", server.store.find("gifts", "name", "装饰礼包").getString("content"));
        row(page, R.id.rv_article_gift, R.id.tv_coupon_name, "保养礼包").findViewById(R.id.iv_delete).performClick();
        // The delete is sent to the server, so the test waits until the row is gone from the
        // store.
        Backend.until(() -> server.store.find("gifts", "name", "保养礼包") == null);
        // Tapping a row chooses that gift; done then stores its id on the article as gift_id.
        row(page, R.id.rv_article_gift, R.id.tv_coupon_name, "装饰礼包").performClick();
        done(page);
        assertEquals(server.store.find("gifts", "name", "装饰礼包").get("id"), article().get("gift_id"));
        assertEquals("已完成", status(diy, "礼包"));

        // Second pass through the same step: choosing the no-gift option asks for confirmation
        // first.
        Activity skip = step(diy, "礼包");
        skip.findViewById(R.id.rb_no_user).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        done(skip);
        // The skip result carries 不使用 as its gift extra instead of an id.
        assertEquals("不使用", shadowOf(skip).getResultIntent().getStringExtra("gift"));
    }

    /** P6: the new gift's typed name and price stay when the page is re-created (a rotation). */
    @Test
    public void giftAddKeepsInputWhenRecreated() {
        // Page is built directly, without the checklist, so it is not registered with next and
        // done is not used.
        signIn(config());
        ActivityController<pubArticleAct> add = Robolectric.buildActivity(pubArticleAct.class, new Intent(RuntimeEnvironment
                .getApplication(), pubArticleAct.class).putExtra("PageTo", "ArticleGiftAddFrag").putExtra(Constant.ARTICLE_INTENT, "packages")).setup();
        ((EditText) add.get().findViewById(R.id.et_gift_name)).setText("保养礼包");
        ((EditText) add.get().findViewById(R.id.et_gift_price)).setText("800");
        // Destroys and rebuilds the activity; the asserts show both EditTexts get their typed text
        // back.
        add.recreate();
        assertEquals("保养礼包", ((EditText) add.get().findViewById(R.id.et_gift_name)).getText().toString());
        assertEquals("800", ((EditText) add.get().findViewById(R.id.et_gift_price)).getText().toString());
    }

    /**
     * P9: the series' car offers (a row removed, then all back on reset); limits for the whole series, a gift for one
     * row, stock condition, a row removed.
     */
    @Test
    public void carOffersAreEditedAndSubmitted() {
        // The gift belongs to saler 1, the same id draft signs in with, so it can appear in that
        // adviser's gift list at the gift step below.
        JSONObject gift = new JSONObject();
        gift.put("name", "首保礼包");
        gift.put("price", 500);
        gift.put("content", "首保免费");
        gift.put("saler_id", "1");
        String giftId = server.store.insert("gifts", gift).getString("id");
        Activity diy = draft("车型报价");
        Activity page = step(diy, "车型报价");
        final RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv_model_offer);
        // The series has two car types, so the offer list waits for two rows.
        Backend.until(() -> rv.getAdapter().getItemCount() == 2);
        row(page, R.id.rv_model_offer, R.id.tv_car_name, "2024款 1.5L 自动豪华型").findViewById(R.id.iv_delete).performClick();
        // Reset brings back the row deleted just above; the count returns to 2.
        page.findViewById(R.id.btn_reset).performClick();
        Backend.until(() -> rv.getAdapter().getItemCount() == 2);
        page.findViewById(R.id.btn_limit).performClick();
        Activity limit = next(page);
        ((ViewGroup) row(limit, R.id.rv_article_limit, R.id.tv_name_limit, "付款方式").findViewById(R.id.wwv_limit))
                .getChildAt(1).performClick();
        limit.findViewById(R.id.tv_single_right).performClick();
        done(limit);
        // The gift is set for this one row only, through the gift list page.
        row(page, R.id.rv_model_offer, R.id.tv_car_name, "2024款 1.5L 自动豪华型").findViewById(R.id.rl_give_package).performClick();
        Activity gifts = next(page);
        row(gifts, R.id.rv_article_gift, R.id.tv_coupon_name, "首保礼包").performClick();
        done(gifts);
        page.findViewById(R.id.btn_condition).performClick();
        Dialog dialog = dialog();
        ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.wv_condition)).getChildAt(0)).getChildAt(3).performClick();
        dialog.findViewById(R.id.tv_sex_ok).performClick();
        // Deleting the other type leaves only the 自动豪华型 row, whose offer id is 102.
        row(page, R.id.rv_model_offer, R.id.tv_car_name, "2024款 1.5L 手动舒适型").findViewById(R.id.iv_delete).performClick();
        page.findViewById(R.id.btn_total_price).performClick();
        Activity price = next(page);
        final ViewGroup tax = (ViewGroup) price.findViewById(R.id.wwv_purchase);
        // The purchase-tax chips come from the cached config, so the test waits for all three.
        Backend.until(() -> tax.getChildCount() == 3);
        tax.getChildAt(1).performClick();
        for (int id : new int[]{R.id.et_insurance, R.id.et_card, R.id.et_other}) {
            ((EditText) price.findViewById(id)).setText("100");
        }
        price.findViewById(R.id.tv_single_right).performClick();
        done(price);
        page.findViewById(R.id.tv_single_right).performClick();
        done(page);
        JSONArray offers = article().getJSONArray("price_json");
        // Only one offer is submitted, since a row was deleted after the reset.
        assertEquals(1, offers.size());
        JSONObject offer = offers.getJSONObject(0);
        assertEquals("102", offer.getString("id"));
        assertEquals("[贷款]", offer.getString("limit"));
        assertEquals(giftId, offer.getString("gift"));
        assertEquals("需要预订", offer.getString("stock_condition"));
        // The chip tapped at index 1 is stored as the value of entry 1 of the config's
        // purchase_tax list.
        assertEquals(config().getJSONObject("price").getJSONArray("purchase_tax").getJSONObject(1).getString("value"),
                offer.getString("purchase_tax"));
        assertEquals("已完成", status(diy, "车型报价"));
    }

    /** P11: a cover and a small picture uploaded through album and crop; the cover deleted again. */
    @Test
    public void carPicturesAreUploadedAndDeleted() {
        Activity diy = draft("降价促销");
        Activity page = step(diy, "车型图片");
        File file = Backend.picture(8, 8);
        // The same sequence runs once for the cover slot and once for the first small-picture
        // slot.
        for (int slot : new int[]{R.id.rl_01, R.id.iv_small_pic_01}) {
            page.findViewById(slot).performClick();
            // The chooser sheet is the newest dialog; its first option opens the album picker.
            ViewGroup sheet = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
            sheet.getChildAt(0).performClick();
            IntentForResult pick = started(page);
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // The album result carries the file URI, and the page then starts a crop activity for
            // a result.
            shadowOf(page).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            IntentForResult crop = started(page);
            // The crop result returns the path; upload starts from here.
            shadowOf(page).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().putExtra("path", file.getPath()));
        }
        final View deleteCover = page.findViewById(R.id.iv_delete_01);
        // Each delete button turns visible once its slot holds an uploaded picture; iv_delete_03
        // is the one for the small-picture slot.
        Backend.until(() -> deleteCover.getVisibility() == View.VISIBLE && page.findViewById(R.id.iv_delete_03).getVisibility() == View.VISIBLE);
        JSONObject pics = article().getJSONObject("pics");
        assertEquals(pics.getString("thumb"), article().getString("thumb"));
        assertEquals(1, pics.getJSONArray("small_img").size());
        deleteCover.performClick();
        // Deleting the cover removes the thumb key from the stored pics.
        Backend.until(() -> !article().getJSONObject("pics").containsKey("thumb"));
        page.findViewById(R.id.tv_single_right).performClick();
        done(page);
        assertEquals("已完成", status(diy, "车型图片"));
    }

    /** P12: the reference price needs a purchase tax and the three amounts; the chosen insurance and the live total are shown. */
    @Test
    public void referencePriceIsStored() {
        Activity diy = draft("新车到店");
        Activity page = step(diy, "参考总价");
        final ViewGroup tax = (ViewGroup) page.findViewById(R.id.wwv_purchase);
        Backend.until(() -> tax.getChildCount() == 3);
        // With no purchase tax chosen, the tax is the first thing the check reports.
        page.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请选择购置税", toast());
        tax.getChildAt(1).performClick();
        // The chosen chip is drawn in a different text colour from the others.
        assertNotEquals(((TextView) tax.getChildAt(0)).getCurrentTextColor(), ((TextView) tax.getChildAt(1)).getCurrentTextColor());
        page.findViewById(R.id.rl_force_insurance).performClick();
        Dialog wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) wheel.findViewById(R.id.wv_sex)).getChildAt(0)).getChildAt(2).performClick();
        wheel.findViewById(R.id.tv_sex_ok).performClick();
        assertEquals("含交强险", ((TextView) page.findViewById(R.id.tv_force_insurance_state)).getText().toString());
        ((EditText) page.findViewById(R.id.et_insurance)).setText("1000");
        ((EditText) page.findViewById(R.id.et_card)).setText("");
        page.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请填写上牌费用", toast());
        ((EditText) page.findViewById(R.id.et_card)).setText("500");
        ((EditText) page.findViewById(R.id.et_other)).setText("200");
        // The total updates as the fields are typed: 1000 + 500 + 200 = 1700.
        assertEquals("1700", ((TextView) page.findViewById(R.id.tv_total_price)).getText().toString());
        page.findViewById(R.id.tv_single_right).performClick();
        done(page);
        JSONObject ref = article().getJSONObject("ref");
        // The chip tapped at index 1 is stored as 2.
        assertEquals("2", ref.getString("purchase_tax"));
        assertEquals("1", ref.getString("compulsory_insurance"));
        assertEquals(1000, ref.getIntValue("insurance_discount"));
        assertEquals(500, ref.getIntValue("license_price"));
        assertEquals(200, ref.getIntValue("other_price"));
        assertEquals("已完成", status(diy, "参考总价"));
    }

    /** P14 and P15 (types of the current series): a package created for one car type, a row swiped away, the title required, the total shown, then used. */
    @Test
    public void equipPackageIsCreatedAndUsed() {
        Activity diy = draft("新车到店");
        Activity page = step(diy, "加装套餐");
        page.findViewById(R.id.btn_createEquip).performClick();
        Activity add = next(page);
        // Choosing a car type opens a type list for the current series.
        add.findViewById(R.id.container_choosecar).performClick();
        Activity types = next(add);
        final ListView lv = (ListView) types.findViewById(R.id.lv_car_type);
        Backend.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // Confirming with nothing chosen is refused.
        types.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请选择车型", toast());
        // Position 1 is the type whose id, 102, is later saved as car_ids.
        lv.performItemClick(null, 1, 1);
        types.findViewById(R.id.tv_single_right).performClick();
        done(types);
        final SwipeMenuListView items = (SwipeMenuListView) add.findViewById(R.id.smlv_equip_item);
        // Each add fills the blank last row and appends a new blank one, so two adds leave three
        // rows.
        for (String[] item : new String[][]{{"脚垫", "300"}, {"座套", "900"}}) {
            View last = lastRow(items);
            ((EditText) last.findViewById(R.id.et_equip_item_name)).setText(item[0]);
            ((EditText) last.findViewById(R.id.et_equip_item_price)).setText(item[1]);
            last.findViewById(R.id.btn_add_additem).performClick();
        }
        Backend.until(() -> items.getChildCount() == 3);
        items.openMenu(1);
        ((ViewGroup) ((ViewGroup) items.getChildAt(1)).getChildAt(1)).getChildAt(0).performClick();
        // Two rows remain: 脚垫 and the blank entry row.
        Backend.until(() -> items.getChildCount() == 2);
        View last = lastRow(items);
        ((EditText) last.findViewById(R.id.et_equip_item_name)).setText("贴膜");
        ((EditText) last.findViewById(R.id.et_equip_item_price)).setText("500");
        // The title is checked before anything is saved.
        last.findViewById(R.id.btn_add_equip).performClick();
        assertEquals("请输入标题", toast());
        // the row's price is stored now; typed again it is counted once in the total
        ((EditText) last.findViewById(R.id.et_equip_item_price)).setText("500");
        // With 座套 removed the items are 脚垫 300 and 贴膜 500, 800 in all, and the label shows it as
        // 0.08 (800 / 10000).
        assertEquals("0.08", ((TextView) last.findViewById(R.id.tv_addItemPrice)).getText().toString());
        ((EditText) add.findViewById(R.id.et_input_title)).setText("精品套餐");
        last.findViewById(R.id.btn_add_equip).performClick();
        done(add);
        // Reruns the step page's onResume, which reloads its package list with the new package.
        resume(page);
        JSONObject equip = server.store.find("equips", "title", "精品套餐");
        assertEquals("102", equip.getString("car_ids"));
        assertEquals("脚垫", equip.getJSONArray("equips").getJSONObject(0).getString("name"));
        assertEquals("贴膜", equip.getJSONArray("equips").getJSONObject(1).getString("name"));
        // The stored price is the same sum: 300 + 500 = 800.
        assertEquals(800, equip.getIntValue("price"));
        final ListView list = (ListView) page.findViewById(R.id.smlv_equip);
        Backend.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        page.findViewById(R.id.tv_single_right).performClick();
        done(page);
        // The single package in the list goes into the article as its equip_ids.
        assertEquals(equip.getString("id"), article().getString("equip_ids"));
        assertEquals("已完成", status(diy, "加装套餐"));
    }

    /**
     * Returns the last row the ListView currently shows; in the equip form that is the blank entry
     * row.
     */
    private static View lastRow(final ListView list) {
        // Children are read only after layout has settled, so they match the adapter's latest
        // rows.
        Backend.until(() -> !list.isLayoutRequested());
        return list.getChildAt(list.getChildCount() - 1);
    }

    /** P15 (one car type): the album page's car picker lists the series the dealer sells and returns the tapped type. */
    @Test
    public void oneCarTypeIsPickedForTheAlbum() {
        // Dealer 13 replaces the 11 that signIn sets; the picker then lists a single series.
        signIn(config()).setDealerId("13");
        Activity album = Robolectric.buildActivity(PublishAlbumActivity.class).setup().get();
        album.findViewById(R.id.rl_select_car).performClick();
        Activity picker = next(album);
        final ExpandableListView elv = (ExpandableListView) picker.findViewById(R.id.elv_car);
        Backend.until(() -> elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() > 0);
        elv.expandGroup(0);
        assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
        // With group 0 expanded, flat position 1 is that group's first child; tapping it opens a
        // dialog of that series' types.
        elv.performItemClick(null, 1, 0);
        final ListView lv = (ListView) dialog().findViewById(R.id.lv_car_type);
        Backend.until(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        // Tapping the only type sets the picker's result to the car with id 201.
        assertEquals("201", ((Car) shadowOf(picker).getResultIntent().getSerializableExtra("car")).getId());
        done(picker);
        assertEquals("2025款 1.6T 两驱精英型", ((TextView) album.findViewById(R.id.tv_name)).getText().toString());
    }

    /** P1's checks: title, content, a chosen car, the amount, whole table rows; pictures for 新车到店. */
    @Test
    public void quickArticleRefusesIncompleteInput() {
        // the notice bar closed: its 3-second timer would otherwise fire into a later test
        signIn(config()).setCloseNotice(true);
        // pageType 0 opens the cut-price form.
        Activity cut = Robolectric.buildActivity(CutPriceSaleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CutPriceSaleActivity.class).putExtra("pageType", 0)).setup().get();
        View preview = cut.findViewById(R.id.tv_single_right);
        ((EditText) cut.findViewById(R.id.et_car_type_and_price)).setText("");
        preview.performClick();
        assertEquals("请输入文章标题", toast());
        // The title suggestions cannot open before a car is chosen.
        cut.findViewById(R.id.iv_select_title).performClick();
        assertEquals("请选择车型", toast());
        ((EditText) cut.findViewById(R.id.et_car_type_and_price)).setText("本周特惠");
        ((EditText) cut.findViewById(R.id.et_content)).setText("到店有礼");
        // With a title and content but no car, the car check fails.
        preview.performClick();
        assertEquals("请选择车型", toast());
        // Adding a table row brings the amount check in ahead of the car check.
        cut.findViewById(R.id.iv_add_row).performClick();
        preview.performClick();
        assertEquals("请输入优惠幅度", toast());
        ((EditText) cut.findViewById(R.id.et_benefit_price)).setText("5000");
        preview.performClick();
        // A row that is only partly filled is refused.
        assertEquals("请将表格填写完整或删除多余的表格内容（允许留下空行）", toast());
        ((EditText) cut.findViewById(R.id.et_row_benefit)).setText("");
        preview.performClick();
        assertEquals("请选择车型", toast());

        // pageType 1 is 新车到店; with a title and content, the first failure reported is the missing
        // pictures.
        Activity newCar = Robolectric.buildActivity(CutPriceSaleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CutPriceSaleActivity.class).putExtra("pageType", 1)).setup().get();
        ((EditText) newCar.findViewById(R.id.et_car_type_and_price)).setText("新车到店");
        ((EditText) newCar.findViewById(R.id.et_content)).setText("欢迎试驾");
        newCar.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请至少上传一张图片", toast());
    }

    /** P1 新车到店: a suggested title, a local photo compressed and uploaded, posted for the preview. */
    @Test
    public void newCarArticleIsPostedWithLocalPhoto() {
        // the notice bar closed: its 3-second timer would otherwise fire into a later test
        signIn(config()).setCloseNotice(true);
        Activity cut = Robolectric.buildActivity(CutPriceSaleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CutPriceSaleActivity.class).putExtra("pageType", 1)).setup().get();
        // Opens the suggested titles; item 1 sets the title asserted at the end.
        cut.findViewById(R.id.iv_select_title).performClick();
        Dialog dialog = dialog();
        ((ListView) dialog.findViewById(R.id.lv_car_type)).performItemClick(null, 1, 1);
        dialog.findViewById(R.id.tv_confirm).performClick();
        ((EditText) cut.findViewById(R.id.et_content)).setText("欢迎试驾");
        final GridView grid = (GridView) cut.findViewById(R.id.ngv_picture);
        // Before any photo the grid holds only the add tile.
        Backend.until(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        ((ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        IntentForResult pick = started(cut);
        ImageItem item = new ImageItem();
        item.path = Backend.picture(8, 8).getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The picker's result code and items extra are what the page reads; the item points to a
        // real 8×8 image file.
        shadowOf(cut).callOnActivityResult(pick.requestCode, 1004, new Intent().putExtra("extra_result_items", items));
        // The grid shows the chosen photo plus the add tile.
        Backend.until(() -> grid.getAdapter().getCount() == 2);
        // Preview saves the article and starts the preview page with its id; the stored record is
        // read back by that id.
        cut.findViewById(R.id.tv_single_right).performClick();
        JSONObject article = server.store.byId("articles", started(cut).intent.getStringExtra("articleId"));
        assertEquals("newcar", article.getString("type"));
        assertEquals("现车充足，到店即可试驾", article.getString("title"));
        assertEquals(1, JSONArray.parseArray(article.getString("pic_urls")).size());
        // The only uploaded picture also becomes the article's thumb.
        assertEquals(JSONArray.parseArray(article.getString("pic_urls")).getString(0), article.getString("thumb"));
    }
}
