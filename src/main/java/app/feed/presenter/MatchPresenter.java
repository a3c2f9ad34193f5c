/*
 * Sends match and record requests and loads a filtered user list for a UserListView, all through
 * the backup API service. recordMatch sends the session user's id with the given value and reports
 * only errors. addRecord shows the returned number through showTotal, or -2 when the request
 * fails. loadFilteredUsers packs the filter's age, height and income bounds into "min,max" strings
 * before calling the list endpoint. Each callback reaches the view only if getView is non-null
 * when the reply arrives.
 */
package app.feed.presenter;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository.ApiService;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.UserSession;

import app.model.filter.User;
import app.model.filter.UserFilter;
import app.presenter.view.map.UserListView;

import rx.functions.Action1;

import java.util.List;

public final class MatchPresenter extends BasePresenter<UserListView> {

    /**
     * The sender id comes from UserSession at call time, not from a parameter. Success is ignored
     * and errors go to showError.
     */
    public final void recordMatch(String which) {
        CommonUtilsKt.mapResponse((rx.Observable) ApiClient.instance.getApiServiceBackup().addMatch(UserSession.INSTANCE.getUserId(), which),
                false)
                .subscribe(MatchAddedAction.INSTANCE,new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable th) {
                        BaseView it = MatchPresenter.this.getView();
                        if (it != null) {
                            it.showError(th);
                        }
                    }
                });
    }

    /**
     * The reply is an Integer count that is passed straight to showTotal.
     */
    public final void addRecord(String which) {
        CommonUtilsKt.mapResponse(ApiClient.instance.getApiServiceBackup().addRecord(which), false)
                .subscribe(new Action1<Integer>() {
                    public final void call(Integer num) {
                        UserListView listView = MatchPresenter.this.getView();
                        if (listView != null) {
                            listView.showTotal(num.intValue());
                        }
                    }
                },new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable th) {
                        UserListView listView = MatchPresenter.this.getView();
                        if (listView != null) {
                            // On any error the view receives -2 in place of a count, and showError
                            // is not called.
                            listView.showTotal(-2);
                        }
                    }
                });
    }

    /**
     * start, excluded, sort, lat and lon are passed through unchanged, so null coordinates reach
     * the endpoint as null.
     */
    public final void loadFilteredUsers(int start, int excluded, UserFilter filter, int sort, Double lat, Double lon) {
        // Each range is built as min, a comma, then max. For example, min age 20 and max 30 give
        // "20,30"; height and income follow the same pattern.
        StringBuilder ageBuilder = new StringBuilder();
        ageBuilder.append(filter.getMinAge());
        ageBuilder.append(',');
        ageBuilder.append(filter.getMaxAge());
        String ageRange = ageBuilder.toString();
        StringBuilder heightBuilder = new StringBuilder();
        heightBuilder.append(filter.getMinHeight());
        heightBuilder.append(',');
        heightBuilder.append(filter.getMaxHeight());
        String heightRange = heightBuilder.toString();
        String province = filter.getProvince();
        String city = filter.getCity();
        StringBuilder incomeBuilder = new StringBuilder();
        incomeBuilder.append(filter.getMinIncome());
        incomeBuilder.append(',');
        incomeBuilder.append(filter.getMaxIncome());
        // 77824 is the mask of the parameters left at their defaults
        CommonUtilsKt.mapResponse(ApiService.getUserListWithDefaults(ApiClient.instance.getApiServiceBackup(), start, excluded, ageRange, heightRange, province, city, incomeBuilder.toString(), filter.getOcc(), filter.getEdu(), filter.getCar(), filter.getVid(), sort, null, null, lat, lon, null, filter.getReal(), 77824, null), false)
                .subscribe(new Action1<List<? extends User>>() {
                       public final void call(List<? extends User> list) {
                           UserListView listView = MatchPresenter.this.getView();
                           if (listView != null) {
                               listView.showUserList((List) list);
                           }
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public final void call(Throwable th) {
                           BaseView it = MatchPresenter.this.getView();
                           if (it != null) {
                               it.showError(th);
                           }
                       }
                   });
    }
}
