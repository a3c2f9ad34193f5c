// Stand-in for Glide 4 (com.github.bumptech.glide): served only as an AAR, so the calls the app
// makes are written here. Loads really happen (file or http), on a background thread.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }

    public static RequestManager with(FragmentActivity activity) {
        return new RequestManager(activity);
    }

    /** The fragment must be attached. */
    public static RequestManager with(Fragment fragment) {
        return new RequestManager(fragment.requireContext());
    }

    public static RequestManager with(View view) {
        return new RequestManager(view.getContext());
    }
}
