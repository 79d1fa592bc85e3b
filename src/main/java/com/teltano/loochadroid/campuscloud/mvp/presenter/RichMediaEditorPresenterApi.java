package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.campuscloud.mvp.view.RichMediaView;

/**
 * The presenter of a rich media editor that starts from shared content.
 */
public interface RichMediaEditorPresenterApi<V> extends RichMediaPresenter<RichMediaView> {
}
