/*
 * Shared no-op success callback for deleteComment's request; its Void value is ignored.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class CommentDeletedAction implements Action1<Void> {
    public static final CommentDeletedAction INSTANCE = new CommentDeletedAction();

    public void call(Void aVoid) {
    }
}
