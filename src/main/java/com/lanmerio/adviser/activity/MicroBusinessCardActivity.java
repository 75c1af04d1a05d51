/*
 * Shows the user's micro business card in a WebView and lets them share it, edit it or pick a
 * different card style. setData loads the card index page and requests the list of styles. HTTP
 * responses come back to the activity's Handler as messages whose what is the request code handed
 * to MyHttpRequestCallBack. handleGetCardStyleResult turns those responses into Car entries in the
 * models list, which the style picker's pager adapter reads by reference. Choosing a style, or
 * returning from the edit screen, reloads the WebView and resets currentUrl, which is also the
 * link that sharing sends.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.lanmerio.adviser.common.utils.ShareUtils;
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

/**
 * The suppressions cover the anonymous Handler subclass, inflating dialog layouts with a null
 * parent, and touch listeners that never call performClick.
 */
@SuppressLint({"HandlerLeak", "InflateParams", "ClickableViewAccessibility"})
public class MicroBusinessCardActivity extends BaseActivity{
	
	public static final String TAG = "MicroBusinessCardActivity";
	
	// These codes are also the Message.what values the handler switches on, so each must stay
	// distinct from the others and from 103.
	private static final int REQUEST_CARD_STYLE = 1;//获取微名片样式
	private static final int REQUEST_H5_INDEX = 2;//名片首页
	private static final int REQUEST_UPDATE_TYPE = 3;//制作微名片
	private static final int REQUEST_SHARE=6;//分享
	
	
	// EDIT_MICRO_CARD is the startActivityForResult code that onActivityResult checks; FLAG_SHARE
	// selects the share POST in loadData.
	private static final int EDIT_MICRO_CARD = 4;//编辑微名片
	private static final int FLAG_SHARE=5;//分享
	
