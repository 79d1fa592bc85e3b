/*
 * Declares a store of verified user ids: reading the list, and writing a user or a user's verify
 * state through a database the caller supplies.
 */
package com.teltano.loochadroid.provider.processor;

import android.database.sqlite.SQLiteDatabase;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import java.util.List;

public interface CachedIdProcessor {

	List<String> getVerifiedUserIds();

	void cacheVerifiedUser(UserEntity user, SQLiteDatabase db);

	void cacheVerifiedUserState(String userId,String verifyState,SQLiteDatabase db);
}
