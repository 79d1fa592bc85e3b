/*
 * View contract whose only call hides the subscription.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface WaterfallSubscribeView extends IView {
    void hideSubscription();
}
