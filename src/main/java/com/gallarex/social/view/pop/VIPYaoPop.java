package com.gallarex.social.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.gallarex.social.R;
import com.gallarex.social.view.activity.MemberActivity2;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Like VIPPop; its image and its close image both notify an optional YaoCallBack.
 */
public class VIPYaoPop extends CenterPopupView {

    private YaoCallBack yaoCallBack;
    private Context context;

    public VIPYaoPop(Context context) {
        super(context);
        this.context = context;
    }


    private void bindViews() {
        ImageView vipImage = findViewById(R.id.img_vip_pop);
        ImageView closedImage = findViewById(R.id.img_closed);
        vipImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shake is re-armed here too, for when the member comes back.
                MemberActivity2.Companion.start(context);
                if (yaoCallBack != null) {
                    yaoCallBack.onClosed();
                }
                dismiss();
            }
        });
        closedImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the close image still reaches dismiss().
                if (yaoCallBack != null) {
                    yaoCallBack.onClosed();
                }
                dismiss();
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
        return R.layout.pop_vip_yao;
    }

    public void setYaoCallBack(YaoCallBack callBack) {
        this.yaoCallBack = callBack;
    }

    /**
     * Fired from the close image and after opening the member screen.
     */
    public interface YaoCallBack {
        void onClosed();
    }
}
