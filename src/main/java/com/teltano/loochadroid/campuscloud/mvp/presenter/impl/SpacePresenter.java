/*
 * Runs a user's campus space page. It keeps the shown user's profile in one SpaceUserInfo, fills
 * it from a local student cursor, then fetches counts, realtime data and photos through loaders,
 * and sends taps on the page's controls to other screens. loadStudent starts the student cursor
 * and a sync loader. The cursor callback fills userInfo, updates the view and calls loadSpaceData,
 * which starts its loaders only once. Each static HTTP loader calls back into a presenter method
 * that destroys the loader and updates the view. A receiver registered in initUIData and removed
 * in onDestroy adjusts the message and log counts that onSpaceInfoLoaded first sets.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheSendSMsg;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActAvatarEditor;
import com.teltano.loochadroid.campuscloud.appui.ActCampusGiftList;
import com.teltano.loochadroid.campuscloud.appui.ActCampusPhotoWallEdit;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSignatureList;
import com.teltano.loochadroid.campuscloud.appui.ActPraiseList;
import com.teltano.loochadroid.campuscloud.appui.ActTextSendWithSignture;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoListRequest;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.chatroom.SignatureService;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceListRequest;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceStudentControlRef;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceMvpView;
import com.teltano.loochadroid.campuscloud.task.UpdateFriendAliasTask;
import com.teltano.loochadroid.campuscloud.ui.ActCampusGroupsList;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPkRuleLink;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSecretCrush;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.Friend;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.SpaceInfo;
import com.teltano.loochadroid.model.server.campus.StudentRealtimeInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.controls.download.PhotoChangeLoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ClientInfo;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The interface is written with its full name because this class has the same simple name, so an
 * import would clash with the class's own name.
 */
public class SpacePresenter extends com.teltano.mvp.presenter.base.BasePresenter2<SpaceMvpView> implements com.teltano.loochadroid.campuscloud.mvp.presenter.SpacePresenter<SpaceMvpView> {

    /**
     * The single profile object that every loader callback, the broadcast receiver and onClick
     * read and change; getUserInfo hands out this same instance to callers.
     */
    public SpaceUserInfo userInfo = new SpaceUserInfo();

    /**
     * Inner (non-static) holder for the shown user's profile; most fields are filled from the
     * student cursor in spaceLoaderCallbacks.
     */
    public class SpaceUserInfo {
        private String userId;
        public String name;
        public String realName;//真实姓名
        public String avatar;
        public String smallAvatar;
        public String signature;
        public String audioUrl;
        public int gender = 0;
        public String constellation;
        public String honoraryTitle;
        public String birthday;
        public long credit;
        public long level;
        /**
         * Stays at -1 until the cursor fills it; canAccessSpace grants access only for 1, shows
         * the restriction toast only for 0, so -1 denies silently unless the viewer is the owner
         * or an admin.
         */
        public int visibility = -1;
        /**
         * Derived only inside setUserId; assigning the userId field directly would leave it stale.
         */
        public boolean isSelf;

        public String getUserId() {
            return userId;
        }

        /**
         * Recomputes isSelf on every call by comparing with the logged-in id; a null or visitor id
         * simply gives false.
         */
        public void setUserId(String userId) {
            this.userId = userId;
            isSelf = LoochaCookie.getLoochaUserId().equals(userId);
        }
    }

    /**
     * Set from the cursor's _flag column and copied onto the ChatFriend built in onClick; also
     * drives the official icon in the view.
     */
    boolean official;
    /**
     * Held weakly so the presenter does not keep the control alive; each use checks both the
     * reference and its referent.
     */
    private WeakReference<SpaceStudentControlRef> viewRef;
    /**
     * Holds the last relationed_count that parsed as an int; a value that fails to parse leaves it
     * unchanged.
     */
    private int crushCount;
    /**
     * True only when praise_flag is exactly the string "true"; null or any other text gives false.
     */
    private boolean praised;

    @Override
    public void bindView(SpaceStudentControlRef control) {
        viewRef = new WeakReference<SpaceStudentControlRef>(control);
    }

    @Override
    public void setUserId(String userId) {
        userInfo.setUserId(userId);
    }

    @Override
    public void setAudioUrl(String audioUrl) {
        userInfo.audioUrl = audioUrl;
    }

