// Stand-in for firebase-common (com.google.firebase), which is served only from Google Maven as an AAR.
// LibraryVersion of the platform-info part (the project ships its subclass "a" under these short names).
package com.google.firebase.f;

abstract class e_2 {
    // library name
    abstract String b();

    // version
    abstract String c();
}
