/*
 * Shows a list of OptionItem labels in which at most one can be selected. onBindViewHolder colours
 * each row by comparing its position with selectedPosition. A click records the new position,
 * recolours the tapped row and rebinds all rows so the old choice turns grey again. After that,
 * the chosen label's text goes to the optional OnOptionSelectedListener.
 */
package com.gallarex.social.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.R;
import com.gallarex.social.view.adapter.holder.XuyuanViewHolder;
import app.core.data.model.filter.OptionItem;

import java.util.List;

public class OptionListAdapter extends RecyclerView.Adapter<XuyuanViewHolder> {
    private List<OptionItem> options;
    private Context context;
    private OnOptionSelectedListener listener;
    /**
     * A value of -1 means nothing is selected yet, so every row starts grey.
     */
    private int selectedPosition = -1;

    public OptionListAdapter(Context context, List<OptionItem> options) {
        this.context = context;
        listener = null;
        this.options = options;
    }

    @Override
    public XuyuanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_xinyuan_list, parent, false);
        return new XuyuanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final XuyuanViewHolder holder, final int position) {
        // The item field of each OptionItem is the text shown and also the value reported to the
        // listener.
        holder.text.setText(options.get(position).item);

        // Both branches set the background and the text colour, so a recycled row never keeps
        // colours from its previous position.
        if (position == selectedPosition) {
            holder.text.setBackgroundResource(R.drawable.bg_circ_rec_red);
            holder.text.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.text.setBackgroundResource(R.drawable.bg_circ_rec_grey);
            holder.text.setTextColor(Color.parseColor("#000000"));
        }

        holder.text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getAdapterPosition reads the row's current position at click time, not at bind
                // time.
                selectedPosition = holder.getAdapterPosition();
                holder.text.setBackgroundResource(R.drawable.bg_circ_rec_red);
                holder.text.setTextColor(Color.parseColor("#FFFFFF"));
                // Rebinding every row is what clears the previous selection; without it the old
                // row would stay red.
                notifyDataSetChanged();
                if (listener != null) {
                    // The listener is optional; clicks still change the selection when none is
                    // set.
                    listener.onResult(options.get(position).item);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return options.size();
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnOptionSelectedListener {
        void onResult(String how);
    }


}
