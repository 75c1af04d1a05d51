/*
 * Lets the user edit one block of text, prefilled from the "initValues" bundle, and return it to
 * the calling screen, with the header title chosen by the integer frompage. When the user taps
 * save, empty input only shows a toast. With frompage 1 the text is first posted to the user-info
 * update endpoint, and the activity finishes only after the Handler receives a response whose
 * errno is 1. With frompage 2 or 3 the text goes straight back as the "intro" extra with
 * RESULT_OK. Any other frompage value, including the default 0 when the key is missing, leaves the
 * title unset and makes save do nothing.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑介绍文字页
 *
 */
public class EditIntroduceActivity extends BaseActivity {

    /** 日志标记 */
    public static final String TAG = "EditIntroduceActivity";

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    @ViewInject(R.id.tv_left)
    private TextView tv_left;

    @ViewInject(R.id.tv_single_right)
    private TextView tv_single_right;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_left)
    private RelativeLayout rl_left;

    @ViewInject(R.id.et_introduce)
    private EditText et_introduce;

    /**
     * Holds the prefilled text at first, then the edited text from the moment save is tapped; both
     * the request body and the result intent read this field, so it must be assigned before
     * loadData runs.
     */
    private String intro;

    /**
     * Stays 0 when the bundle or its "frompage" key is absent, which matches none of the branches
     * below or in the save listener.
     */
    private int frompage;

    //更改个性签名

    private Map<String, Object> changeIntroResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_edit_introduce);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    @Override
    protected void setData() throws Exception {
        // The bundle is optional; without it the editor opens empty.
        Bundle bundle = getIntent().getBundleExtra("initValues");
        if (bundle != null) {
            if (bundle.containsKey("intro")) {
                intro = bundle.getString("intro");
                et_introduce.setText(intro);
            }
            if (bundle.containsKey("frompage")) {
                frompage = bundle.getInt("frompage");
            }
        }

        if(frompage==1){
            tv_title.setText("个性签名");
        }else if(frompage==2){
            tv_title.setText("活动介绍");
        }else if(frompage==3){
            tv_title.setText("详细描述");
        }


        rl_left.setVisibility(View.VISIBLE);
        tv_single_right.setVisibility(View.VISIBLE);
        tv_single_right.setText("保存");
        showSoftKeyBoard(et_introduce);

    }

    @Override
    protected void addListeners() {
        rl_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_single_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the current text on every tap, so a failed save followed by more edits
                // submits the new text.
                intro = et_introduce.getText().toString();
                if(StringUtils.isEmpty(intro)){
                    ToastUtils.show(context,"请输入内容");
                }else{
                    // Only frompage 1 writes to the server; 2 and 3 leave persisting the text to
                    // the caller that reads the returned extra.
                    if(frompage==1){
                        loadData();
                    }else if(frompage==2||frompage==3){
                        Intent intent = new Intent();
                        intent.putExtra("intro", intro);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Receives the parsed response that MyHttpRequestCallBack delivers; msg.what is not checked,
     * so every message is treated as the reply to the intro update.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            changeIntroResult = (Map<String, Object>) msg.obj;
            // A null response is ignored without feedback, so the page stays open and the user can
            // tap save again.
            if (changeIntroResult != null) {
                LogUtil.i(TAG, changeIntroResult.toString());
                handleChangeIntroResult();
            }
        }

    };


    /** 加载数据 */
    private void loadData() {
        RequestParams params = RequestUtils.getRequestParams(
               RequestConstant.REQUEST_UPDATE_USER_INFO_URL, biz, context);
        // The update endpoint takes a field name and its new value, here the field "intro" and the
        // edited text.
        params.addBodyParameter("field", "intro");
        params.addBodyParameter("value", intro);
        x.http().post(params, new MyHttpRequestCallBack(handler , 1));
    }

    /** 处理修改介绍的结果 */
    private void handleChangeIntroResult() {
        try {
            if (changeIntroResult != null) {
                int errno = StringUtils.toInt(changeIntroResult.get("errno"));
                String message = StringUtils.toString(changeIntroResult.get("message"));
                // errno 1 is the success code; any other value shows the server's message and
                // keeps the page open for another try.
                if (errno == 1){
                    Intent intent = new Intent();
                    intent.putExtra("intro", intro);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
