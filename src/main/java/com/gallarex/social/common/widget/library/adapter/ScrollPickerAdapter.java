/*
 * RecyclerView adapter for a scroll picker that also answers the picker's PickerConfig queries.
 * Items are inflated and filled by a PickerItemRenderer, which defaults to DefaultPickerItem. When
 * the picker reports through updateItem which view is centred, the adapter restyles it, records
 * its index, fires the selection listener and makes only that view clickable. It also keeps a
 * shared minimum item size so items take the largest size seen.
 */
package com.gallarex.social.common.widget.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.common.widget.picker.PickerConfig;
import com.gallarex.social.common.widget.picker.PickerItemRenderer;
import com.gallarex.social.common.widget.picker.item.DefaultPickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollPicker的Adapter for RecyclerView，同时实现PickerConfig接口
 *
 */

public class ScrollPickerAdapter<T> extends RecyclerView.Adapter<ScrollPickerAdapter.PickerViewHolder> implements PickerConfig {
    private PickerItemRenderer itemRenderer;
    private List<T> items;
    private Context context;

    /**
     * Index last reported as current through updateItem; 0 until then.
     */
    private int currentIndex;

    // 默认值，参考PickerConfig.getDefaultIndex
    private int defaultIndex;

    // 默认值，参考PickerConfig.getVisibleCount
    private int visibleCount = 3;

    /**
     * Largest item height and width seen so far; they only grow.
     */
    private int maxItemHeight = 0;
    private int maxItemWidth = 0;

    private OnItemClickListener itemClickListener;
    private OnItemSelectedListener itemSelectListener;


    private ScrollPickerAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * 计算Item的布局最小尺寸所需
     */
    private void updateMinimumSize(View view) {
        // A view not yet laid out reports 0 and leaves the maxima unchanged. For example, heights
        // 40 then 48 raise the minimum to 48, which each item gets when updateItem next reaches
        // it.
        int itemHeight = view.getHeight();
        if (itemHeight > maxItemHeight) {
            maxItemHeight = itemHeight;
        }

        int itemWidth = view.getWidth();
        if (itemWidth > maxItemWidth) {
            maxItemWidth = itemWidth;
        }

        view.setMinimumHeight(maxItemHeight);
        view.setMinimumWidth(maxItemWidth);
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getDefaultIndex() {
        return defaultIndex;
    }

    @Override
    public int getVisibleCount() {
        return visibleCount;
    }

    @Override
    public void updateItem(View itemView, boolean isCurrent, int index) {
        itemRenderer.applySelectedState(itemView, isCurrent);
        updateMinimumSize(itemView);
        if (isCurrent) {
            currentIndex = index;
        }

        // Fires on every updateItem call for the current item, so the same index can be reported
        // more than once.
        if (isCurrent && itemSelectListener != null) {
            itemSelectListener.onItemSelected(itemView, index);
        }

        // 只有选中项可以点击
        itemView.setOnClickListener(isCurrent ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }

            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PickerViewHolder holder, int position) {
        // onCreateViewHolder sets itemRenderer before any bind, so it is not null here.
        itemRenderer.bindData(holder.contentView, items.get(position));
    }

    @NonNull
    @Override
    public PickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Falls back to the String renderer when none has been set.
        if (itemRenderer == null) {
            itemRenderer = new DefaultPickerItem();
        }

        // Inflated without attaching, since RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(context).inflate(itemRenderer.getLayoutId(), parent, false);
        return new PickerViewHolder(itemView);
    }

    static class PickerViewHolder extends RecyclerView.ViewHolder {
        private View contentView;

        private PickerViewHolder(View view) {
            super(view);
            contentView = view;
        }
    }

    /**
     * ScrollPickerAdapter建造者
     * @param <T> 类型参数
     */
    public static class ScrollPickerAdapterBuilder<T> {
        public ScrollPickerAdapterBuilder(Context context) {
            new ScrollPickerAdapter<T>(context);
        }
    }

    /**
     * Item选中结束的回调接口
     */
    public interface OnItemSelectedListener {
        void onItemSelected(View selectedItemView, int pos);
    }

    /**
     * Item点击事件的回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View clickItemView);
    }
}
