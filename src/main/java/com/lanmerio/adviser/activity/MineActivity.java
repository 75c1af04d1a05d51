/*
 * Hosts three list fragments (market ads, activity promotions and the personal album) in one
 * container and switches between them with radio tabs. Each fragment is registered under a fixed
 * tag and shown or hidden instead of being replaced, so its state survives tab switches. pageFlag
 * records the visible tab and cacheFragment the fragment on screen. A popup under the header sets
 * roleFlag, which updateFragment turns into a filter value for the visible fragment's updateList.
 * The search button passes the current tab to SearchActivity.
 */
package com.lanmerio.adviser.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.utils.DensityUtil;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.fragment.ActivityFragment;
import com.lanmerio.adviser.fragment.AlbumFragment;
import com.lanmerio.adviser.fragment.MartketFragment;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的管理
 */
public class MineActivity extends BaseActivity {
	
	public static final String TAG = "MineActivity";

	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.rl_headler)
	private RelativeLayout rl_header;
	@ViewInject(R.id.rl_left)
	private RelativeLayout rl_left;
	@ViewInject(R.id.iv_single_right)
	private ImageView iv_single_right;
	@ViewInject(R.id.rg_tag)
	private RadioGroup rg_tag;
	@ViewInject(R.id.rb_market)
	private RadioButton rb_market;
	@ViewInject(R.id.rb_activity)
	private RadioButton rb_activity;
	@ViewInject(R.id.rb_album)
	private RadioButton rb_album;
	@ViewInject(R.id.fl_container)
	private FrameLayout fl_container;
	
	/**
	 * The fragment on screen; switchPage hides it before showing the next one.
	 */
	private BaseFragment cacheFragment;
	private FragmentManager fm;
	private PopupWindow popupWindow;
	
	/**
	 * Only 0 to 2 are meaningful; the value is also sent to SearchActivity as "frompage".
	 */
	private int pageFlag = 0;//区分3个界面(0,市场广告  1，活动推广 2,个人相册
	/**
	 * 0 is mine, 1 is total, 2 is dealer, matching the popup's buttons.
	 */
	private int roleFlag = 0;//区分popupwindow选择状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_mine);
			
			init();
			
			setData();
			
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() throws Exception {
		try {
			// With no bundle or no "pageFlag" key, the market tab is used. Any value outside 0 to
			// 2 leaves the container empty and no tab checked.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if(bundle != null && bundle.containsKey("pageFlag")){
				pageFlag = bundle.getInt("pageFlag");
			}
			initFragments(pageFlag);
			// The tab is checked before addListeners runs, so this does not call switchPage; the
			// starting fragment was already added, or taken back, by initFragments.
			switch (pageFlag) {
			case 0:
				rb_market.setChecked(true);
				break;
			case 1:
				rb_activity.setChecked(true);
				break;
			case 2:
				rb_album.setChecked(true);
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Only the starting fragment is added, under the tag switchPage looks up; the other tabs are
	 * created on first selection. After a re-creation (a rotation, say) the fragment manager has
	 * already brought the fragments back under their tags, so the starting one is taken from
	 * there instead of being added a second time.
	 */
	private void initFragments(int initFlag) {
		FragmentTransaction ft;
		// The manager is kept in fm because the tab listener and updateFragment use it later.
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		switch (initFlag) {
		case 0:
			cacheFragment = (BaseFragment) fm.findFragmentByTag("MartketFragment");
			if (cacheFragment == null) {
				cacheFragment = new MartketFragment();
				ft.add(R.id.fl_container, cacheFragment, "MartketFragment");
			}
			break;
		case 1:
			cacheFragment = (BaseFragment) fm.findFragmentByTag("ActivityFragment");
			if (cacheFragment == null) {
				cacheFragment = new ActivityFragment();
				ft.add(R.id.fl_container, cacheFragment, "ActivityFragment");
			}
			break;
		case 2:
			cacheFragment = (BaseFragment) fm.findFragmentByTag("AlbumFragment");
			if (cacheFragment == null) {
				cacheFragment = new AlbumFragment();
				ft.add(R.id.fl_container, cacheFragment, "AlbumFragment");
			}
			break;
		}
		ft.commit();
	}

	@Override
	protected void addListeners() {
		try {
			rl_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// Tapping the title toggles the role popup: it closes it if it is showing, otherwise
			// it builds a new one.
			rl_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						showPopupWindow();
					}
				}
			});
			
			iv_single_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("frompage", pageFlag);
					enterPage(SearchActivity.class, bundle);
					// Called right after starting the search screen, so it slides in with its own
					// animation and this screen has no exit animation.
					overridePendingTransition(R.anim.enter_search_anim, 0);
				}
			});
			
			rg_tag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Each tab change gets its own transaction: the hide and the show or add from
					// switchPage are committed together.
					FragmentTransaction ft = fm.beginTransaction();
					switch (checkedId) {
					case R.id.rb_market:
						pageFlag = 0;
						switchPage(ft, MartketFragment.class, "MartketFragment");
						break;
					case R.id.rb_activity:
						pageFlag = 1;
						switchPage(ft, ActivityFragment.class, "ActivityFragment");
						break;
					case R.id.rb_album:
						pageFlag = 2;
						switchPage(ft, AlbumFragment.class, "AlbumFragment");
						break;
					default:
						break;
					}
					ft.commit();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void showPopupWindow(){
		View contentView = View.inflate(context, R.layout.popupwindow_mine, null);
		RadioGroup rg_popup = (RadioGroup) contentView.findViewById(R.id.rg_popup);
		RadioButton rb_mine = (RadioButton) contentView.findViewById(R.id.rb_mine);
		RadioButton rb_total = (RadioButton) contentView.findViewById(R.id.rb_total);
		RadioButton rb_dealer = (RadioButton) contentView.findViewById(R.id.rb_dealer);
		
		// The stored role is checked before the listener is attached, so this does not trigger a
		// reload.
		if (roleFlag == 0) {
			rb_mine.setChecked(true);
		} else if (roleFlag == 1) {
			rb_total.setChecked(true);
		} else {
			rb_dealer.setChecked(true);
		}
		
		// A new popup is built on each open, 82dp wide and 95dp high, converted to pixels.
		popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(context, 82), 
				DensityUtil.dip2px(context, 95));
		// A background drawable is set because older Android versions need one before outside
		// touches and the back key dismiss the window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// On a 1080px-wide screen at 3x density the popup is 246px wide, giving cX = 540 - 123 =
		// 417. The offset is measured from the header's left edge.
		int cX = Utils.getScreentWidth(context) / 2 - popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(rl_header, cX, 0);
		
		// RadioGroup fires only when the checked button changes, so tapping the role that is
		// already selected neither reloads nor closes the popup.
		rg_popup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_mine:
					tv_title.setText(R.string.mine);
					roleFlag = 0;
					break;
				case R.id.rb_total:
					tv_title.setText(R.string.total);
					roleFlag = 1;
					break;
				case R.id.rb_dealer:
					tv_title.setText(R.string.dealer);
					roleFlag = 2;
					break;
				default:
					break;
				}
				
				// Any choice updates the title and roleFlag, reloads the current list and closes
				// the popup.
				updateFragment(pageFlag, roleFlag);
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * 切换主页
	 */
	private void switchPage(FragmentTransaction ft, Class<? extends BaseFragment> clazz, String tag) {
		// If reflective construction throws, the hide is already in the transaction and
		// cacheFragment is left null.
		try {
			if (cacheFragment != null)
				ft.hide(cacheFragment);
			cacheFragment = (BaseFragment) fm.findFragmentByTag(tag);

			if (cacheFragment != null) {
				ft.show(cacheFragment);
			} else {
				// Each fragment class needs a public no-argument constructor for this reflective
				// creation.
				cacheFragment = clazz.getConstructor().newInstance();
				ft.add(R.id.fl_container, cacheFragment, tag);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void updateFragment(int pageFlag, int roleFlag){
		// 列表的筛选：1 我的，0 全部，2 本店
		int titleFlag = roleFlag == 0 ? 1 : roleFlag == 1 ? 0 : 2;
		// The cast assumes the fragment for pageFlag is already registered under its tag, which
		// initFragments or switchPage did when that tab was shown.
		if (pageFlag == 0) {
			((MartketFragment) fm.findFragmentByTag("MartketFragment")).updateList(titleFlag);
		}else if (pageFlag == 1) {
			((ActivityFragment) fm.findFragmentByTag("ActivityFragment")).updateList(titleFlag);
		}else {
			((AlbumFragment) fm.findFragmentByTag("AlbumFragment")).updateList(titleFlag);
		}
	}
	
	/**
	 * This handler only passes messages to the default implementation.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending message and callback queued on this handler.
		handler.removeCallbacksAndMessages(null);
	}
}
