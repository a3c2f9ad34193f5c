/*
 * Shared no-op success callback for addComment's request; its Void value is ignored.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class CommentAddedAction implements Action1<Void> {
    public static final CommentAddedAction INSTANCE = new CommentAddedAction();

    public void call(Void aVoid) {
    }
}
