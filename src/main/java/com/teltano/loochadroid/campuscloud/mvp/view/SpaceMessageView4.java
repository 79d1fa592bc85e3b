package com.teltano.loochadroid.campuscloud.mvp.view;


public interface SpaceMessageView4<T> extends DetailView<T> {
}
