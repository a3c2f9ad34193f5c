package com.gallarex.social.common.widget.picker;

import android.view.View;

/**
 * The adapter holds this as a raw type, so a wrong T shows up only as a ClassCastException at
 * runtime.
 */
public interface PickerItemRenderer<T> {

    /**
     * 返回Item的布局ID
     * @return item布局文件的id
     */
    int getLayoutId();

    /**
     * 给item填充数据
     * @param itemView 当前view
     * @param data 当前需要显示的数据
     */
    void bindData(View itemView, T data);

    /**
     * 中间选中项的需要展示特殊样式，在这里进行相关的UI元素变更
     * @param view 当前view
     * @param isSelected 是否被选中
     */
    void applySelectedState(View view, boolean isSelected);
}
