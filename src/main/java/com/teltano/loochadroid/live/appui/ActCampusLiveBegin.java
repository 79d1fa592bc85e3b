/*
 * Shows a full-screen confirmation page before a live stream starts, with a cover image, a name
 * and a time that the presenter supplies through showInfo. The OK button asks the presenter to
 * start the stream, the cancel button calls the presenter's subscribe, and the back button behaves
 * like the system back key. onCreate switches to full-screen mode, binds the views and then takes
 * the presenter from the shared LivePresenterUtil.
 */
package com.teltano.loochadroid.live.appui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.mvp.presenter.FloorPresenter;
import com.teltano.loochadroid.live.mvp.view.LiveBeginView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

public class ActCampusLiveBegin extends ActSlidingBase<FloorPresenter<LiveBeginView>> implements View.OnClickListener,LiveBeginView {

    ImageView backButton;
    TextView okButton;
    TextView cancelButton;
    LoadableImageView coverImage;
    TextView nameText;
    TextView timeText;

    @Override
    public void showInfo(String url, String name, String time) {
        // Each field is updated only when its value is non-empty, so a null or empty argument
        // keeps what is already displayed.
        if(!TextUtils.isEmpty(url)){
            coverImage.load(url);
        }
        if(!TextUtils.isEmpty(name)){
            nameText.setText(name);
        }
        if(!TextUtils.isEmpty(time)){
            timeText.setText(time);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.id_back:
                onBackPressed();
                break;
            case R.id.id_ok:
                getPresenter().startLive();
                break;
            // This id lives in the loochadroid R class, not campuscloud, unlike the other two
            // cases.
            case com.teltano.loochadroid.R.id.id_cancel:
                getPresenter().subscribe();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is set before the body layout is applied.
        setFullScreenMode(true);
        setBodyLayout(R.layout.layout_live_begin);
        bindViews();
        // Set after bindViews so the presenter's first showInfo call finds the views bound.
        setPresenter(LivePresenterUtil.getInstance().getLiveBeginPresenter());
    }

    private void bindViews(){
        backButton = (ImageView)findViewById(R.id.id_back);
        coverImage = (LoadableImageView)findViewById(R.id.id_cover);
        nameText = (TextView)findViewById(com.teltano.loochadroid.R.id.id_name);
        timeText = (TextView)findViewById(com.teltano.loochadroid.R.id.id_time);
        okButton = (TextView)findViewById(R.id.id_ok);
        cancelButton = (TextView)findViewById(com.teltano.loochadroid.R.id.id_cancel);

        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
