// Stand-in for androidx.viewpager2 (AAR only, not served as a plain jar): pages come from a
// RecyclerView.Adapter and sit in a horizontal RecyclerView (pages should be MATCH_PARENT); the
// current page is scrolled into view on setCurrentItem.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ViewPager2 extends FrameLayout {
    private final RecyclerView pages;
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private int current;

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new RecyclerView(context);
        // No snap helper or scroll listener is attached, so a swipe can stop between pages, and
        // neither current nor the callbacks follow it, unlike the library.
        pages.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        current = 0;
        pages.setAdapter(adapter);
        pages.scrollToPosition(0);
    }

    public RecyclerView.Adapter getAdapter() {
        return pages.getAdapter();
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        RecyclerView.Adapter adapter = pages.getAdapter();
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(adapter.getItemCount() - 1, item));
        boolean changed = item != current;
        current = item;
        // smoothScroll is ignored; the list jumps straight to the page.
        pages.scrollToPosition(item);
        if (changed) {
            for (OnPageChangeCallback c : new ArrayList<>(callbacks)) {
                c.onPageSelected(item);
                c.onPageScrolled(item, 0f, 0);
            }
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }
}
