/*
 * Opens the article detail page the way the market list opens it, and checks that its web fragment
 * loads the article's own URL. A different signed-in adviser then shares the page through the
 * share sheet, and the stub store's user_score for that adviser rises by 2. The article row is
 * inserted into the stub store first, so its generated id feeds both the expected URL and the Car
 * passed to the screen.
 */
package com.lanmerio.adviser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A9 the detail page shown (its delete is in MarketListsTest, a preview's publish in the publishing tests), A10 its share sheet and task credit. */
@RunWith(RobolectricTestRunner.class)
public class WebAndShareTest {

    /**
     * Holds the stub server, whose store gives the inserted article's id and the adviser's score
     * before and after sharing.
     */
    private final StubServer server = Backend.server();

    /** An article of author 4 in the stand-in's store. */
    private JSONObject article(int published) {
        JSONObject row = new JSONObject();
        row.put("author_id", "4");
        row.put("dealer_id", "99");
        row.put("title", "北辰C7到店");
        row.put("content", "欢迎试驾");
        row.put("is_publish", published);
        // The store assigns the id. The published flag is passed as 0 or 1 to is_publish.
        return server.store.insert("articles", row);
    }

    /** The detail page as the market list opens it for that article. */
    private WebviewActivity detail(JSONObject row) {
        Car car = new Car();
        car.setId(row.getString("id"));
        car.setTitle(row.getString("title"));
        car.setContent(row.getString("content"));
        car.setAuthor_id(row.getIntValue("author_id"));
        // Builds the URL from that id, so an article with id 7 is opened at BASE_URL +
        // "/article/detail/?id=7".
        car.setUrl(RequestConstant.BASE_URL + "/article/detail/?id=" + row.getString("id"));
        // The PageFrom value and the car extra mirror the market list's launch, and PageTo is the
        // URL the web view must load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("PageTo", car.getUrl()).putExtra("PageFrom", "MartketFragment")
                .putExtra("title", "降价促销").putExtra("car", car);
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    @Test
    public void anotherAdviserSharesThePageAndEarnsTheShareTask() {
        // Uid 3 is signed in while the article belongs to author 4, so the share comes from
        // another adviser.
        Backend.signIn("3");
        final JSONObject row = article(1);
        final WebviewActivity web = detail(row);
        // The WebView is the root view of the fragment placed in frameWebview.
        WebView page = (WebView) web.getSupportFragmentManager().findFragmentById(R.id.frameWebview).getView();
        assertEquals(RequestConstant.BASE_URL + "/article/detail/?id=" + row.getString("id"), shadowOf(page).getLastLoadedUrl());
        // The score is read before sharing, so the wait below checks an increase of exactly 2
        // rather than an absolute value.
        final int score = server.store.find("users", "uid", "3").getIntValue("user_score");
        web.findViewById(R.id.iv_single_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_wechat).performClick();
        // Fails after the 15-second timeout of Backend.until if the credit never reaches score +
        // 2.
        Backend.until(() -> server.store.find("users", "uid", "3").getIntValue("user_score") == score + 2);
    }
}
