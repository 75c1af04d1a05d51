package com.lanmerio.adviser.rich.event;

import com.lanmerio.adviser.rich.entity.Photo;

/**
 * 选中某个item回调
 */
public interface OnItemCheckListener {
       /*
         * @param position 选中项
         * @param photo 选中项图片
         * @param isChecked 该项是否被选择
         * @param selectedItemCount 已选择项数
         * @return 该项是否可以被选择
         */
        boolean OnItemCheck(int position, Photo photo, boolean isChecked, int selectedItemCount);
    
}
