/*
 * Shows a paged, filterable list of activity reports fetched over HTTP, with pull-to-refresh
 * paging, swipe-to-delete and pickers for series, type and sort. Filter state lives in series,
 * type, sort and titleFlag. Every reload goes through loadData, which builds the query from those
 * fields and the current pageNo. Replies arrive as handler messages and are parsed by
 * handleActivityListResult into Car objects in cars, which adapter displays. Picker and detail
 * screens report back through onActivityResult, which updates a filter and restarts from page 1.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.activity.PublishActivityActivity;
import com.lanmerio.adviser.activity.SelectSortActivity;
import com.lanmerio.adviser.adapter.ActivityAdapter;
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
import com.lanmerio.adviser.pubArticle.bean.Series;
import com.lanmerio.adviser.pubArticle.pubArticleAct;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 活动报道
 *
 */
public class ActivityFragment extends BaseFragment {

    /**
     * DELETE_ITEM is a loadData flag for the delete request; ENTER_DETAIL is the request code for
     * the detail page.
     */
    private static final int DELETE_ITEM = 5;
    private static final int ENTER_DETAIL = 6;
    public static final String TAG = "ActivityFragment";

    /**
     * Serves both as a loadData flag and as the message what value that the list request's
     * callback is built with.
     */
    private static final int FLAG_REQUEST_ACTIVITY_LIST = 1;
    private static final int ENTER_ACTIVITY_PAGE = 3;
    private static final int SELECT_CAR = 2;
    private static final int SELECT_SORT = 4;
    private static final int SELECT_TYPE = 3;
    private static final int FRAGMENT_RESULT_OK = 0;


    @Bind(R.id.lv_car)
    PullToRefreshSwipeListView lv_car;
    private ActivityAdapter adapter;
    private List<Car> cars;
    /**
     * One-based page index. Pull-down, filter results and updateList reset it to 1; pull-up
     * increments it only while isMore is true.
     */
    private int pageNo;
    private boolean isUpdate = false;
    /**
     * Set by handleActivityListResult to true only when the last reply held a full page of
     * PAGE_ROWS rows.
     */
    private boolean isMore = false;
    /**
     * Latest parsed list reply. handleMessage stores it before handleActivityListResult reads it.
     */
    private Map<String, Object> activityListResult;
    private ListViewEmptyUtils listViewEmptyUtils;
    private SwipeMenuListView listView;
    @Bind(R.id.btn_publish)
    ImageButton btn_publish;

    @Bind(R.id.rb_car_type)
    RadioButton rbCarType;
    @Bind(R.id.rb_type)
    RadioButton rbType;
    @Bind(R.id.rb_sort)
    RadioButton rbSort;
    @Bind(R.id.rg_filter)
    RadioGroup rgFilter;

    /**
     * Row most recently removed by the swipe menu. The DELETE_ITEM branch of loadData sends its
     * id.
     */
    private Car deleteActivity;

    /**
     * Receives request replies from MyHttpRequestCallBack, tagged with the flag the callback was
     * built with.
     */
    private Handler handler = new Handler() {
    	
    	@Override
    	public void handleMessage(Message msg) {
    		try {
                
    			switch (msg.what) {
				case FLAG_REQUEST_ACTIVITY_LIST:
					// A null reply skips parsing, but the break still reaches onRefreshComplete
					// below.
					activityListResult = (Map<String,Object>)msg.obj;
					if(activityListResult != null){
						LogUtil.i(TAG , activityListResult.toString());
						handleActivityListResult();
					}
					break;

				// Does nothing by itself; falling through to onRefreshComplete is how other
				// methods stop the refresh indicator.
				case RequestConstant.MSG_PULL_HANDLE:
					
					break;

				// Any other what value returns here and skips onRefreshComplete.
				default:
					return;
				}
    			lv_car.onRefreshComplete();
    			
    		} catch (Exception e) {
    			ExceptionUtil.handle(e);
    		}
    	}
    };
    /**
     * Current type and sort choices. Fresh Car objects until a picker returns one; their id and
     * field values feed the query.
     */
    private Car type = new Car();
    private Car sort = new Car();
    private Series series=new Series();
    /**
     * Selects the owner filter in loadData: 1 filters by author, 2 by dealer.
     */
    private int titleFlag = 1;


