/*
 * One callback that shows a GIF from an untyped argument.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface GifProgressView extends IView {
    void showGif(Object arg0);
}
