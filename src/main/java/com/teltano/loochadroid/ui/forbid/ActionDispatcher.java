/*
 * Maps menu string resource ids to actions and runs the one that matches a pressed menu item. The
 * single instance is built lazily and fills a SparseArray in its constructor; several ids share
 * one resend or one delete action. Each action reads its item from the Intent extras, and
 * element() chooses which extra stands for the item. Notice deletions run on LoochaExecutor
 * threads and go to the server first, then to the local database, then to content observers.
 */
package com.teltano.loochadroid.ui.forbid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheChatRoomMessage;
import com.teltano.loochadroid.cachebean.CacheGpChat;
import com.teltano.loochadroid.cachebean.CacheNotice;
import com.teltano.loochadroid.campuscloud.appui.ActShareDialog;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomMessageProcessor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the item actions that context menus offer, by their menu string id. The menu's data
 * (an Intent with the item's extras: the item under "cache_element", or a chat under
 * "cachePersonalMessage", a failed post's job id under "task_id", a notice under "notice", its
 * text under "message_text") goes to the action. Sending and deleting are the message sender's;
 * what it does not know is left as it is.
 */
public class ActionDispatcher {

	/** One menu action. */
	interface Action {
		/**
		 * data carries the item extras; dispatch passes extra on unchanged.
		 */
		void perform(Intent data, Context context, Object extra);
	}

	private static ActionDispatcher instance;

	/**
	 * Keyed by string resource id; ids from several R classes share this one table, so a repeated
	 * id keeps only the action put last.
	 */
	private final SparseArray<Action> actions = new SparseArray<Action>();

	private ActionDispatcher() {
		actions.put(R.string.menu_message_copy, new Action() {
			@Override
			public void perform(Intent data, Context context, Object extra) {
				String text = data.getStringExtra("message_text");
				// An empty or missing text copies nothing.
				if (!TextUtils.isEmpty(text)) {
					ClipboardHelper.copy(context, text);
				}
			}
		});

		// A message, post or comment that failed is sent again.
		Action resend = new Action() {
			@Override
			public void perform(Intent data, Context context, Object extra) {
				Serializable element = element(data);
				if (element instanceof CacheChatRoomMessage) {
					CacheChatRoomMessage message = (CacheChatRoomMessage) element;
					// A chat room message is resent with its content list, or with an empty list
					// when it has no message_content.
					MessageSender.getInstance().send(message, message.message_content != null
							? message.message_content.getContentList() : new ArrayList<Object>());
				} else if (element instanceof CacheGpChat) {
					MessageSender.getInstance().sendChat((CacheGpChat) element, null);
				} else if (element != null) {
					// Any other item, including a failed post's job id from task_id, goes to the
					// sender as a one-item list.
					MessageSender.getInstance().send(Collections.singletonList(element));
				}
			}
		};
		int[] resendIds = { com.teltano.loochadroid.campuscloud.R.string.menu_space_message_resend,
				com.teltano.loochadroid.campuscloud.R.string.menu_group_chat_message_resend,
				com.teltano.loochadroid.campuscloud.R.string.menu_gp_chat_message_resend,
				com.teltano.loochadroid.campuscloud.R.string.menu_space_comment_resend,
				com.teltano.loochadroid.campuscloud.R.string.menu_speak_message_resend,
				com.teltano.loochadroid.circle.R.string.menu_chat_room_resend };
		for (int id : resendIds) {
			actions.put(id, resend);
		}

		// The item is deleted here and, where it was sent, on the server.
		Action delete = new Action() {
			@Override
			public void perform(Intent data, Context context, Object extra) {
				Serializable element = element(data);
				if (element instanceof CacheChatRoomMessage) {
					// Chat room messages are removed by id through their own processor; every
					// other item goes to the sender's delete.
					ProcessorFactory.getProcessor(ChatRoomMessageProcessor.class).deleteMessage(((CacheChatRoomMessage) element).id);
				} else if (element != null) {
					MessageSender.getInstance().deleteMessages(Collections.singletonList(element));
				}
			}
		};
		int[] deleteIds = { com.teltano.loochadroid.campuscloud.R.string.menu_space_message_delete,
				com.teltano.loochadroid.campuscloud.R.string.menu_speak_space_message_delete,
				com.teltano.loochadroid.campuscloud.R.string.menu_space_signature_delete,
				com.teltano.loochadroid.campuscloud.R.string.menu_group_message_delete,
				com.teltano.loochadroid.campuscloud.R.string.menu_space_comment_delete,
				com.teltano.loochadroid.campuscloud.R.string.menu_personal_message_delete,
				com.teltano.loochadroid.campuscloud.R.string.menu_gp_chat_message_delete,
				com.teltano.loochadroid.campuscloud.R.string.menu_speak_message_delete,
				com.teltano.loochadroid.campuscloud.R.string.menu_chat_room_delete };
		for (int id : deleteIds) {
			actions.put(id, delete);
		}

		// The message's text goes to the share screen, which sends it on to friends or groups.
		actions.put(com.teltano.loochadroid.campuscloud.R.string.menu_personal_message_forward, new Action() {
			@Override
			public void perform(Intent data, Context context, Object extra) {
				Intent intent = new Intent(context, ActShareDialog.class);
				intent.putExtra("message_text", data.getStringExtra("message_text"));
				intent.putExtra("input_text", "");
				// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
				// not an Activity.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});

		actions.put(com.teltano.loochadroid.campuscloud.R.string.menu_group_notice_delete, new Action() {
			@Override
			public void perform(Intent data, final Context context, Object extra) {
				// Read from the notice extra; a missing notice does nothing.
				final CacheNotice notice = (CacheNotice) data.getSerializableExtra("notice");
				if (notice != null) {
					deleteNotices(context, Collections.singletonList(notice.getId()));
				}
			}
		});

		// Every notice of the same kind as the one pressed, as the notice list shows them.
		actions.put(com.teltano.loochadroid.campuscloud.R.string.menu_group_notice_delete_all, new Action() {
			@Override
			public void perform(Intent data, final Context context, Object extra) {
				final CacheNotice notice = (CacheNotice) data.getSerializableExtra("notice");
				if (notice == null) {
					return;
				}
				// The query and the deletions run off the calling thread, on LoochaExecutor.
				LoochaExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						List<String> ids = new ArrayList<String>();
						// Reads the _id of every row of _notices with the pressed notice's _type;
						// the cursor is closed in finally even if reading fails.
						Cursor cursor = DatabaseManager.getInstance().getWritableDatabase()
								.query("_notices", new String[] { "_id" }, "_type=?", new String[] { notice.getType() }, null, null, null);
						try {
							while (cursor.moveToNext()) {
								ids.add(cursor.getString(0));
							}
						} finally {
							cursor.close();
						}
						// Runs on the same worker thread, so the server call is never made from
						// the caller's thread.
						deleteNoticesNow(context, ids);
					}
				});
			}
		});
	}

