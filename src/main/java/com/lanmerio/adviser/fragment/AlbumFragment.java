/*
 * Shows a paged, pull-to-refresh list of car albums that can be filtered by car, type and sort
 * order, and lets the user open, publish or swipe-delete an album. Each filter button starts a
 * picker for a result, and onActivityResult stores the chosen Car in car, type or sort before
 * reloading page 1. loadData builds the list request from pageNo, those filters, an optional
 * keyword from a market fragment, and titleFlag. The callback is given handler, whose
 * FLAG_REQUEST_ALBUM_LIST branch stores the reply map and lets handleAlbumListResult rebuild or
 * extend cars. The swipe menu removes a row locally, then posts the delete request.
 */
package com.lanmerio.adviser.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.activity.PictureManagerActivity2;
import com.lanmerio.adviser.activity.PublishAlbumActivity;
import com.lanmerio.adviser.activity.SelectSortActivity;
import com.lanmerio.adviser.adapter.AlbumAdapter;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.common.widget.ListViewEmptyUtils;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.entitiy.Picture;
import com.lanmerio.adviser.pubArticle.pubArticleAct;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AlbumFragment extends BaseFragment {

    public static final String TAG = "AlbumFragment";
    /**
     * Compared in onActivityResult only after the three RESULT_OK picker branches fail to match;
     * with the viewer's request code it then shows the delete-success dialog and switches to
     * list mode 1.
     */
    private static final int FRAGMENT_RESULT_OK = 0;
    /**
     * This value is both the loadData flag for the list request and the message code that handler
     * matches for its reply.
     */
    private static final int FLAG_REQUEST_ALBUM_LIST = 1;
    private static final int FLAG_SEARCH_ALBUM_LIST = 5;
    /**
     * SELECT_CAR, SELECT_TYPE and SELECT_SORT are the request codes for the three filter pickers,
     * matched again in onActivityResult.
     */
    private static final int SELECT_CAR = 2;
    private static final int SELECT_SORT = 4;
    private static final int SELECT_TYPE = 3;
    /**
     * This request code comes from the empty-list view, and no onActivityResult branch matches it,
     * so on return only the common page-1 reload runs.
     */
    private static final int PUBLISH_ALBUM = 8;
    private static final int ENTER_PHOTO_PAGE = 4;
    /**
     * This loadData flag posts the delete request for deleteAlbum, and it is also the code handed
     * to the callback for that reply.
     */
    private static final int DELETE_ITEM = 6;
    /**
     * This request code belongs to the album viewer opened on item click.
     */
    private static final int REQUESTCODE = 7;

    @Bind(R.id.btn_publish)
    ImageButton btnPublish;
    @Bind(R.id.rb_car_type)
    RadioButton rbCarType;
    @Bind(R.id.rb_type)
    RadioButton rbType;
    @Bind(R.id.rb_sort)
    RadioButton rbSort;
    @Bind(R.id.rg_filter)
    RadioGroup rgFilter;
    @Bind(R.id.lv_car)
    PullToRefreshSwipeListView lvCar;

    private boolean isUpdate = false;
    /**
     * This is true when the last reply filled a whole page. Pull-up asks for the next page only
     * while it is true.
     */
    private boolean isMore = false;
    private SwipeMenuListView listView;
    private List<Car> cars;
    private AlbumAdapter adapter;
    /**
     * The 1-based page is sent as "page". A value of 1 also makes handleAlbumListResult clear cars
     * before adding to it.
     */
    private int pageNo;
    /**
     * handler sets this to the latest reply map, because handleAlbumListResult reads it from here
     * rather than taking a parameter.
     */
    private Map<String, Object> albumListResult;
    private String keyword;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * This holds the row taken out by the swipe menu, and its id is what the DELETE_ITEM request
     * sends.
     */
    private Car deleteAlbum;
    /**
     * These are the current type, sort and car filters. Each starts as a new Car and is replaced
     * by the matching picker's result; their ids or field name go into the list request.
     */
    private Car type = new Car();
    private Car sort = new Car();
    private Car car = new Car();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and setup share one try, so any exception goes to ExceptionUtil and the view
        // is still bound and returned.
        try {
            thisView = inflater.inflate(R.layout.fragment_album, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        ButterKnife.bind(this, thisView);
        return thisView;
    }

    @Override
    protected void setData() {
        // cars is the list that handleAlbumListResult later clears and fills, and it is passed
        // back to the adapter through updateData.
        cars = new ArrayList<>();
        adapter = new AlbumAdapter(context, cars);
        listView = lvCar.getRefreshableView();
        View bottomView = View.inflate(context, R.layout.view_bottom, null);
        View v = bottomView.findViewById(R.id.v);
        v.setBackgroundColor(getResources().getColor(R.color.color_light_white));
        // The footer is added as not selectable, so tapping it gives no item click. It is added
        // before setAdapter, which older list views require for footers.
        listView.addFooterView(bottomView, null, false);
        listView.setAdapter(adapter);
        pageNo = 1;
        lvCar.setRefreshing(false);
        rbCarType.setText(getResources().getString(R.string.mine_car_type));
        listViewEmptyUtils = new ListViewEmptyUtils(context, lvCar);
        initSwipeDelete();
        // The handler answers MSG_PULL_HANDLE with onRefreshComplete, so the list shows no refresh
        // indicator until loadData's request goes out.
        handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
        loadData(FLAG_REQUEST_ALBUM_LIST);
    }

    @Override
    protected void addListeners() {
        rbCarType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The car choice goes through pubArticleAct, and the two extras tell it which page
                // to show and which page asked. The choice comes back under SELECT_CAR.
                Intent intent = new Intent(context,pubArticleAct.class);
                intent.putExtra("PageTo","SelectCarFragment");
                intent.putExtra("PageFrom","PublishAlbumActivity");
                AlbumFragment.this.startActivityForResult(intent,SELECT_CAR);
                getActivity().overridePendingTransition(R.anim.enter_anim,0);
            }
        });

        rbType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectSortActivity.class);
                // The current type Car is passed to the picker under "mine_type"; the sort button
                // below passes sort under "mine_sort" in the same way.
                intent.putExtra("mine_type", type);
                intent.putExtra("frompage", 2);
                AlbumFragment.this.startActivityForResult(intent, SELECT_TYPE);
                getActivity().overridePendingTransition(R.anim.enter_anim, 0);
            }
        });

        rbSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectSortActivity.class);
                intent.putExtra("mine_sort", sort);
                intent.putExtra("frompage", 2);
                AlbumFragment.this.startActivityForResult(intent, SELECT_SORT);
                getActivity().overridePendingTransition(R.anim.enter_anim, 0);
            }
        });

        lvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from parent.getAdapter() rather than from cars, so position
                // counts header and footer views the same way the click does.
                Car car = (Car) parent.getAdapter().getItem(position);
                List<Picture> photo_list = car.getPictures();
                Bundle bundle = new Bundle();
                // The picture list and the Car go in as Serializable, together with the ids.
                // REQUESTCODE routes the viewer's result back to onActivityResult.
                bundle.putSerializable("photo", (Serializable) photo_list);
                bundle.putSerializable("car", car);
                bundle.putInt("pageTo", 1);
                bundle.putString("albumId", car.getId());
                bundle.putInt("authorId", car.getAuthor_id());
                enterPageForResult(PictureManagerActivity2.class,bundle,REQUESTCODE);
            }
        });

        lvCar.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                isUpdate = false;
                // Resetting to page 1 makes the reply replace cars instead of being appended to
                // it.
                pageNo = 1;
                loadData(FLAG_REQUEST_ALBUM_LIST);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // When isMore is false no request is sent, and the MSG_PULL_HANDLE message still
                // clears the pull-up indicator.
                if (isMore) {
                    pageNo++;
                    loadData(FLAG_REQUEST_ALBUM_LIST);
                } else {
                    ToastUtils.show(context, R.string.no_more);
                    handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
                }
            }
        });
        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPage(PublishAlbumActivity.class);
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The row leaves the list and the adapter before the server is asked. deleteAlbum
                // keeps it so that loadData can send its id.
                deleteAlbum = cars.remove(position);
                adapter.updateData(cars);
                loadData(DELETE_ITEM);
            }
        });

        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {
                // only the author of an album may keep the delete menu open
                int author_id = cars.get(position).getAuthor_id();
                // The uid is parsed as an int for the comparison, so a uid that is not a number
                // throws NumberFormatException inside this listener.
                if (author_id != Integer.parseInt(biz.getUid())) {
                    listView.closeMenu(position);
                }
            }
        });
        listViewEmptyUtils.setOnClickListener(new ListViewEmptyUtils.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After publishing from the empty view, onActivityResult reloads page 1.
                Intent intent = new Intent(getActivity(), PublishAlbumActivity.class);
                startActivityForResult(intent, PUBLISH_ALBUM);
            }
        });
    }


    /**
     * Builds and sends one request chosen by flag, and does nothing for any other flag. The list
     * request reads pageNo, car, type, sort and titleFlag as they are at the moment of the call.
     */
    private void loadData(int flag) {
        switch (flag) {
            case FLAG_REQUEST_ALBUM_LIST: {
                try {
                    RequestParams params = RequestUtils.getRequestParams(
                            RequestConstant.REQUEST_ALBUM_LIST_URL, biz, context);
                    // page and limit pick the block of rows. For example, pageNo 3 asks for the
                    // third block of PAGE_ROWS rows.
                    params.addQueryStringParameter("page", String.valueOf(pageNo));
                    params.addQueryStringParameter("limit", String.valueOf(RequestConstant.PAGE_ROWS));
                    params.addQueryStringParameter("car_id", car.getId());
                    params.addQueryStringParameter("type",type.getId());
                    // The sort Car's field name is sent as a query key with value "1". If no field
                    // has been chosen, no sort key is added.
                    if(StringUtils.isNotEmpty(sort.getField())){
                        params.addQueryStringParameter(sort.getField(), "1");
                    }
                    LogUtil.i(TAG,"getActivity是否为空" + (getActivity() != null ? false:true));
                    // The keyword is added when a MarketFragment3 is attached to the host activity
                    // under that tag, or when this page sits in a MarketFragment2.
                    if(getActivity().getSupportFragmentManager().findFragmentByTag("MarketFragment3") != null){
                        params.addQueryStringParameter("keyword",((MarketFragment3)getActivity().getSupportFragmentManager().findFragmentByTag("MarketFragment3")).getKeyWord());
                    } else if (getParentFragment() instanceof MarketFragment2) {
                        params.addQueryStringParameter("keyword", ((MarketFragment2) getParentFragment()).getKeyWord());
                    }
                    if (StringUtils.isNotEmpty(sort.getField())) {
                        params.addQueryStringParameter(sort.getField(), "1");
                    }
                    // titleFlag 1 adds author_id from the user's uid and 2 adds dealer_id. Any
                    // other value adds neither.
                    switch (titleFlag) {
                        case 1:
                            params.addQueryStringParameter("author_id", biz.getUid());
                            break;
                        case 2:
                            params.addQueryStringParameter("dealer_id", biz.getDealerId());
                            break;
                    }
                    // The GET runs asynchronously, so this method returns before the reply arrives
                    // through handler.
                    x.http().get(params, new MyHttpRequestCallBack(handler,
                            FLAG_REQUEST_ALBUM_LIST));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }
            break;
            case DELETE_ITEM: {
                try {
                    RequestParams params = RequestUtils.getRequestParams(
                            RequestConstant.REQUEST_DELETE_ALBUM_URL, biz, context);
                    // The id of the row already removed in the swipe listener is sent as a body
                    // parameter.
                    params.addBodyParameter("id", deleteAlbum.getId());
                    x.http().post(params, new MyHttpRequestCallBack(handler,
                            DELETE_ITEM));
                    LogUtil.i(TAG, Utils.getRequestUrl(params, RequestConstant.REQUEST_DELETE_ALBUM_URL));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }
            break;

        }
    }

    private void initSwipeDelete() {
        // The list view calls create for each menu it builds, so every row gets one red delete
        // item sized through AutoUtils percentage scaling.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                deleteItem.setBackground(R.color.color_light_red);
                deleteItem.setWidth(AutoUtils.getPercentWidthSize(126));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(AutoUtils.getPercentHeightSize(10));
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
    }

    private void handleAlbumListResult() {
        // The refresh indicator is cleared first on every pass, whether the reply reports success,
        // failure or has no map.
        try {
            handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
            if (albumListResult != null) {
                int errno = StringUtils.toInt(albumListResult.get("errno"));
                String message = StringUtils.toString(albumListResult
                        .get("message"));
                // errno 1 means success; any other value shows the reply's message as a toast and
                // leaves cars unchanged.
                if (errno == 1) {
                    // Page 1 replaces the list and later pages are appended. For example, pulling
                    // down after loading three pages clears all of them before the new first page
                    // is added.
                    if (pageNo == 1 && cars != null) {
                        cars.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) albumListResult
                            .get("data");
                    // A page with exactly PAGE_ROWS items sets isMore, so the next pull-up
                    // requests pageNo + 1. A shorter page, or a null data list, stops paging.
                    if (list == null || list.size() < RequestConstant.PAGE_ROWS) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> item = list.get(i);
                            Car car = new Car();
                            car.setCar_name(StringUtils.toString(item.get("car_name")));
                            car.setCtime(StringUtils.toInt(item.get("ctime")));
                            car.setHits(StringUtils.toInt(item.get("hits")));
                            // The id is read as a long and stored as its decimal string.
                            car.setId(StringUtils.toLong(item.get("id"))+"");
                            car.setIs_include(StringUtils.toInt(item.get("is_include")));
                            car.setThumb(StringUtils.toString(item.get("thumb")));
                            car.setAuthor_id(StringUtils.toInt(item.get("author_id")));
                            List<Map<String,Object>> photo_list = ((List<Map<String,Object>>)item.get("photo_list"));
                            List<Picture> pictures = new ArrayList<>();
                            int picturesCount = 0;
                            if(photo_list != null && photo_list.size() > 0){
                                for(int j = 0; j <  photo_list.size(); j++ ){
                                    Map<String,Object> map = photo_list.get(j);
                                    Picture picture = new Picture();
                                    picture.setName(StringUtils.toString(map.get("name")));
                                    picture.setPics(((List<String>)map.get("pics")));
                                    picture.setType(StringUtils.toInt(map.get("type")));
                                    pictures.add(picture);
                                    // picturesCount adds up the pics of every group, so groups
                                    // with 3 and 5 pics give a count of 8.
                                    picturesCount += picture.getPics().size();
                                }
                            }
                            car.setPictureCount(picturesCount);
                            // Pictures are set only when at least one group came back; otherwise
                            // the Car keeps its own default.
                            if(pictures.size() > 0) {
                                car.setPictures(pictures);
                            }
                            cars.add(car);
                        }
                        // The adapter is refreshed only when data was present, so an empty page 1
                        // clears cars without calling updateData.
                        adapter.updateData(cars);
                    }
                    // Whenever the list is empty after a successful reply, the empty view shows
                    // the no-list text and icon.
                    if(cars.size() == 0){
                        listViewEmptyUtils.setEmptyTextAndImage(R.string.no_market_list,R.mipmap.icon_no_ask_price);
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
                // The three picker branches read data only for RESULT_OK, so a cancelled picker
                // keeps the old filter.
                if(requestCode == SELECT_CAR && resultCode == getActivity().RESULT_OK){
                    car = (Car) data.getSerializableExtra("car");
                } else if (requestCode == SELECT_SORT
                        && resultCode == getActivity().RESULT_OK) {
                    sort = (Car) data.getSerializableExtra("sort");
                } else if (requestCode == SELECT_TYPE
                        && resultCode == getActivity().RESULT_OK) {
                    type = (Car) data.getSerializableExtra("type");
                } else if(requestCode == REQUESTCODE && resultCode == FRAGMENT_RESULT_OK){
                    showSuccessDialog("删除成功");
                    updateList(1);
                }
                // Every return, including a cancelled one, reloads the list from page 1.
                pageNo = 1;
                loadData(FLAG_REQUEST_ALBUM_LIST);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * A handler created with the fragment's thread looper. FLAG_REQUEST_ALBUM_LIST carries the
     * reply map in msg.obj, MSG_PULL_HANDLE ends the pull-to-refresh indicator, and every other
     * code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_ALBUM_LIST: {
                        // A null reply is stored too, but it is not processed, so the refresh
                        // indicator keeps running for that reply.
                        albumListResult = (Map<String, Object>) msg.obj;
                        if (albumListResult != null) {
                            LogUtil.i(TAG, albumListResult.toString());
                            handleAlbumListResult();
                        }
                    }
                    break;
                    case RequestConstant.MSG_PULL_HANDLE: {
                        lvCar.onRefreshComplete();
                    }
                    break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

    };

    public void updateListView(int roleFlag) {
    }

    /**
     * This sets the owner filter used by loadData: 1, the starting value, adds author_id, and 2
     * adds dealer_id.
     */
    private int titleFlag = 1;

    /**
     * Switches the owner filter, goes back to page 1 and reloads the list right away.
     * onActivityResult calls it after the viewer reports a deletion.
     */
    public void updateList(int flag){
        titleFlag = flag;
        pageNo = 1;
        LogUtil.i(TAG, "titleFlag = " + titleFlag);
        loadData(FLAG_REQUEST_ALBUM_LIST);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages, such as a late list reply or a refresh-complete post, so that
        // none of them touches lvCar after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
