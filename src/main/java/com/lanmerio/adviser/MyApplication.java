/*
 * Application entry point. onCreate stores the static instance and initialises the xUtils,
 * AutoLayout, JPush, Zhuge, ShareSDK and chat libraries, with the chat helper last. It also keeps
 * a stack of open activities that callers add to, and can finish them one at a time or all
 * together.
 */
package com.lanmerio.adviser;

import android.app.Activity;
import android.app.Application;

import com.lanmerio.adviser.EaseMob.DemoHelper;
import com.zhuge.analysis.stat.ZhugeSDK;
import com.zhy.autolayout.config.AutoLayoutConifg;

import org.xutils.x;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import java.util.Stack;

/**
 * 应用入口：初始化各库并保存打开的Activity
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		x.Ext.init(this);
		AutoLayoutConifg.getInstance().init(this);
		JPushInterface.init(this);
		ZhugeSDK.getInstance().init(this);
		ShareSDK.initSDK(this);
		DemoHelper.getInstance().init(this);
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		// remove returns false for an activity that was never added, so only tracked activities
		// are finished, and ones already finishing are skipped.
		if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishAllActivity() {
		// Pops until the stack is empty, so activities already finishing are also removed.
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
