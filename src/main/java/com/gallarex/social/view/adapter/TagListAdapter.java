/*
 * Inflates tag rows and sends their clicks to an OnItemClickListener. The adapter is itself the
 * click handler for every row: each bind stores the row's position in the item view's tag, and
 * onClick reads it back. It reports no rows, so the list stays empty.
 */
package com.gallarex.social.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.R;
import com.gallarex.social.common.OnItemClickListener;
import com.gallarex.social.view.adapter.holder.TagViewHolder;

public class TagListAdapter extends RecyclerView.Adapter<TagViewHolder> implements View.OnClickListener {
    private Context context;
    private OnItemClickListener tagClickListener;

    public TagListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag_list, parent, false);
        // One listener object serves every row, so the position has to come from the view's tag
        // rather than from a captured variable.
        view.setOnClickListener(this);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        // The tag is refreshed on every bind, so a recycled view reports its current position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A count of zero means RecyclerView never creates or binds a row.
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (tagClickListener != null) {
            // The tag holds an Integer from onBindViewHolder, so the cast depends on that bind
            // having run.
            tagClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }
}
