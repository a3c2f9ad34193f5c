package app.feed.presenter2;

import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;

/**
 * Has no behaviour of its own; the BaseView view type accepts any view.
 */
public class EmptyPresenter extends BasePresenter<BaseView> {

}
