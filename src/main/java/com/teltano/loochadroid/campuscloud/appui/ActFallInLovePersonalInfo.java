/*
 * Shows the user's own profile for the first-sight feature and lets them arrange their photo wall.
 * The presenter pushes a FirstSightLover into showLoverInfo, which fills the text fields, falling
 * back to the cached own student record for any empty field. It also loads the photos, sorted by
 * pos, into the DragSpace. Taps on photo slots open a dialog to reselect, resend or delete, and
 * other taps go to the presenter. On back, the photos collected from the DragSpace are compared
 * with the list last loaded, and a change in count or order triggers savePhotos.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FallInLovePersonalInfoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.LoverPhotoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FallInLovePersonalInfoView;
import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.loochadroid.model.server.LoverPhoto;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.widget.CacheFileWidget;
import com.teltano.loochadroid.ui.widget.DragImageView;
import com.teltano.loochadroid.ui.widget.DragItem;
import com.teltano.loochadroid.ui.widget.DragLayer;
import com.teltano.loochadroid.ui.widget.DragSpace;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 一见钟情的个人信息界面。
 *
 * @see FallInLovePersonalInfoPresenter
 * @see FallInLovePersonalInfoView
 */
@FeatureFlags(enabled = true)
public class ActFallInLovePersonalInfo extends ActSlidingBase<FallInLovePersonalInfoPresenter<FallInLovePersonalInfoView>> implements View.OnClickListener, FallInLovePersonalInfoView {

    private TextView stateView;
    private TextView nameView;
    private TextView genderView;
    private TextView ageView;
    private TextView schoolView;

    private TextView editButton;

    /**
     * Photos as last loaded by showLoverInfo, in pos order; onBackPressed compares the DragSpace
     * contents against this list by id and position to decide whether to save.
     */
    private List<LoverPhoto> photos = new ArrayList<LoverPhoto>();
    /**
     * 按照pos给照片排序。
     */
    private Comparator<LoverPhoto> photoComparator = new Comparator<LoverPhoto>() {
        @Override
        public int compare(LoverPhoto lhs, LoverPhoto rhs) {
            // Uses relational tests rather than subtraction, so extreme pos values cannot
            // overflow; the order is ascending, e.g. pos 0, 2, 1 sorts to 0, 1, 2.
            if (lhs.pos == rhs.pos)
                return 0;

            if (lhs.pos > rhs.pos)
                return 1;

            return -1;
        }
    };

    /**
     * The two are linked to each other in initViews and unlinked in onDestroy; dragSpace holds the
     * photo slots and dragLayer gets the first chance at back presses.
     */
    DragLayer dragLayer;
    DragSpace dragSpace;

    @Override
    public int indexOfPhoto(CacheFileWidget photo, int index) {
        // Delegates the choice of slot to dragSpace.placeImage and returns the index it reports.
        return dragSpace.placeImage(photo, index);
    }

    @Override
    public void showLoverInfo(FirstSightLover info) {
        CacheStudent student = CampusSettings.getSelfStudent();
        // With neither a server record nor a cached student there is nothing to show, so every
        // view keeps its current text.
        if (info == null && student == null)
            return;

        if (null != info && !TextUtils.isEmpty(info.name))
            nameView.setText(info.name);
        else if (null != student && !TextUtils.isEmpty(student.name))
            nameView.setText(student.name);

        String gender = null;
        if (null != info && !TextUtils.isEmpty(info.gender))
            gender = info.gender;
        else if (null != student && !TextUtils.isEmpty(String.valueOf(student.gender)))
            gender = String.valueOf(student.gender);
        // Only the value "1" maps to the male label; any other value, including null when neither
        // source has a gender, shows the female label.
        if (TextUtils.equals(gender, "1"))
            genderView.setText(getString(R.string.campus_search_gender_man));
        else
            genderView.setText(getString(R.string.campus_search_gender_woman));

        int age = -1;
        // A birthday string of "0" counts as unset, so info.birthday "0" with a cached student
        // birthday above 0 takes the age from the student; if neither has one, age stays -1 and
        // the age view is left untouched.
        if (null != info && !TextUtils.isEmpty(info.birthday) && !TextUtils.equals(info.birthday, "0"))
            age = TimeUtil.getAge(Long.parseLong(info.birthday));
        else if (null != student && student.getBirthday() > 0)
            age = TimeUtil.getAge(student.getBirthday());

        if (-1 != age)
            ageView.setText(String.format(getString(R.string.age_year), age));

        if (null != info && !TextUtils.isEmpty(info.schoolName))
            schoolView.setText(info.schoolName);
        else if (null != student) {
            if (!TextUtils.isEmpty(student.school_short_name))
                schoolView.setText(student.school_short_name);
            else if (!TextUtils.isEmpty(student.school))
                schoolView.setText(student.school);
        }

        // When info is absent but a cached student exists, the state shows "0".
        if (null != info && !TextUtils.isEmpty(String.valueOf(info.state)))
            stateView.setText(String.valueOf(info.state));
        else if (null != student)
            stateView.setText("0");

        // Without server photos, the DragSpace and the baseline list are left as they were.
        if (null == info || null == info.photos || info.photos.size() <= 0)
            return;

        // Sorts info.photos in place by pos, so the slots and the baseline list share the same
        // order.
        Collections.sort(info.photos, photoComparator);

        List<CacheFileWidget> images = new ArrayList<CacheFileWidget>();
        for (LoverPhoto photo : info.photos) {
            CacheFileWidget image = new CacheFileWidget(photo.id, photo.src);
            images.add(image);
        }
        dragSpace.setImageTags(images);
        // The baseline is replaced right after the slots are filled, so both describe the same
        // photo set.
        photos.clear();
        photos.addAll(info.photos);
    }

