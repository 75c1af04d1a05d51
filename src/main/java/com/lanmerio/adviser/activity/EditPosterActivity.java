/*
 * Edits the text of a poster and saves it. setData reads type and posterId from the optional
 * initValues bundle. When posterId is set, it loads the saved fields into the inputs. The save
 * button posts all fields, and the server's reply carries the poster id. One handler serves both
 * calls and uses msg.what to tell the load reply from the save reply.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑海报文字：initValues 可带 type（版式）与 posterId。保存后返回 RESULT_OK 与 "id"；不是为结果打开时进入海报预览。
 */
public class EditPosterActivity extends BaseActivity {

    @ViewInject(R.id.rl_left) private RelativeLayout rl_left;
    @ViewInject(R.id.tv_title) private TextView tv_title;
    @ViewInject(R.id.tv_single_right) private TextView tv_single_right;
    @ViewInject(R.id.et_title) private EditText et_title;
    @ViewInject(R.id.et_intro) private EditText et_intro;
    @ViewInject(R.id.et_series_name) private EditText et_series_name;
    @ViewInject(R.id.et_low_price) private EditText et_low_price;
    @ViewInject(R.id.et_high_price) private EditText et_high_price;

    /**
     * FLAG_INFO marks loading an existing poster, and FLAG_POST marks the save.
     */
    private static final int FLAG_INFO = 1, FLAG_POST = 2;
    /**
     * Both stay null when initValues is missing; type is sent to the server as tpl.
     */
    private String type, posterId;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                if (result == null) {
                    return;
                }
                // For either call, any errno other than 1 only toasts the server message, and the
                // screen stays open.
                if (StringUtils.toInt(result.get("errno")) != 1) {
                    ToastUtils.show(context, StringUtils.toString(result.get("message")));
                } else if (msg.what == FLAG_INFO) {
                    // Fills each input from the matching data key, passing every value through
                    // StringUtils.toString.
                    Map<String, Object> data = (Map<String, Object>) result.get("data");
                    et_title.setText(StringUtils.toString(data.get("title")));
                    et_intro.setText(StringUtils.toString(data.get("content")));
                    et_series_name.setText(StringUtils.toString(data.get("series_name")));
                    et_low_price.setText(StringUtils.toString(data.get("low_price")));
                    et_high_price.setText(StringUtils.toString(data.get("high_price")));
                } else {
                    // The save reply's data is the poster id; it is kept in posterId and returned
                    // as "id".
                    posterId = StringUtils.toString(result.get("data"));
                    setResult(RESULT_OK, new Intent().putExtra("id", posterId));
                    // getCallingActivity is null when this screen was not started with
                    // startActivityForResult; then the saved poster opens in PreviewPosterActivity
                    // with its id, title and intro.
                    if (getCallingActivity() == null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", posterId);
                        bundle.putString("title", et_title.getText().toString());
                        bundle.putString("intro", et_intro.getText().toString());
                        enterPage(PreviewPosterActivity.class, bundle);
                    }
                    // Finishes in both cases; a caller waiting for a result gets RESULT_OK and the
                    // id.
                    finish();
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_edit_poster);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        rl_left.setVisibility(View.VISIBLE);
        tv_title.setText("编辑海报");
        tv_single_right.setVisibility(View.VISIBLE);
        tv_single_right.setText("保存");
        Bundle bundle = getIntent().getBundleExtra("initValues");
        if (bundle != null) {
            type = bundle.getString("type");
            posterId = bundle.getString("posterId");
        }
        // Nothing is loaded for a new poster, so the inputs start empty.
        if (StringUtils.isNotEmpty(posterId)) {
            RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_GET_POSTER_INFO_URL, biz, context);
            params.addQueryStringParameter("poster_id", posterId);
            x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_INFO));
        }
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
                // The title is the only required field; the others may be sent empty.
                if (StringUtils.isEmpty(et_title.getText())) {
                    ToastUtils.show(context, "请输入海报标题");
                    return;
                }
                RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_SET_POSTER_URL, biz, context);
                // posterId is null for a new poster and holds the loaded id when editing; both
                // cases go through this same call.
                params.addBodyParameter("tpl", type);
                params.addBodyParameter("poster_id", posterId);
                params.addBodyParameter("title", et_title.getText().toString());
                params.addBodyParameter("content", et_intro.getText().toString());
                params.addBodyParameter("series_name", et_series_name.getText().toString());
                params.addBodyParameter("low_price", et_low_price.getText().toString());
                params.addBodyParameter("high_price", et_high_price.getText().toString());
                x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_POST));
            }
        });
    }
}
