/*
 * Final step of the chain: the user picks tags from a list delivered through the TagView
 * callbacks, and the collected strings plus the picks go to ProfileEditPresenter.saveInfo.
 * initView asks the presenter to load tags, then reads the Intent extras and wires the views.
 * showTags fills the lower layout; clicks there copy tags into selectedTags, and clicks in the
 * upper layout remove them, each change refreshing the upper adapter. Save sends the picks joined
 * by commas, skip sends an empty string, and showUser chooses the next screen from the returned
 * status, then finishes.
 */
package com.gallarex.social.view.activity.register.second;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.social.R;
import com.gallarex.social.common.d.BaseActivity;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.user.JoinActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.model.filter.User;
import app.presenter.view.contact.TagView;
import app.user.profile.ProfileEditPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 最后一步：选择话题标签
 */
public class MyTagActivity extends BaseActivity<TagView, ProfileEditPresenter> implements TagView {
    /**
     * Backing list for the lower layout's adapter; showTags refills this same instance instead of
     * replacing it.
     */
    private List<String> allTags = new ArrayList<>();
    /**
     * Shared by the upper adapter and both click listeners. The adapter reads this list directly,
     * so a change only appears on screen after notifyDataChanged.
     */
    private List<String> selectedTags = new ArrayList<>();
    private TagFlowLayout tagLayout;
    private TagFlowLayout selectedTagLayout;
    private ImageView backButton;
    private TextView jumpButton;
    private TextView sureButton;
    private User user;
    private String school = "";
    private String wechat = "";
    private String qq = "";
    private String infor = "";
    /**
     * Receives the code chosen on UserResultActivity: "0", "1", "2", or an empty string when that
     * step was skipped.
     */
    private String result = "";

    /**
     * Joins the picks with commas and no spaces, in the order they were picked: ["a","b","c"]
     * gives "a,b,c", a single tag gives just that tag, and an empty list gives "".
     */
    private String joinSelectedTags() {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < selectedTags.size(); j++) {
            if (j > 0) sb.append(',');
            sb.append(selectedTags.get(j));
        }
        return sb.toString();
    }

    private void initViews() {
        Intent intent = getIntent();
        user = intent.getParcelableExtra("user");
        school = intent.getStringExtra("school");
        wechat = intent.getStringExtra("wechat");
        qq = intent.getStringExtra("qq");
        infor = intent.getStringExtra("infor");
        result = intent.getStringExtra("result");
        sureButton = findViewById(R.id.txt_sure);
        jumpButton = findViewById(R.id.txt_jump);
        tagLayout = findViewById(R.id.tag_bottom);
        selectedTagLayout = findViewById(R.id.tag_top);
        backButton = findViewById(R.id.img_school_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectedTagLayout.setAdapter(new TagAdapter<String>(selectedTags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View vTag = LayoutInflater
                        .from(MyTagActivity.this)
                        .inflate(R.layout.tv_top, parent, false);
                TextView tvTag = vTag.findViewById(R.id.tv_top);
                tvTag.setText(s);
                return vTag;
            }
        });
        selectedTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes selectedTags directly because this adapter was built over that
                // list; after a removal, the later tags each move down one place.
                selectedTags.remove(position);
                selectedTagLayout.getAdapter().notifyDataChanged();
                return true;
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().saveInfo(MyTagActivity.this,school,wechat,qq,infor,result,joinSelectedTags());
            }
        });
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip still saves the earlier values; only the tag string is empty.
                getPresenter().saveInfo(MyTagActivity.this,school,wechat,qq,infor,result,"");
            }
        });
    }

    /**
     * Every extra key here matches one read in initViews; the result argument carries the code
     * from UserResultActivity.
     */
    public static void start(Context context, String school, String wechat, String qq, String infor, String result, User user) {
        Intent intent = new Intent(context, MyTagActivity.class);
        intent.putExtra("school", school);
        intent.putExtra("wechat", wechat);
        intent.putExtra("qq", qq);
        intent.putExtra("infor", infor);
        intent.putExtra("result", result);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    @Override
    public void showTags(List<String> tags) {
        allTags.clear();
        allTags.addAll(tags);
        // Each call installs a fresh adapter. The cast in getView requires the root view of
        // R.layout.tv to be a TextView.
        tagLayout.setAdapter(new TagAdapter<String>(allTags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView vTag = (TextView) LayoutInflater
                        .from(MyTagActivity.this)
                        .inflate(R.layout.tv, parent, false);
                vTag.setText(s);
                return vTag;
            }
        });


        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // The contains check keeps duplicates out, so clicking a tag that is already
                // picked leaves the list unchanged. A first click also makes the clicked view
                // unclickable.
                if (!selectedTags.contains(allTags.get(position))) {
                    selectedTags.add(allTags.get(position));
                    view.setClickable(false);
                }
                // Refreshes the upper layout, which is bound to selectedTags, rather than the
                // layout that was clicked.
                selectedTagLayout.getAdapter().notifyDataChanged();
                return true;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mytag;
    }

    @Override
    protected void initView() {
        // The tag load is requested before initViews assigns the views and reads the extras.
        getPresenter().loadTags();
        initViews();
    }

    @Override
    protected ProfileEditPresenter createPresenter() {
        return new ProfileEditPresenter();
    }

    @Override
    public void showError(Throwable e) {

    }

    @Override
    public void showUser(User response) {
        // Status 0 or 5 opens MainActivity, status 4 opens JoinActivity with the user from the
        // Intent, and any other status opens nothing; finish runs in every case.
        if (response.getStatus() == 0 || response.getStatus() == 5) {
            MainActivity.Companion.start(this,true,false);
        } else if (response.getStatus() == 4) {
            JoinActivity.Launcher.start(this,user);
        }
        finish();
    }
}
