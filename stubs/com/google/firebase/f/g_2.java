// Stand-in for firebase-common (com.google.firebase), which is served only from Google Maven as an AAR.
// UserAgentPublisher: gives the user-agent string.
package com.google.firebase.f;

public interface g_2 {
    String a();
}
