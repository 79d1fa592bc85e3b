/*
 * Shows a user's photo wall in a grid backed by a cursor adapter, driven by UserPhotoPresenter
 * through setCursor and setUserId. Picked photos come back through onActivityResult, where their
 * local paths are added to the result intent before the base class handles it.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.GridView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PhotoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.UserPhotoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.PhotoView;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.ui.adapter.AdapterCampusEditPhotoWall;
import com.teltano.loochadroid.utils.ImagePicker;

import java.util.ArrayList;

/**
 * The photo wall of a user ("userId", else one's own), where its owner adds photos from the add
 * cell; a photo tapped opens the wall's gallery.
 */
public class ActCampusPhotoWallEdit extends ActSlidingBase<PhotoPresenter<PhotoView<Cursor>>> implements PhotoView<Cursor> {

    private AdapterCampusEditPhotoWall adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "title" extra replaces the default photo wall title.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitleText(title);
        } else {
            setTitleRes(R.string.str_campus_profile_edit_photo_wall);
        }
        setBodyLayout(R.layout.layout_campus_local_photo_wall);
        adapter = new AdapterCampusEditPhotoWall(this);
        ((GridView) findViewById(R.id.id_grid)).setAdapter(adapter);
        setPresenter(new UserPhotoPresenter());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the picker answers with the picked files; the wall's presenter reads their paths
        ArrayList<CacheFile> files = requestCode == 6 ? ImagePicker.getPicked(data) : null;
        // Only request code 6 is read as a picker result; with no picked files, data passes on
        // unchanged.
        if (files != null) {
            ArrayList<String> paths = new ArrayList<String>();
            for (CacheFile file : files) {
                paths.add(file.localPath);
            }
            // The paths go onto the same intent under "_result_file_list", so the call below
            // passes them on.
            data.putExtra("_result_file_list", paths);
        }
        // The base call must come after the paths are added, since it receives this same intent.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setCursor(Cursor cursor, boolean arg1) {
        // The second argument is not used; only the cursor is passed to the adapter.
        adapter.changeCursor(cursor);
    }

    @Override
    public void setUserId(String userId) {
        // The owner id is stored first, then the grid is redrawn so that its cells reflect it.
        adapter.setOwnerUserId(userId);
        adapter.notifyDataSetChanged();
    }
}
