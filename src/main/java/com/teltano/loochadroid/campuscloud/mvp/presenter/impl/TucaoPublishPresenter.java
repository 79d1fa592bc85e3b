/*
 * Publishes a post ("tucao") from the current activity. initUIData() reads the target tag,
 * template, jump flag, small-classify id and type from the launching intent into fields. publish()
 * later uses those fields to build the theme it sends through MessageSender. publish() stops early
 * when there is no network or no non-blank text, and otherwise broadcasts an upload status, hands
 * the post off, may open the detail screen, and finishes the activity. initUIData() has to run
 * before publish(), because publish() reads only what it stored.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TucaoPublishContract;
import com.teltano.loochadroid.campuscloud.mvp.view.TucaoPublishView;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.service.SendCallback;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.util.List;

public class TucaoPublishPresenter extends BasePresenter2<TucaoPublishView> implements TucaoPublishContract<TucaoPublishView> {
    /**
     * Holds the intent extras read by initUIData(); templateId is boxed, so a missing "_template"
     * extra still stores -1 rather than null.
     */
    private long tagId;
    Integer templateId ;
    boolean needJump = false;
    private long smallClassifyId;
    private Integer type;

    @Override
    public void publish(boolean anonymity, List<Object> elements) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            PreferenceUtil.showToast(getContext().getString(R.string.network_unavailable_cannot_write));
            return;
        }
        // Only String elements count as text. Each has StringUtil.PLACEHOLDER removed and is
        // trimmed, so an empty list, a list of only non-String elements, or strings holding only
        // placeholders and spaces all end at the toast below.
        boolean empty = true;
        for (Object src : elements) {
            if (src instanceof String) {
                if (!TextUtils.isEmpty(((String) src).replace(StringUtil.PLACEHOLDER, "").trim())) {
                    empty = false;
                    break;
                }
            }
        }
        if (empty) {
            ToastUtil.show(getContext(), R.string.str_please_enter_tucao_text, Toast.LENGTH_SHORT, 1);
            return;
        }

        // Sends an upload_status of -1 on ACTION_UPLOAD_STATUS before the theme is handed to
        // MessageSender.
        Intent sendIntent = new Intent(BroadcastActions.ACTION_UPLOAD_STATUS);
        sendIntent.putExtra("upload_status", -1);
        AppContext.getInstance().sendBroadcast(sendIntent);

        CacheThemeDetail themeDetail = new CacheThemeDetail();
        themeDetail.tagId = tagId;
        themeDetail.anonymous = anonymity;
        themeDetail.template = templateId;
        MessageSender.getInstance().sendTheme(themeDetail, elements, new SendCallback());
        // With need_jump set, opens the info detail for the small-classify id and type read in
        // initUIData(); the activity is finished in both cases.
        if (needJump)
            CampusActivityManager.openInfoDetail(getContext(), type, String.valueOf(smallClassifyId), templateId, false);
        getContext().finish();
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            // The tag may arrive as a long or an int. getLongExtra returns -1 when the extra is
            // missing or stored as an int, and the int read then supplies it, falling back to 1
            // when absent.
            tagId = intent.getLongExtra("tag", -1);
            templateId = intent.getIntExtra("_template", -1);
            if (tagId == -1) {
                tagId = intent.getIntExtra("tag", 1);
            }
            getView().showAnonymousOption(tagId);
            needJump = intent.getBooleanExtra("need_jump", false);
            smallClassifyId = intent.getLongExtra("smallclassify_id", -1);
            type = intent.getIntExtra("type", -1);
        }
    }
}
