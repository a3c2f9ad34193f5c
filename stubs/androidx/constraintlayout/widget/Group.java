// Stand-in for androidx.constraintlayout (AAR only, not served as a plain jar): an invisible helper
// whose visibility is applied to the sibling views named in app:constraint_referenced_ids (a
// comma-separated list of id names; the app must declare that attribute, AAR attrs are not linked).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class Group extends View {
    private String[] referenced = new String[0];

    public Group(Context context) {
        this(context, null);
    }

    public Group(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("constraint_referenced_ids".equals(attrs.getAttributeName(i)) && attrs.getAttributeValue(i) != null) {
                    referenced = attrs.getAttributeValue(i).split(",");
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyToReferenced();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyToReferenced();
    }

    private void applyToReferenced() {
        if (referenced == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (String name : referenced) {
            String n = name.trim();
            n = n.startsWith("@+id/") ? n.substring(5) : n.startsWith("@id/") ? n.substring(4) : n;
            int id = getResources().getIdentifier(n, "id", getContext().getPackageName());
            View v = id != 0 ? parent.findViewById(id) : null;
            if (v != null && v != this) {
                v.setVisibility(getVisibility());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
