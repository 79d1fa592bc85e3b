/*
 * Lists the topics under one theme tag, filtered by tag id and by a type that setType switches.
 * Local rows come from the theme topic URI and are ordered by _id. Network pages come from
 * ThemeDetailService.loadThemeList with the same tag and type. initUIData works out the tag from
 * the launching intent, shows it and registers a refresh broadcast receiver, which onDestroy
 * unregisters. The tagId field is shared by the query, the network load, the send action and the
 * saved state.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeDetailService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TopicPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.TopicView;
import com.teltano.loochadroid.campuscloud.ui.ActSendTuCao;
import com.teltano.loochadroid.campuscloud.ui.ActThemeTopicEditor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class ThemeTopicPresenter extends BaseListPresenter<TopicView> implements TopicPresenter<TopicView> {
    /**
     * Set in initUIData from the intent extras and then from the resolved tag's id.
     */
    private long tagId;
    private int type = 0;

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        // A statistic is recorded on every call with type 0 or 1, even when the type is unchanged.
        // Only a real change restarts the cursor loader with the new selection args and refreshes
        // the network data.
        SimpleStatisticModel model = null;
        if (type == 0) {
            model = new SimpleStatisticModel("TucaoAll");
        } else if (type == 1) {
            model = new SimpleStatisticModel("TucaoCity");
        }
        if(model != null) {
            StatisticManager.getInstance().addStatistic(model);
        }
        if (this.type != type) {
            this.type = type;
            restartCursorLoaderCallback();
            refreshData();
        }
    }

    @Override
    public void onActionClick(int buttonID) {
        if (R.id.id_send_tucao == buttonID) {
            Intent intent = new Intent();
            // Tag id 1 opens ActThemeTopicEditor and any other tag opens ActSendTuCao; both
            // receive the tag id.
            if(tagId == 1) {
                intent.setClass(getContext(), ActThemeTopicEditor.class);
            } else{
                intent.setClass(getContext(), ActSendTuCao.class);
            }
            intent.putExtra("tag",tagId);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // The result is read back in onNetDataLoadFinished as a Pair of a count and a flag.
        return ProcessorFactory.get(ThemeDetailService.class).loadThemeList(getPageIndex(), tagId,type);
    }

    @Override
    public String getLocalDBQuerySelection() {
        // The two placeholders are filled in order by getLocalDBQuerySelectionArgs.
        return "_tag_id=? AND _type=?";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return new String[]{String.valueOf(tagId),String.valueOf(type)};
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        return "_id";
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.THEME_TOPIC_URI;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        ThemeTag tag = null;
        if (intent != null) {
            tag = (ThemeTag) intent.getSerializableExtra("cache_element");
            // The tag may arrive as a long or an int extra. If the long lookup gives -1, the int
            // lookup runs and defaults to 1. Example: with an int extra of 5, getLongExtra returns
            // -1 and getIntExtra then yields 5.
            tagId = intent.getLongExtra("tag",-1);
            if(tagId == -1){
                tagId = intent.getIntExtra("tag",1);
            }
            String output_text = intent.getStringExtra("output_text");
            String url = intent.getStringExtra("url");
            String title = intent.getStringExtra("title");
            // When no serialized tag was passed, one is built from the extras, with the title
            // falling back to R.string.topic and the content to an empty string.
            if(tag == null){
                tag = new ThemeTag();
                tag.id  = tagId;
                tag.title = TextUtils.isEmpty(title) ? getContext().getString(R.string.topic) : title;
                tag.img =  TextUtils.isEmpty(url) ? null:url;
                tag.content = TextUtils.isEmpty(output_text) ? "" : output_text;
            }
        }
        // The tag is null only when there was no intent; the activity then finishes and setup
        // stops.
        if (tag == null) {
            getContext().finish();
            return;
        } else {
            getView().showThemeTag(tag);
            // tagId then follows the tag's own id, which can differ from the extra when a
            // serialized tag was passed.
            tagId = tag.id;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_REFRESH_TOPIC);
        getContext().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (refreshReceiver != null) {
            getContext().unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onLocalDBQueryFinished(Cursor localData) {
        getView().showCursor(localData, false);
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> result) {

        // The entity is expected to be Pair(count, flag); a null entity gives FALSE and 0.
        Pair<Integer,Boolean> page_and_eof = (Pair<Integer,Boolean>) result.getEntity();
        Boolean refresh_load_more_view =page_and_eof != null ?  page_and_eof.second : Boolean.FALSE;
        Integer no_data_count = page_and_eof != null ? page_and_eof.first : Integer.valueOf(0);

        // A true flag clears the footer text.
        if (ConvertUtil.returnBoolean(refresh_load_more_view)) {
            getView().setFooterText(null);
        }

        // An empty first page shows the no-data footer. Example: Pair(0, false) on page "0" sets
        // str_no_data.
        if (TextUtils.equals("0", this.getPageIndex()) && ConvertUtil.returnInt(no_data_count) == 0) {
            getView().setFooterText(getContext().getString(R.string.str_no_data));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tag id is saved under the same "tag" key that initUIData reads.
        outState.putLong("tag", tagId);
    }

    /**
     * Reloads the network data whenever ACTION_REFRESH_TOPIC is received.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), BroadcastActions.ACTION_REFRESH_TOPIC)) {
                refreshData();
            }
        }
    };

}
