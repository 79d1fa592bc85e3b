/*
 * Singleton that runs each send or delete as a Job on LoochaExecutor; execute turns the job's
 * outcome into one int through resultOf and passes it to the callback on that background thread.
 * Items are first turned into MContent by CacheFileConverter, which uploads local files; then
 * NewBaseProcessor.postToCloud sends the request, and local processors and broadcasts are updated.
 * Space posts and topics that fail are kept in failedJobs under a job id and a negative local
 * message id, so that send can post them again and deleteMessages can drop them. Callers never
 * block: each public method returns as soon as its job is queued.
 */
package com.teltano.loochadroid.service;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheConversation;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheGpChat;
import com.teltano.loochadroid.cachebean.CachePersonalMessage;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheNotice;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheSendSMsg;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeDetailService;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceListRequest;
import com.teltano.loochadroid.circle.api.CircleUrls;
import com.teltano.loochadroid.circle.cache.CircleMembersRequest;
import com.teltano.loochadroid.circle.processor.CircleChatMessage;
import com.teltano.loochadroid.cachebean.CacheChatRoomMessage;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomMessageProcessor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.UrlConstant.ServerType;
import com.teltano.loochadroid.http.client.HttpMethod;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.FriendResponse;
import com.teltano.loochadroid.model.server.CommunityMessage;
import com.teltano.loochadroid.model.server.Content;
import com.teltano.loochadroid.model.server.Friend;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.MessageSent;
import com.teltano.loochadroid.model.server.Notice;
import com.teltano.loochadroid.campuscloud.mvp.model.CommunityProcessor;
import com.teltano.loochadroid.model.server.PersonalMessage;
import com.teltano.loochadroid.model.server.RecordIDList;
import com.teltano.loochadroid.model.server.RecordPair;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseGroup;
import com.teltano.loochadroid.model.server.ServerResponseSpace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SpaceMessageBase;
import com.teltano.loochadroid.model.server.Support;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.ChatRoomMessage;
import com.teltano.loochadroid.model.server.campus.EnrollInfo;
import com.teltano.loochadroid.provider.processor.ChatCountProcessor;
import com.teltano.loochadroid.provider.processor.ChatProcessorApi;
import com.teltano.loochadroid.provider.processor.CommentProcessor;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;
import com.teltano.loochadroid.provider.processor.PersonalMessageProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends what the user makes (messages with their files, comments, chats, profile and group
 * changes, answers to friends) and deletes what the user removes, in the background: files are
 * uploaded first, then the request goes to the server. Each result goes to the callback (which
 * may be null), off the main thread: 0 done, -1 no connection, otherwise the server's status or
 * the HTTP error code.
 */
public class MessageSender {

	private static final String TAG = "MessageSender";

	private static final MessageSender instance = new MessageSender();

	/** The posts that failed, by their failed-job id: the message and its items. */
	private final Map<Long, Object[]> failedJobs = new ConcurrentHashMap<Long, Object[]>();

	/**
	 * incrementAndGet hands out the seed plus one first, so a job id is never 0, which is the
	 * value meaning "not failed".
	 */
	private final AtomicLong lastJobId = new AtomicLong(System.currentTimeMillis());

	/** The server addresses of the requests that only the sender makes. */
	static final UrlConstant GROUP_CREATE = url("GROUP_CREATE", "/#user_id#/group/create/#enterprise_id#");
	static final UrlConstant STUDENT_UPDATE = url("STUDENT_UPDATE", "/#user_id#/student/update");
	static final UrlConstant FRIEND_RESPONSE = url("FRIEND_RESPONSE", "/#user_id#/friend/response/#friend_id#");
	static final UrlConstant ENROLL = url("ENROLL", "/#user_id#/enroll/#activity_id#");
	static final UrlConstant SPACE_MESSAGE_DELETE = url("SPACE_MESSAGE_DELETE", "/#user_id#/space/message/delete/#message_id#");
	static final UrlConstant COMMENT_SEND = url("COMMENT_SEND", "/#user_id#/comment/send/#message_id#");

	/**
	 * Every request of the sender is a POST to the default server; the #name# parts of each path
	 * are filled from the headers passed with the request.
	 */
	private static UrlConstant url(String name, String path) {
		return new UrlConstant(name, ServerType.DefaultServer, path, HttpMethod.POST, true);
	}

