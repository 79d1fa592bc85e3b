/*
 * Avatar image view that opens an image picker when tapped and shows the picked file once the host
 * passes the activity result on to it. It also implements the page view contract, with empty
 * lifecycle callbacks. Its presenter is bound to this view in setPresenter. The path of the last
 * picked image is kept for callers to read.
 */
package com.teltano.loochadroid.ui.controls.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.view.PageView;

import java.util.ArrayList;

public class AvatarEditableControl<P extends IPresenter> extends LoadableImageView implements View.OnClickListener , PageView {

    public AvatarEditableControl(Context context) {
        super(context);
    }

    public AvatarEditableControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setDefaultData(Context context) {
        setDefaultImage(R.drawable.ic_face_avatar);
        setBrokenImage(R.drawable.ic_face_avatar);
        // The view listens to its own clicks, so each tap goes to onClickAvatar.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickAvatar(v);
    }

    /**
     * 选择头像
     */
    public void onClickAvatar(View view) {
        // getContext must be an Activity, or the cast throws. The result returns through the host
        // Activity, which must call this view's onActivityResult for the avatar to update.
        ImagePicker.pickImage((Activity) getContext(), 1, 1, 1, 5);
    }

    private String changePath;

    public String getChangePath() {
        return changePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 1 and 5 with RESULT_OK and non-null data are handled. Anything else
        // leaves changePath as it was.
        if (resultCode == Activity.RESULT_OK && (requestCode == 5 || requestCode == 1) && data != null) {
            ArrayList<CacheFile> cacheFiles = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
            if (cacheFiles != null && !cacheFiles.isEmpty()) {
                // Only the first returned file is used. changePath stays null until a pick
                // succeeds.
                changePath = cacheFiles.get(0).localPath;
                load(changePath);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public P getPresenter() {
        return presenter;
    }
    private P presenter;

    public void setPresenter(P presenter) {
        // presenter must be non-null, because it is dereferenced at once. It receives this view's
        // context and the view itself.
        this.presenter = presenter;
        this.presenter.setContext(getContext());
        this.presenter.setView(this);
    }
}
