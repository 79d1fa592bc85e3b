package com.teltano.loochadroid.campuscloud.mvp.presenter;

public interface AtFriendsPresenter {
}