    /**
     * The order matters: addListeners uses listView and listViewEmptyUtils, which setData creates.
     * If a step throws, thisView is returned as it stands.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_activity, container, false);
            init();
            setData();
            addListeners();
            return thisView;
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    protected void setData() {
        try {
            // The adapter is built over the same cars list that handleActivityListResult later
            // clears and fills.
            cars = new ArrayList<>();
            adapter = new ActivityAdapter(context, cars);
            listView = lv_car.getRefreshableView();
            View v = View.inflate(context, R.layout.view_bottom, null);
            final View bottomView = v.findViewById(R.id.v);
            bottomView.setBackgroundColor(getResources().getColor(R.color.color_light_white));
            // The footer is added as non-selectable so taps on it are ignored, and it is added
            // before setAdapter.
            listView.addFooterView(v, null, false);
            listView.setAdapter(adapter);
            pageNo = 1;
            lv_car.setRefreshing(false);
            listViewEmptyUtils = new ListViewEmptyUtils(context, lv_car);
            initSwipeDelete();
            // Queues MSG_PULL_HANDLE so the handler calls onRefreshComplete, clearing the
            // refreshing state set above.
            handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
            // Starts the first load with pageNo 1.
            loadData(FLAG_REQUEST_ACTIVITY_LIST);


        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    
    @Override
    protected void addListeners() {
        try {
            rbCarType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the series picker under SELECT_CAR; onActivityResult reads the chosen
                    // series from its result.
                    Intent intent = new Intent(context, pubArticleAct.class);
                    intent.putExtra("PageTo", "SelectCarFragment");
                    intent.putExtra("PageFrom", "MartketFragment");
                    startActivityForResult(intent, SELECT_CAR);
                    getActivity().overridePendingTransition(R.anim.enter_anim, 0);
                }
            });
            rbType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SelectSortActivity.class);
                    // Passes the current type selection along; the new choice returns under
                    // SELECT_TYPE.
                    intent.putExtra("mine_type", type);
                    intent.putExtra("frompage", 1);
                    startActivityForResult(intent, SELECT_TYPE);
                    getActivity().overridePendingTransition(R.anim.enter_anim, 0);

                }
            });

            rbSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SelectSortActivity.class);
                    // Same picker as the type button, given the current sort and returning under
                    // SELECT_SORT.
                    intent.putExtra("mine_sort", sort);
                    intent.putExtra("frompage", 1);
                    startActivityForResult(intent, SELECT_SORT);
                    getActivity().overridePendingTransition(R.anim.enter_anim, 0);
                }
            });

            lv_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reading through parent.getAdapter() keeps position aligned with any header
                    // or footer rows the list wraps around the items.
                    Car car = (Car) parent.getAdapter().getItem(position);
                    if (car.getUrl() != null) {
                        Intent intent = new Intent(context,
                                WebviewActivity.class);
                        intent.putExtra("PageTo", car.getUrl());
                        intent.putExtra("PageFrom", "ActivityFragment");
                        intent.putExtra("title", "活动报道");
                        intent.putExtra("car", car);
                        // The detail page's result code decides in onActivityResult whether a
                        // deletion dialog and reload follow.
                        startActivityForResult(intent, ENTER_DETAIL);
                    } else {
                        ToastUtils.show(context, getResources().getString(R.string.url404));
                    }

                }
            });

            lv_car.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                    // Keeps the old rows on screen until the reply arrives;
                    // handleActivityListResult clears them when it sees page 1.
                    isUpdate = false;
                    pageNo = 1;
                    loadData(FLAG_REQUEST_ACTIVITY_LIST);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                    // Fetches the next page only after a full page. Otherwise it shows a toast and
                    // sends MSG_PULL_HANDLE to end the pull-up indicator.
                    if (isMore) {
                        pageNo++;
                        loadData(FLAG_REQUEST_ACTIVITY_LIST);
                    } else {
                        ToastUtils.show(context, R.string.no_more);
                        handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
                    }
                }
            });

            btn_publish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterPage(PublishActivityActivity.class);
                }
            });

            //侧滑删除
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The row is removed locally and the adapter refreshed before the delete
                    // request is sent. deleteActivity keeps the removed Car so loadData can read
                    // its id.
                    deleteActivity = cars.remove(position);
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
                    // position indexes cars directly. When the row's author_id differs from the
                    // logged-in uid, the menu is closed again.
                    Car carItem = cars.get(position);
                    int author_id = carItem.getAuthor_id();
                    if (author_id != Integer.parseInt(biz.getUid()))
                        listView.closeMenu(position);//只能删除自己发布的活动报道
                }
            });

            listViewEmptyUtils.setOnClickListener(new ListViewEmptyUtils.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the empty-state view opens the publish page.
                    Intent intent = new Intent(getActivity(), PublishActivityActivity.class);
                    getActivity().startActivityForResult(intent, SELECT_TYPE);
                }
            });

        } catch (Exception e){
            ExceptionUtil.handle(e);
        }

    }

    
    /**
     * Builds and sends one request per flag. Unknown flags do nothing, and exceptions go to
     * ExceptionUtil.
     */
    private void loadData(int flag) {
        try {
            switch (flag) {
                case FLAG_REQUEST_ACTIVITY_LIST:
                    RequestParams params = RequestUtils.getRequestParams(
                            RequestConstant.REQUEST_ACTIVITY_LIST_URL, biz, context);
                    // page takes the one-based pageNo, and limit takes the page size that
                    // handleActivityListResult compares against for isMore.
                    params.addQueryStringParameter("page", String.valueOf(pageNo));
                    params.addQueryStringParameter("limit", String.valueOf(RequestConstant.PAGE_ROWS));
                    // The series and type ids come from the pickers; before any pick they come
                    // from default objects.
                    params.addQueryStringParameter("series_id", series.getId());
                    params.addQueryStringParameter("type", type.getId());
                    // The sort's field name becomes a query key with the value "1", so a sort
                    // whose field is f sends f=1.
                    if(StringUtils.isNotEmpty(sort.getField()))
                        params.addQueryStringParameter(sort.getField(), "1");
                    // Keyword search applies while the host activity holds a fragment under the
                    // tag MarketFragment3, or when this page sits in a MarketFragment2.
                    if (getActivity().getSupportFragmentManager().findFragmentByTag("MarketFragment3") != null ) {
                        MarketFragment3 fragment = (MarketFragment3) getActivity().getSupportFragmentManager().findFragmentByTag("MarketFragment3");
                        params.addQueryStringParameter("keyword", fragment.getKeyWord());
                    } else if (getParentFragment() instanceof MarketFragment2) {
                        params.addQueryStringParameter("keyword", ((MarketFragment2) getParentFragment()).getKeyWord());
                    }
                    if (StringUtils.isNotEmpty(sort.getField()))
                        params.addQueryStringParameter(sort.getField(), "1");

                    // 1 adds author_id from the logged-in uid, 2 adds dealer_id, and any other
                    // value adds neither.
                    switch (titleFlag){
                        case 1:
                            params.addQueryStringParameter("author_id", biz.getUid());
                            break;

                        case 2:
                            params.addQueryStringParameter("dealer_id", biz.getDealerId());
                            break;

                    }

                    // Asynchronous GET. The reply reaches handler tagged
                    // FLAG_REQUEST_ACTIVITY_LIST.
                    x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_ACTIVITY_LIST));
                    break;
                case DELETE_ITEM:
                    // POSTs the removed report's id in the request body.
                    RequestParams deleteParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_DELETE_ACTIVITY_URL, biz, context);
                    deleteParams.addBodyParameter("id", deleteActivity.getId());
                    x.http().post(deleteParams, new MyHttpRequestCallBack(handler, DELETE_ITEM));
                    LogUtil.i(TAG, Utils.getRequestUrl(deleteParams, RequestConstant.REQUEST_DELETE_ACTIVITY_URL));
                    break;

            }
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 滑动删除
     */
    private void initSwipeDelete() {
        // Each row's swipe menu gets one red delete item. Its width and text size are scaled
        // through AutoUtils so they follow the screen size.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());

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
    
    /**
     * Ends the refresh indicator first, then parses the reply. errno 1 means success; any other
     * value shows the server's message.
     */
    private void handleActivityListResult() {
        try {

        handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
        if (activityListResult != null){
                int errno = StringUtils.toInt(activityListResult.get("errno"));
                String message = StringUtils.toString(activityListResult.get("message"));
                if (errno == 1) {
                    // Page 1 clears before appending so a reload replaces the list; later pages
                    // append. Example: pageNo 3 keeps the rows from pages 1 and 2.
                    if (pageNo == 1) {
                        if (cars != null)
                            cars.clear();
                    }
                    List<Map<String, Object>> list = (List) activityListResult
                            .get("data");
                    // A page shorter than PAGE_ROWS, or no data, ends paging. A page of exactly
                    // PAGE_ROWS rows keeps isMore true, so one more pull-up request is still made.
                    if (list == null || list.size() < RequestConstant.PAGE_ROWS)
                        isMore = false;
                    else
                        isMore = true;
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> map = list.get(i);
                            Car car = new Car();
                            // Each map entry is converted through StringUtils; ids and times are
                            // read as longs and stored as strings.
                            car.setCtime(StringUtils.toInt(map.get("ctime")));
                            car.setEnd_time(StringUtils.toLong(map.get("end_time")) + "");
                            car.setId(StringUtils.toLong(map.get("id")) + "");
                            car.setStart_time(StringUtils.toLong(map.get("start_time")) +"");
                            car.setThumb(StringUtils.toString(map.get("thumb")));
                            car.setTitle(StringUtils.toString(map.get("title")));
                            car.setUrl(StringUtils.toString(map.get("url")));
                            car.setHits(StringUtils.toInt(map.get("hits")));
                            car.setCtime_str(StringUtils.toString(map.get("ctime_str")));
                            car.setAuthor(StringUtils.toString(map.get("author")));
                            car.setAuthor_id(StringUtils.toInt(map.get("author_id")));
                            car.setContent(StringUtils.toString(map.get("content")));
                            car.setState(StringUtils.toString(map.get("state")));
                            cars.add(car);
                        }
                        // The adapter is refreshed only when this reply added rows.
                        adapter.updateData(cars);
                    }
                    // Shows the empty-state text and image whenever no rows are held after the
                    // reply.
                    if(cars.size()==0)
                        listViewEmptyUtils.setEmptyTextAndImage(R.string.no_market_list, R.mipmap.icon_no_ask_price);
                } else {
                    ToastUtils.show(context, message);
                }
            }
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Picker results replace the stored filter; the RESULT_OK branch below reloads.
            if (requestCode == SELECT_CAR && resultCode == getActivity().RESULT_OK) {
                // Each branch also needs RESULT_OK, so cancelled pickers leave the old filter in
                // place.
                series = (Series) data.getSerializableExtra("series");
            } else if (requestCode == SELECT_SORT && resultCode == getActivity().RESULT_OK) {
                sort = (Car) data.getSerializableExtra("sort");
            } else if (requestCode == SELECT_TYPE && resultCode == getActivity().RESULT_OK) {
                type = (Car) data.getSerializableExtra("type");
            }
            // Returning from a picker or a detail page with RESULT_OK reloads from page 1.
            if(resultCode == getActivity().RESULT_OK){
                pageNo = 1;
                loadData(FLAG_REQUEST_ACTIVITY_LIST);
            }

            // Only the detail page's 0 (the same value as RESULT_CANCELED) means deleted.
            if (requestCode == ENTER_DETAIL && resultCode == FRAGMENT_RESULT_OK) {
                // Shows the deletion notice, then reloads the first page so the removed report
                // drops out.
                showSuccessDialog("删除成功");
                pageNo = 1;
                loadData(FLAG_REQUEST_ACTIVITY_LIST);
            }
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages so handleMessage does not run against views after they are torn
        // down.
        handler.removeCallbacksAndMessages(null);
    }

    public void updateListView(int roleFlag) {

    }

    /**
     * Switches between the author and dealer filter and reloads from page 1; only 1 and 2 add an
     * owner parameter in loadData.
     */
    public void updateList(int titleFlag){
        this.titleFlag = titleFlag;
        pageNo = 1;
        LogUtil.i(TAG, "titleFlag = " + titleFlag);
        loadData(FLAG_REQUEST_ACTIVITY_LIST);
    }
}