	private static Serializable element(Intent data) {
		// Looked up in order: cache_element, then cachePersonalMessage, then task_id. The first
		// non-null wins, and the result is null when none is set.
		Serializable element = data.getSerializableExtra("cache_element");
		if (element == null) {
			element = data.getSerializableExtra("cachePersonalMessage");
		}
		// A failed post is known by its failed job id (a Long).
		return element != null ? element : data.getSerializableExtra("task_id");
	}

	private static void deleteNotices(final Context context, final List<String> ids) {
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				deleteNoticesNow(context, ids);
			}
		});
	}

	/** Deletes the notices on the server, then here; a failure on the server keeps them. */
	private static void deleteNoticesNow(Context context, List<String> ids) {
		// With nothing to delete there is no server call and no change notice.
		if (ids.isEmpty()) {
			return;
		}
		try {
			NoticeProcessor processor = NoticeProcessor.getInstance();
			// The server call comes first; if it throws, the catch below skips the local deletion
			// and the change notice.
			processor.deleteNoticesOnServer(ids.toArray(new String[ids.size()]));
			SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
			for (String id : ids) {
				processor.deleteFromDatabase(id, db);
			}
			// Observers of the notice URI are told once, after all rows are gone.
			context.getContentResolver().notifyChange(ProviderUris.NOTICE_CONTENT_URI, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so two threads never build two instances; context is not used.
	 */
	public static synchronized ActionDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new ActionDispatcher();
		}
		return instance;
	}

	/** Runs the action of menu item actionId; returns false when there is none. */
	public boolean dispatch(int actionId, Intent data, Context context, Object extra) {
		// An id with no action is not an error; the caller gets false.
		Action action = actions.get(actionId);
		if (action == null) {
			return false;
		}
		action.perform(data, context, extra);
		return true;
	}
}
