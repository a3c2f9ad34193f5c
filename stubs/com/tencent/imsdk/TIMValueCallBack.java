// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
