/*
 * Binds system IM messages into swipe-menu rows with a fixed avatar and a fixed nickname. The info
 * line shows the first element's text when that element is a text element, or a placeholder
 * otherwise. The extra line shows the relative time, and swiping is turned off so the row's menu
 * cannot open.
 */
package com.gallarex.social.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gallarex.social.R;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public final class SysMessageAdapter extends BaseQuickAdapter<TIMMessage, BaseViewHolder> {
    public SysMessageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TIMMessage item) {
        ((ImageView)helper.getView(R.id.mAvatarImage)).setImageResource(R.mipmap.ic_launcher_new);
        TextView nickText = helper.getView(R.id.mNickText);
        nickText.setText("星桥官方");

        // Assumes every message has at least one element; only its type is checked below.
        TIMElem ele = item.getElement(0);
        TextView infoText = helper.getView(R.id.mInfoText);
        String info = "未知消息";
        TIMElemType type = ele.getType();
        // A null type, or any type other than Text, leaves the placeholder in place.
        if (type!=null){
            switch (type) {
                case Text:{
                    info = ((TIMTextElem)ele).getText();
                    break;
                }
            }
        }
        infoText.setText(info);
        // The timestamp is multiplied by 1000 before formatting, so a value of 1 reaches
        // formatTimeAgo as 1000.
        helper.setText(R.id.mExtraText,CommonUtilsKt.formatTimeAgo(item.timestamp()*1000));

        SwipeMenuLayout swipeLayout = helper.getView(R.id.mRootLayout);
        // Set on every bind, so a recycled row never keeps swiping enabled.
        swipeLayout.setSwipeEnable(false);
    }
}
