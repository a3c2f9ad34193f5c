/*
 * Singleton Action1 that accepts a Throwable and does nothing with it.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class FollowAddErrorAction implements Action1<Throwable> {
    public static final FollowAddErrorAction INSTANCE = new FollowAddErrorAction();

    public final void call(Throwable th) {
    }
}
