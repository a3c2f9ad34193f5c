/*
 * Shared no-op error callback for the topic follow request; the error is dropped.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class TopicFollowErrorAction implements Action1<Throwable> {
    public static final TopicFollowErrorAction INSTANCE = new TopicFollowErrorAction();

    public final void call(Throwable th) {
    }
}
