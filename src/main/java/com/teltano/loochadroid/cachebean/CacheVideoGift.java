/*
 * Moves a VideoGift's id, url, name and price between the gift object, ContentValues for a write,
 * and a Cursor row, using the columns _id, _url, _name and _cost. fillContentValues calls
 * parserElement first, so the values written are the ones just copied from the gift.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.live.model.server.VideoGift;

public class CacheVideoGift implements CacheElement<VideoGift>{
    public String id;
    public String url;
    public String name;
    public String cost;

    @Override
    public ContentValues fillContentValues(ContentValues contentValues, VideoGift object) {
        if(contentValues==null){
            contentValues = new ContentValues();
        }
        // With a null gift parserElement changes nothing, and the fields from an earlier call or
        // cursor read are written instead.
        parserElement(object);
        MessageContent.putContentValuesNotNull(contentValues, "_id",id);
        MessageContent.putContentValuesNotNull(contentValues, "_url", url);
        MessageContent.putContentValuesNotNull(contentValues, "_name", name);
        MessageContent.putContentValuesNotNull(contentValues, "_cost", cost);
        return contentValues;
    }

    @Override
    public void fromCursor(Cursor cursor) {
        // Each column is read only when the cursor contains it, and an absent column keeps the
        // current field value.
        if(cursor!=null){
            int index = -1;
            if((index = cursor.getColumnIndex("_id"))!=-1){
                id = cursor.getString(index);
            }
            if((index = cursor.getColumnIndex("_url"))!=-1){
                url = cursor.getString(index);
            }
            if((index = cursor.getColumnIndex("_name"))!=-1){
                name = cursor.getString(index);
            }
            if((index = cursor.getColumnIndex("_cost"))!=-1){
                cost = cursor.getString(index);
            }
        }
    }

    @Override
    public boolean parserElement(VideoGift object) {
        // Every field is overwritten here, even with null, and cost is taken from getPrice.
        if(object!=null){
            id = object.getId();
            url = object.url;
            name = object.name;
            cost = object.getPrice();
            return true;
        }
        return false;
    }
}
