/*
 * Binds IM messages into a list row, showing the text of each message's first element and a
 * relative time built from its timestamp.
 */
package com.gallarex.social.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gallarex.social.R;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public final class NotificationAdapter extends BaseQuickAdapter<TIMMessage, BaseViewHolder> {
    public NotificationAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TIMMessage item) {
        // Assumes every message has at least one element.
        TIMElem ele = item.getElement(0);

        // The timestamp is multiplied by 1000 before formatting, so a value of 1 reaches
        // formatTimeAgo as 1000.
        String time = CommonUtilsKt.formatTimeAgo(item.timestamp()*1000);
        // Only the first element is read; a message without a text element shows no content.
        helper.setText(R.id.mContentText, ele instanceof TIMTextElem ? ((TIMTextElem) ele).getText() : "");
        helper.setText(R.id.mTimeText,time);
    }
}
