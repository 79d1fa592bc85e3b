/*
 * Describes one message attachment, whose kind is held in type, and turns it into the object used
 * to show or sync it. getContentObject maps image, GIF, burn-after-reading image, audio, voice and
 * video attachments to a SyncFile carrying JSON metadata, and maps a plain message to its text.
 * removeNoNeedSendField removes link from media attachments before they are sent, and copy makes a
 * shallow duplicate.
 */
package com.teltano.loochadroid.model.server;

import android.text.TextUtils;

import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MAttach implements Serializable {
	public MAttach(){

	}

	/**
	 * Type codes are powers of two, apart from the two negative markers at the end.
	 * ATTACH_COMMUNITY_TASK is 65536*2 = 131072, one bit above ATTACH_BONUS.
	 */
	public static final long ATTACH_MSG = 1;
	public static final long ATTACH_IMG = 2;
	public static final long ATTACH_GIF = 4;
	public static final long ATTACH_VIDEO = 8;
	public static final long ATTACH_AUDIO = 16;
	public static final long ATTACH_LINK = 32;
	public static final long ATTACH_REDIRECT = 64;
	public static final long ATTACH_TITLE = 128;
	public static final long ATTACH_VOICE = 256;
	public static final long ATTACH_TRICKS = 512;
	public static final long ATTACH_CONCATS = 1024;
	public static final long ATTACH_DYNAMIC_EMOJI = 2048;
	/**
	 * 模糊头像请求
	 */
	public static final long ATTACH_FUZZY_AVATER_REQ = 4096;
	/**
	 * 模糊头像响应
	 */
	public static final long ATTACH_FUZZY_AVATER_RES = 8192;
	/**
	 * 阅后即焚图片
	 */
	public static final long ATTACH_SNAPCHAT_IMG = 16384;

    /**
     * 微视频
     */
	public static final long ATTACH_MICRO_VIDEO=32768;

    /**
     * 社区积分任务消息
     */
    public static final long ATTACH_COMMUNITY_TASK=65536*2;

	public static final long ATTACH_BONUS = 65536;

	public static final long ATTACH_BOUNS_MESSAGE = (long) -1;

	public static final long ATTACH_MESSAGE_DELETE=(long)-2;


	public long type;
	public String id;
	public String src;
	public String width;
	public String height;
	public String duration;
	public String link;
	public String redirect;
	public String name;
	public ArrayList<String> options;
	public String m;
	public String school;
	public String title;
	@Deprecated
    public String localUri;
	public List<Long> ids;


    public Object getContentObject() {
		// type is compared exactly here, so only the listed codes match; 3 (ATTACH_MSG plus
		// ATTACH_IMG) is treated as an image. Any other code, including 0, gives null.
		if(type==ATTACH_IMG||type==ATTACH_GIF||type==ATTACH_SNAPCHAT_IMG||type==3){
			SyncFile pSyncFile = new SyncFile();
			// SyncFile type "1000" marks a burn-after-reading image; every other image kind uses
			// "3".
			pSyncFile.type=String.valueOf(type==ATTACH_SNAPCHAT_IMG?1000:3);
			// localUri is preferred for the local path, and src is used when localUri is empty.
			pSyncFile.local_uri = TextUtils.isEmpty(localUri)?src:localUri;
			pSyncFile.uri = src;
			if(!TextUtils.isEmpty(src)) {
				// sub_uri is link when link is set. Otherwise it is src with ".jpg" appended when
				// FileUtils.isMediaFile(src) is false, and plain src when it is true. For example,
				// src "f/12" with no link and not a media file gives "f/12.jpg". An empty src
				// leaves sub_uri unset.
				if(!TextUtils.isEmpty(this.link)){
					pSyncFile.sub_uri = this.link;
				}else if(!FileUtils.isMediaFile(src)){
					pSyncFile.sub_uri = src + ".jpg";
				}else {
					pSyncFile.sub_uri = src;
				}
			}
			pSyncFile.name = name;
			pSyncFile.file_id=id;
			FileMetaData pMetaData = new FileMetaData();
			pMetaData.gifFlag = (type==ATTACH_GIF);
			pMetaData.srcWidth = ConvertUtil.stringToInt(width);
			pMetaData.srcHeight = ConvertUtil.stringToInt(height);
			// The thumbnail size is set to the source size.
			pMetaData.thumbnailWidth = ConvertUtil.stringToInt(width);
			pMetaData.thumbnailHeight = ConvertUtil.stringToInt(height);
			pSyncFile.meta_data = pMetaData.toJson();
			return pSyncFile;
		}else if(type==ATTACH_AUDIO||type==ATTACH_VOICE){
			SyncFile pSyncFile = new SyncFile();
			// Voice maps to "6" and audio to "4", and link plays no part in choosing sub_uri for
			// either.
			pSyncFile.type=String.valueOf(type==ATTACH_VOICE?6:4);
			pSyncFile.local_uri = TextUtils.isEmpty(localUri)?src:localUri;
			pSyncFile.uri = src;
			if(!TextUtils.isEmpty(src)) {
				if(!FileUtils.isMediaFile(src)){
					pSyncFile.sub_uri = src + ".jpg";
				}else {
					pSyncFile.sub_uri = src;
				}
			}
			pSyncFile.name = name;
			pSyncFile.file_id=id;
			FileMetaData pMetaData = new FileMetaData();
			// Audio duration is converted with stringToInt, while video duration below uses
			// stringToLong.
			pMetaData.duration = ConvertUtil.stringToInt(duration);
			pSyncFile.meta_data = pMetaData.toJson();
			return pSyncFile;
		}else if(type==ATTACH_VIDEO){
			SyncFile pSyncFile = new SyncFile();
			pSyncFile.type=String.valueOf(5);
			pSyncFile.local_uri = TextUtils.isEmpty(localUri)?src:localUri;
			pSyncFile.uri = src;
			if(!TextUtils.isEmpty(src)) {
				if(!TextUtils.isEmpty(link)){
					pSyncFile.sub_uri = link;
				}else if(!FileUtils.isMediaFile(src)){
					pSyncFile.sub_uri = src + ".jpg";
				}else {
					pSyncFile.sub_uri = src;
				}
			}
			pSyncFile.name = name;
			pSyncFile.file_id=id;
			FileMetaData pMetaData = new FileMetaData();
			pMetaData.duration = ConvertUtil.stringToLong(duration);
			pSyncFile.meta_data = pMetaData.toJson();
			return pSyncFile;
		}else if(type == ATTACH_MSG){
			// A plain message returns its text from m instead of a SyncFile.
			return m;
		}
		return null;
	}

	public void removeNoNeedSendField(){
		// These are bit tests, unlike the exact matches in getContentObject. Any code with the
		// image, GIF, video or burn-after-reading image bit set, such as 3, loses its link, while
		// audio and voice keep theirs.
		if((type&ATTACH_IMG)!=0 || (type&ATTACH_GIF)!=0 || (type&ATTACH_VIDEO)!=0
				|| (type&ATTACH_SNAPCHAT_IMG)!=0){
			this.link = null;
		}
	}

	public MAttach copy() {
		// options and ids point to the same list objects as the source, so editing either list
		// changes both attachments.
		MAttach attach = new MAttach();
		attach.type = this.type;
		attach.id = this.id;
		attach.m = this.m;
		attach.src = this.src;
		attach.width = this.width;
		attach.height = this.height;
		attach.duration = this.duration;
		attach.link = this.link;
		attach.redirect = this.redirect;
		attach.title = this.title;
		attach.name = this.name;
		attach.options = this.options;
		attach.school = this.school;
		attach.localUri = this.localUri;
		attach.ids = this.ids;
		return attach;
	}
}
