/*
 * Shared no-op success callback for the topic follow request; its Void value is ignored.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class TopicFollowedAction implements Action1<Void> {
    public static final TopicFollowedAction INSTANCE = new TopicFollowedAction();

    public void call(Void aVoid) {
    }
}
