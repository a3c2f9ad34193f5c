package app.feed.presenter2;

import com.gallarex.social.common.d.BasePresenter;

/**
 * Has no behaviour of its own; the Object view type accepts any view.
 */
public class EmptyPresenter extends BasePresenter<Object> {

}
