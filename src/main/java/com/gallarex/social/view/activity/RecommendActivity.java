/*
 * Hosts a recommendation fragment and a filter button. The button opens UserFilterActivity with
 * the current selection under request code 1930. The selection returned in the result is kept here
 * and broadcast as a UserFilterEvent over the EventBus, which is how the fragment or other
 * subscribers learn about the new filter.
 */
package com.gallarex.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.feed.model.UserFilterEvent;
import app.model.filter.UserFilter;

import com.gallarex.social.R;
import com.gallarex.social.common.internal.EventBusHelper;
import com.gallarex.social.view.activity.user.UserFilterActivity;
import com.gallarex.social.view.fragment.ContainerFragment2;

public class RecommendActivity extends AppCompatActivity {

    /** 供筛选的Model */
    public UserFilter selection = new UserFilter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recom);
        showRecommendFragment();
        findViewById(R.id.mFilterText).setOnClickListener(v -> UserFilterActivity.Launcher.start(this, 1930, selection));
    }

    private void showRecommendFragment() {
        // The container fragment is created with argument 1 and added to fragment_container.
        ContainerFragment2 fragment = ContainerFragment2.Companion.newInstance(1);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check uses the same request code as the click listener. Results from other requests,
        // and cancelled results, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1930) {
            if (data != null) {
                // When the result intent is present, the selection is replaced by its "data"
                // parcelable. The event is posted in either case, carrying the selection as it now
                // stands.
                selection = data.getParcelableExtra("data");
            }
            EventBusHelper.INSTANCE.postEvent(new UserFilterEvent(selection));
        }
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, RecommendActivity.class));
    }
}
