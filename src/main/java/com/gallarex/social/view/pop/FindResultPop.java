/*
 * Centered popup that shows one matched user: the nickname followed by the age, the city with a
 * second detail chosen by gender, and a circle-cropped avatar that Glide loads from the CDN base
 * URL followed by the avatar path. refreshView does all view binding and listener setup, runs from
 * onCreate, and calls the optional listener's onRefresh each time it runs. Go-chat opens
 * ChatActivity for the user and leaves the popup open; close sends onDismiss and then dismisses.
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
public class FindResultPop extends CenterPopupView {

    private OnFindResultListener findResultListener;

    private Context context;
    private User userInfo;
    private ImageView closeView;
    private ImageView headView;
    private TextView goChatView;
    private TextView nickView;
    private TextView cityView;

    @Override
    protected void onCreate() {
        super.onCreate();

        refreshView();
    }


    /**
     * Reads userInfo without checks, so it needs a non-null user and an inflated layout; calling
     * it again rebinds every view and fires onRefresh again.
     */
    @SuppressLint("SetTextI18n")
    public void refreshView() {
        closeView = findViewById(R.id.image_pop_close);
        headView = findViewById(R.id.iamge_pop_head);
        goChatView = findViewById(R.id.txt_gochat);
        nickView = findViewById(R.id.txt_pop_nick);
        cityView = findViewById(R.id.txt_pop_city_info);

        // Nick and age are joined with no separator: nick "A" with age 20 shows "A20".
        nickView.setText(userInfo.getNick() + userInfo.getAge()  );

        if (findResultListener != null) {
            findResultListener.onRefresh();
        }

        // getGender() must be non-null or equals throws. When it matches the fixed text the second
        // detail is the constellation, otherwise the height, and four spaces separate it from the
        // city.
        if (userInfo.getGender().equals("男")) {
            cityView.setText(userInfo.getCity() + "    " +"星座·" +userInfo.getConstellation());
        } else {
            cityView.setText(userInfo.getCity() + "    " +"身高·" +userInfo.getHeight());
        }

        String avatarPath = userInfo.getAvatar();

        // The URL is plain string concatenation, so the avatar path has to be relative to the CDN
        // base.
        Glide.with(this).load(AppConfigStore.INSTANCE.getCdnUrl()+avatarPath).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headView);

        this.goChatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the chat neither calls dismiss() nor notifies the listener.
                ChatActivity.Companion.start(context, userInfo);
            }
        });

        this.closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Close sends onDismiss before calling dismiss().
                if (findResultListener != null) {
                    findResultListener.onDismiss();
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_pipei_result;
    }

    public void setGoChatCallBack(OnGoChatListener callBack) {
    }

    /**
     * Set this before the popup is created to receive onRefresh from the first bind; onDismiss is
     * read at click time.
     */
    public void setYaoCallBack(OnFindResultListener callBack) {
        this.findResultListener = callBack;
    }

    /**
     * The user is only stored here and is first read when onCreate calls refreshView.
     */
    public FindResultPop(Context context, User userInfo) {
        super(context);
        this.userInfo = userInfo;
        this.context = context;
    }

    public interface OnFindResultListener{

        void onDismiss();

        void onRefresh();
    }

    public interface OnGoChatListener{

    }
}
