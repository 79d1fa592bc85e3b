package com.teltano.loochadroid.task;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheChatRoomMessage;
import com.teltano.loochadroid.campuscloud.mvp.model.impl.ChatRoomMessageProcessor;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.model.server.campus.ChatRoomMessage;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

/**
 * Database tasks of the chat messages.
 */
public class MessageTasks {

	private MessageTasks() {
	}

	/**
	 * The server's copy of a message this user sent came back: the local copy made while it was
	 * uploading (sourceId) gives way to it, stored as read. Runs with the chat room message tasks.
	 */
	public static class PairedMessageTask extends BackgroundExecutor.DatabaseTask {
		private final ChatRoomMessage message;
		private final String sourceId;
		private final String userId;

		public PairedMessageTask(ChatRoomMessage message, String sourceId) {
			this.message = message;
			this.sourceId = sourceId;
			// The user is read when the task is made, not when it runs, so the key stays that of
			// the user who queued it.
			this.userId = LoochaCookie.getLoochaUserId();
			setPriority(-1);
		}

		@Override
		public boolean execute() throws Exception {
			ChatRoomMessageProcessor processor = ProcessorFactory.get(ChatRoomMessageProcessor.class);
			// With no local copy (sourceId null) only the server's copy is saved.
			if (sourceId != null) {
				// Deleting before saving keeps the uploading copy from showing beside the server's
				// copy.
				processor.deleteMessage(sourceId);
			}
			CacheChatRoomMessage bean = new CacheChatRoomMessage();
			bean.parserElement(message);
			processor.saveToCache(bean);
			return false;
		}

		@Override
		public String getThreadName() {
			// The thread name shared with the chat room message tasks.
			return "_chat_room_message_v2";
		}

		@Override
		public String getUserKey() {
			return userId;
		}
	}
}
