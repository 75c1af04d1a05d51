/*
 * Shares a title, text, image and link through the ShareSDK one-key share panel. showShareDialog
 * pops a bottom-aligned dialog with one button each for WeChat moments, WeChat, Sina Weibo and QQ.
 * Each of those buttons calls showShare with that platform's name and then dismisses the dialog,
 * while cancel only dismisses. showShare fills an OnekeyShare with the content, the location
 * stored in StatusRecordBiz and a callback wrapping the handler, then shows it.
 */
package com.lanmerio.adviser.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.bll.StatusRecordBiz;

import java.lang.ref.WeakReference;

public class ShareUtils {

    public static void showShare(boolean silent, String platform, final Context mContext, Handler handler,
                                 final String title, final String text, final String imgUrl, final String shareUrl) {
        OnekeyShare oks = new OnekeyShare();
        // The same shareUrl serves as the title link here and as the url below.
        oks.setTitleUrl(shareUrl);
        oks.setSite(mContext.getString(R.string.app_name));//分享来源名称
        oks.setTitle(title);//分享标题
        oks.setText(text);
        //分享图片
        if (!StringUtils.isEmpty(imgUrl)) {
            if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
                oks.setImageUrl(imgUrl);
            } else {
                oks.setImagePath(imgUrl);
            }
        }
        //新浪微博的分享文字后附带链接
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only Sina Weibo gets its text replaced by the title, a space and shareUrl; other
                // platforms keep the text as set above.
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText(title + " " + shareUrl);
                }

            }
        });
        oks.setUrl(shareUrl);
        StatusRecordBiz recordBiz = new StatusRecordBiz(mContext);
        // Float.parseFloat throws if the stored latitude or longitude is null or not a number, so
        // both must be saved as numeric strings before sharing.
        oks.setLatitude(Float.parseFloat(recordBiz.getLat()));
        oks.setLongitude(Float.parseFloat(recordBiz.getLng()));
        // showShareDialog passes silent as true only for Sina Weibo.
        oks.setSilent(silent);
        // A null platform leaves oks without a fixed target.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // Share results go to OneKeyShareCallback built around handler, which can be null when it
        // comes from the dialog's weak reference.
        oks.setCallback(new OneKeyShareCallback(handler));
        // 设置分享主题
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        //长分享文字
        final String shareText = text + shareUrl;
        View.OnClickListener customerListener = new View.OnClickListener() {
            public void onClick(View v) {
                //执行跳转系统第三方分享
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain"); // 纯文本
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent chooser = Intent.createChooser(intent, "请选择以下方式分享给好友");
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(chooser);
            }
        };
        oks.show(mContext);
    }

    public static void showShareDialog(final Context context, final Handler handler, final String title, final String text, final String imgUrl, final String shareUrl) {
        // The button listeners read handler and context through these weak references, so either
        // can be null by the time a button is tapped.
        final WeakReference<Handler> weakReference = new WeakReference<Handler>(handler);
        final WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
        final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
        View view = View.inflate(context, R.layout.dialog_share, null);
        LinearLayout ll_wechatmoments = (LinearLayout) view.findViewById(R.id.ll_wechatmoments);
        LinearLayout ll_wechat = (LinearLayout) view.findViewById(R.id.ll_wechat);
        LinearLayout ll_sina = (LinearLayout) view.findViewById(R.id.ll_sina);
        LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        dialog.setContentView(view);

        // The dialog window slides in with the DatePickPopupAnimation style, sits at the screen
        // bottom and spans the full width.
        Window mWindow = dialog.getWindow();
        mWindow.setWindowAnimations(R.style.DatePickPopupAnimation);
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(lp);

        dialog.show();
        ll_wechatmoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each platform button starts the share before dismissing the dialog, using the
                // content captured when the dialog was built.
                showShare(false, WechatMoments.NAME, contextWeakReference.get(), weakReference.get(), title, text, imgUrl, shareUrl);
                dialog.dismiss();
            }
        });
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(false, Wechat.NAME, contextWeakReference.get(), weakReference.get(), title, text, imgUrl, shareUrl);
                dialog.dismiss();

            }
        });
        ll_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(true, SinaWeibo.NAME, contextWeakReference.get(), weakReference.get(), title, text, imgUrl, shareUrl);
                dialog.dismiss();
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(false, QQ.NAME, contextWeakReference.get(), weakReference.get(), title, text, imgUrl, shareUrl);
                dialog.dismiss();

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
