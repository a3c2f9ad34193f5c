// Stand-in for androidx.recyclerview (AAR only, not served as a plain jar): holds the orientation
// and reverse flag that RecyclerView lays its rows out by.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    int orientation;
    boolean reverse;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverse = reverseLayout;
    }

    /** Position 0 goes to the end (bottom) and later positions above it. */
    public void setReverseLayout(boolean reverseLayout) {
        this.reverse = reverseLayout;
        if (owner != null) {
            owner.requestLayout();
        }
    }

    public boolean getReverseLayout() {
        return reverse;
    }
}
