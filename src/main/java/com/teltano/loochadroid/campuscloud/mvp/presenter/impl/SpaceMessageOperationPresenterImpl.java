/*
 * Handles user actions on a space-message detail screen: content popups, an image gallery, copying
 * text, the rush-pair check, digging a message for credit, opening red packets and following a
 * shared message to its source. Most actions read the current CacheSpaceMessage from the base
 * presenter. Several of them do nothing when that message or its content is null. Each action ends
 * by launching an activity through CampusActivityManager or by showing a toast or dialog. The dig
 * action is the only network request: digMessage restarts a DigMessageLoader, whose result returns
 * through onDigMessageLoaded, which may show the credit dialog.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheDigMessage;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheNewsContents;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActAcquireRedPacket;
import com.teltano.loochadroid.campuscloud.appui.ActCampusContentInfoDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActSpaceMessageDetailBase;
import com.teltano.loochadroid.campuscloud.appui.ActTopicDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTuCaoDetail;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CircleDetailPresenterBase;
import com.teltano.loochadroid.campuscloud.mvp.view.DetailView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor2;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.dialog.DigCreditGetDialog;
import com.teltano.loochadroid.ui.forbid.ClipboardHelper;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ContentPopupHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.net.ConnectException;
import java.util.ArrayList;

public class SpaceMessageOperationPresenterImpl extends BaseSpacePresenter<CacheSpaceMessage, DetailView<CacheSpaceMessage>> implements CircleDetailPresenterBase<CacheSpaceMessage,DetailView<CacheSpaceMessage>> {

	@Override
	public void showContentsMenu(View v) {
		CacheSpaceMessage cacheSpaceMessage = (CacheSpaceMessage) getCacheElement();
		if (cacheSpaceMessage != null) {
			SpaceContent originalSpaceContent = cacheSpaceMessage.getMessage_content();
			if (originalSpaceContent != null) {
				ContentPopupHelper.showPopup(getContext(), originalSpaceContent.mMContents, 0, v);
			}
		}
	}

	/**
	 * Ignores a null result. Otherwise it shows the credit dialog, whose selection callback closes
	 * this screen when it is an ActSpaceMessageDetailBase and opens the chosen message instead.
	 */
	public void showDigCreditDialog(CacheDigMessage responseCreditValue) {
		if (responseCreditValue == null) {
			return;
		}
		DigCreditGetDialog digCircleGetDialog = new DigCreditGetDialog(getContext());
		digCircleGetDialog.setListener(new DigCreditGetDialog.CreditActionListener() {
			@Override
			public void onSpaceMessageSelected(CacheSpaceMessage cacheSpaceMessage) {
				if (getContext() instanceof ActSpaceMessageDetailBase) {
					getContext().finish();
					// Plain messages open in the browse detail; micro videos and pair messages
					// open in ActCampusSpaceDetail.
					if (!cacheSpaceMessage.isMicroVideo() && !cacheSpaceMessage.isPairMessage()){
						Intent intent = new Intent(getContext(), ActCampusSpaceBrowseDetail.class);
						intent.putExtra("cache_element", cacheSpaceMessage);
						CampusActivityManager.startActivityWithCheck(getContext(), intent);
					}else{
						Intent intent = new Intent(getContext(), ActCampusSpaceDetail.class);
						intent.putExtra("cache_element", cacheSpaceMessage);
						CampusActivityManager.startActivityWithCheck(getContext(), intent);
					}
				}
			}

			// This presenter ignores news selections.
			@Override
			public void onNewsSelected(CacheNewsContents cacheNewsContents) {

			}
		});
		digCircleGetDialog.showCredit(responseCreditValue);
	}

	@Override
	public void showPhotoGallery(SyncFile syncFile, int viewLocationX, int viewLocationY, int viewWidth, int viewHeight) {
		CacheSpaceMessage cacheSpaceMessage = (CacheSpaceMessage) getCacheElement();
		if (cacheSpaceMessage != null) {
			SpaceContent originalSpaceContent = cacheSpaceMessage.getMessage_content();
			if (originalSpaceContent != null) {
				// Tracks the gallery position of the tapped image; it stays 0 when no entry
				// matches syncFile.file_id.
				int index = 0;
				MContents contents = originalSpaceContent.mMContents;
				if (contents != null && contents.contentList != null && !contents.contentList.isEmpty()) {
					ArrayList<CacheFile> mCacheFileList = new ArrayList<CacheFile>();
					// Builds the gallery in content order from type-7 entries whose file type is 3
					// or 5, and from type-34 local paths; all other entries are skipped. Example:
					// entries [7 image A, 34 local path, 7 image B] with B tapped give a
					// three-item list and index 2.
					for (MContent mc : contents.contentList) {
						int type = ConvertUtil.stringToInt(mc.getType());
						if (7 == type) {
							SyncFile image = (SyncFile) mc.getBase();
							if (null != image) {
								int imgType = ConvertUtil.stringToInt(image.type);
								if (3 == imgType || 5 == imgType) {
									CacheFile cacheFile = new CacheFile(image.local_uri, image);
									mCacheFileList.add(cacheFile);
									// size() - 1 is the position of the item just added, so a
									// later entry with the same file_id overwrites an earlier
									// match.
									if (TextUtils.equals(cacheFile.syncFile.file_id, syncFile.file_id)) {
										index = mCacheFileList.size() - 1;
									}
								}
							}
						} else if (34 == type) {

							String localPath = mc.getMessage();
							// Local entries are never compared with the tapped file, so they
							// cannot set index.
							mCacheFileList.add(CacheFile.createLocalCacheFile(localPath, 3, null));
						}
					}
					// No activity starts when nothing qualified, for example when the content
					// holds only other types.
					if (!mCacheFileList.isEmpty()) {
						Intent intent = new Intent(getContext(), ActPhotoGallery.class);
						intent.putExtra("cacheFileList", mCacheFileList);
						intent.putExtra("pic_index", index);
						intent.putExtra("scaleStartX", viewLocationX);
						intent.putExtra("scaleStartY", viewLocationY);
						intent.putExtra("scaleStartViewWidth", viewWidth);
						intent.putExtra("scaleStartViewHeight", viewHeight);
						CampusActivityManager.startActivityWithCheck(getContext(), intent);
					}
				}
			}
		}
	}

	@Override
	public void copyText(String text) {
		// With an empty argument, falls back to the cached message's text_message.
		if(TextUtils.isEmpty(text) && cacheElement != null){
			text = ((CacheSpaceMessage) cacheElement).getMessage_content().text_message;
		}
		if (!TextUtils.isEmpty(text)) {
			// Strips StringUtil.SPECIAL_MARK before copying, so markers embedded in the message
			// text do not reach the clipboard.
			text = text.replace(StringUtil.SPECIAL_MARK, "");
			ClipboardHelper.copy(getContext(), text);
		}
	}

	@Override
	public void checkRushPair() {
		// A logged-out user is sent to login, and the rush check stops there.
		if (!LoochaCookie.isLoginPass()) {
			CampusActivityManager.startLoginActivity(getContext());
			return;
		}
		// 末被闯
		if (cacheElement != null && ((CacheSpaceMessage) cacheElement).isPairMessage()
				&& !TextUtils.equals(((CacheSpaceMessage) cacheElement).getOwner_id(), LoochaCookie.getLoochaUserId())
				&& !((CacheSpaceMessage) cacheElement).extraInfo.isPair() && !((CacheSpaceMessage) cacheElement).extraInfo.canRush()) {
			// Shown for a pair message owned by someone else that is neither paired nor open to
			// rushing. Only when this case does not apply does the base check run.
			PreferenceUtil.showToast(getContext().getString(R.string.rush_pair_already), 0, 1);
			return;
		}
		super.checkRushPair();
	}

	public void onDigMessageLoaded(Loader<EntityWrapper<CacheDigMessage>> loader, EntityWrapper<CacheDigMessage> result) {
		// Status "0" with an entity shows the credit dialog, "19" shows the dig-self toast, and
		// any other status does nothing visible. The loader is destroyed in every case, so its id
		// is free for the next dig.
		if ("0".equals(result.getStatusCode())) {
			if(result.getEntity() != null)
			{
				showDigCreditDialog(result.getEntity());
			}
		} else if ("19".equals(result.getStatusCode())) {
			ToastUtil.show(getContext(), getContext().getString(R.string.toast_dig_self), Toast.LENGTH_SHORT);
		}
		destroyLoader(loader.getId());
	}

	/**
	 * Fetches the dig result for the message id in its Bundle args and hands the wrapped result,
	 * status included, back to onDigMessageLoaded.
	 */
	static class DigMessageLoader extends HTTPDataLoader<CacheDigMessage, SpaceMessageOperationPresenterImpl> {

		public DigMessageLoader(Context context, SpaceMessageOperationPresenterImpl presenter) {
			super(context, presenter);
		}

		public CacheDigMessage fetchDigMessage() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle bundle = getBundleArgs();
			String messageId = bundle.getString("message_id");
			return ProcessorFactory.getInstance(ShareService.class).fetchDigMessage(messageId);
		}

		@Override
		public CacheDigMessage doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return fetchDigMessage();
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<CacheDigMessage>> loader, EntityWrapper<CacheDigMessage> data) {
			getPresenter().onDigMessageLoaded(loader, data);
		}
	}

	@Override
	public void digMessage() {
		// Records the statistics event before the request starts, so a tap is counted whatever the
		// request's outcome.
		StatisticsAgentUtil.onEvent(getContext(), "E_13_4_1");
		Bundle bundle = new Bundle();
		bundle.putString("message_id", messageId);
		restartLoader(R.id.id_dig_message, bundle, new DigMessageLoader(getContext(), this));
	}

	@Override
	public void openRedPacket() {
		// When offline, stops with a network-error toast before reading the cached message.
		boolean hasNetwork = NetworkUtil.isNetworkAvailable(getContext());
		if (!hasNetwork) {
			ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
			return;
		}
		CacheSpaceMessage cacheSpaceMessage = (CacheSpaceMessage) getCacheElement();
		if (cacheSpaceMessage != null) {
			SpaceContent originalSpaceContent = cacheSpaceMessage.getMessage_content();
			if (originalSpaceContent != null) {
				// The bonus id comes from the content entry of type 63, and the publisher's user
				// is passed along to the acquire screen.
				MContent redPacketMContent = originalSpaceContent.getMContentByType(63);
				Intent intent = new Intent(getContext(), ActAcquireRedPacket.class);
				intent.putExtra("bonus_id", redPacketMContent.getItem());
				intent.putExtra("cache_user", cacheSpaceMessage.getPublisher().getCacheUser());
				CampusActivityManager.startActivityWithCheck(getContext(), intent);
			}
		}
	}


	@Override
	public void openSharedContent() {
		// Checks run in a fixed order: Tucao share, topic share, a valid space share, then a
		// news-style fallback. The first match wins, and nothing happens without shareInfo.
		if (cacheElement != null && ((CacheSpaceMessage) cacheElement).shareInfo != null) {
			if (((CacheSpaceMessage) cacheElement).shareInfo.isTucaoMessage()) {
				Intent intent = new Intent(getContext(), ActTuCaoDetail.class);
				intent.putExtra("message_id", ((CacheSpaceMessage) cacheElement).shareInfo.originId);
				intent.putExtra("_from", 11);
				CampusActivityManager.startActivityWithCheck(getContext(), intent);
			} else if (((CacheSpaceMessage) cacheElement).shareInfo.isTopicMessage()) {
				Intent intent = new Intent(getContext(), ActTopicDetail.class);
				intent.putExtra("message_id", ((CacheSpaceMessage) cacheElement).shareInfo.originId);
				intent.putExtra("_from", 11);
				CampusActivityManager.startActivityWithCheck(getContext(), intent);
			} else if (((CacheSpaceMessage) cacheElement).shareInfo.isValidShare()) {
				Intent intent = new Intent();
				// A share whose messageType converts to 14 opens ActCampusSpaceDetail; every other
				// valid share opens the browse detail. Both are identified by owner id and origin
				// id.
				if (14 == ConvertUtil.stringToInt(((CacheSpaceMessage) cacheElement).shareInfo.messageType)) {
					intent.setClass(getContext(), ActCampusSpaceDetail.class);
				} else {
					intent.setClass(getContext(), ActCampusSpaceBrowseDetail.class);
				}
				intent.putExtra("is_home_space", false);
				intent.putExtra("owner_id", ((CacheSpaceMessage) cacheElement).shareInfo.ownerId);
				intent.putExtra("message_id", ((CacheSpaceMessage) cacheElement).shareInfo.originId);
				CampusActivityManager.startActivityWithCheck(getContext(), intent);
			} else {
				// Fallback rebuilds a news item from the message's own content: the type-17 entry
				// gives the id, the type-16 entry gives the message type, and thumbnail 1 supplies
				// the image url and size.
				MessageContent messageContent = ((CacheSpaceMessage) cacheElement).getCache_content().message_content;
				MContent typeMContent = messageContent.getMContentByType(17);
				MContent typeContent = messageContent.getMContentByType(16);
				if (typeMContent != null && typeContent != null) {
					Intent intent = new Intent();
					intent.setClass(getContext(), ActCampusContentInfoDetail.class);
					CacheNewsContents cacheNewsContents = new CacheNewsContents();
					cacheNewsContents.id = String.valueOf(typeMContent.getItem());
					cacheNewsContents.setMessageType(ConvertUtil.stringToInt(typeContent.getItem()));
					cacheNewsContents.image_url = messageContent.thumb_1_url;
					cacheNewsContents.setImage_w(messageContent.getThumb_1_w());
					cacheNewsContents.setImage_h(messageContent.getThumb_1_h());
					intent.putExtra("cache_element", cacheNewsContents);
					CampusActivityManager.startActivityWithCheck(getContext(), intent);
				}else{
					// When either entry is missing, the share cannot be followed and the
					// deleted-message toast is shown.
					ToastUtil.show(getContext(), R.string.space_message_has_deleted, Toast.LENGTH_SHORT, 1);
				}
			}

		}
	}

	@Override
	protected Uri getContentUri() {
		return ProviderUris.SPACE_MESSAGE_URI;
	}

	@Override
	protected CacheSpaceBase createCacheBean() {
		return createCacheMessage();
	}

	@Override
	protected Class getProcessorClass() {
		return SpaceMessageProcessor2.class;
	}

	/**
	 * Unlike the detail presenter, creating the cache bean here starts no network load.
	 */
	protected CacheSpaceMessage createCacheMessage() {
		return new CacheSpaceMessage();
	}
}