    /**
     * 获取空间区域信息
     */
    @Override
    public void loadMessages() {
        // Loads with buildArgs, so the request uses whatever userId setUserId stored;
        // onActivityResult also calls this after the gift list returns to refresh the counts.
        restartLoader(R.id.id_query_space_message, buildArgs(), new SpaceInfoLoader(getContext(), this));
    }

    /**
     * Fetches the space summary for the bundle's userId; onSpaceInfoLoaded then pushes it to the
     * view.
     */
    static class SpaceInfoLoader extends HTTPDataLoader<Object, SpacePresenter> {

        public SpaceInfoLoader(Context context, SpacePresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            try {
                // Each of the three caught failures is printed and turned into a null result, so
                // onSpaceInfoLoaded finds no SpaceInfo and leaves the view untouched.
                return ProcessorFactory.getInstance(SpaceListRequest.class).getSpaceInfo(
                        getBundleArgs().getString("userId")
                );
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (HttpRequestStatusException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> wrapper) {
            super.onLoadFinished(loader, wrapper);
            // The callback is skipped when getPresenter returns null, so nothing touches a view
            // that is no longer there.
            if (getPresenter() != null) {
                getPresenter().onSpaceInfoLoaded(loader, wrapper);
            }
        }
    }

    /**
     * Destroys the loader first so it does not deliver the same result again, then updates the
     * view only when the entity really is a SpaceInfo; every count is sent to the view as a string
     * except the log count.
     */
    void onSpaceInfoLoaded(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> wrapper) {
        destroyLoader(loader.getId());
        Object entity = wrapper.getEntity();
        if (entity != null && entity instanceof SpaceInfo) {
            SpaceInfo spaceInfo = (SpaceInfo) entity;
            getView().setPraiseCount(String.valueOf(spaceInfo.praise_count));
            getView().setGroupModule(String.valueOf(spaceInfo.group_count));
            getView().setGiftModule(String.valueOf(spaceInfo.gift_count));
            // Baseline that actionReceiver raises by one for each new leave-message sent to this
            // space.
            messageCount = spaceInfo.leave_message_count;
            getView().setMessageModule(String.valueOf(spaceInfo.leave_message_count));
            // Baseline that actionReceiver moves up or down as the user's own space posts are sent
            // or deleted.
            this.logsCount = spaceInfo.self_message_count;
            getView().setLogsNum(spaceInfo.self_message_count);
        }
    }

    @Override
    public void recordVisit() {
        // Records a visit only for a logged-in viewer and a known space owner; the request carries
        // both the viewer's id and the owner's id.
        if(LoochaCookie.isLoginPass() && !TextUtils.isEmpty(userInfo.getUserId()))
            restartLoader(R.id.id_send, buildArgs(), new VisitRecordLoader(getContext(), this));
    }

    /**
     * Posts one visit record and returns null; any exception, of any kind, is printed and dropped,
     * so a failed visit never reaches the view.
     */
    static class VisitRecordLoader extends HTTPDataLoader {
        public VisitRecordLoader(Context context, SpacePresenter presenter) {
            super(context, presenter);
        }

        public Void recordVisit() throws ConnectException, HttpException, HttpRequestStatusException {
            try {
                ArrayList entities = new ArrayList();
                HashMap<String, String> values = new HashMap<String, String>();
                // user_id is the logged-in viewer and other_user_id is the space owner from the
                // loader's bundle.
                values.put("user_id", LoochaCookie.getLoochaUserId());
                values.put("other_user_id", getBundleArgs().getString("userId"));
                NewBaseProcessor.queryFromCloud(values, UrlConstant.URL_VISIT, entities, BaseServerResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return recordVisit();
        }
    }

    /**
     * Only destroys the loader; ClearCacheLoader routes its finish here because it has no result
     * for the view either.
     */
    void onVisitRecorded(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> wrapper) {
        destroyLoader(loader.getId());
    }

    /**
     * Saves the owner's new signature; the text is kept in a field so onLoadFinished can hand it
     * to the presenter along with the result.
     */
    static class SignatureLoader extends HTTPDataLoader {
        String signature;
        public SignatureLoader(Context context, SpacePresenter presenter) {
            super(context, presenter);
        }

        public String saveSignature() throws ConnectException, HttpException, HttpRequestStatusException {
            String result;
            try {
                signature = getBundleArgs().getString("space_signature");
                result = ProcessorFactory.getInstance(SignatureService.class).updateSignature(signature);
                // "0" is the success code: the cached self student gets the new text so other
                // screens see it without a reload.
                if(TextUtils.equals(result, "0")) {
                    CampusSettings.getSelfStudent().signature = signature;
                }
            } catch (ConnectException e) {
                e.printStackTrace();
                // Connection and HTTP failures both become "-1", while a status failure passes its
                // own status code on, letting onSignatureSaved tell a network problem from a
                // rejected request.
                result = "-1";
            } catch (HttpException e) {
                e.printStackTrace();
                result = "-1";
            } catch (HttpRequestStatusException e) {
                e.printStackTrace();
                result = e.getStatusCode();
            }

            return result;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return saveSignature();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            if (getPresenter() != null) {
                ((SpacePresenter) getPresenter()).onSignatureSaved(loader, wrapper, signature);
            }
        }
    }

    /**
     * Maps the result to the outcome: "0" stores the text in userInfo, shows it and toasts
     * success; "-1" toasts a network error; any other code, or null, toasts failure and keeps the
     * old signature.
     */
    void onSignatureSaved(Loader<EntityWrapper<String>> loader, EntityWrapper<String> wrapper, String signature) {
        destroyLoader(loader.getId());
        String result = wrapper.getEntity();
        if(TextUtils.equals(result, "0")) {
            userInfo.signature = signature;
            getView().setSignature(userInfo.signature);
            ToastUtil.show(getContext(), R.string.send_mood_success, Toast.LENGTH_SHORT, 1);
        } else if(TextUtils.equals(result, "-1")) {
            ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.show(getContext(), R.string.send_mood_fail, Toast.LENGTH_SHORT, 1);
        }
    }

    /**
     * Dispatches on the tapped view's id. The ChatFriend is built on every tap but only the gift
     * branch uses it.
     */
    @Override
    public void onClick(View v) {
        ChatFriend friend = new ChatFriend(userInfo.getUserId(), userInfo.name, userInfo.avatar);
        friend.official = official;
        if(v.getId() == R.id.id_loocha_space_cover) {
            // The owner can always open the photo wall, while others can open it only when the
            // photo view already holds photos; the custom title is added only for others.
            if(userInfo.isSelf || !getView().getPhotoView().isEmpty()) {
                StatisticsAgentUtil.onEvent(getContext(), "E_24_1_2");
                Intent intent = new Intent(getContext(), ActCampusPhotoWallEdit.class);
                if (!userInfo.isSelf) {
                    intent.putExtra("title", getContext().getResources().getString(R.string.profile_photo_wall_titled));
                }
                intent.putExtra("userId", userInfo.getUserId());
                CampusActivityManager.startActivity(getContext(), intent);
            }
        } else if(v.getId() == R.id.id_loocha_item_avatar) {
            // Needs both avatar sizes. A visitor id instead shows the app's bundled launcher icon,
            // picked by whether the package name ends with the college suffix string.
            if(!StringUtil.isEmpty(userInfo.avatar) && !StringUtil.isEmpty(userInfo.smallAvatar)) {
                StatisticsAgentUtil.onEvent(getContext(), "E_24_1_3");
                ArrayList<SyncFile> list = new ArrayList<>();
                SyncFile syncFile = new SyncFile();
                if(LoochaCookie.isVisitorId(userInfo.userId)) {
                    String uri = getContext().getPackageName().endsWith(getContext().getString(R.string.college_end_string)) ?
                            "file:///android_asset/res/drawable/ic_launcher.png"
                            : "file:///android_asset/res/drawable/ic_launcher_hi.png";
                    syncFile.uri = uri;
                    syncFile.sub_uri = uri;
                    syncFile.local_uri = uri;
                } else {
                    // The small avatar serves as both the display and local uri, and the full
                    // avatar goes in sub_uri.
                    syncFile.uri = userInfo.smallAvatar;
                    syncFile.sub_uri = userInfo.avatar;
                    syncFile.local_uri = userInfo.smallAvatar;
                }
                syncFile.type = String.valueOf(3);
                list.add(syncFile);
                openAvatarEditor(list, v);
            }
        } else if(v.getId() == R.id.id_message_item_voice_icon) {
            StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("SpaceViewVoice"));
            StatisticsAgentUtil.onEvent(getContext(), "E_24_1_1");
            // The owner gets the voice dialog to record or replace the clip; anyone else plays it
            // with the id stored in the view's indexPosition tag.
            if(userInfo.isSelf) {
                getView().getSpaceVoiceDialog().setVoiceUrl(userInfo.audioUrl);
                getView().getSpaceVoiceDialog().show();
            } else {
                String id = (String) v.getTag(R.id.indexPosition);
                getView().playVoice(id, getContext());
            }
        } else if(v.getId() == R.id.id_space_control_praise) {
            // Praise list opened with type 2; the visitor branch opens the same screen with type
            // 0.
            if(canAccessSpace()) {
                StatisticsAgentUtil.onEvent(getContext(), "E_24_1_8");
                Intent intent = new Intent(getContext(), ActPraiseList.class);
                intent.putExtra("type", 2);
                intent.putExtra("space_owner_id", userInfo.getUserId());
                CampusActivityManager.startActivity(getContext(), intent);
            }
        } else if(v.getId() == R.id.id_space_signature) {
            StatisticsAgentUtil.onEvent(getContext(), "E_24_1_4");
            // The owner edits the signature in a text screen under request code 36;
            // onActivityResult picks up the text and starts SignatureLoader.
            if(userInfo.isSelf) {
                Intent intent = new Intent(getContext(), ActTextSendWithSignture.class);
                intent.putExtra("for_other", false);
                intent.putExtra("title", getContext().getResources().getString(R.string.str_space_signature_title));
                intent.putExtra("content_text", userInfo.signature);
                CampusActivityManager.startActivityForResult(getContext(), intent, 36);
            } else {
                Intent intent = new Intent(AppContext.getInstance(), ActCampusSignatureList.class);
                intent.putExtra("userId", userInfo.getUserId());
                CampusActivityManager.startActivity(getContext(), intent);
            }
        } else if(v.getId() == R.id.id_space_control_group) {
            try {
                // The group count comes from the view's tag as text; a zero count shows a toast
                // and stops, while a missing or non-numeric tag throws, is printed, and falls
                // through to the access check.
                int groupCount = Integer.parseInt((String) v.getTag(R.id.group_count));
                if(groupCount == 0) {
                    ToastUtil.show(getContext(), R.string.has_no_group, Toast.LENGTH_SHORT, 1);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(canAccessSpace()) {
                Intent intent = new Intent(getContext(), ActCampusGroupsList.class);
                intent.putExtra("userId", userInfo.getUserId());
                CampusActivityManager.startActivity(getContext(), intent);
            }
        } else if(v.getId() == R.id.id_space_control_collection) {
            Intent intent = new Intent(getContext(), ActCampusPkRuleLink.class);
            String title = getContext().getString(R.string.other_fragments_collection);
            if(userInfo.isSelf) {
                title = getContext().getString(R.string.my_fragments_collection);
            }
            intent.putExtra("title", title);
            intent.putExtra("back", true);
            // For example, user id "42" viewed by someone else gives
            // "jigsaw/detail.html?user_id=42&self=false", followed by the common client query.
            String url = "jigsaw/detail.html?" + "user_id=" + userInfo.getUserId();
            url += "&self=" + String.valueOf(userInfo.isSelf);
            url += ClientInfo.getCommonQuery();
            intent.putExtra("intent_url", url);
            CampusActivityManager.startActivity(getContext(), intent);
        } else if(v.getId() == R.id.id_campus_daily_record_write) {
            StatisticsAgentUtil.onEvent(getContext(), "E_24_1_10");
            // The write-record and credit actions go to the bound control only when it is still
            // alive; otherwise the tap does nothing beyond the statistic.
            if(viewRef != null && viewRef.get() != null)
                viewRef.get().writeRecord();
        } else if(v.getId() == R.id.id_campus_daily_record_credit) {
            StatisticsAgentUtil.onEvent(getContext(), "E_24_1_9");
            if(viewRef != null && viewRef.get() != null)
                viewRef.get().showCredit();
        } else if(v.getId() == R.id.id_space_control_gift) {
            if(canAccessSpace()) {
                StatisticsAgentUtil.onEvent(getContext(), "E_24_1_7");
                Intent intent = new Intent(getContext(), ActCampusGiftList.class);
                intent.putExtra("cache_user", friend.getCacheUser());
                // Request code 8: a RESULT_OK return triggers loadMessages so the gift count is
                // refreshed.
                CampusActivityManager.startActivityForResult(getContext(), intent, 8);
            }
        } else if(v.getId() == R.id.id_space_control_leve_message) {
            // Only runs the access check, which may show the restriction toast; no screen is
            // opened from here.
            canAccessSpace();
        } else if(v.getId() == R.id.id_space_control_visitor) {
            if(canAccessSpace()) {
                StatisticsAgentUtil.onEvent(getContext(), "E_24_1_5");
                Intent intent = new Intent(getContext(), ActPraiseList.class);
                intent.putExtra("type", 0);
                intent.putExtra("space_owner_id", userInfo.getUserId());
                CampusActivityManager.startActivity(getContext(), intent);
            }
        } else if(v.getId() == R.id.id_space_control_crush) {
            // Unlike most other branches, the secret-crush screen opens without an access check.
            StatisticsAgentUtil.onEvent(getContext(), "E_24_1_6");
            Intent intent = new Intent(getContext(), ActCampusSecretCrush.class);
            intent.putExtra("back", true);
            CampusActivityManager.startActivity(getContext(), intent);
        }
    }

    protected boolean canAccessSpace() {
        // Access is granted if any one of three things holds: the viewer owns the space,
        // visibility is 1, or the viewer is an admin. For example, a stranger with visibility 0
        // gets false plus the space_limit toast, and with visibility -1 gets false and no toast.
        boolean canAccess = userInfo.isSelf || userInfo.visibility == 1 || LoochaCookie.isLoginAdmin();
        if(!canAccess) {
            if(userInfo.visibility == 0) {
                ToastUtil.show(AppContext.getInstance(), R.string.space_limit, Toast.LENGTH_SHORT, 1);
            }
        }
        return canAccess;
    }

    /**
     * Makes loadSpaceData run at most once per presenter; nothing shown here resets it, so later
     * cursor deliveries do not refetch.
     */
    boolean isLoaded = false;

    int messageCount;
    int logsCount = 0;

    @Override
    public void loadStudent(CacheStudent user) {
        student = user;
        Bundle bundle = new Bundle();
        bundle.putString("userId", user.user_id);
        restartLoader(R.id.local_data, bundle, spaceLoaderCallbacks);
        restartLoader(R.id.id_loading, bundle, new ClearCacheLoader(getContext(), this));
    }

    /**
     * Asks the recommend processor to sync this user's data and returns null; its finish goes to
     * onVisitRecorded, which only destroys the loader.
     */
    static class ClearCacheLoader extends HTTPDataLoader {

        public ClearCacheLoader(Context context, SpacePresenter presenter) {
            super(context, presenter);
        }

        public Void clearUserCache() throws ConnectException, HttpException, HttpRequestStatusException {
            String userId = getBundleArgs().getString("userId");
            ProcessorFactory.getInstance(RecommendStudentProcessor.class).syncRecommend(userId);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return clearUserCache();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            if (getPresenter() != null) {
                ((SpacePresenter) getPresenter()).onVisitRecorded(loader, wrapper);
            }
        }
    }

    /**
     * Queries the local student table for one user id; only the first row is read, and an empty or
     * null cursor leaves userInfo unchanged and does not reach loadSpaceData.
     */
    private LoaderManager.LoaderCallbacks<Cursor> spaceLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public void onLoaderReset(Loader loader) {
        }
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            CursorLoader result = new CursorLoader(getContext());
            result.setUri(ProviderUris.STUDENT_URI);
            String userId = args.getString("userId");
            result.setSelection("_user_id=?");
            result.setSelectionArgs(new String[]{userId});
            return result;
        }
        @Override
        public void onLoadFinished(Loader loader, Cursor data) {
            if (data != null && data.moveToFirst()) {
                userInfo.name = data.getString(data.getColumnIndex("_name"));
                userInfo.realName = data.getString(data.getColumnIndex("_real_name"));
                userInfo.avatar = data.getString(data.getColumnIndex("_avatar"));
                userInfo.smallAvatar = data.getString(data.getColumnIndex("_savatar"));
                userInfo.audioUrl = data.getString(data.getColumnIndex("_audio_url"));
                userInfo.gender = data.getInt(data.getColumnIndex("_gender"));
                userInfo.signature = data.getString(data.getColumnIndex("_signature"));
                userInfo.constellation = data.getString(data.getColumnIndex("_constellation"));
                userInfo.birthday = data.getString(data.getColumnIndex("_birthday"));
                userInfo.level = data.getLong(data.getColumnIndex("_level"));
                userInfo.honoraryTitle = data.getString(data.getColumnIndex("_honorary_title"));
                userInfo.credit = data.getLong(data.getColumnIndex("_credit"));
                userInfo.visibility = data.getInt(data.getColumnIndex("_visible"));
                // The _flag column may be missing from the cursor (index -1); in that case the
                // flag stays "0" before being checked by FriendProcessor.
                int columnIndex = data.getColumnIndex("_flag");
                String flag = "0";
                if(columnIndex != -1) {
                    flag = data.getString(columnIndex);
                }
                official = ProcessorFactory.getInstance(FriendProcessor.class).isFlagged(flag);
                getView().setSpaceUserInfo(userInfo);
                getView().setOfficalIcon(official);
                // A CursorLoader delivers again when its data changes, so this runs more than
                // once, but the isLoaded guard keeps the network and photo loads to a single run.
                loadSpaceData();
            }
        }
    };

    /**
     * The owner's realtime fetch is also started in the other branch; only the owner additionally
     * gets the cached realtime info applied at once while the fetch runs.
     */
    public void loadSpaceData() {
        if(isLoaded)
            return;
        isLoaded = true;
        if(LoochaCookie.getLoochaUserId().equals(userInfo.getUserId())) {
            restartLoader(R.id.load_realtime_info, buildArgs(), new RealtimeInfoLoader(getContext(), this));
            // applyRealtimeInfo reads the student field, so loadStudent must have run first or
            // this throws on a null student.
            applyRealtimeInfo(student);
        } else {
            restartLoader(R.id.load_realtime_info, buildArgs(), new RealtimeInfoLoader(getContext(), this));
        }

        // One bundle is shared by the local photo cursor and the remote photo request.
        Bundle bundle = buildArgs();
        restartLoader(R.id.id_photo_1, bundle, photoLoaderCallbacks);
        restartLoader(R.id.id_photo_2, bundle, new PhotoListLoader(getContext(), this));
    }

    /**
     * Shows up to three of the user's most recent photos from the local photo table.
     */
    private LoaderManager.LoaderCallbacks<Cursor> photoLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public void onLoaderReset(Loader loader) {
        }
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            CursorLoader result = new CursorLoader(getContext());
            result.setUri(ProviderUris.PHOTO_URI);
            String userId = args.getString("userId");
            result.setSelection("_publisher_id=?");
            result.setSelectionArgs(new String[]{userId});
            // The LIMIT goes inside the sort-order string, which caps the rows at three, newest
            // first.
            result.setSortOrder("_create_time DESC LIMIT 3");
            return result;
        }
        @Override
        public void onLoadFinished(Loader loader, Cursor data) {
            if (data != null && data.moveToFirst()) {
                List<PhotoChangeLoadableImageView.PhotoItem> list = new ArrayList<>();
                do {
                    CachePhoto cachePhoto = new CachePhoto();
                    cachePhoto.fromCursor(data);
                    // Only message content of type 7 that holds a SyncFile with a non-empty uri
                    // becomes a PhotoItem. A row that fails this check is skipped, so the list can
                    // end up shorter than the cursor, or even empty.
                    MContent content = cachePhoto.getMessage_content().getMContentByType(7);
                    if (content != null) {
                        SyncFile syncFile = (SyncFile) content.getBase();
                        if (syncFile != null && !TextUtils.isEmpty(syncFile.uri)) {
                            list.add(new PhotoChangeLoadableImageView.PhotoItem(syncFile.uri, ConvertUtil.stringToInt(syncFile.type)));
                        }
                    }
                } while (data.moveToNext());
                getView().setPhotoList(list);
            }
        }
    };

