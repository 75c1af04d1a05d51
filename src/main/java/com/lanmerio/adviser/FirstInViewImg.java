/*
 * Shows a swipeable run of four guide images, with a row of indicator dots and a start button that
 * appears only on the last page. onCreate inflates the layout, then runs init, setData and
 * addListeners in that order; setData must come before addListeners because the page listener
 * reads drawables and btnStart. The drawables list drives three things kept in step by index: the
 * pages built by createView, the dots built by initDots and the last-page test. currentIndex
 * records the one dot left disabled, which is how the code marks the current page.
 */
package com.lanmerio.adviser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanmerio.adviser.activity.LoginActivity;
import com.lanmerio.adviser.adapter.ViewPagerFirstEnterAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class FirstInViewImg extends BaseActivity {

	@ViewInject(R.id.startBtn)
	private Button btnStart;

	@ViewInject(R.id.vp_enter_first)
	private ViewPager viewPager;

	@ViewInject(R.id.ll_indicator)
	private LinearLayout ll_indicator;

	/**
	 * Guide image resource ids; their order fixes both page order and dot order.
	 */
	private List<Integer> drawables;

	/**
	 * Index of the disabled dot; starts at 0 to match the first dot disabled in initDots.
	 */
	private int currentIndex = 0;

	private static final String TAG = "FirstInViewImg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure during setup goes to ExceptionUtil.handle instead of escaping onCreate.
		try {
			setContentView(R.layout.first_in_view_img);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		drawables = new ArrayList<>();
		drawables.add(R.mipmap.guide_01);
		drawables.add(R.mipmap.guide_02);
		drawables.add(R.mipmap.guide_03);
		drawables.add(R.mipmap.guide_04);

		viewPager.setAdapter(new ViewPagerFirstEnterAdapter(viewPager, createView()));
		btnStart = (Button) findViewById(R.id.startBtn);
		// Hidden until the last page is selected.
		btnStart.setVisibility(View.GONE);

		initDots();
	}

	/**
	 * 引导图对应指示点
	 */
	private void initDots() {

		for (int i = 0; i < drawables.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			dot.setImageResource(R.drawable.selector_dot_indicator);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(16), AutoUtils.getPercentHeightSize(16));
			params.setMargins(AutoUtils.getPercentWidthSize(10), 0, AutoUtils.getPercentWidthSize(10), 0);

			dot.setLayoutParams(params);
			ll_indicator.addView(dot);
			// Page 0 is shown first, so its dot starts disabled as the current-page marker.
			if (i == 0)
				dot.setEnabled(false);
		}
	}


	private void setCurrentDot(int position) {
		// Ignores positions outside the dot row and repeats; with four dots only 0 to 3 pass, and
		// selecting 2 twice changes nothing the second time.
		if (position < 0 || position > ll_indicator.getChildCount() - 1 || currentIndex == position) {
			return;
		}

		// Re-enable the old dot before disabling the new one so exactly one dot stays disabled.
		ll_indicator.getChildAt(currentIndex).setEnabled(true);
		ll_indicator.getChildAt(position).setEnabled(false);

		currentIndex = position;
	}

	@Override
	protected void addListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// With four images the last index is 3, so only page 3 shows the button.
				if (position == drawables.size() - 1) {
					btnStart.setVisibility(View.VISIBLE);
				} else {
					btnStart.setVisibility(View.GONE);
				}
				setCurrentDot(position);
			}
		});

		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterActivity();
			}
		});
	}

	public void enterActivity() {
		try {
			Intent intent = new Intent();
			// Finishing first still lets startActivity launch LoginActivity; afterwards the
			// first-load flag is cleared through biz.
			finish();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			biz.setFirstLoadMain(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private List<View> createView() {
		List<View> views = new ArrayList<>();
		for (int i = 0; i < drawables.size(); i++) {
			LinearLayout wrapper = new LinearLayout(context);
			wrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// Picasso loads the resource id into the full-size, center-cropped image for this
			// page.
			Picasso.with(context).load(drawables.get(i).intValue()).into(img);
			wrapper.addView(img);
			views.add(wrapper);
		}
		return views;
	}


}
