/*
 * Lets the user pick a 4S dealer. Each change to the search field posts the trimmed keyword to the
 * dealer-search endpoint. The handler rebuilds two parallel lists from the reply: the dealers as
 * Car objects, and their names in the ArrayAdapter. Tapping a row returns the Car at that position
 * as the "dealer" extra with RESULT_OK and closes the screen.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.entitiy.Car;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择4S店：按关键字搜索经销商，选中后以 "dealer"（Car: id, car_name）返回
 */
public class Bind4SActivity extends BaseActivity {

	public static final String TAG = "Bind4SActivity";
	/**
	 * Passed as the callback flag; the handler does not check it.
	 */
	private static final int REQUEST_SEARCH_4S = 1;

	@ViewInject(R.id.rl_left) private RelativeLayout rl_left;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.et_search) private EditText et_search;
	@ViewInject(R.id.lv_dealer) private ListView lv_dealer;

	/**
	 * Kept index-aligned with the adapter's names, so a row position selects the matching Car.
	 */
	private List<Car> dealers = new ArrayList<>();
	private ArrayAdapter<String> adapter;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> result = (Map<String, Object>) msg.obj;
			if (result != null) {
				LogUtil.i(TAG, result.toString());
				handleSearchResult(result);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_bind_4s);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		rl_left.setVisibility(View.VISIBLE);
		tv_title.setText("选择4S店");
		adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		lv_dealer.setAdapter(adapter);
		// An empty keyword fills the list before anything is typed.
		loadData("");
	}

	@Override
	protected void addListeners() {
		rl_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Sends a request on every edit, deletions included; because of the trim, "  "
				// searches the same as "".
				loadData(s.toString().trim());
			}
		});
		lv_dealer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Car goes in as an Intent extra, so it must be Serializable or Parcelable.
				intent.putExtra("dealer", dealers.get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	private void loadData(String keyword) {
		RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_SEARCH_4S_URL, biz, context);
		// The keyword goes in the POST body, not the query string.
		params.addBodyParameter("keyword", keyword);
		x.http().post(params, new MyHttpRequestCallBack(handler, REQUEST_SEARCH_4S));
	}

	@SuppressWarnings("unchecked")
	private void handleSearchResult(Map<String, Object> result) {
		try {
			if (StringUtils.toInt(result.get("errno")) == 1) {
				// Both lists are cleared together only on success; an error reply keeps the
				// previous results and only shows the server message.
				dealers.clear();
				adapter.clear();
				List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("data");
				if (list != null) {
					for (Map<String, Object> map : list) {
						Car dealer = new Car();
						dealer.setId(StringUtils.toString(map.get("id")));
						// Car serves as the holder here: the dealer's name is stored in car_name,
						// which the caller reads back.
						dealer.setCar_name(StringUtils.toString(map.get("name")));
						dealers.add(dealer);
						adapter.add(dealer.getCar_name());
					}
				}
			} else {
				ToastUtils.show(context, StringUtils.toString(result.get("message")));
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
