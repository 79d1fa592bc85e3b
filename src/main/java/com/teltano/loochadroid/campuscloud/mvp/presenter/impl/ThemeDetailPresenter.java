/*
 * Drives a topic detail screen on top of the inherited comment presenter: readIntentArgs takes the
 * cached theme and message id from the launching intent, and initUIData starts a related-topics
 * loader, bumps the click count and applies the intent's tag, title and topic-type flags to the
 * view. doNetDataLoadingTask fetches either comments or a further batch of related themes,
 * depending on paging state. Results return through onNetDataLoadFinished and the loader
 * callbacks, which push data into the TopicDetailView and destroy finished loaders. The remaining
 * methods turn user actions such as profile, share, gallery, copy, tag, list and vote into intents
 * or service calls.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.mvp.view.IViewDataLoading;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CachePublisher;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.ActTagTopicList;
import com.teltano.loochadroid.campuscloud.appui.ActTopicDetail;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeCommentCursorSource;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeDetailService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TopicDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.TopicDetailView;
import com.teltano.loochadroid.campuscloud.ui.ActSchoolmateTopicsList;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.forbid.ClipboardHelper;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ContentPopupHelper;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ThemeDetailPresenter extends ThemeCommentPresenter implements TopicDetailPresenter<TopicDetailView> {

	/**
	 * Origin code read from the "_from" extra and passed to loadThemeComments; 12 is used when the
	 * intent carries none.
	 */
	private int source = 12;

	@Override
	protected void readIntentArgs() {
		// The context is cast to FragmentActivity, so this presenter must be attached to one; any
		// other context throws ClassCastException here.
		Intent intent = ((FragmentActivity) getContext()).getIntent();
		if (null != intent) {
			// The superclass reads its own arguments only when an intent exists, so messageId may
			// already be set before the cached theme is consulted.
			super.readIntentArgs();
			source = intent.getIntExtra("_from", 12);
			CacheTheme cacheTheme = (CacheTheme) intent.getSerializableExtra("cache_element");
			if (cacheTheme != null) {
				// The cached theme's detail replaces spaceBean, which getThemeDetail and the
				// action methods below cast back to CacheThemeDetail.
				this.spaceBean = cacheTheme.getCacheThemeDetail();
				// The intent's own message id wins; the theme's id only fills it when it is null
				// or empty.
				if (TextUtils.isEmpty(this.messageId)) {
					this.messageId = cacheTheme.messageId;
				}
			}
		}
	}

	@Override
	protected CacheSpaceBase createCacheBean() {
		// Delegates to createThemeDetail, so overriding that one method changes the bean type
		// returned here.
		return createThemeDetail();

	}

	protected CacheThemeDetail createThemeDetail() {
		return new CacheThemeDetail();
	}

	@Override
	protected Class<? extends ThemeCommentCursorSource> getProcessorClass() {
		return ThemeCommentCursorSource.class;
	}

	public CacheThemeDetail getThemeDetail() {
		// Unchecked cast: any other bean type stored in spaceBean would throw ClassCastException.
		return (CacheThemeDetail) spaceBean;
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		Object result = null;
		// Comments are fetched while hasMore is false or the page index is "0". For example, page
		// "0" always loads comments, while page "2" with hasMore true requests up to 20 related
		// themes with "1" as the third argument.
		if (hasMore && !TextUtils.equals("0", getPageIndex())) {
			result = ProcessorFactory.getService(ThemeDetailService.class).loadRelativeThemes(this.messageId, null, "1", 20);
		} else {
			result = ProcessorFactory.getService(ThemeCommentCursorSource.class).loadThemeComments(this.messageId, getPageIndex(), source);
		}
		return result;
	}

	@Override
	public void initUIData() {
		super.initUIData();

		// The loader reads "message_id" back from this bundle in loadRelevantTopics.
		Bundle bundle = new Bundle();
		bundle.putString("message_id", messageId);
		restartLoader(R.id.relevant_topics, bundle, new RelevantTopicsLoader(getContext(), this));

		// Runs on every initUIData call, so each screen setup sends one click-count increase.
		ProcessorFactory.getService(ThemeDetailService.class).increaseClickCount(messageId);

		Intent intent = ((FragmentActivity) getContext()).getIntent();
		// Both flags default to true, so only an explicit false hides the tags or the title.
		boolean showTags = intent.getBooleanExtra("tag", true);
		if (!showTags) {
			((TopicDetailView) getView()).hideTagsAndLabels();
		}
		boolean showTitle = intent.getBooleanExtra("title", true);
		if (!showTitle)
			((TopicDetailView) getView()).hideTitle();
		// topicType also selects the list opened by openTopicList; 0 and 1 get a fixed title,
		// while any other value, including the default -1, clears it.
		topicType = intent.getIntExtra("topic_type", -1);
		if (topicType == 0) {
			((TopicDetailView) getView()).setTitle(((FragmentActivity) getContext()).getResources().getString(R.string.title_hot_topic));
		} else if (topicType == 1) {
			((TopicDetailView) getView()).setTitle(((FragmentActivity) getContext()).getResources().getString(R.string.str_school_top_topic));
		} else {
			((TopicDetailView) getView()).setTitle("");
		}

	}

	/**
	 * One-shot loader that sends a vote for a comment and destroys itself once the result is
	 * delivered.
	 */
	static class VoteLoader extends HTTPDataLoader {
		public VoteLoader(Context context, ThemeDetailPresenter presenter) {
			super(context, presenter);
		}

		public Integer loadVoteCount() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle args = getBundleArgs();
			String messageId = args.getString("message_id");
			String voteId = args.getString("vote_id");
			// The service's Integer result becomes the loader payload.
			return ProcessorFactory.getService(ThemeCommentCursorSource.class).voteComment(messageId, voteId);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return loadVoteCount();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			// Destroying the loader after delivery means a later restartLoader with this id starts
			// a fresh request instead of redelivering this result.
			super.onLoadFinished(loader, data);
			((ThemeDetailPresenter) getPresenter()).destroyLoader(loader.getId());
		}

	}

	/**
	 * Loads up to 20 related themes for the bundle's message id, passing "0" where
	 * doNetDataLoadingTask passes "1", and hands the result to onRelevantTopicsLoaded.
	 */
	static class RelevantTopicsLoader extends HTTPDataLoader {
		public RelevantTopicsLoader(Context context, ThemeDetailPresenter presenter) {
			super(context, presenter);
		}

		public List<CacheTheme> loadRelevantTopics() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle args = getBundleArgs();
			String messageId = args.getString("message_id");
			return ProcessorFactory.getService(ThemeDetailService.class).loadRelativeThemes(messageId, null, "0", 20);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return loadRelevantTopics();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			((ThemeDetailPresenter) getPresenter()).onRelevantTopicsLoaded(loader, data);
		}
	}

	@Override
	public void loadVote(long messageId, long voteId) {
		String loochaUserId = LoochaCookie.getLoochaUserId();
		// A user id of "0" is treated as logged out, so the login screen opens and no vote is
		// sent.
		if ("0".equals(loochaUserId)) {

			CampusActivityManager.startLoginActivity(getContext());
			return;
		}
		Bundle bundle = new Bundle();
		// Ids are converted to strings because VoteLoader reads them back with getString.
		bundle.putString("message_id", messageId + "");
		bundle.putString("vote_id", voteId + "");
		restartLoader(R.id.relevant_topics, bundle, new VoteLoader(getContext(), this));
	}

	public void onRelevantTopicsLoaded(Loader<EntityWrapper<List<CacheTheme>>> loader, EntityWrapper<List<CacheTheme>> data) {
		// Only status "0" with a non-null list updates the view; the loader is destroyed in every
		// case.
		String statusCode = data.getStatusCode();
		if ("0".equals(statusCode) && data.getEntity() != null) {
			List<CacheTheme> relevantTopics = data.getEntity();
			((TopicDetailView) getView()).setRelatedTopics(relevantTopics);
		}
		destroyLoader(loader.getId());
	}

	@Override
	protected void sendPraise(String messageId) throws HttpRequestStatusException, ConnectException, HttpException {
		// Praise is sent through fetchCommendCount, and exceptions from the service propagate to
		// the caller.
		ProcessorFactory.getService(ThemeDetailService.class).fetchCommendCount(messageId);
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper entityWrapper) {
		// A List entity is treated as related themes and appended to the view; any other entity
		// goes to the superclass handler.
		if (entityWrapper.getEntity() instanceof List) {
			List list = (List) entityWrapper.getEntity();
			((TopicDetailView) getView()).addRelatedTopics(list, true);
			// An empty batch additionally switches the view to its no-data state.
			if (list == null || list.size() <= 0) {
				((IViewDataLoading) getView()).showNoData(null);
			}

		} else {
			super.onNetDataLoadFinished(entityWrapper);
		}
		String statusCode = entityWrapper.getStatusCode();
		// Status "2" is checked after either branch: it shows a deleted notice, removes the
		// message from both local stores and closes the activity 1500 ms later.
		if (TextUtils.equals(statusCode, String.valueOf(2))) {
			ToastUtil.show(getContext(), R.string.space_message_has_deleted, Toast.LENGTH_SHORT, 1);
			ProcessorFactory.getService(ThemeDetailService.class).deleteById(messageId);
			ProcessorFactory.getService(MessageService.class).deleteByMsgIdAndType(messageId, String.valueOf(1));
			// new Handler() binds to the calling thread's looper, so this must run on a thread
			// that has one, such as the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					((FragmentActivity) ThemeDetailPresenter.this.getContext()).finish();
				}
			}, 1500L);
		}
	}

	@Override
	public void openPublisherProfile() {
		CachePublisher publisher = ((CacheThemeDetail) this.spaceBean).getPublisher();
		// A missing or anonymous publisher opens nothing.
		if (publisher == null || publisher.isAnonymous())
			return;
		CacheUser user = publisher.getCacheUser();
		// isLoginPass is checked first so a logged-out id is never compared; the user's own
		// profile goes to screen code 5 instead of the simple profile view.
		boolean isMine = LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals(user.getUserId());
		if (isMine) {
			CampusHelper.startActivityByCode(getContext(), 5);
		} else {
			Intent student = new Intent(getContext(), ActSimpleProfile.class);
			student.putExtra("cache_user", user);
			CampusActivityManager.startActivity(getContext(), student);
		}
	}

	@Override
	public void shareContents(View anchor) {
		if (spaceBean != null && ((CacheThemeDetail) spaceBean).getMessage_content() != null) {
			MContent mc41 = ((CacheThemeDetail) spaceBean).getMessage_content().getMContentByType(41);
			List<MContent> contents = ((CacheThemeDetail) spaceBean).getMessage_content().getContents();
			// A copy is edited so the bean's own content list stays unchanged.
			List<MContent> mContentList = new ArrayList<MContent>(contents);
			if (mc41 != null) {
				String json41 = mc41.getItem();
				// drop the first type-7 content that duplicates the type-41 share item
				for (MContent mc : contents) {
					// Iterating the original while removing from the copy avoids
					// ConcurrentModificationException.
					if (String.valueOf(7).equals(mc.getType()) && TextUtils.equals(mc.getItem(), json41)) {
						mContentList.remove(mc);
						break;
					}
				}
			}
			ContentPopupHelper.showPopup(getContext(), new MContents(mContentList), 0, anchor);
		}
	};

	@Override
	public void openTopicDetail(CacheTheme theme) {
		Intent intent = new Intent(getContext(), ActTopicDetail.class);
		intent.putExtra("cache_element", theme);
		intent.putExtra("_from", 5);
		// classifyId "1" maps to topic type 0 and "23" to 1, the same pairs openTopicList uses for
		// infoId; other ids leave topic_type unset, so the next screen reads its default -1.
		if (TextUtils.equals(theme.classifyId, "1")) {
			intent.putExtra("topic_type", 0);
		} else if (TextUtils.equals(theme.classifyId, "23")) {
			intent.putExtra("topic_type", 1);
		}
		CampusActivityManager.startActivity(getContext(), intent);
	}

	@Override
	public void openPhotoGallery(SyncFile image, int x, int y, int width, int height) {
		if (spaceBean == null)
			return;
		MessageContent messageContent = ((CacheThemeDetail) spaceBean).getMessage_content();
		if (messageContent == null)
			return;
		MContents mContents = messageContent.mMContents;
		if (mContents == null || mContents.contentList == null || mContents.contentList.isEmpty())
			return;
		List<CacheFile> cacheList = new ArrayList<CacheFile>();
		// Files of types 3 and 5 come first, in list order, and index tracks the tapped image's
		// position. For example, if the tapped file is the third of four, index is 2; if none
		// matches, it stays 0.
		List<SyncFile> mContentList = mContents.getSyncFilesByTypeFilterCover(3, 5);
		int index = 0;
		if (mContentList != null) {
			for (SyncFile mc : mContentList) {
				CacheFile cacheFile = new CacheFile(mc.local_uri, mc);
				cacheList.add(cacheFile);
				// If several files share the tapped file_id, the last one's position is kept.
				if (TextUtils.equals(cacheFile.syncFile.file_id, image.file_id)) {
					index = cacheList.size() - 1;
				}
			}
		}

		// Images from content type 34 are appended after those files and are never chosen as the
		// start image.
		List<MContent> voteImageList = mContents.getMContentsByType(34);
		if (voteImageList != null) {
			for (MContent mc : voteImageList) {
				CacheFile cacheFile = CacheFile.createLocalCacheFile(mc.getMessage(), 3, null);
				cacheList.add(cacheFile);
			}
		}

		// No gallery opens when neither source yields a file.
		if (!cacheList.isEmpty()) {
			Intent intent = new Intent(getContext(), ActPhotoGallery.class);
			// The cast holds because cacheList was created as an ArrayList, which putExtra needs
			// as a Serializable list.
			intent.putExtra("cacheFileList", (ArrayList<CacheFile>) cacheList);
			intent.putExtra("pic_index", index);
			intent.putExtra("scaleStartX", x);
			intent.putExtra("scaleStartY", y);
			intent.putExtra("scaleStartViewWidth", width);
			intent.putExtra("scaleStartViewHeight", height);
			CampusActivityManager.startActivity(getContext(), intent);
		}
	}

	@Override
	public void copyText(String text) {
		// 复制
		if (TextUtils.isEmpty(text)) {
			// An empty argument falls back to the theme's full text message.
			if (getThemeDetail() != null) {
				text = getThemeDetail().getMessage_content().text_message;
			}
		}
		if (!TextUtils.isEmpty(text)) {
			// The hidden-text marker is stripped before the text reaches the clipboard.
			text = text.replace(StringUtil.HIDDEN_TEXT_MARK, "");
			ClipboardHelper.copy(getContext(), text);
		}
	}

	@Override
	public void openTagTopics(String... args) {
		Intent intent = new Intent(getContext(), ActTagTopicList.class);
		// At least one argument is required; only the first, the tag, is read.
		intent.putExtra("tag", args[0]);
		intent.putExtra("message_id", messageId);
		CampusActivityManager.startActivity(getContext(), intent);
	}

	@Override
	public void openTopicList() {
		Intent intent = null;
		// topicType 0 and 1 map back to infoId "1" and "23"; any other value opens nothing.
		if (topicType == 0) {
			intent = new Intent(getContext(), ActSchoolmateTopicsList.class);
			intent.putExtra("infoId", String.valueOf(1));
		} else if (topicType == 1) {
			intent = new Intent(getContext(), ActSchoolmateTopicsList.class);
			intent.putExtra("infoId", String.valueOf(23));
		}
		if (null != intent) {
			CampusActivityManager.startActivity(getContext(), intent);
		}
	}

	/**
	 * Set in initUIData from the "topic_type" extra and stays -1 until then.
	 */
	private int topicType = -1;

	@Override
	public void onMessageDeleted(String deletedMessageId) {
		// Only the local service copy of the deleted message is removed; the view is not touched
		// here.
		ProcessorFactory.getService(ThemeDetailService.class).deleteById(deletedMessageId);
	}

	/**
	 * Keeps the tag tip from being marked more than once per presenter instance.
	 */
	private boolean tagTipShown = false;

	@Override
	public void checkTagTip() {
		// The preference defaults to true, so the check runs until that key is stored as false;
		// the flag is set only when the view reports tags.
		boolean shouldShow = PreferenceUtil.getBoolean(getContext(), "key_show_tag_tip", "loocha_preference.xml", true);
		if (shouldShow) {
			if (!((TopicDetailView) getView()).hasNoTags() && !tagTipShown) {
				tagTipShown = true;
			}
		}
	}
}
