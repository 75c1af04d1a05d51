/*
 * Edits an article's title, short title, introduction and shop feature, then submits them. Once
 * the host activity exists, it fires two asynchronous xUtils posts, one for suggested titles and
 * one for the article's current text. Each reply comes back to the Handler as a message whose what
 * is the request flag. The Handler then either fills the edit fields or stores the suggestion
 * list. The confirm button checks the four fields, posts a submit request and, on errno 1,
 * finishes the host with RESULT_OK. The bottom dialog copies a suggested title into whichever
 * field the user chose.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.pubArticle.adapter.ChooseTitleAdapter;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class EditArticleFragment extends BaseFragment {

    /**
     * These fields are package-private so the generated binder in this package can assign and
     * clear them.
     */
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rl_left)
    RelativeLayout rl_left;
    @Bind(R.id.tv_left)
    TextView tv_left;
    @Bind(R.id.iv_left)
    ImageView iv_left;
    @Bind(R.id.tv_single_right)
    TextView tv_single_right;
    @Bind(R.id.iv_chooose_title)
    ImageView ivChoooseTitle;
    @Bind(R.id.iv_chooose_short_title)
    ImageView ivChoooseShortTitle;
    @Bind(R.id.et_introduction)
    EditText etIntroduction;
    @Bind(R.id.et_special)
    EditText etSpecial;
    @Bind(R.id.et_title)
    EditText et_title;
    @Bind(R.id.et_short_title)
    EditText et_short_title;

    /**
     * Set by the cast in onAttach. It supplies the page title, and the finish and setResult calls
     * on the host activity.
     */
    pubArticleAct myContext;
    public static final String TAG = "EditArticleFragment";

    /**
     * Takes no arguments. The article to edit comes from biz.getArticleId() at request time, not
     * from fragment arguments.
     */
    public static EditArticleFragment newInstance() {
        EditArticleFragment fragment = new EditArticleFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses attachToRoot false because the fragment manager adds the returned view to the
        // container itself.
        thisView = inflater.inflate(R.layout.fragment_edit_article, container, false);
        return thisView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than pubArticleAct.
        myContext = (pubArticleAct) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setData and addListeners dereference the bound view fields, so those views must be bound
        // before this point. If they are not, the resulting NullPointerException is caught inside
        // each method.
        init();
        setData();
        addListeners();
    }

    @Override
    protected void setData() {
        try {
            rl_left.setVisibility(View.VISIBLE);
            tv_title.setText(myContext.diyTitleName);
            tv_single_right.setVisibility(View.VISIBLE);
            tv_single_right.setText("确定");
            // The two requests run concurrently and their replies may arrive in either order.
            // Until the title-list reply is handled, the chooser dialog shows the initially empty
            // list.
            loadData(FLAG_REQUEST_TITLE_LIST);
            loadData(FLAG_REQUEST_ARTILCE_INFO);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            rl_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes without calling setResult, so the caller receives the activity's
                    // default result instead of RESULT_OK.
                    myContext.finish();
                }
            });

            ivChoooseTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog's listeners read this flag to decide which edit field gets the
                    // chosen title.
                    isMainTitle = true;
                    showChooseTitleDialog();
                }
            });

            ivChoooseShortTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isMainTitle = false;
                    showChooseTitleDialog();
                }
            });

            tv_single_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // operatingFlag makes taps ignored while a submit is in flight. It is cleared
                    // on each validation failure and again when the submit reply reaches the
                    // Handler.
                    if (!operatingFlag) {
                        operatingFlag = true;

                        // Checks run in the order title, short title, introduction, special. The
                        // first empty one shows a toast and stops, so only one message appears per
                        // tap.
                        title = et_title.getText().toString();
                        if (StringUtils.isEmpty(title)) {
                            operatingFlag = false;
                            ToastUtils.show(context, "请输入文章标题");
                            return;
                        }

                        shortTitle = et_short_title.getText().toString();
                        if (StringUtils.isEmpty(shortTitle)) {
                            operatingFlag = false;
                            ToastUtils.show(context, "请输入文章短标题");
                            return;
                        }

                        introduction = etIntroduction.getText().toString();
                        if (StringUtils.isEmpty(introduction)) {
                            operatingFlag = false;
                            ToastUtils.show(context, "请输入文章导语");
                            return;
                        }

                        special = etSpecial.getText().toString();
                        if (StringUtils.isEmpty(special)) {
                            operatingFlag = false;
                            ToastUtils.show(context, "请输入本店特色");
                            return;
                        }

                        // operatingFlag stays true after this call until the Handler receives the
                        // FLAG_REQUEST_SUBMIT_ARTICLE message.
                        loadData(FLAG_REQUEST_SUBMIT_ARTICLE);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * These values serve both as the loadData selector and as the msg.what that the callback hands
     * to the Handler.
     */
    private static final int FLAG_REQUEST_SUBMIT_ARTICLE = 1;
    private static final int FLAG_REQUEST_TITLE_LIST = 2;
    private static final int FLAG_REQUEST_ARTILCE_INFO = 3;

    /**
     * Snapshots of the edit fields, taken at confirm time and sent as the submit body.
     */
    private String title;
    private String shortTitle;
    private String introduction;
    private String special;

    private List<String> titles = new ArrayList<>();
    private List<String> shortTitles = new ArrayList<>();
    private ChooseTitleAdapter chooseTitleAdapter;

    private boolean operatingFlag = false;
    private boolean isMainTitle = true;

    /**
     * Builds base parameters with RequestUtils from biz and context, adds article_id and whatever
     * fields the flag needs, then posts asynchronously. An unknown flag matches no case and sends
     * nothing.
     */
    private void loadData(int flag) {
        try {
            RequestParams params;
            switch (flag) {
                case FLAG_REQUEST_SUBMIT_ARTICLE:
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_SUBMIT_ARTICLE_URL, biz, context);
                    params.addBodyParameter("article_id", biz.getArticleId());
                    params.addBodyParameter("title", title);
                    params.addBodyParameter("short_title", shortTitle);
                    // The introduction is sent as header and the feature text as footer.
                    // handleEditArticleInfoResult reads the same keys back into the same fields.
                    params.addBodyParameter("header", introduction);
                    params.addBodyParameter("footer", special);
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_SUBMIT_ARTICLE));
                    break;
                case FLAG_REQUEST_TITLE_LIST:
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_TITLE_LIST_URL, biz, context);
                    params.addBodyParameter("article_id", biz.getArticleId());
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_TITLE_LIST));
                    break;
                case FLAG_REQUEST_ARTILCE_INFO:
                    params = RequestUtils.getRequestParams(RequestConstant.REQUEST_ARTICLE_INFO_URL, biz, context);
                    params.addBodyParameter("article_id", biz.getArticleId());
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_ARTILCE_INFO));
                    LogUtil.i(TAG, Utils.getRequestUrl(params, RequestConstant.REQUEST_ARTICLE_INFO_URL));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * handleMessage runs there and touches views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_ARTILCE_INFO:
                        // msg.obj is cast unchecked to a map. A null obj skips handling, so
                        // nothing is shown.
                        editArticleInfoResult = (Map<String, Object>) msg.obj;
                        if (editArticleInfoResult != null) {
                            LogUtil.i(TAG, editArticleInfoResult.toString());
                            handleEditArticleInfoResult();
                        }
                        break;
                    case FLAG_REQUEST_TITLE_LIST:
                        titleSuggestResult = (Map<String, Object>) msg.obj;
                        if (titleSuggestResult != null) {
                            LogUtil.i(TAG, titleSuggestResult.toString());
                            handleTitleSuggestResult();
                        }
                        break;
                    case FLAG_REQUEST_SUBMIT_ARTICLE:
                        submitArticleResult = (Map<String, Object>) msg.obj;
                        // A failed request frees the confirm button too.
                        operatingFlag = false;
                        if (submitArticleResult != null) {
                            LogUtil.i(TAG, submitArticleResult.toString());
                            handleSubmitArticleResult();
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    private Map<String, Object> editArticleInfoResult;

    private void handleEditArticleInfoResult() {
        try {
            if (editArticleInfoResult != null) {
                // errno 1 is the only success value. Any other value shows the server message as a
                // toast.
                int errno = StringUtils.toInt(editArticleInfoResult.get("errno"));
                String message = StringUtils.toString(editArticleInfoResult.get("message"));
                if (errno == 1) {

                    Map<String, Object> data = (Map<String, Object>) editArticleInfoResult.get("data");
                    // Each key is optional and an absent key leaves its field unchanged. A reply
                    // that arrives after the user has typed overwrites the fields for every key
                    // present.
                    if (data != null) {
                        // 页尾
                        if (data.containsKey("footer")) {
                            etSpecial.setText(StringUtils.toString(data.get("footer")));
                        }
                        // 页头
                        if (data.containsKey("header")) {
                            etIntroduction.setText(StringUtils.toString(data.get("header")));
                        }
                        // 短标题
                        if (data.containsKey("short_title")) {
                            et_short_title.setText(StringUtils.toString(data.get("short_title")));
                        }
                        // 标题
                        if (data.containsKey("title")) {
                            et_title.setText(StringUtils.toString(data.get("title")));
                        }
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private Map<String, Object> titleSuggestResult;

    private void handleTitleSuggestResult() {
        try {
            if (titleSuggestResult != null) {
                int errno = StringUtils.toInt(titleSuggestResult.get("errno"));
                String message = StringUtils.toString(titleSuggestResult.get("message"));
                if (errno == 1) {
                    // Replaces the list reference wholesale. A dialog that is already open keeps
                    // the adapter built on the previous list.
                    titles = (List<String>) titleSuggestResult.get("data");
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private Map<String, Object> submitArticleResult;

    private void handleSubmitArticleResult() {
        try {
            if (submitArticleResult != null) {
                // Clears the flag again, after the Handler already did, so confirm is usable
                // whether submit succeeded or failed.
                operatingFlag = false;
                int errno = StringUtils.toInt(submitArticleResult.get("errno"));
                String message = StringUtils.toString(submitArticleResult.get("message"));
                if (errno == 1) {
                    // RESULT_OK tells the launching activity that the article was saved before
                    // this host closes.
                    myContext.setResult(myContext.RESULT_OK);
                    myContext.finish();
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Reuses a generic picker layout, showing it at the bottom of the screen at full width. A new
     * dialog and adapter are built on each open, so the current titles list is always shown.
     */
    private void showChooseTitleDialog() {
        final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
        View view = View.inflate(context, R.layout.dialog_choose_car_type, null);
        TextView tv_car_series = (TextView) view.findViewById(R.id.tv_car_series);
        ListView lv_car_type = (ListView) view.findViewById(R.id.lv_car_type);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DatePickPopupAnimation);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.show();

        tv_car_series.setText("选择标题");
        chooseTitleAdapter = new ChooseTitleAdapter(context, titles);
        lv_car_type.setAdapter(chooseTitleAdapter);

        // A one-element array lets the anonymous listeners change the selection. The value -1
        // means nothing has been picked yet.
        final int[] mPosition = {-1};
        lv_car_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row highlights it, copies the title and closes the dialog at once. For
                // example, tapping row 2 with isMainTitle false puts titles.get(2) into
                // et_short_title.
                mPosition[0] = position;
                chooseTitleAdapter.setCurrentSelectedPosition(position);
                chooseTitleAdapter.notifyDataSetChanged();
                // 选择标题
                if (mPosition[0] == -1) {
                    ToastUtils.show(context, "请选择标题");
                    return;
                }
                if (isMainTitle) {
                    et_title.setText(titles.get(mPosition[0]));
                    et_title.requestFocus();
                } else {
                    et_short_title.setText(titles.get(mPosition[0]));
                    et_short_title.requestFocus();
                }
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm without a prior tap leaves the position at -1. The method then shows a
                // toast and keeps the dialog open.
                if (mPosition[0] == -1) {
                    ToastUtils.show(context, "请选择标题");
                    return;
                }
                if (isMainTitle) {
                    et_title.setText(titles.get(mPosition[0]));
                    et_title.requestFocus();
                } else {
                    et_short_title.setText(titles.get(mPosition[0]));
                    et_short_title.requestFocus();
                }
                dialog.dismiss();
            }
        });
    }
}
