/*
 * Centered menu whose content depends on isSelf: for the user's own item it hides the block row
 * and gives the other row one fixed label, otherwise it shows block and a different label. Each
 * row calls the optional OnMoreListener, onDelete or onBlock, and then dismisses.
 */
package com.gallarex.social.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallarex.social.R;
import com.lxj.xpopup.core.CenterPopupView;

public class MorePop extends CenterPopupView {

    private TextView blockView;
    private TextView deleteOrReportView;

    /**
     * Unboxed by the if in setupViews, so a null value throws NullPointerException there; the
     * constructor needs a non-null Boolean.
     */
    private Boolean isSelf;

    private OnMoreListener moreListener;

    public MorePop(Context context, Boolean  isSelf) {
        super(context);
        this.isSelf = isSelf;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.more_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        setupViews();
    }

    private void setupViews(){
        this.deleteOrReportView = findViewById(R.id.jubao_shanchu);
        this.blockView = findViewById(R.id.lahei);

        if (isSelf) {
            blockView.setVisibility(View.GONE);
            deleteOrReportView.setText("删除");
        } else {
            blockView.setVisibility(View.VISIBLE);
            deleteOrReportView.setText("举报");
        }

        this.deleteOrReportView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreListener != null) {
                    // onDelete is sent whichever label the row shows, so the listener must tell
                    // delete from report by its own knowledge of isSelf.
                    moreListener.onDelete();
                }
                dismiss();
            }
        });

        this.blockView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreListener != null) {
                    moreListener.onBlock();
                }
                dismiss();
            }
        });


    }

    /**
     * The latest call wins; with null the rows only dismiss.
     */
    public void setMoreCallBack(OnMoreListener callBack) {
        this.moreListener = callBack;
    }

    public interface OnMoreListener{
        void onDelete();

        void onBlock();
    }
}
