// Stand-in for Android-PickerView's BasePickerView (com.contrarywind:Android-PickerView ships only
// as an AAR). The picker is laid over the decor view when one is given, else shown in a Dialog.
// Content is the custom layout (handed to its CustomListener) or a bar with cancel/submit
// buttons; the wheels (NumberPickers) go below it.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    protected final Context context;
    /** The submit button, when the default bar is used; passed to the select listener. */
    protected View clickView;

    private View contentView;
    private FrameLayout overlay;
    private Dialog dialog;
    private boolean keyBackCancelable = true;

    protected BasePickerView(PickerOptions options) {
        this.mPickerOptions = options;
        this.context = options.context;
    }

    /** Builds the content and returns the group the wheels are added to. */
    protected ViewGroup initViews(String wheelsIdName) {
        ViewGroup wheels;
        if (mPickerOptions.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(mPickerOptions.layoutRes, null, false);
            if (mPickerOptions.customListener != null) mPickerOptions.customListener.customLayout(custom);
            // A custom layout marks the wheels' place with the library's id, e.g. @+id/timepicker.
            int id = context.getResources().getIdentifier(wheelsIdName, "id", context.getPackageName());
            View marked = id != 0 ? custom.findViewById(id) : null;
            if (marked instanceof ViewGroup) {
                wheels = (ViewGroup) marked;
                contentView = custom;
            } else {
                LinearLayout box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                box.addView(custom);
                wheels = box;
                contentView = box;
            }
        } else {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackgroundColor(0xFFFFFFFF);
            LinearLayout bar = new LinearLayout(context);
            Button cancel = new Button(context);
            cancel.setText(mPickerOptions.textContentCancel);
            cancel.setTextColor(mPickerOptions.textColorCancel);
            cancel.setOnClickListener(v -> dismiss());
            Button submit = new Button(context);
            submit.setText(mPickerOptions.textContentConfirm);
            submit.setTextColor(mPickerOptions.textColorConfirm);
            submit.setOnClickListener(v -> {
                returnData();
                dismiss();
            });
            clickView = submit;
            bar.addView(cancel);
            bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
            bar.addView(submit);
            box.addView(bar);
            wheels = box;
            contentView = box;
        }
        return wheels;
    }

    /** Hands the current value to the select listener. */
    public abstract void returnData();

    public void show() {
        show(true);
    }

    /** There is no animation here, so withAnim changes nothing. */
    public void show(boolean withAnim) {
        if (isShowing()) return;
        if (mPickerOptions.decorView != null) {
            if (overlay == null) {
                overlay = new FrameLayout(context);
                overlay.setBackgroundColor(mPickerOptions.outSideColor == -1 ? 0x60000000 : mPickerOptions.outSideColor);
                overlay.setOnClickListener(v -> {
                    if (mPickerOptions.cancelable) dismiss();
                });
                contentView.setClickable(true);
                overlay.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
            mPickerOptions.decorView.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.setContentView(contentView);
            }
            dialog.setCancelable(keyBackCancelable);
            dialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
            dialog.show();
        }
    }

    public void dismiss() {
        if (overlay != null && overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null || dialog != null && dialog.isShowing();
    }

    public void setKeyBackCancelable(boolean isCancelable) {
        keyBackCancelable = isCancelable;
        if (dialog != null) dialog.setCancelable(isCancelable);
    }
}
