/*
 * Process-wide chat helper. init starts the EMClient chat SDK with default options and builds the
 * UserProfileManager. getUserInfo reads a contact's nickname and avatar from the local easeui
 * database. init must run first, because both getters rely on the context and the manager it sets.
 */
package com.lanmerio.adviser.EaseMob;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.dao.CommonDao;
import com.hyphenate.easeui.dao.DBOpenHelper;
import com.hyphenate.easeui.domain.UserInfo;

/**
 * 环信聊天帮助类：初始化聊天 SDK，提供聊天用户的昵称头像
 */
public class DemoHelper {

	private static DemoHelper instance;

	private Context appContext;
	private UserProfileManager userProfileManager;

	/**
	 * Creates the single instance on first use; synchronized so that concurrent first calls share
	 * one object.
	 */
	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
		EMClient.getInstance().init(appContext, new EMOptions());
		userProfileManager = new UserProfileManager(appContext);
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/** 聊天用户的昵称头像；客户的聊天账号为 "user"+id，资料按不带前缀的 id 保存 */
	public UserInfo getUserInfo(String username) {
		// "user42" becomes "42", and a name without the prefix is used unchanged.
		String id = username.startsWith("user") ? username.substring(4) : username;
		return new CommonDao(new DBOpenHelper(appContext)).getUserInfo(id);
	}
}
