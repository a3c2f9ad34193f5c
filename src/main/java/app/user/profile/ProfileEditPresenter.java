/*
 * Loads the signed-in account's tags and profile and saves edited profile fields, all keyed by
 * AccountManager's user id. Each method stores getView() in the shared editView field and returns
 * without a request when it is null; the callbacks read that field when they run. Requests run on
 * the IO scheduler and results are delivered on the Android main thread. A successful save
 * triggers loadUserInfo, which may store the returned user and then shows it.
 */
package app.user.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.internal.AccountManager;

import app.config.Response;
import app.model.filter.User;
import app.presenter.view.contact.TagView;

import java.util.List;
import java.util.Objects;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProfileEditPresenter extends BasePresenter<TagView> {
    /**
     * Every public method overwrites this field, so a callback reaches whichever view the latest
     * call stored.
     */
    TagView editView;

    public void loadTags() {
        editView = getView();
        if (editView == null)
            return;
        ApiClient.instance.getApiService().getTagList(AccountManager.INSTANCE.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Response<List<String>>>() {
                @Override
                public void call(Response<List<String>> c1) {
                    ProfileEditPresenter.this.editView.showTags(c1.getData());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e1) {
                    ProfileEditPresenter.this.editView.showError(e1);
                }
            });
    }

    public void loadUserInfo() {
        editView = getView();
        if (editView == null)
            return;

        ApiClient.instance.getApiService().getUser(AccountManager.INSTANCE.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Response<User>>() {
                @Override
                public void call(Response<User> c1) {
                    // A null payload throws here, before the status check or showUser.
                    Objects.requireNonNull(c1.getData());
                    // Only these statuses are stored as the current account
                    if (c1.getData().getStatus() == 0 || c1.getData().getStatus() == 4 || c1.getData().getStatus() == 5) {
                        AccountManager.INSTANCE.saveUser(c1.getData());
                    }
                    // The user is shown whatever its status; only the save to AccountManager
                    // depends on it.
                    ProfileEditPresenter.this.editView.showUser(c1.getData());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e1) {
                    ProfileEditPresenter.this.editView.showError(e1);
                }
            });
    }

    public void saveInfo(Context context, String nickname, String sex, String birthday, String city, String industry, String intrduction){
        editView = getView();
        if(editView == null)
            return;
        // The fields go in setInfo's order, which differs from this method's parameter order; keep
        // both in step when either changes.
        ApiClient.instance.getApiService().setInfo(AccountManager.INSTANCE.getUserId(),sex,birthday,industry,city,intrduction,nickname)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Response>() {
                @SuppressLint("ShowToast")
                @Override
                public void call(Response c1) {
                    Toast.makeText(context, "填写成功", Toast.LENGTH_SHORT).show();
                    // Reloads the profile so the view and the stored account reflect the saved
                    // fields; the reload only runs if getView() is still non-null.
                    loadUserInfo();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e1) {
                    Toast.makeText(context, e1.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
    }
}
