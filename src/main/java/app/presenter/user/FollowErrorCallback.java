/*
 * Shared no-op error action: the Throwable passed to call is ignored entirely.
 */
package app.presenter.user;

final class FollowErrorCallback<T> implements rx.functions.Action1<Throwable> {
    public static final FollowErrorCallback INSTANCE = new FollowErrorCallback();

    @Override
    public final void call(Throwable it) {
    }
}
