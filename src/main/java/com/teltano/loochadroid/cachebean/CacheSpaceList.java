/*
 * Space list row that stores id, owner and credit columns. It also fills a nested
 * CacheSpaceMessage from the same cursor. parserElement takes only id and owner from the server
 * object, so credit comes only from a cursor. fillContentValues parses first and then writes all
 * three fields as they currently stand.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.utils.ConvertUtil;

public class CacheSpaceList implements CacheElement<SpaceMessage> {

    private static final long serialVersionUID = 5449869627222698010L;
    public String id;
    public String owner;
    public String credit;
    /**
     * Filled only by fromCursor. fillContentValues and parserElement leave it untouched.
     */
    public CacheSpaceMessage cacheSpace = new CacheSpaceMessage();

    // ////////////////////////////////////////////////////////////////////////////
    // 填充数据库
    @Override
    public ContentValues fillContentValues(ContentValues paramContentValues, SpaceMessage source) {
        ContentValues rValues = paramContentValues;
        if (rValues == null) {
            rValues = new ContentValues();
        }
        parserElement(source);
        MessageContent.putContentValuesNotNull(rValues, "_id", this.id);
        MessageContent.putContentValuesNotNull(rValues, "_owner", this.owner);
        MessageContent.putContentValuesNotNull(rValues, "_credit", this.credit);
        return rValues;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // 解析Cursor
    @Override
    public void fromCursor(Cursor paramCursor) {
        if (paramCursor != null) {

            int idIndex = paramCursor.getColumnIndex("_id");
            if (idIndex != -1) {
                this.id = paramCursor.getString(idIndex);
            }

            int ownerIndex = paramCursor.getColumnIndex("_owner");
            if (ownerIndex != -1) {
                this.owner = paramCursor.getString(ownerIndex);
            }

            int creditIndex = paramCursor.getColumnIndex("_credit");
            if (creditIndex != -1) {
                this.credit = paramCursor.getString(creditIndex);
            }

            // The nested message reads its own columns from the same cursor row, including _id,
            // which this class has already read.
            this.cacheSpace.fromCursor(paramCursor);
        }
    }

    /**
     * The credit is stored as a string and converted through ConvertUtil.stringToInt on every
     * call.
     */
    public int getCredit() {
        return ConvertUtil.stringToInt(this.credit);
    }

    @Override
    public boolean parserElement(SpaceMessage source) {
        if (null != source) {

            if (source.getId() != null) {
                this.id = source.getId();
            }
            // The owner column comes from spaceOwner, not from the message's owner field. A null
            // source value keeps the previous one.
            if (source.spaceOwner != null) {
                this.owner = source.spaceOwner;
            }
            return true;
        }
        return false;
    }

}
