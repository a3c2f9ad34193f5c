// Stand-in for Glide's RequestManager (Glide is served only as an AAR): starts a request per model.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** A file path, a file/content URI or an http(s) URL. */
    public RequestBuilder<Drawable> load(String url) {
        return new RequestBuilder<>(context, url);
    }

    /** A drawable resource id. */
    public RequestBuilder<Drawable> load(Integer resourceId) {
        return new RequestBuilder<>(context, resourceId);
    }
}
