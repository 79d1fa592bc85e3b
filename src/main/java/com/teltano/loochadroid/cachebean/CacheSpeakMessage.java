/*
 * Converts a server-side SpeakMessage into one cached database row and back, and offers display
 * getters over the cached values. parserElement copies the message's fields into this object.
 * fillContentValues calls parserElement first and then writes every field into ContentValues, one
 * column each. fromCursor reads the same columns back from a row. Media columns are read and
 * written by the SayMediaContent in mediaContent. The CacheSpaceComment is stored as UTF-8 JSON
 * bytes in the _data column. Column indexes are static, so every instance shares them.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.model.server.campus.SayMedia;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CacheElement for SpeakMessage. The same instance can be filled from a server message,
 * written to ContentValues, or loaded from a Cursor row.
 */
public class CacheSpeakMessage implements CacheElement<SpeakMessage> {
    public CacheSpeakMessage() {
        // cacheComment is created here so parserElement can call cacheComment.parserElement
        // without a null check. fromCursor later replaces it with whatever JsonUtil decodes from
        // _data.
        cacheComment = new CacheSpaceComment();
    }

	/**
	 * Cursor column indexes are cached in static fields and shared by all instances; -1 means not
	 * yet resolved. A column that getColumnIndex cannot find stays -1 and is looked up again on
	 * the next fromCursor call. A resolved index is reused for every later cursor, so all cursors
	 * passed in must share one column layout.
	 */
	private static int _MSG_ID_INDEX = -1,_TYPE_INDEX = -1,_REF_ID_INDEX = -1,_TEMPLATE_INDEX = -1,_CATEGORY_INDEX = -1,_REDIRECT_INDEX = -1,
            _SPACE_OWENER_ID_INDEX = -1,_TITLE_INDEX = -1,_MESSAGE_INDEX = -1,_MTYPE_INDEX = -1,_TIME_INDEX = -1,_VIEW_COUNT_INDEX = -1,
            _PHOTO_COUNT_INDEX = -1,_SEND_COUNT_INDEX = -1,_TEST_COUNT_INDEX = -1,_LIKE_COUNT_INDEX = -1,_USER_ID_INDEX = -1,_NAME_INDEX = -1,_AVATAR_INDEX = -1
            ,_SCHOOL_NAME_INDEX = -1,_SMALL_CLASSIFY_ID_INDEX = -1,_ID_INDEX = -1,_STATUS_INDEX = -1,_FAIL_JOB_ID_INDEX = -1,_COMMENT_COUNT_INDEX = -1,
            _DATA_INDEX = -1,_VERIFY_INDEX = -1,_ANONY_INDEX = -1,_FLAG_INDEX = -1,_COME_FROM_INDEX = -1,_SCHOOL_GROUP_ID_INDEX = -1,_HOT_INDEX = -1,
            _TOP_INDEX = -1,_MASTER_INDEX = -1;
    public String msgId;
    private Long refId;
	private Integer type;
	public Integer template;
	private String category;
	public String redirect;
	private Long spaceOwnerId;
	public String title,message;
	private Integer mType;
	public Long time,fetchTime;
	/**
	 * Created eagerly, so each instance has its own media holder. The null checks in the getters
	 * guard only against it being reassigned.
	 */
	public SayMediaContent mediaContent = new SayMediaContent();
	/**
	 * commendCount is the comment count. It maps to the _comment_count column in both directions.
	 */
	public Long viewCount,likeCount,commendCount,sendCount,testCount;
	private Integer photoCount;
	public CacheSpaceComment cacheComment;
	private String name,avatar,schoolName;
	public String userId;
	private Long classifyId;
    public Integer anony;
    public String verifyState;

    public String getDesc() {
        return schoolName;
    }
    public String  getAvatar(){
        return avatar;
    }

