/*
 * Detail view contract that adds nothing to DetailView for its type.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;


public interface PkMessageDetailView<T> extends DetailView<T> {
}
