/*
 * Renders picker items as a single text view, showing the selected item larger and in an accent
 * colour.
 */
package com.gallarex.social.common.widget.picker.item;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.gallarex.social.R;
import com.gallarex.social.common.widget.picker.PickerItemRenderer;

/**
 * 默认的ScrollPicker中Item数据的样式
 */
public class DefaultPickerItem implements PickerItemRenderer<String> {


    @Override
    public int getLayoutId() {
        return R.layout.scroll_picker_default_item_layout;
    }

    @Override
    public void bindData(View itemView, String data) {
        TextView contentTv = itemView.findViewById(R.id.tv_content);
        contentTv.setText(data);
        // Keeps the string on the view so listeners that receive only the view can read it back.
        itemView.setTag(data);

        // Starts at the selected size; applySelectedState later sets 18 or 14 sp.
        contentTv.setTextSize(18f);
    }

    @Override
    public void applySelectedState(View view, boolean isSelected) {
            TextView contentTv = view.findViewById(R.id.tv_content);
            contentTv.setTextSize(isSelected ? 18f : 14f);
            contentTv.setTextColor(
                    Color.parseColor(isSelected ? "#ED5275" : "#000000"));
    }
}
