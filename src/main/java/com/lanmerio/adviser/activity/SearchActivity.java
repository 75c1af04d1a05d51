/*
 * Runs one search screen for one of three content types: articles, activities or albums, chosen by
 * the integer "frompage" in the "initValues" bundle extra. Pressing Enter or tapping a history row
 * stores or reuses a keyword, resets to page one and posts a search through xUtils. The reply
 * comes back to the handler under the matching request code, and the per-type result method turns
 * it into Car rows for that type's adapter. Pull-down reloads page one and pull-up asks for the
 * next page while the last page was full. Tapping a row opens the web page or album screen and
 * closes the search.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.adapter.ActivityAdapter;
import com.lanmerio.adviser.adapter.AlbumAdapter;
import com.lanmerio.adviser.adapter.MarketAdapter;
import com.lanmerio.adviser.adapter.MineSearchHistoryAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.entitiy.Picture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {

    public static final String TAG = "SearchActivity";

    @ViewInject(R.id.tv_cancel)
    TextView tvCancel;
    @ViewInject(R.id.ll_history)
    LinearLayout llHistory;
    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.tv_clear_history)
    TextView tvClearHistory;
    @ViewInject(R.id.lv_history)
    ListView lvHistory;
    @ViewInject(R.id.lv_result)
    PullToRefreshListView lvResult;
    @ViewInject(R.id.ll_no_result)
    LinearLayout llNoResult;

    /**
     * Each request code serves as the callback code, the Message.what the handler switches on and
     * the case label in loadData; they must stay distinct from 104, which the handler uses to end
     * the refresh.
     */
    private static final int REQUEST_SEARCH_ARTICLE = 1; //搜索文章
    private static final int REQUEST_SEARCH_ACTIVITY = 2; //搜索活动
    private static final int REQUEST_SEARCH_ALBUM = 3; //搜索相册

    private MarketAdapter marketAdapter; //文章适配器
    private ActivityAdapter activityAdapter; //活动适配器
    private AlbumAdapter albumAdapter; //相册适配器
    private MineSearchHistoryAdapter searchHistoryAdapter; //搜索历史适配器
    /**
     * 0 selects articles, 1 activities and 2 albums in every switch below; it stays 0 when the
     * extra is missing, so article mode is the default.
     */
    private int fromPage; //页面标识
    private List<Car> articles; //文章列表
    private List<Car> activities; //活动列表
    private List<Car> albums; //相册列表
    /**
     * Each map holds the last raw reply for its type; the handler stores it here before calling
     * the matching result method, which reads it from the field.
     */
    private Map<String, Object> searchArticleResult; //搜索文章结果
    private Map<String, Object> searchActivityResult; //搜索活动结果
    private Map<String, Object> searchAlbumResult; //搜索相册结果
    private String keyword; //关键字
    /**
     * One-based; the result methods clear their list only when this is 1, so every later page is
     * appended to the rows already shown.
     */
    private int pageNo; //页码
    /**
     * True when the last reply held a full page of 20 rows; pull-up loads the next page only while
     * this is set.
     */
    private boolean isMore;
    private ListView listView; //列表视图
    /**
     * Mirrors the stored history for the current type so a tap on row n of the history list reads
     * histories[n]; it is refreshed on start and after each Enter search, and nulled when history
     * is cleared.
     */
    private String[] histories;

    /**
     * The lists are created here so each adapter gets a non-null list to show and the result
     * methods can clear and append to it.
     */
    public SearchActivity() {
        articles = new ArrayList<Car>();
        activities = new ArrayList<Car>();
        albums = new ArrayList<Car>();
        pageNo = 1;
        isMore = false;
    }

    /**
     * Created while the activity is built on the main thread, so every message, including replies
     * from the HTTP callback, is handled on the UI thread where the views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    // Sent by each result method and by pull-up when nothing is left, so the
                    // pull-to-refresh spinner stops whatever the reply held.
                    case 104:
                        //结束刷新
                        lvResult.onRefreshComplete();
                        break;
                    case REQUEST_SEARCH_ARTICLE:
                        // The reply object is cast without checks; a wrong type throws inside the
                        // try and is passed to ExceptionUtil instead of crashing the loop.
                        searchArticleResult = (Map<String, Object>) msg.obj;
                        if (searchArticleResult != null) {
                            LogUtil.i(TAG, searchArticleResult.toString());
                            handleSearchArticleResult();
                        }
                        break;
                    case REQUEST_SEARCH_ACTIVITY:
                        searchActivityResult = (Map<String, Object>) msg.obj;
                        if (searchActivityResult != null) {
                            LogUtil.i(TAG, searchActivityResult.toString());
                            handleSearchActivityResult();
                        }
                        break;
                    case REQUEST_SEARCH_ALBUM:
                        searchAlbumResult = (Map<String, Object>) msg.obj;
                        if (searchAlbumResult != null) {
                            LogUtil.i(TAG, searchAlbumResult.toString());
                            handleSearchAlbumResult();
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // The layout must be set first, because init, setData and addListeners all work on the
            // injected views.
            setContentView(R.layout.activity_search);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            // Only the "frompage" key inside the "initValues" bundle is read; a missing bundle or
            // key leaves fromPage at 0.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (null != bundle) {
                if (bundle.containsKey("frompage")) {
                    fromPage = bundle.getInt("frompage");
                }
            }
            // History is shown before any search, so the panel is filled as soon as the screen
            // opens.
            initSearchHistory();
            // Adapters go on the inner ListView returned by getRefreshableView, not on the
            // pull-to-refresh wrapper.
            listView = lvResult.getRefreshableView();
            // Only the adapter for the current type is created; for a fromPage outside 0 to 2 the
            // result list gets no adapter at all.
            switch (fromPage) {
                case 0:
                    marketAdapter = new MarketAdapter(context, articles);
                    listView.setAdapter(marketAdapter);
                    break;
                case 1:
                    activityAdapter = new ActivityAdapter(context, activities);
                    listView.setAdapter(activityAdapter);
                    break;
                case 2:
                    albumAdapter = new AlbumAdapter(context, albums);
                    listView.setAdapter(albumAdapter);
                    break;
            }
            // The keyboard is opened on the search box at once, so the user can type without
            // tapping it first.
            showSoftKeyBoard(etSearch);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 初始化搜索历史
     */
    private void initSearchHistory() {
        // The same three-way switch picks the stored history set for the current type; it stays
        // null for any other fromPage.
        Set<String> historySet = null;
        switch (fromPage) {
            case 0:
                historySet = biz.getArticleSearchHistory();
                break;
            case 1:
                historySet = biz.getActivitySearchHistory();
                break;
            case 2:
                historySet = biz.getAlbumSearchHistory();
                break;
        }
        // The adapter starts with an empty array, so the history list always has an adapter even
        // when no history is stored.
        searchHistoryAdapter = new MineSearchHistoryAdapter(context, new String[0]);
        if (null == historySet) {
            // A null set hides the whole history panel; an empty but non-null set still shows it,
            // with no rows.
            llHistory.setVisibility(View.GONE);
        } else {
            llHistory.setVisibility(View.VISIBLE);
            // The array is kept in histories because the item-click listener indexes it by row
            // position.
            histories = historySet.toArray(new String[0]);
            searchHistoryAdapter.updateData(histories);
        }
        lvHistory.setAdapter(searchHistoryAdapter);
    }

    @Override
    protected void addListeners() {
        try {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only a cleared search box acts here: both result views are hidden and the
                    // stored history for this type is read again so the panel shows the latest
                    // keywords.
                    if (StringUtils.isEmpty(etSearch.getText().toString())) {
                        llNoResult.setVisibility(View.GONE);
                        lvResult.setVisibility(View.GONE);
                        Set<String> mineSearchHistory = null;
                        switch (fromPage) {
                            case 0:
                                mineSearchHistory = biz.getArticleSearchHistory();
                                break;
                            case 1:
                                mineSearchHistory = biz.getActivitySearchHistory();
                                break;
                            case 2:
                                mineSearchHistory = biz.getAlbumSearchHistory();
                                break;
                        }
                        if (null != mineSearchHistory) {
                            llHistory.setVisibility(View.VISIBLE);
                            searchHistoryAdapter.updateData(mineSearchHistory.toArray(new String[0]));
                        }
                    }
                }
            });

            tvClearHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the local array and the stored history for the current type are
                    // cleared, then the panel is hidden.
                    histories = null;
                    switch (fromPage) {
                        case 0:
                            biz.setArticleSearchHistory(null);
                            break;
                        case 1:
                            biz.setActivitySearchHistory(null);
                            break;
                        case 2:
                            biz.setAlbumSearchHistory(null);
                            break;
                    }
                    llHistory.setVisibility(View.GONE);
                }
            });
            lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The keyword comes from the array by row position; the page is reset to 1 so
                    // the result method replaces the old rows instead of appending.
                    keyword = histories[position];
                    pageNo = 1;
                    if (StringUtils.isNotEmpty(keyword)) {
                        // The keyword is written back into the search box so the box matches the
                        // search being shown.
                        etSearch.setText(keyword);
                        llHistory.setVisibility(View.GONE);
                        switch (fromPage){
                            case 0:
                                loadData(REQUEST_SEARCH_ARTICLE);
                                break;
                            case 1:
                                loadData(REQUEST_SEARCH_ACTIVITY);
                                break;
                            case 2:
                                loadData(REQUEST_SEARCH_ALBUM);
                                break;
                        }
                    }
                }
            });
            lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row comes from parent.getAdapter(), so it is the same Car the
                    // result list shows for that position.
                    switch (fromPage) {
                        case 0:
                            Intent intent = new Intent(context, WebviewActivity.class);
                            // The list's own header row shifts positions, so the row is taken from
                            // the wrapping adapter.
                            intent.putExtra("PageTo", ((Car) parent.getAdapter().getItem(position)).getUrl());
                            intent.putExtra("title", getResources().getString(R.string.mine_market));
                            startActivity(intent);
                            break;
                        case 1:
                            Intent activityIntent = new Intent(context, WebviewActivity.class);
                            activityIntent.putExtra("PageTo", ((Car) parent.getAdapter().getItem(position)).getUrl());
                            activityIntent.putExtra("title", getResources().getString(R.string.activity));
                            startActivity(activityIntent);
                            break;
                        case 2:
                            Car album = (Car) parent.getAdapter().getItem(position);
                            Bundle bundle = new Bundle();
                            // The album's picture groups, the whole Car, its id and author id
                            // travel in one bundle to PictureManagerActivity2; the picture list is
                            // cast to Serializable for putSerializable.
                            bundle.putSerializable("photo", (Serializable) album.getPictures());
                            bundle.putSerializable("car", album);
                            bundle.putInt("pageTo", 1);
                            bundle.putString("albumId", album.getId());
                            bundle.putInt("authorId", album.getAuthor_id());
                            enterPage(PictureManagerActivity2.class, bundle);
                            break;
                    }
                    // The search screen closes after any result tap, so going back from the opened
                    // page skips it; for an unknown fromPage it only closes.
                    finish();
                }
            });
            lvResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down always reloads the first page, which makes the result method clear
                    // the list before adding the new rows.
                    pageNo = 1;
                    switch (fromPage) {
                        case 0:
                            loadData(REQUEST_SEARCH_ARTICLE);
                            break;
                        case 1:
                            loadData(REQUEST_SEARCH_ACTIVITY);
                            break;
                        case 2:
                            loadData(REQUEST_SEARCH_ALBUM);
                            break;
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // With isMore set, the page number goes up before the request; for example,
                    // after a full page 1 of 20 rows the next pull-up asks for page 2.
                    if (isMore) {
                        pageNo++;
                        switch (fromPage) {
                            case 0:
                                loadData(REQUEST_SEARCH_ARTICLE);
                                break;
                            case 1:
                                loadData(REQUEST_SEARCH_ACTIVITY);
                                break;
                            case 2:
                                loadData(REQUEST_SEARCH_ALBUM);
                                break;
                        }
                    } else {
                        ToastUtils.show(context, R.string.no_more);
                        // Nothing is requested in this branch, so the refresh must be ended here,
                        // or the spinner keeps running.
                        handler.sendEmptyMessage(104);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 查询数据
     *
     * @param what 查询类型
     */
    private void loadData(int what) {
        // Posts the search for one type with the current pageNo and keyword; the reply goes
        // through MyHttpRequestCallBack to the handler under the same code, so the result method
        // it calls depends on that code.
        RequestParams requestParams;
        try {
            switch (what) {
                case REQUEST_SEARCH_ARTICLE:
                    requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_SEARCH_ARTICLE_URL, biz, context);
                    requestParams.addBodyParameter("page", "" + pageNo);
                    // The page size of 20 must match the 20 that the result methods compare
                    // against to set isMore.
                    requestParams.addBodyParameter("limit", "20");
                    requestParams.addBodyParameter("keyword", keyword);
                    // The handler and request code passed here are how the reply finds its way
                    // back to the right case in handleMessage.
                    x.http().post(requestParams, new MyHttpRequestCallBack(handler, REQUEST_SEARCH_ARTICLE));
                    // Only the article search logs the full request URL.
                    LogUtil.i(TAG, Utils.getRequestUrl(requestParams, RequestConstant.REQUEST_SEARCH_ARTICLE_URL));
                    break;
                case REQUEST_SEARCH_ACTIVITY:
                    requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_SEARCH_ACTIVITY_URL, biz, context);
                    requestParams.addBodyParameter("page", "" + pageNo);
                    requestParams.addBodyParameter("limit", "20");
                    requestParams.addBodyParameter("keyword", keyword);
                    x.http().post(requestParams, new MyHttpRequestCallBack(handler, REQUEST_SEARCH_ACTIVITY));
                    break;
                case REQUEST_SEARCH_ALBUM:
                    requestParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_SEARCH_ALBUM_URL, biz, context);
                    requestParams.addBodyParameter("page", "" + pageNo);
                    requestParams.addBodyParameter("limit", "20");
                    requestParams.addBodyParameter("keyword", keyword);
                    x.http().post(requestParams, new MyHttpRequestCallBack(handler, REQUEST_SEARCH_ALBUM));
                    break;
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理搜索文章结果
     */
    private void handleSearchArticleResult() {
        try {
            // The refresh is ended before the reply is checked, so a failed reply also stops the
            // spinner.
            handler.sendEmptyMessage(104);
            if (null != searchArticleResult) {
                // Only errno 1 is handled as a success; any other value shows the server's message
                // as a toast and leaves the current rows as they are.
                int errno = StringUtils.toInt(searchArticleResult.get("errno"));
                String message = StringUtils.toString(searchArticleResult.get("message"));
                if (errno == 1) {
                    // Page 1 starts a fresh result set; on later pages the new rows are appended
                    // to the existing list.
                    if (pageNo == 1 && articles != null) {
                        articles.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) searchArticleResult.get("data");
                    //判断是否还有更多数据加载
                    if (list.size() < 20) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    if (null != list && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> infoMap = list.get(i);
                            Car car = new Car();
                            // The id goes through StringUtils.toLong before being concatenated
                            // into a string, so the Car keeps it in numeric form as text.
                            car.setId("" + StringUtils.toLong(infoMap.get("id")));
                            car.setThumb(StringUtils.toString(infoMap.get("thumb")));
                            car.setTitle(StringUtils.toString(infoMap.get("title")));
                            car.setUrl(StringUtils.toString(infoMap.get("url")));
                            articles.add(car);
                        }
                        // An empty reply hides the list and shows the no-result view whatever the
                        // page number, since it checks only this reply's size.
                        llNoResult.setVisibility(View.GONE);
                        lvResult.setVisibility(View.VISIBLE);
                        // The adapter receives the whole accumulated list, not just the new page.
                        marketAdapter.updateData(articles);
                    } else {
                        lvResult.setVisibility(View.GONE);
                        llNoResult.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The message was read before errno was checked, so it is ready for the
                    // failure toast.
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理搜索活动结果
     */
    private void handleSearchActivityResult() {
        try {
            handler.sendEmptyMessage(104);
            if (null != searchActivityResult) {
                int errno = StringUtils.toInt(searchActivityResult.get("errno"));
                String message = StringUtils.toString(searchActivityResult.get("message"));
                if (errno == 1) {
                    if (pageNo == 1 && activities != null) {
                        activities.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) searchActivityResult.get("data");
                    //判断是否还有更多数据加载
                    if (list.size() < 20) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    if (null != list && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> infoMap = list.get(i);
                            Car activity = new Car();
                            // Activity rows also keep start time, end time and author, which the
                            // article rows do not set.
                            activity.setEnd_time(StringUtils.toString(infoMap.get("end_time")));
                            activity.setId(StringUtils.toString(infoMap.get("id")));
                            activity.setStart_time(StringUtils.toString(infoMap.get("start_time")));
                            activity.setThumb(StringUtils.toString(infoMap.get("thumb")));
                            activity.setTitle(StringUtils.toString(infoMap.get("title")));
                            activity.setUrl(StringUtils.toString(infoMap.get("url")));
                            activity.setAuthor(StringUtils.toString(infoMap.get("author")));
                            activities.add(activity);
                        }
                        // The adapter is updated before the views are shown, the reverse of the
                        // article method; both leave the same state.
                        activityAdapter.updateData(activities);
                        lvResult.setVisibility(View.VISIBLE);
                        llNoResult.setVisibility(View.GONE);
                    } else {
                        lvResult.setVisibility(View.GONE);
                        llNoResult.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理搜索相册结果
     */
    private void handleSearchAlbumResult() {
        try {
            handler.sendEmptyMessage(104);
            if (null != searchAlbumResult) {
                int errno = StringUtils.toInt(searchAlbumResult.get("errno"));
                String message = StringUtils.toString(searchAlbumResult.get("message"));
                if (errno == 1) {
                    if (pageNo == 1 && albums != null) {
                        albums.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) searchAlbumResult.get("data");
                    //判断是否还有更多数据加载
                    if (list.size() < 20) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    // Album rows are mapped by fastjson instead of field by field, so any key in
                    // the reply that matches a Car property is filled.
                    for (Map<String, Object> item : list) {
                        // Each item map is serialized back to JSON and parsed as a Car, which
                        // turns the generic map into the typed bean.
                        Car album = JSON.parseObject(JSON.toJSONString(item), Car.class);
                        // The "photo_list" value is parsed the same way into Picture groups and
                        // stored as the album's pictures.
                        album.setPictures(JSON.parseArray(JSON.toJSONString(item.get("photo_list")), Picture.class));
                        for (Picture group : album.getPictures()) {
                            // Each group's picture count is added to the album's total; for
                            // example, groups holding 3 and 5 pictures add 8.
                            album.setPictureCount(album.getPictureCount() + group.getPics().size());
                        }
                        albums.add(album);
                    }
                    albumAdapter.updateData(albums);
                    // Visibility here follows the whole accumulated album list, so an empty later
                    // page keeps the earlier rows on screen.
                    lvResult.setVisibility(albums.size() > 0 ? View.VISIBLE : View.GONE);
                    llNoResult.setVisibility(albums.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down half of an Enter press starts a search; the up event and every other key
        // go on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the search so the results are not covered.
            if (imm.isActive()) {
                //隐藏软键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            // The keyword is taken from the box at the moment of the press and the page is reset,
            // so Enter always starts again from page 1.
            keyword = etSearch.getText().toString();
            pageNo = 1;
            if (StringUtils.isNotEmpty(keyword)) {
                Set<String> mineSearchHistory;
                switch (fromPage) {
                    case 0:
                        mineSearchHistory = biz.getArticleSearchHistory();
                        // A type with no stored history gets a new HashSet, so the keyword can be
                        // added; the set also drops a repeated keyword.
                        if (null == mineSearchHistory){
                            mineSearchHistory = new HashSet<>();
                        }
                        mineSearchHistory.add(keyword);
                        biz.setArticleSearchHistory(mineSearchHistory);
                        // The array is read back from storage after saving, so later history taps
                        // index the same entries the stored set holds.
                        histories = biz.getArticleSearchHistory().toArray(new String[0]);
                        loadData(REQUEST_SEARCH_ARTICLE);
                        break;
                    case 1:
                        mineSearchHistory = biz.getActivitySearchHistory();
                        if (null == mineSearchHistory){
                            mineSearchHistory = new HashSet<>();
                        }
                        mineSearchHistory.add(keyword);
                        biz.setActivitySearchHistory(mineSearchHistory);
                        histories = biz.getActivitySearchHistory().toArray(new String[0]);
                        loadData(REQUEST_SEARCH_ACTIVITY);
                        break;
                    case 2:
                        mineSearchHistory = biz.getAlbumSearchHistory();
                        if (null == mineSearchHistory){
                            mineSearchHistory = new HashSet<>();
                        }
                        mineSearchHistory.add(keyword);
                        biz.setAlbumSearchHistory(mineSearchHistory);
                        histories = biz.getAlbumSearchHistory().toArray(new String[0]);
                        loadData(REQUEST_SEARCH_ALBUM);
                        break;
                }
                // The history panel is hidden only when a search was actually sent.
                llHistory.setVisibility(View.GONE);
            }
            // The Enter press is consumed even when the box is empty, so it never reaches the
            // views below.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // The custom exit animation runs for every way the screen closes, because cancel and
        // result taps both call finish.
        overridePendingTransition(0, R.anim.exit_search_anim);
    }
}
