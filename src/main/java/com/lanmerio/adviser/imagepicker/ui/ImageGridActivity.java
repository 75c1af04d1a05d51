/*
 * Fills one images list from either MediaStore or the server, and the inner adapter draws that
 * list as a grid. Taps toggle items in selected, capped by the limit read once from ImagePicker,
 * and updateDone keeps the count on the done button current. Done hands the selected list back
 * with RESULT_CODE_ITEMS; the back row only finishes, so no result is set. Local images load
 * synchronously during onCreate, while cloud images arrive later through handler, which appends
 * them and notifies the adapter.
 */
package com.lanmerio.adviser.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.imagepicker.ImagePicker;
import com.lanmerio.adviser.imagepicker.bean.ImageItem;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择图片：iscloud 为 false 时列出本机图片，为 true 时列出云相册（/photo/cloudPic/）；
 * 完成后返回结果码 1004，extra_result_items 为选中的 ImageItem 列表
 */
public class ImageGridActivity extends AppCompatActivity {

    /**
     * Callers must compare the result code against this value rather than RESULT_OK.
     */
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final int FLAG_REQUEST_CLOUD = 1;

    private final List<ImageItem> images = new ArrayList<ImageItem>();
    /**
     * Declared as ArrayList because it goes into the result Intent as a Serializable, so ImageItem
     * must also be serializable.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
    private BaseAdapter adapter;
    private TextView tvDone;
    /**
     * Read once in onCreate, so later changes to ImagePicker's limit do not affect an open grid.
     */
    private int limit;
    /**
     * One third of the screen width, for example 1080 px wide gives 360 px, used as the decode
     * size for every thumbnail.
     */
    private int cellSize;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            // A null result leaves the grid empty and shows no message.
            if (result == null) {
                return;
            }
            if (StringUtils.toInt(result.get("errno")) != 1) {
                ToastUtils.show(ImageGridActivity.this, StringUtils.toString(result.get("message")));
                return;
            }
            // Cloud entries carry only url and thumb, with no path; getView relies on the empty
            // path to pick thumb.
            for (Map<String, Object> pic : (List<Map<String, Object>>) result.get("data")) {
                ImageItem item = new ImageItem();
                item.url = StringUtils.toString(pic.get("url"));
                item.thumb = StringUtils.toString(pic.get("thumb"));
                images.add(item);
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        final boolean isCloud = getIntent().getBooleanExtra("iscloud", false);
        limit = ImagePicker.getInstance().getSelectLimit();
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        ((TextView) findViewById(R.id.tv_title)).setText(isCloud ? "云相册" : "本地相册");
        tvDone = (TextView) findViewById(R.id.tv_single_right);
        tvDone.setVisibility(View.VISIBLE);
        // Set before any image loads, so with the default limit the button first reads 完成(0/9).
        updateDone();

        GridView gridView = (GridView) findViewById(R.id.gv_images);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = images.get(position);
                // contains relies on ImageItem's equals; tapping a selected item always deselects
                // it, even at the limit.
                if (selected.contains(item)) {
                    selected.remove(item);
                } else if (selected.size() >= limit) {
                    ToastUtils.show(ImageGridActivity.this, "最多选择" + limit + "张图片");
                } else {
                    selected.add(item);
                }
                updateDone();
                // Redrawing the grid updates every checkbox from selected.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is returned even when nothing is selected.
                setResult(RESULT_CODE_ITEMS, new Intent().putExtra(EXTRA_RESULT_ITEMS, selected));
                finish();
            }
        });

        if (isCloud) {
            // Cloud images arrive later through handler; until then the grid shows nothing.
            x.http().get(RequestUtils.getRequestParams(RequestConstant.REQUEST_GET_CLOUD_IMG_URL, new StatusRecordBiz(this), this),
                    new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLOUD));
        } else {
            loadLocalImages();
        }
    }

    private void loadLocalImages() {
        // Newest first by DATE_ADDED; the indexes 0 to 6 below depend on the column order of this
        // projection.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.path = cursor.getString(0);
            item.name = cursor.getString(1);
            item.size = cursor.getLong(2);
            item.width = cursor.getInt(3);
            item.height = cursor.getInt(4);
            item.mimeType = cursor.getString(5);
            item.addTime = cursor.getLong(6);
            images.add(item);
        }
        cursor.close();
    }

    private void updateDone() {
        tvDone.setText("完成(" + selected.size() + "/" + limit + ")");
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
            }
            ImageItem item = images.get(position);
            ImageView ivThumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            // Local items load from their device path; cloud items have no path, so their thumb is
            // appended to BASE_IMAGE_URL.
            String path = StringUtils.isNotEmpty(item.path) ? item.path : RequestConstant.BASE_IMAGE_URL + item.thumb;
            ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, path, ivThumb, cellSize, cellSize);
            ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(selected.contains(item));
            return convertView;
        }
    }
}
