/*
 * Caches a full theme post. The body is a ThemeContent, which picks one large image from the
 * content items and can lay the text and files out in reading order. The outer class adds tags, an
 * ExtraInfo of author profile and vote fields, and a reward count. Tags are stored as one
 * comma-joined string, and ExtraInfo and RewardCount as UTF-8 JSON blobs. fromCursor decodes all
 * of these again. After each parse or cursor load, anonymous is recomputed from whether the
 * publisher id equals "0".
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.RewardCount;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.TopicVote;
import com.teltano.loochadroid.model.server.campus.ThemeMessage;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.CursorUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class CacheThemeDetail extends CacheSendSMsg<ThemeMessage, CacheThemeDetail.ThemeContent> {

	private static final long serialVersionUID = -1179079557487374855L;

	/**
	 * Message body for a theme post. On top of MessageContent it tracks the large image's URI and
	 * source size. It also controls how photos fill the two thumbnails and the photo count.
	 */
	public static class ThemeContent extends MessageContent {
		private static final long serialVersionUID = 69705867441722329L;
		
		
		public ThemeContent(){
			super(true);
			setTitleFilterOn(true);
			setKeepDoubleThumb(false);	
		}
		
		public String large_image;
		/**
		 * @deprecated 大图下标
		 */
		@Deprecated
		private String largeImageItem;

		/**
		 * Source pixel size of the large image. It is zero or unset until metadata supplies it.
		 */
		private Integer large_width;
		private Integer large_height;

		@Override
		public ContentValues fillContentValues(ContentValues values, List<MContent> modelBase) {
			ContentValues contentValues = super.fillContentValues(values, modelBase);
			putContentValuesNotNull(contentValues, "_large_image", large_image);
			putContentValuesNotNull(contentValues, "_large_width", large_width);
			putContentValuesNotNull(contentValues, "_large_height", large_height);
			return contentValues;
		}

		@Override
		public void fromCursor(Cursor cursor) {
			super.fromCursor(cursor);
			int nColumnIndex;
			nColumnIndex = cursor.getColumnIndex("_large_image");
			if (nColumnIndex != -1) {
				large_image = cursor.getString(nColumnIndex);
			}
			nColumnIndex = cursor.getColumnIndex("_large_width");
			if (nColumnIndex != -1) {
				setLarge_width(cursor.getInt(nColumnIndex));
			}
			nColumnIndex = cursor.getColumnIndex("_large_height");
			if (nColumnIndex != -1) {
				setLarge_height(cursor.getInt(nColumnIndex));
			}
		}

		/**
		 * Splits the plain text at each image separator. Each segment is added trimmed, and one
		 * file is inserted after it while files remain. Leftover files come next, and the text
		 * after the last separator comes last. For example, text A,sep,B,sep,C with files f1 and
		 * f2 gives [A, f1, B, f2, C]. With only f1 it gives [A, f1, B, C]. When there are no
		 * content items the result is empty, even if there is text.
		 */
		public List<Object> getBrowseContents() {
			List<Object> result = new ArrayList<Object>();
			if (mMContents == null || mMContents.contentList == null || mMContents.contentList.isEmpty()) {
				return result;
			}
			List<SyncFile> contents = mMContents.getSyncFilesByTypeFilterCover(3, 4, 5, 6);
			String strContent = StringUtil.toPlainText(text_message);
			int nSize = TextUtils.isEmpty(strContent) ? 0 : strContent.length();
			int nTextStart = 0;
			int nVector = 0;
			// 文本按图片分隔符切开，每段之后插入对应的图片
			if (!TextUtils.isEmpty(strContent)) {
				int nIndex = strContent.indexOf(StringUtil.IMAGE_SEPARATOR, 0);
				while (nIndex != -1) {
					result.add(strContent.substring(nTextStart, nIndex).trim());
					// Moves past the one character at nIndex, capped at the text length, so the
					// next search and the trailing substring stay in range.
					nTextStart = Math.min(nSize, nIndex + 1);
					if (nVector < contents.size()) {
						result.add(contents.get(nVector));
						nVector++;
					}
					nIndex = strContent.indexOf(StringUtil.IMAGE_SEPARATOR, nTextStart);
				}
			}
			// Files beyond the number of separators are appended here, before the trailing text.
			while (nVector < contents.size()) {
				result.add(contents.get(nVector));
				nVector++;
			}
			if (!TextUtils.isEmpty(strContent)) {
				if (nTextStart < nSize) {
					result.add(strContent.substring(nTextStart, nSize).trim());
				}
			}
			return result;
		}

		public int getLarge_height() {
			return ConvertUtil.returnInt(large_height);
		}

		public int getLarge_width() {
			return ConvertUtil.returnInt(large_width);
		}

		/**
		 * The source size of the large image is preferred. When it is not positive, the first
		 * thumbnail's size is used.
		 */
		public int getSrcHeight() {
			int height = getLarge_height();
			if (height > 0) {
				return height;
			}
			return getThumb_1_h();
		}

		public int getSrcWidth() {
			int width = getLarge_width();
			if (width > 0) {
				return width;
			}
			return getThumb_1_w();
		}

		/**
		 * The item key of the first element whose type converts to 41 is recorded before
		 * delegating, so largeImageItem is already set while the superclass parses. When no
		 * element matches, the key from an earlier parse is kept. A null list returns false
		 * without parsing.
		 */
		@Override
		public boolean parserElement(List<MContent> modelBase) {
			if (modelBase == null) {
				return false;
			}
			for (MContent content : modelBase) {
				if (41 == ConvertUtil.stringToInt(content.getType())) {
					largeImageItem = content.getItem();
					break;
				}
			}
			return super.parserElement(modelBase);
		}

		/**
		 * For the item matching largeImageItem, the element's base is cast to SyncFile; a
		 * different base type throws ClassCastException. Its URI, and the source size from its
		 * JSON metadata, become the large image.
		 */
		@Override
		protected void parserMContent(MContent content, Set<GoodsItem> goodsItems) {
			super.parserMContent(content, goodsItems);
			if (largeImageItem != null && largeImageItem.equals(content.getItem())) {
				SyncFile file = (SyncFile) content.getBase();
				large_image = file.uri;
				if (!TextUtils.isEmpty(file.meta_data)) {
					FileMetaData fileMetaData = JsonUtil.getObject(file.meta_data, FileMetaData.class);
					if (fileMetaData != null) {
						setLarge_width(fileMetaData.srcWidth);
						setLarge_height(fileMetaData.srcHeight);
					}
				}
			}
		}

		/**
		 * Only the first two photos fill thumbnails 1 and 2. When no large image is set yet, the
		 * first photo doubles as the large image, but only if size info is needed and metadata
		 * parses.
		 */
		@Override
		protected void parserPhoto(SyncFile file) {
			if (isPhotoFilterOn()) {
				if (getPhoto_count() == 0) {
					thumb_1_url = file.sub_uri;
					if (isNeedThumbSizeInfo() && !TextUtils.isEmpty(file.meta_data)) {
						FileMetaData fileMetaData = JsonUtil.getObject(file.meta_data, FileMetaData.class);
						if (fileMetaData != null) {
							setThumb_1_w(fileMetaData.thumbnailWidth);
							setThumb_1_h(fileMetaData.thumbnailHeight);
							//大图链接为空时，用第一张图片顶上
							if(TextUtils.isEmpty(this.large_image)){
								this.large_image = file.uri;
								setLarge_width(fileMetaData.srcWidth);
								setLarge_height(fileMetaData.srcHeight);
							}
						}
					}
				} else if (getPhoto_count() == 1) {
					thumb_2_url = file.sub_uri;
					if (isNeedThumbSizeInfo() && !TextUtils.isEmpty(file.meta_data)) {
						FileMetaData fileMetaData = JsonUtil.getObject(file.meta_data, FileMetaData.class);
						if (fileMetaData != null) {
							setThumb_2_w(fileMetaData.thumbnailWidth);
							setThumb_2_h(fileMetaData.thumbnailHeight);
						}
					}
				}
				this.setPhoto_count(this.getPhoto_count() + 1);
				// If a large image item was designated and this photo is it, the count is undone,
				// so it does not count as a photo. For example, 0 goes to 1 and then back to 0.
				// The next photo then also sees a count of 0 and replaces thumbnail 1. The
				// first-photo fallback above sets large_image without setting largeImageItem, so
				// that photo stays counted.
				if (!TextUtils.isEmpty(largeImageItem) && TextUtils.equals(file.uri, this.large_image)) {
					int count = this.getPhoto_count() - 1;
					if(count < 0){
						count = 0;
					}
					this.setPhoto_count(count);
				}
			}
		}

		public void setLarge_height(int large_height) {
			this.large_height = large_height;
		}

		public void setLarge_width(int large_width) {
			this.large_width = large_width;
		}
	}

	/**
	 * True when the publisher id is "0"; it is set in fromCursor and parserElement.
	 */
	public boolean anonymous = false;

	public CacheThemeDetail() {
		super();
	}

	public CacheThemeDetail(boolean bInit) {
		super(bInit);
	}

	private ExtraInfo extraInfo;

	public RewardCount rewardCount;

	private List<String> tags;

	public long tagId;

	public Integer template;

	public static class ExtraInfo implements Serializable {

		private static final long serialVersionUID = 1778290117597427364L;
		public String level;
		public String honoraryTitle;
		public String messageType;
		public String gender;
		public String birthday;
		public String constellation;
		public String school;
		public boolean voteSupport;
		public List<TopicVote> voteList;
		public String hasVote;
	}

	/**
	 * Null tags, extraInfo or rewardCount are left out. Once getExtraInfo has been called,
	 * extraInfo is non-null, so its blob is written.
	 */
	@Override
	public ContentValues fillContentValues(ContentValues values, ThemeMessage modelBase) {
		ContentValues contentValues = super.fillContentValues(values, modelBase);
		if (tags != null) {
			MessageContent.putContentValuesNotNull(contentValues, "_tags", TextUtils.join(",", tags));
		}
		if (extraInfo != null) {
			MessageContent.putContentValuesNotNull(contentValues, "_extra_info_buf", JsonUtil.getJsonByte(extraInfo, "UTF-8"));
		}
		if (rewardCount != null) {
			MessageContent.putContentValuesNotNull(contentValues, "_reward_count", JsonUtil.getJsonByte(rewardCount, "UTF-8"));
		}
		return contentValues;
	}

	/**
	 * Copies the id, the owner and the content body from another cached space, through
	 * copyContent.
	 */
	public void fromCacheSpace(CacheSpaceBase cacheSpaceBase) {
		this.setMessage_id(cacheSpaceBase.getMessage_id());
		this.setOwner_id(cacheSpaceBase.getOwner_id());
		getCache_content().copyContent(cacheSpaceBase.getCache_content());
	}

	/**
	 * If a JSON blob fails to decode, the stack trace is printed and that field keeps its previous
	 * value. The anonymous recomputation runs only when a publisher exists.
	 */
	@Override
	public void fromCursor(Cursor cursor) {
		if(cursor == null){
			return;
		}
		super.fromCursor(cursor);
		int nColumnIndex;
		nColumnIndex = cursor.getColumnIndex("_tags");
		if (nColumnIndex != -1) {
			String value = cursor.getString(nColumnIndex);
			if (value != null) {
				setTags(Arrays.asList(value.split(",")));
			}
		}
		byte[] objectByte = CursorUtil.getBlob(cursor, "_extra_info_buf", null);
		if (objectByte != null) {
			try {
				extraInfo = JsonUtil.getByteObject(objectByte, ExtraInfo.class, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		objectByte = CursorUtil.getBlob(cursor, "_reward_count", null);
		if (objectByte != null) {
			try {
				rewardCount = JsonUtil.getByteObject(objectByte, RewardCount.class, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (getPublisher() != null) {
			anonymous = TextUtils.equals("0", getPublisher().publisher_id);
		}
	}

	/**
	 * Creates the object on first use, so callers never receive null.
	 */
	public ExtraInfo getExtraInfo() {
		if (extraInfo == null) {
			extraInfo = new ExtraInfo();
		}
		return extraInfo;
	}

	public List<String> getTags() {
		return tags;
	}

	@Override
	public boolean isSpecialSubject() {
		return true;
	}

	@Override
	public ThemeContent newMessageContent() {
		return new ThemeContent();
	}

	/**
	 * Non-null model fields are copied into ExtraInfo. voteSupport is always copied, so any
	 * non-null model creates ExtraInfo. The superclass parse runs even for a null model, and its
	 * result is ignored. The method returns true in every case.
	 */
	@Override
	public boolean parserElement(ThemeMessage modelBase) {
		if (modelBase != null) {
			if (modelBase.getTag() != null) {
				setTags(Arrays.asList(modelBase.getTag().split(",")));
			}
			if (modelBase.level != null) {
				getExtraInfo().level = modelBase.level;
			}
			if (modelBase.honoraryTitle != null) {
				getExtraInfo().honoraryTitle = modelBase.honoraryTitle;
			}
			if (modelBase.message_type != null) {
				getExtraInfo().messageType = modelBase.message_type;
			}
			if (modelBase.gender != null) {
				getExtraInfo().gender = modelBase.gender;
			}
			if (modelBase.birthday != null) {
				getExtraInfo().birthday = modelBase.birthday;
			}
			if (modelBase.constellation != null) {
				getExtraInfo().constellation = modelBase.constellation;
			}
			if (modelBase.school != null) {
				getExtraInfo().school = modelBase.school;
			}
			getExtraInfo().voteSupport = modelBase.voteSupport;
			if (modelBase.voteList != null) {
				getExtraInfo().voteList = modelBase.voteList;
			}
			if (modelBase.hasVote != null) {
				getExtraInfo().hasVote = modelBase.hasVote;
			}
		}
		super.parserElement(modelBase);
		if (getPublisher() != null) {
			anonymous = TextUtils.equals("0", getPublisher().publisher_id);
		}
		return true;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
