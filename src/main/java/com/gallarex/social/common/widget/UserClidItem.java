/*
 * A list item inflated from widget_user_clid that carries a User and a list of Feed entries for
 * whatever binds it. Both properties act like late-initialized fields: the getters throw until the
 * matching setter has run, and the setters refuse null. Callers must therefore set them before
 * reading them.
 */
package com.gallarex.social.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gallarex.social.R;

import app.feed.model.Feed;
import app.model.filter.User;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

@SuppressLint({"ViewConstructor"})
public final class UserClidItem extends FrameLayout {
   // Public, so direct reads can see null; getMUser is the accessor that enforces initialization.
   public User mUser;
   public List<Feed> mData;

   public final User getMUser() {
      User user = this.mUser;
      if(user == null) {
         // Throws an exception naming mUser, so control never reaches the throw null below.
         Intrinsics.throwUninitializedPropertyAccessException("mUser");
         throw null;
      }

      return user;
   }

   public final void setMUser(User user) {
      Intrinsics.checkParameterIsNotNull(user, "<set-?>");
      this.mUser = user;
   }

   public final List<Feed> getMData() {
      List<Feed> data = this.mData;
      if(data == null) {
         // Same guard as getMUser, naming mData.
         Intrinsics.throwUninitializedPropertyAccessException("mData");
         throw null;
      }

      return data;
   }

   public final void setMData(List<Feed> data) {
      Intrinsics.checkParameterIsNotNull(data, "<set-?>");
      this.mData = data;
   }

   public UserClidItem(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkParameterIsNotNull(context, "context");
      LayoutInflater inflater = LayoutInflater.from(context);
      inflater.inflate(R.layout.widget_user_clid, this, true);
   }

   // Default-argument constructor: bit 2 drops attrs, bit 4 drops defStyleAttr
   public UserClidItem(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public UserClidItem(Context context) {
      // Mask 6 drops both attrs and defStyleAttr, leaving null and 0.
      this(context, null, 0, 6, null);
   }
}
