/*
 * Drives a school-specific list screen of answers, adverts and tab data. It first picks the school
 * group from the launching intent, the logged-in student, saved preferences or default string
 * resources. The answer list comes from the base list presenter, which queries a content URI for
 * local rows and loads network pages through SpaceMessageDao. Adverts use two loaders: a local one
 * that reads cached rows from the per-user database and hands them to the view, and a network one
 * that syncs them through the DAO. A content observer on the adverts URI reruns the local read.
 * Clicks open detail, group, answer, profile, web and gallery activities; a school picked with
 * request code 14 is saved to preferences and reloads the list, adverts and tab.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.ActivityRouter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheAdverInfo;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheUniverseData;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCollegeProfile;
import com.teltano.loochadroid.campuscloud.appui.ActMemeAnswer;
import com.teltano.loochadroid.campuscloud.appui.ActMemeGroup;
import com.teltano.loochadroid.campuscloud.appui.ActMemeTa;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.appui.dialog.LayoutDialog;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceMessageDao;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MemePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.MemeView;
import com.teltano.loochadroid.campuscloud.task.CityLoadTask;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSchoolSelect;
import com.teltano.loochadroid.circle.ActCircleMain;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.AdvertInfo;
import com.teltano.loochadroid.model.server.campus.MemeTab;
import com.teltano.loochadroid.model.server.campus.School;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolMemePresenter
        extends BaseListPresenter<MemeView>
        implements MemePresenter<MemeView> {
    /**
     * Current school group id; it filters the local list query, the advert rows, the network
     * answer load and the tab lookup. It is set by initUIData, onActivityResult and
     * onRestoreInstanceState.
     */
    String schoolGroupId;
    String schoolName;
    /**
     * Static, so it is shared by every presenter instance and outlives any one screen. It maps a
     * school group id to the tab from that group's first network page and is filled only when page
     * "0" finishes.
     */
    static Map<String, MemeTab> memeTabCache = new HashMap<>();
    /**
     * Profile id taken from the cached tab of the current school. It is null until that tab
     * arrives and is reset to null when another school is picked; while null, the school-profile
     * click does nothing.
     */
    Long groupId;
    /**
     * Kept so onDestroy can dismiss the one-time guide if it is still on screen.
     */
    private Dialog guideDialog;
    // true until the first network load has run
    boolean initialLoadDone = true;

    /**
     * Shows cached adverts at once by starting the local loader, then starts the network sync with
     * the same bundle. Both loaders read the group id from the "school_group_id" key, so the key
     * must match on both sides.
     */
    private void loadNetAdverts() {
        Bundle bundle = new Bundle();
        bundle.putString("school_group_id", schoolGroupId);
        loadLocalAdverts(bundle);
        restartLoader(R.id.get_meme_advert_net, bundle, new NetAdvertLoader(getContext(), this));
    }

    /**
     * Fetches adverts for the school group id in the bundle and stores them through
     * SpaceMessageDao. The result carries no data; the view is updated by the local reload.
     */
    static class NetAdvertLoader extends HTTPDataLoader {

        public NetAdvertLoader(Context context, SchoolMemePresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return syncAdverts();
        }

        /**
         * Returns null because the result only marks completion; the synced adverts reach the view
         * through a later local read, not through this return value.
         */
        public Void syncAdverts() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String schoolGroupId = bundle.getString("school_group_id");
            ProcessorFactory.getProcessor(SpaceMessageDao.class).syncAdverts(schoolGroupId);
            return null;
        }

        /**
         * Runs the base handling first, then forwards to the presenter only if it is still
         * attached, so a finished load after teardown touches nothing.
         */
        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            if (getPresenter() != null) {
                ((SchoolMemePresenter) getPresenter()).onNetAdvertsSaved(loader, data);
            }
        }

        /**
         * The untyped overload casts and delegates, so either callback path ends in the typed
         * handler above.
         */
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }
    }

    /**
     * Destroying by id drops the finished loader, so the next restartLoader with this id starts a
     * new sync rather than redelivering the old result.
     */
    private void onNetAdvertsSaved(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        destroyLoader(loader.getId());
    }

    /**
     * The loader is destroyed before the view is updated. A null result is skipped, but an empty
     * list is still passed to showAdverts.
     */
    private void onLocalAdvertsLoaded(Loader<List<CacheAdverInfo>> loader, List<CacheAdverInfo> data) {
        destroyLoader(loader.getId());
        if (data != null) {
            getView().showAdverts(data);
        }
    }

    /**
     * Reads adverts cached for the bundle's school group and the current user on the loader's
     * background thread, then hands them to the presenter.
     */
    static class LocalAdvertLoader extends PresenterLoader {

        public LocalAdvertLoader(Context context, SchoolMemePresenter presenter) {
            super(context, presenter);
        }

        public List<CacheAdverInfo> queryLocalAdverts() {
            Bundle bundle = getBundleArgs();
            String schoolGroupId = bundle.getString("school_group_id");
            // The database is opened per current user id, and the same id is also a query
            // argument, so one user's cached adverts are never mixed with another's.
            SQLiteDatabase db = DatabaseManager.getInstance(LoochaCookie.getLoochaUserId()).getReadableDatabase();
            // Rows are matched on a type built from "meme_ads" plus the group id. For group "123"
            // that gives type "meme_ads123", together with the current user id.
            Cursor cursor = db.query("_universe_data"
                    , null
                    , "_type=? AND _user_id = ? "
                    , new String[]{"meme_ads" + schoolGroupId
                            , LoochaCookie.getLoochaUserId()}, null, null, null);
            List<CacheAdverInfo> result = new ArrayList<>();
            if (cursor != null) {
                // One CacheUniverseData is reused for every row: each row is parsed into it and
                // then copied into a new CacheAdverInfo. Rows where fromCursor returns false are
                // skipped.
                CacheUniverseData<AdvertInfo> data = null;
                if (cursor.moveToFirst()) {
                    data = new CacheUniverseData<>();
                    do {
                        if (data.fromCursor(cursor, AdvertInfo.class)) {
                            CacheAdverInfo advertInfo = new CacheAdverInfo();
                            advertInfo.parserElement(data.data);
                            result.add(advertInfo);
                        }
                    } while (cursor.moveToNext());
                }
                // Closed after the loop. If the cursor is null or has no rows, the result is an
                // empty list, never null.
                cursor.close();
            }
            return result;
        }

        /**
         * Checks that the presenter is still attached before delivering, for the same reason as
         * the network loader.
         */
        public void deliverAdverts(Loader<List<CacheAdverInfo>> loader, List<CacheAdverInfo> data) {
            if (getPresenter() != null) {
                ((SchoolMemePresenter) getPresenter()).onLocalAdvertsLoaded(loader, data);
            }
        }

        @Override
        public Object loadInBackground() {
            return queryLocalAdverts();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliverAdverts(loader, (List<CacheAdverInfo>) data);
        }
    }

    /**
     * Used both by loadNetAdverts and by the content observer. Restarting under a fixed id
     * replaces any local read still pending with one using the new arguments.
     */
    public void loadLocalAdverts(Bundle args) {
        restartLoader(R.id.get_meme_advert_local, args, new LocalAdvertLoader(getContext(), this));
    }

    @Override
    public void onItemSelected(int position) {
        // The pages load their own lists; the presenter keeps no state for the selected page.
    }

    /**
     * Handles the school-picker and school-profile controls; other ids are ignored.
     */
    @Override
    public void onIdClick(int viewId) {
        switch (viewId) {
            case R.id.id_modify_school:
                StatisticsAgentUtil.onEvent(getContext(), "E_38_1_11");
                // The same province value "8" goes to CityLoadTask and to the picker intent, and
                // initUIData compares the student's province id against it.
                String province = String.valueOf(8);
                new CityLoadTask(getContext(), province).execute();
                Intent schoolIntent = new Intent(getContext(), ActCampusSchoolSelect.class);
                schoolIntent.putExtra("title", getContext().getString(R.string.search_school));
                schoolIntent.putExtra("province", province);
                schoolIntent.putExtra("type", 5);
                // Request code 14 is the one onActivityResult checks before reading the chosen
                // school.
                CampusActivityManager.startActivityForResult(getContext(), schoolIntent, 14);
                break;
            case R.id.id_school_profile:
                // The profile screen needs the group id from the tab, so the click is ignored
                // until the first page has supplied it.
                if (groupId == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), ActCollegeProfile.class);
                intent.putExtra("school_group_id", schoolGroupId);
                intent.putExtra("group_Id", String.valueOf(groupId));
                CampusActivityManager.startActivity(getContext(), intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.id_func_group4:
                // Logged-in users open the circle screen for their own student's school. Everyone
                // else is sent to register or log in.
                if (LoochaCookie.isLoginPass()) {
                    StatisticsAgentUtil.onEvent(getContext(), "E_16_1_11");
                    Intent intent = new Intent(getContext(), ActCircleMain.class);
                    intent.putExtra("school_server_id", CampusSettings.getSelfStudent().school_group_id);
                    intent.putExtra("page_name", CampusSettings.getSelfStudent().school);
                    CampusActivityManager.startActivity(getContext(), intent);
                } else {
                    Intent intent = new Intent(getContext(), ActCampusRegisterAndLogin.class);
                    CampusActivityManager.startActivity(getContext(), intent);
                }
                break;
            case R.id.id_func_group2:
                StatisticsAgentUtil.onEvent(getContext(), "E_38_1_4");
                Intent groupIntent = new Intent(getContext(), ActMemeGroup.class);
                groupIntent.putExtra("school_group_id", schoolGroupId);
                CampusActivityManager.startActivity(getContext(), groupIntent);
                break;
            case R.id.id_func_group3:
                StatisticsAgentUtil.onEvent(getContext(), "E_38_1_5");
                Intent answerIntent = new Intent(getContext(), ActMemeAnswer.class);
                answerIntent.putExtra("school_group_id", schoolGroupId);
                CampusActivityManager.startActivity(getContext(), answerIntent);
                break;
            case R.id.id_func_group1:
                StatisticsAgentUtil.onEvent(getContext(), "E_38_1_3");
                Intent intent = new Intent(getContext(), ActMemeTa.class);
                CampusActivityManager.startActivity(getContext(), intent);
                break;
            case R.id.id_layout_content:
            case R.id.id_schoolmate_item_layout:
                StatisticsAgentUtil.onEvent(getContext(), "E_38_1_7");
                // The tapped item carries its message as a view tag. Both the content layout and
                // the schoolmate item use the same tag key.
                CacheSpeakMessage message = (CacheSpeakMessage) v.getTag(R.id.cache_element);
                // Template 7 opens the space browse detail screen with a CacheSpaceMessage built
                // from this message. Every other template goes through openMessageDetail.
                if (message.getTemplate() == 7) {
                    Intent strategyIntent = new Intent(getContext(), ActCampusSpaceBrowseDetail.class);
                    CacheSpaceMessage spaceMessage = new CacheSpaceMessage();
                    spaceMessage.setMessage_id(message.getMessageId());
                    spaceMessage.setOwner_id(message.getSpaceOwnerId());
                    // The thumbnail url and size are written into the content object returned by
                    // the space message before that message is put in the intent.
                    SpaceContent content = spaceMessage.getMessage_content();
                    content.thumb_1_url = message.mediaContent.photo_1_url;
                    // Width and height arrive as strings in mediaContent and are converted to int
                    // with ConvertUtil.stringToInt.
                    content.setThumb_1_w(ConvertUtil.stringToInt(message.mediaContent.photo_1_w));
                    content.setThumb_1_h(ConvertUtil.stringToInt(message.mediaContent.photo_1_h));
                    strategyIntent.putExtra("cache_element", spaceMessage);
                    strategyIntent.putExtra("publisher_id", message.userId);
                    strategyIntent.putExtra("title", getContext().getString(R.string.str_school_strategy));
                    strategyIntent.putExtra("_hide_reward_view", true);
                    strategyIntent.putExtra("_show_flag", false);
                    strategyIntent.putExtra("space_title", message.getTitle());
                    CampusActivityManager.startActivity(getContext(), strategyIntent);
                } else {
                    // the last flag is set for classify ids 1 and 23
                    CampusActivityManager.openMessageDetail(getContext()
                            , message.getMessageType()
                            , message.getSpaceType()
                            , message.msgId
                            , message.getSpaceOwnerId()
                            , message.getMessageId(), message.mediaContent.photo_1_url
                            , ConvertUtil.stringToInt(message.mediaContent.photo_1_w)
                            , ConvertUtil.stringToInt(message.mediaContent.photo_1_h)
                            , message.redirect
                            , -1
                            , message.userId
                            , message.isVideo()
                            , TextUtils.equals(message.getClassifyId(), String.valueOf(1))
                                    || TextUtils.equals(message.getClassifyId(), String.valueOf(23)));
                }
                break;
            case R.id.id_func_custom_group:
                StatisticsAgentUtil.onEvent(getContext(), "E_38_1_6");
                String url = (String) v.getTag(R.id.id_click_url);
                Intent webIntent = new Intent(getContext(), ActWebView.class);
                webIntent.putExtra("page_name", "P_38_5");
                webIntent.putExtra("intent_url", url);
                CampusActivityManager.startActivity(getContext(), webIntent);
                break;
            case R.id.id_tag:
                StatisticsAgentUtil.onEvent(getContext(), "E_38_1_9");
                // The tag stores a resource key as an Integer. It is unboxed in the comparison
                // below, so it must be set on every tag view.
                Integer resId = (Integer) v.getTag(R.id.id_key);
                Intent answerIntent2 = new Intent();
                // tags 1609 and 1610 open the answer list, all others the group list
                if (resId == 1609 || resId == 1610) {
                    answerIntent2.setClass(getContext(), ActMemeAnswer.class);
                    answerIntent2.putExtra("school_group_id", schoolGroupId);
                } else {
                    answerIntent2.setClass(getContext(), ActMemeGroup.class);
                    answerIntent2.putExtra("school_group_id", schoolGroupId);
                }
                CampusActivityManager.startActivity(getContext(), answerIntent2);
                break;
            case R.id.id_avatar:
                StatisticsAgentUtil.onEvent(getContext(), "E_38_1_8");
                // Reuses the message variable declared in an earlier case of this switch, but
                // reads it from a different tag key. Anonymous messages open no profile.
                message = (CacheSpeakMessage) v.getTag(R.id.id_cache);
                if (!message.isAnonymous()) {
                    CacheUser user = new CacheUser(message.userId
                            , message.getName(), message.getAvatar());
                    if (user != null) {
                        // Tapping your own avatar while logged in opens your own profile. Any
                        // other user opens the public profile screen with a CacheUser built from
                        // the message.
                        if (LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals(user.getUserId())) {
                            Intent selfIntent = new Intent().setClass(getContext(),
                                    ActivityRouter.getInstance().getMyProfileActivity());
                            CampusActivityManager.startActivity(getContext(), selfIntent);
                        } else {
                            Intent guestIntent = new Intent().setClass(getContext(),
                                    ActivityRouter.getInstance().getUserProfileActivity());
                            guestIntent.putExtra("cache_user", user);
                            CampusActivityManager.startActivity(getContext(), guestIntent);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showImages(View thisView, ArrayList<String> urls) {
        // Gives the gallery the view's screen position and size as the start of its zoom
        // animation. The Y coordinate is shifted by LoochaCookie.getUnreadOffset().
        int[] startLocation = new int[2];
        thisView.getLocationOnScreen(startLocation);
        Intent intent = new Intent(AppContext.getInstance(),
                ActPhotoGallery.class);
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("photoUrlList", urls);
        intent.putExtra("pic_index", 0);
        intent.putExtra("scaleStartX", startLocation[0]);
        intent.putExtra("scaleStartY", startLocation[1] + LoochaCookie.getUnreadOffset());
        intent.putExtra("scaleStartViewWidth", thisView.getWidth());
        intent.putExtra("scaleStartViewHeight", thisView.getHeight());

        // The intent is built anyway, but the gallery opens only when there is at least one url;
        // it always starts at index 0.
        if (urls != null && urls.size() > 0) {
            CampusActivityManager.startActivity(
                    AppContext.getInstance(), intent);
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // The view list is reset only on page "0" after the first load has run. The very first
        // load skips the reset, and later refreshes clear the list before the new page arrives.
        if (TextUtils.equals(getPageIndex(), "0") && !initialLoadDone) {
            getView().resetList();
        }
        initialLoadDone = false;
        // The returned entity is read in onNetDataLoadFinished as a Pair of group id and MemeTab.
        return ProcessorFactory.getProcessor(SpaceMessageDao.class).loadAnswers(getPageIndex(), schoolGroupId);
    }

    @Override
    public String getLocalDBQuerySelection() {
        // Has one placeholder, filled by the single argument below, so the local list shows only
        // rows for the current school group.
        return "_school_group_id =? ";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        // Read each time the query runs, so once the cursor loader restarts it picks up a changed
        // schoolGroupId.
        String[] selectionArgs = new String[1];
        selectionArgs[0] = schoolGroupId;
        return selectionArgs;
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.URI_SCHOOL_MEME;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // Intent extras set the school first, and the "_from" branch below may replace them.
        Intent intent = getContext().getIntent();
        if (intent != null) {
            schoolGroupId = intent.getStringExtra("school_group_id");
            schoolName = intent.getStringExtra("school");
            // When "_from" is present, the school comes from a logged-in student with topEduType 5
            // and province id "8". Otherwise it comes from the saved preferences, and if none are
            // saved, from the default string resources.
            if (intent.hasExtra("_from")) {
                if(LoochaCookie.isLoginPass()
                        && CampusSettings.getSelfStudent().topEduType == 5
                        && TextUtils.equals(CampusSettings.getSelfStudent().school_address_province_id, String.valueOf(8))){
                    schoolGroupId = CampusSettings.getSelfStudent().school_group_id;
                    schoolName = CampusSettings.getSelfStudent().school;
                } else {
                    schoolGroupId = PreferenceUtil.getString(getContext(), "school_group_id");
                    schoolName = PreferenceUtil.getString(getContext(), "school");
                    if(TextUtils.isEmpty(schoolGroupId)){
                        schoolGroupId = getContext().getString(R.string.str_meme_school_default_id);
                        schoolName = getContext().getString(R.string.str_meme_school_default);
                    }
                }
                // The extra is removed so that a later initUIData with this same intent keeps the
                // intent's own school instead of running the override again.
                intent.removeExtra("_from");
            }
        }
        // An empty name leaves the view's school label untouched.
        if (!TextUtils.isEmpty(schoolName)) {
            getView().showSchoolName(schoolName);
        }
        // Adverts load right away, and the observer then reruns the local advert read whenever the
        // adverts URI changes.
        loadNetAdverts();
        registerContentObserver(ProviderUris.URI_MEME_ADVERTS);
        // The flag is written before the dialog is shown, so the guide appears at most once per
        // install even if the screen closes at once.
        if(!PreferenceUtil.getBoolean(getContext()
                , "has_show_meme_school_use_guide_flag")){
            PreferenceUtil.putBoolean(getContext()
                    , "has_show_meme_school_use_guide_flag", true);
            guideDialog = new LayoutDialog(getContext(),R.layout.layout_meme_school_remind);
            guideDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 14 with a non-null school changes anything; other results
        // fall through to the base handling only.
        if (resultCode == Activity.RESULT_OK && requestCode == 14) {
            if (data == null) return;
            School school = (School) data.getSerializableExtra("school");
            if (school != null) {
                schoolGroupId = school.group_id;
                schoolName = school.name;
                // Cleared so a profile click cannot use the previous school's id before the new
                // tab loads.
                groupId = null;
                getView().showSchoolName(schoolName);
                // Saved so a later "_from" launch without a qualifying student opens the school
                // picked last.
                PreferenceUtil.putString(getContext(), "school_group_id", schoolGroupId);
                PreferenceUtil.putString(getContext(), "school", schoolName);
                // Restarting the cursor loader reruns the local query with the new group id.
                // refreshData then reloads from the network.
                restartCursorLoaderCallback();
                loadNetAdverts();
                refreshData();
            }
        }
    }

    @Override
    protected void onContentChange(Uri uri) {
        super.onContentChange(uri);
        // Only the adverts URI triggers a new local advert read; any other URI gets only the base
        // handling.
        if (ProviderUris.URI_MEME_ADVERTS == uri) {
            Bundle bundle = new Bundle();
            bundle.putString("school_group_id", schoolGroupId);
            loadLocalAdverts(bundle);
        }
    }

    @Override
    public void onDestroy() {
        // Observers are removed and the guide dismissed before the base teardown runs.
        unregisterAllContentObservers();
        if(guideDialog != null && guideDialog.isShowing()){
            guideDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onLocalDBQueryFinished(Cursor cursor) {
        // Passes the list cursor straight to the view.
        getView().showCursor(cursor);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNetDataLoadFinished(EntityWrapper<Object> wrapper) {
        // Only page "0" carries the tab; later pages change nothing here.
        if (TextUtils.equals(getPageIndex(), "0")) {
            // A response with no entity still falls through to the lookup below, so a tab cached
            // by an earlier load for this school is shown.
            if (wrapper != null && wrapper.getEntity() != null) {
                Pair<String, MemeTab> pair = (Pair<String, MemeTab>) wrapper.getEntity();
                memeTabCache.put(pair.first, pair.second);
            }
            // The lookup uses the current schoolGroupId, not the pair's key. If nothing is cached,
            // null is passed to showMemeTab and groupId keeps its previous value.
            MemeTab tab = memeTabCache.get(schoolGroupId);
            if (tab != null) {
                groupId = tab.profileId;
            }
            getView().showMemeTab(tab);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Uses the same keys as the launch intent extras and the preferences. The fields are set
        // before the base restore runs.
        schoolGroupId = savedInstanceState.getString("school_group_id");
        schoolName = savedInstanceState.getString("school");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved after the base state, under the keys onRestoreInstanceState reads back.
        outState.putString("school_group_id", schoolGroupId);
        outState.putString("school", schoolName);
    }
}
