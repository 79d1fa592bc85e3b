/*
 * A DetailView of T; it adds no members of its own.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;


public interface SpaceMessageView2<T> extends DetailView<T> {
}
