/*
 * Holds one cached personal photo entry: its id, counters, a person region given by two corner
 * points, source and thumbnail image sizes, and the owner's profile strings. Data arrives three
 * ways: parserElement copies a server PhotoInfo, fromCursor reads database columns, and
 * readFromParcel restores what writeToParcel wrote. fillContentValues runs parserElement on this
 * instance before emitting columns, so it updates the object as well as the row. The region goes
 * to the database as the text from getLocate and comes back through setRectPoints. Display helpers
 * derive a count label, a distance label and the region rectangle scaled into the thumbnail.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.PhotoInfo;
import com.teltano.loochadroid.utils.ConvertUtil;

public class CachePersonalPhoto implements Parcelable,CacheElement<PhotoInfo>{
	public long id;
	public  int type;
	public  String distance;
	public String count;
	public int pGender;
	/**
	 * Top-left corner of the person region in source-image pixels; getDisplayThumbRect scales it
	 * by thumbWidth/srcWidth and thumbHeight/srcHeight, and rb_point below is the bottom-right
	 * corner.
	 */
	public Point lt_point;
	public Point rb_point;
	public String src;		//图片原始文件
	public Integer srcWidth;
	public Integer srcHeight;
	public String thumb;	//缩略图
	public Integer thumbWidth;
	public Integer thumbHeight;
	/**
	 * Computed on the first getDisplayThumbRect call and reused afterwards; setting it to null
	 * forces a fresh computation.
	 */
	public Rect displayThumbRect;
	public String uId;
	public String uName;
	public String uBirthday;
	public String uGender;
	public String uConstellation;
	public String uSchoolName;
	public String uAvatar;

	public CachePersonalPhoto() {
	}

	/**
	 * Caps the label: a count of "12345" parses to 12345, which exceeds 9999 and yields "9999+",
	 * while "42" yields "42".
	 */
	public String getDisplayCount(){
		int value = ConvertUtil.stringToInt(count);
		return value > 9999 ? "9999+" : String.valueOf(value);
	}
	/**
	 * Returns null for a null or empty distance; values below 500 and below 1000 map to string
	 * resources, and larger values are divided by 1000 with integer division, so "2500" becomes
	 * "2km".
	 */
	public  String getDisplayDistance(){
		if(TextUtils.isEmpty(distance)){
			return null;
		}
		Context context = AppContext.getInstance();
		long tmp = ConvertUtil.stringToLong(distance);
		if(tmp < 500)return context.getString(R.string.distance_in_500);
		else if(tmp < 1000)return context.getString(R.string.distance_in_1km);
		else return tmp / 1000 + "km";
	}
	/**
	 * Region height in source pixels; both corner points must be set before calling this or
	 * getDisplayWidth.
	 */
	public int getDisplayHeight(){
		return rb_point.y - lt_point.y;
	}
	public Rect getDisplayThumbRect(){
		// A zero source dimension would make the scaling below divide by zero, so no rectangle is
		// produced.
		if(srcWidth == 0 || srcHeight == 0){
			return null;
		}
		//获取缩略图显示的人物区域
		if(null == displayThumbRect){
			// Each coordinate is multiplied by the thumbnail size before dividing by the source
			// size, so integer truncation happens only once: with source 1000x800 and thumbnail
			// 200x160, corners (100,80) and (500,400) become (20,16) and (100,80).
			displayThumbRect = new Rect(lt_point.x * thumbWidth / srcWidth,
					lt_point.y * thumbHeight / srcHeight,
					rb_point.x * thumbWidth / srcWidth,
					rb_point.y * thumbHeight / srcHeight);
		}
		return displayThumbRect;
	}
	public int getDisplayWidth(){
		return rb_point.x - lt_point.x;
	}
	public String getLocate(){
		if(lt_point == null || rb_point ==null)return null;
		// Encodes the region as "x1,y1;x2,y2", the format setRectPoints parses; corners (10,20)
		// and (110,220) give "10,20;110,220".
		return lt_point.x+","+lt_point.y+";"+rb_point.x+","+rb_point.y;
	}
	public int getSrcHeight() {
		return ConvertUtil.returnInt(srcHeight);
	}
	public int getSrcWidth() {
		return ConvertUtil.returnInt(srcWidth);
	}
	public int getThumbHeight() {
		return ConvertUtil.returnInt(thumbHeight);
	}
	public int getThumbWidth() {
		return ConvertUtil.returnInt(thumbWidth);
	}
	/**
	 * Parses the getLocate format; a null string, or anything other than exactly two parts at
	 * either split level, leaves both points unchanged. Each number goes through
	 * ConvertUtil.stringToInt.
	 */
	public void setRectPoints(String locate){
		if(locate == null)return;
		String[] tmp = locate.split(";");
		if(tmp == null || tmp.length != 2){
			return;
		}
		String[] tmpA = tmp[0].split(",");
		String[] tmpB = tmp[1].split(",");
		if(tmpA == null || tmpA.length != 2 || tmpB == null || tmpB.length !=2){
			return;
		}
		lt_point = new Point(ConvertUtil.stringToInt(tmpA[0]), ConvertUtil.stringToInt(tmpA[1]));
		rb_point = new Point(ConvertUtil.stringToInt(tmpB[0]), ConvertUtil.stringToInt(tmpB[1]));
	}
	/**
	 * Rebuilds an instance by creating an empty object and filling it with readFromParcel, which
	 * must consume exactly what writeToParcel wrote.
	 */
	public static final Creator<CachePersonalPhoto> CREATOR = new Creator<CachePersonalPhoto>() {

		@Override
		public CachePersonalPhoto createFromParcel(Parcel source) {
			CachePersonalPhoto cacheBanner = new CachePersonalPhoto();
			cacheBanner.readFromParcel(source);
			return cacheBanner;
		}

		@Override
		public CachePersonalPhoto[] newArray(int size) {
			return new CachePersonalPhoto[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 写对象数据
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match readFromParcel field for field; a parcel carries no
		// field names, so any added, removed or reordered write must be mirrored there.
		dest.writeLong(id);
		dest.writeInt(type);
		dest.writeString(count);
		dest.writeInt(pGender);
		dest.writeString(distance);
		// Each point is written as a two-element int array, so lt_point and rb_point must both be
		// non-null here.
		int[] lt_points = new int[2];
		lt_points[0] = lt_point.x;
		lt_points[1] = lt_point.y;
		dest.writeIntArray(lt_points);
		int[] rb_points = new int[2];
		rb_points[0] = rb_point.x;
		rb_points[1] = rb_point.y;
		dest.writeIntArray(rb_points);
		dest.writeString(src);
		// Sizes go through the getters, which pass the boxed values to ConvertUtil.returnInt, so a
		// primitive int is written for each.
		dest.writeInt(getSrcWidth());
		dest.writeInt(getSrcHeight());
		dest.writeString(thumb);
		dest.writeInt(getThumbWidth());
		dest.writeInt(getThumbHeight());
		dest.writeString(uId);
		dest.writeString(uName);
		dest.writeString(uBirthday);
		dest.writeString(uGender);
		dest.writeString(uConstellation);
		dest.writeString(uSchoolName);
		dest.writeString(uAvatar);
	}

	/**
	 * 读取对象数据
	 * 
	 * @param in
	 */
	public void readFromParcel(Parcel in) {
		id = in.readLong();
		type = in.readInt();
		count = in.readString();
		pGender = in.readInt();
		distance = in.readString();
		// Reading into a preallocated two-element array requires the stored array length to be
		// two, which holds because writeToParcel always writes exactly two ints per point.
		int[] lt_points = new int[2];
		in.readIntArray(lt_points);
		lt_point = new Point();
		lt_point.set(lt_points[0], lt_points[1]);
		int[] rb_points = new int[2];
		in.readIntArray(rb_points);
		rb_point = new Point();
		rb_point.set(rb_points[0],rb_points[1]);
		src = in.readString();
		// The boxed size fields are assigned from primitive reads, so after unparceling none of
		// them is null.
		srcWidth = in.readInt();
		srcHeight = in.readInt();
		thumb = in.readString();
		thumbWidth = in.readInt();
		thumbHeight = in.readInt();
		uId = in.readString();
		uName = in.readString();
		uBirthday = in.readString();
		uGender = in.readString();
		uConstellation = in.readString();
		uSchoolName = in.readString();
		uAvatar = in.readString();
	}

	@Override
	public ContentValues fillContentValues(ContentValues cv, PhotoInfo obj) {
		if (cv == null) {
			cv = new ContentValues();
		}
		// Merges obj into this instance first, so the columns reflect the merged state: fields
		// that obj leaves null keep their earlier values.
		parserElement(obj);
		MessageContent.putContentValuesNotNull(cv, "_id", id);
		MessageContent.putContentValuesNotNull(cv, "_type", type);
		MessageContent.putContentValuesNotNull(cv, "_count", count);
		MessageContent.putContentValuesNotNull(cv, "_photo_gender", pGender);
		MessageContent.putContentValuesNotNull(cv, "_distance", distance);
		// The region is stored as one text column in the getLocate format and decoded by
		// setRectPoints in fromCursor.
		MessageContent.putContentValuesNotNull(cv, "_locate", getLocate());
		MessageContent.putContentValuesNotNull(cv, "_src", src);
		MessageContent.putContentValuesNotNull(cv, "_src_width", srcWidth);
		MessageContent.putContentValuesNotNull(cv, "_src_height", srcHeight);
		MessageContent.putContentValuesNotNull(cv, "_thumb", thumb);
		MessageContent.putContentValuesNotNull(cv, "_thumb_width", thumbWidth);
		MessageContent.putContentValuesNotNull(cv, "_thumb_height", thumbHeight);
		MessageContent.putContentValuesNotNull(cv, "_user_id",uId);
		MessageContent.putContentValuesNotNull(cv, "_user_name",uName);
		MessageContent.putContentValuesNotNull(cv, "_user_birthday",uBirthday);
		MessageContent.putContentValuesNotNull(cv, "_user_gender",uGender);
		MessageContent.putContentValuesNotNull(cv, "_user_constellation",uConstellation);
		MessageContent.putContentValuesNotNull(cv, "_user_school_name",uSchoolName);
		MessageContent.putContentValuesNotNull(cv, "_user_avatar",uAvatar);
		return cv;
	}
	@Override
	public boolean parserElement(PhotoInfo obj) {
		// Returns false and changes nothing for a null source.
		if (obj ==null){
			return false;
		}
		// id, type and pGender are overwritten on every call; the remaining fields change only
		// when the server value is non-null, so a partial PhotoInfo merges into existing data.
		this.id = ConvertUtil.stringToLong(obj.getId());
		this.type = obj.type;
		if(obj.count != null){
			count = obj.count;
		}
		this.pGender = ConvertUtil.stringToInt(obj.pGender);
		if(obj.distance != null){
			distance = obj.distance;
		}
		if(obj.locate != null){
			setRectPoints(obj.locate);
		}
		 if(obj.src != null){
			 src = obj.src;
		 }
		if(obj.srcWidth != null){
			srcWidth = ConvertUtil.stringToInt(obj.srcWidth);
		}
		if(obj.srcHeight != null){
			srcHeight = ConvertUtil.stringToInt(obj.srcHeight);
		}
		if(obj.thumb != null){
			thumb = obj.thumb;
		}
		if(obj.thumbWidth != null){
			thumbWidth = ConvertUtil.stringToInt(obj.thumbWidth);
		}
		if(obj.thumbHeight != null){
			thumbHeight = ConvertUtil.stringToInt(obj.thumbHeight);
		}

		if(obj.uId != null)uId = obj.uId;
		if(obj.uName != null)uName = obj.uName;
		if(obj.uBirthday != null)uBirthday = obj.uBirthday;
		if(obj.uGender != null)uGender = obj.uGender;
		if(obj.uConstellation != null)uConstellation = obj.uConstellation;
		if(obj.uSchoolName != null)uSchoolName = obj.uSchoolName;
		if(obj.uAvatar != null)uAvatar = obj.uAvatar;
		return true;
	}
	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			// Every column is optional: one missing from the cursor gives index -1 and its field
			// keeps its value, so a narrow query merges into existing state.
			int columnIndex = cursor.getColumnIndex("_id");
			if (columnIndex != -1) {
				id = cursor.getLong(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_type");
			if (columnIndex != -1) {
				type = cursor.getInt(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_count");
			if (columnIndex != -1) {
				count = cursor.getString(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_photo_gender");
			if (columnIndex != -1) {
				pGender = cursor.getInt(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_distance");
			if (columnIndex != -1) {
				distance = cursor.getString(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_locate");
			if (columnIndex != -1) {
				// Goes through setRectPoints, so a malformed stored string leaves the previous
				// points in place.
				setRectPoints(cursor.getString(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("_src");
			if (columnIndex != -1) {
				src = cursor.getString(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_src_width");
			if (columnIndex != -1) {
				srcWidth = cursor.getInt(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_src_height");
			if (columnIndex != -1) {
				srcHeight = cursor.getInt(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_thumb");
			if (columnIndex != -1) {
				thumb = cursor.getString(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_thumb_width");
			if (columnIndex != -1) {
				thumbWidth = cursor.getInt(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_thumb_height");
			if (columnIndex != -1) {
				thumbHeight = cursor.getInt(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_user_id");
			if (columnIndex != -1)uId = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("_user_name");
			if (columnIndex != -1)uName = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("_user_birthday");
			if (columnIndex != -1)uBirthday = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("_user_gender");
			if (columnIndex != -1)uGender = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("_user_constellation");
			if (columnIndex != -1)uConstellation = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("_user_school_name");
			if (columnIndex != -1)uSchoolName = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("_user_avatar");
			if (columnIndex != -1)uAvatar = cursor.getString(columnIndex);
		}
	}
}
