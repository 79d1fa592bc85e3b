/*
 * Backs a theme detail screen on top of ThemeCommentPresenter. readIntentArgs fills messageId, the
 * source tag and an optional cached theme, and initUIData then adds one click. Each page load
 * fetches comments for messageId. Afterwards onNetDataLoadFinished either tears the theme down on
 * status "2" or keeps the returned SmallClassify for onClassifyClick. The other methods work on
 * the shared spaceBean: opening its pictures in the gallery, copying its text, and reporting
 * praise and shares through ThemeDetailService.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeCommentCursorSource;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeDetailService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ThemeDetailActions;
import com.teltano.loochadroid.campuscloud.mvp.view.ThemeDetailView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.forbid.ClipboardHelper;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.net.ConnectException;
import java.util.ArrayList;

/**
 * Theme detail screen. It loads comments by page through ThemeCommentCursorSource, reports praise
 * and share to ThemeDetailService, and closes itself when the server says the theme has been
 * deleted.
 */
public class TuCaoDetailPresenter extends ThemeCommentPresenter implements ThemeDetailActions<ThemeDetailView> {
    /**
     * The source tag sent with comment page requests. It defaults to 12 and is overridden by the
     * "_from" intent extra.
     */
    private int fromSource = 12;

    /**
     * Subclasses can override this to supply another CacheThemeDetail type. createCacheBean
     * delegates here, which keeps the cast in getThemeDetail valid for beans the base creates.
     */
    protected CacheThemeDetail createThemeDetail() {
        return new CacheThemeDetail();
    }

    @Override
    protected CacheSpaceBase createCacheBean() {
        return createThemeDetail();
    }

    @Override
    public CacheThemeDetail getThemeDetail() {
        // Returns null while spaceBean is null.
        return (CacheThemeDetail) spaceBean;
    }

    /**
     * Builds the gallery list from the theme content. It takes type 7 entries whose SyncFile type
     * is 3 or 5, plus every type 34 entry. The start index is the position of the entry whose
     * file_id matches the tapped file. For example, with content [7/file A, 34, 7/file B] and B
     * tapped, the list is [A, 34 entry, B] and index is 2.
     */
    @Override
    public void playVideo(SyncFile syncFile, int scaleStartX, int scaleStartY, int scaleStartViewWidth, int scaleStartViewHeight) {
        if (spaceBean != null) {
            MessageContent messageContent = ((CacheThemeDetail) spaceBean).getMessage_content();
            if (messageContent != null) {
                ArrayList<CacheFile> dataList;
                MContents mMContents = messageContent.mMContents;
                // With missing or empty content the method returns without opening anything.
                if (mMContents == null || mMContents.contentList == null || mMContents.contentList.isEmpty()) {
                    return;
                } else {
                    dataList = new ArrayList<CacheFile>();
                }
                int index = 0;

                for (MContent element : mMContents.contentList) {
                    int type = ConvertUtil.stringToInt(element.getType());
                    if (7 == type) {
                        SyncFile file = (SyncFile) element.getBase();
                        if (file != null) {
                            int fileType = ConvertUtil.stringToInt(file.type);
                            if (3 == fileType || 5 == fileType) {
                                CacheFile cacheFile = new CacheFile(file.local_uri, file);
                                dataList.add(cacheFile);
                                // When no file_id matches, index stays 0.
                                if (TextUtils.equals(cacheFile.syncFile.file_id, syncFile.file_id)) {
                                    index = dataList.size() - 1;
                                }
                            }
                        }
                    } else if (34 == type) {
                        // Type 34 entries never update index, so tapping one of these opens the
                        // gallery at position 0.
                        CacheFile cacheFile = CacheFile.createLocalCacheFile(element.getMessage(), 3, null);
                        dataList.add(cacheFile);
                    }
                }

                // The gallery opens only when at least one entry was collected. The scale values
                // are passed through unchanged.
                if (!dataList.isEmpty()) {
                    Intent intent = new Intent(getContext(), ActPhotoGallery.class);
                    intent.putExtra("cacheFileList", dataList);
                    intent.putExtra("pic_index", index);
                    intent.putExtra("scaleStartX", scaleStartX);
                    intent.putExtra("scaleStartY", scaleStartY);
                    intent.putExtra("scaleStartViewWidth", scaleStartViewWidth);
                    intent.putExtra("scaleStartViewHeight", scaleStartViewHeight);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                }
            }
        }
    }

