/*
 * Publishing flows against the stub server: a cut-price quick article through the car picker
 * screens, the preview and publishing, then the after-sales service step and a rich-text news
 * article. Screens are built directly with Robolectric, and results pass between them through
 * deliver, which calls onActivityResult by reflection with the finished screen's result code and
 * intent. Assertions read the saved article from the server store, using the id in the preview
 * intent.
 */
package com.lanmerio.adviser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.SPUtils;
import com.lanmerio.adviser.imagepicker.bean.ImageItem;
import com.lanmerio.adviser.pubArticle.pubArticleAct;
import com.lanmerio.adviser.rich.RichMainActivity;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;

/** Publishing: P1 a 降价促销 quick article (cars through the car picker, preview, publish; 新车报价's amount shown), P2 rich-text news, P8 the after-sales step. */
@RunWith(RobolectricTestRunner.class)
public class QuickArticlePublishTest {

    /**
     * The shared stub server. Its store is read for saved articles and seeded for the after-sales
     * test.
     */
    private final StubServer server = Backend.server();

    @Test
    public void cutPriceArticleIsPostedPreviewedAndPublished() throws Exception {
        StatusRecordBiz biz = Backend.signIn("1");
        // Dealer 11 is the one whose seed cars the picker lists.
        biz.setDealerId("11");
        // the notice bar closed: its 3-second timer would otherwise fire into a later test
        biz.setCloseNotice(true);
        // pageType 0 opens the cut-price form; pageType 2, used at the end, opens the new-car
        // quote form.
        Activity cut = Robolectric.buildActivity(CutPriceSaleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CutPriceSaleActivity.class).putExtra("pageType", 0))
                .setup().get();

        // series: factory 0, series 0 (远航S3)
        cut.findViewById(R.id.rl_select_car).performClick();
        Intent toSeries = shadowOf(cut).getNextStartedActivity();
        final Activity seriesPage = Robolectric.buildActivity(pubArticleAct.class, toSeries).setup().get();
        final ExpandableListView elv = (ExpandableListView) seriesPage.findViewById(R.id.elv_car);
        // The series groups load asynchronously, so the test waits for at least one group before
        // expanding.
        Backend.until(() -> elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() > 0);
        elv.expandGroup(0);
        // With group 0 expanded, flat position 0 is the group row and position 1 is its first
        // child, which is the series chosen here.
        elv.performItemClick(null, 1, 0);

