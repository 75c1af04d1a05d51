package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.adapter.DataStatisticsAdapter;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LineChartUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.entitiy.Data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *数据统计
 */
public class DataStatisticsActivity extends BaseActivity {

    public static final String TAG = "DataStatisticsActivity";

    private static final int FLAG_REQUEST_YESTERDAY_DATA = 1;//昨日数据
    private static final int FLAG_REQUEST_ALL_DATA = 2;//所有数据
    private static final int FLAG_REQUEST_TREND_DATA = 3;//趋势数据

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.iv_single_right)
    private ImageView iv_single_right;
    @ViewInject(R.id.tv_left)
    private TextView tv_left;
    @ViewInject(R.id.rl_left)
    private RelativeLayout rl_left;

    @ViewInject(R.id.lv_message)
    private ListView lv_message;

    private LinearLayout ll_article;
    private LinearLayout ll_activity;
    private LinearLayout ll_picture;

    private TextView tv_article_number;
    private TextView tv_activity_number;
    private TextView tv_picture_number;
    private LineChart line_chart;
    private TextView tv_value;
    private TextView tv_date;
    private RadioButton rb_pic_text;
    private RadioButton rb_user;
    private TextView tv_period;
    private RelativeLayout rl_date;

    /** 图文数据 */
    private List<String> xValuesPicText;
    private List<Integer> yValuesPicText;

    /** 用户数据 */
    private List<String> xValuesUser;
    private List<Integer> yValuesUser;

    private Calendar startTime;
    private Calendar endTime;
    private String startStamp;
    private String endStamp;
    private String registerTime;
    private List<Data> dataList;
    private DataStatisticsAdapter statisticsAdapter;

    private String tag = "0";
    private RadioGroup rg_change_line_chart;
    private TextView tvChartHeader;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what){
                    case FLAG_REQUEST_YESTERDAY_DATA://昨日数据
                        yesterDayResult = (Map<String, Object>) msg.obj;
                        if(yesterDayResult != null) {
                            LogUtil.i(TAG, yesterDayResult.toString());
                            handleYesterDayResult();
                        }
                        break;
                    case FLAG_REQUEST_ALL_DATA://所有数据
                        allDataResult = (Map<String, Object>) msg.obj;
                        if(allDataResult != null) {
                            LogUtil.i(TAG, allDataResult.toString());
                            handleAllDataResult();
                        }
                        break;
                    case FLAG_REQUEST_TREND_DATA://趋势数据
                        trendDataResult = (Map<String, Object>) msg.obj;
                        if(trendDataResult != null) {
                            LogUtil.i(TAG, trendDataResult.toString());
                            handleTrendDataResult();
                        }
                        break;
                }
            }catch (Exception e){
                ExceptionUtil.handle(e);
            }

        }
    };

    private Map<String, Object> trendDataResult;
    private Map<String, Object> allDataResult;
    private Map<String, Object> yesterDayResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_data_statistics);

            tvChartHeader = (TextView) findViewById(R.id.tv_chart_header);

            init();
            setData();
            addListeners();
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理趋势数据
     */
    private void handleTrendDataResult() {
        try {

            if(trendDataResult != null){
                int errno = StringUtils.toInt(trendDataResult.get("errno"));
                String message = StringUtils.toString(trendDataResult.get("message"));
                if(errno == 1){
                    Map<String, Object> data = (Map<String, Object>) trendDataResult.get("data");
                    if(data != null){
                        Map<String, Object> picText = (Map<String, Object>) data.get("picText");
                        Map<String, Object> user = (Map<String, Object>) data.get("user");
                        LogUtil.i(TAG, "user是否为空：" + (user == null));
                        if(user != null){
                            yValuesUser = (List<Integer>) user.get("foucs");
                            LogUtil.i(TAG , "yValues = " + yValuesUser);
                            xValuesUser = (List<String>) user.get("time");
                        }

                        if(picText != null) {
                            yValuesPicText = (List<Integer>) picText.get("hits");
                            xValuesPicText = (List<String>) picText.get("time");

                            if(xValuesPicText != null && xValuesPicText.size() > 0) {
                                if(yValuesPicText != null && yValuesPicText.size() > 0) {
                                    if ("0".equals(tag)) {
                                        rb_pic_text.setChecked(true);
                                        initChart(xValuesPicText, yValuesPicText);
                                        tv_date.setText(xValuesPicText.get(xValuesPicText.size() - 1));
                                        tv_value.setText(String.valueOf(yValuesPicText.get(yValuesPicText.size() - 1)));
                                    }
                                }
                            }
                        }

                        // 用户趋势图只看用户数据
                        if ("1".equals(tag) && xValuesUser != null && xValuesUser.size() > 0
                                && yValuesUser != null && yValuesUser.size() > 0) {
                            rb_user.setChecked(true);
                            initChart(xValuesUser, yValuesUser);
                            tv_date.setText(xValuesUser.get(xValuesUser.size() - 1));
                            tv_value.setText(String.valueOf(yValuesUser.get(yValuesUser.size() - 1)));
                        }
                    }
                }else {
                    ToastUtils.show(context, message);
                }
            }
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理昨日数据
     */
    private void handleYesterDayResult() {
        try {
            if (yesterDayResult != null) {
                int errno = StringUtils.toInt(yesterDayResult.get("errno"));
                String message = StringUtils.toString(yesterDayResult.get("message"));
                if (errno == 1) {
                    Map<String, Object> data = (Map<String, Object>) yesterDayResult.get("data");
                    if (data != null) {
                        tv_article_number.setText(StringUtils.toInt(data.get("y_client")) + "");
                        tv_activity_number.setText(StringUtils.toInt(data.get("y_hits")) + "");
                        tv_picture_number.setText(StringUtils.toInt(data.get("y_focus")) + "");
                    }

                } else {
                    ToastUtils.show(context, message);
                }
            }
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理所有数据
     */
    private void handleAllDataResult() {
        try {

            if(allDataResult != null){
                if(dataList != null && dataList.size() > 0){
                    dataList.clear();
                    statisticsAdapter.notifyDataSetChanged();
                }

                int errno = StringUtils.toInt(allDataResult.get("errno"));
                String message = StringUtils.toString(allDataResult.get("message"));
                if(errno == 1){
                    Map<String, Object> originData = (Map<String, Object>) allDataResult.get("data");
                    registerTime = StringUtils.toString(originData.get("ctime"));
                    List<Map<String, Object>> list = (List<Map<String, Object>>) originData.get("data");
                    if(list != null && list.size() > 0){
                        for(int i = 0; i< list.size(); i++){
                            Map<String, Object> map = list.get(i);
                            Data data = new Data();
                            data.setDate(StringUtils.toString(map.get("time")));
                            data.setNewUserNum(StringUtils.toInt(map.get("foucs")) + "");
                            data.setNewPicNum(StringUtils.toInt(map.get("picText")) + "");
                            data.setScanNum(StringUtils.toInt(map.get("hits")) + "");
                            data.setConsultPriceNum(StringUtils.toInt(map.get("client")) + "");
                            dataList.add(data);
                        }
                        statisticsAdapter.updateData(dataList);
                    }
                }else {
                    ToastUtils.show(context, message);
                }
            }
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("tag")) {
                    tag = bundle.getString("tag");
                }
            }
            rl_left.setVisibility(View.VISIBLE);
            endTime = Calendar.getInstance();
            // 起止时间取同一时刻，选同一天时起点不会晚于终点
            startTime = (Calendar) endTime.clone();
            startTime.add(Calendar.DATE, -6);

            initListView();

            if("0".equals(tag)){
                //新增浏览
                tv_title.setText("新增浏览");
                tvChartHeader.setText("图文趋势图");
            }else if("1".equals(tag)){
                tv_title.setText("新增用户");
                tvChartHeader.setText("用户趋势图");
            }

            loadData(FLAG_REQUEST_YESTERDAY_DATA);//昨日数据
            loadData(FLAG_REQUEST_ALL_DATA);//所有数据
            loadData(FLAG_REQUEST_TREND_DATA);//趋势数据
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            rg_change_line_chart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId){
                        case R.id.rb_pic_text:
                            tvChartHeader.setText("图文趋势图");
                            initChart(xValuesPicText, yValuesPicText);
                            // 数据尚未加载时不显示最新值
                            if (xValuesPicText != null && xValuesPicText.size() > 0
                                    && yValuesPicText != null && yValuesPicText.size() > 0) {
                                tv_date.setText(xValuesPicText.get(xValuesPicText.size() - 1));
                                tv_value.setText(String.valueOf(yValuesPicText.get(yValuesPicText.size() - 1)));
                            }
                            break;
                        case R.id.rb_user:
                            tvChartHeader.setText("用户趋势图");
                            initChart(xValuesUser, yValuesUser);
                            if (xValuesUser != null && xValuesUser.size() > 0
                                    && yValuesUser != null && yValuesUser.size() > 0) {
                                tv_date.setText(xValuesUser.get(xValuesUser.size() - 1));
                                tv_value.setText(String.valueOf(yValuesUser.get(yValuesUser.size() - 1)));
                            }
                            break;
                    }
                }
            });

            rl_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePickerWindow();
                }
            });
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(int flag) {
        try {
            switch (flag) {
                case FLAG_REQUEST_YESTERDAY_DATA://昨日数据
                    RequestParams yesterdayParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_YESTERDAY_DATA_URL, biz, context);
                    x.http().get(yesterdayParams, new MyHttpRequestCallBack(handler, FLAG_REQUEST_YESTERDAY_DATA));
                    break;
                case FLAG_REQUEST_ALL_DATA://所有数据
                    RequestParams allDataParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_ALL_DATA_URL, biz, context);
                    if (StringUtils.isNotEmpty(startStamp)) {
                        allDataParams.addQueryStringParameter("startStamp", Utils.getTenStamp(startStamp));
                    }
                    if (StringUtils.isNotEmpty(endStamp)) {
                        allDataParams.addQueryStringParameter("endStamp", Utils.getTenStamp(endStamp));
                    }
                    x.http().get(allDataParams, new MyHttpRequestCallBack(handler, FLAG_REQUEST_ALL_DATA));
                    break;
                case FLAG_REQUEST_TREND_DATA://趋势数据
                    RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_TREND_DATA_URL, biz, context);
                    x.http().get(params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_TREND_DATA));
                    break;
            }
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        try{
            LinearLayout headerView = (LinearLayout) View.inflate(context, R.layout.view_header_data_statistics, null);

            ll_article = (LinearLayout) headerView.findViewById(R.id.ll_article);
            ll_activity = (LinearLayout) headerView.findViewById(R.id.ll_activity);
            ll_picture = (LinearLayout) headerView.findViewById(R.id.ll_picture);

            tv_article_number = (TextView) headerView.findViewById(R.id.tv_article_number);
            tv_activity_number = (TextView) headerView.findViewById(R.id.tv_activity_number);
            tv_picture_number = (TextView) headerView.findViewById(R.id.tv_picture_number);

            line_chart = (LineChart) headerView.findViewById(R.id.line_chart);
            tv_value = (TextView) headerView.findViewById(R.id.tv_value);
            tv_date = (TextView) headerView.findViewById(R.id.tv_date);
            rb_pic_text = (RadioButton) headerView.findViewById(R.id.rb_pic_text);
            rb_user = (RadioButton) headerView.findViewById(R.id.rb_user);
            tv_period = (TextView) headerView.findViewById(R.id.tv_period);
            rl_date = (RelativeLayout) headerView.findViewById(R.id.rl_date);
            rg_change_line_chart = (RadioGroup) headerView.findViewById(R.id.rg_change_line_chart);
            tvChartHeader = (TextView) headerView.findViewById(R.id.tv_chart_header);

            tv_period.setText(Utils.canlendar2YMD(startTime) + "-" + Utils.canlendar2YMD(endTime));

            lv_message.addHeaderView(headerView);
            dataList = new ArrayList<>();
            statisticsAdapter = new DataStatisticsAdapter(context, dataList);
            lv_message.setAdapter(statisticsAdapter);
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 初始化图表
     */
    private void initChart(List<String> xValueList, List<Integer> yValueList) {
        if(xValueList == null){
            xValueList = new ArrayList<String>();
        }

        if(yValueList == null){
            yValueList = new ArrayList<Integer>();
        }

        LineData lineData = LineChartUtil.getLineData(context, yValueList);
        LineChartUtil.showMainChart(context, line_chart, lineData, xValueList);
    }

    /**
     * 时间选择dialog
     */
    private void showDatePickerWindow() {
        final Dialog dialog = new Dialog(context, R.style.mydialogstyle);
        View contentView = View.inflate(context, R.layout.view_dialog_time_picker, null);

        TextView tv_submit = (TextView) contentView.findViewById(R.id.tv_submit);
        final RadioGroup rg_deadline = (RadioGroup) contentView.findViewById(R.id.rg_deadline);
        final TextView tv_start_time = (TextView) contentView.findViewById(R.id.tv_start_time);
        final TextView tv_end_time = (TextView) contentView.findViewById(R.id.tv_end_time);
        final DatePicker date_picker = (DatePicker) contentView.findViewById(R.id.date_picker);
        final TextView tv_warning = (TextView) contentView.findViewById(R.id.tv_warning);

        dialog.setContentView(contentView);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.DatePickPopupAnimation);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.show();

        //限定最小时间为注册时间
        if(StringUtils.isNotEmpty(registerTime)){
            date_picker.setMinDate(Long.parseLong(registerTime) * 1000);
        }

        //限定最大时间为现在的时间
        date_picker.setMaxDate(System.currentTimeMillis());

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(startTime.after(endTime)){
                    tv_warning.setVisibility(View.VISIBLE);
                }else{
                    tv_warning.setVisibility(View.GONE);
                }

                if(tv_warning.getVisibility() == View.VISIBLE){
                    return;
                }else{
                    if(Utils.getTimePeriod(startTime, endTime) > 30){
                        ToastUtils.show(context, "时间间隔不能超过30天");
                    }else{
                        if(Utils.getTimePeriod(startTime, endTime) < 1){
                            // 同一天：终点取当天 23:59:59，不跨到下一天
                            endTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DATE), 0, 0, 0);
                            endTime.add(Calendar.SECOND, 60 * 60 * 24 - 1);
                        }
                        tv_period.setText(Utils.canlendar2YMD(startTime) + "-" + Utils.canlendar2YMD(endTime));
                        startStamp = startTime.getTimeInMillis() + "";
                        endStamp = endTime.getTimeInMillis() + "";
                        loadData(FLAG_REQUEST_ALL_DATA);
                        dialog.dismiss();
                    }
                }


            }
        });

        final MyOnDateChangeListener listener = new MyOnDateChangeListener(tv_start_time, tv_warning);

        tv_start_time.setText(Utils.canlendar2YMD(startTime));
        tv_end_time.setText(Utils.canlendar2YMD(endTime));
        initDatePicker(date_picker, startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DATE), listener);

        rg_deadline.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId){
                    case R.id.rb_start_time:
                        listener.setTextView(tv_start_time, true);
                        initDatePicker(date_picker, startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DATE), listener);
                        break;
                    case R.id.rb_end_time:
                        listener.setTextView(tv_end_time, false);
                        initDatePicker(date_picker, endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DATE), listener);
                        break;
                }

            }
        });
    }

    public void initDatePicker(DatePicker picker, int year, int monthOfYear, int dayOfMonth, DatePicker.OnDateChangedListener onDateChangedListener){
        picker.init(year, monthOfYear, dayOfMonth, onDateChangedListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    class MyOnDateChangeListener implements DatePicker.OnDateChangedListener{

        private TextView tvDate;
        private TextView tvWarning;
        private boolean isStartTime = true;

        public MyOnDateChangeListener(TextView tvDate, TextView tvWarning){
            this.tvDate = tvDate;
            this.tvWarning = tvWarning;
        }

        public void setTextView(TextView tvDate, boolean isStartTime){
            this.tvDate = tvDate;
            this.isStartTime = isStartTime;
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            tvDate.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
            if(isStartTime){
                startTime.set(year, monthOfYear, dayOfMonth);
            }else{
                endTime.set(year, monthOfYear, dayOfMonth);
            }

            if(tvWarning.getVisibility() == View.VISIBLE){
                tvWarning.setVisibility(View.GONE);
            }

        }

    }
}
