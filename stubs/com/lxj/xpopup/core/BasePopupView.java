// Stand-in for XPopup's BasePopupView (com.lxj:xpopup ships only as an AAR): a full-size
// FrameLayout added over the activity's content; the popup's own layout sits inside it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.impl.FullScreenPopupView;

public class BasePopupView extends FrameLayout {

    private boolean created;
    private boolean dismissOnTouchOutside = true;

    public BasePopupView(Context context) {
        super(context);
        // Taps on the dim area around the content close the popup.
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) dismiss();
        });
    }

    /** The popup's own layout; 0 means the popup builds its views in onCreate. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the layout is inflated and before the popup first appears. */
    protected void onCreate() {
    }

    public void setDismissOnTouchOutside(boolean dismiss) {
        this.dismissOnTouchOutside = dismiss;
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        if (!created) {
            boolean fullScreen = this instanceof FullScreenPopupView;
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                View content = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
                LayoutParams lp = (LayoutParams) content.getLayoutParams();
                if (fullScreen) {
                    lp.width = LayoutParams.MATCH_PARENT;
                    lp.height = LayoutParams.MATCH_PARENT;
                } else if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
                    lp.gravity = this instanceof BottomPopupView
                            ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
                }
                // The content takes its own taps, so they do not count as outside taps.
                content.setClickable(true);
                addView(content, lp);
            }
            // Centre and bottom popups dim what is behind them.
            if (!fullScreen) setBackgroundColor(0x7F000000);
            created = true;
            onCreate();
        }
        Activity activity = findActivity(getContext());
        if (activity == null) throw new IllegalStateException("popup needs an Activity context");
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
