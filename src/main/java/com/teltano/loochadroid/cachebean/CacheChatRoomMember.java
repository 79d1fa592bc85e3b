/*
 * Mirrors a chat room member between the server model, database rows and the UI. parserElement
 * merges a ChatRoomMember into the fields. fillContentValues runs that merge and then writes the
 * fields as columns, and fromCursor reads the same columns back. The user id is kept as a decimal
 * string throughout. Pinyin is only built and written when the pinyin gate is open, and equality
 * and hashing go by user id alone.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.model.server.campus.ChatRoomMember;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;

public class CacheChatRoomMember  implements CacheElement<ChatRoomMember>{

    private Long owner;
    public String uId;
    public String name;
    public String avatar;
    public String nick;
    private Boolean disabled;
    private Long time;
    private Long update;
    public String pinyin;
    /**
     * Gate for all pinyin work; it is read only through isChatRoomFriendPinyinOn().
     */
    private boolean isChatRoomFriendPinyinOn = false;

    /**
     * True only when the flag is set and at least one of name and nick is non-null, so the pinyin
     * builder always gets some text to work on.
     */
    public boolean isChatRoomFriendPinyinOn() {
        return isChatRoomFriendPinyinOn && !(name == null && nick == null);
    }

    @Override
    public ContentValues fillContentValues(ContentValues _out_contentValues, ChatRoomMember friend) {
        if(null == _out_contentValues){
            _out_contentValues = new ContentValues();
        }
        // Merges friend into the fields first, so the columns below reflect the merged state; a
        // null friend leaves the fields as they were and they are written unchanged.
        parserElement(friend);
        MessageContent.putContentValuesNotNull(_out_contentValues, "_id","0");
        MessageContent.putContentValuesNotNull(_out_contentValues, "_owner",owner);
        MessageContent.putContentValuesNotNull(_out_contentValues, "_uid",uId);
        MessageContent.putContentValuesNotNull(_out_contentValues, "_name",name);
        MessageContent.putContentValuesNotNull(_out_contentValues, "_avatar",avatar);
        MessageContent.putContentValuesNotNull(_out_contentValues, "_nick", nick);
        // String.valueOf turns a null flag into the text "null"; fromCursor turns this column back
        // into a Boolean through ConvertUtil.stringToBoolean.
        MessageContent.putContentValuesNotNull(_out_contentValues, "_disabled",String.valueOf(disabled));
        MessageContent.putContentValuesNotNull(_out_contentValues, "_time",time);
        MessageContent.putContentValuesNotNull(_out_contentValues, "_update", update);
        if(isChatRoomFriendPinyinOn()) {
            MessageContent.putContentValuesNotNull(_out_contentValues, "_pinyin",pinyin);
        }
        return _out_contentValues;
    }
    @Override
    public void fromCursor(Cursor _out_cursor) {
        if(null != _out_cursor){
            int _columnIndex = -1;
            // Each column is read only when the cursor has it, so a projection without a column
            // leaves that field untouched.
            _columnIndex = _out_cursor.getColumnIndex("_owner");
            if(-1 != _columnIndex){
                owner = _out_cursor.getLong(_columnIndex);
            }
            _columnIndex = _out_cursor.getColumnIndex("_uid");
            if(-1 != _columnIndex){
                // The id column is read as a number and stored as text, e.g. 12345 becomes
                // "12345".
                setuId(_out_cursor.getLong(_columnIndex));
            }
            _columnIndex = _out_cursor.getColumnIndex("_name");
            if(-1 != _columnIndex){
                name = _out_cursor.getString(_columnIndex);
            }
            _columnIndex = _out_cursor.getColumnIndex("_avatar");
            if(-1 != _columnIndex){
                avatar = _out_cursor.getString(_columnIndex);
            }
            _columnIndex = _out_cursor.getColumnIndex("_nick");
            if(-1 != _columnIndex){
                nick = _out_cursor.getString(_columnIndex);
            }
            _columnIndex = _out_cursor.getColumnIndex("_disabled");
            if(-1 != _columnIndex){
                disabled = ConvertUtil.stringToBoolean(_out_cursor.getString(_columnIndex));
            }
            _columnIndex = _out_cursor.getColumnIndex("_time");
            if(-1 != _columnIndex){
                time = _out_cursor.getLong(_columnIndex);
            }
            _columnIndex = _out_cursor.getColumnIndex("_update");
            if(-1 != _columnIndex){
                update = _out_cursor.getLong(_columnIndex);
            }
            _columnIndex = _out_cursor.getColumnIndex("_pinyin");
            if(-1 != _columnIndex){
                pinyin = _out_cursor.getString(_columnIndex);
            }
        }
    }

    /**
     * Rebuilds pinyin from name and nick; when the gate is closed the previous pinyin value is
     * kept.
     */
    public void parsePinyin() {
        if(isChatRoomFriendPinyinOn()) {
            pinyin = CacheFriend.parsePinyin(name, nick);
        }
    }
    @Override
    public boolean parserElement(ChatRoomMember friend) {
        if(null != friend){
            owner = friend.owner;
            setuId(friend.uId);
            // Name, avatar and nick are only overwritten by non-null values, so a partial update
            // keeps earlier ones, while owner, disabled, time and update are always replaced.
            if(null != friend.name){
                name = friend.name;
            }
            if(null != friend.avatar){
                avatar = friend.avatar;
            }
            if(null != friend.nick) {
                nick = friend.nick;
            }
            disabled = friend.disabled;
            time = friend.time;
            update = friend.update;
            // Runs after name and nick are merged so the pinyin matches the values just stored.
            parsePinyin();
            return true;
        }
        return false;
    }

    public void setuId(long uId) {
        this.uId = uId + "";
    }

    public long getuId() {
        return ConvertUtil.stringToLong(uId);
    }

    public boolean getDisabled() {
        return ConvertUtil.returnBoolean(disabled);
    }

    public long getOwner() {
        return ConvertUtil.returnLong(owner);
    }

    public long getTime() {
        return ConvertUtil.returnLong(time);
    }

    public long getUpdate() {
        return ConvertUtil.returnLong(update);
    }

    /**
     * Two members are equal when their uId strings match, two null ids counting as equal under
     * TextUtils.equals; hashCode uses the same key so both stay consistent in hash sets.
     */
    @Override
    public boolean equals(Object o)
    {
        if(o instanceof CacheChatRoomMember){
            return TextUtils.equals(uId,((CacheChatRoomMember) o).uId);
        }
        else{
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        return uId == null ? 0 : uId.hashCode();
    }

    /**
     * Prefers the local friend alias for this uId, then a non-empty nick, and finally name, which
     * may itself be null.
     */
    public String getDisplayName(){
        String friendName = ProcessorFactory.getInstance(FriendProcessor.class).getAlias(uId + "");
        if(!TextUtils.isEmpty(friendName)){
            return friendName;
        }else if(TextUtils.isEmpty(nick)){
            return name;
        }else{
            return nick;
        }
    }
}
