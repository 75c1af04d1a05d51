/*
 * Shows the user's promotional poster in a WebView and lets them edit it or switch its template.
 * loadData sends each xUtils request with a callback built from the Handler and a flag, and the
 * Handler routes replies by msg.what to the handle* methods, which read errno, message and data
 * from the parsed map. Shared state ties the steps together: models holds the template cards for
 * the picker dialog, type holds the chosen template id, and posterId holds the poster returned by
 * EditPosterActivity. hasPublish, set after an edit returns, makes leaving through the arrow or
 * publish button report RESULT_OK.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.CardStylePagerAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.widget.ActionSheet;
import com.lanmerio.adviser.common.widget.ZoomOutPageTransformer;
import com.lanmerio.adviser.entitiy.Car;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PosterActivity extends BaseActivity{
	public static final String TAG = "PosterActivity";

	@ViewInject(R.id.iv_set_micro_business_card)
    private ImageView iv_set_micro_business_card;
	@ViewInject(R.id.rl_left)
    private RelativeLayout rl_left;
	@ViewInject(R.id.tv_title)
    private TextView tv_title;
	@ViewInject(R.id.tv_publish)
    private TextView tvPublish;
	@ViewInject(R.id.iv_single_right)
    private ImageView iv_single_right;
	@ViewInject(R.id.webview)
    private WebView webview;

	/**
	 * These flags serve as Handler message codes; PUBLISH_POSTER is also the request code used to
	 * start EditPosterActivity.
	 */
	private static final int REQUEST_CARD_STYLE = 1;
	private static final int REQUEST_H5_INDEX = 2;
	private static final int REQUEST_UPDATE_TYPE = 3;
	private static final int FLAG_SHARE = 4;
	private static final int PUBLISH_POSTER = 5;
	private static final int UPDATE_POSTER =6;

	/**
	 * Parsed server replies are kept in fields so the handle* methods can read them after the
	 * Handler stores them.
	 */
	private Map<String, Object> getCardStyleResult;
	private Map<String, Object> updateCardStyleResult;
	private Map<String, Object> updatePosterStyleResult;

	/**
	 * Holds the id of the chosen Car card, sent as tpl when updating a poster.
	 */
	private String type;//模板分类参数
	/**
	 * Stays null until EditPosterActivity returns an id; while it is empty, picking a template
	 * only loads its link instead of posting an update.
	 */
	private String posterId;
	private CardStylePagerAdapter pagerAdapter;

	/**
	 * Created on the main thread, so the handle* methods it calls can touch views directly; any
	 * exception goes to ExceptionUtil instead of crashing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_CARD_STYLE:
					// A null obj leaves the field null and skips handling.
					getCardStyleResult = (Map<String, Object>) msg.obj;
					if (getCardStyleResult != null) {
						LogUtil.i(TAG, getCardStyleResult.toString());
						handleGetCardStyleResult();//处理数据
					}
					break;
				case REQUEST_UPDATE_TYPE:
					updateCardStyleResult = (Map<String, Object>) msg.obj;
					if (updateCardStyleResult != null) {
						LogUtil.i(TAG, updateCardStyleResult.toString());
						handleUpdateCardStyleResult();
					}
					break;
				case UPDATE_POSTER:
					updatePosterStyleResult = (Map<String, Object>) msg.obj;
					if (updatePosterStyleResult != null) {
						LogUtil.i(TAG, updatePosterStyleResult.toString());
						handleUpdatePosterStyleResult();
					}
					break;

					// 网页 JS 回调，arg1 为 1 时请求分享
					case 103:
						switch (msg.arg1) {
							case 1:
								loadData(FLAG_SHARE);
								break;
						}
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	/**
	 * Template cards filled by handleGetCardStyleResult and passed to the pager adapter in
	 * showStylePickerDialog.
	 */
	private List<Car> models = new ArrayList<>();
	/**
	 * Set once an edited poster comes back and decides whether leaving sends RESULT_OK to the
	 * caller.
	 */
	private boolean hasPublish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_micro_business_card);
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
			rl_left.setVisibility(View.VISIBLE);
			tv_title.setText("促销海报");
			// The WebView opens the user's poster page, keyed by uid from biz, while the template
			// list is requested.
			webview.loadUrl(RequestConstant.BASE_URL + "/poster/html/?uid="+biz.getUid());
			loadData(REQUEST_CARD_STYLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			iv_set_micro_business_card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog();
				}
			});
			rl_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hasPublish) {
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						finish();
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds the request for one flag and sends it asynchronously; the reply is matched in the
	 * Handler by the same flag, and a flag with no case here sends nothing.
	 */
	private void loadData(int flag) {
		switch (flag) {
			case REQUEST_CARD_STYLE:
				try{
					RequestParams reqParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_GET_POSTER_MODEL_URL, biz,context);
					x.http().get(reqParams, new MyHttpRequestCallBack(handler, REQUEST_CARD_STYLE));
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}

				break;

			case UPDATE_POSTER:
				try {
					RequestParams reqParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_SET_POSTER_URL, biz,context);
					// Both values come from fields set earlier, so this is only reached after a
					// template pick while posterId is present.
					reqParams.addBodyParameter("tpl", type);
					reqParams.addBodyParameter("poster_id",posterId);
					x.http().post(reqParams, new MyHttpRequestCallBack(handler,UPDATE_POSTER));
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
				break;
			case FLAG_SHARE://分享
				try {
					RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_SHARE_URL, biz, context);
					params.addQueryStringParameter("type", "poster");
					x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_SHARE));

				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
				break;
		}
	}

	private void handleUpdatePosterStyleResult() {
		try {
			if (updatePosterStyleResult != null) {
				int errno = StringUtils.toInt(updatePosterStyleResult.get("errno"));
				String message = StringUtils.toString(updatePosterStyleResult.get("message"));
				// errno 1 means success; the preview then reloads for posterId so the new template
				// shows, otherwise the server message is toasted.
				if (errno == 1) {
					webview.loadUrl(RequestConstant.REQUEST_PREVIEW_POSTER_URL+posterId);

				} else {
					ToastUtils.show(context, message);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void handleUpdateCardStyleResult() {
		try {
			if (getCardStyleResult != null) {
				int errno = StringUtils.toInt(getCardStyleResult.get("errno"));
				String message = StringUtils.toString(getCardStyleResult.get("message"));

				if (errno != 1) {
					ToastUtils.show(context, message);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	private void handleGetCardStyleResult() {
		try {
			if (getCardStyleResult != null) {
				int errno = StringUtils.toInt(getCardStyleResult.get("errno"));
				String message = StringUtils.toString(getCardStyleResult.get("message"));

				if (errno == 1) {
					List<Map<String, Object>> data = (List<Map<String, Object>>) getCardStyleResult.get("data");
					if (data != null && data.size() > 0) {
						// Each item maps img to thumb, link to url and type to id; type goes
						// through toInt and back to text, so a type of 3 becomes the id "3". Items
						// are appended without clearing models, so a second successful reply adds
						// its cards after the first.
						for (int i = 0; i < data.size(); i++) {
							Map<String, Object> item = data.get(i);
							Car model = new Car();
							model.setThumb(StringUtils.toString(item.get("img")));
							model.setUrl(StringUtils.toString(item.get("link")));
							model.setId(StringUtils.toInt(item.get("type")) + "");
							models.add(model);
						}
						// pagerAdapter stays null until the picker dialog is first opened, and the
						// adapter built then reads models, so nothing needs notifying before that.
						if (models.size() > 0 && pagerAdapter != null) {
							pagerAdapter.notifyDataSetChanged();
						}
					}

				} else {
					ToastUtils.show(context, message);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showDialog() {
		String btnText1 = "编辑海报";
		String btnText2 = "选择版式";
		// The theme is set on the context before building, so the ActionSheet is created with that
		// style.
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, this.getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(btnText1, btnText2)
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
							// The edit screen receives the current type and posterId, either of
							// which may be null, and its result is handled in onActivityResult.
							case 0:
								Bundle bundle = new Bundle();
								bundle.putString("type", type);
								bundle.putString("posterId",posterId);
								enterPageForResult(EditPosterActivity.class, bundle, PUBLISH_POSTER);
								break;
							case 1:
								//选择版式
								showStylePickerDialog();

								break;
						}
					}
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

					}
				})
				.show();
	}

	private void showStylePickerDialog() {
		// Builds a full-width dialog anchored to the bottom that holds a ViewPager of template
		// cards.
		final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
		final View view = View.inflate(context, R.layout.dialog_choose_card_style, null);
		final ViewPager vp_style = (ViewPager) view.findViewById(R.id.vp_style);
		final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		final TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		final LinearLayout ll_styles = (LinearLayout)view.findViewById(R.id.ll_styles);

		// Touches on the surrounding layout are forwarded to the pager, so swipes outside the page
		// area still scroll it.
		ll_styles.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 return vp_style.dispatchTouchEvent(event);
			}
		});

		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DatePickPopupAnimation);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(p);
		dialog.show();
		
		

		// A new adapter is created each time the dialog opens over the same models list, and the
		// field is replaced so later template replies notify the current adapter.
		pagerAdapter = new CardStylePagerAdapter(context, models);
		
		vp_style.setAdapter(pagerAdapter);
		vp_style.setPageTransformer(false, new ZoomOutPageTransformer());//渐缩
		// Keeps up to five pages on each side alive, so the neighbouring cards drawn by the
		// zoom-out transformer stay rendered.
		vp_style.setOffscreenPageLimit(5);
		vp_style.setPageMargin(AutoUtils.getPercentWidthSize(30));
		// A one-element array lets the anonymous listener write the position; -1 means nothing has
		// been picked yet.
		final int[] currentPosition = {-1};

		pagerAdapter.setOnItemClickListener(new CardStylePagerAdapter.OnItemClickListener() {
			@Override
			public void onItemSelected(int position) {
				LogUtil.i(TAG, "position = " + position);
				currentPosition[0] = position;
				pagerAdapter.setOnPageSeleted(position);
				if (currentPosition[0] == -1) {
					ToastUtils.show(context, "请选择版式");
				} else {
					// Selecting a card applies it at once. With a posterId, the server is asked to
					// switch the template, and the preview reloads on success. Without one, the
					// template link is loaded relative to BASE_URL. The dialog then closes.
					type = models.get(currentPosition[0]).getId();
					if (StringUtils.isNotEmpty(posterId)) {
						loadData(UPDATE_POSTER);//修改模板信息
					} else {
						webview.loadUrl(RequestConstant.BASE_URL + models.get(currentPosition[0]).getUrl());
					}
					dialog.dismiss();
				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Any OK result that carries data is treated as a saved poster, whatever the request code: the
	 * returned id becomes posterId, its preview loads, and a publish button appears.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			try {
				tvPublish.setVisibility(View.VISIBLE);
				tvPublish.setText("发布");
				posterId = data.getStringExtra("id");
				webview.loadUrl(RequestConstant.REQUEST_PREVIEW_POSTER_URL+posterId);
				hasPublish =true;

				// Publishing only returns RESULT_OK to the caller; hasPublish is already true when
				// this listener is set.
				tvPublish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (hasPublish) {
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
				});
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	}

	/**
	 * Back always finishes without a result, unlike the top-left arrow, which returns RESULT_OK
	 * after a publish.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
