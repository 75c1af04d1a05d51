/*
 * Fetches the logged-in user's profile from the server and caches its real name and avatar as the
 * nickname and avatar of the current chat account. asyncGetCurrentUserInfo fires the request, and
 * the reply reaches the main-looper handler, which writes it into the local easeui database.
 */
package com.lanmerio.adviser.EaseMob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.dao.CommonDao;
import com.hyphenate.easeui.dao.DBOpenHelper;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;

import org.xutils.x;

import java.util.Map;

/**
 * 当前登录用户的聊天资料（昵称、头像）
 */
public class UserProfileManager {

	private final Context context;

	/**
	 * Runs on the main looper. Null results and any errno other than 1 return early and leave the
	 * cache unchanged.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> result = (Map<String, Object>) msg.obj;
			if (result == null || StringUtils.toInt(result.get("errno")) != 1) {
				return;
			}
			Map<String, Object> data = (Map<String, Object>) result.get("data");
			// Keyed by EMClient's current user name exactly as it is, with no prefix handling.
			new CommonDao(new DBOpenHelper(context)).addUserInfo(EMClient.getInstance().getCurrentUser(),
					StringUtils.toString(data.get("real_name")), StringUtils.toString(data.get("avatar")));
		}
	};

	UserProfileManager(Context context) {
		this.context = context;
	}

	/** 从服务器取当前用户资料，存为当前聊天账号的昵称头像 */
	public void asyncGetCurrentUserInfo() {
		// The handler is passed with flag 0, which handleMessage does not check.
		x.http().get(RequestUtils.getRequestParams(RequestConstant.REQUEST_USER_INFO_URL, new StatusRecordBiz(context), context),
				new MyHttpRequestCallBack(handler, 0));
	}
}
