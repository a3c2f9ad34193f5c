/*
 * Builds a menu row from R.layout.widget_menu: an optional leading icon, a title, a content line
 * and an optional trailing action icon. The constructor sets them from MenuView XML attributes,
 * and the public setters change them later. findView looks up each child once and keeps it in
 * viewCache. Content that is null or blank is replaced by the placeholder read from the attributes
 * and coloured with R.color.text instead of R.color.text_dark.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.social.R;

import kotlin.text.StringsKt;

import java.util.HashMap;

import org.jetbrains.anko.Sdk27PropertiesKt;

public final class MenuView extends FrameLayout {

  private HashMap viewCache;
  private String placeholder;

  public MenuView(Context context) {
    this(context, null);
  }

  public MenuView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MenuView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    LayoutInflater.from(context).inflate(R.layout.widget_menu, this, true);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuView);

    // The numbers passed to the TypedArray getters are positions in R.styleable.MenuView, so
    // adding or reordering attributes in that set must keep them in step.
    boolean showIcon = typedArray.getBoolean(11, false);
    Drawable icon = typedArray.getDrawable(12);
    // -1 is the default passed to getColor, and only a read colour other than -1 reaches
    // setColorFilter below.
    int iconTintColor = typedArray.getColor(13, -1);
    boolean showActionIcon = typedArray.getBoolean(7, false);
    Drawable actionIcon = typedArray.getDrawable(8);
    String title = typedArray.getString(14);
    String content = typedArray.getString(9);
    placeholder = typedArray.getString(10);

    ImageView mIconImage = (ImageView) findView(R.id.mIconImage);
    mIconImage.setVisibility(showIcon ? View.VISIBLE : View.GONE);
    ((ImageView) findView(R.id.mIconImage)).setImageDrawable(icon);
    if (iconTintColor != -1) {
      ((ImageView) findView(R.id.mIconImage)).setColorFilter(iconTintColor);
    }

    ImageView mActionImage = (ImageView) findView(R.id.mActionImage);
    mActionImage.setVisibility(showActionIcon ? View.VISIBLE : View.GONE);
    ((ImageView) findView(R.id.mActionImage)).setImageDrawable(actionIcon);

    ((TextView) findView(R.id.mTitleText)).setText(title);
    TextView mContentText = (TextView) findView(R.id.mContentText);
    // Null content, or content for which StringsKt.isBlank holds, shows the placeholder in R.color.text; other
    // content shows in R.color.text_dark. setContent follows the same rule.
    mContentText.setText((content == null || StringsKt.isBlank(content)) ? placeholder : content);
    org.jetbrains.anko.CustomViewPropertiesKt.setTextColorResource(mContentText, (content == null || StringsKt.isBlank(content)) ? R.color.text : R.color.text_dark);

    // Recycled only after every read, since a TypedArray must not be used once it is returned.
    typedArray.recycle();
  }

  /**
   * Keys are boxed view ids. A null from findViewById is stored but reads back as null, so a
   * missing id is looked up again on every call.
   */
  public View findView(int i) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View view = (View) viewCache.get(i);
    if (view == null) {
      view = findViewById(i);
      viewCache.put(i, view);
    }
    return view;
  }


  /**
   * Returns the text on screen, so while the placeholder is shown this gives the placeholder
   * rather than an empty string.
   */
  public final String getContent() {
    return ((TextView) findView(R.id.mContentText)).getText().toString();
  }

  public final void setContent(String content) {
    if (content == null || StringsKt.isBlank(content)) {
      ((TextView) findView(R.id.mContentText)).setText(placeholder);
      org.jetbrains.anko.CustomViewPropertiesKt.setTextColorResource(
          (TextView) findView(R.id.mContentText),
          R.color.text
      );
    } else {
      ((TextView) findView(R.id.mContentText)).setText(content);
      org.jetbrains.anko.CustomViewPropertiesKt.setTextColorResource(
          (TextView) findView(R.id.mContentText),
          R.color.text_dark
      );
    }
  }

  /**
   * The value goes to setTextColorResource, so it must be a color resource id such as
   * R.color.text, not a packed ARGB int.
   */
  public final void setContentColor(int color) {
    org.jetbrains.anko.CustomViewPropertiesKt.setTextColorResource((TextView) findView(R.id.mContentText), color);
  }

  public final void setIcon(int icon) {
    Sdk27PropertiesKt.setImageResource((ImageView) findView(R.id.mIconImage), icon);
  }

  public final void setTitle(String title) {
    ((TextView) findView(R.id.mTitleText)).setText(title);
  }
}
