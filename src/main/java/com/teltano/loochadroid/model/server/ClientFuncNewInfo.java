/*
 * Records a per-function click count and remaining time, and moves them between database rows and
 * ContentValues. fromCursor reads the _function_id, _click_count and _remain_time columns, and
 * getContentValues writes the same three names back, so renaming a column means changing both
 * methods. getId and getDisabled supply the ServerEntity string views, and getDisabled always
 * reports "false".
 */
package com.teltano.loochadroid.model.server;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.cachebean.MessageContent;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ClientFuncNewInfo implements ServerEntity<String>,Serializable {
    private static final long serialVersionUID = 4577786792497004410L;
    public static final int PHOTO_FLAG_ANDROID = 1;
    public long id;//应用id功能id
    public int c;//点击次数
    public long t;//剩余时间

    public ClientFuncNewInfo() {
		super();
	}
    
    public ClientFuncNewInfo(Cursor cursor){
    	 super();
         fromCursor(cursor);
    }
  
    /**
     * Fills the fields from the cursor's current row. A column that is absent (index -1) leaves
     * its field unchanged, and a null cursor does nothing.
     */
    public void fromCursor(Cursor cursor){
        if(cursor!=null){
            int columnIndex = cursor.getColumnIndex("_function_id");
            if (columnIndex != -1) {
                id = cursor.getLong(columnIndex);
            }
            columnIndex = cursor.getColumnIndex("_click_count");
            if (columnIndex != -1) {
                c = cursor.getInt(columnIndex);
            }
            columnIndex = cursor.getColumnIndex("_remain_time");
            if (columnIndex != -1) {
            	t = cursor.getLong(columnIndex);
            }
        }
    }
    
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        MessageContent.putContentValuesNotNull(values, "_function_id", id);
        MessageContent.putContentValuesNotNull(values, "_click_count", c);
        MessageContent.putContentValuesNotNull(values, "_remain_time", t);
        return values;
    }
    
    @Override
    public String getId() {
        return String.valueOf(this.id);
    }
    
    @Override
    public String getDisabled() {
        return String.valueOf(false);
    }
    
    /**
     * Resets id to 0, so getId then returns "0" whatever id was held before.
     */
    public void setAppTime(long remainTime,int clickCount){
    	this.id=0;
    	this.t=remainTime;
    	this.c=clickCount;
    }
}
