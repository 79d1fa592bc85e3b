/*
 * Holds one contact record and moves it between three forms: a server Friend object, a database
 * row, and the user and conversation objects built from it. parserElement merges only the non-null
 * Friend fields into this instance. fillContentValues runs parserElement first and then writes
 * every field into ContentValues, so a value the Friend lacks keeps what the instance already
 * held. fromCursor reads a row back column by column. The pinyin sort key is rebuilt from alias or
 * name whenever parserElement sets them, and equality and hashing depend only on the friend id.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.model.server.Friend;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.pinyin.PinyinConverter;

/**
 * 联系人对象定义。
 */
public class CacheFriend implements CacheElement<Friend>  , IConversation {

    private static final long serialVersionUID = 1360358031347059443L;
    /**
     * Can be negative after parserElement when the server id parses to 0, but fromCursor turns any
     * negative stored value into 0.
     */
    private Integer record_id;
    private Integer friend_id;         //好友 用户UID
    public String mobile;              //手机号
    public String name;                //名字
    public String alias;               //备注
    public String pinyin;                //名字拼音
    public String avatar;              //头像
    private Long creat_time;           //创建时间

    private Long update_time;          //最近更新时间
    private Integer ustate;            //从用的视角判断好友关系状态
    private Integer fstate;            //从好友的视角判断好友关系状态
    private Integer cfstate;           //从好友的视角判断短信好友关系状态
    private Integer custate;           //从用的视角判断短信好友关系状态

    private Integer flag;              //判断是否是官方账号，等于1为官方
    private Integer level;              //用于判断是否是用户本人，等于0时为用户本人
    private boolean isFriendPinyinOn; //标识是否计算好友联系信息的拼音数据。

    /**
     * The flag is set to false and then to true, so a new instance computes pinyin by default;
     * callers can switch it off with setFriendPinyinOn before parsing.
     */
    public CacheFriend(){
        isFriendPinyinOn = false;
        setFriendPinyinOn(true);
    }

