/*
 * Multi-select state over Photo items: query, toggle and clear the selection, and read its count
 * and members.
 */
package com.lanmerio.adviser.rich.event;

import com.lanmerio.adviser.rich.entity.Photo;

import java.util.List;

/**
 * 多选状态接口
 */
public interface Selectable {
    boolean isSelected(Photo photo);

    void toggleSelection(Photo photo);

    void clearSelection();

    int getSelectedItemCount();

    List<Photo> getSelectedPhotos();
}
