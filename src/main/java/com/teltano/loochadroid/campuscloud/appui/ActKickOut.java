/*
 * Shows a modal alert over a translucent window with the text from the "content" intent extra, and
 * sends the user to login through the presenter when OK is tapped.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.teltano.loochadroid.ActFragmentBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.KickOutPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.LoginRedirectPresenter;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.mvp.view.IView;

public class ActKickOut extends ActFragmentBase<KickOutPresenter<IView>> implements IView{

    @Override
    public int getThemeResId() {
        return android.R.style.Theme_Translucent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setPresenter(new LoginRedirectPresenter());
        String content = getIntent().getStringExtra("content");
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setTitle(R.string.alert_title)
                .setContentText((CharSequence) content)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().redirectToLogin();
                    }
                }).create();
        // Back-key and outside-touch cancelling are turned off, leaving OK, which calls
        // redirectToLogin, as the set way to leave the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