    public int getRecord_id() {
        return ConvertUtil.returnInt(record_id);
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    public int getFriend_id() {
        return ConvertUtil.returnInt(friend_id);
    }

    public void setFriend_id(int friend_id) {
        this.friend_id = friend_id;
    }

    public long getCreat_time() {
        return ConvertUtil.returnLong(creat_time);
    }

    public void setCreat_time(long creat_time) {
        this.creat_time = creat_time;
    }

    public long getUpdate_time() {
        return ConvertUtil.returnLong(update_time);
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getUstate() {
        return ConvertUtil.returnInt(ustate);
    }

    public void setUstate(int ustate) {
        this.ustate = ustate;
    }

    public int getFstate() {
        return ConvertUtil.returnInt(fstate);
    }

    public void setFstate(int fstate) {
        this.fstate = fstate;
    }

    public int getCustate() {
        return ConvertUtil.returnInt(custate);
    }

    public void setCustate(int custate) {
        this.custate = custate;
    }

    public int getCfstate() {
        return ConvertUtil.returnInt(cfstate);
    }

    public void setCfstate(int cfstate) {
        this.cfstate = cfstate;
    }

    public boolean isFriendPinyinOn() {
        // Needs both the switch and a non-null name or alias. With name and alias both null this
        // returns false even when the switch is on, so pinyin is neither computed nor written.
        return isFriendPinyinOn && (name != null || alias != null);//如果名字为null,不生成拼音，防止NullPointException;
    }

    /**
     * Returns this so the switch can be chained onto construction, e.g. new
     * CacheFriend().setFriendPinyinOn(false).
     */
    public CacheFriend setFriendPinyinOn(boolean friendPinyinOn) {
        isFriendPinyinOn = friendPinyinOn;
        return this;
    }


    /**
     * 是否是官方账号。
     */
    public boolean isOfficial() {
        return 1 == ConvertUtil.returnInt(this.flag);
    }

    public int getFlag() {
        return ConvertUtil.returnInt(flag);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getLevel() {
        return ConvertUtil.returnInt(this.level);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * @return 该好友关系是否处于删除状态。
     */
    public boolean isDeleteRelationship(){
        // Both sides must have state 0; a relationship with only one side at 0 is not treated as
        // deleted.
        if(ConvertUtil.returnInt(ustate) == 0 &&
                ConvertUtil.returnInt(fstate) == 0){
            return true;
        }
        return false;
    }

    public boolean isFriendRelationship(){
        // True only when ustate and fstate both equal 2; any other pair, such as 2 and 0, is not
        // counted here.
        if(ConvertUtil.returnInt(ustate) == 2 &&
                ConvertUtil.returnInt(fstate) == 2){
            return true;
        }
        return false;
    }

    @Override
    public boolean parserElement(Friend element) {
        // Only non-null fields of the element overwrite this instance, so a partial Friend updates
        // just the fields it carries.
        if(element != null){
            if(element.getId() != null){
                int value = ConvertUtil.stringToInt(element.getId());
                // When the id parses to 0, the record id becomes the negated friend id, e.g. id
                // "0" with friend "123" gives -123.
                if(value == 0){
                    value = -ConvertUtil.stringToInt(element.friend);
                }
                setRecord_id(value);
            }
            if(element.friend != null){
                setFriend_id(ConvertUtil.stringToInt(element.friend));
            }
            if(element.mobile != null){
                mobile = element.mobile;
            }
            if(element.name != null){
                name = element.name;
            }
            if (element.alias != null)
            {
                alias = element.alias;
            }
            // Runs after name and alias are taken from the element, so the sort key uses the new
            // values; it does nothing when pinyin is switched off.
            parsePinyin();

            if(element.avatar != null){
                avatar = element.avatar;
            }
            if(element.time != null){
                setCreat_time(ConvertUtil.stringToLong(element.time));
            }
            if(element.update != null){
                setUpdate_time(ConvertUtil.stringToLong(element.update));
            }

            if(element.ustate != null){
                setUstate(ConvertUtil.stringToInt(element.ustate));
            }
            if(element.fstate != null){
                setFstate(ConvertUtil.stringToInt(element.fstate));
            }
            if(element.usmsstate != null){
                setCustate(ConvertUtil.stringToInt(element.usmsstate));
            }
            if(element.fsmsstate != null){
                setCfstate(ConvertUtil.stringToInt(element.fsmsstate));
            }
            if(element.flag != null){
                setFlag(ConvertUtil.stringToInt(element.flag));
            }

            if(element.level != null){
                int parsedLevel = ConvertUtil.stringToInt(element.level);
                setLevel(parsedLevel);
                // Reads the flag set just above in this call, or kept from before, so flag must be
                // parsed before level. An official account with level 0 gets the admin user's
                // name, and pinyin is recomputed (from the alias if one is set).
                if(getFlag() == 1 && parsedLevel == 0) {
                    name = LoochaCookie.getAdminUser().name;
                    parsePinyin();
                }
            }
            return true;
    	}
    	return false;
    }
    
    @Override
    public ContentValues fillContentValues(ContentValues values, Friend element) {
        if(values == null){
            values = new ContentValues();
        }
        // Merges the element into this instance first, so the values written are the merged state,
        // not only the element's fields.
        parserElement(element);
        MessageContent.putContentValuesNotNull(values, "_id",record_id);
        MessageContent.putContentValuesNotNull(values,"_friend_id",friend_id);
        MessageContent.putContentValuesNotNull(values,"_mobile",mobile);
        MessageContent.putContentValuesNotNull(values,"_name",name);
        MessageContent.putContentValuesNotNull(values,"_alias",alias);
        // The _pinyin column is written only when the switch is on and a name or alias exists.
        if(isFriendPinyinOn()){
            MessageContent.putContentValuesNotNull(values,"_pinyin",pinyin);
        }
        MessageContent.putContentValuesNotNull(values,"_avatar",avatar);
        MessageContent.putContentValuesNotNull(values,"_create_time",creat_time);
        MessageContent.putContentValuesNotNull(values,"_update_time",update_time);
        MessageContent.putContentValuesNotNull(values,"_user_state",ustate);
        MessageContent.putContentValuesNotNull(values,"_friend_state",fstate);
        MessageContent.putContentValuesNotNull(values,"_close_user_state",custate);
        MessageContent.putContentValuesNotNull(values,"_close_friend_state",cfstate);
        MessageContent.putContentValuesNotNull(values, "_flag", flag);
        MessageContent.putContentValuesNotNull(values, "_level", level);
        return values;
    }

    @Override
    public void fromCursor(Cursor cursor) {
        if(cursor != null){
            int index = cursor.getColumnIndex("_id");
            if (index != -1) {
                int value = cursor.getInt(index);
                // Negative ids, such as those parserElement produces for a zero server id, read
                // back as 0.
                if(value < 0){
                    value = 0;
                }
                setRecord_id(value);
            }
            index = cursor.getColumnIndex("_friend_id");
            if (index != -1) {
                setFriend_id(cursor.getInt(index));
            }
            index = cursor.getColumnIndex("_mobile");
            if (index != -1) {
                mobile = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_name");
            if (index != -1) {
                name = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_alias");
            if (index != -1) {
                alias = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_pinyin");
            if (index != -1) {
                pinyin = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_avatar");
            if (index != -1) {
                avatar = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_create_time");
            if(index != -1){
                // Read as a string so a NULL column can be detected and the field left unchanged;
                // flag and level below use the same pattern.
                String value = cursor.getString(index);
                if(value != null){
                    setCreat_time(ConvertUtil.stringToLong(value));
                }
            }
            index = cursor.getColumnIndex("_update_time");
            if(index != -1){
                String value = cursor.getString(index);
                if(value != null){
                    setUpdate_time(ConvertUtil.stringToLong(value));
                }
            }
            // Unlike the time, flag and level columns, the state columns are read with getInt and
            // are not null-checked.
            index = cursor.getColumnIndex("_user_state");
            if(index != -1){
                setUstate(cursor.getInt(index));
            }
            index = cursor.getColumnIndex("_friend_state");
            if(index != -1){
                setFstate(cursor.getInt(index));
            }
            index = cursor.getColumnIndex("_close_user_state");
            if(index != -1){
                setCustate(cursor.getInt(index));
            }
            index = cursor.getColumnIndex("_close_friend_state");
            if(index != -1){
                setCfstate(cursor.getInt(index));
            }
            index = cursor.getColumnIndex("_flag");
            if(index != -1){
                String value = cursor.getString(index);
                if(value != null){
                    setFlag(ConvertUtil.stringToInt(value));
                }
            }
            index = cursor.getColumnIndex("_level");
            if(index != -1){
                String value = cursor.getString(index);
                if(value != null){
                    setLevel(ConvertUtil.stringToInt(value));
                }
            }
        }
    }

    public CacheUser getCacheUser(){
        // Copies the four relationship states and the official flag, using the friend id as the
        // user id and the record id as friendRecordId.
        CacheUser cacheUser = new CacheUser(String.valueOf(getFriend_id()),name,avatar);
        cacheUser.friendRecordId = String.valueOf(getRecord_id());
        cacheUser.setRelation(getUstate(), getFstate(), getCustate(), getCfstate());
        cacheUser.isOfficial = isOfficial();
        return cacheUser;
    }

    @Override
    public CacheConversation createConversation() throws IllegalArgumentException {
        // Category 0 and top-up 1 are fixed for every friend conversation; the name is the alias
        // when one is set, otherwise the name.
        CacheConversation cacheConversation = new CacheConversation();
        cacheConversation.id = String.valueOf(getFriend_id());
        cacheConversation.category = 0;
        cacheConversation.avatar = avatar;
        cacheConversation.setName(getDisplayName());
        cacheConversation.setTopUp(1);
        return cacheConversation;
    }

    @Override
    public int hashCode() {
        // Hashing and equality both use only the friend id, so two records with the same friend id
        // but different data count as equal in sets and maps.
        return getFriend_id();
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof CacheFriend && getFriend_id() == ((CacheFriend) o).getFriend_id()){
            return true;
        }
        return false;
    }

    public boolean isCloseFriendRelationship(){
        // Same check as isFriendRelationship, but on custate and cfstate.
        if(ConvertUtil.returnInt(custate) == 2 &&
                ConvertUtil.returnInt(cfstate) == 2){
            return true;
        }
        return false;
    }

    public String getDisplayName(){
        // An empty alias counts as absent; the result is null when the alias is empty and the name
        // is null.
        if(TextUtils.isEmpty(alias)){
            return name;
        }else{
            return alias;
        }
    }

    /**
     * Builds a sort key from the alias, or from the name when the alias is empty, and prefixes it
     * with one character: a space when the trimmed pinyin starts with a lowercase a to z,
     * otherwise a tilde. E.g. a conversion giving "zhang san" becomes " zhang san", one giving
     * "123" becomes "~123", and with nothing to convert the key is "~". In ASCII a space comes
     * before letters and a tilde after them, so ordering by this key puts lowercase-letter keys
     * first.
     */
    public static String parsePinyin(String name, String alias)
    {
        String pinyin = null;
        if (!TextUtils.isEmpty(alias))
        {
            pinyin = PinyinConverter.toPinyin(alias);
        } else if (!TextUtils.isEmpty(name))
        {
            pinyin = PinyinConverter.toPinyin(name);
        }
        if (pinyin != null && pinyin.trim().length() > 0 )
        {
            pinyin = pinyin.trim();
            char firstLetter = pinyin.charAt(0);
            // Only lowercase letters are checked, so a key starting with an uppercase letter gets
            // the tilde prefix.
            if (firstLetter >= 'a' && firstLetter <= 'z')
            {
                pinyin = " " + pinyin;
            } else
            {
                pinyin = "~" +  pinyin;
            }
        } else
        {
            pinyin = "~";
        }

        return pinyin;
    }

    /**
     * Leaves pinyin unchanged when the switch is off or both name and alias are null.
     */
    public void parsePinyin(){
        if (isFriendPinyinOn())
        {
            pinyin = parsePinyin(name, alias);
        }
    }
}
