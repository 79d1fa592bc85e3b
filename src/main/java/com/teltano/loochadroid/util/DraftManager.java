package com.teltano.loochadroid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;

import java.util.HashMap;
import java.util.Map;

/**
 * The unsent texts of the chats, by kind of chat (0 personal, 6 group, 9 chat message, 10 chat
 * room...) and peer id, for the signed-in user: saving an empty text removes the draft. The
 * edit-message classes are registered with their kind, so a draft can be found from the class.
 */
public class DraftManager {

	private static final String PREFS = "chat_drafts";
	private static final DraftManager instance = new DraftManager();

	private final Map<String, String> typesByClass = new HashMap<String, String>();

	public static DraftManager getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return AppContext.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	static String key(String userId, String type, String peerId) {
		// Example: user 42, type "6" and peer 7 give "42/6/7". The same peer under another kind or
		// user is a separate draft.
		return userId + "/" + type + "/" + peerId;
	}

	public synchronized void registerDraftType(Class<?> clazz, String type) {
		if (clazz != null && !TextUtils.isEmpty(type)) {
			// Keyed by class name. A null class or empty type is ignored; registering a class
			// again replaces its type.
			typesByClass.put(clazz.getName(), type);
		}
	}

	/** The kind of chat of this edit-message class, or null when not registered. */
	public synchronized String getDraftType(Class<?> clazz) {
		return clazz == null ? null : typesByClass.get(clazz.getName());
	}

	public void saveDraft(String type, String peerId, String text) {
		if (TextUtils.isEmpty(peerId)) {
			return;
		}
		// The user id is read on each call, so drafts follow the signed-in account.
		String k = key(LoochaCookie.getLoochaUserId(), type, peerId);
		SharedPreferences.Editor editor = prefs().edit();
		// Blank-only text removes the draft too; other text is stored with its blanks.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
			editor.remove(k);
		} else {
			editor.putString(k, text);
		}
		// apply() writes in the background, but a getDraft right after already sees the change.
		editor.apply();
	}

	/** The draft of this chat, or null. */
	public String getDraft(String type, String peerId) {
		// saveDraft never stores an empty peer id, so none is looked up.
		if (TextUtils.isEmpty(peerId)) {
			return null;
		}
		return prefs().getString(key(LoochaCookie.getLoochaUserId(), type, peerId), null);
	}

	public boolean hasDraft(String type, String peerId) {
		return !TextUtils.isEmpty(getDraft(type, peerId));
	}

}
