package app.presenter.user;

/**
 * Shared handler. A failed unfollow is dropped and the local toggle stays.
 */
final class UnfollowErrorCallback<T> implements rx.functions.Action1<Throwable> {
    public static final UnfollowErrorCallback INSTANCE = new UnfollowErrorCallback();

    @Override
    public final void call(Throwable it) {
    }
}
