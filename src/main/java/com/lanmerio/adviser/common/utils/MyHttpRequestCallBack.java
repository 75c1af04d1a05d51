/*
 * Relays the outcome of an xUtils string request to a Handler under the constructor's what code:
 * success sends the response parsed by JsonTool.getMapObject as msg.obj, error sends null, and
 * cancel or finish send nothing.
 */
package com.lanmerio.adviser.common.utils;

import android.os.Handler;
import android.os.Message;

import org.xutils.common.Callback;

public class MyHttpRequestCallBack implements Callback.CommonCallback<String> {
	private Handler handler;
	private Message msg;
	private int what;
	public MyHttpRequestCallBack(Handler handler,int what) {
		super();
		this.handler = handler;
		this.what = what;
		msg = new Message();
	}
	@Override
	public void onCancelled(Callback.CancelledException cex) {
		
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		msg.obj = null;
		msg.what = what;
		handler.sendMessage(msg);
	}

	@Override
	public void onFinished() {

	}

	@Override
	public void onSuccess(String result) {
		msg.obj = JsonTool.getMapObject(result);
		msg.what = what;
		handler.sendMessage(msg);
	}

}
