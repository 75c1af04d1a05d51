/*
 * Collects the fields of an activity report, previews it, and publishes it. Each row opens an
 * editor or picker for result, and onActivityResult copies the returned value into a field and its
 * label. Dates come from a DatePickerDialog, and the cover is uploaded as soon as it is picked,
 * keeping the returned path in thumb. The preview button runs post, which validates every field
 * and sends them to the preview endpoint. On success it opens the H5 preview in WebviewActivity,
 * and a RESULT_OK from that preview sets RESULT_OK here and finishes.
 */
package com.lanmerio.adviser.activity;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.bumptech.glide.Glide;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.selectlocation.SelectLocationActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.ReadImgToBinary2;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.imagepicker.ImagePicker;
import com.lanmerio.adviser.imagepicker.bean.ImageItem;
import com.lanmerio.adviser.imagepicker.ui.ImageGridActivity;
import com.lanmerio.adviser.pubArticle.bean.Series;
import com.lanmerio.adviser.pubArticle.pubArticleAct;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布活动报道：标题、人数、介绍、起止时间、地点、封面、类型、车系 → 预览 → 发布。发布成功返回 RESULT_OK。
 */
public class PublishActivityActivity extends BaseActivity {

    @ViewInject(R.id.rl_left) private RelativeLayout rl_left;
    @ViewInject(R.id.tv_title) private TextView tv_title;
    @ViewInject(R.id.tv_single_right) private TextView tv_single_right;
    @ViewInject(R.id.tv_activity_title) private TextView tv_activity_title;
    @ViewInject(R.id.tv_num) private TextView tv_num;
    @ViewInject(R.id.tv_intro) private TextView tv_intro;
    @ViewInject(R.id.tv_start_time) private TextView tv_start_time;
    @ViewInject(R.id.tv_end_time) private TextView tv_end_time;
    @ViewInject(R.id.tv_place) private TextView tv_place;
    @ViewInject(R.id.iv_cover) private ImageView iv_cover;
    @ViewInject(R.id.tv_type) private TextView tv_type;
    @ViewInject(R.id.tv_series) private TextView tv_series;

