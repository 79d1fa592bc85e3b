/*
 * A complaint form. The presenter supplies complaint types, which are shown as checkbox rows. The
 * user ticks reasons, can tap the reason screen to reveal a photo-only gallery picker, and can
 * type a description; the send button then submits all of it through the presenter. The submitting
 * flag blocks repeat sends until onSubmitFinished clears it. onFinishRequested closes the screen
 * through a posted back press.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.ComplainView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ComplainPresenter;
import com.teltano.loochadroid.model.server.campus.ComplainType;
import com.teltano.loochadroid.ui.view.PhotoVideoGalleryPickerView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

@FeatureFlags(enabled = true)
public class ActComplain extends ActSlidingBase<ComplainPresenter<ComplainView>> implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,ComplainView {
    private TextView reasonScreenView;
    private EditText descriptionInput;
    private PhotoVideoGalleryPickerView galleryPicker;
    private LinearLayout reasonList;
    /**
     * Set true right after a submit is handed to the presenter and cleared in onSubmitFinished.
     * While it is true, send taps are ignored.
     */
    private boolean submitting;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_complain);
        setTitleRes(R.string.complain);
        addTitleButton(R.id.id_campus_send, getString(R.string.send));
        reasonScreenView = (TextView)findViewById(R.id.id_complain_reason_screen);
        descriptionInput = (EditText)findViewById(R.id.id_complain_reason_description);
        reasonList = (LinearLayout)findViewById(R.id.id_reason_list);
        galleryPicker = (PhotoVideoGalleryPickerView)findViewById(R.id.id_gallery);
        galleryPicker.setPhotoEnabled(true);
        galleryPicker.setVideoEnabled(false);
        galleryPicker.setNoCameraPhoto(true);
        reasonScreenView.setOnClickListener(this);
        setPresenter(createComplainPresenter());
        // The picker's presenter becomes a sub-presenter, so it is attached alongside the
        // complaint presenter.
        getPresenter().addSubPresenter(galleryPicker.getPresenter());
    }

    @Override
    public void showComplainTypes(List<ComplainType> list) {
        if(list!=null){
            List<ComplainType> data = new ArrayList<ComplainType>();
            for(ComplainType complainType : list){
                // Types whose disabled field is the string "true" are dropped. Any other value,
                // null included, is kept.
                if(!"true".equals(complainType.disabled)){
                    data.add(complainType);
                }
            }
            for(int i=0;i<data.size();i++){
                ComplainType complainType = data.get(i);
                View itemView = getLayoutInflater().inflate(R.layout.layout_complain_item,null);
                CheckBox checkBox = (CheckBox)itemView.findViewById(R.id.id_complain_reason);
                checkBox.setText(complainType.name);
                checkBox.setOnCheckedChangeListener(this);
                // A single row uses the setting-item background with no divider. Otherwise the
                // first row gets the head background and the last row gets the foot background
                // with no divider. For 3 rows: row 0 head, row 1 the layout default, row 2 foot.
                if(1==data.size()){
                    checkBox.setBackgroundResource(R.drawable.image_setting_item);
                    itemView.findViewById(R.id.id_divider).setVisibility(View.GONE);
                }else if(0==i){
                    checkBox.setBackgroundResource(R.drawable.bg_my_group_item_head);
                }else if(data.size()-1 == i){
                    checkBox.setBackgroundResource(R.drawable.bg_my_group_item_foot);
                    itemView.findViewById(R.id.id_divider).setVisibility(View.GONE);
                }
                // Padding of 17dp on the left and 6dp on the right, set after the background
                // because a background resource can replace the padding.
                checkBox.setPadding(StringUtil.dpToPx(this, 17),0,StringUtil.dpToPx(this, 6),0);
                // The reason name rides on the checkbox tag and the checkbox on the row's tag, so
                // send can collect names without any lookups. Each call appends rows without
                // clearing earlier ones.
                checkBox.setTag(complainType.name);
                itemView.setTag(checkBox);
                reasonList.addView(itemView);
            }
        }
    }

    @Override
    public void onActionSelected(int action) {
        super.onActionSelected(action);
        switch (action){
            case R.id.id_campus_send:
                if(submitting){
                    return;
                }
                // When offline, a toast is shown and nothing is submitted, so submitting stays
                // false.
                if(!NetworkUtil.isNetworkAvailable(this)){
                    ToastUtil.show(this, getString(R.string.network_error_try_later) , Toast.LENGTH_SHORT);
                    return;
                }
                ArrayList<String> reasons = new ArrayList<String>();
                for(int i=0;i<reasonList.getChildCount();i++){
                    // This assumes every child of reasonList is a row added by showComplainTypes,
                    // tagged with its CheckBox.
                    CheckBox checkBox = (CheckBox)reasonList.getChildAt(i).getTag();
                    if(checkBox.isChecked()){
                        reasons.add((String) checkBox.getTag());
                    }
                }
                // At least one reason is required; otherwise a toast is shown and no request is
                // made.
                if(reasons.size()==0){
                    ToastUtil.show(this, getString(R.string.choose_complain_reason), Toast.LENGTH_SHORT, 1);
                    return;
                }
                // Picked files come first, then the description text if it is not empty. For
                // example, two photos and "noise" give [file, file, "noise"].
                ArrayList<Object> contents = new ArrayList<Object>();
                if(galleryPicker.getFiles()!=null){
                    contents.addAll(galleryPicker.getFiles());
                }
                if(!StringUtil.isEmpty(descriptionInput.getText().toString())){
                    contents.add(descriptionInput.getText().toString());
                }
                ((ComplainPresenter) getPresenter()).submitComplain(reasons, contents);
                submitting = true;
                break;
        }
    }

    protected ComplainPresenter<ComplainView> createComplainPresenter(){
        return new com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ComplainPresenter();
    }

    @Override
    public void onSubmitFinished() {
        submitting = false;
    }

    @Override
    public void onFinishRequested() {
        // Posting runs the back press on a later pass of the UI loop, not inside the presenter's
        // callback.
        reasonScreenView.post(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checked state is shown by swapping the right-hand drawable.
        if(isChecked){
            buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.activity_checkbox_selected, 0);
        }else{
            buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.activity_checkbox_normal, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_complain_reason_screen:
                // A one-way switch: this class never shows the reason screen again, and it never
                // hides the picker again.
                reasonScreenView.setVisibility(View.GONE);
                galleryPicker.setVisibility(View.VISIBLE);
                break;
        }
    }

}
