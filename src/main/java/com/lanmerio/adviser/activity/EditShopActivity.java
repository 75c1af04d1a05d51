/*
 * Shows the activity_edit_shop layout, running init, setData and addListeners in order inside one
 * guard that passes any exception to ExceptionUtil.
 */
package com.lanmerio.adviser.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;

import org.xutils.view.annotation.ViewInject;

/**
 * <pre>
 *     description : 编辑所属门店信息页面
 * </pre>
 */
public class EditShopActivity extends BaseActivity {

	public static final String TAG = "EditShopActivity";
	// ui
	@ViewInject(R.id.rl_left) private RelativeLayout rl_left;
	@ViewInject(R.id.iv_left) private ImageView iv_left;
	@ViewInject(R.id.tv_left) private TextView tv_left;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.tv_single_right) private TextView tv_single_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_edit_shop);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Both hooks are empty, so no extras are read, no header views are made visible and no clicks
	 * are handled. The screen shows only what its layout defines.
	 */
	@Override
	protected void setData() throws Exception {

	}

	@Override
	protected void addListeners() {
		
	}
}
