package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.mvp.presenter.IPresenter;
import java.util.List;

public interface ChatRoomSettingsPresenter<V> extends IPresenter<FragmentActivity, V> {
    void inviteFriends(List<CacheChatRoomMember> members);
    void refreshTitle();
    void removeMember(CacheChatRoomMember chatRoomMember);
    void setTitleText(String content);
    void addMembers(List<CacheChatRoomMember> members);
    void onNoDisturbChanged();
    void onItemClick(int id, String data);
}
