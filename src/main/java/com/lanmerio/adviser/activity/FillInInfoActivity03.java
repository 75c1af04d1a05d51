/*
 * Runs the third step of the verification flow, a status page for the submitted photos. When the
 * "initValues" bundle holds a non-empty errMsg, it shows a rejection and lets the user start again
 * from FillInInfoActivity01; otherwise it shows a waiting-for-review notice. Leaving through the
 * back arrow, the system back key or the button in the waiting state returns RESULT_OK, which
 * FillInInfoActivity02 uses to close itself too.
 */
package com.lanmerio.adviser.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;

public class FillInInfoActivity03 extends BaseActivity {

    public static final String TAG = "FillInInfoActivity03";

    @ViewInject(R.id.tv_qulification)
    TextView tvQulification;

    @ViewInject(R.id.tv_03)
    TextView tv03;

    @ViewInject(R.id.rl_left)
    RelativeLayout rlLeft;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.btn_submit)
    Button btnSubmit;

    @ViewInject(R.id.tv)
    TextView tv;

    private String errMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_fill_in_info_03);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {

            Bundle bundle = getIntent().getBundleExtra("initValues");
            // errMsg is read only when the key exists; if it is absent or empty, the page shows
            // the waiting state.
            if(bundle != null && bundle.containsKey("errMsg")){
                errMsg = bundle.getString("errMsg");
            }

            rlLeft.setVisibility(View.VISIBLE);

            if (StringUtils.isNotEmpty(errMsg)) {

                tvTitle.setText("审核失败");
                btnSubmit.setText("重新上传");

                tv03.setEnabled(false);
                tvQulification.setEnabled(false);

                // The rejection text is inserted into the HTML unchanged and rendered in the
                // highlight colour.
                tv.setText(Html.fromHtml("您的验证信息未通过审核，不符合条目为：<font color='#ff6243'>" +
                        errMsg + "</font>请返回修改"));

            }else{

                tvTitle.setText("等待审核");
                tv03.setEnabled(false);
                tvQulification.setEnabled(false);

                tv.setText(Html.fromHtml("您的验证信息已提交，我们将会在<font color='#ff6243'>一个工作日审核</font>。"));
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {

            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RESULT_OK tells the calling page to finish as well.
                    setResult(RESULT_OK);
                    finish();
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the rejected state a new flow starts at FillInInfoActivity01 and this
                    // page closes, so no result is set here.
                    if(StringUtils.isNotEmpty(errMsg)){
                        enterPage(FillInInfoActivity01.class);
                        finish();
                    }else{
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
