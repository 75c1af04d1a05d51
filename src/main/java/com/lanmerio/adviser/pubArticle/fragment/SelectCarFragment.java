/*
 * Lets the user pick a car series, or one or more car types within a series, and hands the choice
 * back to the hosting pubArticleAct through setResult and finish. setData reads the host's
 * mPageFrom to decide what to show: either an expandable factory/series list filled by a series
 * request, or a flat type list filled by a type request for currentSeriesId. loadData posts
 * requests through xUtils, and MyHttpRequestCallBack reports back to the handler tagged with the
 * same flag. The handler parses each response map into factories or types, and the adapters share
 * those lists by reference. In the CutPriceSaleActivity mode a second instance of this screen is
 * opened for type selection, and onActivityResult forwards its result together with the chosen
 * series.
 */
package com.lanmerio.adviser.pubArticle.fragment;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.pubArticle.adapter.CarListViewAdapter;
import com.lanmerio.adviser.pubArticle.adapter.CarTypeAdapter;
import com.lanmerio.adviser.pubArticle.adapter.ChooseSingleCarTypeAdapter;
import com.lanmerio.adviser.pubArticle.bean.Factory;
import com.lanmerio.adviser.pubArticle.bean.Series;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 选择车系/车型
 */
public class SelectCarFragment extends BaseFragment {
    public static final String TAG = "SelectCarFragment";
    /**
     * These flags name the request kind in loadData and are also the Message.what values the
     * handler switches on. The handler has no case for FLAG_REQUEST_SERIES_SET, so the response to
     * that request is not parsed.
     */
    private static final int FLAG_REQUEST_SERIES = 2;// 请求车系列表
    private static final int FLAG_REQUEST_CAR_TYPE = 3;// 请求车系的车型
    private static final int FLAG_REQUEST_SERIES_SET = 4;// 选择车系并更新
    /**
     * Request code for the nested type-selection screen; onActivityResult matches the result
     * against it.
     */
    private static final int SELECT_CAR_TYPE = 5;// 选择车型
    /**
     * The bound view fields are assigned by the view binder's bind and cleared by its unbind.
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

    @Bind(R.id.elv_car)
    ExpandableListView elv_car;

    @Bind(R.id.lv_car_type)
    ListView lv_car_type;

    @Bind(R.id.rl_all_checked)
    RelativeLayout rl_all_checked;
    @Bind(R.id.tv_series_name)
    TextView tv_series_name;
    @Bind(R.id.cb_all_check)
    CheckBox cb_all_check;

    /**
     * Assigned in onAttach by casting the attached context, so a host that is not a pubArticleAct
     * fails there with ClassCastException.
     */
    pubArticleAct myContext;

    private CarListViewAdapter adapter;
    /**
     * carTypeAdapter is created only by showChooseCarType, and chooseSingleCarTypeAdapter only by
     * the single-type dialog. handleCarTypeResult picks between the two by mPageFrom.
     */
    private CarTypeAdapter carTypeAdapter;
    private ChooseSingleCarTypeAdapter chooseSingleCarTypeAdapter;

    /**
     * Both lists are handed to the adapters and changed in place, so the adapters and this class
     * see the same objects.
     */
    private List<Factory> factories = new ArrayList<>();
    private List<Car> types = new ArrayList<>();
    /**
     * The last response maps of the series and type requests, read by handleSeriesResult and
     * handleCarTypeResult.
     */
    private Map<String, Object> seriesResult;
    private Map<String, Object> carTypeResult;
    private Map<String, Object> factoryResult;

    /**
     * The series whose types are requested, and the series posted by the set-series request. It is
     * set from biz, from the intent's series extra or from the tapped child row.
     */
    private String currentSeriesId;
    private String currentSeriesName;
    /**
     * Set only on the CutPriceSaleActivity path and kept so onActivityResult can return it
     * alongside the types.
     */
    private Series currentSeries;