    @Override
    public ContentValues fillContentValues(ContentValues contentValues, SpeakMessage speakMessage) {
        if(contentValues==null)
            contentValues = new ContentValues();
        parserElement(speakMessage);
        // id comes from the message's genId in parserElement. fromCursor reads it back as a long
        // and turns it into text.
        MessageContent.putContentValuesNotNull(contentValues, "_id",id);
        MessageContent.putContentValuesNotNull(contentValues, "_msg_id",msgId);
        MessageContent.putContentValuesNotNull(contentValues, "_type",type);
        MessageContent.putContentValuesNotNull(contentValues, "_ref_id",refId);
        MessageContent.putContentValuesNotNull(contentValues, "_template",template);
        MessageContent.putContentValuesNotNull(contentValues, "_category",category);
        MessageContent.putContentValuesNotNull(contentValues, "_redirect",redirect);
        MessageContent.putContentValuesNotNull(contentValues, "_space_owener_id",spaceOwnerId);
        MessageContent.putContentValuesNotNull(contentValues, "_title",title);
        MessageContent.putContentValuesNotNull(contentValues, "_message",message);
        MessageContent.putContentValuesNotNull(contentValues, "_mtype",mType);
        MessageContent.putContentValuesNotNull(contentValues, "_time",time);
        MessageContent.putContentValuesNotNull(contentValues, "_fetch_time", fetchTime);
        MessageContent.putContentValuesNotNull(contentValues, "_view_count",viewCount);
        MessageContent.putContentValuesNotNull(contentValues, "_like_count",likeCount);
        MessageContent.putContentValuesNotNull(contentValues, "_comment_count",commendCount);
        MessageContent.putContentValuesNotNull(contentValues, "_send_count",sendCount);
        MessageContent.putContentValuesNotNull(contentValues, "_photo_count",photoCount);
        MessageContent.putContentValuesNotNull(contentValues, "_test_count",testCount);
        MessageContent.putContentValuesNotNull(contentValues, "_user_id",userId);
        MessageContent.putContentValuesNotNull(contentValues, "_name",name);
        MessageContent.putContentValuesNotNull(contentValues, "_avatar",avatar);
        MessageContent.putContentValuesNotNull(contentValues, "_school_name",schoolName);
        MessageContent.putContentValuesNotNull(contentValues, "_small_classify_id",classifyId);
        MessageContent.putContentValuesNotNull(contentValues, "_verify",verifyState);
        MessageContent.putContentValuesNotNull(contentValues, "_anony", anony);
        MessageContent.putContentValuesNotNull(contentValues, "_flag", flag);
        MessageContent.putContentValuesNotNull(contentValues, "_come_from", comeFrom);
        MessageContent.putContentValuesNotNull(contentValues, "_top", top);
        MessageContent.putContentValuesNotNull(contentValues, "_hot", hot);
        MessageContent.putContentValuesNotNull(contentValues, "_master", master);
        MessageContent.putContentValuesNotNull(contentValues, "_status",status);
        MessageContent.putContentValuesNotNull(contentValues, "_fail_job_id",fail_job_id);
        MessageContent.putContentValuesNotNull(contentValues, "_school_group_id", schoolId);
        // The whole comment holder is serialized to UTF-8 JSON bytes. fromCursor reverses this
        // with JsonUtil.getByteObject on the same column.
        MessageContent.putContentValuesNotNull(contentValues, "_data", JsonUtil.getJsonByte(cacheComment, "UTF-8"));
        // Media columns go into the same ContentValues. null is passed because parserElement has
        // already filled mediaContent from speakMessage.media.
        mediaContent.fillContentValues(contentValues,null);
        return contentValues;
    }

