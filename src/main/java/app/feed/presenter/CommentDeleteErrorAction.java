/*
 * Shared no-op error callback for deleteComment's request; a failure is silently swallowed.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class CommentDeleteErrorAction implements Action1<Throwable> {
    public static final CommentDeleteErrorAction INSTANCE = new CommentDeleteErrorAction();

    public final void call(Throwable th) {
    }
}
