// Stand-in for firebase-common (com.google.firebase), which is served only from Google Maven as an AAR.
// Component: a provided type, its dependencies and the factory that creates it.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class d_2<T> {
    private final Class<T> type;
    private final List<n_2> dependencies;
    private final g_2<T> factory;

    private d_2(Class<T> type, List<n_2> dependencies, g_2<T> factory) {
        this.type = type;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    // builder
    public static <T> Builder<T> a(Class<T> type) {
        return new Builder<>(type);
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private final List<n_2> dependencies = new ArrayList<>();
        private g_2<T> factory;

        private Builder(Class<T> type) {
            this.type = type;
        }

        // add
        public Builder<T> b(n_2 dependency) {
            dependencies.add(dependency);
            return this;
        }

        // factory
        public Builder<T> e(g_2<T> factory) {
            this.factory = factory;
            return this;
        }

        // build
        public d_2<T> d() {
            if (factory == null) throw new IllegalStateException("Missing required property: factory.");
            return new d_2<>(type, Collections.unmodifiableList(new ArrayList<>(dependencies)), factory);
        }
    }
}
