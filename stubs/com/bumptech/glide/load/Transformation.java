// Stand-in for Glide's Transformation (Glide is served only as an AAR). The real one works on
// Resource<T> wrappers; here it takes the decoded value itself.
package com.bumptech.glide.load;

import android.content.Context;

public interface Transformation<T> extends Key {

    T transform(Context context, T resource, int outWidth, int outHeight);
}
