/*
 * Opens the main screen signed in as adviser "1" and checks the home tab: its figures, the screens
 * its links open, and three child list pages of inquiries at dealer "11" (sales clues, waiting for
 * a quote, quoted). inquiry writes an order into the StubServer store, either before home() starts
 * the shell or after it, with a settle and a search refresh. page finds a child fragment of
 * MainFragment by class; list, names, row and delete read and act on that page's pull-to-refresh
 * list, counting only Attention items. Each action is followed by a Backend.until wait on the list
 * or the store.
 */
package com.lanmerio.adviser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.hyphenate.easeui.dao.DBOpenHelper;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.EaseMob.DemoHelper;
import com.lanmerio.adviser.EaseMob.ui.ChatActivity;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.activity.DataStatisticsActivity;
import com.lanmerio.adviser.activity.MainActivity2;
import com.lanmerio.adviser.activity.RatingActivity;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.entitiy.Attention;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** H3–H7: the home tab's figures and links, and its three inquiry lists with their search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Both are set by home(); inquiry() also sets server, so orders can be seeded before the shell
     * exists.
     */
    private StubServer server;
    private MainActivity2 shell;

    private MainActivity2 home() {
        server = Backend.server();
        Backend.signIn("1");
        shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        return shell;
    }

    /** A customer's inquiry at the adviser's dealer, stored as the seed data's are. */
    private JSONObject inquiry(String name, int userId, int quoted) {
        // Sets server itself so this can run before home().
        server = Backend.server();
        JSONObject o = new JSONObject();
        o.put("dealer_id", "11");
        o.put("user_id", userId);
        o.put("user_name", name);
        o.put("avatar", "seed/avatar/" + userId + ".jpg");
        // The phone is "1390000" plus the user id: 611 gives "1390000611", which the dial test
        // expects as "tel:1390000611".
        o.put("user_phone", "1390000" + userId);
        o.put("city_str", "北京");
        o.put("car_name", "远航S3 " + name);
        o.put("price", 9.98);
        // quoted 1 gives a saler price of 9.5 with is_price 1; quoted 0 gives 0 and is_price 0,
        // which decides whether the order lists as waiting or quoted.
        o.put("saler_price", quoted == 1 ? 9.5 : 0);
        o.put("is_price", quoted);
        o.put("is_called", 0);
        // Seconds since the epoch, not milliseconds.
        o.put("ctime", System.currentTimeMillis() / 1000);
        return server.store.insert("orders", o);
    }

    private <T extends Fragment> T page(Class<T> type) {
        // The list pages are children of MainFragment's child manager; the first instance of the
        // type is returned, or null when none is attached.
        for (Fragment f : shell.getSupportFragmentManager().findFragmentByTag("MainFragment").getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static ListView list(Fragment page) {
        return ((PullToRefreshSwipeListView) page.getView().findViewById(R.id.pull_to_refresh_listView)).getRefreshableView();
    }

    private static List<String> names(Fragment page) {
        List<String> names = new ArrayList<>();
        ListView list = list(page);
        // A list with no adapter yet yields an empty list, so waits on names keep waiting instead
        // of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Attention) {
                names.add(((Attention) list.getAdapter().getItem(i)).getUser_name());
            }
        }
        return names;
    }

    private static int row(Fragment page, String name) {
        ListView list = list(page);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Attention && name.equals(((Attention) item).getUser_name())) {
                return i;
            }
        }
        // Thrown as an AssertionError so a missing name fails the test with that name.
        throw new AssertionError(name + " not listed");
    }

    private static void delete(Fragment page, String name) {
        ListView list = list(page);
        // Builds a fresh row view for the named position and clicks the view that Backend.find
        // returns for the "删除" text.
        Backend.find(list.getAdapter().getView(row(page, name), null, list), "删除").performClick();
    }

    @Test
    public void homeFiguresAndLinks() {
        home();
        final View main = shell.getSupportFragmentManager().findFragmentByTag("MainFragment").getView();
        // The expected count of views owned by adviser "1"; the people figure below is read only
        // after this wait, when the page has loaded.
        final String hits = "" + server.store.where("views", v -> "1".equals(v.getString("owner"))).size();
        Backend.until(() -> hits.equals(((TextView) main.findViewById(R.id.tv_scan_num)).getText().toString()));
        assertEquals("" + server.store.where("orders", o -> "11".equals(o.getString("dealer_id"))).size(),
                ((TextView) main.findViewById(R.id.tv_people_num)).getText().toString());
        assertTrue(Integer.parseInt(((TextView) main.findViewById(R.id.tv_rating_num)).getText().toString()) > 0);

        main.findViewById(R.id.ll_rating).performClick();
        assertEquals(RatingActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_new_people).performClick();
        Intent stats = shadowOf(shell).getNextStartedActivity();
        assertEquals(DataStatisticsActivity.class.getName(), stats.getComponent().getClassName());
        // The statistics screen is opened with tag "1" inside the "initValues" bundle.
        assertEquals("1", stats.getBundleExtra("initValues").getString("tag"));
    }

    @Test
    public void salesCluesDialMarkAndDelete() {
        final JSONObject clue = inquiry("线索甲", 611, 0);
        home();
        final SaleClueFragment clues = page(SaleClueFragment.class);
        Backend.until(() -> names(clues).contains("线索甲"));
        list(clues).performItemClick(null, row(clues, "线索甲"), 0);
        Intent dial = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1390000611", dial.getDataString());
        // Dialing also marks the order as called; the wait reads is_called on the record that
        // insert returned.
        Backend.until(() -> clue.getIntValue("is_called") == 1);

        delete(clues, "线索甲");
        // The deletion must reach both the store and the list.
        Backend.until(() -> server.store.find("orders", "id", clue.get("id")) == null && !names(clues).contains("线索甲"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void waitingInquiryIsQuotedOrDeleted() {
        final JSONObject ask = inquiry("待报甲", 612, 0);
        final JSONObject gone = inquiry("待报乙", 613, 0);
        home();
        final WaitForShowPriceFragment waiting = page(WaitForShowPriceFragment.class);
        Backend.until(() -> names(waiting).contains("待报甲") && names(waiting).contains("待报乙"));
        // the customer's avatar, a picture the stand-in serves, is decoded and shown
        final ListView rows = list(waiting);
        Backend.until(() -> rows.getChildCount() > 0
                && ((ImageView) rows.getChildAt(0).findViewById(R.id.iv_avatar)).getDrawable() != null);

        list(waiting).performItemClick(null, row(waiting, "待报甲"), 0);
        Dialog quote = ShadowDialog.getLatestDialog();
        assertEquals("待报甲", ((TextView) quote.findViewById(R.id.tv_nickname)).getText().toString());
        quote.findViewById(R.id.btn_submit).performClick();
        // An empty quote is refused locally with "请输入报价" before anything is sent.
        assertEquals("请输入报价", ShadowToast.getTextOfLatestToast());
        ((EditText) quote.findViewById(R.id.et_quote_price)).setText("9.2");
        quote.findViewById(R.id.btn_submit).performClick();
        Backend.until(() -> ask.getIntValue("is_price") == 1 && !names(waiting).contains("待报甲"));
        // The typed "9.2" is compared as a float within 0.001.
        assertEquals(9.2f, ask.getFloatValue("saler_price"), 0.001f);
        assertEquals("报价成功", Backend.success());

        delete(waiting, "待报乙");
        Backend.until(() -> server.store.find("orders", "id", gone.get("id")) == null);
    }

    @Test
    public void quotedInquiryOfAGuestRefusesAChatAndIsDeleted() {
        final JSONObject gone = inquiry("已报乙", 615, 1);
        // User id 0 marks a guest; tapping it is refused with a toast and no chat is started.
        inquiry("未登录", 0, 1);
        home();
        final HasShownPriceFragment quoted = page(HasShownPriceFragment.class);
        Backend.until(() -> names(quoted).contains("已报乙") && names(quoted).contains("未登录"));

        list(quoted).performItemClick(null, row(quoted, "未登录"), 0);
        assertEquals("该用户未登陆，无法进行聊天", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(shell).peekNextStartedActivity() == null);

        delete(quoted, "已报乙");
        Backend.until(() -> server.store.find("orders", "id", gone.get("id")) == null);
    }

    @Test
    public void chatWithAQuotedCustomerIsSentAndReadBack() {
        inquiry("聊天甲", 618, 1);
        home();
        final HasShownPriceFragment quoted = page(HasShownPriceFragment.class);
        // Also waits for the adviser's stored name "张伟", which the sent card shows below.
        Backend.until(() -> names(quoted).contains("聊天甲")
                && "张伟".equals(new StatusRecordBiz(shell).getUserName()));
        // An app update raises the chat cache's schema version: the cache keeps working.
        DBOpenHelper cache = new DBOpenHelper(shell);
        // Upgrades the open cache from schema 1 to 2 and closes it before the chat opens.
        cache.onUpgrade(cache.getWritableDatabase(), 1, 2);
        cache.close();
        list(quoted).performItemClick(null, row(quoted, "聊天甲"), 0);
        Intent toChat = shadowOf(shell).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
        assertEquals("聊天甲", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        // Chat contacts are keyed "user" plus the user id, here "user618".
        assertEquals("seed/avatar/618.jpg", DemoHelper.getInstance().getUserInfo("user618").getAvatar());
        ((EditText) chat.findViewById(R.id.et_content)).setText("您好，报价已发");
        chat.findViewById(R.id.tv_send).performClick();
        chat.findViewById(R.id.tv_card).performClick();
        ListView lines = (ListView) chat.findViewById(R.id.lv_chat);
        // Two lines: the typed text, then the card.
        assertEquals(2, lines.getAdapter().getCount());
        View card = lines.getAdapter().getView(1, null, lines);
        assertEquals("张伟", ((TextView) card.findViewById(R.id.tv_car_name)).getText().toString());
        card.performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The card opens a web page for the signed-in adviser, uid=1.
        assertTrue(page.getStringExtra("PageTo").endsWith("/card/index/?uid=1"));

        shell.findViewById(R.id.rb_message).performClick();
        Backend.until(() -> shell.findViewById(R.id.lv_chat) != null
                && ((ListView) shell.findViewById(R.id.lv_chat)).getAdapter().getCount() > 0);
        ListView chats = (ListView) shell.findViewById(R.id.lv_chat);
        int row = 0;
        // Searches the conversation rows for the contact by name; if the name is absent, the loop
        // runs past the end and the adapter throws.
        while (!"聊天甲".equals(((java.util.Map) chats.getAdapter().getItem(row)).get("name"))) {
            row++;
        }
        // The conversation's last message is the card, sent after the text.
        assertEquals("[名片]", ((java.util.Map) chats.getAdapter().getItem(row)).get("last"));
        chats.performItemClick(null, row, 0);
        Intent again = shadowOf(shell).getNextStartedActivity();
        assertEquals("user618", again.getStringExtra("userId"));
        ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class, again).setup().get();
        ListView read = (ListView) reopened.findViewById(R.id.lv_chat);
        // Reopening the conversation reads the earlier text back as its first line.
        assertEquals("您好，报价已发", ((TextView) read.getAdapter().getView(0, null, read)).getText().toString());
    }

    @Test
    public void theFooterRowBelowEachListIsNoInquiry() {
        inquiry("页脚甲", 619, 0);
        home();
        Backend.until(() -> names(page(SaleClueFragment.class)).contains("页脚甲")
                && names(page(WaitForShowPriceFragment.class)).contains("页脚甲"));
        for (Fragment page : Arrays.asList(page(SaleClueFragment.class), page(WaitForShowPriceFragment.class),
                page(HasShownPriceFragment.class))) {
            ListView rows = list(page);
            // The last adapter row of each list is its footer; tapping it must start nothing and
            // show no dialog.
            rows.performItemClick(null, rows.getAdapter().getCount() - 1, 0);
        }
        // No dialog is shown anywhere in this test, so the latest dialog must still be null.
        assertTrue(shadowOf(shell).peekNextStartedActivity() == null && ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void theListsComeBackWhenTheHomeViewIsMadeAgain() {
        inquiry("重建甲", 620, 0);
        home();
        final Fragment main = shell.getSupportFragmentManager().findFragmentByTag("MainFragment");
        // Detaching and attaching MainFragment rebuilds its view; the pager must again hold three
        // pages.
        shell.getSupportFragmentManager().beginTransaction().detach(main).commitNow();
        shell.getSupportFragmentManager().beginTransaction().attach(main).commitNow();
        final ViewPager pager = (ViewPager) main.getView().findViewById(R.id.vp_consult_price);
        assertEquals(3, pager.getAdapter().getCount());
        Backend.settle();
        ((EditText) main.getView().findViewById(R.id.et_search)).setText("重建");
        final WaitForShowPriceFragment waiting = page(WaitForShowPriceFragment.class);
        // The waiting page must be shown inside the new pager and filtered by the search to the
        // single "重建甲".
        Backend.until(() -> waiting.getView() != null && waiting.getView().getParent() == pager
                && names(waiting).equals(Arrays.asList("重建甲")));
    }

    @Test
    public void keywordFiltersTheThreeLists() {
        home();
        // These orders are added after the lists loaded, so only the search's refresh can bring
        // them in.
        inquiry("搜索甲", 616, 0);
        inquiry("搜索乙", 617, 1);
        Backend.settle();
        final View main = shell.getSupportFragmentManager().findFragmentByTag("MainFragment").getView();
        main.findViewById(R.id.ll_search).performClick();
        ((EditText) main.findViewById(R.id.et_search)).setText("搜索");
        final SaleClueFragment clues = page(SaleClueFragment.class);
        final WaitForShowPriceFragment waiting = page(WaitForShowPriceFragment.class);
        final HasShownPriceFragment quoted = page(HasShownPriceFragment.class);
        // The clues list shows both orders, quoted or not; the waiting list only the unquoted one;
        // the quoted list only the quoted one.
        Backend.until(() -> names(clues).size() == 2 && names(waiting).equals(Arrays.asList("搜索甲"))
                && names(quoted).equals(Arrays.asList("搜索乙")));
        assertTrue(names(clues).contains("搜索甲") && names(clues).contains("搜索乙"));
    }
}
