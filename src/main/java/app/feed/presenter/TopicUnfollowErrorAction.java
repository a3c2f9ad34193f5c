/*
 * Shared no-op error callback for the topic unfollow request; the error is dropped.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class TopicUnfollowErrorAction implements Action1<Throwable> {
    public static final TopicUnfollowErrorAction INSTANCE = new TopicUnfollowErrorAction();

    public final void call(Throwable th) {
    }
}