        // car types: tick both, confirm
        Intent toTypes = shadowOf(seriesPage).getNextStartedActivity();
        final Activity typesPage = Robolectric.buildActivity(pubArticleAct.class, toTypes).setup().get();
        final ListView lv = (ListView) typesPage.findViewById(R.id.lv_car_type);
        // The chosen series has exactly two car types, and both are ticked before confirming.
        Backend.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 1, 1);
        typesPage.findViewById(R.id.tv_single_right).performClick();
        // The types page's result goes to the article fragment inside the series page, with
        // request code 5, and the series page's result then goes to the form, with request code 3.
        // The calls follow the chain of screens in reverse.
        deliver(((FragmentActivity) seriesPage).getSupportFragmentManager().findFragmentById(R.id.fl_article), 5, typesPage);
        deliver(cut, 3, seriesPage);

        // the series' default pictures arrive; type the benefit, preview
        final android.widget.GridView grid = (android.widget.GridView) cut.findViewById(R.id.ngv_picture);
        // The series' default pictures arrive asynchronously; waiting for children and a finished
        // layout makes the cell height readable.
        Backend.until(() -> grid.getAdapter().getCount() > 1 && grid.getChildCount() > 1 && !grid.isLayoutRequested());
        float dp = cut.getResources().getDisplayMetrics().density;
        // A grid cell must be at least 80dp tall, with 1 pixel allowed for rounding: at density
        // 2.0 that is at least 159 pixels.
        assertTrue(grid.getChildAt(0).getHeight() >= 80 * dp - 1);

        // a local picture that can't be read is refused with a word; three from the cloud album make five
        ArrayList<ImageItem> broken = new ArrayList<>();
        broken.add(new ImageItem());
        // An empty temp file, which cannot be decoded as a picture.
        broken.get(0).path = File.createTempFile("broken", ".jpg").getPath();
        // as on a device, a file that holds no picture decodes to nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Request code 1 with result 1004 and extra_result_items stands in for a local pick from
        // the image picker.
        ReflectionHelpers.callInstanceMethod(cut, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, 1004), ClassParameter.from(Intent.class, new Intent().putExtra("extra_result_items", broken)));
        Backend.until(() -> cut.getString(R.string.compress_image_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The setting is static in the shadow, so it is restored before the valid pictures that
        // follow.
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        ArrayList<ImageItem> cloud = new ArrayList<>();
        for (String url : new String[] {"seed/car/102a.jpg", "seed/car/103a.jpg", "seed/car/103b.jpg"}) {
            ImageItem item = new ImageItem();
            item.url = url;
            cloud.add(item);
        }
        // Request code 7 brings the three cloud-album URLs. With the two default pictures that
        // makes five, and pic_urls lists the defaults first.
        ReflectionHelpers.callInstanceMethod(cut, "onActivityResult", ClassParameter.from(int.class, 7),
                ClassParameter.from(int.class, 1004), ClassParameter.from(Intent.class, new Intent().putExtra("extra_result_items", cloud)));
        EditText amount = (EditText) cut.findViewById(R.id.et_benefit_price);
        // The amount field must be laid out and visible on the cut-price form.
        assertTrue(amount.getWidth() > 0);
        amount.setText("5000");
        cut.findViewById(R.id.iv_select_title).performClick();
        Backend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_car_type)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Saving creates the article and then starts the preview, so the test waits for that
        // started intent.
        cut.findViewById(R.id.tv_single_right).performClick();
        Backend.until(() -> shadowOf(cut).peekNextStartedActivity() != null);
        Intent toPreview = shadowOf(cut).getNextStartedActivity();
        String articleId = toPreview.getStringExtra("articleId");
        JSONObject article = server.store.byId("articles", articleId);
        assertEquals("down", article.getString("type"));
        // car_ids joins the ids of the two ticked types.
        assertEquals("101,102", article.getString("car_ids"));
        assertEquals("远航S3限时直降5000元", article.getString("title"));
        // The typed amount of 5000 appears both in the generated title and as coupon_total in the
        // car_price JSON.
        assertTrue(article.getString("car_price").contains("\"coupon_total\":5000"));
        assertEquals("[\"seed/car/101a.jpg\",\"seed/car/101b.jpg\",\"seed/car/102a.jpg\",\"seed/car/103a.jpg\",\"seed/car/103b.jpg\"]",
                article.getString("pic_urls"));

        // publish from the preview
        final Activity preview = Robolectric.buildActivity(WebviewActivity.class, toPreview).setup().get();
        preview.findViewById(R.id.tv_single_right).performClick();
        Backend.until(preview::isFinishing);
        // The preview's result is delivered with request code 5. The article must then be
        // published, and the form must finish with RESULT_OK.
        deliver(cut, 5, preview);
        assertEquals(1, server.store.byId("articles", articleId).getIntValue("is_publish"));
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertTrue(cut.isFinishing());

        // 新车报价 asks for the amount too, so its row shows there
        Activity quote = Robolectric.buildActivity(CutPriceSaleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CutPriceSaleActivity.class).putExtra("pageType", 2))
                .setup().get();
        // isShown is true only when the field and every ancestor are visible, so the amount row
        // must not be hidden on this form.
        assertTrue(quote.findViewById(R.id.et_benefit_price).isShown());
    }

    /** Hands a finished screen's result to the one that started it (the request codes are the callers'). */
    private static void deliver(Object to, int requestCode, Activity from) {
        ReflectionHelpers.callInstanceMethod(to, "onActivityResult", ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, shadowOf(from).getResultCode()),
                ClassParameter.from(Intent.class, shadowOf(from).getResultIntent()));
    }

    /** P8: the after-sales step stores the three child forms' fields, the tapped insurance tag included. */
    @Test
    public void afterSalesServiceIsSaved() {
        StatusRecordBiz biz = Backend.signIn("1");
        // The first config row is stored in preferences under CONFIG_ARTICLE before the page is
        // built, so it is present when the page starts.
        SPUtils.put(RuntimeEnvironment.getApplication(), Constant.CONFIG_ARTICLE,
                server.store.table("config").get(0).toJSONString());
        JSONObject article = server.store.insert("articles", new JSONObject());
        // The empty article's id is put in biz, and the service step saves into that record.
        biz.setArticleId(article.getString("id"));
        // PageTo selects the service fragment, and the article intent value picks its after-sales
        // form.
        final Activity page = Robolectric.buildActivity(pubArticleAct.class,
                new Intent(RuntimeEnvironment.getApplication(), pubArticleAct.class).putExtra("PageTo", "ArticleServiceFrag")
                        .putExtra("PageFrom", "ArticleDiyListFrag").putExtra(Constant.ARTICLE_INTENT, "service_after"))
                .setup().get();
        final EditText year = (EditText) page.findViewById(R.id.et_guatantee_year);
        // The field is filled with 0 once the form's initial values have loaded, so edits are made
        // only after that.
        Backend.until(() -> "0".equals(year.getText().toString()));
        year.setText("3");
        ((EditText) page.findViewById(R.id.financeName)).setText("远航金融");
        page.findViewById(R.id.rb_insurance).performClick();
        android.view.ViewGroup tags = (android.view.ViewGroup) page.findViewById(R.id.wwv_insurance);
        tags.getChildAt(1).performClick();
        // Tapping the second insurance tag marks it as selected, shown by a text color that
        // differs from the first tag's.
        assertTrue(((TextView) tags.getChildAt(1)).getCurrentTextColor() != ((TextView) tags.getChildAt(0)).getCurrentTextColor());
        page.findViewById(R.id.tv_single_right).performClick();
        Backend.until(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The service fields are stored as a nested object in the article record, and insurance
        // holds the tapped tag's text.
        JSONObject service = article.getJSONObject("service");
        assertEquals(3, service.getIntValue("warranty_year"));
        assertEquals("远航金融", service.getString("financial_company"));
        assertEquals("人保财险", service.getString("insurance"));
    }

    /** P2: a rich-text news article with a paragraph and an uploaded picture, previewed for publishing. */
    @Test
    public void richTextNewsIsSavedWithItsPicture() {
        Backend.signIn("1");
        final Activity rich = Robolectric.setupActivity(RichMainActivity.class);
        ((EditText) rich.findViewById(R.id.et_rich_title)).setText("本周到店活动");
        final android.view.ViewGroup blocks = (android.view.ViewGroup) rich.findViewById(R.id.ll_rich_content);
        ((EditText) blocks.getChildAt(0)).setText("周末到店有礼");
        ImageItem item = new ImageItem();
        item.path = Backend.picture(8, 8).getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Request code 1 with result 1004 adds the picked picture to the content.
        ReflectionHelpers.callInstanceMethod(rich, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, 1004), ClassParameter.from(Intent.class, new Intent().putExtra("extra_result_items", items)));
        // The content must grow to three blocks before saving.
        Backend.until(() -> blocks.getChildCount() == 3);
        rich.findViewById(R.id.tv_single_right).performClick();
        Backend.until(() -> shadowOf(rich).peekNextStartedActivity() != null);
        Intent toPreview = shadowOf(rich).getNextStartedActivity();
        JSONObject article = server.store.byId("articles", toPreview.getStringExtra("articleId"));
        assertEquals("本周到店活动", article.getString("title"));
        // The content is saved as HTML: the paragraph, then an img tag whose source is an http
        // URL, meaning the picture was uploaded first.
        assertTrue(article.getString("content").startsWith("<p>周末到店有礼</p><p><img src=\"http"));
        // PageFrom tells the preview which screen it was opened from.
        assertEquals("RichMainActivity", toPreview.getStringExtra("PageFrom"));
    }
}
