/*
 * Creates xUtils RequestParams for a URL and adds the stored uid as a "uid" query parameter only
 * when recordBiz is non-null and its uid is not empty; otherwise the params carry the URL alone.
 */
package com.lanmerio.adviser.common.utils;

import android.content.Context;

import com.lanmerio.adviser.bll.StatusRecordBiz;

import org.xutils.http.RequestParams;

public class RequestUtils {

	public static final String TAG = "RequestUtils";

	/**
	 * 获取网络请求参数
	 *
	 * @param url
	 *            网络请求url
	 */
	public static RequestParams getRequestParams(String url, StatusRecordBiz recordBiz, Context context) {
		RequestParams params = new RequestParams(url);
		if (recordBiz != null && StringUtils.isNotEmpty(recordBiz.getUid())) {
			params.addQueryStringParameter("uid", recordBiz.getUid());
		}
		return params;
	}

}