	@Override
	public void fromCursor(Cursor cursor) {
		if(cursor!=null){
			if (_MSG_ID_INDEX == -1)
				_MSG_ID_INDEX = cursor.getColumnIndex("_msg_id");
            if (_MSG_ID_INDEX != -1)
                msgId = cursor.getString(_MSG_ID_INDEX);
            if (_TYPE_INDEX == -1)
                _TYPE_INDEX = cursor.getColumnIndex("_type");
            if (_TYPE_INDEX != -1)
                type = cursor.getInt(_TYPE_INDEX);
            if (_REF_ID_INDEX == -1)
                _REF_ID_INDEX = cursor.getColumnIndex("_ref_id");
            if (_REF_ID_INDEX != -1)
                refId = cursor.getLong(_REF_ID_INDEX);
            if (_TEMPLATE_INDEX == -1)
                _TEMPLATE_INDEX = cursor.getColumnIndex("_template");
            if (_TEMPLATE_INDEX != -1)
                template = cursor.getInt(_TEMPLATE_INDEX);
            if (_CATEGORY_INDEX == -1)
                _CATEGORY_INDEX = cursor.getColumnIndex("_category");
            if (_CATEGORY_INDEX != -1)
                category = cursor.getString(_CATEGORY_INDEX);
            if (_REDIRECT_INDEX == -1)
                _REDIRECT_INDEX = cursor.getColumnIndex("_redirect");
            if (_REDIRECT_INDEX != -1)
                redirect = cursor.getString(_REDIRECT_INDEX);
            if (_SPACE_OWENER_ID_INDEX == -1)
                _SPACE_OWENER_ID_INDEX = cursor.getColumnIndex("_space_owener_id");
            if (_SPACE_OWENER_ID_INDEX != -1)
                spaceOwnerId = cursor.getLong(_SPACE_OWENER_ID_INDEX);
            if (_TITLE_INDEX == -1)
                _TITLE_INDEX = cursor.getColumnIndex("_title");
            if (_TITLE_INDEX != -1)
                title = cursor.getString(_TITLE_INDEX);
            if (_MESSAGE_INDEX == -1)
                _MESSAGE_INDEX = cursor.getColumnIndex("_message");
            if (_MESSAGE_INDEX != -1)
                message = cursor.getString(_MESSAGE_INDEX);
            if (_MTYPE_INDEX == -1)
                _MTYPE_INDEX = cursor.getColumnIndex("_mtype");
            if (_MTYPE_INDEX != -1)
                mType = cursor.getInt(_MTYPE_INDEX);
            if (_TIME_INDEX == -1)
                _TIME_INDEX = cursor.getColumnIndex("_time");
            if (_TIME_INDEX != -1)
                time = cursor.getLong(_TIME_INDEX);
            if (_VIEW_COUNT_INDEX == -1)
                _VIEW_COUNT_INDEX = cursor.getColumnIndex("_view_count");
            if (_VIEW_COUNT_INDEX != -1)
                viewCount = cursor.getLong(_VIEW_COUNT_INDEX);
            if (_PHOTO_COUNT_INDEX == -1)
                _PHOTO_COUNT_INDEX = cursor.getColumnIndex("_photo_count");
            if (_PHOTO_COUNT_INDEX != -1)
                photoCount = cursor.getInt(_PHOTO_COUNT_INDEX);
            if (_SEND_COUNT_INDEX == -1)
                _SEND_COUNT_INDEX = cursor.getColumnIndex("_send_count");
            if (_SEND_COUNT_INDEX != -1)
                sendCount = cursor.getLong(_SEND_COUNT_INDEX);
            if (_TEST_COUNT_INDEX == -1)
                _TEST_COUNT_INDEX = cursor.getColumnIndex("_test_count");
            if (_TEST_COUNT_INDEX != -1)
                testCount = cursor.getLong(_TEST_COUNT_INDEX);
            if (_LIKE_COUNT_INDEX == -1)
                _LIKE_COUNT_INDEX = cursor.getColumnIndex("_like_count");
            if (_LIKE_COUNT_INDEX != -1)
                likeCount = cursor.getLong(_LIKE_COUNT_INDEX);
            if (_USER_ID_INDEX == -1)
                _USER_ID_INDEX = cursor.getColumnIndex("_user_id");
            if (_USER_ID_INDEX != -1)
                userId = cursor.getString(_USER_ID_INDEX);
            if (_NAME_INDEX == -1)
                _NAME_INDEX = cursor.getColumnIndex("_name");
            if (_NAME_INDEX != -1)
                name = cursor.getString(_NAME_INDEX);
            if (_AVATAR_INDEX == -1)
                _AVATAR_INDEX = cursor.getColumnIndex("_avatar");
            if (_AVATAR_INDEX != -1)
                avatar = cursor.getString(_AVATAR_INDEX);
            if (_SCHOOL_NAME_INDEX == -1)
                _SCHOOL_NAME_INDEX = cursor.getColumnIndex("_school_name");
            if (_SCHOOL_NAME_INDEX != -1)
                schoolName = cursor.getString(_SCHOOL_NAME_INDEX);
            if (_SMALL_CLASSIFY_ID_INDEX == -1)
                _SMALL_CLASSIFY_ID_INDEX = cursor.getColumnIndex("_small_classify_id");
            if (_SMALL_CLASSIFY_ID_INDEX != -1)
                classifyId = cursor.getLong(_SMALL_CLASSIFY_ID_INDEX);
            if (_ID_INDEX == -1)
                _ID_INDEX = cursor.getColumnIndex("_id");
            // _id is read as a number and kept as text, for example 42 becomes "42", to match the
            // String id field.
            if (_ID_INDEX != -1)
                id = String.valueOf(cursor.getLong(_ID_INDEX));
            if (_STATUS_INDEX == -1)
                _STATUS_INDEX = cursor.getColumnIndex("_status");
            if (_STATUS_INDEX != -1)
                status = cursor.getInt(_STATUS_INDEX);
            if (_FAIL_JOB_ID_INDEX == -1)
                _FAIL_JOB_ID_INDEX = cursor.getColumnIndex("_fail_job_id");
            if (_FAIL_JOB_ID_INDEX != -1)
                fail_job_id = cursor.getLong(_FAIL_JOB_ID_INDEX);
            if(_COMMENT_COUNT_INDEX == -1)
                _COMMENT_COUNT_INDEX = cursor.getColumnIndex("_comment_count");
            if (_COMMENT_COUNT_INDEX != -1)
                commendCount = cursor.getLong(_COMMENT_COUNT_INDEX);
            // Media columns are read from the same row by SayMediaContent, using its own column
            // handling.
            if (mediaContent != null)
                mediaContent.fromCursor(cursor);
            if (_DATA_INDEX == -1)
                _DATA_INDEX = cursor.getColumnIndex("_data");
            if (_DATA_INDEX != -1)
                cacheComment = JsonUtil.getByteObject(cursor.getBlob(_DATA_INDEX), CacheSpaceComment.class,
                        "UTF-8");
            if (_VERIFY_INDEX == -1)
                _VERIFY_INDEX = cursor.getColumnIndex("_verify");
            // The column is read as an int and stored as text, for example 1 becomes "1".
            // parserElement instead copies the server's string value as is.
            if (_VERIFY_INDEX != -1)
                verifyState = String.valueOf(cursor.getInt(_VERIFY_INDEX));
            if (_ANONY_INDEX == -1)
                _ANONY_INDEX = cursor.getColumnIndex("_anony");
            if (_ANONY_INDEX != -1)
                anony = cursor.getInt(_ANONY_INDEX);

            if (_FLAG_INDEX == -1)
                _FLAG_INDEX= cursor.getColumnIndex("_flag");
            if (_FLAG_INDEX != -1)
                flag= cursor.getInt(_FLAG_INDEX);
            if (_COME_FROM_INDEX == -1)
                _COME_FROM_INDEX = cursor.getColumnIndex("_come_from");
            if (_COME_FROM_INDEX != -1)
                comeFrom = cursor.getString(_COME_FROM_INDEX);
            if (_SCHOOL_GROUP_ID_INDEX == -1)
                _SCHOOL_GROUP_ID_INDEX = cursor.getColumnIndex("_school_group_id");
            if (_SCHOOL_GROUP_ID_INDEX != -1)
                schoolId= cursor.getLong(_SCHOOL_GROUP_ID_INDEX);
            if (_HOT_INDEX == -1)
                _HOT_INDEX= cursor.getColumnIndex("_hot");
            if (_HOT_INDEX != -1)
                hot = cursor.getInt(_HOT_INDEX);
            if (_TOP_INDEX == -1)
                _TOP_INDEX = cursor.getColumnIndex("_top");
            if (_TOP_INDEX != -1)
                top = cursor.getInt(_TOP_INDEX);
            if (_MASTER_INDEX == -1)
                _MASTER_INDEX = cursor.getColumnIndex("_master");
            if (_MASTER_INDEX != -1)
                master= cursor.getInt(_MASTER_INDEX);
		}
	}
    public String  getSpaceOwnerId(){
        // The owner id is returned as text after ConvertUtil.returnLong.
        return String.valueOf(ConvertUtil.returnLong(spaceOwnerId));
    }

