/*
 * An activity-bound presenter that adds a list of CacheChatRoomMember entries, removes a single
 * one, reacts to a no-disturb change and sets member info text.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.mvp.presenter.IPresenter;
import java.util.List;

public interface ChatRoomSettingsPresenter<V> extends IPresenter<FragmentActivity, V> {
    void addMembers(List<CacheChatRoomMember> members);
    void onNoDisturbChanged();
    /**
     * Each setting click passes the int id of the setting along with a String of data for it.
     */
    void onSettingClick(int id, String data);
    void setMemberInfo(String content);
    void removeMember(CacheChatRoomMember chatRoomMember);

}
