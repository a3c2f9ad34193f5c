/*
 * Full-screen popup shown while matching, with a spread view and the user's avatar in the center,
 * loaded circle-cropped from the CDN base URL followed by avatarPath. Its only control is quit,
 * which sends onCancel to an optional OnDelayListener; the popup never dismisses itself.
 * setupViews runs from onCreate once the layout is inflated.
 */
package com.gallarex.social.view.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gallarex.social.R;
import com.gallarex.social.common.internal.AppConfigStore;
import com.gallarex.social.common.widget.SpreadView;
import com.lxj.xpopup.impl.FullScreenPopupView;

@SuppressLint("ViewConstructor")
public class MatchingPop extends FullScreenPopupView {

    private OnDelayListener delayListener;

    private TextView quitView;

    private ImageView centerImage;

    private String avatarPath;

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_match;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        setupViews();
    }


    @SuppressLint("CheckResult")
    public void setupViews() {
        quitView = findViewById(R.id.txt_pop_quit);
        SpreadView spreadView = findViewById(R.id.spreadView);
        centerImage = findViewById(R.id.img_match_center);

        // Quit only notifies the listener and never calls dismiss(), so closing is left to the
        // OnDelayListener.
        quitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delayListener != null) {
                    delayListener.onCancel();
                }
            }
        });
        // avatarPath is read only here, once, so changing it after creation has no effect on the
        // shown image.
        Glide.with(this).load(AppConfigStore.INSTANCE.getCdnUrl()+avatarPath).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(centerImage);
    }


    /**
     * While null, tapping quit does nothing at all; the listener is read at click time.
     */
    public void setDelayCallBack(OnDelayListener callBack) {
        this.delayListener = callBack;
    }

    /**
     * The avatar path is kept until onCreate builds the image URL from it.
     */
    public MatchingPop(Context context, String avatarPath) {
        super(context);
        this.avatarPath = avatarPath;
    }

    public interface OnDelayListener{

        void onCancel();

    }
}