    public String getTitle(){
        return ConvertUtil.deleteCRLFOnce(title);
    }
    public Long getCommentCount() {
        return commendCount;
    }
    public Long getReadCount() {
        return viewCount;
    }
    public Long  getLoveCount(){
        return likeCount;
    }
    public boolean isAnonymous() {
        // Anonymity is decided by the anony value alone: only values 0 and 3 count as anonymous.
        if(ConvertUtil.returnInt(anony) == 0 ||
                ConvertUtil.returnInt(anony) == 3){
            return true;
        }
        return false;
    }
    public Integer getMType() {
        return ConvertUtil.returnInt(mType);
    }
    /**
     * mType packs two values: the space type is the part above 10,000,000 and the message type is
     * the remainder. Example: 30000012 gives space type 3. For negatives the quotient is lowered
     * by one, so -5 gives 0 - 1 = -1, which pairs with getMessageType to rebuild -5.
     */
    public int getSpaceType() {
        int messageType = getMType();
        if (messageType >= 0) {
            return messageType / 10000000;
        } else {
            return messageType / 10000000 - 1;
        }
    }
    public int getMessageType() {
        // Returns the low part of mType. 30000012 gives 12. For negatives the remainder is shifted
        // up: -5 % 10000000 = -5, plus 10000000 gives 9999995, and -1 * 10000000 + 9999995 = -5.
        int messageType = getMType();
        if (messageType >= 0) {
            return messageType % 10000000;
        } else {
            int value =  10000000;
            return messageType%value+value;
        }
    }
    public void setMType(Integer mType) {
        this.mType = mType;
    }

