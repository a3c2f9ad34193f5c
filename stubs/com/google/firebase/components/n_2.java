// Stand-in for firebase-common (com.google.firebase), which is served only from Google Maven as an AAR.
// Dependency of a component on another registered type.
package com.google.firebase.components;

public final class n_2 {
    private final Class<?> type;

    private n_2(Class<?> type) {
        this.type = type;
    }

    // setOf: depends on every instance of type
    public static n_2 f(Class<?> type) {
        return new n_2(type);
    }
}
