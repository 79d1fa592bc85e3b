/*
 * Holds the live counters of a space post (comments, likes, shares) and whether the current user
 * has liked or shared it. Values arrive from a server SpaceRealtimeInfo, whose fields are strings,
 * or from database rows. fillContentValues merges the server object into this instance before
 * writing the columns, and fromCursor reads the same column names back. Fields are boxed so null
 * stands for a value not yet received.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.model.server.campus.SpaceRealtimeInfo;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.io.Serializable;

/**
 * 缓存用用户的状态信息
 * 
 */
public class CacheRealtimeInfo implements CacheElement<SpaceRealtimeInfo>,Serializable{

	private static final long serialVersionUID = 1611075678866967458L;
	/**
	 *动态的评论数量
	 */
	private Integer comment_count;
	/**
	 * 动态的赞数量
	 */
	private Integer commended_count;
	/**
	 * 是否已经赞过
	 */
	private Boolean commended;
	/**
	 * 动态的分享数量
	 */
	private Integer share_count;
	/**
	 * 是否已经分享过
	 */
	private Boolean shared;
	public CacheRealtimeInfo(){
	}
	@Override
	public ContentValues fillContentValues(ContentValues cv, SpaceRealtimeInfo obj) {
		if (cv == null) {
			cv = new ContentValues();
		}
		parserElement(obj);
		// Each value comes from this instance after the merge above, not directly from obj.
		MessageContent.putContentValuesNotNull(cv, "_comment_count", comment_count);
		// The like count is stored under _commendation_count, the same name fromCursor reads.
		MessageContent.putContentValuesNotNull(cv, "_commendation_count", commended_count);
		MessageContent.putContentValuesNotNull(cv, "_commended", commended);
		MessageContent.putContentValuesNotNull(cv, "_share_count", share_count);
		MessageContent.putContentValuesNotNull(cv, "_shared", shared);
		return cv;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			// A column missing from the cursor leaves its field unchanged.
			int columnIndex = cursor.getColumnIndex("_comment_count");
			if (columnIndex != -1) {
				setComment_count(cursor.getInt(columnIndex));
			}

			columnIndex = cursor.getColumnIndex("_commendation_count");
			if (columnIndex != -1) {
				setCommended_count(cursor.getInt(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("_commended");
			if (columnIndex != -1) {
				// Flags are read back as strings and converted with ConvertUtil.stringToBoolean
				// rather than read with getInt.
				setCommended(ConvertUtil.stringToBoolean(cursor.getString(columnIndex)));
			}
			columnIndex = cursor.getColumnIndex("_share_count");
			if (columnIndex != -1) {
				setShare_count(cursor.getInt(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("_shared");
			if (columnIndex != -1) {
				setShared(ConvertUtil.stringToBoolean(cursor.getString(columnIndex)));
			}
		}
	}

	/**
	 * Unboxes through ConvertUtil.returnInt so callers get a primitive; the other getters follow
	 * the same pattern with returnInt or returnBoolean.
	 */
	public int getCommended_count() {
		return ConvertUtil.returnInt(commended_count);
	}

	public int getComment_count() {
		return ConvertUtil.returnInt(comment_count);
	}

	public int getShare_count() {
		return ConvertUtil.returnInt(share_count);
	}

	public boolean isCommended() {
		return ConvertUtil.returnBoolean(commended);
	}

	public boolean isShared(){
		return ConvertUtil.returnBoolean(shared);
	}

	@Override
	public boolean parserElement(SpaceRealtimeInfo obj) {
		// Returns false and leaves everything unchanged for a null source.
		if (obj ==null){
			return false;
		}
		// Each counter or flag changes only when the server sent it, so a partial update merges
		// with cached values; count strings are parsed with stringToInt and flags with
		// stringToBoolean.
		if(obj.comment_count != null){
			setComment_count(ConvertUtil.stringToInt(obj.comment_count));
		}
		if(obj.commendation_count != null){
			setCommended_count(ConvertUtil.stringToInt(obj.commendation_count));
		}
		if(obj.commendation_flag != null){
			setCommended(ConvertUtil.stringToBoolean(obj.commendation_flag));
		}
		if(obj.share_count != null){
			setShare_count(ConvertUtil.stringToInt(obj.share_count));
		}
		if(obj.share_flag != null){
			setShared(ConvertUtil.stringToBoolean(obj.share_flag));
		}
		return true;
	}

	public void setCommended(Boolean commended) {
		this.commended = commended;
	}

	public void setCommended_count(Integer commended_count) {
		this.commended_count = commended_count;
	}

	public void setComment_count(Integer comment_count) {
		this.comment_count = comment_count;
	}

	public void setShare_count(Integer share_count) {
		this.share_count = share_count;
	}

	public void setShared(Boolean shared) {
		this.shared = shared;
	}
}
