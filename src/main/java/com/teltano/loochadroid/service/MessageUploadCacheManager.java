/*
 * Pairs upload messages by content, with a separate queue per upload type. enqueue turns a message
 * into a Job holding its id, receiver and text or item id, and stores it in that type's TaskQueue.
 * An identical pending job is removed instead of a second one being added. findPairedMessageId
 * works only for messages whose isSendMsg is true: it builds a probe Job and returns the id of the
 * first queued job that pairs with it. The type map has no locking of its own, while each
 * TaskQueue guards its list with a private lock.
 */
package com.teltano.loochadroid.service;

import android.text.TextUtils;

import com.teltano.loochadroid.model.server.MAttach;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息缓存管理，可处理消息的配对
 */
public class MessageUploadCacheManager {

	private Map<String, TaskQueue> queuesByType;

	private static MessageUploadCacheManager instance = new MessageUploadCacheManager();

	private MessageUploadCacheManager() {
		queuesByType = new HashMap<>();
	}

	public static MessageUploadCacheManager getInstance() {
		return instance;
	}

	/**
	 * 入队UploadMessage
	 * 
	 * @param message
	 */
	public void enqueue(UploadMessage message) {
		String type = message.getUploadType();
		TaskQueue queue = queuesByType.get(type);
		if (queue == null) {
			queue = new TaskQueue();
			queuesByType.put(type, queue);
		}
		queue.enqueue(message);
	}

	/**
	 * 根据消息ID及类型，移除UploadMessage
	 * 
	 * @param type
	 * @param messageId
	 */
	public void removeMessage(String type, String messageId) {
		TaskQueue queue = queuesByType.get(type);
		if (queue != null)
			queue.removeByMessageId(messageId);
	}

	/**
	 * 匹配UploadMessage
	 * 
	 * @param message
	 * @return
	 */
	public String findPairedMessageId(UploadMessage message) {
		if (message.isSendMsg()) {
			String type = message.getUploadType();
			TaskQueue queue = queuesByType.get(type);
			if (queue != null) {
				return queue.findPairedMessageId(message);
			}
		}
		return null;
	}

	static class Job {
		private String messageId;
		private String receiveId;
		private String text;
		private String itemId;
		private String pairedMessageId;

		/**
		 * Messages with a null id, receiver or contents are rejected. TaskQueue catches the
		 * exception, so such messages are ignored. For list contents, type 0 sets text and type 7
		 * sets itemId, and later entries overwrite earlier ones. For MAttach, type 1 sets text and
		 * types 2, 4, 8, 16 and 256 set itemId. Any other type leaves both null.
		 */
		public Job(UploadMessage message) throws IllegalArgumentException {
			messageId = message.getMessageId();
			if (messageId == null)
				throw new IllegalArgumentException(" UploadMessage: message_id can not be null ");
			receiveId = message.getReceiveId();
			if (receiveId == null)
				throw new IllegalArgumentException(" UploadMessage: receive_id can not be null ");
			Object data = message.getMsgContents();
			if (data == null)
				throw new IllegalArgumentException(" UploadMessage: MContent list can not be null ");

			if (data instanceof List) {
				List<MContent> mContents = (List<MContent>) data;
				MContent mContent;
				for (Object content : mContents) {
					if (content instanceof MContent) {
						mContent = (MContent) content;
						switch (ConvertUtil.stringToInt(mContent.getType())) {
						case 0:
							text = mContent.getMessage();
							break;
						case 7:
							itemId = mContent.getItem();
							break;
						}
					}
				}
			} else if (data instanceof MAttach) {
				MAttach mAttach = (MAttach) data;

				if (mAttach.type == 1L) {
					text = mAttach.m;
				} else if (mAttach.type == 16L || mAttach.type == 2L || mAttach.type == 4L
						|| mAttach.type == 8L || mAttach.type == 256L) {
					itemId = mAttach.id;
				}

			}
		}

		public String getMessageId() {
			return messageId;
		}

		public boolean hasSameContent(Job job) {
			// TextUtils.equals treats two nulls as equal, so two jobs with neither text nor item
			// count as the same content.
			return (TextUtils.equals(text, job.text) && TextUtils.equals(itemId, job.itemId));
		}

		/**
		 * 匹配上一个job即成功return true;
		 * 
		 * @param job
		 *            另一个任务
		 * @return 返回是否匹配上
		 */
		public boolean tryPair(Job job) {
			// Pairs only once per job, and needs the same receiver plus a matching non-null text
			// or non-null item id. For example, queued job "a" with text "hi" and incoming "b"
			// with text "hi" to the same receiver: "a" records "b" as its pair, and the probe
			// takes id "a". The caller then returns "a".
			if (pairedMessageId == null && receiveId != null && receiveId.equals(job.receiveId)
					&& ((text != null && text.equals(job.text)) || (itemId != null && itemId.equals(job.itemId)))) {
				pairedMessageId = job.messageId;
				job.messageId = messageId;
				job.pairedMessageId = pairedMessageId;
				return true;
			}
			return false;
		}

		@Override
		public boolean equals(Object o) {
			// Equality is by message id alone. List.remove(Object) therefore removes the first job
			// with the same id.
			return (o instanceof Job && messageId != null && messageId.equals(((Job) o).messageId));
		}

	}

	static class TaskQueue {

		private List<Job> jobs = new ArrayList<>();
		private Object lock = new Object();

		public void enqueue(UploadMessage message) {
			synchronized (lock) {
				try {
					Job job = new Job(message);
					Job findJob = null;
					for (Job j : jobs) {
						// For example, enqueuing two messages with identical text and item leaves
						// neither queued, because the second removes the first.
						if (j.hasSameContent(job)) {
							findJob = j;
							break;
						}
					}
					if (findJob == null)
						jobs.add(job);
					else
						jobs.remove(findJob);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}

			}
		}

		public void removeByMessageId(String messageId) {
			if (messageId == null)
				return;
			synchronized (lock) {
				// Iterates a copy so jobs can be removed from the original list without a
				// concurrent modification error. Every job with the given id is removed.
				List<Job> tempList = new ArrayList<Job>(jobs);
				for (Job job : tempList) {
					if (messageId.equals(job.getMessageId())) {
						jobs.remove(job);
					}
				}
				tempList.clear();
			}
		}

		public String findPairedMessageId(UploadMessage message) {
			synchronized (lock) {
				try {
					// A probe job built from the incoming message. It is dropped after the search,
					// so only the queued job keeps the pairing.
					Job job = new Job(message);
					for (Job j : jobs) {
						if (j.tryPair(job)) {
							return j.getMessageId();
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}

				return null;
			}
		}
	}

	/**
	 * 需要匹配的消息
	 */
	public interface UploadMessage<MSG_CONTENT> {
		public boolean isSendMsg(); //是否为发送来的消息

		public String getMessageId(); //消息ID

		public String getReceiveId(); //消息接收者ID

		public MSG_CONTENT getMsgContents(); //消息内容

		public String getUploadType(); //消息匹配的类型
	}
}
