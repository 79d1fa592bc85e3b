/*
 * Holds one game ranking entry: the player's user entity plus rank type, score, school, gender,
 * birthday and update time. parserElement builds it from a server GameRank. fillContentValues
 * parses the element, then writes the user entity's columns and these fields into one
 * ContentValues. fromCursor reads both back from the same row.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.model.server.campus.GameRank;
import com.teltano.loochadroid.model.server.campus.GameUserEntity;

public class CacheGameRank implements CacheElement<GameRank> {
	
	public CacheUserEntity<GameUserEntity> userEntity;
	public String type;
	public int score;
	public String school;
	public int gender;
	public String birthday;
	public long updateTime;
	
	@Override
	public boolean parserElement(GameRank element) {
		if(element != null){
			// A new user entity is created on every parse, so no earlier user data survives; a
			// valid user_id then replaces whatever id the entity parsing set.
			userEntity = new CacheUserEntity<GameUserEntity>();
			userEntity.parserElement(element.entity);
			if(element.user_id != null) {
				// A user_id that is not a valid long is ignored, and the id from the entity stays.
				try {
					userEntity.id=Long.parseLong(element.user_id);
				}catch(Exception e){
				}
			}
			updateTime = element.update_time;
			type = element.type;
			// An empty or unparsable score leaves the previous value, 0 for a new object; gender
			// below follows the same rule.
			if(!TextUtils.isEmpty(element.score)) {
				try {
					score = Integer.parseInt(element.score);
				} catch (Exception e) {

				}
			}

			if(element.entity != null) {
				school = element.entity.school_name;
				if(!TextUtils.isEmpty(element.entity.gender)) {
					try {
						gender = Integer.parseInt(element.entity.gender);
					} catch (Exception e) {

					}
				}
				birthday = element.entity.birthday;
			}
			return true;
		}
		return false;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		// Unlike parserElement there is no null check, so the cursor must not be null; the user
		// entity reads its own columns from the same row.
		userEntity = new CacheUserEntity<GameUserEntity>();
		userEntity.fromCursor(cursor);
		int index = cursor.getColumnIndex("_type");
		if (index != -1) {
			type = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_score");
		if (index != -1) {
			score = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("_school");
		if (index != -1) {
			school = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_gender");
		if (index != -1) {
			gender = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("_birthday");
		if (index != -1) {
			birthday = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_update_time");
		if (index != -1) {
			updateTime = cursor.getLong(index);
		}
	}

	@Override
	public ContentValues fillContentValues(ContentValues values, GameRank element) {
		if(values == null){
			values = new ContentValues();
		}
		parserElement(element);
		if(userEntity != null) {
			// Passes a null element so the user entity writes what parserElement already put in
			// it.
			userEntity.fillContentValues(values,null);
		}
		MessageContent.putContentValuesNotNull(values, "_type",type);
		// score and gender are primitives and never null, so they are written even when never
		// parsed, as 0.
		MessageContent.putContentValuesNotNull(values, "_score",score);
		MessageContent.putContentValuesNotNull(values, "_school",school);
		MessageContent.putContentValuesNotNull(values, "_gender",gender);
		MessageContent.putContentValuesNotNull(values, "_birthday",birthday);
		// The update time is stored as text, while fromCursor reads it back with getLong.
		MessageContent.putContentValuesNotNull(values, "_update_time",String.valueOf(updateTime));
		return values;
	}
}
