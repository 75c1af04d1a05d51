/*
 * Turns ShareSDK share and authorization callbacks into messages for the given handler, so the
 * outcome is handled on that handler's thread. Each callback sends MSG_SHARE_HANDLE with the
 * platform as obj and arg1 set to 1 for success, 2 for error or 3 for cancel. The action code,
 * result map and error are not passed on.
 */
package com.lanmerio.adviser.common.utils;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lanmerio.adviser.common.constant.RequestConstant;

/**
 * 分享/授权结果回调：发送 what=103，arg1 1 成功 / 2 失败 / 3 取消，obj 为平台
 */
public class OneKeyShareCallback implements PlatformActionListener {

	private final Handler handler;

	public OneKeyShareCallback(Handler handler) {
		this.handler = handler;
	}

	private void post(Platform platform, int result) {
		// obtainMessage takes a pooled Message that already targets this handler.
		Message msg = handler.obtainMessage(RequestConstant.MSG_SHARE_HANDLE);
		msg.arg1 = result;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		post(platform, 1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		post(platform, 2);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		post(platform, 3);
	}
}
