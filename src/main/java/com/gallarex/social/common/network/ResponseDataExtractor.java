/*
 * Unwraps a Response's data for an RxJava map and accepts only codes 200 and 204. Any other code,
 * including 400 and 403, throws a Throwable with the response message.
 */
package com.gallarex.social.common.network;

import app.config.Response;

import rx.functions.Func1;

public final class ResponseDataExtractor<T> implements Func1<Response<T>, T> {
    @Override
    public T call(Response<T> response) {
        try {
            if (response.getCode() != 200 && response.getCode() != 204) {
                throw new Throwable(response.getMessage());
            } else {
                return response.getData();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // Erasure makes this cast unchecked, so the original throwable propagates unchanged.
        throw (E) thrown;
    }
}
