/*
 * Drives a screen that shows one user's personal photo, its tags and actions on the photo's owner,
 * in one of two modes read from the launching intent in initUIData. With fromPm true, the photo is
 * fetched by id through PhotoInfoLoader, and onPhotoInfoLoaded builds personalPhoto from the
 * reply. Otherwise the photo arrives as a Parcelable and goes into a list that is either the
 * shared PhotoWallPresenter.personalPhotos or a one-item list. Tag rows come from a local
 * CursorLoader filtered by the owner's gender, are merged with server PhotoDetail data through
 * bindPhotoTags, and their counts are pushed to the view. Nested HTTPDataLoader subclasses send
 * the tag selection, buzzing, detail and paging requests and call back into the presenter, which
 * destroys the loader after handling the result.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePersonalPhoto;
import com.teltano.loochadroid.cachebean.CachePhotoTag;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.CacheVisitor;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActHeartbeat;
import com.teltano.loochadroid.campuscloud.appui.ActPersonalChat;
import com.teltano.loochadroid.campuscloud.appui.ActPersonalPhotosGalleryBrowser;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.dialog.AccostDialog;
import com.teltano.loochadroid.campuscloud.appui.dialog.GpsLocationDialog;
import com.teltano.loochadroid.campuscloud.mvp.model.BuzzingService;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoTagService;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoService;
import com.teltano.loochadroid.campuscloud.mvp.view.PersonalPhotoView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BuzzingPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PhotoDetailPresenter;
import com.teltano.loochadroid.campuscloud.task.DeleteBuzzingLoader;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.PhotoDetail;
import com.teltano.loochadroid.model.server.campus.PhotoInfo;
import com.teltano.loochadroid.model.server.campus.PhotoInfos;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.AccostProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements GpsLocationDialog.GpsDialogListener, BuzzingPresenter and PhotoDetailPresenter for a
 * PersonalPhotoView. All state lives in instance fields, except the photo list, which in list mode
 * is shared through the static PhotoWallPresenter.personalPhotos.
 */
