/*
 * Declares no members, and as a final class it cannot be subclassed.
 */
package com.gallarex.social.common.util;

public final class Constants {
}