    /**
     * Set by loadStudent; its cached realtime info lets the owner's counts appear before the
     * network reply.
     */
    private CacheStudent student;

    void applyRealtimeInfo(CacheStudent student) {
        // Reads the student field, not the parameter. For example, relationed_count "7" sets
        // crushCount to 7 and shows "7", while "abc" leaves crushCount unchanged but still shows
        // "abc".
        CacheStudent.RealtimeInfo realtimeInfo = this.student.realtimeInfo;
        if(realtimeInfo != null) {
            if(!StringUtil.isEmpty(realtimeInfo.relationed_count)) {
                try {
                    crushCount = Integer.parseInt(realtimeInfo.relationed_count);
                } catch (NumberFormatException e) {
                }
                getView().setCrushModule(realtimeInfo.relationed_count);
            }
            praised = String.valueOf(true).equals(realtimeInfo.praise_flag);
            if(!TextUtils.isEmpty(realtimeInfo.visit_count)) {
                getView().setVisitorModule(realtimeInfo.visit_count);
            }
        }
    }

    /**
     * Unlike SpaceInfoLoader, this loader does not catch errors from the fetch; they leave
     * doHTTPDataLoadingTask unhandled here.
     */
    static class RealtimeInfoLoader extends HTTPDataLoader {

        public RealtimeInfoLoader(Context context, SpacePresenter presenter) {
            super(context, presenter);
        }

