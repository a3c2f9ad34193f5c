/*
 * Shared no-op success callback for the topic unfollow request; its Void value is ignored.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class TopicUnfollowedAction implements Action1<Void> {
    public static final TopicUnfollowedAction INSTANCE = new TopicUnfollowedAction();

    public void call(Void aVoid) {
    }
}