    @Override
    public String getPageId() {
        return "P_15_5";
    }

    public void initViews() {
        dragLayer = (DragLayer) findViewById(R.id.id_setting);
        dragSpace = (DragSpace) findViewById(R.id.id_space_image);
        stateView = (TextView) findViewById(R.id.id_total_praised);
        nameView = (TextView) findViewById(R.id.id_name);
        genderView = (TextView) findViewById(R.id.id_gender);
        ageView = (TextView) findViewById(R.id.id_age);
        editButton = (TextView) findViewById(R.id.id_edit);
        schoolView = (TextView) findViewById(R.id.id_school);

        // The two widgets need links in both directions before any drag; onDestroy clears both.
        dragLayer.setDragSource(dragSpace);
        dragSpace.setDragLayer(dragLayer);

        editButton.setOnClickListener(this);
        dragSpace.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // If dragLayer reports that it handled the back press, the screen stays open.
        if (null != dragLayer && dragLayer.handleBackPressed())
            return;

        if (null == dragSpace) {
            return;
        }

        final ArrayList<LoverPhoto> currentPhotos = new ArrayList<LoverPhoto>();
        // collectPhotos fills currentPhotos from the slots and reports whether anything changed.
        boolean hasChanged = dragSpace.collectPhotos(currentPhotos);
        if (hasChanged) {
            // A different count saves at once; with equal counts, ids are compared position by
            // position, e.g. baseline [a,b] against [b,a] saves, while [a,b] against [a,b] closes;
            // the save paths do not call super.onBackPressed here.
            if (currentPhotos.size() != photos.size()) {
                getPresenter().savePhotos(currentPhotos);
            } else {
                for (int i = 0; i < photos.size(); i++) {
                    if (!TextUtils.equals(photos.get(i).id, currentPhotos.get(i).id)) {
                        getPresenter().savePhotos(currentPhotos);
                        return;
                    }
                }

                super.onBackPressed();
            }
        } else {
            // When collectPhotos reports no change, there is nothing to save and the screen closes.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof DragImageView) {
            final DragImageView tv = (DragImageView) v;
            // Slots still showing the loading placeholder drawable ignore taps.
            if (!tv.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_thumb_loading_default).getConstantState())) {
                final DragItem dragItem = tv.getDragItem(false);
                // An empty slot with no drag item opens the image picker to add a photo.
                if (null == dragItem) {
                    ImagePicker.pickImage(this, 1, 1, 1, 5);
                    return;
                }
                final CacheFileWidget image = (CacheFileWidget) dragItem.getData();
                // Images in state 1 get no dialog; states 0 and 2 offer reselection, and any other
                // state offers resending instead.
                if (null == image || image.state == 1) {
                    return;
                }

                final boolean canReselect = image.state == 0 || image.state == 2;
                final String localPath = image.localPath;
                // The view id tells the presenter which slot the reselected or resent image
                // belongs to.
                final int viewId = tv.getId();
                new CustomDialog.Builder(this).setTitle(getString(R.string.menu_dialog_default_title)).setItems(new String[]{getString(canReselect ? R.string.str_photo_resel : R.string.str_photo_resend), getString(R.string.str_photo_delete)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (canReselect) {
                                    StatisticsAgentUtil.onEvent(ActFallInLovePersonalInfo.this, "E_15_5_1");
                                    getPresenter().setTargetImage(viewId);
                                    ImagePicker.pickImage(ActFallInLovePersonalInfo.this, 1, 1, 1, 5);
                                    return;
                                }

                                // Resending uploads the image again from its stored local path.
                                final CacheFile file = CacheFile.createLocalCacheFile(localPath, 3, null);
                                getPresenter().uploadPhoto(file, viewId);
                                return;
                            case 1:
                                if (null != dragSpace) {
                                    final ArrayList<LoverPhoto> photos = new ArrayList<LoverPhoto>();
                                    dragSpace.collectPhotos(photos);
                                    int count = photos.size();
                                    // Deleting the last remaining photo is refused with a toast
                                    // when it is in a reselectable state; with more photos, e.g. a
                                    // count of 2, the tapped view is passed to
                                    // dragSpace.reorderAround.
                                    if (count == 1 && canReselect) {
                                        ToastUtil.show(getPresenter().getContext(), R.string.str_cover_photo_cannot_null, Toast.LENGTH_SHORT, 1);
                                        return;
                                    }
                                    if (count > 0) {
                                        StatisticsAgentUtil.onEvent(ActFallInLovePersonalInfo.this, "E_15_5_3");
                                        dragSpace.reorderAround(tv);
                                        return;
                                    }
                                }
                        }
                    }
                }).create().show();
            }
        } else {
            // Every tap outside the photo slots, such as on the edit button, is routed to the
            // presenter by view id.
            getPresenter().onViewClick(v.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_settings);
        setBodyLayout(R.layout.layout_fall_in_love_personal_info);
        // initViews runs after setBodyLayout so that findViewById resolves the ids in the body
        // layout.
        setPresenter(new LoverPhotoPresenter());
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (null != dragLayer)
            dragLayer.setDragSource(null);
        if (null != dragSpace)
            dragSpace.setDragLayer(null);
        super.onDestroy();
    }
}
