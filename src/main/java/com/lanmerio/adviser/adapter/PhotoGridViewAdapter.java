/*
 * Drives a grid of photo slots from a list of URL strings, where an empty string marks the
 * add-picture slot. Each bind shows either that placeholder or the image with a delete button.
 * Taps go to the OnItemClickListener as uploadPhoto or deletePhoto, with the slot's position in
 * urls.
 */
package com.lanmerio.adviser.adapter;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.common.utils.StringUtils;

import java.util.List;

public class PhotoGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> urls;
    private OnItemClickListener listener;

    public PhotoGridViewAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_photo_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (urls.size() > 0) {
            String url = urls.get(position);

            // An empty entry shows the add-picture background, keeps the photo enabled and hides
            // delete, so only this slot can start an upload.
            if (StringUtils.isEmpty(url)) {
                Glide.with(context).load(R.mipmap.icon_add_pic_bg).into(holder.iv_photo);
                holder.iv_photo.setEnabled(true);
                holder.iv_delete.setVisibility(View.INVISIBLE);
            } else {
                // Addresses starting with "http" load directly; all others are joined to
                // BASE_IMAGE_URL.
                if (url.startsWith("http")) {
                    Glide.with(context).load(url).into(holder.iv_photo);
                } else {
                    Glide.with(context).load(RequestConstant.BASE_IMAGE_URL + url).into(holder.iv_photo);
                }

                holder.iv_delete.setVisibility(View.VISIBLE);
                // A disabled view does not deliver its click, so a filled slot responds only
                // through its delete button.
                holder.iv_photo.setEnabled(false);
            }
        }

        // Listeners are set again on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.uploadPhoto(position);
                }
            }
        });

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.deletePhoto(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        public ImageView iv_photo;
        public ImageView iv_delete;

        public ViewHolder(View v) {
            iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
            iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
        }
    }

    //item里的添加图片和删除按钮的点击回调
    public interface OnItemClickListener {
        /**
         * uploadPhoto fires from an enabled placeholder slot, and deletePhoto from the delete
         * button of a filled slot.
         */
        void uploadPhoto(int position);
        void deletePhoto(int position);
    }

    //为adapter设置监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