        public StudentRealtimeInfo fetchRealtimeInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            return ProcessorFactory.getInstance(RecommendStudentProcessor.class).getStudentRealtimeInfo(getBundleArgs().getString("userId"));
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchRealtimeInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            if (getPresenter() != null) {
                ((SpacePresenter) getPresenter()).onRealtimeInfoLoaded(loader, wrapper);
            }
        }
    }

    /**
     * Same steps as applyRealtimeInfo but with fresh server data, so it overwrites whatever the
     * cached values showed; a null entity changes nothing.
     */
    void onRealtimeInfoLoaded(Loader<EntityWrapper<StudentRealtimeInfo>> loader, EntityWrapper<StudentRealtimeInfo> wrapper) {
        destroyLoader(loader.getId());
        StudentRealtimeInfo realtimeInfo = wrapper.getEntity();
        if(realtimeInfo != null) {
            if(!StringUtil.isEmpty(realtimeInfo.relationed_count)) {
                try {
                    crushCount = Integer.parseInt(realtimeInfo.relationed_count);
                } catch (NumberFormatException e) {
                    // supress
                }
                getView().setCrushModule(realtimeInfo.relationed_count);
            }
            praised = String.valueOf(true).equals(realtimeInfo.praise_flag);
            if(!TextUtils.isEmpty(realtimeInfo.visit_count)) {
                getView().setVisitorModule(realtimeInfo.visit_count);
            }
        }
    }


