/*
 * A fragment where the user enters a title, builds a list of priced items and picks cars, then
 * posts all of it to the server. onAttach keeps the host activity. onCreateView inflates and binds
 * the views, and onActivityCreated then runs init, setData and addListeners in that order. Car
 * picking opens another pubArticleAct and receives a "types" list back in onActivityResult.
 * Adapter callbacks either append an empty row or submit the form. A submit checks the title,
 * builds request parameters from dataGlobal and types, and posts them. The reply comes back on
 * handler, which closes the activity on success and otherwise shows a toast with the server
 * message.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.pubArticle.adapter.EquipChooseCarAdapter;
import com.lanmerio.adviser.pubArticle.adapter.EquipItemAdapter;
import com.lanmerio.adviser.pubArticle.bean.Equip;
import com.lanmerio.adviser.pubArticle.bean.EquipItem;
import com.lanmerio.adviser.pubArticle.callback.IClickListener;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements both callback interfaces so the two adapters can report row adds and submit clicks
 * back to this fragment.
 */
public class EquipAddFrag extends BaseFragment implements EquipItemAdapter.IClickListener, IClickListener {


    public static final String TAG = "EquipAddFrag";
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
    @Bind(R.id.smlv_equip_item)
    SwipeMenuListView smlv_equip_item;
    @Bind(R.id.smlv_equipcar_add)
    SwipeMenuListView smlv_equipcar_add;

    @Bind(R.id.et_input_title)
    EditText et_input_title;
    @Bind(R.id.container_car)
    LinearLayout container_car;
    @Bind(R.id.container_choosecar)
    RelativeLayout container_choosecar;

    /**
     * Set in onAttach by casting the host, so attaching to any activity other than pubArticleAct
     * throws ClassCastException.
     */
    pubArticleAct myContext;

    EquipItemAdapter adapter;
    /**
     * This list is handed to EquipItemAdapter, and the add and submit callbacks replace it with
     * the list the adapter passes back.
     */
    List<Equip> dataGlobal = new ArrayList<>();//数据源
    /**
     * Used as the loadData selector and also as Message.what, so the reply routes back to the
     * matching handler case.
     */
    private final static int FLAG_ADD_ADDITEM = 1;

