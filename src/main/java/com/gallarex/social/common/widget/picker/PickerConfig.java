package com.gallarex.social.common.widget.picker;

import android.view.View;

public interface PickerConfig {

    /**
     * This is the item selected now, not the initial one reported by getDefaultIndex.
     */
    int getCurrentIndex();

    /**
     * 默认选中项的下标
     * @return 默认选中项的下标
     */
    int getDefaultIndex();

    /**
     * 可见item个数，为了视觉效果最好为奇数
     * @return 可见item个数
     */
    int getVisibleCount();

    /**
     * 中间选中项的需要展示特殊样式，在这里进行相关的UI元素变更
     * @param view 当前view
     * @param isSelected 是否被选中
     * @param index 在数据集合中的下标
     */
    void updateItem(View view, boolean isSelected, int index);
}
