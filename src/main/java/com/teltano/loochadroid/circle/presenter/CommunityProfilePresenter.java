/*
 * Saves an edited description for a community. initUIData takes the Community from the
 * "cacheComment" intent extra. saveDescription writes the new text into it and starts
 * SaveProfileCallbacks with the object in the args, and that callback sends it through
 * CommunityProcessor.updateCommunity. On status "0" the presenter shows a success toast and
 * finishes the activity; any other outcome leaves the screen open.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import java.net.ConnectException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.presenter.ProfileEditPresenter;
import com.teltano.loochadroid.circle.view.CircleProfileEditView;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.Community;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

public class CommunityProfilePresenter extends BasePresenter2<CircleProfileEditView> implements ProfileEditPresenter<CircleProfileEditView> {

    /**
     * Set only from the intent in initUIData; saveDescription relies on it being there.
     */
    Community community;

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            community = (Community) intent.getSerializableExtra("cacheComment");
        }
    }

    @Override
    public void saveDescription(String description) {
        // The description is changed on the held object before sending, so the object keeps the
        // new text even if the save fails.
        community.description = description;

        Bundle bundle = new Bundle();
        bundle.putSerializable("cacheComment", community);
        restartLoader(R.id.id_modify_profile, bundle, new SaveProfileCallbacks(getContext(), this));
    }

    private void onProfileSaved(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result) {
        destroyLoader(loader.getId());
        // Any status other than "0", or a null wrapper, only destroys the loader and keeps the
        // editor open.
        if (result != null && TextUtils.equals(result.getStatusCode(), String.valueOf(0))) {
            PreferenceUtil.showToast(getContext().getString(R.string.str_profile_modify_success), 0, 1);
            getContext().finish();
        }
    }

    /**
     * Saves the community given as "cacheComment".
     */
    static class SaveProfileCallbacks extends HTTPDataLoader<Void, CommunityProfilePresenter> {
        public SaveProfileCallbacks(Context context, CommunityProfilePresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            // Reads the object back from the args bundle, not from the presenter.
            Community community = (Community) getBundleArgs().getSerializable("cacheComment");
            ProcessorFactory.getProcessor(CommunityProcessor.class).updateCommunity(community);
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
            super.onLoadFinished(loader, data);
            CommunityProfilePresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onProfileSaved(loader, data);
            }
        }
    }
}
