/*
 * Centered popup for a new match showing the nickname and a circle-cropped avatar loaded from the
 * CDN base URL followed by the avatar path. Go-chat notifies OnNewGoChatListener and then opens
 * ChatActivity, leaving the popup open; close sends onDismiss to OnNewFindListener and then
 * dismisses. All binding happens once in onCreate, so the User from the constructor must be
 * non-null by then.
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
import com.gallarex.social.view.activity.ChatActivity;
import com.lxj.xpopup.core.CenterPopupView;

import app.model.filter.User;

@SuppressLint("ViewConstructor")
public class NewFindPop extends CenterPopupView {

    private OnNewFindListener shakeListener;
    private OnNewGoChatListener goChatListener;

    /**
     * Kept from the constructor to start ChatActivity from the go-chat click.
     */
    private Context context;
    private User userInfo;
    private ImageView closeView;
    private ImageView headView;
    private ImageView goChatView;
    private TextView nickView;

    @Override
    protected void onCreate() {
        super.onCreate();

        closeView = findViewById(R.id.image_pop_close);
        headView = findViewById(R.id.iamge_pop_head);
        goChatView = findViewById(R.id.txt_gochat);
        nickView = findViewById(R.id.txt_pop_nick);

        nickView.setText(userInfo.getNick());

        // The avatar path is appended directly to the CDN base, so it has to be relative to it.
        Glide.with(this).load(AppConfigStore.INSTANCE.getCdnUrl()+userInfo.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headView);

        goChatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before ChatActivity starts, and this click does not call dismiss().
                if (goChatListener != null) {
                    goChatListener.onGoChat();
                }

                ChatActivity.Companion.start(context, userInfo);
            }
        });

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // onDismiss is sent before dismiss() is called.
                if (shakeListener != null) {
                    shakeListener.onDismiss();
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_new_pipei_result;
    }

    /**
     * Read at click time; with null, go-chat still opens the chat.
     */
    public void setGoChatCallBack(OnNewGoChatListener callBack) {
        this.goChatListener = callBack;
    }

    /**
     * Read at click time; with null, close only dismisses.
     */
    public void setYaoCallBack(OnNewFindListener callBack) {
        this.shakeListener = callBack;
    }

    public NewFindPop(Context context, User userInfo) {
        super(context);
        this.context = context;
        this.userInfo = userInfo;
    }

    public interface OnNewFindListener{

        void onDismiss();

    }

    public interface OnNewGoChatListener{

        void onGoChat();

    }
}
