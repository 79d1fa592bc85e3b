/*
 * Declares syncing of official news, loading a space's or personal messages into the given
 * objects, and deleting bonus messages.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.model.server.Myspace;
import com.teltano.loochadroid.model.server.PMessages;

public interface AdminProcessor {

	void syncOfficialNews();

	void loadSpaceMessages(String userId, Myspace data);

	void loadPersonalMessages(String id, PMessages data);

	void deleteBonusMessages(String id);
}
