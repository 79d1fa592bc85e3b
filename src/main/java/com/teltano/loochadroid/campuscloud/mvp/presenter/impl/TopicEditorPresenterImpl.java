/*
 * Collects a new topic and hands it to MessageSender. initUIData copies the target tag, template,
 * jump flag, small classify id and type from the launching intent into fields, and
 * setLocalImagePath may store a cover picture at any point before sending. sendTopic then builds
 * an ordered element list and a CacheThemeDetail from those fields, sends them, optionally opens
 * the detail screen, and finishes the activity.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TopicEditorPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.TopicEditorView;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.service.SendCallback;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a topic of the classify the intent names ("tag", "_template"): its title, its text, the
 * gallery's pictures and the picked cover image, optionally anonymous; then opens the classify
 * when the caller asked for it ("need_jump") and closes.
 */
public class TopicEditorPresenterImpl extends BasePresenter2<TopicEditorView> implements TopicEditorPresenter<TopicEditorView> {
    /**
     * These fields keep their -1 or false defaults when there is no intent, and sendTopic uses
     * them as they are, so such a send carries tag -1 and template -1.
     */
    private long tagId = -1;
    private int templateId = -1;
    private boolean needJump;
    private long smallClassifyId = -1;
    private int type = -1;
    /** The cover image picked for the topic, or null. */
    private String localImagePath;

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            tagId = intent.getLongExtra("tag", -1);
            // The tag extra may have been stored as an int, in which case getLongExtra returns the
            // default -1, so the value is read again as an int. A real -1 simply reads -1 both
            // times.
            if (tagId == -1) {
                tagId = intent.getIntExtra("tag", -1);
            }
            templateId = intent.getIntExtra("_template", -1);
            needJump = intent.getBooleanExtra("need_jump", false);
            smallClassifyId = intent.getLongExtra("smallclassify_id", -1);
            type = intent.getIntExtra("type", -1);
        }
    }

    @Override
    public void setLocalImagePath(String localPath) {
        this.localImagePath = localPath;
    }

    @Override
    public void sendTopic(boolean anonymous, String title, String content, List<CacheFile> files) {
        // The send is refused only when both the title and the content are null or blank after
        // trimming. For example, title "  " with content null shows the toast. Title "  " with
        // content "hi" passes, and because the checks below do not trim, "  " is added as an
        // element.
        if (TextUtils.isEmpty(title == null ? null : title.trim()) && TextUtils.isEmpty(content == null ? null : content.trim())) {
            ToastUtil.show(getContext(), R.string.no_content_to_send, Toast.LENGTH_SHORT, 1);
            return;
        }
        // The elements keep a fixed order: title, content, the cover as a photo CacheFile, and
        // then the gallery files.
        List<Object> elements = new ArrayList<Object>();
        if (!TextUtils.isEmpty(title)) {
            elements.add(title);
        }
        if (!TextUtils.isEmpty(content)) {
            elements.add(content);
        }
        if (!TextUtils.isEmpty(localImagePath)) {
            elements.add(new CacheFile(localImagePath, SyncFile.TYPE_FILE_PHOTO));
        }
        if (files != null) {
            elements.addAll(files);
        }
        CacheThemeDetail themeDetail = new CacheThemeDetail();
        themeDetail.tagId = tagId;
        themeDetail.anonymous = anonymous;
        themeDetail.template = templateId;
        // No result from sendTheme is checked, so the jump and the finish below always follow it.
        MessageSender.getInstance().sendTheme(themeDetail, elements, new SendCallback());
        // smallClassifyId is converted to text here, so a missing extra opens the detail with
        // "-1".
        if (needJump) {
            CampusActivityManager.openInfoDetail(getContext(), type, String.valueOf(smallClassifyId), templateId, false);
        }
        getContext().finish();
    }
}
