/*
 * Caches one theme (post) summary as a database row. parserElement copies a ThemeTop server model
 * into the fields. fillContentValues runs that parse and then writes the fields under
 * underscore-prefixed column names, and fromCursor reads the same columns back. The class also
 * converts to and from CacheThemeDetail, so a post the user has just published can appear in the
 * list. An anonymous author is stored as userId "0", and isAnonymous and getDisplayName depend on
 * that value.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.model.server.campus.ThemeTop;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;

public class CacheTheme implements CacheElement<ThemeTop> {
	/**
	 * The chained increments give the values 0, 1 and 2. The type field starts at -1, which
	 * matches none of these until a parse or a setter assigns one.
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_CITY = TYPE_DEFAULT + 1;
	public static final int TYPE_TOP = TYPE_CITY + 1;
	private static final long serialVersionUID = 6794698291096149752L;

	/* 行标 */
	private Integer id;

	/* 类型 */
	private Integer type = -1;

	/* 贴子ID */
	public String messageId;

	/* 标题 */
	public String title;

	public String desc;

	/* 分组ID */
	private Long tagId;

	/* 发表时间 */
	private Long time;

	/* 点击数 */
	private Integer click;

	public String image;

	/* 发帖人 */
	public String userId;

	public String name;

	public String tagName;

	private String mine;

	/* 赞 */
	private Integer praise;

	private Integer share;
	/* 我是否赞了此帖 */
	private String praised;

	private Integer top;

	public Integer up;

	public Integer best;

	public String classifyId;

	/**
	 * parserElement runs before any column is written, so the fields already hold the model's
	 * values. If the model is null the parse does nothing, and the current fields are written as
	 * they are. A null values argument is replaced by a new ContentValues. The row id is not among
	 * the columns written.
	 */
	@Override
	public ContentValues fillContentValues(ContentValues values, ThemeTop modelBase) {
		if (values == null) {
			values = new ContentValues();
		}
		parserElement(modelBase);
		MessageContent.putContentValuesNotNull(values, "_type", type);
		MessageContent.putContentValuesNotNull(values, "_message_id", messageId);
		MessageContent.putContentValuesNotNull(values, "_title", title);
		MessageContent.putContentValuesNotNull(values, "_desc", desc);

		MessageContent.putContentValuesNotNull(values, "_tag_id", tagId);
		MessageContent.putContentValuesNotNull(values, "_time", time);
		MessageContent.putContentValuesNotNull(values, "_click", click);

		MessageContent.putContentValuesNotNull(values, "_image", image);

		MessageContent.putContentValuesNotNull(values, "_userid", userId);
		MessageContent.putContentValuesNotNull(values, "_name", name);
		MessageContent.putContentValuesNotNull(values, "_tag_name", tagName);

		MessageContent.putContentValuesNotNull(values, "_mine", mine);

		MessageContent.putContentValuesNotNull(values, "_praise", praise);
		MessageContent.putContentValuesNotNull(values, "_share", share);
		MessageContent.putContentValuesNotNull(values, "_praised", praised);
		MessageContent.putContentValuesNotNull(values, "_top", top);
		MessageContent.putContentValuesNotNull(values, "_up", up);
		MessageContent.putContentValuesNotNull(values, "_best", best);
		return values;
	}

	/**
	 * Each column is looked up by name, and an index of -1 means the cursor lacks that column. In
	 * that case the field keeps its previous value, so a cursor with a partial projection fills
	 * only the columns it has. A null cursor leaves the object untouched.
	 */
	@Override
	public void fromCursor(Cursor cursor) {
		if(cursor == null){
			return;
		}
		int nColumnIndex;
		nColumnIndex = cursor.getColumnIndex("_id");
		if (nColumnIndex != -1) {
			id = cursor.getInt(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_type");
		if (nColumnIndex != -1) {
			type = cursor.getInt(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_message_id");
		if (nColumnIndex != -1) {
			messageId = cursor.getString(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_title");
		if (nColumnIndex != -1) {
			title = cursor.getString(nColumnIndex);
		}

		nColumnIndex = cursor.getColumnIndex("_desc");
		if (nColumnIndex != -1) {
			desc = cursor.getString(nColumnIndex);
		}

		nColumnIndex = cursor.getColumnIndex("_tag_id");
		if (nColumnIndex != -1) {
			tagId = cursor.getLong(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_time");
		if (nColumnIndex != -1) {
			time = cursor.getLong(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_click");
		if (nColumnIndex != -1) {
			click = cursor.getInt(nColumnIndex);
		}

		nColumnIndex = cursor.getColumnIndex("_image");
		if (nColumnIndex != -1) {
			image = cursor.getString(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_userid");
		if (nColumnIndex != -1) {
			userId = cursor.getString(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_name");
		if (nColumnIndex != -1) {
			name = cursor.getString(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_tag_name");
		if (nColumnIndex != -1) {
			tagName = cursor.getString(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_mine");
		if (nColumnIndex != -1) {
			mine = cursor.getString(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_praise");
		if (nColumnIndex != -1) {
			praise = cursor.getInt(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_share");
		if (nColumnIndex != -1) {
			share = cursor.getInt(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_praised");
		if (nColumnIndex != -1) {
			praised = cursor.getString(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_top");
		if (nColumnIndex != -1) {
			top = cursor.getInt(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_up");
		if (nColumnIndex != -1) {
			up = cursor.getInt(nColumnIndex);
		}
		nColumnIndex = cursor.getColumnIndex("_best");
		if (nColumnIndex != -1) {
			best = cursor.getInt(nColumnIndex);
		}

	}

	/**
	 * Builds a list entry from a detail the user has just posted, so mine is set to "true". The
	 * time is taken from the clock, not from the detail. For an anonymous detail the userId
	 * becomes "0", which makes isAnonymous true, and the name becomes the localized anonymous
	 * label.
	 */
	public void fromThemeDetail(CacheThemeDetail detail) {
		messageId = detail.getMessage_id();
		tagId = detail.tagId;
		time = System.currentTimeMillis();
		if (detail.anonymous) {
			userId = "0";
			name = AppContext.getInstance().getString(R.string.anonymous_user);
		} else {
			userId = detail.getPublisher().publisher_id;
			name = detail.getPublisher().publisher_name;
		}
		image = detail.getMessage_content().thumb_for_theme;
		title = detail.getMessage_content().text_message;
		mine = String.valueOf(true);
	}

	/**
	 * Gives the detail only its id, tag, publisher and title/thumbnail. The title goes into
	 * message_title and the image into thumb_1_url, while fromThemeDetail reads from text_message
	 * and thumb_for_theme.
	 */
	public CacheThemeDetail getCacheThemeDetail() {
		CacheThemeDetail detail = new CacheThemeDetail();
		detail.setMessage_id(messageId);
		detail.tagId = tagId;
		detail.getPublisher().publisher_id = userId;
		detail.getPublisher().publisher_name = name;
		detail.getMessage_content().message_title = title;
		detail.getMessage_content().thumb_1_url = image;
		return detail;
	}

	public int getClick() {
		return ConvertUtil.returnInt(click);
	}

	public void setClick(int click) {
		this.click = click;
	}

	/**
	 * The local name shadows the field, so the field is read as this.name. The order is: the
	 * anonymous label for userId "0"; otherwise the friend alias from FriendProcessor; otherwise
	 * the stored name when the alias is empty. The result is never null, since a null is returned
	 * as "".
	 */
	public String getDisplayName(){
		String name = null;
		if(this.isAnonymous()){
			name = AppContext.getInstance().getString(R.string.anonymous_user);
		}else{
			name = ProcessorFactory.getProcessor(FriendProcessor.class).getAlias(userId);
			if(TextUtils.isEmpty(name)){
				name = this.name;
			}
		}
		return name == null ? "" : name;
	}

	public int getId() {
		return ConvertUtil.returnInt(id);
	}

	public int getPraise() {
		return ConvertUtil.returnInt(praise);
	}

	public int getShare() {
		return ConvertUtil.returnInt(share);
	}

	public long getTagId() {
		return ConvertUtil.returnLong(tagId);
	}

	public long getTime() {
		return ConvertUtil.returnLong(time);
	}

	public int getTopValue() {
		return ConvertUtil.returnInt(top);
	}

	public int getType() {
		return ConvertUtil.returnInt(type);
	}

	/**
	 * String.valueOf(0) is "0", the value both parserElement and fromThemeDetail store for an
	 * anonymous author.
	 */
	public boolean isAnonymous() {
		return String.valueOf(0).equals(userId);
	}

	/**
	 * mine and praised are kept as the strings "true"/"false" (see setPraised and fromThemeDetail)
	 * and are turned back into booleans through ConvertUtil.
	 */
	public boolean isMine() {
		return ConvertUtil.stringToBoolean(mine);
	}

	public boolean isPraised() {
		return ConvertUtil.stringToBoolean(praised);
	}

	/**
	 * A null model returns false and changes nothing. messageId and userId are always replaced by
	 * their string forms, and the numeric fields are assigned without a null check. type is
	 * replaced only when the model's value is zero or more. The text fields title, desc, image,
	 * tagName, mine and praised are replaced only when non-null, so a sparse update keeps the
	 * cached text. The model's istop and hot are stored as up and best.
	 */
	@Override
	public boolean parserElement(ThemeTop modelBase) {
		if (modelBase != null) {
			if (modelBase.type >= 0) {
				this.type = modelBase.type;
			}
			this.messageId = String.valueOf(modelBase.messageId);
			if (modelBase.title != null) {
				this.title = modelBase.title;
			}
			if (modelBase.desc != null){
				this.desc = modelBase.desc;
			}
			this.tagId = modelBase.tagId;
			this.time = modelBase.time;
			this.click = modelBase.click;
			if (modelBase.image != null) {
				this.image = modelBase.image;
			}
			this.userId = String.valueOf(modelBase.userId);
			// For example, userId 0L with name "x" stores userId "0" and the anonymous label. A
			// non-zero id with a null name also gets the label.
			if (modelBase.userId == 0L || modelBase.name == null) {
				this.name = AppContext.getInstance().getString(R.string.anonymous_user);
			} else {
				this.name = modelBase.name;
			}

			if (modelBase.tagName != null) {
				this.tagName = modelBase.tagName;
			}
			// 确认这是不是用户自己的帖子
			if (modelBase.mine != null) {
				this.mine = modelBase.mine;
			}
			this.praise = modelBase.praise;
			this.share = modelBase.share;
			// 确认用户是否点赞
			if (modelBase.praised != null) {
				this.praised = modelBase.praised;
			}
			this.top = modelBase.top;
			this.up = modelBase.istop;
			this.best = modelBase.hot;
			return true;
		}
		return false;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public void setPraised(boolean praised) {
		this.praised = String.valueOf(praised);
	}

	public void setShare(int share) {
		this.share = share;
	}

	public void setTagId(long tagId) {
		this.tagId = tagId;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}
}
