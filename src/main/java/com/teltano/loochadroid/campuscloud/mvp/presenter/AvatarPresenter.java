/*
 * Declares an avatar presenter over a Context that is itself a View.OnClickListener, so it can be
 * set as a view's click handler. Its setters give it a CacheUser and toggle clickability.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.content.Context;
import android.view.View;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.mvp.presenter.IPresenter;

public interface AvatarPresenter<V> extends IPresenter<Context, V>, View.OnClickListener {
    void setClickable(boolean enabled);
    void setCacheUser(CacheUser user);
}
