/*
 * Shared no-op error callback for addComment's request; the Throwable is discarded unreported.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class CommentAddErrorAction implements Action1<Throwable> {
    public static final CommentAddErrorAction INSTANCE = new CommentAddErrorAction();

    public final void call(Throwable th) {
    }
}
