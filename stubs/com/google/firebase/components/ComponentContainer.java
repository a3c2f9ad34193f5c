// Stand-in for firebase-common (com.google.firebase), which is served only from Google Maven as an AAR.
// Hands out the instances of a registered type.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {
    <T> Set<T> setOf(Class<T> type);
}
