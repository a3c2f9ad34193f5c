/*
 * Centered dialog from pop_xuyuan that pages through a list of OptionItems ten at a time in a
 * RecyclerView and lets the user pick one option. bindViews() builds the first page and
 * setListeners() wires the buttons. The change image cycles pages by rebuilding the adapter, and
 * each pick stores selectedValue and enables the go button. Go reports the pick through
 * XuyuanCallBack.onConfirm, close reports onClose, and quit only dismisses.
 */
package com.gallarex.social.view.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.R;
import com.gallarex.social.view.adapter.OptionListAdapter;
import com.lxj.xpopup.core.CenterPopupView;

import app.core.data.model.filter.OptionItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class XuyuanPop extends CenterPopupView {
    private List<OptionItem> allItems;
    private XuyuanCallBack callBack;
    /**
     * Half-open bounds of the page on screen: items from startIndex up to but not including
     * endIndex.
     */
    int startIndex;
    int endIndex;
    private ImageView changeImage, closeImage;
    private TextView quitText, goText;
    private RecyclerView recyclerView;
    private OptionListAdapter adapter;
    private List<OptionItem> pageItems;
    /**
     * Set only by the adapter's selection listener; a page change disables go but leaves this
     * value as it was.
     */
    private String selectedValue;

    public XuyuanPop(Context context, List<OptionItem> allItems) {
        super(context);
        this.allItems = allItems;
        // The first page is shown in bindViews, so the change image starts from its end.
        endIndex = 10;
    }

    /**
     * Copies items into a new list by index; equal bounds give an empty list, and an endIndex past
     * source's size makes source.get throw.
     */
    private List<OptionItem> subList(List<OptionItem> source, int startIndex, int endIndex) {
        List<OptionItem> subList;
        subList = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            subList.add(source.get(i));
        }
        return subList;
    }

    private void setListeners() {
        quitText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        goText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the tap does nothing and dismiss() is not called.
                if (callBack != null) {
                    callBack.onConfirm(selectedValue);
                    dismiss();
                }
            }
        });

        // Each pick re-enables go; a null option is ignored and keeps the earlier value.
        adapter.setOnOptionSelectedListener(new OptionListAdapter.OnOptionSelectedListener() {
            @Override
            public void onResult(String option) {
                if (option != null) {
                    selectedValue = option;
                    goText.setEnabled(true);
                }
            }
        });

        changeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages cycle 0–10, 10–20, 20–30, 30–40. A fifth tap yields startIndex 40, which
                // fails the check and resets to 0–10, so items past index 39 are never shown, and
                // the later pages need allItems to reach endIndex.
                startIndex += 10;
                endIndex += 10;
                if (startIndex < 40) {
                    pageItems = subList(allItems, startIndex, endIndex);
                } else {
                    pageItems = subList(allItems, 0, 10);
                    startIndex = 0;
                    endIndex = 10;
                }
                goText.setEnabled(false);
                // A fresh adapter means the listener set in setListeners() no longer applies, so
                // the same selection logic is reattached below; go stays disabled until a pick on
                // the new page.
                adapter = new OptionListAdapter(getContext(), pageItems);
                recyclerView.setAdapter(adapter);
                adapter.setOnOptionSelectedListener(new OptionListAdapter.OnOptionSelectedListener() {
                    @Override
                    public void onResult(String option) {
                        if (option != null) {
                            selectedValue = option;
                            goText.setEnabled(true);
                        }
                    }
                });
            }
        });


        // Unlike quit, close notifies onClose when a callback is set, and it dismisses either way.
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onClose();
                }
                dismiss();
            }
        });
    }

    private void bindViews() {
        // allItems must hold at least 10 items when onCreate() runs, or subList throws.
        pageItems = subList(allItems, 0, 10);
        recyclerView = findViewById(R.id.rv_xuyuan);
        changeImage = findViewById(R.id.img_change_pop);
        closeImage = findViewById(R.id.img_white_pop);
        quitText = findViewById(R.id.txt_pop_xuyuan_quit);
        goText = findViewById(R.id.txt_pop_xuyuan_go);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);//先设置布局管理器，再设置adapter
        adapter = new OptionListAdapter(getContext(), pageItems);
        recyclerView.setAdapter(adapter);
        // Must run after the adapter and all views exist, since it attaches listeners to them.
        setListeners();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        bindViews();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_xuyuan;
    }

    public void setXuyuanCallBack(XuyuanCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * onConfirm receives selectedValue as stored, which is still null if no pick has been made.
     */
    public interface XuyuanCallBack {
        void onConfirm(String timeRange);

        void onClose();
    }
}
