/*
 * Holds one file or folder record exchanged with the server as JSON, plus local_uri and
 * local_date, which describe a copy kept on the device. Jackson fills the public fields and skips
 * unknown properties. Fields missing from the JSON keep their initial values, so parent_id stays
 * "-1" and enterprise_id stays "1". copy duplicates fields by assignment, while clone makes a full
 * JSON round trip through parseObjectData. equals compares string fields null-safely, and
 * existInLocal checks the file on disk against the stored timestamp.
 */
package com.teltano.loochadroid.model.server;

import android.text.TextUtils;

import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.io.File;
import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncFile extends BaseContent implements ServerEntity<String>,Serializable{

	public static final long serialVersionUID = 8588799544935528425L;
	public String file_id;  //文件id
    public String user_id;  //文件所有者id
    /**
     * Stays "-1" when the JSON has no parent_id, because Jackson only overwrites fields present in
     * the input.
     */
    public String parent_id = "-1";    //文件所在目录id
    public String name;
    public String type; //文件类型
    /**
     * copy does not assign this field, so every copy carries the default "1" whatever this object
     * holds.
     */
    public String enterprise_id="1";
    public String meta_data;    //复合数据  PHONE_INFO,AUDIO_INFO的第1个参数， 文件类型
    public String uri;  //文件地址
    public String sub_uri; //切图地址
    public String time;
    public String update_time;
    public String disable;
    public String rotate;
    
	/**
	 * Holds the file's last-modified time as decimal text. existInLocal parses it with
	 * Long.parseLong and compares it with File.lastModified.
	 */
	public String local_date;
    public String local_uri;
    //topic id /翻新的时候需要用到
    @Deprecated public String messageId;
    
    public static final int TYPE_UNKNOW = 0;
    public static final int TYPE_FOLDER = 1;    //目录
    public static final int TYPE_FILE = 2;  //文件
    public static final int TYPE_FILE_PHOTO = 3;    //照片
    public static final int TYPE_FILE_AUDIO = 4;   //音乐
    public static final int TYPE_FILE_VIDEO = 5;   //视频
    public static final int TYPE_FILE_VOICE = 6;	//语音
    @Deprecated
    public static final int TYPE_FILE_SNAPCHAT_IMG = 1000;
    
    public static final int PARENT_USER = 0;    //共享文件夹 也叫 &quot;共享目录&rdquo
    public static final int PARENT_INBOX = 1;   //收件箱
    public static final int PARENT_OUTBOX = 2;  //发件箱
    public static final int PARENT_PHOTO = 3;   //相册
    public static final int PARENT_VIDEO = 4;   //视频
    public static final int PARENT_AUDIO = 5;   //音乐
    public static final int PARENT_MAX = 200;   //保留分类id
    
    
    /**
     * Shares value 1 with TYPE_USER_AVATER. TYPE_JUDGE_AVATAR shares 2 with TYPE_GROUP_LOGO, so
     * these codes can only be told apart by the context they are used in.
     */
    public static final int TYPE_VERIFY_IMAGE = 1;
    public static final int TYPE_USER_AVATER = 1;
    public static final int TYPE_JUDGE_AVATAR = 2;   //头像鉴黄
    public static final int TYPE_FUZZY_AVATAR = 3;   //头像鉴黄－模糊图像
    
    public static final int ROTATE_90 = 1;
    public static final int ROTATE_180 = 2;
    public static final int ROTATE_270 = 3;
    
    public static final int TYPE_GROUP_LOGO = 2;    //表情(群logo 图片)
    
    
    /**
     * Assigns each field to a new instance except enterprise_id. All fields are immutable Strings,
     * so changing the copy never affects this object.
     */
    public SyncFile copy() {
    	SyncFile file = new SyncFile();
    	file.file_id = file_id;
    	file.user_id = user_id;
    	file.parent_id = parent_id;
    	file.name = name;
    	file.type = type;
    	file.meta_data = meta_data;
    	file.uri = uri;
    	file.sub_uri = sub_uri;
    	file.time = time;
    	file.update_time = update_time;
    	file.disable = disable;
    	file.rotate = rotate;
    	file.local_date = local_date;
    	file.local_uri = local_uri;
    	file.messageId = messageId;
    	return file;
    }
    @Override
	public boolean equals(Object o) {
    	if(o instanceof SyncFile){
    		SyncFile file = (SyncFile)o;
    		if(!TextUtils.equals(file_id, file.file_id)){
    			return false;
    		}
    		if(!TextUtils.equals(user_id, file.user_id)){
    			return false;
    		}
    		if(!TextUtils.equals(parent_id, file.parent_id)){
    			return false;
    		}
    		if(!TextUtils.equals(name, file.name)){
    			return false;
    		}
    		if(!TextUtils.equals(type, file.type)){
    			return false;
    		}
    		if(!TextUtils.equals(meta_data, file.meta_data)){
    			return false;
    		}
    		if(!TextUtils.equals(uri, file.uri)){
    			return false;
    		}
    		if(!TextUtils.equals(sub_uri, file.sub_uri)){
    			return false;
    		}
    		if(!TextUtils.equals(time, file.time)){
    			return false;
    		}
    		if(!TextUtils.equals(update_time, file.update_time)){
    			return false;
    		}
    		if(!TextUtils.equals(disable, file.disable)){
    			return false;
    		}
    		if(!TextUtils.equals(local_date, file.local_date)){
    			return false;
    		}
    		if(!TextUtils.equals(local_uri, file.local_uri)){
    			return false;
    		}
    		return true;
    	}
		return false;
	}
    
    @Override
    public BaseContent clone() {
    	return this.parseObjectData(this.toObjectData());
    }
    
	@Override
	@JsonIgnore
	public String getDisabled() {
		return disable;
	}

	@Override
	@JsonIgnore
	public String getId() {
		return file_id;
	}
	
	@Override
	public BaseContent parseObjectData(String data) {
		try {
			return JsonUtil.getObject(data, SyncFile.class);
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Requires a non-empty local_uri and an existing file. If file_id or local_date is empty, that
	 * is enough. Otherwise lastModified must equal local_date and the length must be nonzero. For
	 * example, local_date "1500" with lastModified 1500 and length 20 gives true, while
	 * lastModified 1600 gives false.
	 */
	public boolean existInLocal() {
		if(StringUtil.isEmpty(this.local_uri)){
			return false;
		}
        File mFile = new File(this.local_uri);
        try{
            if (!mFile.exists()){
            	return false;
            }
            //本地表情刚生成没有更新到服务器时，此字段为null，仍旧视为存在
            if(StringUtil.isEmpty(this.file_id)){  
            	return true;
            }
            // With no stored timestamp there is nothing to compare, so a file that merely exists
            // is accepted, even an empty one.
            if(StringUtil.isEmpty(this.local_date)){
            	return true;
            }
            // A non-numeric local_date makes parseLong throw NumberFormatException, which the
            // catch below turns into false.
            if(mFile.lastModified() != Long.parseLong(this.local_date)){
            	return false;
            }else if(!(mFile.length()!=0)){
            	return false;
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
	}

	/**
	 * Maps 1, 2 and 3 to 90, 180 and 270 degrees. Any other value, such as 0 or 4, yields 0.
	 * rotate is stored as a String, so callers parse it before calling.
	 */
	public static int getRotationDegree(int rotate) {
		int degree = 0;
		switch(rotate){
			case ROTATE_90 :
				degree = 90;
				break;
			case ROTATE_180 :
				degree = 180;
				break;
			case ROTATE_270 :
				degree = 270;
				break;
		}
		return degree;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder("SyncFile{");
		result.append("file_id:" + this.file_id);
		result.append(", local_uri:" + this.local_uri);
		result.append(", name:" + this.name);
		result.append(", type:" + this.type);
		result.append(", meta_data:" + this.meta_data);
		result.append(", uri:" + this.uri);
		result.append(", sub_uri:" + this.sub_uri);
		result.append(", time:" + this.time);
		result.append(", update_time:" + this.update_time);
		result.append(", local_date:" + this.local_date);
		result.append("}");
		return result.toString();
	}
	
}
