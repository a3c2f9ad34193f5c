/*
 * Centered popup whose close image dismisses it and whose second text starts ProfileActivity with
 * the constructor's Context and then dismisses.
 */
package com.gallarex.social.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.social.R;
import com.gallarex.social.view.activity.ProfileActivity;
import com.lxj.xpopup.core.CenterPopupView;

public class InforMationPop extends CenterPopupView {

    /**
     * Kept from the constructor for the ProfileActivity launch in the click handler.
     */
    private Context context;

    private ImageView closeView;

    private TextView authView;

    public InforMationPop(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_information;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Same view ids as AuthPop, looked up in pop_information once super.onCreate has inflated
        // it.
        closeView = findViewById(R.id.img_quit);
        authView = findViewById(R.id.txt_toto_auth);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        authView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileActivity.Companion.launch(context);
                // The activity is started before dismiss(), the same order AuthPop uses.
                dismiss();
            }
        });
    }
}
