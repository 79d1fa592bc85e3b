/*
 * Flattens a message's list of MContent parts into summary fields (title, text, voice, music,
 * photo and video thumbnails, stationery, replied user, contacts, files) and moves them to and
 * from a database row. parserElement walks the parts and sends each one by its type to a parser
 * method, which fills fields only when the matching filter flag is on. fillContentValues runs
 * parserElement first and then writes the same flag-gated fields, plus the serialized part list,
 * into ContentValues. fromCursor reads back every column the cursor has, whatever the flags say.
 * The flags must therefore be set before parsing or filling, because they decide what is collected
 * and what is written.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.http.download.resource.GoodsTextConverter;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.Commodity;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.Stationery;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.AnimationMetadata;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageContent implements CacheElement<List<MContent>>, Serializable{
	private static final long serialVersionUID = -1145844871671833652L;

	/**
	 * Returned by getExtra_mcontent_type when extra_mcontent_type is null; it equals the field's
	 * default of -1.
	 */
	public static final int INVALIDATE_EXTRA_MCONTENT_TYPE = -1;
	public String message_title;
	public String text_message;
	
	public String voice_url;
	public String voice_duration;
	
	/**
	 * Takes the sub_uri of the first photo or video file seen and is never overwritten once
	 * non-null. parserElement does not reset it, so a reused instance keeps the first value it
	 * ever got.
	 */
	public String thumb_for_theme;
	/**
	 * The counts are boxed so that a count never set stays null. Their getters pass the value
	 * through ConvertUtil.returnInt to give callers a plain int.
	 */
	private Integer music_count;
	public String music_name;
	public String music_size;
	
	private Integer photo_count;
	public String thumb_1_url;
	public String thumb_2_url;
	
	
	private Integer thumb_1_w;
	private Integer thumb_1_h;
	private Integer thumb_2_w;
	private Integer thumb_2_h;
	
	private Integer video_count;
	public String video_thumb_1_url;
	public String video_thumb_2_url;
	
	private Integer video_thumb_1_w;
	private Integer video_thumb_1_h;
	private Integer video_thumb_2_w;
	private Integer video_thumb_2_h;
	
	public String stationery_name;
	public String stationery_font_size;
	public String stationery_text_color;
	
	public String repliedUserId;
	public String repliedUserName;
	
	private Integer contact_count;
	public String contact_brief_info;

	private Integer file_count;
	public String file_name;
	public String file_size;

	/**
	 * Changed only by unresolvedMContent when hasExtraType is on, or by fromCursor when the
	 * _extra_mcontent_type column is present.
	 */
	protected Integer extra_mcontent_type = -1;
	/**
	 * Holds the full part list. parserElement and fromCursor replace it, and fillContentValues
	 * serializes it into the _mcontents_buf column.
	 */
	public MContents mMContents;
	//default false;
	@Deprecated
	private boolean musicFilterOn = false;
	/**
	 * Each *FilterOn flag is false by default. It decides whether the matching parser collects
	 * that media and whether fillContentValues writes its columns. fromCursor never consults these
	 * flags.
	 */
	@Deprecated
	private boolean photoFilterOn = false;
	@Deprecated
	private boolean videoFilterOn = false;
	@Deprecated
	private boolean stationeryFilterOn = false;
	//default false;
	@Deprecated
	private boolean voiceFilterOn = false;
	//default false; 
	@Deprecated
	private boolean titleFilterOn = false;
	@Deprecated
	private boolean replyFilterOn = false;
	@Deprecated
	private boolean contactFilterOn = false;
	@Deprecated
	private boolean fileFilterOn = false;
	/**
	 * Gates both reading thumbnail width and height from file metadata during parsing and writing
	 * the _w/_h columns.
	 */
	@Deprecated
	private boolean needThumbSizeInfo = true;
	
	//default false;
	@Deprecated
	private boolean hasExtraType = false;

	/**
	 * Affects only which columns fillContentValues writes. parserPhoto and parserVideo still fill
	 * the second-thumbnail fields when this is false.
	 */
	@Deprecated
	private boolean doubleThumb = true;//default true;
	
	/**
	 * Chooses between getBlob and getString when fromCursor decodes _mcontents_buf, so it must
	 * match how that column was stored.
	 */
	private boolean isBlobMContents = true;//default true;
	
	public MessageContent(){
		super();
	}
	
	
	/**
	 * Turns on only the voice, music, photo and video filters. Title, reply, stationery, contact
	 * and file collection stay off unless their setters are called.
	 */
	public MessageContent(boolean turnOnFilters){
		super();
		this.setVoiceFilterOn(turnOnFilters);
		this.setMusicFilterOn(turnOnFilters);
		this.setPhotoFilterOn(turnOnFilters);
		this.setVideoFilterOn(turnOnFilters);
	}
	
	/**
	 * A null value is skipped, so the key is left out of values rather than written as NULL. A
	 * byte array is stored as-is; anything else is stored as its toString text, so an Integer
	 * count of 3 goes in as "3".
	 */
	public static void putContentValuesNotNull(ContentValues values,String key,Object obj){
		if(obj!=null){
			if(!(obj instanceof byte[])){
				values.put(key, obj.toString());
			}else{
				values.put(key, (byte[])obj);
			}
		}
	}
	
	/**
	 * Re-parses the other object's parts under this object's own filter flags. If the other has no
	 * parts, getContents returns null, parserElement returns false and this object is left
	 * unchanged.
	 */
	public void copy(MessageContent messageContent){
		if(messageContent!=null){
			this.parserElement(messageContent.getContents());
		}
	}
	/**
	 * When contents is null, parserElement returns false and the fields keep whatever they already
	 * held, and those stale values are still written below.
	 */
	@Override
	public ContentValues fillContentValues(ContentValues values,List<MContent> contents) {
		if(values==null){
			values = new ContentValues();
		}
		this.parserElement(contents);
		if(isTitleFilterOn()){
			putContentValuesNotNull(values, "_message_title", message_title);
		}
		// The text is written whether or not any filter is on.
		putContentValuesNotNull(values, "_text_message", text_message);
		if(isVoiceFilterOn()){
			putContentValuesNotNull(values, "_voice_url", this.voice_url);
			putContentValuesNotNull(values, "_voice_duration", this.voice_duration);
		}
		if(isMusicFilterOn()){
			putContentValuesNotNull(values, "_music_count", this.music_count);
			putContentValuesNotNull(values, "_music_name", this.music_name);
			putContentValuesNotNull(values, "_music_size", this.music_size);
		}
		
		if(isPhotoFilterOn()){
			putContentValuesNotNull(values, "_photo_count", this.photo_count);
			putContentValuesNotNull(values, "_thumb_1_url", this.thumb_1_url);
			// The second thumbnail URL and its size go out only when keepDoubleThumb is true; the
			// first thumbnail is always written under the photo filter.
			if(this.keepDoubleThumb()){
				putContentValuesNotNull(values, "_thumb_2_url", this.thumb_2_url);
			}
			if(this.isNeedThumbSizeInfo()){
				putContentValuesNotNull(values, "_thumb_1_w", this.thumb_1_w);
				putContentValuesNotNull(values, "_thumb_1_h", this.thumb_1_h);
				if(this.keepDoubleThumb()){
					putContentValuesNotNull(values, "_thumb_2_w", this.thumb_2_w);
					putContentValuesNotNull(values, "_thumb_2_h", this.thumb_2_h);
				}
			}
		}
		if(isVideoFilterOn()){
			putContentValuesNotNull(values, "_video_count", this.video_count);
			putContentValuesNotNull(values, "_video_thumb_1_url", this.video_thumb_1_url);
			if(this.keepDoubleThumb()){
				putContentValuesNotNull(values, "_video_thumb_2_url", this.video_thumb_2_url);
			}
			if(this.isNeedThumbSizeInfo()){
				putContentValuesNotNull(values, "_video_thumb_1_w", this.video_thumb_1_w);
				putContentValuesNotNull(values, "_video_thumb_1_h", this.video_thumb_1_h);
				if(this.keepDoubleThumb()){
					putContentValuesNotNull(values, "_video_thumb_2_w", this.video_thumb_2_w);
					putContentValuesNotNull(values, "_video_thumb_2_h", this.video_thumb_2_h);
				}
			}
		}
		if(isStationeryFilterOn()){
			putContentValuesNotNull(values, "_stationery_name", this.stationery_name);
			putContentValuesNotNull(values, "_stationery_font_size", this.stationery_font_size);
			putContentValuesNotNull(values, "_stationery_text_color", this.stationery_text_color);
		}
		
		if(isReplyFilterOn()){
			putContentValuesNotNull(values, "_replied_user_id", this.repliedUserId);
			putContentValuesNotNull(values, "_replied_user_name", this.repliedUserName);
		}
		if(isContactFilterOn()){
			// Unlike the other columns, the contact and file counts use values.put directly, so a
			// null count is put as a null value instead of being skipped.
			values.put("_contact_count", this.contact_count);
			putContentValuesNotNull(values, "_contact_brief_info", this.contact_brief_info);
		}
		if(isFileFilterOn()){
			values.put("_file_count", this.file_count);
			putContentValuesNotNull(values, "_file_name", this.file_name);
			putContentValuesNotNull(values, "_file_size", this.file_size);
		}
		
		// The extra type is written only when hasExtraType is set, matching the only case in which
		// unresolvedMContent records it.
		if(this.isHasExtraType()){
			values.put("_extra_mcontent_type", this.extra_mcontent_type);
		}
		// Whichever way isBlobMContents is set, the same serializer output goes into
		// _mcontents_buf. The flag only changes how fromCursor reads it back.
		if(this.mMContents!=null){
			if(!isBlobMContents()){
				putContentValuesNotNull(values, "_mcontents_buf", BlobDeserializer.serialize(this.mMContents));
			}else{
				putContentValuesNotNull(values, "_mcontents_buf", BlobDeserializer.serialize(this.mMContents));
			}

		}
		return values;
	}
	
	/**
	 * A null cursor does nothing. For each known column, getColumnIndex returns -1 when the column
	 * is not in the cursor's projection, and the field then keeps its current value, so a partial
	 * projection updates only the columns it names.
	 */
	@Override
	public void fromCursor(Cursor cursor) {
		if(cursor!=null){
			int index = cursor.getColumnIndex("_message_title");
			if(index!=-1){
				this.message_title = cursor.getString(index);
			}
			index = cursor.getColumnIndex("_text_message");
			if(index!=-1){
				this.setTextMessage(cursor.getString(index));
			}
			
			
			index = cursor.getColumnIndex("_voice_url");
			if(index!=-1){
				this.voice_url = cursor.getString(index);
			}
			
			index = cursor.getColumnIndex("_voice_duration");
			if(index!=-1){
				this.voice_duration = cursor.getString(index);
			}
			
			
			index = cursor.getColumnIndex("_music_count");
			if(index!=-1){
				this.setMusic_count(cursor.getInt(index));
			}
			
			index = cursor.getColumnIndex("_music_name");
			if(index!=-1){
				this.music_name = cursor.getString(index);
			}
			
			index = cursor.getColumnIndex("_music_size");
			if(index!=-1){
				this.music_size = cursor.getString(index);
			}
			
			
			index = cursor.getColumnIndex("_photo_count");
			if(index!=-1){
				this.setPhoto_count(cursor.getInt(index));
			}
			
			index = cursor.getColumnIndex("_thumb_1_url");
			if(index!=-1){
				this.thumb_1_url = cursor.getString(index);
			}
			
			index = cursor.getColumnIndex("_thumb_2_url");
			if(index!=-1){
				this.thumb_2_url = cursor.getString(index);
			}
			
			
			index = cursor.getColumnIndex("_thumb_1_w");
			if(index!=-1){
				this.setThumb_1_w(cursor.getInt(index));
			}
			
			index = cursor.getColumnIndex("_thumb_1_h");
			if(index!=-1){
				this.setThumb_1_h(cursor.getInt(index));
			}
			
			index = cursor.getColumnIndex("_thumb_2_w");
			if(index!=-1){
				this.setThumb_2_w(cursor.getInt(index));
			}
			
			index = cursor.getColumnIndex("_thumb_2_h");
			if(index!=-1){
				this.setThumb_2_h(cursor.getInt(index));
			}
			
			index = cursor.getColumnIndex("_video_count");
			if(index!=-1){
				this.setVideo_count(cursor.getInt(index));
			}
			
			
			index = cursor.getColumnIndex("_video_thumb_1_url");
			if(index!=-1){
				this.video_thumb_1_url = cursor.getString(index);
			}
			
			
			index = cursor.getColumnIndex("_video_thumb_2_url");
			if(index!=-1){
				this.video_thumb_2_url = cursor.getString(index);
			}
			
			
			index = cursor.getColumnIndex("_video_thumb_1_w");
			if(index!=-1){
				this.setVideo_thumb_1_w(cursor.getInt(index));
			}
			
			
			index = cursor.getColumnIndex("_video_thumb_1_h");
			if(index!=-1){
				this.setVideo_thumb_1_h(cursor.getInt(index));
			}
			
			
			index = cursor.getColumnIndex("_video_thumb_2_w");
			if(index!=-1){
				this.setVideo_thumb_2_w(cursor.getInt(index));
			}
			
			
			index = cursor.getColumnIndex("_video_thumb_2_h");
			if(index!=-1){
				this.setVideo_thumb_2_h(cursor.getInt(index));
			}
			
			index = cursor.getColumnIndex("_stationery_name");
			if(index!=-1){
				this.stationery_name = cursor.getString(index);
			}
			
			index = cursor.getColumnIndex("_stationery_font_size");
			if(index!=-1){
				this.stationery_font_size = cursor.getString(index);
			}
			
			
			index = cursor.getColumnIndex("_stationery_text_color");
			if(index!=-1){
				this.stationery_text_color = cursor.getString(index);
			}
			
			
			
			index = cursor.getColumnIndex("_replied_user_id");
			if(index!=-1){
				this.repliedUserId = cursor.getString(index);
			}
			
			index = cursor.getColumnIndex("_replied_user_name");
			if(index!=-1){
				this.repliedUserName = cursor.getString(index);
			}
			
			index = cursor.getColumnIndex("_contact_count");
			if(index!=-1){
				this.setContact_count(cursor.getInt(index));
			}
			
			index = cursor.getColumnIndex("_contact_brief_info");
			if(index!=-1){
				this.contact_brief_info = cursor.getString(index);
			}
			
			index = cursor.getColumnIndex("_file_count");
			if(index != -1){
				this.setFile_count(cursor.getInt(index));
			}

			index = cursor.getColumnIndex("_file_name");
			if(index != -1){
				this.file_name = cursor.getString(index);
			}

			index = cursor.getColumnIndex("_file_size");
			if(index != -1){
				this.file_size = cursor.getString(index);
			}
			
			//extra type
			index = cursor.getColumnIndex("_extra_mcontent_type");
			if(index!=-1){
				this.setExtra_mcontent_type(cursor.getInt(index));
			}
			
			// Any exception thrown while decoding is swallowed, so a buffer that does not decode
			// leaves mMContents as it was instead of failing the whole row.
			index = cursor.getColumnIndex("_mcontents_buf");
			if(index!=-1){
				MContents mContents;
				try {
					if(isBlobMContents()){
						mContents = BlobDeserializer.deserialize(cursor.getBlob(index), MContents.class);
					}else{
						mContents = BlobDeserializer.deserialize(cursor.getString(index), MContents.class);
					}
					this.setMContents(mContents);
				} catch (Exception e) {
				}
			
			}
		}
	}
	
	public int getContact_count(){
		return ConvertUtil.returnInt(this.contact_count);
	}
	
	/**
	 * Builds the display list: text_message first if it is non-empty, then every part except
	 * TYPE_MESSAGE parts, whose text is already covered. File parts are wrapped in a CacheFile
	 * using their local_uri. For example, text "hi" with parts [message, file, card] gives ["hi",
	 * CacheFile, card MContent].
	 */
	public List<Object> getContentList(){
		List<Object> list = new ArrayList<Object>();
		if(!TextUtils.isEmpty(text_message)){
			list.add(text_message);
		}
		if(mMContents!=null&&mMContents.contentList!=null){
			for(MContent mContent:mMContents.contentList){
				int contentType = ConvertUtil.stringToInt(mContent.getType());
				if(contentType == MContent.TYPE_FILE){
					SyncFile syncFile = (SyncFile) mContent.getBase();
					CacheFile cacheFile = new CacheFile(syncFile.local_uri, syncFile);
					list.add(cacheFile);
				}else if(contentType!=MContent.TYPE_MESSAGE){
					list.add(mContent);
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns the list held by mMContents itself, so changing it changes the parts that
	 * fillContentValues will serialize.
	 */
	public List<MContent> getContents(){
		if(this.mMContents!=null){
			return mMContents.contentList;
		}else{
			return null;
		}
	}
	
	public int getExtra_mcontent_type() {
		if(extra_mcontent_type!=null){
			return extra_mcontent_type;
		}
		return INVALIDATE_EXTRA_MCONTENT_TYPE;
	}

	public int getFile_count() {
		return ConvertUtil.returnInt(this.file_count);
	}

	/**
	 * Delegates the lookup to MContents and returns null when there is no part list.
	 */
	public MContent getMContentByType(int type){
		if(this.mMContents!=null&&  mMContents !=null){
			return mMContents.getMContentByType(type);
		}else{
			return null;
		}
	}

	public int getMusic_count() {
		return ConvertUtil.returnInt(this.music_count);
	}

	public int getPhoto_count() {
		return ConvertUtil.returnInt(this.photo_count);
	}

	public int getThumb_1_h() {
		return ConvertUtil.returnInt(thumb_1_h);
	}

	public int getThumb_1_w() {
		return ConvertUtil.returnInt(thumb_1_w);
	}

	public int getThumb_2_h() {
		return ConvertUtil.returnInt(thumb_2_h);
	}

	public int getThumb_2_w() {
		return ConvertUtil.returnInt(thumb_2_w);
	}

	public int getVideo_count() {
		return ConvertUtil.returnInt(video_count);
	}

	public int getVideo_thumb_1_h() {
		return ConvertUtil.returnInt(video_thumb_1_h);
	}

	public int getVideo_thumb_1_w() {
		return ConvertUtil.returnInt(video_thumb_1_w);
	}

	public int getVideo_thumb_2_h() {
		return ConvertUtil.returnInt(video_thumb_2_h);
	}

	public int getVideo_thumb_2_w() {
		return ConvertUtil.returnInt(video_thumb_2_w);
	}

	/**
	 * The flag getters are protected, so a subclass can override them to force a media kind on or
	 * off without calling the setters.
	 */
	protected boolean isBlobMContents() {
		return isBlobMContents;
	}

	protected boolean isContactFilterOn() {
		return contactFilterOn;
	}

	protected boolean isFileFilterOn() {
		return fileFilterOn;
	}

	public boolean isHasExtraType() {
		return hasExtraType;
	}

	protected boolean isMusicFilterOn() {
		return musicFilterOn;
	}

	public boolean isNeedThumbSizeInfo() {
		return needThumbSizeInfo;
	}

	protected boolean isPhotoFilterOn() {
		return photoFilterOn;
	}

	protected boolean isReplyFilterOn() {
		return replyFilterOn;
	}

	protected boolean isStationeryFilterOn() {
		return stationeryFilterOn;
	}

	protected boolean isTitleFilterOn() {
		return titleFilterOn;
	}

	protected boolean isVideoFilterOn() {
		return videoFilterOn;
	}

	protected boolean isVoiceFilterOn() {
		return voiceFilterOn;
	}
	
	protected boolean keepDoubleThumb(){
		return this.doubleThumb;
	}
	
	/**
	 * Name and size come only from the first audio file, when the count is still zero; every audio
	 * file adds one to the count. Two audio files give the first one's name and size and a count
	 * of 2.
	 */
	protected void parserAudio(SyncFile syncFile) {
		if(isMusicFilterOn()){
			if(this.getMusic_count()<=0){
				this.music_name = syncFile.name;
				FileMetaData musicMetaData = JsonUtil.getObject(syncFile.meta_data,FileMetaData.class);
				if(musicMetaData!=null){
					this.music_size = String.valueOf(musicMetaData.fileSize);
				}
			}
			this.setMusic_count(this.getMusic_count()+1);
		}
	}

    /**
     * A null list returns false and changes nothing. Only the counts of enabled filters are reset
     * to 0 before the walk; the contact count, URLs and text are not reset, so parsing twice into
     * one instance can carry old values over.
     */
    @Override
	public boolean parserElement(List<MContent> contents) {
		if(contents==null){
    		return false;
    	}
		if(isMusicFilterOn()){
			this.setMusic_count(0);
		}
		if(isPhotoFilterOn()){
			this.setPhoto_count(0);
		}
		
		if(isVideoFilterOn()){
			this.setVideo_count(0);
		}

		if(isFileFilterOn()){
			this.setFile_count(0);
		}
		// Emotion goods are gathered across the whole walk and applied after it, so the conversion
		// sees text_message as it stands once every part, including a later TYPE_MESSAGE part, has
		// been read.
		Set<GoodsItem> goodsItems = new HashSet<GoodsItem>();
		for(MContent mContent:contents){
			// Each part is parsed in its own try, so a part that throws (for example a base object
			// of the wrong class) is skipped and the rest still get parsed.
			try {
				parserMContent(mContent, goodsItems);
			} catch (Exception e) {

			}
		}
		// The part list is replaced even if some parts failed to parse.
		this.setMContents(new MContents(contents));
		useGoodsItems(goodsItems);
		return true;
	}
    
   
    
    /**
     * Every file adds one to the count, but the name and size are overwritten each time, so the
     * last file wins. Audio works the other way, keeping the first.
     */
    protected void parserFile(SyncFile file){
    	if(this.isFileFilterOn()){
    		this.setFile_count(this.getFile_count()+1);
    		this.file_name = file.name;
    		FileMetaData file_meta_data = JsonUtil.getObject(file.meta_data,FileMetaData.class);
    		if(file_meta_data!=null){
    			this.file_size = String.valueOf(file_meta_data.fileSize);
    		}
    	}
    }
	
	
	/**
	 * A part with an empty type is logged and ignored. Types that no case handles go to
	 * unresolvedMContent, which subclasses may override.
	 */
	protected void parserMContent(MContent mContent,Set<GoodsItem> goodsItems){
		if(TextUtils.isEmpty(mContent.getType())){
    		LogUtil2.warn("", "invalidate MContent");
    		return;
    	}
    	
		int itemType = ConvertUtil.stringToInt(mContent.getType());
    	switch (itemType) {
		case MContent.TYPE_MESSAGE:
			this.setTextMessage(mContent.getMessage());
			break;
		case MContent.TYPE_MESSAGE_TITLE:
			if(this.isTitleFilterOn()){
				this.message_title = mContent.getMessage();
			}
			break;
		// Each card adds one to the contact count and resets the brief info to an empty string.
		case MContent.TYPE_CARD:
			if(this.isContactFilterOn()){
				this.setContact_count(this.getContact_count()+1);
				this.contact_brief_info = "";
			}
			break;
		case MContent.TYPE_TEXT_SHOW:
			parserTextShow(mContent);
			break;
		case MContent.TYPE_SPECIAL_PROP:
        	parserSpecialProp((GoodsItem)mContent.getBase(), goodsItems);//表情道具
        	break;
		// The id and name come from the UserEntity base when one exists. If the id is still empty
		// afterwards, the part's item value is used as the id.
		case MContent.TYPE_USER:
			if(isReplyFilterOn()){
				UserEntity reply_user = (UserEntity)mContent.getBase();
				if(reply_user!=null){
					repliedUserId = reply_user.id;
	    			repliedUserName = reply_user.name;
				}
				if(TextUtils.isEmpty(repliedUserId)){
					repliedUserId = mContent.getItem();
				}
			}
			break;
		case MContent.TYPE_FILE:
			parserSyncFile((SyncFile)mContent.getBase());
			break;
		// Replaces the text with a string resource, whatever the filters say. A later TYPE_MESSAGE
		// part would overwrite it again.
		case MContent.TYPE_LIVE_ROOM_SHARE:
			text_message = AppContext.getInstance().getString(R.string.share_live_room);
			break;
		default:
			unresolvedMContent(itemType,mContent);
			break;
		}
	}

	/**
	 * The first photo fills thumbnail 1 and the second fills thumbnail 2; later photos are only
	 * counted. Three photos give thumb_1 from the first, thumb_2 from the second, and a count of
	 * 3. Sizes are read only when metadata text is present and needThumbSizeInfo is on.
	 */
	protected void parserPhoto(SyncFile syncFile) {
		if(isPhotoFilterOn()){
			if(this.getPhoto_count()==0){
				this.thumb_1_url = syncFile.sub_uri;
				if(this.isNeedThumbSizeInfo()){
					if(!TextUtils.isEmpty(syncFile.meta_data)){
						FileMetaData photoMetaData = JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
						if(photoMetaData!=null){
							this.setThumb_1_w(photoMetaData.thumbnailWidth);
							this.setThumb_1_h(photoMetaData.thumbnailHeight);
						}
					}
					
				}
			}else if(this.getPhoto_count()==1){
				this.thumb_2_url = syncFile.sub_uri;
				if(this.isNeedThumbSizeInfo()){
					if(!TextUtils.isEmpty(syncFile.meta_data)){
						FileMetaData photoMetaData = JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
						if(photoMetaData!=null){
							this.setThumb_2_w(photoMetaData.thumbnailWidth);
							this.setThumb_2_h(photoMetaData.thumbnailHeight);
						}
					}
					

				}
			}
			this.setPhoto_count(this.getPhoto_count()+1);
		}
	}
    

    /**特殊道具
     *
     * @param goodsItem 分发数据
     * @param goodsItems 表情道具
     */
	protected void parserSpecialProp(GoodsItem goodsItem,Set<GoodsItem> goodsItems) {
    	// Emotion props are only collected here for useGoodsItems. Gifts overwrite message_title
    	// and thumb_1_url even when the title and photo filters are off, and either a gift or a
    	// photo parsed later can replace thumb_1_url.
    	long comType = Long.valueOf(goodsItem.type);
        if (Commodity.isEmoPropsCommodtiy(comType)) {//表情道具
        	goodsItems.add(goodsItem);
        } else if(Commodity.isGiftCommodtiy(comType)){
			message_title = goodsItem.name;
			AnimationMetadata animationMetadata = goodsItem.animation_data;
			if(animationMetadata!=null){
				// For the thumbnail, frameSrc is preferred, then gifCover, and src is used when
				// there is no animation data at all.
				if(!TextUtils.isEmpty(animationMetadata.frameSrc)){
					thumb_1_url = goodsItem.animation_data.frameSrc;
				}else{
					thumb_1_url = goodsItem.animation_data.gifCover;
				}
			}else{
				thumb_1_url = goodsItem.src;
			}
        }
	}
	
	/**
	 * The file's type string is turned into an int to pick a parser. Any type not listed here is
	 * ignored.
	 */
	protected void parserSyncFile(SyncFile syncFile){
		switch (ConvertUtil.stringToInt(syncFile.type)) {
		case SyncFile.TYPE_FILE_PHOTO:
			// This runs before the filter check inside parserPhoto, so thumb_for_theme is set even
			// when the photo or video filter is off.
			if(this.thumb_for_theme == null){
				this.thumb_for_theme = syncFile.sub_uri;
			}
			parserPhoto(syncFile);
			break;
		case SyncFile.TYPE_FILE_VIDEO:
			if(this.thumb_for_theme == null){
				this.thumb_for_theme = syncFile.sub_uri;
			}
			parserVideo(syncFile);
			break;
		case SyncFile.TYPE_FILE_VOICE:
			parserVoice(syncFile);
			break;
		case SyncFile.TYPE_FILE_AUDIO:
			parserAudio(syncFile);
			break;
		case SyncFile.TYPE_FILE:
			parserFile(syncFile);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Copies the name, font size and text color straight from the Stationery base, with the last
	 * text-show part winning.
	 */
	protected void parserTextShow(MContent mContent){
		if(isStationeryFilterOn()){
			Stationery text_show = (Stationery)mContent.getBase();
			this.stationery_name = text_show.name;
			this.stationery_font_size = text_show.fontSize;
			this.stationery_text_color = text_show.textColor;
		}
	}

	/**
	 * Works like parserPhoto: the first two videos fill the two thumbnail slots, every video adds
	 * one to video_count, and sizes come from the metadata thumbnail dimensions.
	 */
	protected void parserVideo(SyncFile syncFile) {
		if(isVideoFilterOn()){
			if(this.getVideo_count()==0){
				this.video_thumb_1_url = syncFile.sub_uri;
				if(this.isNeedThumbSizeInfo()){
					if(!TextUtils.isEmpty(syncFile.meta_data)){
						FileMetaData videoMetaData = JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
						if(videoMetaData!=null){
							this.setVideo_thumb_1_w(videoMetaData.thumbnailWidth);
							this.setVideo_thumb_1_h(videoMetaData.thumbnailHeight);
						}
					}
				}
			}else if(this.getVideo_count()==1){
				this.video_thumb_2_url = syncFile.sub_uri;
				if(this.isNeedThumbSizeInfo()){
					if(!TextUtils.isEmpty(syncFile.meta_data)){
						FileMetaData videoMetaData = JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
						if(videoMetaData!=null){
							this.setVideo_thumb_2_w(videoMetaData.thumbnailWidth);
							this.setVideo_thumb_2_h(videoMetaData.thumbnailHeight);
						}
					}
				}
			}
			this.setVideo_count(this.getVideo_count()+1);
		}
	}

	/**
	 * Uses the file's uri rather than sub_uri and keeps no count, so with several voice files the
	 * last one wins.
	 */
	protected void parserVoice(SyncFile syncFile){
		if(isVoiceFilterOn()){
			this.voice_url = syncFile.uri;
			FileMetaData fileMetaData = JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
			if(fileMetaData!=null){
				this.voice_duration = String.valueOf(fileMetaData.duration);
			}
		}
	}
	
	/**
	 * The configuration setters return this so calls can be chained, for example new
	 * MessageContent().setTitleFilterOn(true).setReplyFilterOn(true), before fillContentValues or
	 * parserElement is called.
	 */
	public MessageContent setBlobMContents(boolean isBlobMContents) {
		this.isBlobMContents = isBlobMContents;
		return this;
	}
	
	public MessageContent setContactFilterOn(boolean contactFilterOn) {
		this.contactFilterOn = contactFilterOn;
		return this;
	}
	
	public void setContact_count(int contact_count) {
		this.contact_count = contact_count;
	}
	
	public void setExtra_mcontent_type(int extra_mcontent_type) {
		this.extra_mcontent_type = extra_mcontent_type;
	}

	public MessageContent setFileFilterOn(boolean fileFilterOn) {
		this.fileFilterOn = fileFilterOn;
		return this;
	}

	public void setFile_count(int file_count) {
		this.file_count = file_count;
	}
	
	public void setHasExtraType(boolean hasExtraType) {
		this.hasExtraType = hasExtraType;
	}
	/**
	 * Only changes whether fillContentValues writes the second thumbnail's URL and size columns.
	 */
	public MessageContent setKeepDoubleThumb(boolean keepDoubleThumb){
		this.doubleThumb = keepDoubleThumb;
		return this;
	}
	public void setMContents(MContents mContents) {
		this.mMContents = mContents;
	}
	public MessageContent setMusicFilterOn(boolean musicFilterOn) {
		this.musicFilterOn = musicFilterOn;
		return this;
	}

	public void setMusic_count(int music_count) {
		this.music_count = music_count;
	}
	/**
	 * When false, neither the parsers nor fillContentValues touch the thumbnail width and height.
	 */
	public MessageContent setNeedThumbSizeInfo(boolean needThumbSizeInfo) {
		this.needThumbSizeInfo = needThumbSizeInfo;
		return this;
	}

	public MessageContent setPhotoFilterOn(boolean photoFilterOn) {
		this.photoFilterOn = photoFilterOn;
		return this;
	}
	
	public void setPhoto_count(int photo_count) {
		this.photo_count = photo_count;
	}
	public MessageContent setReplyFilterOn(boolean replyFilterOn) {
		this.replyFilterOn = replyFilterOn;
		return this;
	}

	public MessageContent setStationeryFilterOn(boolean stationeryFilterOn) {
		this.stationeryFilterOn = stationeryFilterOn;
		return this;
	}

	public void setTextMessage(String text_message) {
		this.text_message = text_message;
	}

	public void setThumb_1_h(int thumb_1_h) {
		this.thumb_1_h = thumb_1_h;
	}
	
	public void setThumb_1_w(int thumb_1_w) {
		this.thumb_1_w = thumb_1_w;
	}
	
	public void setThumb_2_h(int thumb_2_h) {
		this.thumb_2_h = thumb_2_h;
	}
	
	public void setThumb_2_w(int thumb_2_w) {
		this.thumb_2_w = thumb_2_w;
	}
	public MessageContent setTitleFilterOn(boolean titleFilterOn) {
		this.titleFilterOn = titleFilterOn;
		return this;
	}
	public MessageContent setVideoFilterOn(boolean videoFilterOn) {
		this.videoFilterOn = videoFilterOn;
		return this;
	}

	public void setVideo_count(int video_count) {
		this.video_count = video_count;
	}
	
	public void setVideo_thumb_1_h(int video_thumb_1_h) {
		this.video_thumb_1_h = video_thumb_1_h;
	}
	
	public void setVideo_thumb_1_w(int video_thumb_1_w) {
		this.video_thumb_1_w = video_thumb_1_w;
	}
	
	
	public void setVideo_thumb_2_h(int video_thumb_2_h) {
		this.video_thumb_2_h = video_thumb_2_h;
	}
	
	public void setVideo_thumb_2_w(int video_thumb_2_w) {
		this.video_thumb_2_w = video_thumb_2_w;
	}

	public MessageContent setVoiceFilterOn(boolean voiceFilterOn) {
		this.voiceFilterOn = voiceFilterOn;
		return this;
	}
	
	/**
	 * When hasExtraType is on, each unhandled part overwrites the recorded type, so the last
	 * unhandled type in the list is the one kept.
	 */
	protected void unresolvedMContent(int type,MContent mContent){
		if(this.isHasExtraType()){
			this.setExtra_mcontent_type(type);
		}
	}
	
	/**
	 * Runs even when the set is empty, so text_message always goes through
	 * GoodsTextConverter.convert once per successful parse.
	 */
	protected void useGoodsItems(Set<GoodsItem> goodsItems){
		this.setTextMessage(GoodsTextConverter.convert(text_message, goodsItems));
	}


}
