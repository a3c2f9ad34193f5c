/*
 * Wraps one row view for a RecyclerView and keeps its txt_xuyuan_list TextView in the public text
 * field, found once at construction so binding code can reuse it.
 */
package com.gallarex.social.view.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.R;

public class XuyuanViewHolder extends RecyclerView.ViewHolder {
    public TextView text;

    public XuyuanViewHolder(View itemView) {
        super(itemView);
        this.text = (TextView) itemView.findViewById(R.id.txt_xuyuan_list);
    }


}
