// Stand-in for FlowLayout by hongyangAndroid (com.zhy:flowlayout-lib), which is served only as an AAR.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> data;
    private Runnable onChanged;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    // Rebuilds the tags of the layout showing this adapter
    public void notifyDataChanged() {
        if (onChanged != null) onChanged.run();
    }

    int getCount() {
        return data == null ? 0 : data.size();
    }

    T getItem(int position) {
        return data.get(position);
    }

    void setOnDataChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }
}
