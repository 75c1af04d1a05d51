/*
 * Shows the add-on equipment list for the article held by the host pubArticleAct, lets the user
 * delete a row by swiping, and submits the whole list back to the server. Every action goes
 * through loadData with one of three request flags. The xUtils POST is given a
 * MyHttpRequestCallBack built from handler and the same flag, and handler dispatches on msg.what
 * to the matching handle method. A successful delete reloads the list, a successful list rebuilds
 * datas and the adapter, and a successful submit finishes the activity with RESULT_OK. Choosing
 * the "not used" radio button asks for confirmation before finishing with a result intent.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.pubArticle.adapter.EquipAdapter;
import com.lanmerio.adviser.pubArticle.bean.Equip;
import com.lanmerio.adviser.pubArticle.callback.IClickListener;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 增配 FRAGMENT 包含 界面 增配 编辑界面
 */
public class UseEquipmentFragment extends BaseFragment implements IClickListener, EquipAdapter.IClickListener {

    public final static String TAG = "UseEquipmentFragment";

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
    @Bind(R.id.rl_right)
    RelativeLayout rl_right;
    @Bind(R.id.rb_use)
    RadioButton rb_use;
    @Bind(R.id.rg_change_use_state)
    RadioGroup rg_change_use_state;
    @Bind(R.id.smlv_equip)
    SwipeMenuListView smlv_equip;
    @Bind(R.id.btn_createEquip)
    Button btn_createEquip;
    /**
     * Host activity, cast in onAttach. setData reads its title, and other code finishes it or sets
     * its result, so this fragment only works inside pubArticleAct.
     */
    pubArticleAct myContext;

    /**
     * loadData picks the request by these flags, and handler matches the same values against
     * msg.what to route each reply.
     */
    private static final int FLAG_REQUEST_EQUIP_DELETE = 1;
    private static final int FLAG_REQUEST_EQUIP_LIST = 2;
    private static final int FLAG_REQUEST_EQUIP_POST = 3;

    /**
     * 删除增配项目
     */
    private Map<String, Object> deleteEquipResult;

    /**
     * 拉取增配列表
     */
    private Map<String, Object> listEquipResult;

    /**
     * 提交设置的增配
     */
    private Map<String, Object> postEquipResult;

    /**
     * Rows from the last successful list reply. The swipe menu maps a list position into it, and
     * getEquipIds joins every id in it for submit.
     */
    List<Equip> datas;

    EquipAdapter adapter;

    /**
     * Id of the row chosen for deletion. The swipe menu sets it just before the delete request
     * reads it.
     */
    long currentEquipId;

    public static UseEquipmentFragment newInstance() {
        UseEquipmentFragment fragment = new UseEquipmentFragment();
        return fragment;
    }

