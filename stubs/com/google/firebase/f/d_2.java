// Stand-in for firebase-common (com.google.firebase), which is served only from Google Maven as an AAR.
// GlobalLibraryVersionRegistrar: the process-wide set of library versions registered at run time.
package com.google.firebase.f;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    private final Set<e_2> versions = new HashSet<>();

    // getInstance
    static d_2 a() {
        return INSTANCE;
    }

    // getRegisteredVersions: a snapshot
    Set<e_2> b() {
        synchronized (versions) {
            return Collections.unmodifiableSet(new HashSet<>(versions));
        }
    }
}
