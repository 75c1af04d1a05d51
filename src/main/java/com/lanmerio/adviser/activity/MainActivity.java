package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.lanmerio.adviser.MyApplication;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LineChartUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.common.widget.CircleImageView;
import com.lanmerio.adviser.common.widget.DampView;
import com.lanmerio.adviser.entitiy.User;
import com.squareup.picasso.Picasso;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainActivity extends BaseActivity {

    public static final String TAG = "MainActivity";

    private static final int FLAG_REQUEST_UNREAD_MESSAGE = 0x01;
    private static final int FLAG_REQUEST_USER_INFO = 0x02;
    private static final int FLAG_REQUEST_BASE_PARAMS = 0x03;
    private static final int REQUEST_UPDATE_USER_INFO = 0x04;
    private static final int FLAG_REQUEST_TREND_DATA = 0x05;

    //未读消息列表
    @ViewInject(R.id.civ_message)
    private ImageView civ_message;

    @ViewInject(R.id.civ_more)
    private ImageView civ_more;

    //用户头像
    @ViewInject(R.id.civ_user_header)
    private CircleImageView civ_user_header;

    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;

    @ViewInject(R.id.tv_car_name)
    private TextView tv_car_name;

    //曲线图
    @ViewInject(R.id.line_chart)
    private LineChart line_chart;

    //品牌中心
    @ViewInject(R.id.ll_market)
    private LinearLayout ll_market;

    //我的活动
    @ViewInject(R.id.ll_activity)
    private LinearLayout ll_activity;

    //文章相册
    @ViewInject(R.id.ll_album)
    private LinearLayout ll_album;

    //数据统计
    @ViewInject(R.id.ll_data_statistics)
    private LinearLayout ll_data_statistics;

    //文章数量
    @ViewInject(R.id.tv_article_number)
    private TextView tv_article_number;

    //活动数量
    @ViewInject(R.id.tv_activity_number)
    private TextView tv_activity_number;


    //相册数量
    @ViewInject(R.id.tv_picture_number)
    private TextView tv_picture_number;

    //扫码量
    @ViewInject(R.id.tv_scan_num)
    private TextView tv_scan_num;

    //商务名片
    @ViewInject(R.id.ll_card)
    private LinearLayout ll_card;

    //海报制作
    @ViewInject(R.id.ll_poster)
    private LinearLayout ll_poster;

    //客户数量
    @ViewInject(R.id.tv_user_num)
    private TextView tv_user_num;

    //税务计算
    @ViewInject(R.id.ll_calculator)
    private LinearLayout ll_calculator;

    //小红点
    @ViewInject(R.id.tv_red_dot)
    private TextView tv_red_dot;

    //我的中心
    @ViewInject(R.id.ll_mine)
    private LinearLayout ll_mine;

    @ViewInject(R.id.iv_pic_bg)
    private ImageView iv_pic_bg;

    @ViewInject(R.id.my_scrollview)
    private DampView my_scrollview;

    private Context context;

    private Map<String, Object> unreadMessageResult;
    private Map<String, Object> userInfoResult;
    private Map<String, Object> baseParamsResult;
    private Map<String, Object> trendDataResult;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);
            context = this;
            init();
            setData();
            addListeners();
            //加载用户标签
            zhugeUser();
        } catch (Exception error) {
            ExceptionUtil.handle(error);
        }
    }

    /*
        用户跟踪：登录的用户，及登录后存下的头像和姓名
     */
    private void zhugeUser() {
        String userid = biz.getUid(); //用户ID

        //用户属性
        JSONObject personObject = new JSONObject();
        try {
            personObject.put("avatar", RequestConstant.BASE_IMAGE_URL + biz.getUserAvatar()); //用户头像
            personObject.put("name", biz.getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ZhugeSDK.getInstance().identify(context, userid, personObject);
    }

    @Override
    protected void setData() {
        try {
            my_scrollview.setImageView(iv_pic_bg);

            loadData(FLAG_REQUEST_USER_INFO);
            loadData(FLAG_REQUEST_BASE_PARAMS);
            loadData(FLAG_REQUEST_TREND_DATA);

        } catch (Exception error) {
            ExceptionUtil.handle(error);
        }
    }


    /**
     * 设置图表显示
     */
    private void initChart(List<String> xValueList, List<Integer> yValueList) {
        if (xValueList == null)
            xValueList = new ArrayList<String>();

        if (yValueList == null)
            yValueList = new ArrayList<Integer>();

        LineData mLineData = LineChartUtil.getLineData(context, yValueList);
        LineChartUtil.showMainChart(context, line_chart, mLineData, xValueList);
    }

    @Override
    protected void addListeners() {

        civ_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPage(MessageActivity.class);
            }
        });

        civ_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPage(MoreActivity.class);
            }
        });

        civ_user_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                enterPageForResult(MyCenterActivity.class, bundle, REQUEST_UPDATE_USER_INFO);
            }
        });

        ll_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("pageFlag",0);
                enterPage(MineActivity.class,bundle);
            }
        });

        ll_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("pageFlag",1);
                enterPage(MineActivity.class,bundle);
            }
        });

        ll_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("pageFlag",2);
                enterPage(MineActivity.class,bundle);
            }
        });

        ll_data_statistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPage(DataStatisticsActivity.class);
            }
        });

        ll_poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPage(EditPosterActivity.class);
            }
        });


        ll_calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(context,"正在开发中");
            }
        });

        ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                enterPage(MicroBusinessCardActivity.class,bundle);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadData(FLAG_REQUEST_UNREAD_MESSAGE);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_UNREAD_MESSAGE:
                        unreadMessageResult = (Map<String, Object>) msg.obj;
                        if (unreadMessageResult != null) {
                            LogUtil.i(TAG, unreadMessageResult.toString());
                            handleUnreadMessageResult();
                        }
                        break;

                    case FLAG_REQUEST_USER_INFO:
                        userInfoResult = (Map<String, Object>) msg.obj;
                        if (userInfoResult != null) {
                            LogUtil.i(TAG, userInfoResult.toString());
                            handleUserInfoResult();
                        }
                        break;
                    case FLAG_REQUEST_BASE_PARAMS:
                        baseParamsResult = (Map<String, Object>) msg.obj;
                        if (baseParamsResult != null) {
                            LogUtil.i(TAG, baseParamsResult.toString());
                            handleBaseParamsResult();
                        }
                        break;
                    case FLAG_REQUEST_TREND_DATA:
                        trendDataResult = (Map<String, Object>) msg.obj;
                        if (trendDataResult != null) {
                            LogUtil.i(TAG, trendDataResult.toString());
                            handleTrendDataResult();
                        }
                }
            } catch (Exception error) {
                ExceptionUtil.handle(error);
            }
        }
    };

    private void loadData(int flag) {
        try {
            switch (flag) {
                case FLAG_REQUEST_UNREAD_MESSAGE:
                    RequestParams unreadParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_UNREAD_MESSAGE_URL, biz, context);
                    x.http().get(unreadParams, new MyHttpRequestCallBack(handler, FLAG_REQUEST_UNREAD_MESSAGE));
                    break;
                case FLAG_REQUEST_USER_INFO:
                    RequestParams userInfoParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_USER_INFO_URL, biz, context);
                    x.http().get(userInfoParams, new MyHttpRequestCallBack(handler, FLAG_REQUEST_USER_INFO));
                    break;
                case FLAG_REQUEST_BASE_PARAMS:
                    RequestParams baseParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_BASE_PARAMS_URL, biz, context);
                    x.http().get(baseParams, new MyHttpRequestCallBack(handler, FLAG_REQUEST_BASE_PARAMS));
                    break;
                case FLAG_REQUEST_TREND_DATA:
                    RequestParams trendParams = RequestUtils.getRequestParams(RequestConstant.REQUEST_TREND_DATA_URL, biz, context);
                    x.http().get(trendParams, new MyHttpRequestCallBack(handler, FLAG_REQUEST_TREND_DATA));
                    break;
            }
        } catch (Exception error) {
            ExceptionUtil.handle(error);
        }
    }

    private void handleTrendDataResult() {
        try {
            if (trendDataResult != null) {
                int errno = StringUtils.toInt(trendDataResult.get("errno"));
                String message = StringUtils.toString(trendDataResult.get("message"));
                if (errno == 1) {
                    Map data = (Map<String, Object>) trendDataResult.get("data");
                    if (data != null) {
                        Map picText = (Map<String, Object>) data.get("picText");
                        if (picText != null) {
                            List yValueList = (List<Integer>) picText.get("hits");
                            List xValueList = (List<String>) picText.get("time");
                            LogUtil.i(TAG, "xValues = " + String.valueOf(xValueList) + ",yValues = " + String.valueOf(yValueList));
                            if (xValueList != null && xValueList.size() > 0 && yValueList != null && yValueList.size() > 0) {
                                initChart(xValueList, yValueList);
                            }
                        }
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception error) {
            ExceptionUtil.handle(error);
        }
    }

    private void handleUnreadMessageResult() {
        try {
            if (unreadMessageResult != null) {
                int errno = StringUtils.toInt(unreadMessageResult.get("errno"));
                String message = StringUtils.toString(unreadMessageResult.get("message"));
                if (errno == 1) {
                    Map map = (Map<String, Object>) unreadMessageResult.get("data");
                    if (map != null) {
                        int total = StringUtils.toInt(map.get("total"));
                        if (total == 0)
                            tv_red_dot.setVisibility(View.GONE);
                        else
                            tv_red_dot.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception error) {
            ExceptionUtil.handle(error);
        }
    }

    private void handleUserInfoResult() {
        try {
            if (userInfoResult != null) {
                int errno = StringUtils.toInt(userInfoResult.get("errno"));
                String message = StringUtils.toString(userInfoResult.get("message"));
                if (errno == 1) {
                    Map map = (Map<String, Object>) userInfoResult.get("data");
                    if (map != null) {
                        user = new User();
                        user.setUserId(StringUtils.toString(map.get("id")));
                        user.setMobile(StringUtils.toString(map.get("mobile")));
                        user.setLevel_info(StringUtils.toString(map.get("level_info")));
                        user.setAvatar(StringUtils.toString(map.get("avatar")));
                        user.setReal_name(StringUtils.toString(map.get("real_name")));
                        user.setDealer_id(StringUtils.toString(map.get("dealer_id")));
                        user.setProvince_id(StringUtils.toString(map.get("province_id")));
                        user.setNews_num(StringUtils.toString(map.get("news_num")));
                        user.setActivity_num(StringUtils.toString(map.get("activity_num")));
                        user.setPic_num(StringUtils.toString(map.get("pic_num")));
                        user.setReview_num(StringUtils.toString(map.get("review_num")));
                        user.setReview_percent(StringUtils.toString(map.get("review_percent")));
                        user.setIs_vertify(StringUtils.toString(map.get("is_vertify")));
                        user.setUser_score(StringUtils.toString(map.get("user_score")));
                        user.setIntro(StringUtils.toString(map.get("intro")));
                        user.setSex(StringUtils.toString(map.get("sex")));
                        user.setDealer_name(StringUtils.toString(map.get("dealer_name")));
                        showUserView();
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception error) {
            ExceptionUtil.handle(error);
        }
    }

    private void showUserView() {
        try {
            LogUtil.i(TAG, "user.getAvatar() = " + user.getAvatar());
            Picasso.with(context).load(RequestConstant.BASE_IMAGE_URL + user.getAvatar()).into(civ_user_header);
            tv_user_name.setText(user.getReal_name());
        } catch (Exception error) {
            ExceptionUtil.handle(error);
        }
    }

    private void handleBaseParamsResult() {
        try {
            if (baseParamsResult != null) {
                int errno = StringUtils.toInt(baseParamsResult.get("errno"));
                String message = StringUtils.toString(baseParamsResult.get("message"));
                if (errno == 1) {
                    Map map = (Map<String, Object>) baseParamsResult.get("data");
                    if (map != null) {
                        tv_article_number.setText(StringUtils.toInt(map.get("article_num")) + "");
                        tv_activity_number.setText(StringUtils.toInt(map.get("activity_num")) + "");
                        tv_picture_number.setText(StringUtils.toInt(map.get("photo_num")) + "");
                        tv_scan_num.setText(StringUtils.toInt(map.get("hits")) + "");
                        tv_user_num.setText(StringUtils.toInt(map.get("client_num")) + "");
                    }
                } else {
                    ToastUtils.show(context, message);
                }
            }
        } catch (Exception error) {
            ExceptionUtil.handle(error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPDATE_USER_INFO && resultCode == 17) {
            loadData(FLAG_REQUEST_USER_INFO);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
