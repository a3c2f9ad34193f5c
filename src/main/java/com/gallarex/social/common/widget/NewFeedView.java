/*
 * Shows a feed's media as a grid. setFeed copies feed.getMedium() to a list, clears mFeedContainer
 * and inflates one of five layouts chosen by the item count. It then passes each image slot its
 * string through CommonUtilsKt.setImage. findView caches child lookups in viewCache.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gallarex.social.R;
import com.gallarex.social.common.internal.CommonUtilsKt;
import app.feed.model.Feed;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.List;

public final class NewFeedView extends FrameLayout {

  private HashMap viewCache;

  public NewFeedView(Context context) {
    this(context, null);
  }

  public NewFeedView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public NewFeedView(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);

    LayoutInflater.from(context).inflate(R.layout.weight_new_feed, this, true);
  }

  public View findView(int i) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View view1 = (View) viewCache.get(i);
    if (view1 == null) {
      view1 = findViewById(i);
      viewCache.put(i, view1);
    }
    return view1;
  }

  public interface FeedListener {

  }

  public final void setFeed(Feed feed) {
    List list = CollectionsKt.toList(feed.getMedium());
    ((FrameLayout) findView(R.id.mFeedContainer)).removeAllViews();
    int i = 0;
    // Counts 1 to 4 pick widget_feed_1 to widget_feed_4, any larger count picks widget_feed_5, and
    // 0 adds no layout; seven items, for example, use widget_feed_5.
    switch (list.size()) {
      case 0:
        break;
      case 1:
        ((FrameLayout) findView(R.id.mFeedContainer)).addView(
            LayoutInflater.from(getContext()).inflate(R.layout.widget_feed_1, null));
        break;
      case 2:
        ((FrameLayout) findView(R.id.mFeedContainer)).addView(
            LayoutInflater.from(getContext()).inflate(R.layout.widget_feed_2, null));
        break;
      case 3:
        ((FrameLayout) findView(R.id.mFeedContainer)).addView(
            LayoutInflater.from(getContext()).inflate(R.layout.widget_feed_3, null));
        break;
      case 4:
        ((FrameLayout) findView(R.id.mFeedContainer)).addView(
            LayoutInflater.from(getContext()).inflate(R.layout.widget_feed_4, null));
        break;
      default:
        ((FrameLayout) findView(R.id.mFeedContainer)).addView(
            LayoutInflater.from(getContext()).inflate(R.layout.widget_feed_5, null));
        break;
    }
    // These lookups bypass the findView cache, because the images belong to the layout inflated on
    // this call. An entry cached by an earlier setFeed would point to a view already dropped by
    // removeAllViews.
    ImageView[] imageViewArray = new ImageView[]{(ImageView) findViewById(R.id.mImage0),
        (ImageView) findViewById(R.id.mImage1), (ImageView) findViewById(R.id.mImage2),
        (ImageView) findViewById(R.id.mImage3), (ImageView) findViewById(R.id.mImage4)};
    // The counter i runs from 0 to 4 alongside the array, and slot i takes list item i. A slot
    // whose id is absent from the inflated layout is null and is skipped.
    for (Object object : CollectionsKt.listOf(imageViewArray)) {
      int i1 = i + 1;
      // A negative counter means it has wrapped, and CollectionsKt.throwIndexOverflow throws.
      if (i < 0) {
        CollectionsKt.throwIndexOverflow();
        throw null;
      }
      ImageView imageView = (ImageView) object;
      if (imageView != null) {
        CommonUtilsKt.setImage(imageView, (String) list.get(i), true, false, true);
      }
      i = i1;
    }
  }

  public final void setListener(FeedListener feedListener) {
  }
}
