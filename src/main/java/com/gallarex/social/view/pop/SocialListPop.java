/*
 * Centered dialog that lists a User's wechat and qq values, each in its own row with a copy
 * button, plus a close image. The constructor only stores the User. onCreate() calls setupViews(),
 * which binds the views from pop_social, hides each row whose value is empty and wires the copy
 * and close taps. Copy taps send the row's displayed text to copyToClipboard(), which puts it on
 * the system clipboard and shows a toast.
 */
package com.gallarex.social.view.pop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarex.social.R;
import com.lxj.xpopup.core.CenterPopupView;

import app.model.filter.User;

public class SocialListPop extends CenterPopupView {
    private TextView copyQqText, copyWechatText, qqContent, wechatContent;
    private ImageView quitImage;
    private LinearLayout wechatLayout, qqLayout;
    /**
     * Stored unchecked by the constructor and read in setupViews(), so it must be non-null by the
     * time onCreate() runs.
     */
    private User socialInfo;

    public SocialListPop(Context context, User socialData) {
        super(context);
        this.socialInfo = socialData;
    }

    private void bindViews() {
        qqContent = findViewById(R.id.txt_qq_content);
        wechatContent = findViewById(R.id.txt_wechat_content);
        copyWechatText = findViewById(R.id.txt_copy_wechat);
        copyQqText = findViewById(R.id.txt_copy_qq);
        quitImage = findViewById(R.id.img_quit);
        wechatLayout = findViewById(R.id.lin_wechat_pop);
        qqLayout = findViewById(R.id.lin_qq_pop);
    }

    /**
     * Runs from onCreate() after super.onCreate(); binding comes first because every step below uses the bound
     * views.
     */
    private void setupViews() {
        bindViews();
        // TextUtils.isEmpty counts null and "" alike, so with wechat null and qq "12345" only the
        // qq row stays visible.
        if (TextUtils.isEmpty(socialInfo.getWechat())) {
            wechatLayout.setVisibility(GONE);
        } else {
            wechatLayout.setVisibility(VISIBLE);
            wechatContent.setText(socialInfo.getWechat());
        }
        if (TextUtils.isEmpty(socialInfo.getQq())) {
            qqLayout.setVisibility(GONE);
        } else {
            qqLayout.setVisibility(VISIBLE);
            qqContent.setText(socialInfo.getQq());
        }

        copyQqText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the TextView rather than socialInfo, so the clipboard gets exactly what
                // the row shows.
                copyToClipboard(qqContent.getText().toString(), getContext());
            }
        });

        copyWechatText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(wechatContent.getText().toString(), getContext());
            }
        });

        quitImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        setupViews();
    }


    /**
     * Setting the primary clip replaces whatever the clipboard held; the clip label is fixed and
     * only the text varies.
     */
    public void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_social;
    }
}