    public UseEquipmentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the inherited thisView and bound with ButterKnife, so the
        // @Bind fields are set before onActivityCreated uses them.
        thisView = inflater.inflate(R.layout.fragment_use_equipment, container, false);
        ButterKnife.bind(this, thisView);
        return thisView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a pubArticleAct.
        myContext = (pubArticleAct) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume, so the rows reflect changes made while another
        // activity was in front, such as the one started by btn_createEquip.
        loadData(FLAG_REQUEST_EQUIP_LIST);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setData needs myContext from onAttach and the views bound in onCreateView. Any exception
        // from these three calls is passed to ExceptionUtil instead of propagating.
        try {
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        tv_title.setText(myContext.diyTitleName);
        rl_left.setVisibility(View.VISIBLE);
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myContext.finish();
            }
        });
        tv_single_right.setVisibility(View.VISIBLE);
        tv_single_right.setText(getString(R.string.submit));
        tv_single_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit sends the ids of every row currently in datas, not a user selection.
                loadData(FLAG_REQUEST_EQUIP_POST);
            }
        });
        btn_createEquip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another pubArticleAct whose PageTo extra names the add page. The list here
                // refreshes in onResume when that activity closes.
                Intent intent = new Intent(myContext, pubArticleAct.class);
                intent.putExtra("PageTo", "EquipAddFrag");
                startActivity(intent);
            }
        });
        // onResume also requests the list, and whichever reply arrives last sets datas and the
        // adapter.
        loadData(FLAG_REQUEST_EQUIP_LIST);
        initRemove(smlv_equip);
    }

    /**
     * 创建列表项侧滑删除
     */
    private void initRemove(SwipeMenuListView listView) {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context.getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 74, 109)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // This is menu index 0, which the click listener below treats as delete.
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                // set item title color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the item's place inside the swipe menu, and only 0 exists. position
                // indexes datas, so datas must hold the same rows the adapter shows.
                switch (index) {
                    case 0:
                        //增配信息 id
                        currentEquipId = datas.get(position).getId();
                        Log.e(TAG, "currentEquipId:" + currentEquipId);
                        loadData(FLAG_REQUEST_EQUIP_DELETE);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // set SwipeListener
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that creates the fragment.
     * Replies therefore reach the handle methods on that thread. A null result map is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception from the unchecked map casts or the handle methods is handed to
            // ExceptionUtil.
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_EQUIP_DELETE:
                        deleteEquipResult = (Map<String, Object>) msg.obj;

                        if (deleteEquipResult != null) {
                            LogUtil.i(TAG, deleteEquipResult.toString());
                            handleDeleteResult();
                        }
                        break;
                    case FLAG_REQUEST_EQUIP_LIST:
                        listEquipResult = (Map<String, Object>) msg.obj;

                        if (listEquipResult != null) {
                            LogUtil.i(TAG, listEquipResult.toString());
                            handleListResult();
                        }
                        break;
                    case FLAG_REQUEST_EQUIP_POST:
                        postEquipResult = (Map<String, Object>) msg.obj;
                        if (postEquipResult != null) {
                            LogUtil.i(TAG, postEquipResult.toString());
                            handlePostResult();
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

    /**
     * 处理 增配设置提交 的结果
     */
    private void handlePostResult() {
        // errno and message are read from the reply map through StringUtils converters. Only
        // Constant.SUCCESS counts as success; any other code shows the server message as a toast.
        final int errno = StringUtils.toInt(postEquipResult.get("errno"));
        String message = StringUtils.toString(this.postEquipResult.get("message"));

        switch (errno) {
            case Constant.SUCCESS:
                // Success closes the host with RESULT_OK and no data intent.
                myContext.setResult(Activity.RESULT_OK);
                myContext.finish();
                break;
            default:
                ToastUtils.show(myContext, message);
                break;
        }
    }

    /**
     * 处理 增配列表 的结果
     */
    private void handleListResult() {
        final int errno = StringUtils.toInt(listEquipResult.get("errno"));
        String message = StringUtils.toString(this.listEquipResult.get("message"));

        switch (errno) {
            case Constant.SUCCESS:
                // The cast is unchecked, so the elements are whatever the reply map holds.
                // Re-serialising them to JSON and parsing with Equip.class turns that generic
                // structure into typed Equip rows.
                List<String> tmp = (List<String>) listEquipResult.get("data");
                Log.e(TAG, "tmp: " + tmp);
                String jsonString = JSON.toJSONString(tmp);
                Log.e(TAG, "jsonString: " + jsonString);

                datas = JSON.parseArray(jsonString, Equip.class);

                // A new adapter replaces the old one on each successful reply, so the list view
                // shows the latest datas.
                adapter = new EquipAdapter(myContext, datas, this);
                smlv_equip.setAdapter(adapter);
                break;
            default:
                ToastUtils.show(myContext, message);
                break;
        }
    }

    /**
     * 处理 增配设置删除 的结果
     */
    private void handleDeleteResult() {
        final int errno = StringUtils.toInt(deleteEquipResult.get("errno"));
        String message = StringUtils.toString(this.deleteEquipResult.get("message"));

        switch (errno) {
            case Constant.SUCCESS:
                // On success the list is fetched again rather than the row being removed locally,
                // so the view follows the server's state.
                loadData(FLAG_REQUEST_EQUIP_LIST);
                break;
            default:
                ToastUtils.show(myContext, message);
                break;
        }
    }

    private void loadData(int flag) {
        try {
            switch (flag) {
                case FLAG_REQUEST_EQUIP_DELETE:
                    // Each branch builds params from a URL constant, biz and context through
                    // RequestUtils, adds its body fields, then posts. The callback gets handler
                    // and the same flag so the reply is routed back here.
                    RequestParams paramsDelete = RequestUtils.getRequestParams(RequestConstant.REQUEST_DELETE_EQUIP_URL, biz, context);
                    // currentEquipId must already have been set by the swipe menu.
                    paramsDelete.addBodyParameter(Constant.EQUIP_ID, StringUtils.toString(currentEquipId));
                    x.http().post(paramsDelete, new MyHttpRequestCallBack(handler, FLAG_REQUEST_EQUIP_DELETE));
                    break;
                case FLAG_REQUEST_EQUIP_LIST:
                    RequestParams paramsList = RequestUtils.getRequestParams(RequestConstant.REQUEST_LIST_EQUIP_URL, biz, context);
                    // The list request is scoped by both the article id and the series id from
                    // biz.
                    paramsList.addBodyParameter(Constant.ARTICLE_ID, biz.getArticleId());
                    paramsList.addBodyParameter(Constant.EQUIP_SERIES_ID, biz.getSeriesId());
                    Log.e(TAG, "biz.getArticleId(): "+biz.getArticleId()+" biz.getSeriesId(): "+biz.getSeriesId());
                    x.http().post(paramsList, new MyHttpRequestCallBack(handler, FLAG_REQUEST_EQUIP_LIST));
                    break;
                case FLAG_REQUEST_EQUIP_POST:
                    RequestParams paramsPost = RequestUtils.getRequestParams(RequestConstant.REQUEST_SET_EQUIP_URL, biz, context);
                    paramsPost.addBodyParameter(Constant.ARTICLE_ID, biz.getArticleId());
                    //增配ids 拼接
                    paramsPost.addBodyParameter(Constant.EQUIP_IDS, getEquipIds());
                    x.http().post(paramsPost, new MyHttpRequestCallBack(handler, FLAG_REQUEST_EQUIP_POST));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Joins the ids of all rows in list order with commas and no trailing comma. For example, ids
     * 3, 8 and 12 give "3,8,12", and an empty list gives an empty string.
     */
    public String getEquipIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            // Only the last element is appended without a separator.
            if (i == datas.size() - 1) {
                stringBuilder.append(datas.get(i).getId());
            } else {
                stringBuilder.append(datas.get(i).getId() + ",");
            }
        }
        Log.e(TAG,"getEquipIds: "+stringBuilder.toString());
        return stringBuilder.toString();
    }

    @Override
    protected void addListeners() {
        adapter = new EquipAdapter(context, datas, this);
        try {
            rg_change_use_state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Choosing rb_use does nothing, while rb_no_user opens the confirmation
                    // dialog.
                    switch (checkedId) {
                        case R.id.rb_use:
                            break;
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

    @Override
    public void onItemClicked(int position) {
    }

    @Override
    public void onItemClick() {
    }


    /**
     * Confirm finishes the host with RESULT_OK and an intent carrying the "不使用" value under
     * EXTRA_GIFT plus the host's mJudgeType. Cancel puts the radio group back on "use".
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
        builder.setTitle("提示");
        builder.setMessage("确定不使用增配车?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent pIntent = new Intent();
                pIntent.putExtra(Constant.EXTRA_GIFT, "不使用");
                pIntent.putExtra("JudgeType", myContext.mJudgeType);
                myContext.setResult(Activity.RESULT_OK, pIntent);
                myContext.finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Re-checking rb_use fires the checked-change listener with R.id.rb_use, which is
                // a no-op, so the dialog does not reopen.
                rb_use.setChecked(true);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


}
