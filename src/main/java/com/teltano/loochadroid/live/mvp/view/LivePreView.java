/*
 * An empty view interface that adds nothing to what BaseView declares.
 */
package com.teltano.loochadroid.live.mvp.view;

import com.teltano.mvp.view.BaseView;

public interface LivePreView extends BaseView {
}
