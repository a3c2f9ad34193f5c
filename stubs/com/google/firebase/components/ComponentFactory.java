// Stand-in for firebase-common (com.google.firebase), which is served only from Google Maven as an AAR.
// Creates a component's instance from the container.
package com.google.firebase.components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
