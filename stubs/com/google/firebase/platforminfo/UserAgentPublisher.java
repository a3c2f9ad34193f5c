// Stand-in for firebase-common (com.google.firebase), which is served only from Google Maven as an AAR.
// Gives the user-agent string.
package com.google.firebase.platforminfo;

public interface UserAgentPublisher {
    String getUserAgent();
}
