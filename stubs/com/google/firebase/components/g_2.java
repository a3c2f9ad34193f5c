// Stand-in for firebase-common (com.google.firebase), which is served only from Google Maven as an AAR.
// ComponentFactory: creates a component's instance from the container.
package com.google.firebase.components;

public interface g_2<T> {
    // create
    T a(e_2 container);
}