public class PersonalPhotoPresenter extends BasePresenter2<PersonalPhotoView>
        implements GpsLocationDialog.GpsDialogListener, BuzzingPresenter<PersonalPhotoView>, PhotoDetailPresenter<PersonalPhotoView> {

    /**
     * Tag rows for the owner's gender. The cursor callback rebuilds this list only when the cursor
     * has rows, so an empty result keeps the previous tags. The list is passed to
     * PhotoDetail.bindPhotoTags and to the view.
     */
    List<CachePhotoTag> photoTags = new ArrayList<>();
    /**
     * Photo being shown. loadPhotoDetail, addTag, removeTag, onContentChange and the tag loader's
     * onCreateLoader read it without a null check, so it must first be set by initUIData,
     * setCurrentPhoto or fillPersonalPhoto.
     */
    CachePersonalPhoto personalPhoto;
    /**
     * Server detail for the current photo. It stays null until loaded, or becomes null when the
     * detail request returns no entity, and handleClick checks for null before reading coordinates
     * or picSum.
     */
    PhotoDetail photoDetail;
    /**
     * Photos handed to the view. In list mode this is the same list object as
     * PhotoWallPresenter.personalPhotos; otherwise it is a one-item list.
     */
    private ArrayList<CachePersonalPhoto> photos;
    /**
     * The filter fields below are copied from the launching intent in list mode and sent unchanged
     * with every loadMorePhotos request. Type and gender default to 2 when the intent lacks them.
     */
    private int filterType = 2;
    private int filterGender = 2;
    private int filterDistance;
    private String filterTagId;
    private String filterSchool;
    private String filterLat;
    private String filterLon;
    /**
     * Paging cursor for loadMorePhotos. It starts as the intent's index extra and is replaced by
     * the index returned with each non-empty page.
     */
    private String photoIndex;
    /**
     * Read from the fromPm extra with a default of true. It selects fetch-by-id mode in initUIData
     * and the tag binding in the cursor callback, and isPhotoSwitched returns it.
     */
    boolean fromPm = true;

    /**
     * Source view bounds for the enter animation, read from the intent only in list mode; they
     * stay 0 in fromPm mode.
     */
    private int originViewX = 0;
    private int originViewY = 0;
    private int originViewWidth = 0;
    private int originViewHeight = 0;
    /**
     * Also read only in list mode. It is forwarded to the gallery browser and, with 60dp added,
     * used as the enter animation's vertical offset.
     */
    private int statusHeight;

    /**
     * When true, the screen holds only the passed photo and loadMorePhotos does nothing.
     */
    boolean showOne = false;
    /**
     * Tag total shown by the view; it stays 10 until a PhotoDetail supplies tagSum.
     */
    int tagSum = 10;

    /**
     * Loads local tag rows for the current owner's gender and shows them. It is restarted under
     * R.id.local_data from loadPhotoDetail, onPhotoInfoLoaded and initUIData.
     */
    private LoaderManager.LoaderCallbacks<Cursor> tagCursorCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        // Copies every cursor row into a fresh CachePhotoTag via fromCursor. In fromPm mode it
        // then also binds the tags to the already loaded detail, so the view gets server-side
        // state and tagSum. With a null or empty cursor, the old list is kept.
        public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
            if (cursor != null && cursor.moveToFirst()) {
                photoTags.clear();
                do {
                    CachePhotoTag cachePhotoTag = new CachePhotoTag();
                    cachePhotoTag.fromCursor(cursor);
                    photoTags.add(cachePhotoTag);
                } while (cursor.moveToNext());
                getView().showPhotoTags(photoTags, countSelectedTags(photoTags), tagSum);
            }
            if (fromPm && photoDetail != null) {
                photoDetail.bindPhotoTags(photoTags);
                // tagSum must be a decimal integer string, because Integer.parseInt throws
                // NumberFormatException otherwise; for example, "12" makes the view show 12 as the
                // total.
                tagSum = Integer.parseInt(photoDetail.tagSum);
                getView().showPhotoTags(photoTags, countSelectedTags(photoTags), tagSum);
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Queries ProviderUris.personalPhotoUri with _gender equal to the photo's pGender, so
            // personalPhoto must be set before this loader is created or restarted.
            CursorLoader cursorLoader = new CursorLoader(getContext());
            cursorLoader.setUri(ProviderUris.personalPhotoUri);
            cursorLoader.setSelection("_gender=?");
            cursorLoader.setSelectionArgs(new String[]{String.valueOf(personalPhoto.pGender)});
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Delegates so that every finished query gets the same handling.
            onCursorLoaded(loader, data);
        }
    };

    /**
     * Builds a new CachePersonalPhoto from a server PhotoInfo. id, pGender and the four size
     * fields are numeric strings parsed with Long.parseLong or Integer.parseInt, which throw
     * NumberFormatException on null or non-numeric text; the other fields are copied as they are.
     */
    private void fillPersonalPhoto(PhotoInfo serverPhoto) {
        personalPhoto = new CachePersonalPhoto();
        personalPhoto.id = Long.parseLong(serverPhoto.id);
        personalPhoto.type = serverPhoto.type;
        personalPhoto.count = serverPhoto.count;
        personalPhoto.pGender = Integer.parseInt(serverPhoto.pGender);
        personalPhoto.distance = serverPhoto.distance;
        personalPhoto.src = serverPhoto.src;
        personalPhoto.srcWidth = Integer.parseInt(serverPhoto.srcWidth);
        personalPhoto.srcHeight = Integer.parseInt(serverPhoto.srcHeight);
        personalPhoto.thumb = serverPhoto.thumb;
        personalPhoto.thumbWidth = Integer.parseInt(serverPhoto.thumbWidth);
        personalPhoto.thumbHeight = Integer.parseInt(serverPhoto.thumbHeight);
        personalPhoto.uId = serverPhoto.uId;
        personalPhoto.uName = serverPhoto.uName;
        personalPhoto.uBirthday = serverPhoto.uBirthday;
        personalPhoto.uGender = serverPhoto.uGender;
        personalPhoto.uConstellation = serverPhoto.uConstellation;
        personalPhoto.uSchoolName = serverPhoto.uSchoolName;
        personalPhoto.uAvatar = serverPhoto.uAvatar;
    }

    /**
     * 选过的标签
     */
    public int countSelectedTags(List<CachePhotoTag> photoTags) {
        // Counts tags whose selection flag is set. For flags true, false, true it returns 2, and
        // an empty list gives 0.
        int selectedNum = 0;
        for (CachePhotoTag tag : photoTags) {
            if (tag.selection) {
                selectedNum++;
            }
        }
        return selectedNum;
    }

    @Override
    public void loadPhotoDetail() {
        // Starts both the local tag query and the server detail query. The two can finish in
        // either order, and onPhotoDetailLoaded binds whatever photoTags holds at that moment.
        restartLoader(R.id.local_data, null, tagCursorCallbacks);

        Bundle args = new Bundle();
        // The detail loader reads this id back as a long, whereas PhotoInfoLoader expects a
        // string.
        args.putLong("id", personalPhoto.id);
        restartLoader(R.id.load_data, args, new PhotoDetailLoader(getContext(), this));
    }

    @Override
    public void handleClick(int viewId) {
        // Every branch needs the photo owner's data, so clicks before a photo is set are ignored.
        if (personalPhoto == null)
            return;

        if (viewId == R.id.id_avatar) {
            StatisticsAgentUtil.onEvent(getContext(), "E_18_2_3");
            Intent intent = new Intent(getContext(), ActSimpleProfile.class);
            intent.putExtra("userId", personalPhoto.uId);
            CampusActivityManager.startActivity(getContext(), intent);
        } else if (viewId == R.id.id_hi) {
            // When AccostProcessor reports "0" as blocked, an AccostDialog opens with this
            // presenter as listener, and onResult code 0 later opens the chat. Otherwise the chat
            // opens at once.
            if (ProcessorFactory.getInstance(AccostProcessor.class).isBlocked("0")) {
                new AccostDialog(getContext(), this, null).show();
            } else {
                Intent intent = new Intent(getContext(), ActPersonalChat.class);
                intent.putExtra("chat_friend", new ChatFriend(personalPhoto.uId, personalPhoto.uName, personalPhoto.uAvatar));
                CampusActivityManager.startActivity(getContext(), intent);
            }
        } else if (viewId == R.id.id_photo_detail_distance) {
            // Coordinates come from photoDetail, with x passed as longitude and y as latitude. A
            // missing detail or an empty coordinate only shows a toast.
            if (photoDetail == null || TextUtils.isEmpty(photoDetail.x) || TextUtils.isEmpty(photoDetail.y)) {
                ToastUtil.show(getContext(), R.string.buzzing_without_distance, Toast.LENGTH_SHORT, 1);
            } else {
                Intent intent = new Intent(getContext(), ActHeartbeat.class);
                intent.putExtra("cache_user", new CacheUser(personalPhoto.uId, personalPhoto.uName, null));
                intent.putExtra("latitude", ConvertUtil.stringToDouble(photoDetail.y));
                intent.putExtra("longitude", ConvertUtil.stringToDouble(photoDetail.x));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CampusActivityManager.startActivity(getContext(), intent);
            }
        } else if (viewId == -1) {
            StatisticsAgentUtil.onEvent(getContext(), "E_18_2_1");
            boolean photoReady = getView().isPhotoLoaded();
            Intent intent = new Intent(getContext(), ActPersonalPhotosGalleryBrowser.class);
            if (photoReady) {
                intent.putExtra("srcWidth", personalPhoto.getSrcWidth());
                intent.putExtra("srcHeight", personalPhoto.getSrcHeight());
                intent.putExtra("photo_src", personalPhoto.src);
                // User and photo ids travel as strings, and photo_sum_num falls back to 0 when no
                // detail has loaded.
                intent.putExtra("userId", personalPhoto.uId + "");
                intent.putExtra("photo_id", personalPhoto.id + "");
                intent.putExtra("photo_sum_num", photoDetail == null ? 0 : photoDetail.picSum);
                // for animation
                Rect rect = CampusHelper.fitRect(personalPhoto.getSrcWidth(), personalPhoto.getSrcHeight(),
                        getView().getPhotoViewWidth(), getView().getPhotoViewHeight());
                // The Rect returned by CampusHelper.fitRect, for the source size inside the photo
                // view's current size, gives the browser its animation start bounds. statusHeight
                // is 0 in fromPm mode.
                intent.putExtra("originViewX", rect.left);
                intent.putExtra("originViewY", rect.top);
                intent.putExtra("originViewWidth", rect.width());
                intent.putExtra("originViewHeight", rect.height());
                intent.putExtra("statusHeight", statusHeight);
                CampusActivityManager.startActivity(getContext(), intent);
            } else {
                ToastUtil.show(getContext(), R.string.get_no_photo_for_wait, Toast.LENGTH_SHORT, 1);
            }
        }
    }

    /**
     * Handles the dialog result code. -1 shows a network error toast and finishes the activity, -2
     * shows an unknown error toast and finishes, 0 opens the chat with the photo owner, and any
     * other code only finishes.
     */
    @Override
    public void onResult(int flag, int reasoncode, Object Otherobj) {
        switch (reasoncode) {
            case -1:
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                getContext().finish();
                break;
            case -2:
                ToastUtil.show(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT, 1);
                getContext().finish();
                break;
            case 0: {
                Intent intent = new Intent(getContext(), ActPersonalChat.class);
                intent.putExtra("chat_friend", new ChatFriend(personalPhoto.uId, personalPhoto.uName, personalPhoto.uAvatar));
                CampusActivityManager.startActivity(getContext(), intent);
            }
            break;
            default:
                getContext().finish();
                break;
        }
    }

    /**
     * Sets the selection flag on every tag with the given id. When isCount is true it also moves
     * that tag's count by one, so a count of 5 becomes 6 on select and 4 on unselect. size is
     * shown as the tag total.
     */
    @Override
    public void updateTagSelection(long tagId, boolean select, List<CachePhotoTag> tags, int size, boolean isCount) {
        for (CachePhotoTag tag : tags) {
            if (tag.id == tagId) {
                tag.selection = select;
                //点赞数，修改本地显示
                if (isCount) {
                    if (select) {
                        tag.count++;
                    } else {
                        tag.count--;
                    }
                }
            }
        }
        getView().showPhotoTags(tags, countSelectedTags(tags), size);
    }

    @Override
    public void setCurrentPhoto(CachePersonalPhoto personalPhoto) {
        this.personalPhoto = personalPhoto;
    }

    @Override
    public void setPhotoDetail(PhotoDetail photoDetail) {
        this.photoDetail = photoDetail;
    }

    /**
     * Shows a progress dialog, which onSelectTagFinished dismisses. It then runs a SelectTagLoader
     * keyed by the tag's myHashCode, with the photo id and tag id as longs.
     */
    @Override
    public void addTag(CachePhotoTag photoTag) {
        showInteractingProgressDialog("", true);
        Bundle args = new Bundle();
        args.putLong("id", personalPhoto.id);
        args.putLong("tag", photoTag.id);
        restartLoader(photoTag.myHashCode(), args, new SelectTagLoader(getContext(), this, photoTag));
    }

    /**
     * Same argument keys and loader id scheme as addTag, but the UnselectTagLoader reports to
     * onUnselectTagFinished.
     */
    @Override
    public void removeTag(CachePhotoTag photoTag) {
        showInteractingProgressDialog("", true);
        Bundle args = new Bundle();
        args.putLong("id", personalPhoto.id);
        args.putLong("tag", photoTag.id);
        restartLoader(photoTag.myHashCode(), args, new UnselectTagLoader(getContext(), this, photoTag));
    }


    /**
     * Sends the tag selection request in the loader's background task and keeps the tag, so the
     * result can be matched back to it.
     */
    static class SelectTagLoader extends HTTPDataLoader {
        private CachePhotoTag tag;

        public SelectTagLoader(Context context, PersonalPhotoPresenter presenter, CachePhotoTag tag) {
            super(context, presenter);
            this.tag = tag;
        }

        /**
         * The service result is not used, so the task yields null and the outcome is judged from
         * the wrapper's HTTP and status codes.
         */
        public Void selectTagRequest() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            ProcessorFactory.getInstance(PhotoTagService.class).selectTag(args.getLong("id"), args.getLong("tag"));
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return selectTagRequest();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            // The presenter callback runs only while getPresenter returns a presenter.
            if (getPresenter() != null) {
                ((PersonalPhotoPresenter) getPresenter()).onSelectTagFinished(loader, data, tag);
            }
        }
    }

    /**
     * Closes the progress dialog and releases the loader. It shows a toast for a server status
     * other than "0" or for HTTP code -1, then reports the outcome to the view. Success needs both
     * HTTP 200 and status "0".
     */
    void onSelectTagFinished(Loader<EntityWrapper<Void>> loader,
                             EntityWrapper<Void> data, CachePhotoTag tag) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        if (data.getHttpCode() != -1 &&
                !"0".equals(data.getStatusCode())) {
            // Statuses 2000, 2001 and 2002 each have their own message, 2004 reuses the
            // tag_error_2003 text, and any other code gets the generic selection error.
            if ("2000".equals(data.getStatusCode())) {
                ToastUtil.show(getContext(), R.string.tag_error_2000, Toast.LENGTH_SHORT, 1);
            } else if ("2001".equals(data.getStatusCode())) {
                ToastUtil.show(getContext(), R.string.tag_error_2001, Toast.LENGTH_SHORT, 1);
            } else if ("2002".equals(data.getStatusCode())) {
                ToastUtil.show(getContext(), R.string.tag_error_2002, Toast.LENGTH_SHORT, 1);
            } else if ("2004".equals(data.getStatusCode())) {
                ToastUtil.show(getContext(), R.string.tag_error_2003, Toast.LENGTH_SHORT, 1);
            } else {
                ToastUtil.show(getContext(), R.string.select_photo_tag_error, Toast.LENGTH_SHORT, 1);
            }
        } else if (data.getHttpCode() == -1) {
            ToastUtil.show(getContext(), R.string.network_error_failed, Toast.LENGTH_SHORT);
        }

        // A reply with status "0" but an HTTP code other than 200 or -1 gets no toast yet still
        // counts as a failure. For example, HTTP 200 with status "2001" shows tag_error_2001 and
        // calls onTagChanged(2, tag, false).
        if (data.getHttpCode() != 200
                || !"0".equals(data.getStatusCode())) {
            getView().onTagChanged(2, tag, false);
        } else {
            getView().onTagChanged(1, tag, true);

        }
        // refreshTag runs after both success and failure.
        getView().refreshTag(tag, true);
    }

    /**
     * Same shape as SelectTagLoader, but it calls unselectTag and reports to
     * onUnselectTagFinished.
     */
    static class UnselectTagLoader extends HTTPDataLoader {
        private CachePhotoTag tag;

        public UnselectTagLoader(Context context, PersonalPhotoPresenter presenter, CachePhotoTag tag) {
            super(context, presenter);
            this.tag = tag;
        }

        public Void unselectTagRequest() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            ProcessorFactory.getInstance(PhotoTagService.class).unselectTag(args.getLong("id"), args.getLong("tag"));
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return unselectTagRequest();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            if (getPresenter() != null)
                ((PersonalPhotoPresenter) getPresenter()).onUnselectTagFinished(loader, data, tag);
        }
    }

    /**
     * Adds or removes a visitor record for the photo owner, depending on whether BuzzingService
     * already holds one. Users who are not logged in are sent to the login screen instead.
     */
    @Override
    public void toggleBuzzing() {
        // A photo that is not yet known or has no owner id cannot be buzzed.
        if (personalPhoto == null || StringUtil.isEmpty(personalPhoto.uId)) {
            return;
        }
        if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
            return;
        }
        CacheVisitor mBuzzEntity = ProcessorFactory.getInstance(BuzzingService.class).getVisitor(personalPhoto.uId);
        Bundle args = new Bundle();
        args.putString("userId", personalPhoto.uId);
        if (mBuzzEntity == null) {
            // Both branches use R.id.id_friends_buzzing as the loader id, so add and delete
            // requests share it.
            restartLoader(R.id.id_friends_buzzing, args, new BuzzingLoader(getContext(), this));
        } else {
            restartLoader(R.id.id_friends_buzzing, args, new DeleteBuzzingLoader(getContext(), this));
        }
    }

    /**
     * Sends the add-visitor request for the userId string in its arguments and shows its own
     * result toast.
     */
    static class BuzzingLoader extends HTTPDataLoader {
        public BuzzingLoader(Context context, PersonalPhotoPresenter presenter) {
            super(context, presenter);
        }

        public Void sendBuzzRequest() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            String userId = args.getString("userId");
            ProcessorFactory.getInstance(BuzzingService.class).addVisitor(userId);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return sendBuzzRequest();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            // HTTP code -1 produces no toast here. Any other code shows a success toast for status
            // "0" and a failure toast otherwise, and the loader is destroyed in every case.
            if (data.getHttpCode() != -1) {
                if ("0".equals(data.getStatusCode()))
                    ToastUtil.show(getContext(), R.string.buzzing_success, Toast.LENGTH_SHORT, 1);
                else
                    ToastUtil.show(getContext(), R.string.buzzing_failure, Toast.LENGTH_SHORT, 1);
            }
            ((PersonalPhotoPresenter) getPresenter()).destroyLoader(loader.getId());
        }
    }

    /**
     * Works like onSelectTagFinished, but maps 2003 instead of 2002 and 2004, and swaps the
     * onTagChanged codes: success calls onTagChanged(2, tag, true) and failure calls
     * onTagChanged(1, tag, false).
     */
    void onUnselectTagFinished(Loader<EntityWrapper<Void>> loader,
                               EntityWrapper<Void> data, CachePhotoTag tag) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        if (data.getHttpCode() != -1 &&
                !"0".equals(data.getStatusCode())) {
            if ("2000".equals(data.getStatusCode())) {
                ToastUtil.show(getContext(), R.string.tag_error_2000, Toast.LENGTH_SHORT, 1);
            } else if ("2001".equals(data.getStatusCode())) {
                ToastUtil.show(getContext(), R.string.tag_error_2001, Toast.LENGTH_SHORT, 1);
            } else if ("2003".equals(data.getStatusCode())) {
                ToastUtil.show(getContext(), R.string.tag_error_2003, Toast.LENGTH_SHORT, 1);
            } else {
                ToastUtil.show(getContext(), R.string.unselect_photo_tag_error, Toast.LENGTH_SHORT, 1);
            }
        } else if (data.getHttpCode() == -1) {
            ToastUtil.show(getContext(), R.string.network_error_failed, Toast.LENGTH_SHORT);
        }

        if (data.getHttpCode() != 200 || !"0".equals(data.getStatusCode())) {
            getView().onTagChanged(1, tag, false);
        } else {
            getView().onTagChanged(2, tag, true);
        }
        getView().refreshTag(tag, true);
    }


    /**
     * Fetches the PhotoDetail for the long id in its arguments and passes the wrapper to
     * onPhotoDetailLoaded.
     */
    static class PhotoDetailLoader extends HTTPDataLoader {
        public PhotoDetailLoader(Context context, PersonalPhotoPresenter presenter) {
            super(context, presenter);
        }

        public PhotoDetail queryPhotoDetail() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            long id = args.getLong("id");
            return ProcessorFactory.getInstance(PhotoService.class).fetchPhotoDetail(id);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return queryPhotoDetail();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            if (getPresenter() != null)
                ((PersonalPhotoPresenter) getPresenter()).onPhotoDetailLoaded(loader, data);
        }
    }

    /**
     * Decides only on whether an entity came back, not on HTTP or status codes. With an entity it
     * replaces photoDetail, binds the current tags, reads tagSum and shows counts; without one,
     * photoDetail becomes null. Tags are shown either way with the current tagSum.
     */
    void onPhotoDetailLoaded(Loader<EntityWrapper<PhotoDetail>> loader, EntityWrapper<PhotoDetail> data) {
        destroyLoader(loader.getId());
        PhotoDetail serverPhotoDetail = data.getEntity();
        if (serverPhotoDetail != null) {
            photoDetail = serverPhotoDetail;
            serverPhotoDetail.bindPhotoTags(photoTags);
            tagSum = Integer.parseInt(serverPhotoDetail.tagSum);
            getView().showPhotoCounts(serverPhotoDetail.picSum, serverPhotoDetail.visitCount);
        } else {
            photoDetail = null;
        }
        getView().showPhotoTags(photoTags, countSelectedTags(photoTags), tagSum);
    }

    /**
     * Fetches one PhotoInfo. The id argument is a string parsed with Long.parseLong, so it must be
     * numeric.
     */
    static class PhotoInfoLoader extends HTTPDataLoader {
        public PhotoInfoLoader(Context context, PersonalPhotoPresenter presenter) {
            super(context, presenter);
        }

        public PhotoInfo queryPhotoInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            String photoId = args.getString("id");
            return ProcessorFactory.getInstance(PhotoService.class).fetchPhotoInfo(Long.parseLong(photoId));
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return queryPhotoInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            if (getPresenter() != null)
                ((PersonalPhotoPresenter) getPresenter()).onPhotoInfoLoaded(loader, data);
        }
    }

    /**
     * Success needs HTTP 200, status "0" and a non-null entity; anything else shows
     * get_photo_fail.
     */
    void onPhotoInfoLoaded(Loader<EntityWrapper<PhotoInfo>> loader, EntityWrapper<PhotoInfo> data) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        if (data.getHttpCode() == 200 && "0".equals(data.getStatusCode())) {
            PhotoInfo serverPhoto = data.getEntity();
            if (serverPhoto != null) {
                // photoDetail and personalPhoto are set before the tag loader restarts, because
                // its onCreateLoader reads pGender and, in fromPm mode, its result is bound into
                // photoDetail.
                photoDetail = serverPhoto.detail;
                fillPersonalPhoto(serverPhoto);
                restartLoader(R.id.local_data, null, tagCursorCallbacks);
                photos = new ArrayList<>();
                photos.add(personalPhoto);
                getView().setPhotos(photos, false);
                getView().showPersonalPhoto(personalPhoto);
                // Reads picSum and visitCount from serverPhoto.detail, so a successful reply must
                // carry that detail.
                getView().showPhotoCounts(photoDetail.picSum, photoDetail.visitCount);
                getView().setInfoVisible(true);
                getView().refreshViews();
            } else {
                getView().showLoadError(R.string.get_photo_fail);
            }
        } else {
            getView().showLoadError(R.string.get_photo_fail);
        }
    }

    @Override
    public boolean isPhotoSwitched() {
        return fromPm;
    }

    /**
     * Registers for photoChangeUri, then picks the mode from the intent extras. It expects the
     * launching intent to carry extras, since getExtras is used without a null check.
     */
    @Override
    public void initUIData() {
        registerContentObserver(ProviderUris.photoChangeUri);

        Intent intent = getContext().getIntent();
        Bundle bundle = intent.getExtras();
        fromPm = bundle.getBoolean("fromPm", true);
        if (fromPm) {
            final String photoInfoId = bundle.getString("photo_info_id");
            Bundle args = new Bundle();
            args.putString("id", photoInfoId);
            // The progress dialog shown below is dismissed in onPhotoInfoLoaded.
            restartLoader(R.id.load_data, args, new PhotoInfoLoader(getContext(), this));
            getView().setHeaderVisibility(0);
            getView().setFooterVisibility(0);
            showInteractingProgressDialog("", true);
        } else {
            // In list mode the activity finishes at once when no photo was passed.
            personalPhoto = bundle.getParcelable("personalPhoto");
            if (personalPhoto == null) {
                getContext().finish();
                return;
            }
            boolean isDoAnimation = bundle.getBoolean("do_animation", true);
            showOne = bundle.getBoolean("show_one", false);
            originViewX = bundle.getInt("originViewX", 0);
            originViewY = bundle.getInt("originViewY", 0);
            originViewWidth = bundle.getInt("originViewWidth", 0);
            originViewHeight = bundle.getInt("originViewHeight", 0);
            statusHeight = bundle.getInt("statusHeight", 0);
            // The enter animation runs from the source bounds to the photo's display thumb rect,
            // offset by statusHeight plus 60dp; do_animation defaults to true.
            if (isDoAnimation) {
                getView().startEnterAnimation(originViewX, originViewY, originViewWidth, originViewHeight,
                        personalPhoto.getDisplayThumbRect().left,
                        personalPhoto.getDisplayThumbRect().top,
                        personalPhoto.getDisplayThumbRect().width(),
                        personalPhoto.getDisplayThumbRect().height(),
                        personalPhoto.getThumbWidth(),
                        personalPhoto.getThumbHeight(),
                        personalPhoto.thumb, statusHeight + StringUtil.dpToPx(getContext(), 60));
            } else {
                getView().showWithoutAnimation();
            }
            // Without show_one, the shared wall list is used as it is, and onDestroy clears that
            // static reference.
            if (!showOne) {
                photos = PhotoWallPresenter.personalPhotos;
            } else {
                photos = new ArrayList<>();
                photos.add(personalPhoto);
            }

            // Filter extras keep the field defaults when absent and are used only later, by
            // loadMorePhotos.
            filterType = intent.getIntExtra("mType", filterType);
            filterGender = intent.getIntExtra("mGender", filterGender);
            filterDistance = intent.getIntExtra("mDistance", filterDistance);
            filterTagId = intent.getStringExtra("mTagId");
            filterSchool = intent.getStringExtra("mSchool");
            filterLat = intent.getStringExtra("mLat");
            filterLon = intent.getStringExtra("mLon");
            photoIndex = intent.getStringExtra("index");
            getView().setPhotos(photos, false);
            getView().showPersonalPhoto(personalPhoto);
            // setPhotos above may have received null. In that case the view gets an empty list
            // instead, and no tag or detail loading starts.
            if (photos == null) {
                getView().setPhotos(new ArrayList<CachePersonalPhoto>(), false);
                return;
            }
            // Finds the passed photo by id. At index 0 both tags and detail load, and at any other
            // index only tags load. If the id is absent, neither loads and no position is set.
            for (int i = 0; i < photos.size(); i++) {
                if (personalPhoto.id == photos.get(i).id) {
                    if (i == 0)
                        loadPhotoDetail();
                    else
                        restartLoader(R.id.local_data, null, tagCursorCallbacks);
                    getView().setCurrentPosition(i);
                    break;
                }
            }
        }

    }

    @Override
    protected void onContentChange(Uri uri) {
        // Any change notified on photoChangeUri is passed to the view with the owner's uId, so
        // personalPhoto must be set by then.
        if (ProviderUris.photoChangeUri.equals(uri)) {
            getView().onPhotoChanged(personalPhoto.uId);
        }
    }

    @Override
    public void onCancel(int source) {
    }

    @Override
    public void onDestroy() {
        // Drops the static list shared with the photo wall before the base teardown runs.
        PhotoWallPresenter.personalPhotos = null;
        super.onDestroy();
    }

    /**
     * Only releases the loader, with no toast or view update.
     */
    @Override
    public void onVoidLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        destroyLoader(loader.getId());
    }

    /**
     * Created on the first loadMorePhotos call and reused for every later page request.
     */
    private MorePhotosLoader moreCallbacks;

    @Override
    public void loadMorePhotos() {
        // Single-photo mode has nothing to page.
        if (showOne)
            return;
        if (moreCallbacks == null) {
            moreCallbacks = new MorePhotosLoader(getContext(), this);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("mType", filterType);
        bundle.putInt("mGender", filterGender);
        bundle.putInt("mDistance", filterDistance);
        bundle.putString("mTagId", filterTagId);
        bundle.putString("mSchool", filterSchool);
        bundle.putString("mLat", filterLat);
        bundle.putString("mLon", filterLon);
        bundle.putString("index", photoIndex);
        // Every page request reuses R.id.id_more_photo and restarts that loader id with the
        // current filters and paging index.
        restartLoader(R.id.id_more_photo, bundle, moreCallbacks);
    }

    /**
     * Pages photos with the filter arguments. It hands the result to onMorePhotosLoaded through
     * processFinishedResult rather than onLoadFinished.
     */
    static class MorePhotosLoader extends HTTPDataLoader {
        public MorePhotosLoader(Context context, PersonalPhotoPresenter presenter) {
            super(context, presenter);
        }

        public PhotoInfos queryMorePhotos() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            int mType = args.getInt("mType");
            int mGender = args.getInt("mGender");
            int mDistance = args.getInt("mDistance");
            String mTagId = args.getString("mTagId");
            String mSchool = args.getString("mSchool");
            String mLat = args.getString("mLat");
            String mLon = args.getString("mLon");
            String index = args.getString("index");
            // The service takes school before tagId, and distance after them, which differs from
            // the order of the bundle keys.
            return ProcessorFactory.getInstance(PhotoService.class).fetchPhotoInfos(mType, mGender, mSchool, mTagId, mDistance, mLat, mLon, index);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return queryMorePhotos();
        }

        @Override
        public void processFinishedResult(Loader loader, EntityWrapper data) {
            ((PersonalPhotoPresenter) getPresenter()).onMorePhotosLoaded(loader, data);
        }
    }

    /**
     * Only status "0" with a non-empty list changes anything. In that case the paging index
     * advances, and each PhotoInfo becomes a CachePersonalPhoto via parserElement and is passed to
     * setPhotos with true, where the initial loads pass false. The loader is destroyed either way.
     */
    public void onMorePhotosLoaded(Loader<EntityWrapper<PhotoInfos>> loader, EntityWrapper<PhotoInfos> data) {
        if ("0".equals(data.getStatusCode())) {
            PhotoInfos photoInfos = data.getEntity();
            if (photoInfos != null && photoInfos.getList() != null && !photoInfos.getList().isEmpty()) {
                photoIndex = photoInfos.getIndex();
                ArrayList<CachePersonalPhoto> list = new ArrayList<>();
                PhotoInfo[] photoInfoList = new PhotoInfo[photoInfos.getList().size()];
                photoInfoList = photoInfos.getList().toArray(photoInfoList);
                for (PhotoInfo item : photoInfoList) {
                    CachePersonalPhoto photo = new CachePersonalPhoto();
                    photo.parserElement(item);
                    list.add(photo);
                }
                getView().setPhotos(list, true);
            }
        }
        destroyLoader(loader.getId());
    }

    /** A visitor reminder was removed (DeleteBuzzingLoader). */
    @Override
    public void onDeleteBuzzingFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        // Removal shows no toast, unlike BuzzingLoader's add path, because onVoidLoadFinished only
        // destroys the loader.
        onVoidLoadFinished(loader, data);
    }
}
