/*
 * Centered dialog that shows a User's wechat and qq values in rows from pop_social, with copy
 * buttons and a close image; a row is hidden when its value is empty. The constructor stores the
 * User. onCreate() calls setupViews(), which first binds the views and then sets visibility, text
 * and listeners. Each copy tap reads the displayed text and hands it to copyToClipboard(), which
 * sets the system clipboard and shows a short toast.
 */
package com.gallarex.social.view.pop;

import android.annotation.SuppressLint;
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

/**
 * Same dialog as SocialListPop, also fed from a User, reading its wechat and qq values
 * directly.
 */
@SuppressLint("ViewConstructor")
public class SocialPop extends CenterPopupView {
    private TextView copyQqText, copyWechatText, qqContent, wechatContent;
    private ImageView quitImage;
    private LinearLayout wechatLayout,qqLayout;
    private User socialInfo;
    /**
     * Each id here must exist in pop_social; a missing one leaves its field null, and setupViews()
     * then fails when it uses that field.
     */
    private void bindViews(){
        qqContent=findViewById(R.id.txt_qq_content);
        wechatContent=findViewById(R.id.txt_wechat_content);
        copyWechatText=findViewById(R.id.txt_copy_wechat);
        copyQqText=findViewById(R.id.txt_copy_qq);
        quitImage=findViewById(R.id.img_quit);
        wechatLayout=findViewById(R.id.lin_wechat_pop);
        qqLayout=findViewById(R.id.lin_qq_pop);
    }

    /**
     * Runs from onCreate() after super.onCreate(); socialInfo must be non-null by then, as its fields are read
     * unchecked.
     */
    private void setupViews(){
        bindViews();
        if(TextUtils.isEmpty(socialInfo.getWechat())){
            wechatLayout.setVisibility(GONE);
        }else {
            wechatLayout.setVisibility(VISIBLE);
            wechatContent.setText(socialInfo.getWechat());
        }
        // An empty or null qq hides the whole row and with it its copy button; e.g. qq "" with
        // wechat set shows a single row.
        if(TextUtils.isEmpty(socialInfo.getQq())){
            qqLayout.setVisibility(GONE);
        }else {
            qqLayout.setVisibility(VISIBLE);
            qqContent.setText(socialInfo.getQq());
        }

        copyQqText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the shown text rather than reading socialInfo again, so the two always
                // match.
                copyToClipboard(qqContent.getText().toString(),getContext());
            }
        });

        copyWechatText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(wechatContent.getText().toString(),getContext());
            }
        });

        // Closing only dismisses; no result is passed out of this dialog.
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
     * Public and self-contained, so any caller with a Context can use it; the new clip replaces
     * the previous one.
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

    public SocialPop(Context context, User socialInfo) {
        super(context);
        this.socialInfo = socialInfo;
    }
}
