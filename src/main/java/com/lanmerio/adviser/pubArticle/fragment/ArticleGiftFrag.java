/*
 * Shows the user's gifts, fetched from a server, in a RecyclerView and lets the user pick one,
 * delete one, add a new one or choose to use none. Each network call starts in `loadData` with a
 * flag. The response comes back to `handler` with that flag as `msg.what`, and `handler` routes it
 * to the matching handle method. `currentGiftId` and `currentPosition` are the shared selection:
 * row taps, deletes and list loads set them, and the delete and post requests read them.
 * `onCreateView` sends the first list request through `setData`, and `onActivityCreated` later
 * builds the list and adapter that the response fills.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.pubArticle.adapter.ArticleCouponAdapter;
import com.lanmerio.adviser.pubArticle.adapter.ArticleGiftAdapter;
import com.lanmerio.adviser.pubArticle.bean.Gift;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArticleGiftFrag extends BaseFragment implements ArticleCouponAdapter.IClickListener, ArticleGiftAdapter.IClickListener {

    public static final String TAG = "ArticleGiftFrag";

    /**
     * Flags 1, 2 and 4 choose the HTTP call in `loadData` and come back as `msg.what` in
     * `handler`. Flag 3 is only the request code for the add-gift screen.
     */
    private static final int FLAG_REQUEST_GIFT_LIST = 1;
    private static final int FLAG_REQUEST_DELETE_GIFT = 2;
    private static final int FLAG_ADD_GIFT = 3;
    private static final int FLAG_REQUEST_POST_GIFT = 4;

    /**
     * Set to the first listed gift after each successful list load (null while a reload leaves
     * none), then overwritten by row taps and deletes.
     */
    private String currentGiftId = "";
    /**
     * Adapter index of the last tapped or deleted row. `handleDeleteGiftResult` removes exactly
     * this index from `datas`.
     */
    private int currentPosition;

    @Bind(R.id.iv_left)
    ImageView iv_left;

    @Bind(R.id.tv_title)
    TextView tv_title;

    @Bind(R.id.rl_left)
    RelativeLayout rl_left;

    @Bind(R.id.tv_left)
    TextView tv_left;

    @Bind(R.id.tv_single_right)
    TextView tv_single_right;

    @Bind(R.id.btn_add_gift)
    Button btn_add_gift;

    @Bind(R.id.rb_use)
    RadioButton rb_use;
    /**
     * Checking the group's other button opens the no-gift confirm dialog, and cancelling that
     * dialog checks `rb_use` again.
     */
    @Bind(R.id.rg_change_use_state)
    RadioGroup rg_change_use_state;

    private RecyclerView recyclerView;

    private ArticleGiftAdapter mAdapter;

    /**
     * The same list object is passed to `mAdapter`, so clearing, adding or removing items here
     * changes what the adapter shows once it is notified.
     */
    private List<Gift> datas;
    /**
     * Raw response of the last request of each kind, stored by `handler` just before the matching
     * handle method reads it.
     */
    private Map<String, Object> giftListResult;
    private Map<String, Object> deleteGiftResult;
    private Map<String, Object> postGiftResult;

    /**
     * Host activity. It supplies the title, the page it was opened from and the judge type
     * returned with results.
     */
    pubArticleAct myContext;

    public static ArticleGiftFrag newInstance() {
        ArticleGiftFrag fragment = new ArticleGiftFrag();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws `ClassCastException` if the fragment is attached to any other activity.
        myContext = (pubArticleAct) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, view setup and the first list request all run inside this try. An exception
        // goes to `ExceptionUtil`, and `thisView` is returned either way.
        try {
            thisView = inflater.inflate(R.layout.frag_article_gift, container, false);
            init();
            setData();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The RecyclerView, adapter and `datas` are created here, after `setData` has already sent
        // the first list request.
        updateUI();
        addListeners();
    }

    private void updateUI() {
        // The RecyclerView is looked up through the activity, not through `thisView`.
        recyclerView = (RecyclerView) myContext.findViewById(R.id.rv_article_gift);
        recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
        mAdapter = new ArticleGiftAdapter(myContext, this);
        // A fresh empty list is created each time this runs and given to the new adapter.
        datas = new ArrayList<>();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setDatas(datas);
    }

    @Override
    protected void setData() {
        tv_title.setText(myContext.diyTitleName);
        tv_single_right.setText(getString(R.string.submit));
        tv_single_right.setVisibility(View.VISIBLE);
        // The top-right submit text takes the same path as tapping a row: `chooseGift` with the
        // current selection.
        tv_single_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGift();
            }
        });
        rl_left.setVisibility(View.VISIBLE);
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myContext.finish();
            }
        });
        btn_add_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: btn_add_gift");
                // Opens another instance of the host activity on the add page named in `PageTo`.
                // Its result comes back to `onActivityResult` with `FLAG_ADD_GIFT`.
                Intent intent = new Intent(myContext, pubArticleAct.class);
                intent.putExtra("PageTo", "ArticleGiftAddFrag");
                intent.putExtra(Constant.ARTICLE_INTENT, Constant.EXTRA_PACKAGES);
                startActivityForResult(intent, FLAG_ADD_GIFT);
            }
        });
        loadData(FLAG_REQUEST_GIFT_LIST);
    }

    private void chooseGift() {
        // There are two ways out. When the host was opened from the offer page, the selected id
        // goes back as the activity result with the judge type. Otherwise the id is posted to the
        // server, and `handlePostGiftResult` closes the host on success.
        if (myContext.mPageFrom.equals("ArticleModelOfferFrag")) {

            Intent intent = new Intent();
            intent.putExtra(Constant.EXTRA_GIFT, currentGiftId);
            intent.putExtra("JudgeType", myContext.mJudgeType);
            myContext.setResult(Activity.RESULT_OK, intent);
            myContext.finish();

        } else {
            loadData(FLAG_REQUEST_POST_GIFT);
        }
    }

    @Override
    protected void addListeners() {
        try {

            rg_change_use_state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Only the no-gift button reacts. Re-checking `rb_use`, including from the
                    // dialog's cancel button, falls into the default case, so no second dialog
                    // opens.
                    switch (checkedId) {
                        case R.id.rb_no_user:
                            showDialog();
                            break;
                        default:
                            break;
                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
        builder.setTitle("提示");
        builder.setMessage("确定不使用礼包?");
        // Confirming returns the fixed marker string "不使用" in place of a gift id, together with
        // the judge type, and then closes the host activity.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra(Constant.EXTRA_GIFT, "不使用");
                intent.putExtra("JudgeType", myContext.mJudgeType);
                myContext.setResult(myContext.RESULT_OK, intent);
                myContext.finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rb_use.setChecked(true);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onItemClicked(int position) {
        LogUtil.i(TAG, "position = " + position);
        Gift gift = datas.get(position);
        currentGiftId = gift.getId();
        currentPosition = position;
        chooseGift();
    }

    @Override
    public void onItemDeleted(int position) {
        Gift gift = datas.get(position);
        currentGiftId = gift.getId();
        currentPosition = position;
        loadData(FLAG_REQUEST_DELETE_GIFT);
    }

    /**
     * Builds and sends the request for one flag. The callback carries the same flag, so `handler`
     * knows which result it received. Exceptions while building or sending go to `ExceptionUtil`,
     * and no response arrives for that call.
     */
    private void loadData(int flag) {
        try {
            switch (flag) {
                case FLAG_REQUEST_GIFT_LIST:  // 礼品列表
                    String url = RequestConstant.REQUEST_GIFT_LIST_URL;
                    // `biz` and `context` come from `BaseFragment`. The list is fetched with the
                    // user id as a query parameter.
                    RequestParams params = RequestUtils.getRequestParams(url, biz, context);
                    params.addQueryStringParameter(Constant.UID, biz.getUid());
                    x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_GIFT_LIST));
                    break;

                case FLAG_REQUEST_DELETE_GIFT:
                    // No delete request is sent while `currentGiftId` is null, for example after a
                    // reload that returned no gifts.
                    if (currentGiftId != null) {
                        url = RequestConstant.REQUEST_DELETE_GIFT_URL;
                        params = RequestUtils.getRequestParams(url, biz, context);
                        params.addBodyParameter(Constant.GIFT_ID, currentGiftId);
                        x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_DELETE_GIFT));
                        LogUtil.i(TAG, Utils.getRequestUrl(params, url));
                    }
                    break;
                case FLAG_REQUEST_POST_GIFT:
                    // With no selection, the first listed gift is used. If `datas` is empty,
                    // `currentGiftId` stays null at this point.
                    if (currentGiftId == null) {
                        if (datas.size() > 0) {
                            currentGiftId = datas.get(0).getId();
                        }
                    }
                    url = RequestConstant.REQUEST_SET_GIFT_URL;
                    params = RequestUtils.getRequestParams(url, biz, context);
                    params.addBodyParameter(Constant.GIFT_ID, currentGiftId);
                    params.addBodyParameter(Constant.ARTICLE_ID, biz.getArticleId());
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_POST_GIFT));
                    LogUtil.i(TAG, Utils.getRequestUrl(params, url));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Each case stores `msg.obj` as that request's result map and handles it only when it is
     * non-null. An exception thrown by a handle method stops at the catch below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_GIFT_LIST:
                        giftListResult = (Map<String, Object>) msg.obj;
                        if (giftListResult != null) {
                            LogUtil.i(TAG, giftListResult.toString());
                            handleGiftListResult();
                        }
                        break;
                    case FLAG_REQUEST_DELETE_GIFT:
                        deleteGiftResult = (Map<String, Object>) msg.obj;
                        if (deleteGiftResult != null) {
                            LogUtil.i(TAG, deleteGiftResult.toString());
                            handleDeleteGiftResult();
                        }
                        break;
                    case FLAG_REQUEST_POST_GIFT:
                        postGiftResult = (Map<String, Object>) msg.obj;
                        if (postGiftResult != null) {
                            LogUtil.i(TAG, postGiftResult.toString());
                            handlePostGiftResult();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    private void handleGiftListResult() {
        try {
            // Cleared before the response is checked, so after a failed reload datas is empty. The
            // adapter is told at once, so no row of a gone gift stays to be tapped.
            if (datas != null) {
                if (datas.size() > 0) {
                    datas.clear();
                    currentGiftId = null;
                    mAdapter.notifyDataSetChanged();
                }
            }
            if (giftListResult != null) {
                // An `errno` of 1 is treated as success here. Any other value shows the server's
                // message as a toast and leaves `datas` empty.
                int errno = StringUtils.toInt(giftListResult.get("errno"));
                String message = StringUtils.toString(giftListResult.get("message"));
                if (errno == 1) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) giftListResult.get("data");
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Gift gift = new Gift();
                            Map<String, Object> map = list.get(i);
                            gift.setContent(StringUtils.toString(map.get("content")));
                            gift.setCtime(StringUtils.toString(map.get("ctime")));
                            // The id and price pass through numeric conversion before being stored
                            // as strings, so the shown text is whatever integer form `StringUtils`
                            // produces.
                            gift.setId(StringUtils.toLong(map.get("id")) + "");
                            gift.setName(StringUtils.toString(map.get("name")));
                            gift.setPrice(StringUtils.toInt(map.get("price")) + "");
                            gift.setSaler_id(StringUtils.toString(map.get("saler_id")));
                            gift.setUtime(StringUtils.toString(map.get("utime")));
                            datas.add(gift);
                        }
                    }
                    // The first row becomes the default selection. The adapter is updated only
                    // when rows exist, so an empty reply relies on the notify done when clearing.
                    if (datas.size() > 0) {
                        currentGiftId = datas.get(0).getId();
                        mAdapter.setDatas(datas);
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void handlePostGiftResult() {
        // This method has no try block of its own; an exception here is caught by `handler`. It
        // compares `errno` against `Constant.SUCCESS`, while the list and delete replies compare
        // against 1.
        int errno = StringUtils.toInt(postGiftResult.get("errno"));
        String message = StringUtils.toString(postGiftResult.get("message"));
        if (errno == Constant.SUCCESS) {
            // Success ends the activity with `RESULT_OK` and no data intent, unlike the offer-page
            // path in `chooseGift`.
            myContext.setResult(myContext.RESULT_OK);
            myContext.finish();
        } else {
            ToastUtils.show(myContext, message);
        }
    }

    private void handleDeleteGiftResult() {
        try {
            if (deleteGiftResult != null) {
                int errno = StringUtils.toInt(deleteGiftResult.get("errno"));
                String message = StringUtils.toString(deleteGiftResult.get("message"));
                if (errno == 1) {
                    // Removes by the stored index, so `datas` must be unchanged since the delete
                    // tap. For example, with three gifts and row 1 deleted, two remain and the
                    // selection becomes the id of row 0. With no gifts left, the selection becomes
                    // null.
                    datas.remove(currentPosition);
                    currentGiftId = datas.size() > 0 ? datas.get(0).getId() : null;
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a `RESULT_OK` from the add screen reloads the list. `handleGiftListResult` then
        // replaces the old rows and reselects the first gift.
        if (requestCode == FLAG_ADD_GIFT) {
            try {
                if (resultCode == myContext.RESULT_OK) {
                    loadData(FLAG_REQUEST_GIFT_LIST);
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    }
}
