/*
 * Displays a school profile in a BrowseView. The CollegeProfilePresenter delivers a
 * CacheSpaceMessage to showProfile, and its browse contents fill the view. Scroll changes anywhere
 * in the view tree make the view recompute its visible items. A click on type-1 content that is a
 * SyncFile whose type parses to 3 asks the presenter to open that file with the item's on-screen
 * bounds.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.CollegeProfileView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CollegeProfileContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CollegeProfilePresenter;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.view.BrowseView;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;

public class ActCollegeProfile extends ActSlidingFrame<CollegeProfileContract<CollegeProfileView>> implements ViewTreeObserver.OnScrollChangedListener,CollegeProfileView,BrowseView.OnContentClickListener{

    BrowseView browseView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_college_profile_head_view);
        browseView = (BrowseView)findViewById(R.id.id_browse);
        browseView.setOnContentClickListener(this);
        // The listener sits on the view tree observer, so it fires for scrolls in any view of that
        // tree, not only browseView.
        browseView.getViewTreeObserver().addOnScrollChangedListener(this);
        setHeadTitleRes(R.string.str_school_profile);
        setPresenter(new CollegeProfilePresenter());
    }

    @Override
    public void onContentClick(int type, Object data, int top, int height) {
        if(type == 1){
            if(data instanceof SyncFile){
                SyncFile syncFile = (SyncFile)data;
                if(3==ConvertUtil.stringToInt(syncFile.type)){
                    int[] locations= new int[2];
                    browseView.getLocationOnScreen(locations);
                    // getLocationOnScreen gives the view's left and top, and top is relative to
                    // browseView. So an item at top 150 in a view placed at screen y 200 opens
                    // from y 350, using the view's full width and the item's height.
                    getPresenter().openFile(syncFile,locations[0], top+locations[1],browseView.getWidth(), height);
                }
            }
        }
    }

    @Override
    public void onScrollChanged() {
        if(browseView!=null){
            browseView.updateVisibleItems();
        }
    }

    @Override
    public void showProfile(CacheSpaceMessage message) {
        if(browseView!=null&&message!=null){
            SpaceContent content = message.getMessage_content();
            if(content!=null){
                List list = content.getBrowseContents();
                // The message id is passed with the list. Nothing is shown if the message or its
                // content is null.
                browseView.setContent(message.getMessage_id(),list);
            }
        }
    }

}
