/*
 * Offers like, report, block and quit rows, where like appears only for a followed user.
 * setupViews runs from onCreate, sets the like row's visibility and the report label, and then
 * wires each action row to notify OnMoreUserListener before dismissing. The listener is read when
 * a row is clicked, so setMoreCallBack may be called after the popup is shown.
 */
package com.gallarex.social.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallarex.social.R;
import com.lxj.xpopup.core.BottomPopupView;

import app.model.filter.User;

/**
 * Bottom menu of actions on a user. userInfo must be non-null when onCreate() runs.
 */
public class MoreUserPop extends BottomPopupView {

    private TextView reportView;
    private TextView quitView;

    private TextView blockView;

    private TextView likeView;

    private OnMoreUserListener moreListener;

    private User userInfo;

    public MoreUserPop(Context context, User info) {
        super(context);
        this.userInfo = info;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.more_user_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setupViews();
    }

    private void setupViews(){
        this.likeView = this.findViewById(R.id.quit_like);

        // The like row shows only when getFollow() is true. Its click sends onLike, then calls
        // dismiss().
        if(userInfo.getFollow()) {
            likeView.setVisibility(View.VISIBLE);
        } else {
            likeView.setVisibility(View.GONE);
        }

        likeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreListener != null) {
                    moreListener.onLike();
                }
                dismiss();
            }
        });

        reportView = this.findViewById(R.id.jubao_shanchu);
        blockView = this.findViewById(R.id.lahei);
        quitView = this.findViewById(R.id.quit);

        // The label is set in code because this layout shares the jubao_shanchu id with MorePop,
        // where the same row gets one of two texts.
        reportView.setText("举报");

        // Each action row notifies the listener if one is set and then calls dismiss(). Quit only calls
        // dismiss().
        quitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.reportView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreListener != null) {
                    moreListener.onReport();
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
     * The latest call wins; with null every row only dismisses.
     */
    public void setMoreCallBack(OnMoreUserListener callBack) {
        this.moreListener = callBack;
    }

    /**
     * Each method matches one row; onLike can only arrive while the like row is visible, that is,
     * for a followed user.
     */
    public interface OnMoreUserListener{
        void onBlock();

        void onReport();

        void onLike();
    }
}
