// Stand-in for firebase-common (com.google.firebase), which is served only from Google Maven as an AAR.
// ComponentContainer: hands out the instances of a registered type.
package com.google.firebase.components;

import java.util.Set;

public interface e_2 {
    // setOf
    <T> Set<T> d(Class<T> type);
}
