/*
 * Base for fragments that, once a subclass has set thisView and called init, binds its views with
 * ButterKnife, opens a preferences helper and offers shared helpers for starting activities,
 * opening WebviewActivity, raising the soft keyboard and showing a success dialog. The dialog
 * closes itself after one second through a Timer kept in a field, which onDestroyView cancels
 * after unbinding the views. Subclasses supply addListeners and setData.
 */
package com.lanmerio.adviser.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 基类Fragment
 *
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 上下文
     */
    protected Context context;
    /**
     * 缓存操作业务类
     */
    protected StatusRecordBiz biz;
    /**
     * view
     */
    protected View thisView;
    /**
     * 定时器
     */
    private Timer timer;

    private boolean injected = false;

    protected abstract void addListeners();

    protected abstract void setData();


    /**
     * 初始化
     */
    public void init() {
        // getActivity must be non-null here, so init runs after attach; thisView must already hold
        // the inflated layout for the bind call below.
        context = getActivity();
        biz = new StatusRecordBiz(context);
        ButterKnife.bind(this, thisView);
    }


    public void enterPage(Class<?> tc) {
        if(tc == null){
            return;
        }
        // Delegates with request code 0, which the final overload treats as a plain startActivity.
        enterPage(tc, null);
    }

    public void enterPage(Class<?> tc, Bundle bundle) {
        if(tc == null){
            return;
        }
        enterPageForResult(tc, bundle,0);
    }

    public void enterPageForResult(Class<?> tc, int requestCode) {
        if(tc==null){
            return;
        }
        enterPageForResult(tc, null,requestCode);
    }

    public void enterPageForResult(Class<?> tc, Bundle bundle,int requestCode) {
        if (tc == null) {
            return;
        }
        // Uses the context set in init, so init must run before any enterPage call.
        Intent intent = new Intent(context, tc);
        if (null != bundle) {
            // The whole Bundle travels as one extra under START_ACTIVITY_PUTEXTRA, so the started
            // activity reads it back by that key.
            intent.putExtra(Constant.START_ACTIVITY_PUTEXTRA, bundle);
        }
        // Only positive codes ask for a result: enterPageForResult(X, 0x1001) calls
        // startActivityForResult, while 0 or a negative code falls through to startActivity.
        if (requestCode>0) {
            startActivityForResult(intent,requestCode);
        }else{
            startActivity(intent);
        }

    }

    /**
     * 弹起键盘
     */
    public void showSoftKeyBoard(final EditText editText) {

        editText.setFocusable(true);
        editText.requestFocus();
        // This Timer is local, distinct from the timer field, so onDestroyView does not cancel it;
        // its task runs once after 500 ms.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, not the UI thread.
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 500);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解绑定
        ButterKnife.unbind(this);
        //判断，如果timer已经被初始化，就将其取消
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 显示成功提示对话框
     */
    public void showSuccessDialog(String message) {

        // Any failure while inflating or showing the dialog goes to ExceptionUtil.handle instead
        // of propagating.
        try {
            View view = View.inflate(context, R.layout.dialog_success, null);
            TextView tv_success = (TextView) view.findViewById(R.id.tv_success);
            tv_success.setText(message);
            final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
            dialog.setContentView(view);
            dialog.show();
            startTimer(dialog);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 定时关闭Dialog
     */
    private void startTimer(final Dialog dialog) {
        // One daemon Timer is created lazily and reused for every success dialog until
        // onDestroyView cancels and clears it; the next call then makes a new one.
        if (timer == null) {
            //以守护线程方式运行Timer
            timer = new Timer(true);
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run off the UI thread, so dismissal is posted back through the
                // hosting activity.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 1000);
    }

    public void loadWebView(Context context, String pageto, String title) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(Constant.PAGETO, pageto);
        // The title goes under the literal key "title", while the page value uses Constant.PAGETO.
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * dp2px
     */
    public int dp2px(int dp) {
        // Multiplies by the display density and truncates toward zero: at density 1.5, 10 dp gives
        // 15 px and 3 dp gives 4 (4.5 truncated).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