    /**
     * Request codes for the screens opened for result; PREVIEW is the H5 preview page.
     */
    private static final int EDIT_TITLE = 1, EDIT_NUM = 2, EDIT_INTRO = 3, SELECT_PLACE = 4,
            SELECT_COVER = 5, SELECT_TYPE = 6, SELECT_SERIES = 7, PREVIEW = 8;
    /**
     * Handler flags that separate the cover-upload reply from the preview-save reply.
     */
    private static final int FLAG_UPLOAD_THUMB = 1, FLAG_POST = 2;
    /**
     * thumb is the server path of the uploaded cover; activityId is the id returned by the first
     * successful preview save.
     */
    private String title, num, intro, thumb, activityId;
    /**
     * Unix times in seconds; 0 means the date has not been picked yet.
     */
    private long startTime, endTime;
    private PoiItem place;
    private Car type;
    private Series series;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                if (result == null) {
                    return;
                }
                // errno 1 means success; any other code toasts the server message for either
                // request.
                if (StringUtils.toInt(result.get("errno")) != 1) {
                    ToastUtils.show(context, StringUtils.toString(result.get("message")));
                } else if (msg.what == FLAG_UPLOAD_THUMB) {
                    // The server returns a path that is kept as is for posting and prefixed with
                    // BASE_IMAGE_URL only for display.
                    thumb = StringUtils.toString(result.get("data"));
                    Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + thumb).into(iv_cover);
                } else {
                    // Stored so that a later preview of the same form sends activity_id.
                    activityId = StringUtils.toString(result.get("data"));
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("PageTo", RequestConstant.REQUEST_PREVIEW_ACTIVITY_H5_URL + activityId);
                    intent.putExtra("PageFrom", "PublishActivityActivity");
                    intent.putExtra("title", "活动预览");
                    intent.putExtra("articleId", activityId);
                    // Tells the web screen it was opened from this publish flow; its result comes
                    // back under PREVIEW.
                    intent.putExtra("publish_activity", "1");
                    startActivityForResult(intent, PREVIEW);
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
            setContentView(R.layout.activity_publish_activity);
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
        tv_title.setText("发布活动");
        tv_single_right.setVisibility(View.VISIBLE);
        tv_single_right.setText("预览");
    }

    /** Opens an EditName/EditPhone/EditIntroduce screen in its activity mode (frompage 2). */
    private void edit(Class<?> cla, String key, String value, int requestCode) {
        // The request code sends the editor's reply to the matching case in onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putInt("frompage", 2);
        bundle.putString(key, value);
        enterPageForResult(cla, bundle, requestCode);
    }

    private void pickDate(final boolean start) {
        // The dialog opens on today's date, and this same Calendar is then set to the picked day.
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Start dates become 00:00:00 and end dates 23:59:59 of the picked day. Choosing
                // one day for both gives an end 86399 seconds after the start, which passes the
                // order check in post.
                c.set(year, month, day, start ? 0 : 23, start ? 0 : 59, start ? 0 : 59);
                // month is zero-based, so a picked month value of 2 is shown as 3.
                String text = year + "-" + (month + 1) + "-" + day;
                if (start) {
                    // Converts milliseconds to seconds; the division drops the milliseconds
                    // Calendar keeps from the current time.
                    startTime = c.getTimeInMillis() / 1000;
                    tv_start_time.setText(text);
                } else {
                    endTime = c.getTimeInMillis() / 1000;
                    tv_end_time.setText(text);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void addListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_left:
                        finish();
                        break;
                    case R.id.rl_activity_title:
                        edit(EditNameActivity.class, "name", title, EDIT_TITLE);
                        break;
                    case R.id.rl_num:
                        edit(EditPhoneActivity.class, "phone", num, EDIT_NUM);
                        break;
                    case R.id.rl_intro:
                        edit(EditIntroduceActivity.class, "intro", intro, EDIT_INTRO);
                        break;
                    case R.id.rl_start_time:
                        pickDate(true);
                        break;
                    case R.id.rl_end_time:
                        pickDate(false);
                        break;
                    case R.id.rl_place:
                        enterPageForResult(SelectLocationActivity.class, SELECT_PLACE);
                        break;
                    case R.id.rl_cover:
                        // ImagePicker is one shared instance, so the one-image limit is set again
                        // before each pick.
                        ImagePicker.getInstance().setSelectLimit(1);
                        startActivityForResult(new Intent(context, ImageGridActivity.class).putExtra("iscloud", false), SELECT_COVER);
                        break;
                    case R.id.rl_type:
                        startActivityForResult(new Intent(context, SelectSortActivity.class)
                                .putExtra("mine_type", type == null ? new Car() : type).putExtra("frompage", 1), SELECT_TYPE);
                        break;
                    case R.id.rl_series:
                        startActivityForResult(new Intent(context, pubArticleAct.class).putExtra("PageTo", "SelectCarFragment")
                                .putExtra("PageFrom", "PublishActivityActivity"), SELECT_SERIES);
                        break;
                    case R.id.tv_single_right:
                        post();
                        break;
                }
            }
        };
        // One listener serves all these views and chooses the action by view id.
        for (int id : new int[]{R.id.rl_left, R.id.rl_activity_title, R.id.rl_num, R.id.rl_intro, R.id.rl_start_time,
                R.id.rl_end_time, R.id.rl_place, R.id.rl_cover, R.id.rl_type, R.id.rl_series, R.id.tv_single_right}) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    private void post() {
        // Checks run in this order, and only the first failing one is shown. For example, with
        // every field filled but the end date before the start date, the end-before-start message
        // is shown.
        String error = StringUtils.isEmpty(title) ? "请填写活动标题" : StringUtils.isEmpty(num) ? "请填写活动人数"
                : StringUtils.isEmpty(intro) ? "请填写活动介绍" : startTime == 0 || endTime == 0 ? "请选择活动时间"
                : endTime < startTime ? "结束时间不能早于开始时间" : place == null ? "请选择活动地点"
                : StringUtils.isEmpty(thumb) ? "请上传活动封面" : type == null || StringUtils.isEmpty(type.getId()) ? "请选择活动类型"
                : series == null ? "请选择车系" : null;
        if (error != null) {
            ToastUtils.show(context, error);
            return;
        }
        RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_PREVIEW_ACTIVITY_URL, biz, context);
        // Set only after a first successful save, so repeated previews send back that same id.
        if (activityId != null) {
            params.addBodyParameter("activity_id", activityId);
        }
        params.addBodyParameter("title", title);
        params.addBodyParameter("num", num);
        params.addBodyParameter("content", intro);
        params.addBodyParameter("start_time", startTime + "");
        params.addBodyParameter("end_time", endTime + "");
        params.addBodyParameter("address", place.getTitle());
        // Coordinates come from the picked PoiItem and, like the times, are sent as decimal
        // strings.
        params.addBodyParameter("lat", place.getLatLonPoint().getLatitude() + "");
        params.addBodyParameter("lng", place.getLatLonPoint().getLongitude() + "");
        params.addBodyParameter("thumb", thumb);
        // The check above has already required type and its id to be non-empty.
        params.addBodyParameter("type", type.getId());
        params.addBodyParameter("series_id", series.getId());
        x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_POST));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The cover picker answers with result code 1004 rather than RESULT_OK. Only the first
            // selected image is Base64-encoded and uploaded.
            if (requestCode == SELECT_COVER && resultCode == 1004 && data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                RequestParams params = RequestUtils.getRequestParams(RequestConstant.REQUEST_UPLOAD_ACTIVITY_THUMB_URL, biz, context);
                params.addBodyParameter("base64Data", ReadImgToBinary2.imgToBase64(images.get(0).path, null));
                x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_UPLOAD_THUMB));
            }
            // Java reads this as resultCode != RESULT_OK || (data == null && requestCode !=
            // PREVIEW). Any non-OK result stops here, including the cover reply handled above. A
            // missing data Intent stops every case except PREVIEW, which needs none.
            if (resultCode != RESULT_OK || data == null && requestCode != PREVIEW) {
                return;
            }
            switch (requestCode) {
                case EDIT_TITLE:
                    title = data.getStringExtra("name");
                    tv_activity_title.setText(title);
                    break;
                case EDIT_NUM:
                    num = data.getStringExtra("peopleNum");
                    tv_num.setText(num);
                    break;
                case EDIT_INTRO:
                    intro = data.getStringExtra("intro");
                    tv_intro.setText(intro);
                    break;
                case SELECT_PLACE:
                    place = data.getParcelableExtra("poiitem");
                    // The label shows the POI title, the same text that post sends as address.
                    tv_place.setText(place.getTitle());
                    break;
                case SELECT_TYPE:
                    type = (Car) data.getSerializableExtra("type");
                    tv_type.setText(type.getCar_name());
                    break;
                case SELECT_SERIES:
                    series = (Series) data.getSerializableExtra("series");
                    tv_series.setText(series.getName());
                    break;
                case PREVIEW:
                    // The preview page reported success, so the flow is done and the caller
                    // receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
