package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.campuscloud.mvp.presenter.RichMediaEditorPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.view.RichMediaEditorView;

/**
 * A rich media editor that starts from content handed to it (a share from another app): its
 * handleIntent adds the shared files to the editor.
 */
public class RichMediaEditorPresenter extends RichMediaPresenterImpl implements RichMediaEditorPresenterApi<RichMediaEditorView> {

    /**
     * Narrows the view type. The view set on this presenter must be a RichMediaEditorView, or this
     * cast throws.
     */
    @Override
    public RichMediaEditorView getView() {
        return (RichMediaEditorView) super.getView();
    }
}