	@ViewInject(R.id.rl_left)
	private RelativeLayout rl_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_single_right)
	private ImageView iv_single_right;
	@ViewInject(R.id.webview)
	private WebView webview;
	@ViewInject(R.id.iv_set_micro_business_card)
	private ImageView iv_set_micro_business_card;//设置名片按钮
	@ViewInject(R.id.rl_micro_business_card)
	private RelativeLayout rlMicroBusinessCard;
	
	// The parsed response maps are kept as fields because the handle methods read them from here
	// rather than taking a parameter.
	private Map<String,Object> getCardStyleResult;
	private Map<String,Object> updateCardStyleResult;
	
	private String type;
	
	// The page the WebView is showing: the index page or the chosen style's link. The share button
	// sends whatever it holds at that moment.
	private String currentUrl;
	
	// Filled by handleGetCardStyleResult and passed by reference to CardStylePagerAdapter, so
	// entries added later show up after notifyDataSetChanged.
	private List<Car> models = new ArrayList<Car>();
	// Stays null until the style picker is first opened; a new adapter is made each time the
	// picker opens.
	private CardStylePagerAdapter pagerAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_micro_business_card);
			
			init();
			
			// setData and addListeners use the injected view fields, so they run only after the
			// layout is set and init has run.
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
			iv_single_right.setVisibility(View.VISIBLE);
			
			tv_title.setText("微名片");
			iv_single_right.setImageResource(R.mipmap.icon_share);
			// For uid 42 this gives BASE_URL + "/card/index/?uid=42". The page load and the style
			// request both run asynchronously and do not wait for each other.
			currentUrl = RequestConstant.BASE_URL + "/card/index/?uid=" + biz.getUid();
			webview.loadUrl(currentUrl);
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
					finish();
				}
			});
			
			iv_single_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//姓名
					String name = biz.getHasEditMicroCard() ? biz.getMicroBusinessCardName() : biz.getUserName();
					//公司名称
					String desc = biz.getMicroBusinessCardCompany();
					//头像
					String thumbUrl = biz.getHasEditMicroCard() ? biz.getMicroBusinessCardAvatar()
							: biz.getUserAvatar();
					// A blank avatar falls back to the app logo. A relative path such as
					// "avatar/1.jpg" gets BASE_IMAGE_URL put in front of it. Anything starting
					// with "http", https included, is used as it is.
					if(StringUtils.isEmpty(thumbUrl)){
						thumbUrl = RequestConstant.BASE_IMAGE_URL + "app/logo/logo.jpg";
					}else{
						if(!thumbUrl.startsWith("http")){
							thumbUrl = RequestConstant.BASE_IMAGE_URL+thumbUrl;
						}
					}
					// The handler is passed to the share dialog so it can post results back to
					// this activity.
					ShareUtils.showShareDialog(context, handler, name+"的微名片", desc, thumbUrl, currentUrl);
				}
			});
			// Separates a tap on the card from a swipe by comparing where the finger went down
			// with where it lifted.
			webview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					int action = motionEvent.getAction();
			        if (action == MotionEvent.ACTION_DOWN) {
			        	x1 = motionEvent.getX(); 
			        	y1 = motionEvent.getY(); 
			}        //手指离开时
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				x2 = motionEvent.getX(); 
				y2 = motionEvent.getY(); 
				// 横竖都有位移视为滑动，否则视为点击并弹出菜单
				if(Math.abs(y2 - y1) > 1 &Math.abs(x2 - x1) > 1){
					LogUtil.i(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");	
				}else {
					showDialog();
				}
				
			}
			
			
			
			// Returning false lets the WebView still receive every event, so scrolling and links
			// inside the page keep working.
			return false;
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	// These hold the ACTION_DOWN and ACTION_UP coordinates between the two touch callbacks.
	float x1 = 0;  
	float x2 = 0;
	float y1 = 0;  
	float y2 = 0;
	
	// Created on the thread that builds the activity, so handleMessage and the UI updates it
	// triggers run on the main thread.
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_CARD_STYLE:
					getCardStyleResult = (Map<String, Object>) msg.obj;
					
					if (getCardStyleResult != null) {
						LogUtil.i(TAG, getCardStyleResult.toString());
						handleGetCardStyleResult();
					}
					break;
				case REQUEST_UPDATE_TYPE:
					updateCardStyleResult = (Map<String, Object>) msg.obj;
					
					if (updateCardStyleResult != null) {
						LogUtil.i(TAG, updateCardStyleResult.toString());
						handleUpdateCardStyleResult();
					}
					break;
				// A message with what 103 and arg1 1 starts the share POST. Any other arg1 is
				// ignored.
				case 103:
					switch (msg.arg1) {
					case 1:
						loadData(FLAG_SHARE);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
		
	};
	
	// Only REQUEST_CARD_STYLE and FLAG_SHARE send a request; any other code does nothing. Failures
	// while building or sending go to ExceptionUtil.
	private void loadData(int reqType) {
		
		RequestParams params = null;
		switch (reqType) {
		case REQUEST_CARD_STYLE:
			try {
				params = RequestUtils.getRequestParams(RequestConstant.REQUEST_GET_CARD_MODEL_URL, biz, context);
				// The result is posted to the handler with what REQUEST_CARD_STYLE, which leads to
				// handleGetCardStyleResult.
				x.http().get(params, new MyHttpRequestCallBack(handler, REQUEST_CARD_STYLE));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		case FLAG_SHARE:
			try {
				params = RequestUtils.getRequestParams(RequestConstant.REQUEST_SHARE_URL, biz, context);
				// The "type" body field marks the share as being for the card.
				params.addBodyParameter("type", "card");
				x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_SHARE));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		default:
			break;
		}
	}
	
	// Reads errno and message from getCardStyleResult and shows the message only when errno is not
	// 1.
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
	
	// On errno 1, each item in "data" becomes a Car with thumb from "img", url from "link" and id
	// from "type". Items are appended to models, so entries already there are kept. Any other
	// errno shows the server's message.
	@SuppressWarnings("unchecked")
	private void handleGetCardStyleResult() {
		try {
			if (getCardStyleResult != null) {
				int errno = StringUtils.toInt(getCardStyleResult.get("errno"));
				String message = StringUtils.toString(getCardStyleResult.get("message"));
				
				if (errno == 1) {
					List<Map<String, Object>> data = (List<Map<String, Object>>) getCardStyleResult.get("data");
					
					if (data != null && data.size() > 0) {
						for (int i = 0; i < data.size(); i++) {
							Map<String, Object> item = data.get(i);
							Car model = new Car();
							model.setThumb(StringUtils.toString(item.get("img")));
							model.setUrl(StringUtils.toString(item.get("link")));
							// The id holds the type as a decimal string; choosing that style later
							// copies it into the type field.
							model.setId(""+StringUtils.toInt(item.get("type")));
							models.add(model);
						}
						
						// With no adapter yet, nothing is notified; the picker builds its adapter
						// over this same list when it opens.
						if (models.size() > 0 && pagerAdapter!=null) {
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
	
	// Builds the action sheet opened by both the settings button and a tap on the card.
	private void showDialog(){
    	String btn1 = "选择版式";
    	String btn2 = "编辑名片";
    	
		// The theme is set before the builder runs so the sheet picks up the iOS-style look.
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, getSupportFragmentManager())
		        .setCancelButtonTitle("取消")
		        .setOtherButtonTitles(btn2,btn1)
		        .setCancelableOnTouchOutside(true)
		        .setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						// Buttons are indexed in the order passed to setOtherButtonTitles, so
						// index 0 is edit and index 1 is choose style.
						switch (index) {
		                case 0:
		                	// Passes on the same "initValues" bundle this activity was started
		                	// with.
		                	Bundle bundle = getIntent().getBundleExtra("initValues");
		                	enterPageForResult(EditMicroBusinessCardActivity.class, bundle, EDIT_MICRO_CARD);
		                    break;
		                case 1:
		                	showStylePickerDialog();
		                	break;
		                }
					}
					
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
						
					}
		        }).show();
    }
    
    // Opens a bottom dialog with a paged list of card styles. Picking one loads that style's page
    // and closes the dialog.
    private void showStylePickerDialog() {
    	final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
		View view = View.inflate(context, R.layout.dialog_choose_card_style, null);
		final ViewPager vp_style = (ViewPager) view.findViewById(R.id.vp_style);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		LinearLayout ll_styles = (LinearLayout) view.findViewById(R.id.ll_styles);
		// Touches on the surrounding strip are handed to the pager, so swipes outside the page
		// area still turn pages.
		ll_styles.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return vp_style.dispatchTouchEvent(event);
			}
		});
		
		dialog.setContentView(view);

		// The window settings are applied to the dialog after its content is set: bottom gravity
		// and full screen width.
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DatePickPopupAnimation); // 添加动画
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		dialog.show();
    
		
		pagerAdapter = new CardStylePagerAdapter(context, models);
		vp_style.setAdapter(pagerAdapter);
		vp_style.setPageTransformer(true, new ZoomOutPageTransformer());
		// Up to five pages on each side of the current one stay built, so neighbouring styles are
		// visible while zoomed out.
		vp_style.setOffscreenPageLimit(5);
		vp_style.setPageMargin(AutoUtils.getPercentWidthSize(30));
		
		// A one-element array, so the anonymous listener can write to it while the variable stays
		// final.
		final int[] currentPosition = {-1};
		
		pagerAdapter.setOnItemClickListener(new CardStylePagerAdapter.OnItemClickListener() {
			@Override
			public void onItemSelected(int position) {
				currentPosition[0] = position;
				pagerAdapter.setOnPageSeleted(position);
				// The position is stored before this check, so the toast appears only if the
				// adapter itself reports -1.
				if (currentPosition[0] == -1) {
					ToastUtils.show(context, "请选择模板");
				} else {
					
					// Selecting position 2 loads BASE_URL + models.get(2).getUrl() and makes it
					// the link that sharing sends.
					currentUrl = RequestConstant.BASE_URL + models.get(currentPosition[0]).getUrl();
					
					webview.loadUrl(currentUrl);
					type = models.get(currentPosition[0]).getId();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the edit screen reloads the index page so the edited card shows;
		// other results change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case EDIT_MICRO_CARD:
				try {
					currentUrl = RequestConstant.BASE_URL + "/card/index/?uid=" + biz.getUid();
					webview.loadUrl(currentUrl);
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
				break;
			}
		}
	}
	
}
