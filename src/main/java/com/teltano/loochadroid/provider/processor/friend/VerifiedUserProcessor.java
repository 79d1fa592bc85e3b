/*
 * Keeps the table "_user_verifyed" of ids of users whose verify state is "2", and reads those ids
 * back. An id set held in LoochaCookie gates inserts, which is why the constructor loads it before
 * any caching happens.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.processor.CachedIdProcessor;

import java.util.ArrayList;
import java.util.List;

public class VerifiedUserProcessor implements CachedIdProcessor {

    public VerifiedUserProcessor() {
        // Loading the cached ids first lets addCachedId see ids already stored by earlier runs.
        LoochaCookie.loadCachedIds();
    }

    @Override
    public List<String> getVerifiedUserIds() {
        // Returns every stored id, or an empty list when the table is empty or the cursor is null.
        List<String> result = new ArrayList<String>();
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = db.query("_user_verifyed",
                null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    result.add(cursor.getString(cursor.getColumnIndex("_user_id")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }


    @Override
    public void cacheVerifiedUser(UserEntity user, SQLiteDatabase db) {
        try {
            // Only state "2" is stored; null users and other states are ignored, and existing rows
            // are never removed here.
            if (user != null && TextUtils.equals(String.valueOf(2), user.verifyState)) {
                // The insert happens only when addCachedId returns true. Any exception is printed
                // and swallowed.
                if (LoochaCookie.addCachedId(user.id)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_user_id", user.id);
                    db.insert("_user_verifyed", null, contentValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cacheVerifiedUserState(String userId,String verifyState,SQLiteDatabase db){
        // Wraps the id and state in a UserEntity so the same state "2" rule applies.
        UserEntity userEntity = new UserEntity();
        userEntity.id = userId;
        userEntity.verifyState = verifyState;
        this.cacheVerifiedUser(userEntity,db);
    }

}
