/*
 * Drives the subscription list screen by giving its view a Cursor from two sources: a local joined
 * query run through a loader, and paged network results flattened into an in-memory MatrixCursor.
 * initUIData registers observers on the my-subscription and subscription-refresh URIs and starts
 * the local query. A change to the first URI re-runs that query, and a change to the second starts
 * a network refresh. Network pages arrive in onNetDataLoadFinished, which restarts the cursor on
 * page "0" and appends to it on later pages. itemCount and nextIndex decide whether the empty
 * header shows and whether onResume refetches.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SubscriptionPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SubscriptionView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ClassifyInfo;
import com.teltano.loochadroid.model.server.campus.SayMedia;
import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.model.server.campus.StatisCount;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

public class SubscriptionListPresenter extends BasePresenter3<SubscriptionView> implements SubscriptionPresenter<SubscriptionView> {
	/**
	 * Running total of rows added from network pages: page "0" sets it, and later pages add to it.
	 */
	int nextIndex;
	/**
	 * Row count of the last local cursor. A network page with classifies resets it to 0.
	 */
	int itemCount;
	/**
	 * Rows built from network pages. It is recreated on page "0" or when null, and appended to on
	 * other pages.
	 */
	MatrixCursor subscriptionCursor;
	@Override
	public Object doNetDataLoadingTask()
			throws ConnectException, HttpException,
			HttpRequestStatusException {
		// onNetDataLoadFinished acts only on a Pair of a classify list and a Boolean flag.
		return ProcessorFactory.getProcessor(ClassifyContract.class).loadClassifies(this.getPageIndex());
	}
	@Override
	public void initUIData() {
		super.initUIData();
		// Both observers route changes to onContentChange and are removed in onDestroy.
		this.registerContentObserver(ProviderUris.CONTENT_URI_MY_SUBSCRIPTION);
		this.registerContentObserver(ProviderUris.CONTENT_URI_SUBSCRIPTION_REFRESH);
		loadSubscriptions();
	}

	private void loadSubscriptions() {
		// The same loader id is used on every call, and onCursorLoaded destroys the loader after
		// delivery, so a later call starts a fresh query.
		restartLoader(R.id.id_query_my_subscription, null, new SubscriptionCursorLoader(getContext(), this));
	}
	/**
	 * A static class that reaches the presenter only through PresenterLoader. The query runs in
	 * loadInBackground, and the result goes back through deliverCursor.
	 */
	static class SubscriptionCursorLoader extends PresenterLoader {
		public SubscriptionCursorLoader(Context context, SubscriptionListPresenter presenter) {
			super(context, presenter);
		}
		public Cursor queryCursor() {
			return ProcessorFactory.getProcessor(ClassifyContract.class).queryJoined();
		}
		public void deliverCursor(Loader<Cursor> loader,Cursor cursor) {
			// When the presenter is gone, the finished cursor is dropped.
			if (getPresenter() == null) {
				return;
			}
			((SubscriptionListPresenter) getPresenter()).onCursorLoaded(loader,cursor);
		}
		@Override
		public Object loadInBackground() {
			return queryCursor();
		}
		@Override
		public void onLoadFinished(Loader loader, Object data) {
			deliverCursor(loader, (Cursor) data);
		}
	}
	private void onCursorLoaded(Loader<Cursor> loader,Cursor cursor) {
		// The loader is single-use, so the next content change starts a new query.
		this.destroyLoader(loader.getId());
		int count = 0;
		if(cursor!=null)
            count = cursor.getCount();
        this.itemCount = count;
        // An empty result leaves whatever the view already shows, but the count still updates for
        // updateEmptyState.
        if(itemCount>0) {
            this.getView().setCursor(cursor,false);
        }
	}

	@Override
	public void updateEmptyState() {
		// The header shows when itemCount is 0 or less, for example after an empty local query or
		// after a network page that reset it.
		getView().setHeaderVisible(itemCount <= 0);
	}
	@Override
	protected void onContentChange(Uri uri) {
		super.onContentChange(uri);
		// A local subscription change only re-runs the local query, while the refresh URI
		// refetches from the network.
		if(uri==ProviderUris.CONTENT_URI_MY_SUBSCRIPTION){
			this.loadSubscriptions();
		}else if(uri ==ProviderUris.CONTENT_URI_SUBSCRIPTION_REFRESH){
            this.refreshData();
        }
	}
	@Override
	public void onDestroy() {
		this.unregisterAllContentObservers();
		super.onDestroy();
	}
	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> wrapper) {
		// A null entity or any entity that is not a Pair is ignored, and the view stays unchanged.
		if (wrapper.getEntity() != null && wrapper.getEntity() instanceof Pair) {
			Pair<List<ClassifyInfo>, Boolean> subscriptionPair = (Pair<List<ClassifyInfo>, Boolean>) wrapper.getEntity();
			// When the flag is false, neither the cursor nor the view changes.
			if (subscriptionPair.second) {
				// Page "0" discards rows from earlier pages and resets the running count.
				if (this.subscriptionCursor == null || TextUtils.equals(this.getPageIndex(), String.valueOf(0))) {
					nextIndex = 0;
					// one row per classify, carrying its first two speak messages
					this.subscriptionCursor = new MatrixCursor(new String[]{
							"_id", "_classify_id", "_type", "_name", "_icon", "_template",
							"_object_id", "_activity_id", "_des", "_has_new"
                            , "_sm_id1", "_sm_id2", "_sm_count"
							, "_sm_img1", "_sm_text1", "_sm_title1", "_sm_time1", "_sm_media_type1", "_sm_view_count1", "_sm_like_count1", "_sm_commend_count1", "_sm_send_count1", "_sm_test_count1", "_sm_mtype1", "_sm_img_w1", "_sm_img_h1", "_sm_msgid1", "_sm_ownerid1", "_sm_redirect1", "_sm_user_id1"
							, "_sm_img2", "_sm_text2", "_sm_title2", "_sm_time2", "_sm_media_type2", "_sm_view_count2", "_sm_like_count2", "_sm_commend_count2", "_sm_send_count2", "_sm_test_count2", "_sm_mtype2", "_sm_img_w2", "_sm_img_h2", "_sm_msgid2", "_sm_ownerid2", "_sm_redirect2", "_sm_user_id2"
					});
				}
				if (subscriptionPair.first != null && subscriptionPair.first.size() > 0) {
					// Row _id counter, restarted at 1 for each page. After the loop it is one more
					// than the number of rows added.
					int i =1;
					for (ClassifyInfo classifyInfo:subscriptionPair.first) {
						List<SpeakMessage> speakMessages = classifyInfo.speaks;
						// Classifies with fewer than two speak messages are skipped, because every
						// row fills both message column groups.
						if (classifyInfo == null || speakMessages==null||speakMessages.size()<2) {continue;}
						else{
								SmallClassify smallClassify =classifyInfo.classify;
								SpeakMessage speakMessage1 = speakMessages.get(0);
								StatisCount statisCount1 =speakMessage1.statis;Long viewCount1 = 0l,likeCount1=0l,commentCount1=0l,sendCount1=0l,testCount1=0l;
								SayMedia sayMedia1=speakMessage1.media;Integer imgType1=null;String smImg1=null,srcW1=null,srcH1=null;
								// Media type 5 uses the media url with "_s" appended and the
								// media's own size. Other types use the first photo's src and
								// size. Without media or a type, those columns stay null.
								if(sayMedia1!=null&&sayMedia1.type!=null){
									imgType1 = sayMedia1.type;
                                    if(imgType1==5) {
                                        smImg1 = sayMedia1.url + "_s";
                                        srcW1 = sayMedia1.srcW;
                                        srcH1 = sayMedia1.srcH;
                                    }else if(sayMedia1.photos!=null&&sayMedia1.photos.size()>0){
                                        smImg1 = sayMedia1.photos.get(0).src;
                                        srcW1 = sayMedia1.photos.get(0).srcW;
                                        srcH1 = sayMedia1.photos.get(0).srcH;
                                    }
								}
								// The counts stay 0 when the statis object is missing.
								if(statisCount1!=null) {
									viewCount1 = statisCount1.viewCount;
									likeCount1 = statisCount1.likeCount;
									commentCount1 = statisCount1.commendCount;
									sendCount1 = statisCount1.sendCount;
									testCount1 = statisCount1.testCount;
								}
								SpeakMessage speakMessage2 = speakMessages.get(1);
								StatisCount statisCount2 =speakMessage2.statis;Long viewCount2 = 0l,likeCount2=0l,commentCount2=0l,sendCount2=0l,testCount2=0l;
								SayMedia sayMedia2=speakMessage2.media;Integer imgType2=null;String smImg2=null,srcW2=null,srcH2=null;
                                if(sayMedia2!=null&&sayMedia2.type!=null) {
                                    imgType2 = sayMedia2.type;
                                    if (imgType2 == 5) {
                                        smImg2 = sayMedia2.url+"_s";
                                        srcW2 = sayMedia2.srcW;
                                        srcH2 = sayMedia2.srcH;
                                    }else if(sayMedia2.photos!=null&&sayMedia2.photos.size()>0){
                                        smImg2 = sayMedia2.photos.get(0).src;
                                        srcW2 = sayMedia2.photos.get(0).srcW;
                                        srcH2 = sayMedia2.photos.get(0).srcH;
                                    }
                                }
								if(statisCount2!=null) {
									viewCount2 = statisCount2.viewCount;
									likeCount2 = statisCount2.likeCount;
									commentCount2 = statisCount2.commendCount;
									sendCount2 = statisCount2.sendCount;
									testCount2 = statisCount2.testCount;
								}
								// The value order must match the column array one to one, because
								// MatrixCursor.addRow throws when the value count differs from the
								// column count.
								this.subscriptionCursor.addRow(new Object[]{
										i++, smallClassify.getId(), smallClassify.type, smallClassify.name, smallClassify.icon, smallClassify.template, smallClassify.objectId,
										smallClassify.activityId, smallClassify.describe, classifyInfo.hasNew?1:0
                                        ,speakMessage1.genId,speakMessage2.genId,smallClassify.mCount
										,smImg1,speakMessage1.message,speakMessage1.title,speakMessage1.time,imgType1,viewCount1,likeCount1,commentCount1,sendCount1,testCount1,speakMessage1.mType,srcW1,srcH1,speakMessage1.getId(),speakMessage1.spaceOwnerId,speakMessage1.redirect,speakMessage1.userId
                                        ,smImg2,speakMessage2.message,speakMessage2.title,speakMessage2.time,imgType2,viewCount2,likeCount2,commentCount2,sendCount2,testCount2,speakMessage2.mType,srcW2,srcH2,speakMessage2.getId(),speakMessage2.spaceOwnerId,speakMessage2.redirect,speakMessage2.userId});

							}
					}
					// For example, if page "0" adds 3 rows, i ends at 4 and nextIndex = 3. If the
					// next page adds 2 rows, i ends at 3 and nextIndex = 3 + 3 - 1 = 5.
					if (TextUtils.equals(this.getPageIndex(), String.valueOf(0))) {
						nextIndex = i - 1;
					} else {
						nextIndex = i + nextIndex - 1;
					}
					// After a page with classifies, the empty header and the onResume check depend
					// on this 0 and on nextIndex.
					itemCount =  0 ;
				}
				// This runs whenever the flag is true, even for an empty list, so an empty page
				// "0" hands the view a fresh empty cursor.
				this.getView().setCursor(subscriptionCursor,false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A refetch happens only when neither the local query nor any network page has produced
		// rows.
		if(itemCount<=0&&nextIndex<=0){
            this.refreshData();
        }
	}
}
