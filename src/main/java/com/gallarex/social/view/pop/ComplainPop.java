/*
 * Bottom sheet of fixed complaint reasons. Picking one passes that row's text to an optional
 * OnReasonSelectedListener and closes the sheet, while quit closes it without reporting. onCreate
 * lets the base class inflate more_liyou_pop, then setupClicks finds the rows and attaches their
 * handlers. Each click reads the callback field when it fires, so setSelectCallBack may be called
 * before or after the sheet is shown.
 */
package com.gallarex.social.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallarex.social.R;
import com.lxj.xpopup.core.BottomPopupView;

public class ComplainPop extends BottomPopupView {

    private TextView colorReasonView;
    private TextView politicsReasonView;
    private TextView profileReasonView;
    private TextView fraudReasonView;
    private TextView adReasonView;
    private TextView quitView;

    /**
     * While null, the reason rows still close the sheet but report nothing.
     */
    private OnReasonSelectedListener selectCallback = null;

    public ComplainPop(Context context) {
        super(context);
    }

    /**
     * Needs the inflated layout, so it runs from onCreate() after super.onCreate().
     */
    private void setupClicks() {
        this.colorReasonView = findViewById(R.id.hs);
        this.politicsReasonView = findViewById(R.id.fd);
        this.profileReasonView = findViewById(R.id.zj);
        this.fraudReasonView = findViewById(R.id.rm);
        this.adReasonView = findViewById(R.id.gg);
        this.quitView = findViewById(R.id.quit);

        // Every reason row works the same way: pass its own fixed text to the callback if one is
        // set, then call dismiss().
        colorReasonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectCallback != null) {
                    selectCallback.onResult("低俗黄色");
                }
                dismiss();
            }
        });

        politicsReasonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectCallback != null) {
                    selectCallback.onResult("政治反动");
                }
                dismiss();
            }
        });

        profileReasonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectCallback != null) {
                    selectCallback.onResult("对方资料作假");
                }
                dismiss();
            }
        });

        fraudReasonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectCallback != null) {
                    selectCallback.onResult("诅咒谩骂");
                }
                dismiss();
            }
        });

        adReasonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectCallback != null) {
                    selectCallback.onResult("涉及广告");
                }
                dismiss();
            }
        });

        // Quit calls dismiss() without reporting any reason.
        quitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setupClicks();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.more_liyou_pop;
    }

    /**
     * The latest call wins; passing null turns reporting off.
     */
    public void setSelectCallBack(OnReasonSelectedListener callBack) {
        this.selectCallback = callBack;
    }

    /**
     * onResult receives the reason text exactly as written in the click handler for that row.
     */
    public interface OnReasonSelectedListener{
        void onResult(String reason);
    }
}