	public static MessageSender getInstance() {
		return instance;
	}

	/**
	 * The converter of the items of this class into contents (a CacheFile is uploaded).
	 */
	@SuppressWarnings("unchecked")
	public static <T> ContentConverter<T> getConverter(Class<T> itemClass) {
		// Only CacheFile has a converter; any other class throws IllegalArgumentException.
		if (itemClass == CacheFile.class) {
			return (ContentConverter<T>) new CacheFileConverter();
		}
		throw new IllegalArgumentException("no converter for " + itemClass.getName());
	}

	/** A request of the sender: it returns normally when done, or throws what went wrong. */
	private interface Job {
		void run() throws Exception;
	}

	private void execute(final Job job, final DeleteCallback callback) {
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// A -1 (no connection) goes to onFailure when the callback is a SendCallback;
				// every other code, 0 included, goes to onResult.
				int code = resultOf(job);
				if (code == -1 && callback instanceof SendCallback) {
					((SendCallback) callback).onFailure(code);
				} else if (callback != null) {
					callback.onResult(code);
				}
			}
		});
	}

	/**
	 * The catches are tried in order: a server status "403" gives 403 and an unreadable one -2, a
	 * lost connection -1, another HTTP failure its code, and anything else -2.
	 */
	private static int resultOf(Job job) {
		try {
			job.run();
			return 0;
		} catch (HttpRequestStatusException e) {
			LogUtil2.warn(TAG, "status ", e.getStatusCode());
			return ConvertUtil.stringToInt(e.getStatusCode(), -2);
		} catch (ConnectException e) {
			return -1;
		} catch (HttpException e) {
			return e.getCode();
		} catch (Exception e) {
			LogUtil2.warn(TAG, "failed: ", e);
			return -2;
		}
	}

	private static HashMap<String, String> userHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("user_id", LoochaCookie.getLoochaUserId());
		return headers;
	}

	private static ParamSendEntity param(String name, String value) throws HttpRequestStatusException {
		ParamSendEntity entity = new ParamSendEntity();
		entity.setParaName(name);
		entity.setContenBody(value);
		return entity;
	}

	// ---- messages in a space (the user's, a group's, a topic's) ----

	/**
	 * Posts the message with its items (texts, contents, local files) to its owner's space; the
	 * sent message stands in the user's space list. When it fails it is kept as a failed job (its
	 * row failed, with its failed-job id), which a resend sends again and puts right.
	 */
	public void sendMessage(final CacheSpaceMessage message, final List<?> items, DeleteCallback callback) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				CacheSpaceMessage sent;
				try {
					// The conversion is inside the try, so a failed upload also keeps the post as
					// failed.
					ArrayList<MContent> contents = CacheFileConverter.convert(items, false);
					sent = ProcessorFactory.getProcessor(ShareService.class).sendSpaceMessage(message, contents);
					if (sent == null) {
						// A missing reply counts as a failure with status -2, which resultOf
						// reports as -2.
						throw new HttpRequestStatusException(String.valueOf(-2));
					}
				} catch (Exception e) {
					// Kept before rethrowing, so the failed row exists when the callback hears the
					// error code.
					keepFailed(message, items);
					throw e;
				}
				SpaceListRequest<?> spaces = ProcessorFactory.getProcessor(SpaceListRequest.class);
				// A resend updates the row that stands under the local id (for job 1000, "-1000")
				// instead of adding a second row.
				if (message.getFail_job_id() != 0) {
					failedJobs.remove(message.getFail_job_id());
					sent.setFail_job_id(0);
					spaces.updateInCache(sent, message.getMessage_id());
				} else {
					spaces.saveToCache(sent);
				}
				// the screens that show the owner's posts and uploads hear of it (a player's photo wall, their page)
				AppContext.getInstance().sendBroadcast(new Intent(BroadcastActions.ACTION_MESSAGE_SENT).putExtra("cache_element", sent));
			}
		}, callback);
	}

	/** A group chat message with its items. */
	public void send(final CacheSendSMsg<?, ?> message, final List<?> items) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				SpaceMessage sent = postSpaceMessage(message, CacheFileConverter.convert(items, false));
				// the group's chat shows what was sent, as a sync would bring it
				ProcessorFactory.getProcessor(CommunityProcessor.class).saveEntityDelayed(sent, 0);
			}
		}, null);
	}

	/**
	 * A topic (tucao) with its items, posted to the topic's space. When it fails it is kept as a
	 * failed job, which send or deleteMessages then take by its failed-job id.
	 */
	public void sendTheme(final CacheSendSMsg<?, ?> theme, final List<?> items, DeleteCallback callback) {
		// a topic is posted to the space of its tag, named or anonymous as its type tells
		theme.setOwner_id(String.valueOf(((CacheThemeDetail) theme).tagId));
		theme.setMessage_type(((CacheThemeDetail) theme).anonymous ? SpaceMessageBase.TYPE_THEME_ANONYMOUS : SpaceMessageBase.TYPE_THEME_REALNAME);
		execute(new Job() {
			@Override
			public void run() throws Exception {
				try {
					postSpaceMessage(theme, CacheFileConverter.convert(items, false));
				} catch (Exception e) {
					keepFailed(theme, items);
					throw e;
				} finally {
					// the upload that the editor announced (status -1) ends, and the topic lists reload
					AppContext.getInstance().sendBroadcast(new Intent(BroadcastActions.ACTION_UPLOAD_STATUS).putExtra("upload_status", 0));
					AppContext.getInstance().sendBroadcast(new Intent(BroadcastActions.ACTION_REFRESH_TOPIC));
				}
			}
		}, callback);
	}

	/**
	 * A post that failed for the first time gets a failed-job id (and, until it is sent, a local
	 * message id made of it); a topic then stands in the lists as failed (status 1) under that id.
	 */
	private void keepFailed(CacheSendSMsg<?, ?> message, List<?> items) {
		long jobId = message.getFail_job_id();
		// Only the first failure assigns an id; a later failure keeps the id and only stores the
		// items again.
		if (jobId == 0) {
			jobId = lastJobId.incrementAndGet();
			message.setFail_job_id(jobId);
			// With a job id of T+1, the local message id becomes "-(T+1)", which cannot clash with
			// a server id in the same table.
			message.setMessage_id(String.valueOf(-jobId));
			message.setStatus(1);
			if (message instanceof CacheThemeDetail) {
				ProcessorFactory.getProcessor(ThemeDetailService.class).saveToCache(message);
			} else if (message instanceof CacheSpaceMessage) {
				ProcessorFactory.getProcessor(SpaceListRequest.class).saveToCache(message);
			}
		}
		failedJobs.put(jobId, new Object[] { message, items });
	}

	/** Posts the failed job again; once sent, its row gets the server's message id and status 0. */
	private void resendFailed(final long jobId) {
		// Removed before posting, so two resends of one job cannot both send; on failure it is put
		// back.
		final Object[] job = failedJobs.remove(jobId);
		if (job == null) {
			return;
		}
		execute(new Job() {
			@Override
			public void run() throws Exception {
				CacheSendSMsg<?, ?> message = (CacheSendSMsg<?, ?>) job[0];
				SpaceMessage sent;
				try {
					sent = postSpaceMessage(message, CacheFileConverter.convert((List<?>) job[1], false));
				} catch (Exception e) {
					failedJobs.put(jobId, job);
					throw e;
				}
				message.setStatus(0);
				// The server's id replaces the local negative id in the message, and
				// resetByFailJobId does the same for the stored rows.
				message.setMessage_id(sent.getId());
				MessageService speaks = ProcessorFactory.getProcessor(MessageService.class);
				speaks.resetByFailJobId(jobId, sent.getId());
				speaks.notifyChanges(true, false);
			}
		}, null);
	}

	/** Drops the failed job and its rows. */
	private void deleteFailed(long jobId) {
		failedJobs.remove(jobId);
		MessageService speaks = ProcessorFactory.getProcessor(MessageService.class);
		speaks.deleteByFailJobId(jobId);
		speaks.notifyChanges(true, false);
	}

	/**
	 * Uploads the photos (local paths) and posts them as a photo message.
	 */
	public void uploadPhotos(CachePhoto photo, List<String> paths, DeleteCallback callback) {
		List<Object> items = new ArrayList<Object>();
		if (paths != null) {
			for (String path : paths) {
				// Each path becomes a photo file to upload; null paths post the photo with no
				// files.
				items.add(new CacheFile(path, SyncFile.TYPE_FILE_PHOTO));
			}
		}
		sendSpaceElement(photo, items, callback);
	}

	private void sendSpaceElement(final CacheSpaceBase<?, ?> message, final List<?> items, DeleteCallback callback) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				postSpaceMessage(message, CacheFileConverter.convert(items, false));
			}
		}, callback);
	}

	private static SpaceMessage postSpaceMessage(CacheSpaceBase<?, ?> message, List<MContent> contents) throws Exception {
		// The converted contents are first parsed into the message's own content object.
		message.getMessage_content().parserElement(contents);
		SpaceMessage spaceMessage = new SpaceMessage();
		// A message with upload information is posted under that message id.
		if (message.uploadInfo != null) {
			spaceMessage.setId(message.uploadInfo.msgId);
		}
		spaceMessage.space_type = String.valueOf(message.getSpace_type());
		spaceMessage.message_type = String.valueOf(message.getMessage_type());
		spaceMessage.owner = message.getOwner_id();
		spaceMessage.content = new Content();
		spaceMessage.content.content = contents;
		HashMap<String, String> headers = userHeaders();
		headers.put("group_id", message.getOwner_id());
		// enterprise_id is always "1" for these posts.
		headers.put("enterprise_id", "1");
		ServerResponseSpace response = NewBaseProcessor.postToCloud(headers, UrlConstant.SEND_GROUP_MESSAGE, spaceMessage, null,
				ServerResponseSpace.class);
		// A reply without a message counts as failure -2.
		if (response == null || response.spacemessage == null) {
			throw new HttpRequestStatusException(String.valueOf(-2));
		}
		// The server's copy of the message is stored locally before it is returned.
		ProcessorFactory.getProcessor(ShareService.class).handleSpaceMessage(response.spacemessage);
		return response.spacemessage;
	}

	/**
	 * Sends each element again (a message or a comment that failed, a notice to keep; a failed
	 * post by its failed-job id, or as the speak message that shows it).
	 */
	public void send(List<?> elements) {
		if (elements == null) {
			return;
		}
		List<Notice> notices = new ArrayList<Notice>();
		for (Object element : elements) {
			// Checked before the wider CacheSpaceBase branch, so a space message goes through
			// sendMessage and its failed-job handling.
			if (element instanceof CacheSpaceMessage) {
				CacheSpaceMessage message = (CacheSpaceMessage) element;
				// a failed post is sent with the items it was given (its local files)
				Object[] job = failedJobs.get(message.getFail_job_id());
				sendMessage(message, job != null ? (List<?>) job[1] : message.getMessage_content().getContentList(), null);
			} else if (element instanceof CacheSpaceBase) {
				CacheSpaceBase<?, ?> message = (CacheSpaceBase<?, ?>) element;
				sendSpaceElement(message, message.getMessage_content().getContentList(), null);
			} else if (element instanceof CacheComment) {
				sendComment((CacheComment<?, ?>) element);
			} else if (element instanceof Notice) {
				notices.add((Notice) element);
			} else if (element instanceof Long) {
				resendFailed((Long) element);
			} else if (element instanceof CacheSpeakMessage && ConvertUtil.returnLong(((CacheSpeakMessage) element).fail_job_id) != 0) {
				resendFailed(((CacheSpeakMessage) element).fail_job_id);
			}
		}
		// Notices are gathered so that all of them are saved in one job and one transaction.
		if (!notices.isEmpty()) {
			saveNotices(notices);
		}
	}

	private void sendComment(CacheComment<?, ?> comment) {
		// A comment without content is sent with an empty item list.
		send(comment, comment.message_content != null ? comment.message_content.getContentList() : new ArrayList<Object>());
	}

	/**
	 * Sends the comment with its items (texts, contents, local files) to the message it answers.
	 */
	public void send(final CacheComment<?, ?> comment, final List<?> items) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				ArrayList<MContent> contents = CacheFileConverter.convert(items, false);
				HashMap<String, String> headers = userHeaders();
				headers.put("message_id", comment.replied_msg_id);
				List<ParamEntity> params = new ArrayList<ParamEntity>();
				params.add(param("comment", comment.getCommentText()));
				// The reply target and the space fields are sent only when present.
				if (!TextUtils.isEmpty(comment.repCommentId)) {
					params.add(param("rep_comment_id", comment.repCommentId));
				}
				if (comment.spaceInfo != null) {
					params.add(param("space_type", comment.spaceInfo.spaceType));
					params.add(param("message_type", comment.spaceInfo.messageType));
					params.add(param("owner_id", comment.spaceInfo.ownerId));
				}
				NewBaseProcessor.postToCloud(headers, COMMENT_SEND, contents, params, ServerResponse.class);
				// the pages of the message read it and its comments again (ThemeCommentPresenter)
				AppContext.getInstance().sendBroadcast(new Intent(BroadcastActions.ACTION_RELOAD));
			}
		}, null);
	}

	// ---- private messages ----

	/**
	 * Sends the message with its items to its receivers.
	 */
	public void sendMessage(final MessageSent message, final List<?> items, DeleteCallback callback) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				ArrayList<MContent> contents = CacheFileConverter.convert(items, false);
				// The uploaded contents are added to the message's own content, which changes the
				// caller's object.
				if (message.content == null) {
					message.content = contents;
				} else {
					message.content.addAll(contents);
				}
				PersonalMessageProcessor processor = ProcessorFactory.getProcessor(PersonalMessageProcessor.class);
				RecordIDList ids = processor.sendPersonalMessage(message);
				// what reached its receivers is kept among the sender's messages, as a sync would bring it
				List<PersonalMessage> sent = new ArrayList<PersonalMessage>();
				// A null id list stores nothing; only receivers with status OK and a server id get
				// a row, stored as outgoing and read.
				for (RecordPair pair : ids == null ? new ArrayList<RecordPair>() : ids.idList) {
					if (ConvertUtil.stringToInt(pair.status) == RecordPair.STATUS_OK && !TextUtils.isEmpty(pair.server)) {
						PersonalMessage row = new PersonalMessage();
						row.message = pair.server;
						row.time = pair.time;
						row.other = pair.relative;
						row.message_type = String.valueOf(message.type);
						row.content = message.content;
						row.delete = String.valueOf(false);
						row.read = String.valueOf(true);
						row.setDir(true);
						row.enterprise_id = "1";
						sent.add(row);
					}
				}
				if (!sent.isEmpty()) {
					processor.insertMessages(sent);
				}
			}
		}, callback);
	}

	/**
	 * A circle message with its items (texts, contents, local files). Its row is kept in the
	 * circle's chat while it is sent (state -1) and after (sent, with the server's message id, or
	 * failed).
	 */
	public void send(final CircleMembersRequest request, final List<?> items) {
		// The sending state is saved on the caller's thread, so the row shows before the upload
		// starts.
		request.state = CircleMembersRequest.STATE_SENDING;
		final CircleChatMessage chat = ProcessorFactory.getProcessor(CircleChatMessage.class);
		chat.saveCircleMessage(request);
		execute(new Job() {
			@Override
			public void run() throws Exception {
				ArrayList<MContent> contents = CacheFileConverter.convert(items, false);
				CommunityMessage message = new CommunityMessage();
				message.communityId = request.communityId;
				message.attach = request.circleMessage;
				HashMap<String, String> headers = userHeaders();
				headers.put("community_id", request.communityId);
				List<ParamEntity> params = new ArrayList<ParamEntity>();
				params.add(param("message", JsonUtil.getJsonString(message)));
				params.add(param("contents", JsonUtil.getJsonString(contents)));
				if (request.getMentionedUserIds() != null) {
					params.add(param("at_user_ids", TextUtils.join(",", request.getMentionedUserIds())));
				}
				try {
					ServerResponse response = NewBaseProcessor.postToCloud(headers, CircleUrls.COMMUNITY_MESSAGE_SEND, null, params, ServerResponse.class);
					// An empty reply leaves the message id unset, yet the state still becomes
					// sent.
					if (response != null && !TextUtils.isEmpty(response.response)) {
						request.messageId = response.response;
					}
					request.state = CircleMembersRequest.STATE_SENT;
				} catch (Exception e) {
					request.state = CircleMembersRequest.STATE_FAILED;
					throw e;
				} finally {
					// Saved on success and failure, so the row always ends sent or failed.
					chat.saveCircleMessage(request);
				}
			}
		}, null);
	}

	/**
	 * A chat room message with its items (texts, contents, local files), sent to its room; the
	 * message the server keeps is stored in the room's chat.
	 */
	public void send(final CacheChatRoomMessage message, final List<?> items) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				ChatRoomMessage sent = new ChatRoomMessage();
				sent.ownerId = message.getOwnerId();
				sent.userId = ConvertUtil.stringToLong(LoochaCookie.getLoochaUserId());
				sent.time = System.currentTimeMillis();
				sent.mContents = CacheFileConverter.convert(items, false);
				ChatRoomMessageProcessor processor = ProcessorFactory.getProcessor(ChatRoomMessageProcessor.class);
				ChatRoomMessage reply = processor.sendMessage(sent);
				// A null reply stores nothing and still reports 0.
				if (reply != null) {
					processor.saveMessage(reply, DatabaseManager.getInstance().getWritableDatabase());
					processor.notifyDataChanged();
				}
			}
		}, null);
	}

	// ---- anonymous chats ----

	public void sendChat(final CacheGpChat chat, DeleteCallback callback) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				String content = chat.conversationText;
				// what the chat's attachment holds (a picture of this device is uploaded first), else its text
				List<?> items = CacheGpChat.getContentsByAttach(chat.attach);
				for (Object item : items) {
					// A file without a local path takes its sync file's local URI, so the
					// converter can upload it.
					if (item instanceof CacheFile && ((CacheFile) item).localPath == null) {
						((CacheFile) item).localPath = ((CacheFile) item).syncFile.local_uri;
					}
				}
				// With no items, only the text is sent.
				if (!items.isEmpty()) {
					content = JsonUtil.getJsonString(CacheFileConverter.convert(items, isVisitor(chat)));
				}
				// The visitor flag passed here is the same one used for the uploads above.
				ProcessorFactory.getProcessor(ChatMessageProcessor.class).sendChat(chat.otherMid, content, isVisitor(chat));
			}
		}, callback);
	}

	/**
	 * Uploads the files (as the visitor when visitor is set) and sends them in the chat.
	 */
	public void sendChatFiles(final CacheGpChat chat, final List<?> files, final boolean visitor, DeleteCallback callback) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				ArrayList<MContent> contents = CacheFileConverter.convert(files, visitor);
				ProcessorFactory.getProcessor(ChatMessageProcessor.class).sendChat(chat.otherMid, JsonUtil.getJsonString(contents), visitor);
			}
		}, callback);
	}

	private static boolean isVisitor(CacheGpChat chat) {
		return TextUtils.equals(chat.myMid, LoochaCookie.getVisitorAnonymousId());
	}

	// ---- the user, groups and friends ----

	public void updateStudent(CacheStudent student, DeleteCallback callback) {
		updateStudent(student, null, callback);
	}

	/**
	 * Uploads the student's new avatar and voice (local files), then sends the profile and keeps
	 * it as the user's own.
	 */
	public void updateStudent(final CacheStudent student, final List<?> files, DeleteCallback callback) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				// Only an existing absolute local path is uploaded; a remote URI is sent
				// unchanged.
				if (isLocalFile(student.avatar)) {
					SyncFile avatar = AvatarUploader.post(false, student.avatar, SyncFile.TYPE_USER_AVATER, UrlConstant.AVATAR_UPLOAD);
					HashMap<String, String> headers = userHeaders();
					headers.put("avatar_id", avatar.file_id);
					NewBaseProcessor.postToCloud(headers, ApiUrls.URL_UPDATE_AVATAR, null, null, ServerResponse.class);
					student.avatar = avatar.uri;
					// The small avatar falls back to the full URI when the upload returns no sub
					// URI.
					student.savatar = !TextUtils.isEmpty(avatar.sub_uri) ? avatar.sub_uri : avatar.uri;
				}
				if (isLocalFile(student.audio_url)) {
					student.audio_url = AvatarUploader.upload(new CacheFile(student.audio_url, SyncFile.TYPE_FILE_VOICE), false).uri;
				}
				ArrayList<MContent> contents = CacheFileConverter.convert(files, false);
				List<ParamEntity> params = new ArrayList<ParamEntity>();
				params.add(param("student", JsonUtil.getJsonString(student)));
				if (!contents.isEmpty()) {
					params.add(param("contents", JsonUtil.getJsonString(contents)));
				}
				NewBaseProcessor.postToCloud(userHeaders(), STUDENT_UPDATE, null, params, ServerResponse.class);
				// The local profile changes only after the server accepted it.
				CacheStudent.updatePreferences(student);
			}
		}, callback);
	}

	private static boolean isLocalFile(String path) {
		return !TextUtils.isEmpty(path) && path.startsWith("/") && new File(path).exists();
	}

	public void createGroup(final CacheGroup group, final List<?> files, DeleteCallback callback) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				HashMap<String, String> headers = userHeaders();
				headers.put("enterprise_id", "1");
				postGroup(headers, GROUP_CREATE, group, files);
			}
		}, callback);
	}

	public void updateGroup(final CacheGroup group, final List<?> files, DeleteCallback callback) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				HashMap<String, String> headers = userHeaders();
				headers.put("group_id", group.id);
				headers.put("enterprise_id", "1");
				postGroup(headers, UrlConstant.GROUP_INFO, group, files);
			}
		}, callback);
	}

	private static void postGroup(HashMap<String, String> headers, UrlConstant url, CacheGroup group, List<?> files) throws Exception {
		ArrayList<MContent> contents = CacheFileConverter.convert(files, false);
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		if (!contents.isEmpty()) {
			params.add(param("contents", JsonUtil.getJsonString(contents)));
		}
		ServerResponseGroup response = NewBaseProcessor.postToCloud(headers, url, group.getGroup(), params, ServerResponseGroup.class);
		// The server's copy of the group is parsed back into the caller's object.
		if (response != null && response.group != null) {
			group.parserElement(response.group);
		}
		// The groups are synced after every create or update.
		ProcessorFactory.getProcessor(GroupDataSource.class).syncGroups(false, 1);
	}

	/**
	 * Answers a friend request (its state, and whether the user's mobile may be shown).
	 */
	public void respondToFriend(final FriendResponse response, final List<?> files, DeleteCallback callback) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				HashMap<String, String> headers = userHeaders();
				headers.put("friend_id", response.friendId);
				List<ParamEntity> params = new ArrayList<ParamEntity>();
				params.add(param("state", String.valueOf(response.state)));
				params.add(param("sms_state", String.valueOf(response.smsState)));
				NewBaseProcessor.postToCloud(headers, FRIEND_RESPONSE, null, params, ServerResponse.class);
			}
		}, callback);
	}

	/**
	 * Ends the friendship with each friend; the callback gets 0 only when every one ended.
	 */
	public void deleteFriends(final List<Friend> friends, final GroupMembersSomeView callback) {
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				int code = resultOf(new Job() {
					@Override
					public void run() throws Exception {
						boolean all = true;
						for (Friend friend : friends) {
							// The non-short-circuit &= tries every friend even after one fails.
							all &= ProcessorFactory.getProcessor(FriendProcessor.class).requestDeleteFriend(friend);
						}
						if (!all) {
							// One failed friend makes the whole batch report -2.
							throw new HttpRequestStatusException(String.valueOf(-2));
						}
					}
				});
				if (callback != null) {
					// Both callbacks get the same code, on the executor thread.
					callback.onDeleteMemberResult(code);
					callback.onSelectionChanged(code);
				}
			}
		});
	}

	/**
	 * Sends the sign-up to an activity with its files.
	 */
	public void sendEnroll(final EnrollInfo enroll, final List<CacheFile> files, DeleteCallback callback) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				ArrayList<MContent> contents = CacheFileConverter.convert(files, false);
				HashMap<String, String> headers = userHeaders();
				headers.put("activity_id", enroll.activityId);
				List<ParamEntity> params = new ArrayList<ParamEntity>();
				params.add(param("contents", JsonUtil.getJsonString(contents)));
				NewBaseProcessor.postToCloud(headers, ENROLL, enroll, params, ServerResponse.class);
			}
		}, callback);
	}

	/**
	 * Sends the user's feedback, with its file (a local path in uri) uploaded first.
	 */
	public void sendSupport(final Support support, DeleteCallback callback) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				if (isLocalFile(support.uri)) {
					SyncFile file = AvatarUploader.upload(new CacheFile(support.uri, SyncFile.TYPE_FILE), false);
					support.fileId = ConvertUtil.stringToLong(file.file_id);
					support.uri = file.uri;
				}
				NewBaseProcessor.postToCloud(userHeaders(), ApiUrls.FEEDBACK, support, null, ServerResponse.class);
			}
		}, callback);
	}

	// ---- deletes ----

	public void deleteMessages(List<?> messages) {
		deleteMessages(messages, null);
	}

	/**
	 * Deletes the messages (private messages, messages of a space, comments, anonymous chats,
	 * circle messages) on the server and here; a failed post (by its failed-job id, or as the
	 * speak message that shows it) only here.
	 */
	public void deleteMessages(final List<?> messages, DeleteCallback callback) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				PersonalMessageProcessor personal = ProcessorFactory.getProcessor(PersonalMessageProcessor.class);
				for (Object message : messages) {
					if (message instanceof PersonalMessage || message instanceof CachePersonalMessage) {
						String id = message instanceof PersonalMessage ? ((PersonalMessage) message).getId() : ((CachePersonalMessage) message).messageId;
						// Server first, then locally; an exception stops the loop, leaving the
						// earlier messages deleted and the later ones untouched.
						personal.deleteEntityFromCloud(id);
						((NewBaseProcessor<?>) personal).deleteById(id);
					} else if (message instanceof CacheComment) {
						ProcessorFactory.getProcessor(CommentProcessor.class).deleteComment((CacheComment<?, ?>) message);
					} else if (message instanceof CacheGpChat) {
						ProcessorFactory.getProcessor(ChatProcessorApi.class).removeChat((CacheGpChat) message);
					} else if (message instanceof CircleMembersRequest) {
						ProcessorFactory.getProcessor(CircleChatMessage.class).deleteCircleMessage((CircleMembersRequest) message);
					} else if (message instanceof Long) {
						deleteFailed((Long) message);
					} else if (message instanceof CacheSpeakMessage) {
						CacheSpeakMessage speak = (CacheSpeakMessage) message;
						// A speak message with a job id is a failed post; otherwise its row is
						// deleted by message id.
						if (ConvertUtil.returnLong(speak.fail_job_id) != 0) {
							deleteFailed(speak.fail_job_id);
						} else {
							ProcessorFactory.getProcessor(MessageService.class).deleteByMsgId(speak.msgId);
						}
					} else if (message instanceof CacheSpaceBase) {
						String id = ((CacheSpaceBase<?, ?>) message).getMessage_id();
						HashMap<String, String> headers = userHeaders();
						headers.put("message_id", id);
						// Deleted on the server before the local row, so a failed request keeps
						// the row.
						NewBaseProcessor.postToCloud(headers, SPACE_MESSAGE_DELETE, null, null, ServerResponse.class);
						ProcessorFactory.getProcessor(ShareService.class).deleteMessageData(id, DatabaseManager.getInstance().getWritableDatabase());
					}
				}
			}
		}, callback);
	}

	/**
	 * Clears the conversations on the server, then their messages and their rows here.
	 */
	public void deleteConversations(final List<CacheConversation> conversations) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				for (CacheConversation conversation : conversations) {
					HashMap<String, String> headers = userHeaders();
					headers.put("enterprise_id", "1");
					headers.put("friend_id", conversation.id);
					// Each conversation is cleared on the server before its local messages and
					// row; a failure stops the remaining ones.
					NewBaseProcessor.postToCloud(headers, UrlConstant.CLEAR_CONVERSATION, null, null, ServerResponse.class);
					ProcessorFactory.getProcessor(PersonalMessageProcessor.class)
							.deleteConversationMessages(DatabaseManager.getInstance().getWritableDatabase(), conversation.id);
					ProcessorFactory.getProcessor(ChatCountProcessor.class).deleteChat(conversation.id, conversation.category);
				}
			}
		}, null);
	}

	// ---- notices ----

	/**
	 * Keeps the notices in the notice table (a notice already there is replaced).
	 */
	public void saveNotices(final List<?> notices) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
				// One transaction, so either every notice is saved or none is.
				db.beginTransaction();
				try {
					for (Object notice : notices) {
						// Elements that are not Notice objects are skipped.
						if (notice instanceof Notice) {
							NoticeProcessor.getInstance().saveToDatabase((Notice) notice, db);
						}
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		}, null);
	}

	/**
	 * The notices were answered: they are marked read.
	 */
	public void updateNotices(final List<CacheNotice> notices) {
		execute(new Job() {
			@Override
			public void run() throws Exception {
				for (CacheNotice notice : notices) {
					// Flag 0 marks each notice read.
					NoticeProcessor.getInstance().updateUnreadFlag(notice.getId(), 0);
				}
			}
		}, null);
	}
}
