/*
 * Centered dialog inflating pop_vip whose one image, when tapped, opens the member screen through
 * MemberActivity2.Companion.start and then dismisses itself; the listener is attached in
 * onCreate() after super.onCreate().
 */
package com.gallarex.social.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.gallarex.social.R;
import com.gallarex.social.view.activity.MemberActivity2;
import com.lxj.xpopup.core.CenterPopupView;

public class VIPPop extends CenterPopupView {
    /**
     * The constructor's Context, kept for launching the member screen from the click listener.
     */
    private Context context;

    public VIPPop(Context context) {
        super(context);
        this.context=context;
    }


    private void initClickListener(){
        ImageView vipImage=findViewById(R.id.img_vip_pop);
        vipImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch is issued before dismiss() is called.
                MemberActivity2.Companion.start(context);
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initClickListener();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_vip;
    }
}
