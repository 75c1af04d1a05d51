/*
 * Shows a paged list of quoted inquiries, with pull-down to reload, pull-up for the next page,
 * swipe-to-delete and tap-to-chat. onCreateView inflates the layout and then runs init, setData
 * and addListeners in that order. setData builds the list, adapter and swipe menu and sends the
 * first request. loadData sends HTTP requests whose callbacks are given the handler and the
 * request flag. The handler reads each reply as a Map in msg.obj, keyed by that flag in msg.what,
 * and handleHasListResult parses it into datas. pageNo, isMore and keyWord are shared by the
 * refresh listeners, updateList and the result handling.
 */
package com.lanmerio.adviser.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;
import com.lanmerio.adviser.EaseMob.ui.ChatActivity;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.HasShownPriceListViewAdapter;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.widget.ListViewEmptyUtils;
import com.lanmerio.adviser.entitiy.Attention;
import com.hyphenate.easeui.dao.CommonDao;
import com.hyphenate.easeui.dao.DBOpenHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 已报价
 */
public class HasShownPriceFragment extends BaseFragment {

	public static final String TAG = "HasShownPriceFragment";

	@Bind(R.id.pull_to_refresh_listView)
	PullToRefreshSwipeListView pullToRefreshSwipeListView;

	/**
	 * hasListResult holds the last reply map from the handler; handleHasListResult reads its
	 * errno, message and data keys.
	 */
	private Map<String, Object> searchResult, hasListResult;
	/**
	 * The same list instance goes to the adapter. It is cleared on page 1, appended to on later
	 * pages and edited in place by swipe delete.
	 */
	private List<Attention> datas;

	private String keyWord;
	/**
	 * Page number, counted from 1, that is sent as the page parameter. It is reset to 1 on
	 * pull-down and in updateList, and raised only when isMore is true.
	 */
	private int pageNo;
	/**
	 * Set to true when the last page came back with at least PAGE_ROWS rows. Pull-up fetches
	 * another page only while it is true.
	 */
	private boolean isMore = false;

	private HasShownPriceListViewAdapter adapter;

	private ListViewEmptyUtils listViewEmptyUtils;

	/**
	 * The request flags double as Message.what values, so the handler can tell which reply
	 * arrived.
	 */
	private static final int FLAG_REQUEST_HAS_LIST = 1;

	//搜索
	private static final int FLAG_SEARCH_HAS_LIST = 2;

	//删除
	private static final int DELETE_ITEM = 3;

	private SwipeMenuListView swipeMenuListView;

