/*
 * Photo gallery that adds an edit entry to the popup menu for type 2 and sends the current page to
 * an AvatarPickPresenter for editing.
 */
package com.teltano.loochadroid.campuscloud.appui;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.AvatarPickPresenter;
import com.teltano.loochadroid.ui.ActPhotoGallery;

public class ActAvatarEditor extends ActPhotoGallery {
    private boolean editing;

    @Override
    public void addMenuItems(int type) {
        if (type == 2) {
            addPopupMenuEntry(R.id.id_edit, getString(R.string.edit));
        }
    }

    @Override
    public void onItemSelected(int itemId) {
        switch (itemId) {
            case R.id.id_edit:
                // The flag blocks repeated edit requests until onResume clears it on return to
                // this screen.
                if(!editing) {
                    editing = true;
                    getPresenter().editPhoto(pager.getCurrentItem());
                }
                break;
        }
    }

    @Override
    public void initPresenter() {
        this.setPresenter(new AvatarPickPresenter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        editing = false;
    }
}
