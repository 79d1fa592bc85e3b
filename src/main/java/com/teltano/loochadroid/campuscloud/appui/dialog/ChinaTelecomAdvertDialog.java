/*
 * Shows an advert dialog that touching outside does not cancel. showAdDatas calls show() first,
 * which runs onCreate on the first display to set the layout and find adView at scale 1.0. Only
 * after that does it pass a non-empty list to the view.
 */
package com.teltano.loochadroid.campuscloud.appui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.teltano.loochadroid.cachebean.IAdData;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.AdViewNew;

import java.util.List;

public class ChinaTelecomAdvertDialog<T extends IAdData> extends Dialog {

    private AdViewNew adView;

    public ChinaTelecomAdvertDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public void showAdDatas(List<T> adDatas) {
        // show() must come first, because adView stays null until the first show() has run
        // onCreate.
        show();
        // A null or empty list still shows the dialog but leaves the ad view's content unchanged.
        if (adDatas != null && !adDatas.isEmpty())
            adView.setAdDatas(adDatas);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_china_telecom_advert);
        adView = (AdViewNew) findViewById(R.id.id_ad_view);
        adView.setScale(1.0f);
    }

    // Swallows all key events so the dialog cannot be dismissed with the back key.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

}
