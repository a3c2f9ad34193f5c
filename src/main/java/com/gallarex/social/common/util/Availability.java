package com.gallarex.social.common.util;

/**
 * Exposes one flag query, which never returns a value.
 */
public final class Availability {

    // Has no working body; every call fails with a NullPointerException.
    public final boolean isEnabled() {
        throw null;

    }
}
