/*
 * Presents the detail screen of one space message. Loading the message itself is left to
 * BaseSpacePresenter, which this class configures with the space message URI, a CacheSpaceMessage
 * bean and the SpaceMessageProcessor2 class. On UI init, if a group id is set, a loader fetches
 * that group over HTTP, binds it to the view and keeps it for getGroup. The presenter also opens
 * the message's images in a gallery and copies the message text to the clipboard.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MessageDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.MessageDetailView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.ui.forbid.ClipboardHelper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor2;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

import java.net.ConnectException;
import java.util.ArrayList;

public class SpaceMessagePresenter extends BaseSpacePresenter<CacheSpaceMessage, MessageDetailView<CacheSpaceMessage>> implements MessageDetailPresenter<CacheSpaceMessage, MessageDetailView<CacheSpaceMessage>> {

    /**
     * Fetches group info over HTTP using the "group_Id" argument and forwards the wrapped result
     * to the presenter.
     */
    static class GroupInfoLoader extends HTTPDataLoader {

        public GroupInfoLoader(Context context, SpaceMessagePresenter presenter) {
            super(context, presenter);
        }

        /**
         * Any exception from the fetch is printed and the method returns null instead of failing.
         */
        public CacheGroup loadGroupInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            String id = getBundleArgs().getString("group_Id");
            try {
                return ProcessorFactory.get(GroupDataSource.class).fetchGroup(id);
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadGroupInfo();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onLoadFinished(Loader loader, Object o) {
            // Sends the untyped callback to the EntityWrapper overload, so the base handling runs
            // before the presenter is notified.
            onLoadFinished(loader, (EntityWrapper) o);
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper entity) {
            super.onLoadFinished(loader, entity);
            if(getPresenter() != null){
                ((SpaceMessagePresenter) getPresenter()).onGroupInfoLoaded(loader,entity);
            }
        }
    }
	
	/**
	 * The fetched group, which stays null until the loader delivers a non-null entity.
	 */
	private CacheGroup group;

    /** 图片查看 */
    @Override
    public void openPhotoGallery(SyncFile file, int scaleStartX, int scaleStartY, int scaleStartViewWidth, int scaleStartViewHeight){
        // Position of the tapped file within the gallery list; it stays 0 when the file is not
        // found.
        int pic_index = 0;
        CacheSpaceMessage message =(CacheSpaceMessage) this.getCacheElement();
        if(message != null){
            SpaceContent content = message.getMessage_content();
            if(content != null){
                if(content.mMContents != null && content.mMContents.contentList != null
                        && !content.mMContents.contentList.isEmpty()) {
                    MContents mMContents = content.mMContents;
                    ArrayList<CacheFile> cacheFileList = new ArrayList<CacheFile>();
                    // Builds the gallery list from the contents in order. Type 7 contents whose
                    // SyncFile type is 3 or 5 are added, and type 34 contents are added as local
                    // files made from the message text. Example: contents [7 with file A, 34, 7
                    // with the tapped file B], where both files have type 3, give three entries
                    // and pic_index 2.
                    for (MContent mContent : mMContents.contentList) {
                        int type = ConvertUtil.stringToInt(mContent.getType());
                        if(7 == type){
                            SyncFile syncFile = (SyncFile) mContent.getBase();
                            if(syncFile != null){
                                int syncType = ConvertUtil.stringToInt(syncFile.type);
                                if(((3 == syncType)||
                                        (5 == syncType))){
                                    CacheFile cacheFile =new CacheFile(syncFile.local_uri,syncFile);
                                    cacheFileList.add(cacheFile);
                                    // If the tapped file matches more than once, the last match
                                    // sets the index.
                                    if(cacheFile.syncFile.equals(file)){
                                        pic_index = cacheFileList.size() - 1;
                                    }
                                }
                            }
                        }else if(34 == type){
                            CacheFile cacheFile = CacheFile.createLocalCacheFile(mContent.getMessage(),3,null);
                            cacheFileList.add(cacheFile);
                        }
                    }
                    // The gallery opens only when at least one image was collected. The extras
                    // pass the list, the start index, and the position and size of the tapped
                    // view.
                    if(!cacheFileList.isEmpty()){
                        Intent intent = new Intent(getContext(), ActPhotoGallery.class);
                        intent.putExtra("cacheFileList", cacheFileList);
                        intent.putExtra("pic_index", pic_index);
                        intent.putExtra("scaleStartX", scaleStartX);
                        intent.putExtra("scaleStartY", scaleStartY);
                        intent.putExtra("scaleStartViewWidth", scaleStartViewWidth);
                        intent.putExtra("scaleStartViewHeight", scaleStartViewHeight);
                        CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    }
                }
            }
        }
    }
    @Override
    public void copyText(String text){
        // When no text is given, the cached message's text is used instead.
        if(TextUtils.isEmpty(text)) {
            if (this.cacheElement != null) {
                text = ((CacheSpaceMessage) this.cacheElement).getMessage_content().text_message;
            }
        }
        if(!TextUtils.isEmpty(text)){
            // StringUtil.SPECIAL_MARK is stripped from the text before it is copied.
            text = text.replace(StringUtil.SPECIAL_MARK,"");
            ClipboardHelper.copy(getContext(),text);
        }
    }
	
	void onGroupInfoLoaded(Loader<EntityWrapper<CacheGroup>> loader, EntityWrapper<CacheGroup> entity) {
		// The loader is destroyed so it does not deliver again; fetching the group again requires
		// another initUIData.
		destroyLoader(loader.getId());
		group = entity.getEntity();
        // A null group leaves the view unchanged, and getGroup keeps returning null.
        if (group != null) {
            getView().bindGroup(group);
        }
		
	}

	@Override
	public CacheGroup getGroup() {
		return group;
	}

	protected CacheSpaceMessage newMessage() {
		return new CacheSpaceMessage();
	}

    @Override
    public void initUIData(){
        super.initUIData();
        // The group loader runs only when the inherited groupId is non-empty.
        if(!TextUtils.isEmpty(groupId)) {
            Bundle bundle = new Bundle();
            bundle.putString("group_Id", groupId);
            restartLoader(R.id.load_realtime_info, bundle, new GroupInfoLoader(getContext(), this));
        }
    }

	/**
	 * Tells the base presenter which provider URI holds the message data.
	 */
	@Override
	protected Uri getDataUri() {
		return ProviderUris.SPACE_MESSAGE_URI;
	}

	@Override
	protected CacheSpaceBase newBean() {
		return newMessage();
	}

	/**
	 * Names the processor class the base presenter uses to load message data.
	 */
	@Override
	protected Class getProcessorClass() {
		return SpaceMessageProcessor2.class;
	}

}
