/*
 * Builds the main wifi screen on top of ActShWifiBase, with a ShWifiPresenter and a head holding
 * login, logout, change-account, QR code and online buttons. Those buttons use the base onClick,
 * which passes the view id to the presenter's jump when no cached message is tagged on the view;
 * the title's scan button reaches the same jump. updateLoginState reads CampusSettings on every
 * resume to choose which buttons show. showQrCode displays presenter bitmaps in one lazily built
 * dialog, which onDestroy dismisses.
 */
package com.teltano.wifi.appui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.wifi.view.ShWifiView;
import com.teltano.wifi.presenter.IPresenterShWifi;
import com.teltano.wifi.presenter.IPresenterShWifiBase;
import com.teltano.wifi.presenter.impl.ShWifiPresenter;

public class ActShWifi extends ActShWifiBase implements ShWifiView {

    TextView loginButton;
    View changeAccountButton;
    View logoutButton;
    View qrcodeButton;

    View onlineButton;
    CustomDialog qrDialog;
    View qrDialogView;

    /**
     * Typed factory that createPresenter returns; the base createRefreshView calls createPresenter
     * once and installs the result as this screen's presenter.
     */
    protected IPresenterShWifi<ShWifiView> createPresenter4() {
        return new ShWifiPresenter();
    }

    @Override
    protected IPresenterShWifiBase createPresenter() {
        return createPresenter4();
    }

    @Override
    protected View createHeadView() {
        // Inflated without a parent. The base later adds it as a list header and looks up
        // id_ad_view inside it, so the head layout has to contain that id. Buttons are bound
        // before initHeadViews fills the shared message holder.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_sh_wifi_head, null);
        bindHeadViews(view);
        initHeadViews(view);
        return view;
    }

    private void bindHeadViews(View headView){
        loginButton = (TextView)headView.findViewById(R.id.id_sh_wifi_login);
        changeAccountButton = headView.findViewById(R.id.id_sh_wifi_change_account);
        logoutButton = headView.findViewById(R.id.id_sh_wifi_logout);
        qrcodeButton = headView.findViewById(R.id.id_sh_wifi_qrcode);
        onlineButton = headView.findViewById(R.id.id_sh_wifi_online);

        loginButton.setOnClickListener(this);
        changeAccountButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        qrcodeButton.setOnClickListener(this);
        onlineButton.setOnClickListener(this);
    }

    @Override
    public void updateLoginState(){
        boolean hasLogin = CampusSettings.hasWifiLogin();

        // A non-empty logoff URL swaps the login button for logout, while hasLogin separately
        // picks the login text and the online button. For example, an empty URL with a saved login
        // shows the login button as one-key login, plus the online button.
        if( !TextUtils.isEmpty(CampusSettings.getLogoffUrl()) ){
            loginButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
        }else{
            loginButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.GONE);
            loginButton.setText(hasLogin ? R.string.str_sh_wifi_onekey_login : R.string.str_sh_wifi_login);
        }

        onlineButton.setVisibility(hasLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        // The dialog and its view are built once and reused; later calls only swap the bitmap, and
        // show the dialog only if it is hidden.
        if( qrDialog == null ){
            qrDialogView = LayoutInflater.from(this).inflate(R.layout.layout_telecom_qr_code_dialog,null);
            qrDialog = new CustomDialog.Builder(this).setTitle(R.string.str_qrcode).addMarginContentView(qrDialogView).create();
        }

        ((ImageView)qrDialogView.findViewById(R.id.id_my_qr_code)).setImageBitmap(bitmap);
        System.gc();
        if( !qrDialog.isShowing() ){
            qrDialog.show();
        }
    }

    @Override
    public void jump(int id){
        ((IPresenterShWifi)getPresenter()).jump(id);
    }

    /** The title's scan button goes to the presenter's jump, as the head's buttons do. */
    @Override
    public void onActionSelected(int id) {
        jump(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleMenu();
        addTitleButton(R.id.id_qr_code_scan, getString(R.string.qr_code_scan), R.drawable.ic_pop_scan_qr, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads CampusSettings on each resume, so changes made on other screens, such as the
        // login form, appear when the user returns.
        updateLoginState();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        if( qrDialog != null && qrDialog.isShowing()){
            qrDialog.dismiss();
        }
        if( qrDialogView != null ){
            qrDialogView = null;
        }
        super.onDestroy();
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.BOTH;
    }
}
