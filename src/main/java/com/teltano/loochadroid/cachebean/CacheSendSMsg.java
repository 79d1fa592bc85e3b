/*
 * Abstract base for space messages the user sends. It adds a send status and the id of a linked
 * fail job to the row mapping of CacheSpaceBase. Each override calls the superclass first and then
 * handles its two extra columns, so subclasses get the base columns plus _status and _fail_job_id.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.model.server.SpaceMessageBase;
import com.teltano.loochadroid.utils.ConvertUtil;

public abstract class CacheSendSMsg<S extends SpaceMessageBase, E extends MessageContent> extends CacheSpaceBase<S, E> implements
		FailJob {
	private static final long serialVersionUID = 298268888873784361L;
	private Integer status;// 发送状态
	private Long fail_job_id;

	public CacheSendSMsg(boolean hasSent) {
		super(hasSent);
	}

	public CacheSendSMsg() {
		super();
	}

	public CacheSendSMsg(int type, int subtype) {
		super(type, subtype);
	}

	@Override
	public ContentValues fillContentValues(ContentValues contentValues, S parserElement) {
		ContentValues values = super.fillContentValues(contentValues, parserElement);
		MessageContent.putContentValuesNotNull(values, "_status", (status != null) ? status : null);
		MessageContent.putContentValuesNotNull(values, "_fail_job_id",
				(fail_job_id != null) ? fail_job_id : null);
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		super.fromCursor(cursor);
		if (cursor != null) {
			int index = cursor.getColumnIndex("_status");
			if (index != -1)
				setStatus(cursor.getInt(index));
			index = cursor.getColumnIndex("_fail_job_id");
			if (index != -1) {
				fail_job_id = cursor.getLong(index);
			}
		}
	}

	public int getStatus() {
		return ConvertUtil.returnInt(status);
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public boolean parserElement(S messageBase) {
		if (super.parserElement(messageBase)) {
			setStatus(messageBase.status);
			return true;
		}
		return false;
	}

	/**
	 * 关系FailJob ID
	 */
	@Override
	public long getFail_job_id() {
		return ConvertUtil.returnLong(fail_job_id);
	}

	/**
	 * 设置FailJob ID 关系FailJob ID
	 */
	@Override
	public void setFail_job_id(long fail_job_id) {
		this.fail_job_id = fail_job_id;
	}
}
