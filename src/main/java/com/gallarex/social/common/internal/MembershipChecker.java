/*
 * Gates member-only actions on the session user's level and opens the member page when a check
 * fails. Each gate passes at once when AppConfigStore reports loaded. Otherwise a user with level
 * above 0 passes. A user at level 0 or below, a missing user or any exception starts
 * MemberActivity2 and returns false. checkVipStatus, checkVipAccess and requireVip run the same
 * steps, and checkAccess adds one more way to pass.
 */
package com.gallarex.social.common.internal;

import android.annotation.SuppressLint;
import android.content.Context;

import app.model.filter.User;

import com.gallarex.social.view.activity.MemberActivity2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one context in a static field. Whatever was set last, or the application context when none
 * is set, is used to open the member page.
 */
@SuppressLint("StaticFieldLeak")
public final class MembershipChecker {
    public static final MembershipChecker INSTANCE = new MembershipChecker();

    private static final boolean enabled = true;
    private static Context context;

    /**
     * Pair each call with clearContext when that context ends, since the static field otherwise
     * keeps it reachable.
     */
    public final void setContext(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "context");
        context = ctx;
    }

    public final void clearContext() {
        context = null;
    }

    private MembershipChecker() {
    }

    /**
     * Example: a user at level 0 gets false and the member page opens; a user at level 3 gets true
     * and no page opens. When the loaded flag is true, no user is read.
     */
    public final boolean checkVipStatus() {
        if (!AppConfigStore.INSTANCE.isLoaded()) {
            try {
                User user = UserSession.INSTANCE.getUser();
                if (user != null) {
                    if (user.getLevel() > 0) {
                        return true;
                    }
                    MemberActivity2.Companion.start(context != null ? context : APP.Companion.getAppContext());
                    return false;
                }
                // A missing user throws here, and the catch below treats that as a failed check:
                // false plus the member page.
                Intrinsics.throwNpe();
                throw null;
            } catch (Exception e) {
                MemberActivity2.Companion.start(context != null ? context : APP.Companion.getAppContext());
                return false;
            }
        }

        return true;
    }

    public final boolean checkVipAccess() {
        if (!AppConfigStore.INSTANCE.isLoaded()) {
            try {
                User user = UserSession.INSTANCE.getUser();
                if (user != null) {
                    if (user.getLevel() > 0) {
                        return true;
                    }
                    MemberActivity2.Companion.start(context != null ? context : APP.Companion.getAppContext());
                    return false;
                }
                Intrinsics.throwNpe();
                throw null;
            } catch (Exception e) {
                MemberActivity2.Companion.start(context != null ? context : APP.Companion.getAppContext());
                return false;
            }
        }

        return true;
    }
    public final boolean requireVip() {
        if (!AppConfigStore.INSTANCE.isLoaded()) {
            try {
                User user = UserSession.INSTANCE.getUser();
                if (user != null) {
                    if (user.getLevel() > 0) {
                        return true;
                    }
                    MemberActivity2.Companion.start(context != null ? context : APP.Companion.getAppContext());
                    return false;
                }
                Intrinsics.throwNpe();
                throw null;
            } catch (Exception e) {
                MemberActivity2.Companion.start(context != null ? context : APP.Companion.getAppContext());
                return false;
            }
        }

        return true;
    }

    /**
     * Passes for a member, and for a non-member when UserSession.isCurrentUser(targetUserId) is
     * true. Only a non-member failing that test is sent to the member page.
     */
    public final boolean checkAccess(long targetUserId) {
        if (!AppConfigStore.INSTANCE.isLoaded()) {
            try {
                User user = UserSession.INSTANCE.getUser();
                if (user != null) {
                    if (user.getLevel() <= 0 && !UserSession.INSTANCE.isCurrentUser(targetUserId)) {
                        MemberActivity2.Companion.start(context != null ? context : APP.Companion.getAppContext());
                        return false;
                    }
                    return true;
                }
                Intrinsics.throwNpe();
                throw null;
            } catch (Exception e) {
                MemberActivity2.Companion.start(context != null ? context : APP.Companion.getAppContext());
                return false;
            }
        }
        return true;
    }

    /**
     * Always true, because the field is a final constant.
     */
    public final boolean isEnabled() {
        return enabled;
    }
}