    /**
     * Returns 0 when there is no media holder; otherwise it returns the media type stored in it.
     */
    public int getMediaType() {
        if (mediaContent != null) {
            return mediaContent.mediaType;
        }
        return 0;
    }

    public String getTag() {
        return category;
    }
    public void setSpaceOwnerId(Long spaceOwnerId) {
        this.spaceOwnerId = spaceOwnerId;
    }

    public String getMessageId(){
        return msgId;
    }
    public String  getMessage(){
        return ConvertUtil.deleteCRLFOnce(message);
    }
    public String getBigImgUrl(){
        String url =null;
        if(mediaContent!=null && mediaContent.photo_1_url!=null){
            url = mediaContent.photo_1_url;
        }
        return url;
    }
    private List<String>  imgUrls;
    /**
     * The list is built once and cached in imgUrls, so later changes to mediaContent are not
     * reflected. Up to four photo URLs are added in slot order, skipping null slots, so filled
     * slots 1 and 3 give a two-element list.
     */
    public List<String>  getImgeUrls(){
        if(imgUrls == null){
            imgUrls = new ArrayList<>();
            if(mediaContent!=null){
                if(mediaContent.photo_1_url!=null){
                    imgUrls.add(mediaContent.photo_1_url);
                }
                if(mediaContent.photo_2_url!=null){
                    imgUrls.add(mediaContent.photo_2_url);
                }
                if(mediaContent.photo_3_url!=null){
                    imgUrls.add(mediaContent.photo_3_url);
                }
                if(mediaContent.photo_4_url!=null){
                    imgUrls.add(mediaContent.photo_4_url);
                }
            }
        }
        return imgUrls;
    }

