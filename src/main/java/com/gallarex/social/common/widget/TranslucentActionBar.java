/*
 * A horizontal bar inflated from actionbar_trans, holding a status-bar spacer, a title and a left
 * button. The constructor binds these views. Clicks on the left button go to whichever
 * OnLeftClickListener was set last. setStatusBarHeight sizes the spacer from a height the caller
 * supplies.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.social.R;

public final class TranslucentActionBar extends LinearLayout {
   private View backView;
   private View statusBarView;
   public TextView titleText;
   private OnLeftClickListener actionListener;

   public TranslucentActionBar(Context context) {
      this(context, null);
   }

   public TranslucentActionBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initView();
   }

   private void initView() {
      this.setOrientation(HORIZONTAL);
      // With this bar as the root, the layout is attached to the bar and the call returns the bar
      // itself, so the lookups below search its new children.
      View rootView = inflate(this.getContext(), R.layout.actionbar_trans, this);
      rootView.findViewById(R.id.lay_transroot);
      View child = rootView.findViewById(R.id.v_statusbar);
      this.statusBarView = child;
      child = rootView.findViewById(R.id.tv_actionbar_title);
      this.titleText = (TextView)child;
      child = rootView.findViewById(R.id.iv_actionbar_left);
      this.backView = child;
      child.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View it) {
            // The listener is read at click time, so setting it after construction still takes
            // effect; with none set, the click does nothing.
            if(TranslucentActionBar.this.actionListener != null) {
               TranslucentActionBar.this.actionListener.onLeftClick();
            }

         }
      });

   }

   public void setActionListener(OnLeftClickListener listener) {
      this.actionListener = listener;
   }

   public void setStatusBarHeight(int height) {
      // Reuses the spacer's existing layout params, which exist because it was inflated into this
      // bar. Setting them again triggers a new layout pass.
      ViewGroup.LayoutParams layoutParams = this.statusBarView.getLayoutParams();
      layoutParams.height = height;
      this.statusBarView.setLayoutParams(layoutParams);
   }

   public void setTitle(String title) {
      // A null or empty title hides the title view (GONE); any other shows it again.
      if(!TextUtils.isEmpty(title)) {
         this.titleText.setText(title);
         this.titleText.setVisibility(View.VISIBLE);
      } else {
         this.titleText.setVisibility(View.GONE);
      }

   }

   public interface OnLeftClickListener {
      void onLeftClick();
   }
}
