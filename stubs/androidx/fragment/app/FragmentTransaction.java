// Stand-in for androidx.fragment (AAR only, not served as a plain jar): records add/replace and
// runs them on commit.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> manager.add(fragment, containerViewId, tag));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ops.add(() -> manager.replace(containerViewId, fragment, null));
        return this;
    }

    /**
     * remove, detach and attach are package-private in this stub, though public in the library.
     */
    FragmentTransaction remove(Fragment fragment) {
        ops.add(() -> manager.remove(fragment));
        return this;
    }

    FragmentTransaction detach(Fragment fragment) {
        ops.add(() -> manager.detach(fragment));
        return this;
    }

    FragmentTransaction attach(Fragment fragment) {
        ops.add(() -> manager.attach(fragment));
        return this;
    }

    /** Runs the recorded operations now; returns -1 (no back stack). */
    public int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        for (Runnable op : ops) {
            op.run();
        }
        return -1;
    }
}
