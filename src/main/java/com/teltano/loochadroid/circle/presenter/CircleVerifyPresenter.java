/*
 * Shows a request to join a circle and sends the manager's answer to accept or refuse it.
 * initUIData takes the enterprise and notice ids from the Intent and starts two loaders that both
 * fill the shared circle field: an HTTP load of the circle and a cursor over the locally kept
 * copy. Whichever of the two delivers later is the one shown. Clicks do nothing until circle is
 * set. After that, the name row opens the creator's space and the mobile row opens the dialer.
 * Other views submit the answer through VerifySubmitLoader, which shows a toast and, on success,
 * notifies observers and closes the screen.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import java.net.ConnectException;
import android.support.v4.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.loochadroid.circle.presenter.CircleExaminePresenter;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.circle.view.CircleExamineView;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

public class CircleVerifyPresenter extends BasePresenter2<CircleExamineView> implements CircleExaminePresenter<CircleExamineView> {
    /**
     * Set from the Intent in initUIData; it is read when building request bundles and is also read
     * directly by VerifyCursorCallbacks as the query argument.
     */
    String enterpriseId;
    String noticeId;
    /**
     * Written by onCircleInfoLoaded and by VerifyCursorCallbacks; while it is null, onViewClick
     * returns at once.
     */
    CommunityCache circle;
    private void onOperateResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data){
        // Releases the finished submit loader before acting on its result.
        destroyLoader(loader.getId());
        if(data!=null){
            // One specific status code shows the not-manager message and "0" counts as success.
            // Any other code shows a failure toast, and a null wrapper shows nothing.
            if(TextUtils.equals(data.getStatusCode(), String.valueOf(84209))){
                PreferenceUtil.showToast(getContext().getString(R.string.str_not_manager), 0, 1);
            }else if(TextUtils.equals(data.getStatusCode(), "0")){
                PreferenceUtil.showToast(getContext().getString(R.string.str_operate_success));
                // Observers of the chat content URI are notified before this screen finishes, so
                // anything reading that URI can refresh.
                AppContext.getInstance().getContentResolver().notifyChange(CircleChatContract.contentUri,null);
                getContext().finish();
            }else{
                PreferenceUtil.showToast(getContext().getString(R.string.str_operate_fail));
            }
        }
    }

    private void onCircleInfoLoaded(Loader<EntityWrapper<CommunityCache>> loader, EntityWrapper<CommunityCache> data){
        destroyLoader(loader.getId());
        // A response without an entity leaves circle as it was, which may be the copy already
        // filled in from the cursor.
        if(data.getEntity()!=null){
            circle = data.getEntity();
            getView().showCircle(circle);
        }
    }

    @Override
    public void onViewClick(View view){
        if(circle == null){
            return;
        }
        if(view.getId() == R.id.id_circle_name_l){
            // The creator counts as the signed-in user only when login has passed and the ids
            // match. In that case the user's own space opens; otherwise the creator's space opens
            // with a CacheUser built from the circle's creator fields.
            if (LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals(circle.userId)) {
                Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getMySpaceActivity());
                getContext().startActivity(intent);
            } else {
                CacheUser creator = new CacheUser(circle.userId, circle.creatorName, circle.creatorAvatar);
                Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getUserSpaceActivity());
                intent.putExtra("cache_user", creator);
                getContext().startActivity(intent);
            }
        }else if(view.getId() == R.id.id_circle_mobile_l){
            // An empty or null phone number makes this row do nothing.
            if(!TextUtils.isEmpty(circle.phoneNum)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +circle.phoneNum));
                getContext().startActivity(intent);
            }
        }else{
            String selectType = null;
            // Confirm sends select_type "2" and refuse sends "3". The school group id comes from
            // the loaded circle and the other two ids come from the Intent.
            if(view.getId() == R.id.id_confirm_ok){
                selectType = String.valueOf(2);
            }else if(view.getId() == R.id.id_confirm_refuse){
                selectType = String.valueOf(3);
            }
            Bundle bundle = new Bundle();
            bundle.putString("select_type",selectType);
            bundle.putString("school_server_id",circle.schoolGroupId);
            bundle.putString("enterprise_id",enterpriseId);
            bundle.putString("notice_id",noticeId);
            restartLoader(R.id.id_circle_verify, bundle, new VerifySubmitLoader(getContext(), this));
        }
    }

    /**
     * Created with this presenter when the presenter is constructed, so the cursor callbacks can
     * read enterpriseId when the loader is created.
     */
    private LoaderManager.LoaderCallbacks<Cursor> cursorCallbacks = new VerifyCursorCallbacks(this);
    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if(intent!=null){
            enterpriseId = intent.getStringExtra("enterprise_id");
            noticeId = intent.getStringExtra("notice_id");
            Bundle bundle = new Bundle();
            bundle.putString("enterprise_id",enterpriseId);
            // Both loaders run side by side, so the stored circle can appear before the network
            // reply arrives.
            restartLoader(R.id.id_circle_apply, bundle, new VerifyApplyLoader(getContext(), this));
            // enterpriseId must already be assigned at this point, because VerifyCursorCallbacks
            // reads the field and not the null bundle.
            restartLoader(R.id.id_mission_need, null, cursorCallbacks);
        }
    }

    /**
     * Sends the manager's answer to the request (select_type).
     */
    static class VerifySubmitLoader extends HTTPDataLoader<Void, CircleVerifyPresenter> {
        public VerifySubmitLoader(Context context, CircleVerifyPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            CommunityProcessor processor = ProcessorFactory.getProcessor(CommunityProcessor.class);
            processor.verifyCommunity(args.getString("enterprise_id"), args.getString("school_server_id"), args.getString("notice_id"),
                    args.getString("select_type"));
            // The processor's result is not returned; onOperateResult reads only the status code
            // of the wrapper it receives.
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
            super.onLoadFinished(loader, data);
            CircleVerifyPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onOperateResult(loader, data);
            }
        }
    }

    /**
     * Reads the circle the request is about.
     */
    static class VerifyApplyLoader extends HTTPDataLoader<CommunityCache, CircleVerifyPresenter> {
        public VerifyApplyLoader(Context context, CircleVerifyPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            CommunityProcessor processor = ProcessorFactory.getProcessor(CommunityProcessor.class);
            // Looks up the circle by the enterprise id alone, passing null as the second argument.
            return processor.getCommunity(args.getString("enterprise_id"), null);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<CommunityCache>> loader, EntityWrapper<CommunityCache> data) {
            super.onLoadFinished(loader, data);
            CircleVerifyPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onCircleInfoLoaded(loader, data);
            }
        }
    }

    /**
     * Shows the circle the request is about as it is kept, until it is read again.
     */
    static class VerifyCursorCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private final CircleVerifyPresenter presenter;

        public VerifyCursorCallbacks(CircleVerifyPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Queries the stored community row whose _id equals the presenter's enterpriseId; the
            // args Bundle is not used.
            return new CursorLoader(presenter.getContext(), CircleChatContract.COMMUNITY_URI, null, "_id=?",
                    new String[]{presenter.enterpriseId}, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Only the first row is read, and nothing happens on an empty cursor or once the view
            // is gone. A later cursor delivery overwrites circle again.
            if (data != null && data.moveToFirst() && presenter.getView() != null) {
                CommunityCache circle = new CommunityCache();
                circle.fromCursor(data);
                presenter.circle = circle;
                presenter.getView().showCircle(circle);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
}
