/*
 * Binds one item of type E, with a flag for whether it is new.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.BaseView;

public interface DetailView<E> extends BaseView {
    void bindData(E data, boolean new_element);
}
