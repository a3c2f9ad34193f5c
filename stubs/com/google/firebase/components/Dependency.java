// Stand-in for firebase-common (com.google.firebase), which is served only from Google Maven as an AAR.
// Dependency of a component on another registered type.
package com.google.firebase.components;

public final class Dependency {
    private final Class<?> type;

    private Dependency(Class<?> type) {
        this.type = type;
    }

    // depends on every instance of type
    public static Dependency setOf(Class<?> type) {
        return new Dependency(type);
    }
}
