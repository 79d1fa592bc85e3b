/*
 * Caches one emoji pack and maps it between the server model, a database row and in-memory fields.
 * fillContentValues first runs parserElement on the server EmojisDetail, then writes the fields
 * under underscore-prefixed column names that fromCursor reads back. The downloaded flag is stored
 * as 1 or 0 and the emoji list as JSON bytes inside an EmojiListContainer, so both directions must
 * share that encoding.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.model.server.Emoji;
import com.teltano.loochadroid.model.server.EmojisDetail;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.CursorUtil;
import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;
import java.util.List;

public class CacheEmojisDetail implements CacheElement<EmojisDetail> ,IAdData {

    public String id;
    public String name;
    public String img;
    public String icon;
    public String miniIcon;
    /**
     * Boxed so parserElement can leave it unset when the server time is empty; getTime turns it
     * into a primitive.
     */
    private Long time;
    public String desc;
    public String zipFileSrc;
    private Boolean resDownloaded;
    public List<Emoji> emojis;
    public boolean clickable = true;

    @Override
	public ContentValues fillContentValues(ContentValues contentValues, EmojisDetail emojis) {
		ContentValues result = contentValues == null ? new ContentValues() : contentValues;
		// With a non-null emojis the fields are overwritten from it; with null, parserElement
		// returns false and the current fields are written as they are.
		parserElement(emojis);
		MessageContent.putContentValuesNotNull(result, "_id", id);
		MessageContent.putContentValuesNotNull(result, "_name", name);
		MessageContent.putContentValuesNotNull(result, "_img", img);
        MessageContent.putContentValuesNotNull(result, "_icon", icon);
        MessageContent.putContentValuesNotNull(result, "_mini_icon", miniIcon);
		MessageContent.putContentValuesNotNull(result, "_time", time);
        MessageContent.putContentValuesNotNull(result, "_desc", desc);
        MessageContent.putContentValuesNotNull(result, "_zip", zipFileSrc);
        // true is written as 1 and false as 0; fromCursor treats any value above 0 as true.
        if(resDownloaded != null) {
            int flag = resDownloaded ? 1 : 0;
            MessageContent.putContentValuesNotNull(result, "_res_downloaded", flag);
        }
        // The list is wrapped in EmojiListContainer and encoded as UTF-8 JSON bytes so it fits one
        // column.
        if(this.emojis != null) {
            EmojiListContainer container = new EmojiListContainer();
            container.emojis = this.emojis;
            MessageContent.putContentValuesNotNull(result, "_emojis", JsonUtil.getJsonByte(container, "UTF-8"));
        }
		return result;
	}
	
	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			// Unlike CacheConversation, every field is reassigned here, with CursorUtil.get given
			// a default for each column such as an empty string or 0.
			id = CursorUtil.get(cursor, "_id", "");
			name = CursorUtil.get(cursor, "_name", "");
			img = CursorUtil.get(cursor, "_img", "");
            icon = CursorUtil.get(cursor, "_icon", "");
            miniIcon = CursorUtil.get(cursor, "_mini_icon", "");
			time = CursorUtil.get(cursor, "_time", 0L);
            desc = CursorUtil.get(cursor, "_desc", "");
            zipFileSrc = CursorUtil.get(cursor, "_zip", "");
            int downloadedFlag = CursorUtil.get(cursor, "_res_downloaded", 0);
            resDownloaded = downloadedFlag > 0 ? true:false;
            byte[] emojiBytes = CursorUtil.get(cursor, "_emojis", (byte[])null);
            if(emojiBytes != null) {
                // If the bytes cannot be parsed the stack trace is printed and emojis keeps its
                // earlier value.
                try {
                    EmojiListContainer container = JsonUtil.getObject(emojiBytes,EmojiListContainer.class);
                    emojis = container.emojis;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		}
	}

	@Override
	public boolean parserElement(EmojisDetail emojis) {
		if (emojis != null) {
			this.id = emojis.getId();
			this.name = emojis.name;
			this.img = emojis.img;
            this.icon = emojis.icon;
            // An empty time string leaves time unchanged instead of being parsed.
            if(!TextUtils.isEmpty(emojis.time))
			    this.time = ConvertUtil.stringToLong(emojis.time);
            this.desc = emojis.desc;
            this.zipFileSrc = emojis.zip;
            this.emojis = emojis.emojis;
            this.resDownloaded = emojis.downloaded;
            // Derived from id rather than taken from the server: id "12" gives
            // "/demoji/12/mini.png".
            this.miniIcon = "/demoji/"+this.id+"/mini.png";
			return true;
		}
		return false;
	}

	@Override
	public String getBackground() {
		return img;
	}

	public long getTime() {
		return ConvertUtil.returnLong(time);
	}

    public boolean  getResDownloaded() {
       return ConvertUtil.returnBoolean(resDownloaded);
    }

    public void setResDownloaded(Boolean downloaded) {
        this.resDownloaded = downloaded;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getRefId() {
        return null;
    }

    @Override
    public long getRemainTime() {
        return 0;
    }

    /**
     * Wraps the list in one object so it can be encoded and decoded as a single type.
     */
    public static class EmojiListContainer implements Serializable {
        public List<Emoji> emojis;
	}
}
