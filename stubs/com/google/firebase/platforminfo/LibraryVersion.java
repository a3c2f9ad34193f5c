// Stand-in for firebase-common (com.google.firebase), which is served only from Google Maven as an AAR.
// A library's name and version (the project ships its implementation, AutoValue_LibraryVersion).
package com.google.firebase.platforminfo;

abstract class LibraryVersion {
    abstract String getLibraryName();

    abstract String getVersion();
}