    public static EquipAddFrag newInstance() {
        EquipAddFrag fragment = new EquipAddFrag();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.fragment_equip_add, container, false);
        // Must come before setData, which runs later in onActivityCreated and uses the bound
        // fields at once.
        ButterKnife.bind(this, thisView);
        return thisView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myContext = (pubArticleAct) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If any of the three steps throws, the steps after it are skipped and the exception goes
        // to ExceptionUtil.
        try {
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * Only used as the activity request code for car selection, so it does not clash with
     * FLAG_ADD_ADDITEM, which also has the value 1.
     */
    private static final int SELECT_CAR_TYPE = 1;

    @Override
    protected void setData() {
        tv_title.setText(getString(R.string.addAddItem));
        rl_left.setVisibility(View.VISIBLE);
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myContext.finish();
            }
        });

        // Starts with one empty item row so the user has a row to fill in right away.
        dataGlobal.add(new Equip());//初始化一项加价配置
        adapter = new EquipItemAdapter(myContext, dataGlobal, this);
        smlv_equip_item.setAdapter(adapter);
        initRemove(smlv_equip_item);
        // Shows the car container here only if cars were already picked. Otherwise it stays as the
        // layout sets it until onActivityResult brings back a non-empty list.
        if (types.size() > 0) {
            container_car.setVisibility(View.VISIBLE);
        }
        // The car adapter gets the types list, which swipe-delete later removes entries from.
        carAdapter = new EquipChooseCarAdapter(myContext, types, this);
        smlv_equipcar_add.setAdapter(carAdapter);
        initRemove(smlv_equipcar_add);

    }

    /**
     * 提交加价配置
     *
     * @param flag
     */
    private void loadData(int flag) {
        switch (flag) {
            case FLAG_ADD_ADDITEM:
                try {
                    String url = RequestConstant.REQUEST_ADD_EQUIP_URL;
                    // biz supplies the article and series ids. addTitle must already have been
                    // filled by checkContent before this request is built.
                    RequestParams params = RequestUtils.getRequestParams(url, biz, context);
                    params.addBodyParameter(Constant.EQUIP_CAR_IDS, getCarIds());
                    params.addBodyParameter(Constant.EQUIP_ARTICLE_ID, biz.getArticleId());
                    params.addBodyParameter(Constant.EQUIP_SERIES_ID, biz.getSeriesId());
                    params.addBodyParameter(Constant.EQUIP_TITLE, addTitle);
                    params.addBodyParameter(Constant.EQUIP_EQUIPS, getEquips());
                    params.addBodyParameter(Constant.EQUIP_TOTAL, getEquipTotals());
                    // The callback returns the parsed reply to handler with what set to
                    // FLAG_ADD_ADDITEM, so handleAddResult runs on the handler's thread.
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_ADD_ADDITEM));

                    LogUtil.i(TAG, Utils.getRequestUrl(params, url));
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Copies only the name and price of each row into EquipItem objects and serializes them as a
     * fastjson array. An empty list gives "[]".
     */
    private String getEquips() {
        List<EquipItem> equipItems = new ArrayList<>();
        for (int i = 0; i < dataGlobal.size(); i++) {
            EquipItem equipItem = new EquipItem();
            equipItem.setName(dataGlobal.get(i).getName());
            equipItem.setPrice(dataGlobal.get(i).getPrice());
            equipItems.add(equipItem);
        }
        return JSON.toJSONString(equipItems);
    }

    /**
     * Adds up all row prices as a float and divides by 10000. For example, prices 15000 and 5000
     * give 20000 / 10000 = "2.0", and an empty list gives "0.0".
     */
    private String getEquipTotals() {
        float total_float = 0;
        for (int i = 0; i < dataGlobal.size(); i++) {
            total_float += dataGlobal.get(i).getPrice();
        }
        return String.valueOf(total_float / 10000);
    }

    /**
     * Joins the car ids with commas and no trailing comma, so ids 3, 7 and 9 give "3,7,9". No cars
     * gives "".
     */
    private String getCarIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < types.size(); i++) {
            if (i == types.size() - 1) {//如果是最后一个字段就不需要添加逗号了
                stringBuilder.append(types.get(i).getId());//获取最后一个字段
            } else {
                stringBuilder.append(types.get(i).getId() + ",");//获取中间的值
            }
        }
        Log.e(TAG, "carIdString: " + stringBuilder.toString());
        return stringBuilder.toString();
    }

    private Map<String, Object> addItemResult;

    /**
     * errno is compared with Constant.SUCCESS. Success closes the whole activity, and any other
     * value shows the server's message and leaves the form as it is.
     */
    private void handleAddResult() {
        int errno = StringUtils.toInt(addItemResult.get("errno"));
        String message = StringUtils.toString(addItemResult.get("message"));
        if (errno == Constant.SUCCESS) {
            myContext.finish();
        } else {
            ToastUtils.show(myContext, message);
        }
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * fragment, normally the UI thread. That lets handleMessage touch views and finish the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    case FLAG_ADD_ADDITEM:
                        // The reply map is cast without a check. A null reply is ignored, so no
                        // toast or finish happens.
                        addItemResult = (Map<String, Object>) msg.obj;
                        if (addItemResult != null) {
                            LogUtil.i(TAG, addItemResult.toString());
                            handleAddResult();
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
     * Replaced as a whole in onActivityResult, and carAdapter is given the new list through
     * setDatas.
     */
    private List<Car> types = new ArrayList<>();
    EquipChooseCarAdapter carAdapter;
    String addTitle = "";

    /**
     * Copies the title field into addTitle. If it is empty, shows a toast and returns false so the
     * submit stops.
     */
    private boolean checkContent() {
        boolean flag = true;
        addTitle = et_input_title.getText().toString();
        if (StringUtils.isEmpty(addTitle)) {
            ToastUtils.show(myContext, "请输入标题");
            flag = false;
        }
        return flag;
    }

    /**
     * 添加滑动删除的效果
     *
     * @param listView
     */
    private void initRemove(SwipeMenuListView listView) {
        // Each row gets a single red "删除" item 90dp wide, so the click listener only ever sees
        // index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context.getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                        0x4A, 0x6D)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        listView.setMenuCreator(creator);
// step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        Log.e(TAG, "onMenuItemClick: 点击删除" + position);
                        // Compares the list view by reference to decide which list the position
                        // belongs to. The break inside the if leaves the switch before the item
                        // list is touched.
                        if (listView == smlv_equipcar_add) {
                            types.remove(position);
                            carAdapter.notifyDataSetChanged();
                            break;
                        }
                        dataGlobal.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                }

                // false : close the menu; true : not close the menu
                return false;
            }
        });
// set SwipeListener
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            // Swipe start and end are deliberately ignored.
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        // Plain row taps do nothing, and only the swipe menu changes the lists.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void addListeners() {
        // Opens a second pubArticleAct told to show SelectCarFragment, and the result returns
        // under SELECT_CAR_TYPE.
        container_choosecar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myContext,
                        pubArticleAct.class);
                intent.putExtra("PageTo", "SelectCarFragment");
                intent.putExtra("PageFrom", "EquipAddFrag");
                startActivityForResult(intent, SELECT_CAR_TYPE);
            }
        });
    }

    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public void onAddItemClicked(List<Equip> datas) {
        this.dataGlobal = datas;
        dataGlobal.add(dataGlobal.size(), new Equip());
        adapter.setDatas(dataGlobal);
        smlv_equip_item.setAdapter(adapter);
    }

    @Override
    public void onSubEquipClicked(List<Equip> datas) {
        // The title is checked before the lists are read. Then the adapter's rows replace
        // dataGlobal, so getEquips and getEquipTotals see what the user typed.
        if (!checkContent()) {
            return;
        }
        this.dataGlobal = datas;
        loadData(FLAG_ADD_ADDITEM);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a RESULT_OK reply to SELECT_CAR_TYPE is handled. The "types" extra replaces the
            // car list, and the container and adapter are updated only when that list is
            // non-empty.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case SELECT_CAR_TYPE:
                        if (data != null) {
                            types = (List<Car>) data.getSerializableExtra("types");
                            if (types != null && types.size() > 0) {
                                container_car.setVisibility(View.VISIBLE);
                                carAdapter.setDatas(types);
                                LogUtil.i(TAG, types.toString());
                            }
                        }
                        break;
                }

            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }
}
