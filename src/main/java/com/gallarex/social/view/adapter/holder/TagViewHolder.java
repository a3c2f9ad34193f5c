/*
 * Wraps one tag row view for a RecyclerView; the constructor looks up the row's txt_tag TextView
 * when the holder is built.
 */
package com.gallarex.social.view.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.R;

public class TagViewHolder extends RecyclerView.ViewHolder {

    public TagViewHolder(View itemView) {
        super(itemView);
        TextView text = (TextView) itemView.findViewById(R.id.txt_tag);
    }


}
