/*
 * Shows a topic-style ad page on top of AdViewPage. initLayout puts a topic layout into the
 * parent's view stub and keeps its title and description views. setCacheData copies an ad's name
 * and description into those views. onClick opens the topics screen for taps on the left image and
 * hands other taps to the parent. cacheData and eventName are inherited fields, and setCacheData
 * relies on initLayout having already run.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheAdverInfo;
import com.teltano.loochadroid.cachebean.IAdData;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActTopices;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

/**
 * 广告页面
 */
public class AdViewTopicPage extends AdViewPage {

    private TextView titleText;
    private TextView descriptionText;

    public AdViewTopicPage(Context context) {
        super(context);
    }

    @Override
    protected void initLayout(Context context) {
        super.initLayout(context);
        // Inflating a ViewStub removes it from the hierarchy, so this lookup finds the stub only
        // the first time.
        ViewStub viewStub = (ViewStub) findViewById(R.id.id_ad_view_stub);
        viewStub.setLayoutResource(R.layout.layout_ad_pager_item_topic);
        View rootView =  viewStub.inflate();
        // The title id is resolved through com.teltano.loochadroid.R, not the campuscloud R used
        // for the content view.
        titleText = (TextView) rootView.findViewById(com.teltano.loochadroid.R.id.id_text);
        descriptionText = (TextView) rootView.findViewById(R.id.id_text_content);
    }

    @Override
    public void onClick(View v) {
        // Every click, including the ones meant for the parent, is ignored unless the current data
        // is a CacheAdverInfo.
        if (cacheData instanceof CacheAdverInfo) {
            if (v.getId() == R.id.id_ad_image_left) {
                if (!TextUtils.isEmpty(eventName)) {
                    StatisticsAgentUtil.onEvent(getContext(), eventName);
                }
                Intent intent = new Intent(getContext(), ActTopices.class);
                // The extra is a long (1L), so the receiving screen has to read it as a long.
                intent.putExtra("tag",1l);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }else {
                super.onClick(v);
            }
        }
    }

    @Override
    public void setCacheData(IAdData data) {
        super.setCacheData(data);
        if(data instanceof CacheAdverInfo){
            CacheAdverInfo adInfo = (CacheAdverInfo) data;
            // Needs the text views found in initLayout; before that they are null.
            titleText.setText(adInfo.name);
            descriptionText.setText(adInfo.description);
        }
    }

}