	/**
	 * Holds the row removed by the last swipe delete. loadData(DELETE_ITEM) reads its id, so it
	 * must be set before that call.
	 */
	private Attention deleteAttention;
	private CommonDao commonDao;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Both list flags take the same result path. MSG_PULL_HANDLE only ends the refresh
		// animation. Exceptions, including a failed cast of msg.obj, go to ExceptionUtil.
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case FLAG_REQUEST_HAS_LIST:
						hasListResult = (Map<String, Object>) msg.obj;
						if (hasListResult != null) {
							LogUtil.i(TAG, hasListResult.toString());
							handleHasListResult();
						}
						break;
					case FLAG_SEARCH_HAS_LIST:
						hasListResult = (Map<String, Object>) msg.obj;
						if (hasListResult != null) {
							LogUtil.i(TAG, hasListResult.toString());
							handleHasListResult();
						}
						break;
					// 停止刷新
					case RequestConstant.MSG_PULL_HANDLE:
						pullToRefreshSwipeListView.onRefreshComplete();
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * 搜索
	 */
	private void handleSearchResult() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_has_shown_price, container, false);
			// The order matters because addListeners uses swipeMenuListView, which setData
			// assigns.
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			swipeMenuListView = pullToRefreshSwipeListView.getRefreshableView();
			datas = new ArrayList<>();
			adapter = new HasShownPriceListViewAdapter(context, datas);
			// The footer is added before setAdapter, which older Android versions require. Its row
			// has no item, so a tap on it yields null.
			View view = View.inflate(context, R.layout.view_bottom, null);
			View v = view.findViewById(R.id.v);
			v.setBackgroundColor(getResources().getColor(R.color.color_light_white));
			swipeMenuListView.addFooterView(view);
			swipeMenuListView.setAdapter(adapter);

			listViewEmptyUtils = new ListViewEmptyUtils(context,
					pullToRefreshSwipeListView);
			initSwipeDelete();
			// The first load starts at page 1 and goes through the search request while keyWord is
			// still null.
			pageNo = 1;
			loadData(FLAG_SEARCH_HAS_LIST);
			// A stop-refresh message is queued at once, so the refresh indicator is cleared
			// without waiting for the reply.
			handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
			commonDao = new CommonDao(new DBOpenHelper(context));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			pullToRefreshSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item is looked up through parent.getAdapter() for the clicked position,
					// which also covers the footer row.
					Attention attention = (Attention) parent.getAdapter().getItem(position);
					// The footer row below the list carries no inquiry.
					if (attention == null) {
						return;
					}

					// A user id of 0 is treated as a user who is not logged in, so chat is refused
					// with a toast.
					if (attention.getUser_id() == 0) {
						ToastUtils.show(context, "该用户未登陆，无法进行聊天");
					} else {
						// The partner's name and avatar are stored locally before chat opens. The
						// chat id is the user id with "user" in front, e.g. id 42 becomes user42.
						commonDao.addUserInfo(attention.getUser_id() + "",
								attention.getUser_name(), attention.getAvatar());

						Intent intent = new Intent(getActivity(), ChatActivity.class);
						intent.putExtra("userId", "user" + attention.getUser_id());
						intent.putExtra("title", attention.getUser_name());
						startActivity(intent);
					}
				}
			});

			pullToRefreshSwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
					// Pull-down restarts at page 1, so the result handling clears datas before
					// adding rows.
					pageNo = 1;
					if (StringUtils.isEmpty(keyWord)) {
						loadData(FLAG_SEARCH_HAS_LIST);
					} else {
						loadData(FLAG_SEARCH_HAS_LIST);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
					// Without more pages, a toast is shown and the refresh is ended by a handler
					// message, because no request will end it.
					if (isMore) {
						pageNo++;
						if (StringUtils.isEmpty(keyWord)) {
							loadData(FLAG_SEARCH_HAS_LIST);
						} else {
							loadData(FLAG_SEARCH_HAS_LIST);
						}
					} else {
						ToastUtils.show(context, R.string.no_more);
						handler.sendEmptyMessage(RequestConstant.MSG_PULL_HANDLE);
					}
				}
			});

			// 监听删除
			swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					// The row is removed locally first and kept in deleteAttention, so the delete
					// request can send its id.
					deleteAttention = datas.remove(position);
					adapter.updateData(datas);

					loadData(DELETE_ITEM);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData(int flag) {
		try {
			RequestParams params;
			// There is no default branch; any other flag sends nothing.
			switch (flag) {
				//已报价
				case FLAG_REQUEST_HAS_LIST:
					// The page list request is a GET with page, limit, type=order and is_price=1
					// as query parameters.
					params = RequestUtils.getRequestParams(RequestConstant.REQUEST_MESSAGE_DETAIL_URL, biz, context);
					params.addQueryStringParameter("page", String.valueOf(pageNo));
					params.addQueryStringParameter("limit", String.valueOf(RequestConstant.PAGE_ROWS));
					params.addQueryStringParameter("type", "order");
					params.addQueryStringParameter("is_price", "1");

					x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_HAS_LIST));
					break;

				//搜索已报价
				case FLAG_SEARCH_HAS_LIST:
					// The search request is a POST with the same paging plus keyword. The first
					// load, both pulls and updateList use this path.
					params = RequestUtils.getRequestParams(RequestConstant.REQUEST_MAIN_SEARCH_URL,
							biz, context);
					params.addBodyParameter("page", "" + pageNo);
					params.addBodyParameter("limit", "" + RequestConstant.PAGE_ROWS);
					params.addBodyParameter("keyword", keyWord);
					params.addBodyParameter("is_price", "1");

					x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_SEARCH_HAS_LIST));
					break;

				//删除
				case DELETE_ITEM:
					params = RequestUtils.getRequestParams(RequestConstant.REQUEST_DELETE_ITEM_URL, biz, context);
					// Only the removed row's id is sent.
					params.addBodyParameter("id", deleteAttention.getId() + "");
					x.http().post(params, new MyHttpRequestCallBack(handler, DELETE_ITEM));
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void initSwipeDelete() {
		// The creator gives each row's menu a single red delete item.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
				deleteItem.setBackground(R.color.color_light_red);
				//设置宽度
				deleteItem.setWidth(AutoUtils.getPercentWidthSize(126));
				//设置标题
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(getResources().getColor(R.color.white));
				deleteItem.setTitleSize(AutoUtils.getPercentHeightSize(10));
				//添加到menu
				menu.addMenuItem(deleteItem);
			}
		};
		swipeMenuListView.setMenuCreator(creator);
	}

	private void handleHasListResult() {
		try {
			LogUtil.i(TAG, "pullToRefreshSwipeListView:" + (pullToRefreshSwipeListView == null));
			// unbind sets this view to null, so refresh completion is guarded.
			if (pullToRefreshSwipeListView != null) {
				pullToRefreshSwipeListView.onRefreshComplete();
			}
			if (hasListResult != null) {
				// errno 1 is taken as success; any other value shows the server message as a
				// toast.
				int status = StringUtils.toInt(hasListResult.get("errno"));
				String msg = StringUtils.toString(hasListResult.get("message"));
				if (status == 1) {
					LogUtil.i(TAG, "pageNo = " + pageNo + ",isMore = " + isMore);
					// Page 1 replaces the list, and later pages append to it.
					if (pageNo == 1 && datas != null) {
						datas.clear();
					}

					List<Map<String, Object>> list = (List<Map<String, Object>>) hasListResult.get("data");
					// A short page ends paging. With a page size of 10, a reply of 7 rows sets
					// isMore to false, and 10 rows sets it to true.
					if (list.size() < RequestConstant.PAGE_ROWS) {
						isMore = false;
					} else {
						isMore = true;
					}

					//json转为实体类
					String str = hasListResult.get("data").toString();
					if (StringUtils.isNotEmpty(str)) {
						datas.addAll(JSON.parseArray(str, Attention.class));
						adapter.updateData(datas);
					}

					// 没有数据，显示空图片
					if (datas.size() == 0) {
						listViewEmptyUtils.setEmptyTextAndImage(R.string.no_ask_price,
								R.mipmap.icon_no_ask_price);
					}
				} else {
					ToastUtils.show(context, msg);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 更新列表
	 */
	public void updateList(String keyWord) {
		// Stores the search term so that later page loads reuse it, then restarts from page 1.
		this.keyWord = keyWord;
		pageNo = 1;
		if (StringUtils.isEmpty(keyWord)) {
			loadData(FLAG_SEARCH_HAS_LIST);
		} else {
			loadData(FLAG_SEARCH_HAS_LIST);
		}
	}
}