    /**
     * Requests the user's photo list from offset "0" with a size of 5; the returned Integer is not
     * read, and the finish only destroys the loader.
     */
    static class PhotoListLoader extends HTTPDataLoader {
        public PhotoListLoader(Context context, SpacePresenter presenter) {
            super(context, presenter);
        }

        public Integer loadPhotos() throws ConnectException, HttpException, HttpRequestStatusException {
            String userId = getBundleArgs().getString("userId");
            return ProcessorFactory.getInstance(PhotoListRequest.class).queryPhotoList("0", userId, 5);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadPhotos();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            if (getPresenter() != null) {
                ((SpacePresenter) getPresenter()).destroyLoader(loader.getId());
            }
        }
    }

    /**
     * Builds a fresh bundle on each call; every loader that reads "userId" gets it from here, or
     * from loadStudent's own bundle.
     */
    public Bundle buildArgs() {
        Bundle args = new Bundle();
        args.putString("userId", userInfo.getUserId());
        return args;
    }

    @Override
    public SpaceUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Wraps each SyncFile in a CacheFile whose databaseId is its hash code, and passes the tapped
     * view's screen position and measured size as the start point for the editor.
     */
    private void openAvatarEditor(ArrayList<SyncFile> files, View view) {
        ArrayList<CacheFile> list = new ArrayList<>();
        for(SyncFile file : files) {
            CacheFile cacheFile = new CacheFile(file.local_uri, file);
            cacheFile.databaseId = cacheFile.hashCode();
            list.add(cacheFile);
        }
        Intent intent = new Intent(getContext(),ActAvatarEditor.class);
        intent.putExtra("cacheFileList", list);
        intent.putExtra("need_water_mark", false);
        if(userInfo != null) {
            if(userInfo.isSelf) {
                // gallery_function 2 is set only when the owner views their own avatar.
                intent.putExtra("gallery_function", 2);
            }
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        intent.putExtra("scaleStartX",location[0]);
        intent.putExtra("scaleStartY",location[1]);
        intent.putExtra("scaleStartViewWidth",view.getMeasuredWidth());
        intent.putExtra("scaleStartViewHeight",view.getMeasuredHeight());
        CampusActivityManager.startActivity(getContext(), intent);
    }

    /**
     * Registers the receiver that onDestroy removes; Android throws when unregistering a receiver
     * that was never registered, so initUIData must run before onDestroy.
     */
    @Override
    public void initUIData() {
        super.initUIData();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_MESSAGE_SENT);
        filter.addAction(BroadcastActions.ACTION_MESSAGE_DELETED);
        getContext().registerReceiver(actionReceiver, filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns are handled: 36 is the signature edit, 50 is a friend alias
        // change, and 8 is the gift list.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 36) {
                if(data != null) {
                    String signatureText = data.getStringExtra("input_text");
                    if(!StringUtil.isEmpty(signatureText)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("space_signature", signatureText);
                        restartLoader(R.id.id_signature, bundle, new SignatureLoader(getContext(), this));
                    }
                }
            } else if(requestCode == 50) {
                // Request 50 expects data to carry a Friend under "friend"; the alias update
                // starts only when the alias is non-empty and differs from the name.
                Friend friend = (Friend) data.getSerializableExtra("friend");
                if(!StringUtil.isEmpty(friend.alias) && !friend.alias.equals(friend.name)) {
                    UpdateFriendAliasTask task = new UpdateFriendAliasTask(new UpdateFriendAliasTask.Listener() {
                        @Override
                        public void onSuccess() {
                            // On success the alias replaces the displayed name and the name row is
                            // redrawn; a failure leaves everything unchanged.
                            if(friend != null && friend.alias != null) {
                                userInfo.name = friend.alias;
                                getView().setUserName(userInfo.realName, userInfo.name, userInfo.getUserId(), userInfo.avatar);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                    task.start(friend);
                }
            } else if(requestCode == 8) {
                loadMessages();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so the receiver cannot fire into a torn-down
        // presenter.
        getContext().unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when the viewer owns this space; it copies the avatar from the cached self
        // student so a changed avatar shows on return to the page.
        if(userInfo == null || !LoochaCookie.getLoochaUserId().equals(userInfo.getUserId()))
            return;
        userInfo.avatar = CampusSettings.getSelfStudent().avatar;
        userInfo.smallAvatar = CampusSettings.getSelfStudent().savatar;
        getView().setSpaceUserInfo(userInfo);
    }

    /**
     * Keeps the message and log counts in step with local sends and deletes. A send is counted
     * only when its status is 0 and it belongs to this space: message type 12 raises messageCount,
     * and the user's own space post raises logsCount. For example, 4 logs from the server become 5
     * after the owner posts.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BroadcastActions.ACTION_MESSAGE_SENT.equals(action)) {
                CacheSendSMsg cache = (CacheSendSMsg) intent.getSerializableExtra("cache_element");
                if(cache != null) {
                    if(cache.getStatus() == 0) {
                        if(userInfo.getUserId().equals(cache.getOwner_id())) {
                            if(12 == cache.getMessage_type()) {
                                messageCount++;
                                getView().setMessageModule(String.valueOf(messageCount));
                            } else if(userInfo.getUserId().equals(cache.getPublisher().publisher_id)
                                    && CacheSpaceBase.isUserSpaceSpaceMessage(cache.getSpace_type(), cache.getMessage_type())) {
                                logsCount++;
                                getView().setLogsNum(logsCount);
                            }
                        }
                    }
                }
            } else if(BroadcastActions.ACTION_MESSAGE_DELETED.equals(action)) {
                // Deletes are checked by runtime type: a CacheSendSMsg must pass the same owner,
                // publisher and type tests before logsCount drops, while any CacheThemeDetail
                // drops it straight away.
                Serializable element = intent.getSerializableExtra("cache_element");
                if(element instanceof CacheSendSMsg) {
                    CacheSendSMsg cache = (CacheSendSMsg) element;
                    if (cache != null) {
                        if (cache.getStatus() == 0) {
                            if (userInfo.getUserId().equals(cache.getOwner_id())
                                    && userInfo.getUserId().equals(cache.getPublisher().publisher_id)
                                    && CacheSpaceBase.isUserSpaceSpaceMessage(cache.getSpace_type(), cache.getMessage_type())) {
                                logsCount--;
                                getView().setLogsNum(logsCount);
                            }
                        }
                    }
                } else if(element instanceof CacheThemeDetail) {
                    CacheThemeDetail cache = (CacheThemeDetail) element;
                    if (cache != null) {
                        logsCount--;
                        getView().setLogsNum(logsCount);
                    }
                }
            }
        }
    };
}
