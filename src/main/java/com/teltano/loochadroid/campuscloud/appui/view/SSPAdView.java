/*
 * Shows a single advert image and, when it is tapped, opens the advert's visit link in the in-app
 * web view and reports the click through the presenter. The layout is inflated and the presenter
 * installed in initView, which every constructor calls.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.mvp.views.SSPAdMvpView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SSPAdPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SSPAdPresenterImpl;
import com.teltano.loochadroid.model.server.SSPAdvert;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.util.CampusActivityManager;

public class SSPAdView extends BaseLayout<SSPAdPresenter<SSPAdMvpView>> implements View.OnClickListener, SSPAdMvpView {

    View contentArea;
    LoadableImageView image;
    SSPAdvert advert;

    public SSPAdView(Context context) {
        super(context);
        initView(context, null);
    }

    public SSPAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SSPAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_you_dao_view, this);
        contentArea = findViewById(R.id.id_content_area);
        image = (LoadableImageView)contentArea.findViewById(R.id.id_main_image);
        image.setOnClickListener(this);
        setPresenter(new SSPAdPresenterImpl());
    }

    @Override
    public void onClick(View v) {
        // The advert must be assigned before the image can be tapped; an empty or null visit_url
        // makes the tap do nothing, and no click is reported.
        final String url = advert.visit_url;
        if(!TextUtils.isEmpty(url)){
            Intent toWebIntent = new Intent(getContext(), ActWebView.class);
            toWebIntent.putExtra("intent_url", url);
            CampusActivityManager.startActivityWithCheck(getContext(), toWebIntent);
            // The click is reported to the advert's tracking link only after the web page has been
            // requested.
            getPresenter().trackClick(advert.track_click_url);
        }
    }
}
