package com.lanmerio.adviser.rich.event;

import android.view.View;

/**
 * 单击图片时回调
 */
public interface OnPhotoClickListener {

        /*
         * @param view 被点击的视图
         * @param position 选中项
         * @param isChecked 该项文件是否被选择
         */
        void onClick(View view, int position, boolean isChecked);

}
