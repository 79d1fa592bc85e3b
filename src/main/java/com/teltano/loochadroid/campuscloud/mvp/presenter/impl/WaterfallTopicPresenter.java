/*
 * Shows the waterfall rows whose _type is 8 and fetches each page over the network through
 * CampusGuideProcessor.loadTypeEight with the current page index. After a pair-message send
 * broadcast it refreshes one second later. The refresh is posted through a Handler that initUIData
 * creates.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.net.Uri;
import android.os.Handler;

import com.teltano.loochadroid.cachebean.CacheSendSMsg;
import com.teltano.loochadroid.campuscloud.mvp.model.CampusGuideProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IWaterfallTopicPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.WaterfallTopicView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

import java.net.ConnectException;

public class WaterfallTopicPresenter extends AbstractWaterfallPresenter<WaterfallTopicView> implements IWaterfallTopicPresenter<WaterfallTopicView> {
    /**
     * Created in initUIData on the thread that calls it and used only for the delayed refresh.
     */
    Handler handler;

    @Override
    protected Uri getContentUri() {
        return ProviderUris.WATERFALL_URI;
    }


    @Override
    protected void onSendMsgReceived(CacheSendSMsg msg) {
        // Only messages that carry uploadInfo and are pair messages schedule a refresh, posted
        // 1000 ms later.
        if (msg != null && msg.uploadInfo != null) {
            if (msg.isPairMessage()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected String getSelection() {
        // The placeholder is bound to the single argument below, so only rows with _type 8 are
        // queried.
        return "_type=?";
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[]{String.valueOf(8)};
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // the pair bolls (message type 14), kept as the rows of type 8 that this page lists
        return ProcessorFactory.getProcessor(CampusGuideProcessor.class)
                .loadTypeEight(getPageIndex());
    }

    @Override
    public void initUIData() {
        super.initUIData();
        handler = new Handler();
    }
}
