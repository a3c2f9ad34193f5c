// Stand-in for androidx.recyclerview (AAR only, not served as a plain jar). A list that creates and
// binds a view holder for every adapter position (no recycling), keeps the rows as its children
// and lays them out one after another (grid rows for GridLayoutManager, bottom-up when reversed).
// Item decorations add their offsets and draw; the list scrolls by drag and by scrollToPosition.
// A row that comes into view (laid out or scrolled there) is handed to
// Adapter.onViewAttachedToWindow: that is when the library would bind it (here all rows are bound
// up front).
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layout;
    /**
     * getItemAnimator gives null until an animator is set, and a set animator is never run; the
     * library starts with a DefaultItemAnimator.
     */
    private ItemAnimator itemAnimator;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final Set<ViewHolder> inView = new HashSet<>();
    private final State state = new State();
    private final Rect insets = new Rect();
    private final Rect offsets = new Rect();
    private int pendingScroll = NO_POSITION;
    private int minScroll;
    private int maxScroll;
    private float lastTouch;
    private boolean dragging;
    private final int touchSlop;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            for (int i = positionStart; i < positionStart + itemCount && i < holders.size(); i++) {
                if (adapter.getItemViewType(i) != holders.get(i).itemViewType) {
                    rebuild();
                    return;
                }
                adapter.bindViewHolder(holders.get(i), i);
            }
            requestLayout();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        for (ViewHolder h : holders) {
            h.position = NO_POSITION;
        }
        holders.clear();
        removeAllViews();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        if (layout != null) {
            layout.owner = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setItemAnimator(ItemAnimator animator) {
        this.itemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
        invalidate();
    }

    /** Scrolls so that the row at this position starts at the list's start (as far as it can). */
    public void scrollToPosition(int position) {
        // The library's LinearLayoutManager scrolls only as far as needed to make the row visible,
        // so a row already in view stays put; here the row is moved to the start as far as
        // minScroll and maxScroll allow.
        pendingScroll = position;
        if (isLaidOut() && !isLayoutRequested()) {
            applyPendingScroll();
        } else {
            requestLayout();
        }
    }

    /**
     * Jumps at once through scrollToPosition; the library animates the scroll.
     */
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    // ---- rows ----

    @SuppressWarnings("unchecked")
    private void rebuild() {
        List<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        int n = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < n; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder h = i < old.size() && old.get(i).itemViewType == type ? old.get(i) : adapter.createViewHolder(this, type);
            holders.add(h);
        }
        Set<View> keep = new HashSet<>();
        for (ViewHolder h : holders) {
            keep.add(h.itemView);
        }
        for (ViewHolder h : old) {
            if (!holders.contains(h)) {
                h.position = NO_POSITION;
            }
        }
        for (int c = getChildCount() - 1; c >= 0; c--) {
            if (!keep.contains(getChildAt(c))) {
                removeViewAt(c);
            }
        }
        for (int i = 0; i < holders.size(); i++) {
            View v = holders.get(i).itemView;
            if (getChildAt(i) != v) {
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                addView(v, i);
            }
        }
        for (int i = 0; i < holders.size(); i++) {
            adapter.bindViewHolder(holders.get(i), i);
        }
        requestLayout();
    }

    // ---- measure and layout ----

    private boolean vertical() {
        // With no layout manager the rows are measured and laid out as a vertical list; the
        // library skips measuring and laying out children until a LayoutManager is set.
        return !(layout instanceof LinearLayoutManager) || ((LinearLayoutManager) layout).orientation == VERTICAL;
    }

    private int spans() {
        return layout instanceof GridLayoutManager ? Math.max(1, ((GridLayoutManager) layout).spanCount) : 1;
    }

    private boolean reversed() {
        return layout instanceof LinearLayoutManager && ((LinearLayoutManager) layout).reverse;
    }

    private void insetsFor(View child) {
        insets.setEmpty();
        for (ItemDecoration d : decorations) {
            offsets.setEmpty();
            d.getItemOffsets(offsets, child, this, state);
            insets.left += offsets.left;
            insets.top += offsets.top;
            insets.right += offsets.right;
            insets.bottom += offsets.bottom;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams m = (MarginLayoutParams) lp;
            insets.left += m.leftMargin;
            insets.top += m.topMargin;
            insets.right += m.rightMargin;
            insets.bottom += m.bottomMargin;
        }
    }

    // Size along the scrolling axis: exact sizes stay, MATCH_PARENT takes the list's size, WRAP_CONTENT is free.
    private static int scrollAxisSpec(int lpSize, int avail, int mode) {
        if (lpSize >= 0) {
            return MeasureSpec.makeMeasureSpec(lpSize, MeasureSpec.EXACTLY);
        }
        if (lpSize == LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, avail), mode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = vertical();
        int spans = spans();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPad = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossMode = MeasureSpec.getMode(crossSpec);
        int crossAvail = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad);
        int mainAvail = Math.max(0, MeasureSpec.getSize(mainSpec) - mainPad);
        int cell = crossAvail / spans;
        int cellMode = spans > 1 && crossMode != MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : crossMode;
        int mainTotal = 0;
        int crossMax = 0;
        int lineMain = 0;
        int lineCross = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            insetsFor(child);
            int crossUsed = vertical ? insets.left + insets.right : insets.top + insets.bottom;
            int mainUsed = vertical ? insets.top + insets.bottom : insets.left + insets.right;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int lpCross = lp == null ? LayoutParams.MATCH_PARENT : vertical ? lp.width : lp.height;
            int lpMain = lp == null ? LayoutParams.WRAP_CONTENT : vertical ? lp.height : lp.width;
            int cs = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cell, cellMode), crossUsed, lpCross);
            int ms = scrollAxisSpec(lpMain, mainAvail - mainUsed, MeasureSpec.getMode(mainSpec));
            if (vertical) {
                child.measure(cs, ms);
            } else {
                child.measure(ms, cs);
            }
            int childMain = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainUsed;
            int childCross = (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossUsed;
            lineMain = Math.max(lineMain, childMain);
            lineCross += spans > 1 ? Math.max(cell, childCross) : childCross;
            if (++column == spans) {
                mainTotal += lineMain;
                crossMax = Math.max(crossMax, lineCross);
                lineMain = lineCross = column = 0;
            }
        }
        mainTotal += lineMain;
        crossMax = Math.max(crossMax, lineCross);
        int w = resolveSize((vertical ? crossMax + crossPad : mainTotal + mainPad), widthSpec);
        int h = resolveSize((vertical ? mainTotal + mainPad : crossMax + crossPad), heightSpec);
        setMeasuredDimension(Math.max(w, getSuggestedMinimumWidth()), Math.max(h, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = vertical();
        boolean reversed = reversed();
        int spans = spans();
        int size = vertical ? b - t : r - l;
        int startPad = vertical ? getPaddingTop() : getPaddingLeft();
        int endPad = vertical ? getPaddingBottom() : getPaddingRight();
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        int cell = ((vertical ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom())) / spans;
        List<View> visible = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                visible.add(getChildAt(i));
            }
        }
        int cursor = reversed ? size - endPad : startPad;
        int lowest = 0;
        int highest = 0;
        for (int first = 0; first < visible.size(); first += spans) {
            int last = Math.min(visible.size(), first + spans);
            int lineMain = 0;
            for (int i = first; i < last; i++) {
                View child = visible.get(i);
                insetsFor(child);
                int mainUsed = vertical ? insets.top + insets.bottom : insets.left + insets.right;
                lineMain = Math.max(lineMain, (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainUsed);
            }
            int lineStart = reversed ? cursor - lineMain : cursor;
            for (int i = first; i < last; i++) {
                View child = visible.get(i);
                insetsFor(child);
                int cross = crossStart + (i - first) * cell + (vertical ? insets.left : insets.top);
                int main = lineStart + (vertical ? insets.top : insets.left);
                int cw = vertical ? child.getMeasuredWidth() : child.getMeasuredHeight();
                int mw = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
                if (vertical) {
                    child.layout(cross, main, cross + cw, main + mw);
                } else {
                    child.layout(main, cross, main + mw, cross + cw);
                }
            }
            cursor = reversed ? cursor - lineMain : cursor + lineMain;
            lowest = Math.min(lowest, lineStart - startPad);
            highest = Math.max(highest, lineStart + lineMain + endPad - size);
        }
        minScroll = lowest;
        maxScroll = highest;
        int current = vertical ? getScrollY() : getScrollX();
        scrollAlong(Math.max(minScroll, Math.min(maxScroll, current)));
        applyPendingScroll();
        rowsInView();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        rowsInView();
    }

    // Notes which rows show now; the adapter hears of those that were out of view.
    @SuppressWarnings("unchecked")
    private void rowsInView() {
        boolean vertical = vertical();
        int from = vertical ? getScrollY() : getScrollX();
        int to = from + (vertical ? getHeight() : getWidth());
        List<ViewHolder> came = new ArrayList<>();
        Set<ViewHolder> now = new HashSet<>();
        for (ViewHolder h : holders) {
            View v = h.itemView;
            int start = vertical ? v.getTop() : v.getLeft();
            int end = vertical ? v.getBottom() : v.getRight();
            if (v.getVisibility() == GONE || end <= from || start >= to || !v.isLaidOut()) continue;
            now.add(h);
            if (!inView.contains(h)) came.add(h);
        }
        inView.clear();
        inView.addAll(now);
        if (adapter != null) {
            for (ViewHolder h : came) adapter.onViewAttachedToWindow(h);
        }
    }

    private void applyPendingScroll() {
        int position = pendingScroll;
        pendingScroll = NO_POSITION;
        if (position < 0 || position >= holders.size()) {
            return;
        }
        View v = holders.get(position).itemView;
        int target = vertical() ? v.getTop() - getPaddingTop() : v.getLeft() - getPaddingLeft();
        scrollAlong(Math.max(minScroll, Math.min(maxScroll, target)));
    }

    private void scrollAlong(int offset) {
        if (vertical()) {
            scrollTo(0, offset);
        } else {
            scrollTo(offset, 0);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return vertical() && (direction < 0 ? getScrollY() > minScroll : getScrollY() < maxScroll);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return !vertical() && (direction < 0 ? getScrollX() > minScroll : getScrollX() < maxScroll);
    }

    // ---- drag to scroll ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float pos = vertical() ? e.getY() : e.getX();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch = pos;
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(pos - lastTouch) > touchSlop) {
            dragging = true;
            lastTouch = pos;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float pos = vertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = pos;
                return true;
            case MotionEvent.ACTION_MOVE:
                int current = vertical() ? getScrollY() : getScrollX();
                scrollAlong(Math.max(minScroll, Math.min(maxScroll, current + (int) (lastTouch - pos))));
                lastTouch = pos;
                return true;
            // Lifting the finger just stops the drag; the library flings on with the release
            // velocity.
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : decorations) {
            d.onDraw(c, this, state);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    // ---- nested types ----

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        /** The row came into view. */
        public void onViewAttachedToWindow(VH holder) {
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            onBindViewHolder(holder, position);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onItemRangeChanged(position, 1);
            }
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        /**
         * Falls back to onChanged, so an observer that overrides only onChanged also hears range
         * changes; in the library this method does nothing.
         */
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /**
         * Adapter and layout position are the same value here; in the library they can differ
         * while an adapter change waits for the next layout.
         */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView owner;
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class ItemAnimator {
    }

    /**
     * Empty here, so decorations get no item count or other layout data from it, unlike the
     * library's State.
     */
    public static class State {
    }
}
