/*
 * Centered dialog from pop_num_type offering two rows, one for WeChat and one for QQ; a tap
 * reports the choice as a boolean through SelectCallBack and closes the dialog. Listeners are
 * bound in onCreate() after super.onCreate(), and the callback field is read at tap time.
 */
package com.gallarex.social.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.gallarex.social.R;
import com.lxj.xpopup.core.CenterPopupView;

public class WeChatOrQQPop extends CenterPopupView {
    /**
     * Package-private and null until setWeChatQQCallBack() is called.
     */
    SelectCallBack callBack = null;
    private LinearLayout wechatSelect, qqSelect;

    public WeChatOrQQPop(Context context) {
        super(context);
    }

    private void bindViews() {
        wechatSelect = findViewById(R.id.lin_wechat_select);
        qqSelect = findViewById(R.id.lin_qq_select);
        wechatSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the tap is ignored and dismiss() is not called, so set the callback
                // before showing.
                if (callBack != null) {
                    callBack.onSelected(true);
                    dismiss();
                }

            }
        });

        qqSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // false here means QQ, matching the isWechat flag of SelectCallBack.
                    callBack.onSelected(false);
                    dismiss();
                }

            }
        });
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        bindViews();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_num_type;
    }

    public void setWeChatQQCallBack(SelectCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * isWechat is true for the WeChat row and false for the QQ row; called at most once per tap.
     */
    public interface SelectCallBack {
        void onSelected(boolean isWechat);
    }


}
