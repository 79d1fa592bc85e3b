package com.teltano.loochadroid.campuscloud.mvp.view;


/**
 * Adds no methods to DetailView; only the type name sets it apart.
 */
public interface MessageDetailView2<T> extends DetailView<T> {
}
