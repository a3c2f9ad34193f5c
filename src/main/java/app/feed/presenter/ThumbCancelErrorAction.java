/*
 * Shared no-op error callback for toggleThumb's cancel request; failures are not reported.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class ThumbCancelErrorAction implements Action1<Throwable> {
    public static final ThumbCancelErrorAction INSTANCE = new ThumbCancelErrorAction();

    public final void call(Throwable th) {
    }
}
