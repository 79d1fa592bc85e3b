/*
 * Displays one downloadable app as a tappable row with its logo, name, description and a circular
 * progress bar. setAppInfo and setLocation pass their data to the presenter, and setAppInfo also
 * fills the visible fields. A tap anywhere on the row asks the presenter to open the app.
 * showProgress and hideProgress, from the IAppDownloadingView contract, show or hide the bar.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AppDownloadingPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.AppDownloadingPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.IAppDownloadingView;
import com.teltano.loochadroid.campuscloud.ui.view.CircleProgressBar;
import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.utils.location.GeoLocation;

public class AppDownloadingView extends BaseLayout<AppDownloadingPresenter<IAppDownloadingView>> implements OnClickListener, IAppDownloadingView {

    private CircleProgressBar progressBar;
    private LoadableImageView logoView;
    private TextView gameNameView;
    private TextView gameDescView;

    public AppDownloadingView(Context context) {
        super(context);
        initView(context, null);
    }

    public AppDownloadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AppDownloadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // View.inflate with this as root attaches the layout and returns this view itself, so
        // contentView is this layout. The click listener and the id R.id.id_root therefore apply
        // to the whole row, and onClick tests for that id.
        View contentView = inflate(context, R.layout.layout_little_friend_head_item, this);
        setPresenter(new AppDownloadingPresenterImpl());
        contentView.setOnClickListener(this);
        contentView.setId(R.id.id_root);
        progressBar = (CircleProgressBar)contentView.findViewById(R.id.id_downloading_progress);
        logoView = (LoadableImageView)contentView.findViewById(R.id.id_logo);
        gameNameView = (TextView)contentView.findViewById(R.id.id_game_name);
        gameDescView = (TextView)contentView.findViewById(R.id.id_game_desc);
    }

    /**
     * Hides the bar only for pos 0 or 1; any other value leaves its visibility unchanged.
     */
    @Override
    public void hideProgress(int pos) {
        if (pos == 0
                || pos == 1) {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Makes the bar visible on every update, so a bar hidden by hideProgress reappears at the next
     * progress report.
     */
    @Override
    public void showProgress(int progress, int max) {
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_root) {
            getPresenter().openApp();
        }
    }

    /**
     * The presenter receives appInfo before the fields are filled, and appInfo must not be null.
     * An empty or null icon, name or desc skips that field and leaves whatever it showed before,
     * which matters when the view is reused for another app.
     */
    public void setAppInfo(AppInfo appInfo){
        getPresenter().setAppInfo(appInfo);
        if(!TextUtils.isEmpty(appInfo.icon))
            logoView.load(appInfo.icon);
        if(!TextUtils.isEmpty(appInfo.name)){
            gameNameView.setText(appInfo.name);
        }
        if(!TextUtils.isEmpty(appInfo.desc)){
            gameDescView.setText(appInfo.desc);
        }
    }

    public void setLocation(GeoLocation location){
        getPresenter().setLocation(location);
    }
}
