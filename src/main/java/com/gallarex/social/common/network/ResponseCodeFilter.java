/*
 * Lets a Response pass through an RxJava chain when its code is 200, 204, 400 or 403, and
 * otherwise throws a Throwable carrying its message. A 500 ends the stream in error, while a 400
 * reaches the caller as a normal value.
 */
package com.gallarex.social.common.network;

import app.config.Response;

import rx.functions.Func1;

public final class ResponseCodeFilter<T> implements Func1 {
    public Response<T> checkResponse(Response<T> response) {
        try {
            if (response.getCode() != 200 && response.getCode() != 204 && response.getCode() != 400 && response.getCode() != 403) {
                throw new Throwable(response.getMessage());
            } else {
                return response;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public Object call(Object value) {
        // A value that is not a Response fails here with a ClassCastException.
        return this.checkResponse((Response) value);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
