/*
 * A user row inflated from widget_user that shows an avatar, a nickname, an unread count and info
 * and extra text. Each setter returns the item itself so calls can be chained, e.g. new
 * UserItem(ctx).bindUser(u).setUnreadCount("3"). Every view access goes through findViewCached,
 * which keeps looked-up views in a lazily created map keyed by id.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallarex.social.R;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.makeramen.roundedimageview.RoundedImageView;

import app.model.filter.User;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class UserItem extends FrameLayout {
   /**
    * Id-to-view memo owned by findViewCached.
    */
   private HashMap viewCache;

   public UserItem(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkParameterIsNotNull(context, "context");
      LayoutInflater.from(context).inflate(R.layout.widget_user, this, true);
   }

   // Default-argument constructor: bit 2 drops attrs, bit 4 drops defStyleAttr
   public UserItem(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public UserItem(Context context) {
      // Mask 6 drops both attrs and defStyleAttr, leaving null and 0.
      this(context, null, 0, 6, null);
   }

   public final UserItem bindUser(User user) {
      Intrinsics.checkParameterIsNotNull(user, "user");
      RoundedImageView avatarImage = (RoundedImageView)this.findViewCached(R.id.mAvatarImage);
      Intrinsics.checkExpressionValueIsNotNull(avatarImage, "mAvatarImage");
      // Loads the user's avatar into the rounded image through the shared image helper, passing
      // the three flags to it unchanged.
      CommonUtilsKt.setImage(avatarImage, user.getAvatar(), true, false, true);
      TextView nickText = (TextView)this.findViewCached(R.id.mNickText);
      Intrinsics.checkExpressionValueIsNotNull(nickText, "mNickText");
      nickText.setText(user.getNick());
      return this;
   }

   /**
    * The first request for an id searches the hierarchy and stores the result, and later requests
    * return the stored view. A null result is stored too, but because get then returns null, that
    * id is searched again on every call.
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

   /**
    * Shows the app launcher icon in place of whatever the avatar held.
    */
   public final UserItem setDefaultAvatar() {
      ((RoundedImageView)this.findViewCached(R.id.mAvatarImage)).setImageResource(R.mipmap.ic_launcher_new);
      return this;
   }

   public final UserItem setFlag(boolean flag) {
      return this;
   }

   public final UserItem setUnreadCount(String count) {
      // count must be non-null text, so numbers have to be formatted before the call.
      Intrinsics.checkParameterIsNotNull(count, "count");
      TextView unreadText = (TextView)this.findViewCached(R.id.mUnreadText);
      Intrinsics.checkExpressionValueIsNotNull(unreadText, "mUnreadText");
      unreadText.setText(count);
      return this;
   }

   public final UserItem setInfoText(String info) {
      // Accepts null, unlike setNick and setUnreadCount.
      TextView infoText = (TextView)this.findViewCached(R.id.mInfoText);
      Intrinsics.checkExpressionValueIsNotNull(infoText, "mInfoText");
      infoText.setText(info);
      return this;
   }

   public final UserItem setNick(String nick) {
      Intrinsics.checkParameterIsNotNull(nick, "nick");
      TextView nickText = (TextView)this.findViewCached(R.id.mNickText);
      Intrinsics.checkExpressionValueIsNotNull(nickText, "mNickText");
      nickText.setText(nick);
      return this;
   }

   public final UserItem setExtraText(String text) {
      TextView extraText = (TextView)this.findViewCached(R.id.mExtraText);
      Intrinsics.checkExpressionValueIsNotNull(extraText, "mExtraText");
      extraText.setText(text);
      return this;
   }
}
