/*
 * Inflates R.layout.widget_loading into itself and calls CommonUtilsKt.hide with a supplier that
 * returns true at construction and !loading on each setLoading call. setLoading also sets the
 * enabled state of every view in the root view's recursive child sequence, so a loading state
 * reaches views outside this one.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.gallarex.social.R;
import com.gallarex.social.common.internal.CommonUtilsKt;

import java.util.Iterator;

import org.jetbrains.anko.ViewChildrenSequencesKt;

public final class LoadingView extends FrameLayout {

  public LoadingView(Context context) {
    this(context, null);
  }

  public LoadingView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadingView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    LayoutInflater.from(context).inflate(R.layout.widget_loading, this, true);

    CommonUtilsKt.hide(this, false, () -> true);
  }

  public final void setLoading(boolean loading) {
    CommonUtilsKt.hide(this, false, () -> !loading);

    for (Iterator<View> iterator = ViewChildrenSequencesKt.childrenRecursiveSequence(getRootView()).iterator(); iterator.hasNext();) {
      View view = iterator.next();
      view.setEnabled(!loading);
    }
  }
}
