/*
 * A user row built from the same widget_user layout as UserItem, with chainable setters for the
 * nickname and info text plus a like indicator. showLikeCount reveals the like icon and count
 * label. It fills the label from the current session user, not from a user bound to this row. All
 * views are fetched through the same memoizing findViewCached.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.social.R;
import com.gallarex.social.common.internal.UserSession;

import app.model.filter.User;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class UserItemLike extends FrameLayout {
   private HashMap viewCache;

   public UserItemLike(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkParameterIsNotNull(context, "context");
      LayoutInflater.from(context).inflate(R.layout.widget_user, this, true);
   }

   // Default-argument constructor: bit 2 drops attrs, bit 4 drops defStyleAttr
   public UserItemLike(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public UserItemLike(Context context) {
      // Mask 6 drops both attrs and defStyleAttr, leaving null and 0.
      this(context, null, 0, 6, null);
   }

   /**
    * Same lookup-once memo as in UserItem; a missing id stores null and is searched again on every
    * call.
    */
   public View findViewCached(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   public final UserItemLike showLikeCount() {
      ImageView likeImage = (ImageView)this.findViewCached(R.id.img_msg_like);
      Intrinsics.checkExpressionValueIsNotNull(likeImage, "img_msg_like");
      // Forces both the icon and the label visible on every call.
      likeImage.setVisibility(View.VISIBLE);
      TextView likeCountText = (TextView)this.findViewCached(R.id.txt_like_count);
      Intrinsics.checkExpressionValueIsNotNull(likeCountText, "txt_like_count");
      likeCountText.setVisibility(View.VISIBLE);
      // The session user is read at call time, so calling again refreshes the label from the
      // current user.
      User user = UserSession.INSTANCE.getUser();
      // With no session user, the label is left blank.
      likeCountText.setText(user != null?String.valueOf(user.getFollowerCount()):"");
      return this;
   }

   public final UserItemLike setInfoText(String info) {
      // Accepts null, unlike setNick.
      TextView infoText = (TextView)this.findViewCached(R.id.mInfoText);
      Intrinsics.checkExpressionValueIsNotNull(infoText, "mInfoText");
      infoText.setText(info);
      return this;
   }

   public final UserItemLike setNick(String nick) {
      Intrinsics.checkParameterIsNotNull(nick, "nick");
      TextView nickText = (TextView)this.findViewCached(R.id.mNickText);
      Intrinsics.checkExpressionValueIsNotNull(nickText, "mNickText");
      nickText.setText(nick);
      return this;
   }
}
