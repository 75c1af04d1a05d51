/*
 * Shows a ranking screen: a header with the user's rank, score and name from one request, and a
 * paged pull-to-refresh list of ratings from a second request. Both requests start in setData, and
 * their responses reach the handler under their flag codes, which route them to the parsers.
 * pageNo drives paging: pulling down resets it to 1 and replaces the list. Pulling up advances it
 * only while isMore is true, which holds when the last page returned a full 20 items. Message 104
 * stops the refresh indicator.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.RatingAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.widget.ListViewEmptyUtils;
import com.lanmerio.adviser.entitiy.Rating;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RatingActivity extends BaseActivity {

	@ViewInject(R.id.rl_left)
	RelativeLayout rlLeft;

	@ViewInject(R.id.tv_title)
	TextView tvTitle;

	/**
	 * Inner ListView of lvRate; the header and adapter are attached to it, not to the
	 * pull-to-refresh wrapper.
	 */
	private ListView listView;
	private RatingAdapter adapter;
	private View emptyView;
	private ListViewEmptyUtils listViewEmptyUtils;

	@ViewInject(R.id.lv_rate)
	PullToRefreshListView lvRate;

	@ViewInject(R.id.tv_user_name)
	TextView tvUserName;
	@ViewInject(R.id.tv_rating_num)
	TextView tvRatingNum;
	@ViewInject(R.id.tv_mark)
	TextView tvMark;

	/**
	 * Shared with the adapter: cleared when page 1 arrives, appended to for later pages.
	 */
	private List<Rating> ratings;

	private int pageNo;

	public static final String TAG = "RatingActivity";

	private Map<String, Object> rankResult;
	private Map<String, Object> rankListResult;

	private static final int FLAG_RANK = 1;
	private static final int FLAG_RANK_LIST = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_rating);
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
			rlLeft.setVisibility(View.VISIBLE);
			tvTitle.setText("排名");
			initListView();

			// Created after initListView because it needs the listView obtained there.
			listViewEmptyUtils = new ListViewEmptyUtils(context, listView);

			pageNo = 1;

			loadData(FLAG_RANK);
			loadData(FLAG_RANK_LIST);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	private void initListView() {
		ratings = new ArrayList<Rating>();

		listView = lvRate.getRefreshableView();

		View headerView = View.inflate(context, R.layout.header_rating, null);

		// The header is added before setAdapter, since older Android versions reject addHeaderView
		// once an adapter is set.
		listView.addHeaderView(headerView);

		adapter = new RatingAdapter(context, ratings);
		listView.setAdapter(adapter);

		emptyView = View.inflate(context, R.layout.empty_view, null);
	}

	@Override
	protected void addListeners() {
		try {
			rlLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			lvRate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					pageNo = 1;
					loadData(FLAG_RANK_LIST);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// isMore is false until a full first page has arrived, so pulling up before
					// then only shows the toast and stops the indicator.
					if (isMore) {
						pageNo++;
						loadData(FLAG_RANK_LIST);
					} else {
						ToastUtils.show(context, R.string.no_more);
						// Code 104 routes onRefreshComplete through the handler instead of calling
						// it inside the refresh callback.
						handler.sendEmptyMessage(104);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData(int flag) {
		switch (flag) {
		case FLAG_RANK:
			try {
				RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_MAIN_RANK_URL, biz, context);
				x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_RANK));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		case FLAG_RANK_LIST:
			try {
				RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_MAIN_RANK_LIST_URL, biz, context);
				params.addQueryStringParameter("page", String.valueOf(pageNo));
				// This limit must match the 20 used in handleRankListResult to decide isMore.
				params.addQueryStringParameter("limit", String.valueOf(20));
				x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_RANK_LIST));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_RANK:
					rankResult = (Map<String, Object>) msg.obj;
					if (rankResult != null) {
						LogUtil.i(TAG, rankResult.toString());
						handleRankResult();
					}
					break;
				case FLAG_RANK_LIST:
					rankListResult = (Map<String, Object>) msg.obj;
					if (rankListResult != null) {
						LogUtil.i(TAG, rankListResult.toString());
						handleRankListResult();
					}
					break;
				case 104:
					lvRate.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};

	/**
	 * True when the last list page held at least 20 items, meaning another page may exist.
	 */
	private boolean isMore = false;

	/**
	 * Example: page 1 returns 20 items, so isMore becomes true; pulling up requests page 2, which
	 * returns 7 items, giving 27 in total and isMore false.
	 */
	private void handleRankListResult() {
		try {
			lvRate.onRefreshComplete();
			handler.sendEmptyMessage(104);
			if (rankListResult != null) {
				int errno = StringUtils.toInt(rankListResult.get("errno"));
				String message = StringUtils.toString(rankListResult
						.get("message"));
				if (errno == 1) {
					if (pageNo == 1 && ratings != null) {
						ratings.clear();
					}
					List<Map<String, Object>> data = (List<Map<String, Object>>) rankListResult.get("data");
					
					if (data.size() < 20) {
						isMore = false;
					} else {
						isMore = true;
					}

					// The toString() text of the data value is parsed as a JSON array into Rating
					// objects.
					String dataJson = rankListResult.get("data").toString();
					if (StringUtils.isNotEmpty(dataJson)) {
						List<Rating> temp = JSON.parseArray(dataJson,
								Rating.class);
						ratings.addAll(temp);
						adapter.updateData(ratings);
					}

					// The no-data image is shown only when the combined list is empty after the
					// update.
					if (ratings.size() == 0) {
						listViewEmptyUtils
								.setEmptyImage(R.mipmap.icon_no_data);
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
	 * Fills the header from data's rank, user_score and real_name; the numbers go through
	 * StringUtils.toInt before being shown as text.
	 */
	private void handleRankResult() {
		try {
			if (rankResult != null) {
				int errno = StringUtils.toInt(rankResult.get("errno"));
				String message = StringUtils.toString(rankResult.get("message"));
				if (errno == 1) {
					Map<String, Object> data = (Map<String, Object>) rankResult
							.get("data");
					if (data != null) {
						int rank = StringUtils.toInt(data.get("rank"));
						int user_score = StringUtils.toInt(data
								.get("user_score"));
						String real_name = StringUtils.toString(data
								.get("real_name"));

						tvRatingNum.setText(rank + "");
						tvUserName.setText(real_name);
						tvMark.setText(user_score + "");
					}
				} else {
					ToastUtils.show(context, message);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
