/*
 * Singleton Action1 over Void whose call ignores its argument entirely.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class FollowCancelledAction implements Action1<Void> {
    public static final FollowCancelledAction INSTANCE = new FollowCancelledAction();

    public void call(Void aVoid) {
    }
}