    /**
     * A stored count of null or 0 falls back to the number of non-null photo URLs. Example:
     * photoCount 0 with two URLs returns 2.
     */
    public int getPhotoCount(){
        if(photoCount != null && photoCount != 0){
            return ConvertUtil.returnInt(photoCount);
        }else{
            return getImgeUrls().size();
        }
    }
    /**
     * Videos use the media's srcW; every other type uses the first photo's width. Text that cannot
     * be parsed yields 0.
     */
    public int getSrcW(){
        int result = 0;
        if(mediaContent!=null){
            if(mediaContent.mediaType != SayMedia.MEDIA_TYPE_VIDEO)
                result = ConvertUtil.stringToInt(mediaContent.photo_1_w,0);
            else
                result = ConvertUtil.stringToInt(mediaContent.srcW,0);
        }
        return result;
    }
    /**
     * Mirrors getSrcW for height: srcH for video, otherwise the first photo's height, with 0 as
     * the default.
     */
    public int getSrcH(){
        int result = 0;
        if(mediaContent!=null){
            if(mediaContent.mediaType != SayMedia.MEDIA_TYPE_VIDEO)
                result = ConvertUtil.stringToInt(mediaContent.photo_1_h,0);
            else
                result = ConvertUtil.stringToInt(mediaContent.srcH,0);
        }
        return result;
    }
    public String getDisplayName() {
        // The author name is shortened by StringUtil.ellipsize with a length of 12, using the
        // string resource one_char_with_three_dot as the suffix.
        return StringUtil.ellipsize(name, 12, AppContext.getInstance().getString(R.string.one_char_with_three_dot), false);
    }
    public String getName(){
        return name;
    }
    /**
     * Video and audio durations are returned as stored. A voice duration is parsed and multiplied
     * by 1000, so "5" becomes "5000". Any other media type returns null.
     */
    public String getDuration(){
        String duration = null;
        if(mediaContent!=null){
            if(mediaContent.mediaType==SayMedia.MEDIA_TYPE_VIDEO){
                duration = mediaContent.video_1_duration;
            } else if(mediaContent.mediaType == SayMedia.MEDIA_TYPE_AUDIO){
                duration = mediaContent.audio_1_duration;
            } else if(mediaContent.mediaType == SayMedia.MEDIA_TYPE_VOICE){
                final int nDuration = ConvertUtil.stringToInt(mediaContent.audio_1_duration);
                duration = String.valueOf(nDuration * 1000);
            }
        }
        return duration;
    }
    /**
     * Only video uses the video URL; every other media type, including photo types, returns
     * audio_1_url, which may be null.
     */
    public String getPlayUrl(){
        String playUrl = null;
        if(mediaContent!=null){
            if(mediaContent.mediaType==SayMedia.MEDIA_TYPE_VIDEO){
                playUrl = mediaContent.video_1_url;
            }else{
                playUrl = mediaContent.audio_1_url;
            }
        }
        return playUrl;
    }
    public String getPlayName(){
        String playName = null;
        if(mediaContent!=null){
            playName = mediaContent.name;
        }
        return playName;
    }
    /**
     * Despite its name, this returns the message time formatted by TimeUtil, not the status field.
     */
    public String  getStatus(){
        return  TimeUtil.formatTime(AppContext.getInstance(), ConvertUtil.returnLong(this.time), false);
    }
    public  boolean isStrategy(){
        // True only when template is 7.
        if(template == 7)
            return true;
        else
            return false;
    }
    public  boolean isYouDaoAdvertise(){
        // True only for template 4 with owner id 3 and message id "501". All three conditions must
        // hold.
        if(template == 4){
            if(spaceOwnerId.longValue() == 3){
                if(TextUtils.equals(msgId,String.valueOf(501))){
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
    public  boolean isAdinallAdvertise(){
        // Same checks as the method above, but with message id "509".
        if(template == 4){
            if(spaceOwnerId.longValue() == 3){
                if(TextUtils.equals(msgId,String.valueOf(509))){
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
    public boolean isHot() {
        // Like isMaster and isTop, this flag counts as set only when the value is exactly 1.
        return ConvertUtil.returnInt(hot)==1;
    }
    public boolean isMaster() {
        return ConvertUtil.returnInt(master) == 1;
    }
    public boolean isTop() {
        return ConvertUtil.returnInt(top)==1;
    }
    public boolean isVideo(){
        // True only when a media holder exists and its type is video.
        return mediaContent!=null && mediaContent.mediaType== SayMedia.MEDIA_TYPE_VIDEO;
    }

    public String getClassifyId() {
        // A missing classify id is reported as "-1".
        return String.valueOf(classifyId != null ? classifyId : -1);
    }
    public void setClassifyId(long classifyId) {
        this.classifyId = classifyId;
    }
    public int getType() {
        return ConvertUtil.returnInt(type);
    }
	
	public int getTemplate() {
		return ConvertUtil.returnInt(template);
	}

    public Long fail_job_id;
    public Long schoolId;
    public String id;
    public Integer status;
    /**
     * Defaults to 0, but parserElement overwrites it unconditionally with the message's flag.
     */
    public int flag = 0;

    public String comeFrom;
    public Integer top;
    public Integer hot;
    public Integer master;
    @Override
    public boolean parserElement(SpeakMessage speakMessage) {
        if( speakMessage != null){
            // id is always replaced by the message's genId converted to text.
            id = String.valueOf(speakMessage.genId);
            if(speakMessage.getId() != null){
                msgId = speakMessage.getId();
            }
            type = speakMessage.type;
            template = speakMessage.template;
            if(speakMessage.category != null){
                category = speakMessage.category;
            }
            if(speakMessage.anony != null){
                anony = speakMessage.anony;
            }
            if(speakMessage.redirect != null){
                redirect = speakMessage.redirect;
            }
            if(speakMessage.spaceOwnerId != null){
                spaceOwnerId = speakMessage.spaceOwnerId;
            }
            if(speakMessage.title != null){
                title = speakMessage.title;
            }
            if(speakMessage.message != null){
                // Each char 160 (a non-breaking space) is replaced by a plain space.
                message = speakMessage.message.replace((char)160,' ');
            }
            mType = speakMessage.mType;
            if(speakMessage.time != null){
                time = speakMessage.time;
            }
            if(speakMessage.statis != null){
                // All five counters are taken together from statis, including any nulls inside it.
                viewCount = speakMessage.statis.viewCount;
                likeCount = speakMessage.statis.likeCount;
                commendCount = speakMessage.statis.commendCount;
                sendCount = speakMessage.statis.sendCount;
                testCount = speakMessage.statis.testCount;
            }
            if(speakMessage.photoCount != null){
                photoCount = speakMessage.photoCount;
            }
            if(speakMessage.user != null){
                name = speakMessage.user.name;
                avatar = speakMessage.user.avatar;
                schoolName = speakMessage.user.schoolName;
                // userId is first taken from the embedded user. A non-null top-level userId below
                // then replaces it.
                userId = speakMessage.user.getId();
                verifyState = speakMessage.user.verifyState;
            }
            if(speakMessage.userId != null){
                userId = String.valueOf(speakMessage.userId);
            }
            // Media and comment sub-objects are passed even when null; their own parsers decide
            // what null means.
            mediaContent.parserElement(speakMessage.media);
            cacheComment.parserElement(speakMessage.comment);
            // This assignment runs after the top-level photoCount, so a non-null media pCount
            // takes precedence.
            if(speakMessage.media!=null && speakMessage.media.pCount!=null){
                photoCount = speakMessage.media.pCount;
            }
            if(speakMessage.classifyId != null){
                classifyId = speakMessage.classifyId;
            }
            if(speakMessage.status != null){
                status = speakMessage.status;
            }
            if(speakMessage.fail_job_id != null){
                fail_job_id = speakMessage.fail_job_id;
            }
            // smallClassifyId is assigned after classifyId, so it wins when both are present. Both
            // end up in the _small_classify_id column.
            if(speakMessage.smallClassifyId != null){
                classifyId = speakMessage.smallClassifyId;
            }

            // Copied without a null check, unlike the neighbouring fields.
            flag = speakMessage.flag;

            if(speakMessage.fetchTime != null){
                fetchTime = speakMessage.fetchTime;
            }
            if(speakMessage.comeFrom != null){
                comeFrom = speakMessage.comeFrom;
            }
            if(speakMessage.schoolId != null){
                schoolId = speakMessage.schoolId;
            }
            if(speakMessage.hot != null){
                hot = speakMessage.hot;
            }
            if(speakMessage.top != null){
                top = speakMessage.top;
            }
            if(speakMessage.master!= null){
                master = speakMessage.master;
            }
            return true;
        }
        return false;
    }
}
