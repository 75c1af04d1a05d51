/*
 * Lets the user enter an expected car pickup period and a deposit amount for an article, then save
 * them. When the view is built, it reads the list of period choices cached in shared preferences
 * and posts a request for the article's saved values, which fill in the form when they return. A
 * bottom dialog lets the user pick a period, and the submit button checks both inputs before
 * posting them. Both network replies come back through one Handler keyed by request flag, and a
 * successful save closes the host activity with RESULT_OK.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.JsonTool;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.SPUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.pubArticle.adapter.ChooseTitleAdapter;
import com.lanmerio.adviser.pubArticle.bean.Cate;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArticleGetCarFrag extends BaseFragment {

    public static final String TAG = "ArticleGetCarFrag";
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

    @Bind(R.id.container_getcar)
    LinearLayout container_getcar;
    @Bind(R.id.tv_time)
    TextView tv_time;
    @Bind(R.id.et_money)
    EditText et_money;

    pubArticleAct myContext;

    private final static int FLAG_GET_NEW_CAR_INFO = 1;
    private final static int FLAG_SET_NEW_CAR_INFO = 2;

    private List<Cate> datas;
    private List<String> cycles;
    private ChooseTitleAdapter chooseTitleAdapter;
    private Map<String, Object> getNewCarResult;
    private Map<String, Object> setNewCarResult;

    private String cycle;
    private String money;

    /**
     * Guards against double submission. It is set when submit is tapped and cleared again if
     * validation fails or the request comes back, so further taps do nothing while a request is in
     * flight.
     */
    private boolean operationFlag = false;
    /**
     * @return A new instance of fragment ArticleGetCarFrag.
     */
    public static ArticleGetCarFrag newInstance() {
        ArticleGetCarFrag fragment = new ArticleGetCarFrag();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a pubArticleAct, or this cast throws. Its title, finish and setResult
        // are used later.
        myContext = (pubArticleAct)context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // setData reads tv_title and the other bound fields, so those fields must be set by the
        // time it runs right after init().
        thisView = inflater.inflate(R.layout.frag_article_getcar,container,false);
        init();
        setData();

        return thisView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached only here, once the view exists. updateUI does nothing.
        updateUI();
        addListeners();
    }

    private void updateUI() {
    }

    @Override
    protected void setData() {

        tv_title.setText(myContext.diyTitleName);
        tv_single_right.setText(getString(R.string.submit));
        tv_single_right.setVisibility(View.VISIBLE);
        rl_left.setVisibility(View.VISIBLE);
        // The returned list is always empty. What matters is that cycles is filled from the cache
        // before the dialog needs it. The GET request that follows fills in the form
        // asynchronously.
        datas = getCacheConfig();
        loadData(FLAG_GET_NEW_CAR_INFO);
    }

    private List<Cate> getCacheConfig() {
        // Expects cached JSON shaped like {"getcar_cycle":{"cycle":[...]}}. If getMapObject yields
        // null or the key is absent, cycles keeps its previous value, which is null the first
        // time. A value of any other shape makes the unchecked casts throw ClassCastException,
        // which is not caught here.
        datas = new ArrayList<>();
        String data = SPUtils.get(myContext, Constant.CONFIG_ARTICLE, "");
        Map<String, Object> map = JsonTool.getMapObject(data);
        if (map != null){
            Map<String, Object> getcar_cycle = (Map<String, Object>) map.get("getcar_cycle");
            if (getcar_cycle != null) {
                cycles = (List<String>) getcar_cycle.get("cycle");
            }
        }
        return datas;
    }

    @Override
    protected void addListeners() {

        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myContext.finish();
            }
        });

        tv_single_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, period first and then deposit text. Each failing check
                // shows a toast and releases the flag so the next tap is handled. Only a tap that
                // passes both reaches the POST.
                if (!operationFlag) {

                    operationFlag = true;
                    if (!hasChooseCycle) {
                        ToastUtils.show(context, "请选择预计提车周期");
                        operationFlag = false;
                        return;
                    }

                    // The text is read at tap time, so edits made after the GET fill-in are what
                    // gets sent. Only emptiness is checked, and the text goes to the server as
                    // typed.
                    money = et_money.getText().toString();
                    if (StringUtils.isEmpty(money)) {
                        ToastUtils.show(context, "请填写定金金额");
                        operationFlag = false;
                        return;
                    }

                    loadData(FLAG_SET_NEW_CAR_INFO);
                }
            }
        });

        container_getcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseTitleDialog();
            }
        });

    }


    /**
     * Set by confirming in the dialog or by a non-empty saved period in the GET reply. It is never
     * cleared, so once true the submit check passes for the rest of the fragment's life.
     */
    private boolean hasChooseCycle = false;
    private void showChooseTitleDialog() {

        // Each call builds a new dialog and adapter over cycles with the selection reset to none,
        // so an earlier choice is not highlighted when the dialog reopens.
        final Dialog dialog  = new Dialog(context, R.style.mydialogstyle);

        View view = View.inflate(context, R.layout.dialog_choose_car_type, null);
        TextView tv_car_series = (TextView) view.findViewById(R.id.tv_car_series);
        ListView lv_car_type = (ListView) view.findViewById(R.id.lv_car_type);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DatePickPopupAnimation);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.show();

        tv_car_series.setText("预计提车周期");

        chooseTitleAdapter = new ChooseTitleAdapter(context, cycles);
        lv_car_type.setAdapter(chooseTitleAdapter);

        // A one-element array lets the listeners below change the selection. The value -1 means
        // nothing is picked yet.
        final int[] mPosition = {-1};
        lv_car_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mPosition[0] = position;
                // The adapter is given the position and redrawn so the tapped row is marked.
                // Nothing is stored until confirm.
                chooseTitleAdapter.setCurrentSelectedPosition(position);
                chooseTitleAdapter.notifyDataSetChanged();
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
                // Confirming without a pick keeps the dialog open. With a pick, for example
                // position 2, cycles.get(2) becomes both the value sent as getcar_cycle and the
                // text shown in tv_time.
                if(mPosition[0] == -1){
                    ToastUtils.show(context, "请选择预计提车周期");
                    return;
                } else {
                    hasChooseCycle = true;
                    cycle = cycles.get(mPosition[0]);
                    tv_time.setText(cycles.get(mPosition[0]));
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Builds and posts the request for the given flag. The callback receives the same handler and
     * flag, and handleMessage dispatches on msg.what using those flags. Both requests carry the
     * article id from biz. The save also sends cycle and money as they are at call time.
     */
    private void loadData(int flag) {

        try {
            switch (flag) {
                case FLAG_GET_NEW_CAR_INFO:
                    RequestParams params = RequestUtils.getRequestParams(
                            RequestConstant.REQUEST_GET_NEW_CAR_INFO_URL, biz, context);
                    params.addBodyParameter("article_id", biz.getArticleId());
                    LogUtil.i(TAG, "articleId = " + biz.getArticleId());
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_GET_NEW_CAR_INFO));
                    LogUtil.i(TAG, Utils.getRequestUrl(params,  RequestConstant.REQUEST_GET_NEW_CAR_INFO_URL));
                    break;
                case FLAG_SET_NEW_CAR_INFO:
                    RequestParams setParams = RequestUtils.getRequestParams(
                            RequestConstant.REQUEST_SET_NEW_CAR_INFO_URL, biz, context);
                    setParams.addBodyParameter("article_id", biz.getArticleId());
                    setParams.addBodyParameter("getcar_cycle", cycle);
                    setParams.addBodyParameter("earnest_money", money);
                    x.http().post(setParams, new MyHttpRequestCallBack(handler, FLAG_SET_NEW_CAR_INFO));
                    LogUtil.i(TAG, Utils.getRequestUrl(setParams,  RequestConstant.REQUEST_SET_NEW_CAR_INFO_URL));
                    break;
            }
        } catch (Exception e) {
            // An exception while building or posting goes to ExceptionUtil instead of reaching the
            // click listener or setData.
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. The result handling and UI updates run there.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_SET_NEW_CAR_INFO:
                        // msg.obj is expected to be the parsed reply map. A null one is skipped
                        // after the flag is cleared.
                        setNewCarResult = (Map<String, Object>) msg.obj;
                        // A failed request frees the submit button too.
                        operationFlag = false;
                        if (null != setNewCarResult) {
                            LogUtil.i(TAG, setNewCarResult.toString());
                            handleSetNewCarResult();
                        }
                        break;
                    case FLAG_GET_NEW_CAR_INFO:
                        getNewCarResult = (Map<String, Object>) msg.obj;
                        if (null != getNewCarResult) {
                            LogUtil.i(TAG, getNewCarResult.toString());
                            handleGetNewCarResult();
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };


    private void handleSetNewCarResult() {

        try {
            if (setNewCarResult != null) {
                // errno 1 means success: the host activity gets RESULT_OK and closes. Any other
                // value shows the server's message and leaves the user on the form.
                int errno = StringUtils.toInt(setNewCarResult.get("errno"));
                String message = StringUtils.toString(setNewCarResult.get("message"));
                if (errno == 1) {
                    myContext.setResult(myContext.RESULT_OK);
                    myContext.finish();
                } else {
                    ToastUtils.show(context, message);
                    // allow the user to submit again after a rejected request
                    operationFlag = false;
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void handleGetNewCarResult() {

        try {
            if (getNewCarResult != null) {
                // On errno 1 the saved values under data fill the form. Any other value only shows
                // the message.
                int errno = StringUtils.toInt(getNewCarResult.get("errno"));
                String message = StringUtils.toString(getNewCarResult.get("message"));

                if (errno == 1) {
                    Map<String, Object> data = (Map<String, Object>) getNewCarResult.get("data");
                    // The deposit passes through toInt before it becomes text, so a stored 500
                    // shows as "500". If data is absent, the resulting NullPointerException is
                    // caught below and the form stays blank.
                    money = StringUtils.toInt(data.get("earnest_money")) + "";
                    cycle = StringUtils.toString(data.get("getcar_cycle"));
                    et_money.setText(money);
                    // An empty saved period leaves tv_time and hasChooseCycle unchanged, so the
                    // user must still pick one. A non-empty period counts as chosen.
                    if (StringUtils.isNotEmpty(cycle)) {
                        hasChooseCycle = true;
                        tv_time.setText(cycle);
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }

        } catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }
}