    /**
     * Takes no arguments; the screen's mode comes from the host's mPageFrom, not from fragment
     * arguments.
     */
    public static SelectCarFragment newInstance() {
        SelectCarFragment fragment = new SelectCarFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init, setData and addListeners run in that order on the freshly inflated view.
        thisView = inflater.inflate(R.layout.fragment_select_car, container, false);
        init();
        setData();
        addListeners();
        return thisView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myContext = (pubArticleAct) context;
    }

    /**
     * Chooses one of three modes from mPageFrom. EquipAddFrag and SelectCarFragment both show the
     * flat type list with a confirm button and request types at once. EquipAddFrag takes the
     * series id from biz. SelectCarFragment takes it from the intent's series extra, also shows
     * the series name and the select-all row, and sets no adapter and sends no request when that
     * extra is missing. Any other value, including null, shows the factory/series list and
     * requests series; CutPriceSaleActivity only changes the title.
     */
    @Override
    protected void setData() {
        try {
            // Default title from the host; the type-selection modes below replace it.
            tv_title.setText(myContext.diyTitleName);
            rl_left.setVisibility(View.VISIBLE);
            if ("EquipAddFrag".equals(myContext.mPageFrom)) {
                currentSeriesId = biz.getSeriesId();
                lv_car_type.setVisibility(View.VISIBLE);
                elv_car.setVisibility(View.GONE);
                tv_title.setText("选择车型");
                tv_title.setVisibility(View.VISIBLE);
                tv_single_right.setVisibility(View.VISIBLE);
                tv_single_right.setText("确定");
                // showChooseCarType has to run before loadData so that carTypeAdapter exists when
                // handleCarTypeResult updates it.
                showChooseCarType();
                loadData(FLAG_REQUEST_CAR_TYPE);
            } else if ("SelectCarFragment".equals(myContext.mPageFrom)) {
                tv_title.setText("选择车型");
                tv_single_right.setVisibility(View.VISIBLE);
                tv_single_right.setText("确定");
                rl_left.setVisibility(View.VISIBLE);
                lv_car_type.setVisibility(View.VISIBLE);
                elv_car.setVisibility(View.GONE);
                // getSerializableExtra returns null when the launching intent carries no series,
                // which the next check guards.
                Series series = (Series) myContext.getIntent().getSerializableExtra("series");
                if (series != null) {
                    currentSeriesId = series.getId();
                    rl_all_checked.setVisibility(View.VISIBLE);
                    tv_series_name.setText(series.getName());
                    showChooseCarType();
                    loadData(FLAG_REQUEST_CAR_TYPE);
                }
            } else {
                if ("CutPriceSaleActivity".equals(myContext.mPageFrom)) {
                    tv_title.setText("选择车系");
                }
                lv_car_type.setVisibility(View.GONE);
                elv_car.setVisibility(View.VISIBLE);
                loadData(FLAG_REQUEST_SERIES);
            }
        } catch (Exception e) {
            // An exception from any step skips the rest of the setup and goes to
            // ExceptionUtil.handle instead of propagating.
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            rl_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes without calling setResult, so the caller receives RESULT_CANCELED
                    // unless a result was set earlier.
                    myContext.finish();
                    myContext.overridePendingTransition(0, R.anim.exit_anim);
                }
            });

            // Each child row is a series inside a factory group. Every path through this listener
            // returns true, which marks the click as consumed.
            elv_car.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
                    LogUtil.i(TAG, "mPageFrom = " + myContext.mPageFrom);
                    // With no mPageFrom, a tap selects nothing.
                    if (myContext.mPageFrom == null) {
                        return true;
                    }

                    // The id and name are captured before branching because loadData reads
                    // currentSeriesId.
                    currentSeriesId = factories.get(groupPosition).getSeries().get(childPosition).getId();
                    currentSeriesName = factories.get(groupPosition).getSeries().get(childPosition).getName();

                    // These three callers receive the tapped Series under the series extra, and
                    // the host finishes right away. Only ArticleDiyListFrag also posts the
                    // set-series request first.
                    if ("ArticleDiyListFrag".equals(myContext.mPageFrom)
                            || "PublishActivityActivity".equals(myContext.mPageFrom)
                            || "MartketFragment".equals(myContext.mPageFrom)) { // 选择车系并更新
                        Series series = factories.get(groupPosition).getSeries().get(childPosition);
                        Intent intent = new Intent();
                        intent.putExtra("series", series);
                        if ("ArticleDiyListFrag".equals(myContext.mPageFrom)) {
                            loadData(FLAG_REQUEST_SERIES_SET);
                        }
                        myContext.setResult(Activity.RESULT_OK, intent);
                        myContext.finish();

                    } else if ("PublishAlbumActivity".equals(myContext.mPageFrom)) {// 选择车型(单个)
                        currentSeriesName = factories.get(groupPosition).getSeries().get(childPosition).getName();
                        currentSeriesId = factories.get(groupPosition).getSeries().get(childPosition).getId();
                        // The dialog, and with it chooseSingleCarTypeAdapter, is created on this
                        // same main-thread call. The response message is handled on that thread
                        // too, so the adapter exists by the time handleCarTypeResult needs it.
                        loadData(FLAG_REQUEST_CAR_TYPE);
                        showChooseSingleCarTypeDialog();
                    } else if ("CutPriceSaleActivity".equals(myContext.mPageFrom)) {// Activity=》{SelectCarFragment}=》（车型）{SelectCarFragment}
                        // Opens another pubArticleAct whose PageFrom is SelectCarFragment and
                        // whose intent carries the series. That screen's setData lists the types,
                        // and its confirmed types come back to onActivityResult under
                        // SELECT_CAR_TYPE.
                        currentSeries = factories.get(groupPosition).getSeries().get(childPosition);
                        // 再次跳转页面，选择车型
                        Intent intent = new Intent(context, pubArticleAct.class);
                        intent.putExtra("PageTo", "SelectCarFragment");
                        intent.putExtra("PageFrom", "SelectCarFragment");
                        intent.putExtra("series", factories.get(groupPosition).getSeries().get(childPosition));
                        startActivityForResult(intent, SELECT_CAR_TYPE);
                    }
                    return true;
                }
            });

            // Sets every loaded type's checked flag to the box state and redraws; with no types
            // loaded it only redraws. The select-all row is made visible only in the
            // SelectCarFragment mode, after showChooseCarType has created carTypeAdapter.
            cb_all_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (Car car : types) {
                            car.setIsChecked(true);
                        }
                    } else {
                        for (Car car : types) {
                            car.setIsChecked(false);
                        }
                    }

                    carTypeAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Builds the common request params for the flag's URL through RequestUtils, adds the fields
     * that flag needs, and posts asynchronously. The callback carries the same flag so the handler
     * can tell responses apart. A flag with no case sends nothing.
     */
    private void loadData(int flag) {
        try {
            switch (flag) {
                case FLAG_REQUEST_SERIES://请求车系列表
                    RequestParams requestParams =
                            RequestUtils.getRequestParams(RequestConstant.REQUEST_CAR_SERIES_URL, biz, context);
                    // The series list is scoped to the dealer held by biz.
                    requestParams.addBodyParameter("dealer_id", biz.getDealerId());
                    x.http().post(requestParams,
                            new MyHttpRequestCallBack(handler, FLAG_REQUEST_SERIES));
                    LogUtil.i(TAG, Utils.getRequestUrl(requestParams, RequestConstant.REQUEST_CAR_SERIES_URL));
                    break;
                case FLAG_REQUEST_CAR_TYPE: // 请求车型列表
                    requestParams =
                            RequestUtils.getRequestParams(RequestConstant.REQUEST_CAR_TYPE_URL, biz, context);
                    // Every caller assigns currentSeriesId before asking for this case.
                    requestParams.addBodyParameter("series_id", currentSeriesId);
                    x.http().post(requestParams,
                            new MyHttpRequestCallBack(handler, FLAG_REQUEST_CAR_TYPE));
                    LogUtil.i(TAG, Utils.getRequestUrl(requestParams, RequestConstant.REQUEST_CAR_TYPE_URL));
                    break;
                case FLAG_REQUEST_SERIES_SET:
                    requestParams =
                            RequestUtils.getRequestParams(RequestConstant.REQUEST_CAR_SET_SERIES, biz, context);
                    requestParams.addBodyParameter("series_id", currentSeriesId);
                    // Pairs the chosen series with the article id held by biz.
                    requestParams.addBodyParameter("article_id", biz.getArticleId());
                    x.http().post(requestParams,
                            new MyHttpRequestCallBack(handler, FLAG_REQUEST_SERIES_SET));
                    LogUtil.i(TAG, Utils.getRequestUrl(requestParams, RequestConstant.REQUEST_CAR_SET_SERIES));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * A no-argument Handler delivers messages on the looper of the thread that constructs the
     * fragment. The parsers called from here update views and adapters directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_SERIES: // 车系列表
                        // msg.obj is cast to the parsed response map; a null obj skips parsing.
                        seriesResult = (Map<String, Object>) msg.obj;
                        if (seriesResult != null) {
                            LogUtil.i(TAG, seriesResult.toString());
                            handleSeriesResult();
                        }
                        break;
                    case FLAG_REQUEST_CAR_TYPE: // 车型列表
                        carTypeResult = (Map<String, Object>) msg.obj;
                        if (carTypeResult != null) {
                            LogUtil.i(TAG, carTypeResult.toString());
                            handleCarTypeResult();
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
     * Rebuilds types from a response in which errno 1 means success. Each data entry's id, name
     * and price become a Car, and the list is then pushed to whichever adapter the mode uses. Any
     * other errno shows the server message as a toast. Example: errno 1 with data [{id 7, name A,
     * price 12.5}] leaves types holding one Car with id "7" and price 12.5f.
     */
    private void handleCarTypeResult() {
        try {
            if (types != null && types.size() > 0) {
                // Cleared first so types from an earlier series never mix with the new ones; the
                // adapters hold this same list.
                types.clear();
            }
            if (carTypeResult != null) {
                int errno = StringUtils.toInt(carTypeResult.get("errno"));
                String message = StringUtils.toString(carTypeResult.get("message"));
                if (errno == 1) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) carTypeResult.get("data");
                    // An empty or missing data list leaves types empty and skips the adapter
                    // update.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> map = list.get(i);
                            Car car = new Car();
                            car.setId(StringUtils.toString(map.get("id")));
                            car.setCar_name(StringUtils.toString(map.get("name")));
                            car.setPrice(StringUtils.toFloat(map.get("price")));
                            types.add(car);
                        }
                        // PublishAlbumActivity uses the dialog's single-choice adapter; every
                        // other mode that reaches here uses carTypeAdapter.
                        if ("PublishAlbumActivity".equals(myContext.mPageFrom)) {
                            chooseSingleCarTypeAdapter.updateData(types);
                        } else {
                            carTypeAdapter.updateData(types);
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

    /**
     * Parses a response with errno 1 into Factory objects, each holding its list of Series, and
     * appends them to factories without clearing it first. Inside the loop a new
     * CarListViewAdapter is created and set after each factory is added. expandGroup(0) runs
     * whenever factories holds exactly one entry at that point. Example: data F1 (series S1, S2)
     * and F2 (no series field) gives [F1{S1,S2}, F2{}].
     */
    private void handleSeriesResult() {
        try {
            if (seriesResult != null) {
                int errno = StringUtils.toInt(seriesResult.get("errno"));
                String message = StringUtils.toString(seriesResult.get("message"));
                if (errno == 1) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) seriesResult.get("data");
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> map = list.get(i);

                            Factory factory = new Factory();
                            List<Series> serieses = new ArrayList<>();
                            factory.setId(StringUtils.toString(map.get("id")));
                            factory.setFactory_name(StringUtils.toString(map.get("factory_name")));
                            List<Map<String, Object>> seriesList = (List<Map<String, Object>>) map.get("series");
                            // A factory whose series field is missing or empty still gets an empty
                            // list, so the adapter never sees a null series list.
                            if (seriesList != null && seriesList.size() > 0) {
                                for (int j = 0; j < seriesList.size(); j++) {
                                    Map<String, Object> seriesMap = seriesList.get(j);
                                    Series series = new Series();
                                    series.setId(StringUtils.toString(seriesMap.get("id")));
                                    series.setName(StringUtils.toString(seriesMap.get("name")));
                                    serieses.add(series);
                                }
                            }
                            factory.setSeries(serieses);
                            factories.add(factory);

                            adapter = new CarListViewAdapter(context, factories);
                            elv_car.setAdapter(adapter);
                            if (factories.size() == 1) {
                                elv_car.expandGroup(0);
                            }
                        }
                        LogUtil.i(TAG, factories.toString());
                        // Hands the full list to the last adapter created in the loop.
                        adapter.updateData(factories);
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 车型
    private void showChooseCarType() {
        // Binds the multi-select type list to types. Tapping a row toggles its checked flag, and
        // the confirm text returns only the checked cars under the types extra, or shows a toast
        // when none is checked. Example: with types A, B, C and only B and C checked, the result
        // carries [B, C] in list order.
        carTypeAdapter = new CarTypeAdapter(context, types);
        lv_car_type.setAdapter(carTypeAdapter);

        lv_car_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                types.get(position).setIsChecked(!types.get(position).isChecked());
                carTypeAdapter.notifyDataSetChanged();
            }
        });

        tv_single_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Car> checkTypes = new ArrayList<>();
                for (Car car : types) {
                    if (car.isChecked()) {
                        checkTypes.add(car);
                    }
                }

                if (checkTypes.size() == 0) {
                    ToastUtils.show(context, "请选择车型");
                } else {
                    Intent intent = new Intent();
                    // The checked list is an ArrayList, so the cast to Serializable lets it travel
                    // in the intent as a single extra.
                    intent.putExtra("types", (Serializable) checkTypes);
                    myContext.setResult(Activity.RESULT_OK, intent);
                    myContext.finish();
                }
            }
        });
    }

    // 车型(单个)
    private void showChooseSingleCarTypeDialog() {

        // Shows a dialog anchored to the bottom that lists types for a single choice. Tapping a
        // row records its position, highlights it, and at once returns that Car under the car
        // extra, closing both the dialog and the host. Cancel only dismisses the dialog. The list
        // is the shared types, which is usually still empty when the dialog opens and is filled
        // when the type response updates this adapter.
        final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
        View view = View.inflate(context, R.layout.dialog_choose_car_type, null);
        final TextView tv_car_series = (TextView) view.findViewById(R.id.tv_car_series);
        final ListView lv_car_type = (ListView) view.findViewById(R.id.lv_car_type);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DatePickPopupAnimation);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Combined with bottom gravity, the full width makes the dialog span the screen's bottom
        // edge.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
        window.setAttributes(params);

        dialog.show();
        tv_car_series.setText(currentSeriesName);
        chooseSingleCarTypeAdapter = new ChooseSingleCarTypeAdapter(context, types);
        lv_car_type.setAdapter(chooseSingleCarTypeAdapter);
        // A one-element array lets the anonymous listener write the chosen position; it starts at
        // -1.
        final int[] mPosition = {-1};
        lv_car_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mPosition[0] = position;
                // The adapter needs the selected position to draw the highlight, and the redraw
                // shows it before the screen closes.
                chooseSingleCarTypeAdapter.setCurrentSelectedPosition(position);
                chooseSingleCarTypeAdapter.notifyDataSetChanged();
                if (mPosition[0] == -1) {
                    ToastUtils.show(context, "请选择车型");
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("car", types.get(mPosition[0]));
                    myContext.setResult(Activity.RESULT_OK, intent);
                    dialog.dismiss();
                    myContext.finish();
                    myContext.overridePendingTransition(0, R.anim.exit_anim);
                }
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
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the CutPriceSaleActivity round trip. The nested screen returns its types,
        // and this screen forwards them with currentSeries, saved when the series row was tapped,
        // and then finishes. Other request codes, a cancel or a null intent set no result here.
        if (requestCode == SELECT_CAR_TYPE && resultCode == Activity.RESULT_OK && data != null) {
            Intent intent = new Intent();
            intent.putExtra("types", data.getSerializableExtra("types"));
            intent.putExtra("series", currentSeries);
            myContext.setResult(Activity.RESULT_OK, intent);
            myContext.finish();
        }
    }
}