    @Override
    public void copyText(String messageText) {
        String copyText = null;
        // An empty argument falls back to the theme's own text, and the theme content is cast to
        // ThemeContent for that. SPECIAL_MARK is stripped before the text is copied.
        if (TextUtils.isEmpty(messageText)
                && getThemeDetail() != null) {
            CacheThemeDetail.ThemeContent themeContent = getThemeDetail().getMessage_content();
            copyText = themeContent.text_message;
        } else {
            copyText = messageText;
        }
        // When the argument and the theme text are both empty, nothing is copied.
        if (!TextUtils.isEmpty(copyText)) {
            copyText = copyText.replace(StringUtil.SPECIAL_MARK, "");
            ClipboardHelper.copy(getContext(), copyText);
        }
    }

    @Override
    public void onClassifyClick() {
        // The statistics event is logged before the screen opens. subscribe is passed as true only
        // when it equals 1.
        StatisticsAgentUtil.onEvent(getContext(), "E_36_5_1");
        // classify is set only after a successful network load, so this expects to be called after
        // that point.
        CampusActivityManager.openClassify(getContext(), classify.type, ConvertUtil.stringToLong(classify.getId()),
                classify.template, ConvertUtil.returnInt(classify.subscribe) == 1);
    }

    @Override
    protected Class<? extends ThemeCommentCursorSource> getProcessorClass() {
        return ThemeCommentCursorSource.class;
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Each page request uses the current messageId, the page index kept by the base, and
        // fromSource (12 unless "_from" overrode it).
        return ProcessorFactory.getProcessor(ThemeCommentCursorSource.class).loadThemeComments(messageId, getPageIndex(), fromSource);
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // The click count is raised once for each initUIData call, after the base has finished its
        // own setup.
        ProcessorFactory.getProcessor(ThemeDetailService.class).increaseClickCount(messageId);
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper data) {
        // The base handles the response first, and the status check comes after it.
        super.onNetDataLoadFinished(data);
        // Status code "2" means the theme has been deleted on the server. The local copy is
        // removed, the message flag is set to 1, and the activity closes after 1.5 s so the toast
        // stays visible.
        if (TextUtils.equals(data.getStatusCode(), String.valueOf(2))) {
            ToastUtil.show(getContext(), R.string.space_message_has_deleted, Toast.LENGTH_SHORT, 1);
            ProcessorFactory.getProcessor(ThemeDetailService.class).deleteById(messageId);
            ProcessorFactory.getProcessor(MessageService.class).deleteByMsgIdAndType(messageId, String.valueOf(1));
            // new Handler() binds to the looper of the thread running this callback. The delayed
            // finish runs on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((FragmentActivity) getContext()).finish();
                }
            }, 1500);


        } else {
            // The instanceof test also rules out null. The classify is stored and shown only when
            // the theme has not been deleted.
            if (data.getEntity() != null && data.getEntity() instanceof SmallClassify) {
                classify = (SmallClassify) data.getEntity();
                ((ThemeDetailView) getView()).showClassify(classify);
            }
        }

    }

    @Override
    public void onMessageDeleted(String messageId) {
        // The parameter shadows the messageId field. The share count is raised for the id passed
        // in.
        ProcessorFactory.getProcessor(ThemeDetailService.class).increaseShareCount(messageId);
    }

    @Override
    protected void sendPraise(String messageId) throws HttpRequestStatusException, ConnectException, HttpException {
        // Exceptions from fetchCommendCount propagate to the caller in the base presenter.
        ProcessorFactory.getProcessor(ThemeDetailService.class).fetchCommendCount(messageId);
    }

    /**
     * The extras are read only when there is an intent. A passed-in theme supplies the initial
     * spaceBean, so the header can show before the database row loads. Its messageId is used only
     * when message_id was absent.
     */
    @Override
    protected void readIntentArgs() {
        FragmentActivity activity = (FragmentActivity) getContext();
        Intent intent = activity.getIntent();
        // Without an intent, the base arguments are not read either, and fromSource stays 12.
        if (null == intent) {
            return;
        }
        // The base runs first, so the messageId it reads is already set when it is checked below.
        super.readIntentArgs();
        fromSource = intent.getIntExtra("_from", 12);
        CacheTheme cacheTheme = (CacheTheme) intent.getSerializableExtra("cache_element");
        if (null != cacheTheme) {
            spaceBean = cacheTheme.getCacheThemeDetail();
            if (TextUtils.isEmpty(messageId)) {
                messageId = cacheTheme.messageId;
            }
        }
    }
}
