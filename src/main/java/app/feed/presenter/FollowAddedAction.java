/*
 * Singleton Action1 over Void whose call ignores its argument entirely.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class FollowAddedAction implements Action1<Void> {
    public static final FollowAddedAction INSTANCE = new FollowAddedAction();

    public void call(Void aVoid) {
    }
}
