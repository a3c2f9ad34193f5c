/*
 * Shared no-op error callback for toggleThumb's add request; failures leave the thumb state
 * unchanged.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class ThumbAddErrorAction implements Action1<Throwable> {
    public static final ThumbAddErrorAction INSTANCE = new ThumbAddErrorAction();

    public final void call(Throwable th) {
    }
}
