/*
 * A labelled profile row inflated from widget_profile. Its XML attributes give the label text and
 * a display mode, and mode 1 swaps the value text for a row of tags. Callers then fill the row
 * through one of the two setValue overloads, a single string or up to three tags. Both overloads
 * hide the whole row when given null. Every child view is reached through findViewCached, which
 * looks each id up once and keeps the result.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.social.R;
import com.gallarex.social.common.internal.CommonUtilsKt;


import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;

public final class ProfileItemView extends FrameLayout {
   /**
    * Id-to-view memo used by findViewCached; it is created lazily on the first lookup.
    */
   private HashMap viewCache;

   public ProfileItemView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkParameterIsNotNull(context, "context");
      LayoutInflater inflater = LayoutInflater.from(context);
      inflater.inflate(R.layout.widget_profile, this, true);
      // Reads the ProfileItemView styleable: index 0 is the label text, and index 1 is the display
      // mode, which defaults to 0.
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileItemView);
      String name = a.getString(0);
      // Case 1 has no break, so mode 1 hides the value text, shows the tag layout and then falls
      // into the label setup below. Every mode therefore sets the label and recycles the
      // TypedArray.
      switch(a.getInteger(1, 0)) {
      case 1:
         TextView valueText = (TextView)this.findViewCached(R.id.mValueText);
         Intrinsics.checkExpressionValueIsNotNull(valueText, "mValueText");
         CommonUtilsKt.hide(valueText, false);
         LinearLayout tagLayout = (LinearLayout)this.findViewCached(R.id.mTagLayout);
         Intrinsics.checkExpressionValueIsNotNull(tagLayout, "mTagLayout");
         CommonUtilsKt.show(tagLayout);
      default:
         TextView nameText = (TextView)this.findViewCached(R.id.mNameText);
         Intrinsics.checkExpressionValueIsNotNull(nameText, "mNameText");
         // A null or whitespace-only label removes the label view from layout (GONE) instead of
         // leaving an empty gap.
         nameText.setVisibility(name != null && !StringsKt.isBlank(name)?View.VISIBLE:View.GONE);
         nameText.setText(name);
         a.recycle();
      }
   }

   // Default-argument constructor: bit 2 drops attrs, bit 4 drops defStyleAttr
   public ProfileItemView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public ProfileItemView(Context context) {
      // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr becomes 0.
      this(context, null, 0, 6, null);
   }

   public ProfileItemView(Context context, AttributeSet attrs) {
      // Mask 4 keeps the given attrs and only replaces defStyleAttr with 0.
      this(context, attrs, 0, 4, null);
   }

   /**
    * Searches the hierarchy only on the first request for an id; later calls are map hits. A
    * missing id stores null, and because get then returns null, that id is searched again on every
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

   public final void setValue(String value) {
      TextView valueText = (TextView)this.findViewCached(R.id.mValueText);
      Intrinsics.checkExpressionValueIsNotNull(valueText, "mValueText");
      valueText.setText(value);
      // Only null hides the row; an empty string keeps it visible with blank text.
      this.setVisibility(value == null?View.GONE:View.VISIBLE);
   }

   public final void setValue(List<String> value) {
      // A null or empty list hides the whole row; a non-empty one shows it again.
      if(value != null && !value.isEmpty()) {
         this.setVisibility(View.VISIBLE);
         int index = 0;

         for(Object item : value) {
            int position = index++;
            // position turns negative only if the int counter overflows, and the helper then
            // aborts the loop with an exception.
            if(position < 0) {
               CollectionsKt.throwIndexOverflow();
               throw null;
            }

            String tag = (String)item;
            int tagId;
            TextView tagText;
            String tagName;
            switch(position) {
            case 0:
               tagId = R.id.mTagText0;
               tagText = (TextView)this.findViewCached(tagId);
               tagName = "mTagText0";
               break;
            case 1:
               tagId = R.id.mTagText1;
               tagText = (TextView)this.findViewCached(tagId);
               tagName = "mTagText1";
               break;
            case 2:
               tagId = R.id.mTagText2;
               tagText = (TextView)this.findViewCached(tagId);
               tagName = "mTagText2";
               break;
            // There are only three tag slots. With five tags, positions 3 and 4 are skipped and
            // only the first three appear. Slots beyond a shorter list are not touched, so they
            // keep the text and visibility from an earlier call.
            default:
               continue;
            }

            Intrinsics.checkExpressionValueIsNotNull(tagText, tagName);
            tagText.setText(tag);
            // Fetches the same slot again through the cache and makes it visible.
            TextView shownText = (TextView)this.findViewCached(tagId);
            Intrinsics.checkExpressionValueIsNotNull(shownText, tagName);
            CommonUtilsKt.show(shownText);
         }

      } else {
         this.setVisibility(View.GONE);
      }
   }
}
