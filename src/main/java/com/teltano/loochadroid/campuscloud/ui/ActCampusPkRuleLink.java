/*
 * Shows the PK rules page in the shared web-link screen. The page URL and title come from the
 * launching intent, and each falls back to a built-in value: the rules path and the pk_rules
 * string. getUrl turns the chosen path into a full address through HttpRequests.resolveUrl.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.utils.StringUtil;

/**
 * @ClassName: ActCampusPkRuleLink
 * @Description: PK擂台规则
 */
public class ActCampusPkRuleLink extends ActCampusWebLink {

    private String pkRuleUrl = null;
    private String pageTitle = null;

    @Override
    protected View initHeader() {
        // A title extra that is null or empty falls back to the string resource.
        if(!StringUtil.isEmpty(pageTitle)){
            getTitleBar().setTitleText(pageTitle);
        }else{
            getTitleBar().setTitleText(R.string.pk_rules);
        }
        return null;
    }

    @Override
    public String getUrl() {
        return HttpRequests.resolveUrl(pkRuleUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(getIntent() != null){
            if(getIntent().hasExtra("intent_url")){
                pkRuleUrl = getIntent().getStringExtra("intent_url");
            }
            pageTitle = getIntent().getStringExtra("title");
        }
        // This covers both a missing intent_url extra and an empty one, so getUrl always has a
        // relative path to resolve.
        if(StringUtil.isEmpty(pkRuleUrl)) {
            pkRuleUrl = "/rules/pk/pk.html";
        }
        // The URL and title are read before super.onCreate, because the base class may call
        // getUrl() and initHeader() while it sets up.
        super.onCreate(savedInstanceState);
    }
}
