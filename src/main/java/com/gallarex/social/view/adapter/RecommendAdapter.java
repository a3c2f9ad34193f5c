/*
 * Shows a window of five recommended users, taken from a shared list starting at offset, with each
 * row's avatar, profile fields and a follow button. With an active account, tapping the button
 * opens a chat for a user already followed. Otherwise it marks the user followed at once and sends
 * addFollowing through ApiClient. The adapter works directly on the caller's list and User
 * objects, so changes to the follow flag are visible to anyone holding them.
 * OnFollowChangedListener is called after the local change and again when a failed request resets
 * the flag.
 */
package com.gallarex.social.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gallarex.social.R;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.internal.AppConfigStore;
import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.view.activity.ChatActivity;
import app.model.filter.User;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {
    private ArrayList<User> users;
    /**
     * Index of the first user shown; row n reads users.get(offset + n).
     */
    private int offset;
    private Context context;
    private OnFollowChangedListener listener;

    public RecommendAdapter(Context context, ArrayList<User> users, int offset) {
        this.context = context;
        this.users = users;
        this.offset = offset;
    }

    /**
     * addFollowing takes the target user's id first, then the current user's id. A failed request
     * sets the user back to not followed and shows the error.
     */
    private void followUser(User user) {
        // The request runs on the io scheduler and both callbacks run on the main thread, so the
        // error handler can touch views. The success handler does nothing, because the click has
        // already set the flag.
        ApiClient.instance.getApiServiceBackup()
                .addFollowing(user.getId(), UserSession.INSTANCE.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> { }, error -> {
                    // Resetting the flag and rebinding turns the button back to the follow icon;
                    // the listener is called here as well, so a failed follow notifies it twice.
                    user.setFollow(false);
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onFollowed();
                    }
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                });
    }

    @Override
    public int getItemCount() {
        // Always five rows, whatever the list size; onBindViewHolder leaves rows past the end of
        // the list unbound.
        return 5;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecommendViewHolder holder, final int position) {
        // With offset 5 and position 2, the index is 7; with only six users, the check below fails
        // and the row keeps whatever its views already show.
        final int index = offset + position;
        if (users != null && users.size() > index && users.get(index) != null) {
            // The avatar URL is the CDN base joined with the user's avatar path, cropped to a
            // circle.
            Glide.with(context)
                    .load(AppConfigStore.INSTANCE.getCdnUrl() + users
                            .get(index).getAvatar())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(holder.avatarImage);
            holder.nickText.setText(users.get(index).getNick());
            // Adding an empty string turns the value into text; if it is an int, this keeps
            // setText from treating it as a resource id.
            holder.ageText.setText(users.get(index).getAge() + "");
            holder.professionText.setText(users.get(index).getOccupation());
            holder.statureText.setText(users.get(index).getHeight() + "");
            holder.intervalText.setText("相距：" + users.get(index).getDistance());
            holder.siteText.setText(users.get(index).getProvince());
            // The icon reflects the follow flag: one image for followed users, another for users
            // not yet followed.
            if (users.get(index).getFollow()) {
                holder.followButton.setImageResource(R.mipmap.icon_sixin_);
            } else {
                holder.followButton.setImageResource(R.mipmap.icon_guanzhu_);
            }
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an active account may follow or chat; any other account only sees a
                    // toast.
                    if (UserSession.INSTANCE.isAccountActive()) {
                        if (users.get(index).getFollow()) {
                            // A user who is already followed opens a chat instead of sending
                            // another follow request.
                            ChatActivity.Companion.start(context, users.get(index));
                        } else {
                            // The local follow flag and icon change straight away; a failed request
                            // sets them back (followUser).
                            followUser(users.get(index));
                            users.get(index).setFollow(true);
                            // The icon is set here for instant feedback, and notifyDataSetChanged
                            // then rebinds every row from the updated flag.
                            holder.followButton.setImageResource(R.mipmap.icon_sixin_);
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onFollowed();
                            }
                        }
                    } else {
                        Toast.makeText(context, "请登录", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recom_cild, parent, false);
        return new RecommendViewHolder(view);
    }

    public void setOnFollowChangedListener(OnFollowChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each row's views once, so binding does not search the layout again.
     */
    public static class RecommendViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarImage;
        public TextView nickText;
        public TextView siteText;
        public TextView ageText;
        public TextView professionText;
        public TextView statureText;
        public TextView intervalText;
        public ImageView followButton;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.image_item_head);
            nickText = itemView.findViewById(R.id.txt_item_name);
            siteText = itemView.findViewById(R.id.txt_site);
            ageText = itemView.findViewById(R.id.txt_age);
            professionText = itemView.findViewById(R.id.txt_profession);
            statureText = itemView.findViewById(R.id.txt_stature);
            intervalText = itemView.findViewById(R.id.txt_interval);
            followButton = itemView.findViewById(R.id.lin_item_gaunzhu);
        }
    }

    public interface OnFollowChangedListener {
        void onFollowed();
    }

}
