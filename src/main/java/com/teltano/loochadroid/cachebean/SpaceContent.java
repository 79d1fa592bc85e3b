/*
 * Extends MessageContent for a space post, adding a large image, web link, micro video, raw text,
 * thumbnail order and an optional nested PkContent. parserElement clears the thumbnail order, then
 * delegates to the parent; the overridden per-item hooks record the first two photos and videos,
 * web links and several extra types. When a PkContent exists, it takes matching items first, and
 * the outer object handles the rest. fillContentValues and fromCursor add the extra columns and
 * store the PkContent as a JSON blob. getBrowseContents splits the raw text at separators and
 * places media files between the pieces.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.http.download.resource.GoodsTextConverter;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.CursorUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SpaceContent extends MessageContent {
	private static final long serialVersionUID = 3119008636119242517L;

	/**
	 * URI of the first photo, or the message of a type 34 item when no photo came first.
	 */
	public String large_image;
	private Integer large_width;
	private Integer large_height;
	public String web_link;
	public String micro_video;
	public String original_text;
	public PkContent pkContent;
	/**
	 * Comma-terminated names of thumbnails in the order they were added, e.g. "photo1,video1,";
	 * null or empty makes getThumbSequence build one from the counts.
	 */
	private String thumb_sequence;

	/**
	 * Nested content holding message items whose item differs from championId and file items whose
	 * user_id differs from it.
	 */
	public static class PkContent extends MessageContent {
		private static final long serialVersionUID = 4691895892909981051L;

		public String championId;
		public String large_image;

		public PkContent() {
			super(true);
			setKeepDoubleThumb(false);
		}

		public PkContent(String championId) {
			this();
			resetContent(championId);
		}

		public String getThumb() {
			if (TextUtils.isEmpty(thumb_1_url))
				return video_thumb_1_url;
			return thumb_1_url;
		}

		/**
		 * Only counts whose filter is on are reset, so other counts keep their earlier values.
		 */
		public void resetContent(String championId) {
			this.championId = championId;
			if (isMusicFilterOn())
				setMusic_count(0);
			if (isPhotoFilterOn())
				setPhoto_count(0);
			if (isVideoFilterOn())
				setVideo_count(0);
			if (isFileFilterOn())
				setFile_count(0);
		}

		/**
		 * Returns true when it took the item, so the outer content skips it; championId must be
		 * set, which initPkContent only does with a non-empty id.
		 */
		public boolean parserMContent(MContent mc) {
			if (mc != null) {
				int mcontent_type = ConvertUtil.stringToInt(mc.getType());
				if (mcontent_type == MContent.TYPE_MESSAGE) {
					if (!championId.equals(mc.getItem())) {
						// Runs the parent's two-argument parser on this PkContent with no goods
						// set.
						parserMContent(mc, null);
						return true;
					}
				} else if (mcontent_type == MContent.TYPE_FILE) {
					// File items are expected to carry a SyncFile as their base object.
					SyncFile sf = (SyncFile) (mc.getBase());
					if (sf != null && !championId.equals(sf.user_id)) {
						parserMContent(mc, null);
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Keeps only the first photo's URIs and thumbnail size, but counts every photo.
		 */
		@Override
		protected void parserPhoto(SyncFile sf) {
			if (getPhoto_count() == 0) {
				thumb_1_url = sf.sub_uri;
				large_image = sf.uri;
				if (isNeedThumbSizeInfo()) {
					if (!TextUtils.isEmpty(sf.meta_data)) {
						FileMetaData fileMetaData = JsonUtil
								.getObject(sf.meta_data, FileMetaData.class);
						if (fileMetaData != null) {
							setThumb_1_w(fileMetaData.thumbnailWidth);
							setThumb_1_h(fileMetaData.thumbnailHeight);
						}
					}
				}
			}
			setPhoto_count(getPhoto_count() + 1);
		}
	}

	public SpaceContent() {
		super(true);
		setHasExtraType(true);
		setStationeryFilterOn(true);
	}

	public void addThumbSequence(String type) {
		if (thumb_sequence == null)
			thumb_sequence = "";
		// Each name gets a trailing comma; split(",") later drops the empty last piece.
		thumb_sequence += type + ",";
	}

	@Override
	public ContentValues fillContentValues(ContentValues cv, List<MContent> mContent) {
		// The parent runs first, so base columns are present and cv may be created there.
		cv = super.fillContentValues(cv, mContent);
		MessageContent.putContentValuesNotNull(cv, "_large_image", large_image);
		MessageContent.putContentValuesNotNull(cv, "_large_width", large_width);
		MessageContent.putContentValuesNotNull(cv, "_large_height", large_height);
		MessageContent.putContentValuesNotNull(cv, "_web_link", web_link);
		MessageContent.putContentValuesNotNull(cv, "_micro_video", micro_video);
		MessageContent.putContentValuesNotNull(cv, "_original_text", original_text);
		MessageContent.putContentValuesNotNull(cv, "_thumb_sequence", thumb_sequence);
		if (pkContent != null)
			MessageContent.putContentValuesNotNull(cv, "_pk_content_buf",
					JsonUtil.getJsonByte(pkContent, "UTF-8"));
		return cv;
	}

	@Override
	public void fromCursor(Cursor c) {
		super.fromCursor(c);
		int index = -1;
		if ((index = c.getColumnIndex("_large_image")) != -1) {
			large_image = c.getString(index);
		}
		if ((index = c.getColumnIndex("_large_width")) != -1) {
			setLarge_width(c.getInt(index));
		}
		if ((index = c.getColumnIndex("_large_height")) != -1) {
			setLarge_height(c.getInt(index));
		}
		if ((index = c.getColumnIndex("_web_link")) != -1) {
			web_link = c.getString(index);
		}
		if ((index = c.getColumnIndex("_micro_video")) != -1) {
			micro_video = c.getString(index);
		}
		if ((index = c.getColumnIndex("_original_text")) != -1) {
			original_text = c.getString(index);
		}
		if ((index = c.getColumnIndex("_thumb_sequence")) != -1) {
			thumb_sequence = c.getString(index);
		}
		// On a decode failure, the error is printed and pkContent keeps its previous value.
		byte[] pkContenBuf = CursorUtil.getBlob(c, "_pk_content_buf", null);
		if (pkContenBuf != null) {
			try {
				pkContent = JsonUtil.getByteObject(pkContenBuf, PkContent.class, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns a mix of trimmed text pieces and SyncFiles: after each separator in the raw text,
	 * the next file is inserted. With separator S, text "aSb" and files f1, f2, f3, the result is
	 * [a, f1, f2, f3, b], because leftover files come before the trailing text.
	 */
	public List<Object> getBrowseContents() {
		List<Object> result = new ArrayList<Object>();
		if (mMContents == null || mMContents.contentList == null || mMContents.contentList.isEmpty()) {
			return result;
		}
		List<SyncFile> syncFiles = mMContents.getSyncFilesByType(SyncFile.TYPE_FILE_PHOTO, SyncFile.TYPE_FILE_AUDIO, SyncFile.TYPE_FILE_VIDEO, SyncFile.TYPE_FILE_VOICE);
		// A type 34 item adds a made-up photo file that uses its message as thumbnail URI, sized
		// 320 by 240, placed after the real files.
		MContent deliveryContent = mMContents.getMContentByType(34);
		if (deliveryContent != null) {
			SyncFile sf = new SyncFile();
			sf.type = String.valueOf(SyncFile.TYPE_FILE_PHOTO);
			sf.sub_uri = deliveryContent.getMessage();
			FileMetaData fileMetaData = new FileMetaData();
			fileMetaData.thumbnailWidth = 320;
			fileMetaData.thumbnailHeight = 240;
			sf.meta_data = JsonUtil.getJsonString(fileMetaData);
			syncFiles.add(sf);
		}

		String content = StringUtil.trimSpace(original_text);
		int i = 0;
		int index = 0;
		int last = 0;
		int size = 0;
		if (!TextUtils.isEmpty(content)) {
			size = content.length();
		}
		if (!TextUtils.isEmpty(content)) {
			while (true) {
				index = content.indexOf(StringUtil.SEPARATOR, last);
				if (index == -1)
					break;
				result.add(content.substring(last, index).trim());
				// Moves one character past the separator; min keeps the start within the string
				// length.
				last = Math.min(size, index + 1);
				if (i < syncFiles.size()) {
					result.add(syncFiles.get(i));
					i++;
				}
			}
		}

		for (int j = i; j < syncFiles.size(); j++) {
			result.add(syncFiles.get(j));
		}

		// Text after the last separator, or the whole text when it has none, goes after all the
		// files.
		if (!TextUtils.isEmpty(content) && last < size) {
			result.add(content.substring(last, size).trim());
		}

		return result;
	}

	@Override
	public List<Object> getContentList() {
		List<Object> result = new ArrayList<Object>();
		if (!TextUtils.isEmpty(original_text)) {
			result.add(original_text);
		}
		if (mMContents != null && mMContents.contentList != null) {
			for (MContent mc : mMContents.contentList) {
				int type = ConvertUtil.stringToInt(mc.getType());
				if (type == MContent.TYPE_FILE) {
					SyncFile sf = (SyncFile) (mc.getBase());
					result.add(new CacheFile(sf.local_uri, sf));
				} else if (type != MContent.TYPE_MESSAGE) {
					result.add(mc);
				}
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
	 * Uses the large image's height when positive, else the first thumbnail's height.
	 */
	public int getSrcHeight() {
		int srcHeight = getLarge_height();
		if (srcHeight > 0)
			return srcHeight;
		return getThumb_1_h();
	}

	public int getSrcWidth() {
		int srcWidth = getLarge_width();
		if (srcWidth > 0)
			return srcWidth;
		return getThumb_1_w();
	}

	public String getThumb() {
		if (TextUtils.isEmpty(thumb_1_url))
			return video_thumb_1_url;
		return thumb_1_url;
	}

	/**
	 * Without a stored order, it fills up to two names from the counts, photos first: 1 photo and
	 * 3 videos give ["photo1","video1"], and zero counts leave both slots null. A stored order is
	 * returned split and may hold more than two names.
	 */
	public String[] getThumbSequence() {
		if (thumb_sequence == null || thumb_sequence.isEmpty()) {
			String[] values = new String[2];
			int i = 0;
			for (; i < getPhoto_count(); i++) {
				if (2 > i) {
					values[i] = "photo" + (i + 1);
				} else {
					break;
				}
			}
			if (2 > i) {
				int j = 0;
				for (; j < getVideo_count(); j++) {
					if (2 > i + j)
						values[i + j] = "video" + (j + 1);
					else
						break;
				}
			}
			return values;
		}
		return thumb_sequence.split(",");
	}

	/**
	 * An empty id is ignored; an existing PkContent is reused and reset, not replaced.
	 */
	public void initPkContent(String championId) {
		if (TextUtils.isEmpty(championId))
			return;
		if (pkContent == null) {
			pkContent = new PkContent(championId);
		} else {
			pkContent.resetContent(championId);
		}
	}

	@Override
	public boolean parserElement(List<MContent> elements) {
		if (elements == null)
			return false;
		// Cleared so a new parse does not append to the previous order.
		thumb_sequence = null;
		return super.parserElement(elements);
	}

	@Override
	protected void parserMContent(MContent mc, Set<GoodsItem> mGoodsMap) {
		// The PkContent gets each item first; only refused items reach the parent.
		if (pkContent == null || !pkContent.parserMContent(mc)) {
			super.parserMContent(mc, mGoodsMap);
		}
	}

	/**
	 * Stores the first two photos; the first also sets the large image and its source size. Every
	 * photo is counted, so a third photo only raises the count to 3.
	 */
	@Override
	protected void parserPhoto(SyncFile sf) {
		if (getPhoto_count() == 0) {
			thumb_1_url = sf.sub_uri;
			large_image = sf.uri;
			if (isNeedThumbSizeInfo()) {
				if (!TextUtils.isEmpty(sf.meta_data)) {
					FileMetaData fileMetaData = JsonUtil.getObject(sf.meta_data, FileMetaData.class);
					if (fileMetaData != null) {
						setThumb_1_w(fileMetaData.thumbnailWidth);
						setThumb_1_h(fileMetaData.thumbnailHeight);
						setLarge_width(fileMetaData.srcWidth);
						setLarge_height(fileMetaData.srcHeight);
					}
				}
			}
			addThumbSequence("photo1");
		} else if (getPhoto_count() == 1) {
			thumb_2_url = sf.sub_uri;
			if (isNeedThumbSizeInfo()) {
				if (!TextUtils.isEmpty(sf.meta_data)) {
					FileMetaData fileMetaData = JsonUtil.getObject(sf.meta_data, FileMetaData.class);
					if (fileMetaData != null) {
						setThumb_2_w(fileMetaData.thumbnailWidth);
						setThumb_2_h(fileMetaData.thumbnailHeight);
					}
				}
			}
			addThumbSequence("photo2");
		}
		setPhoto_count(getPhoto_count() + 1);
	}

	@Override
	protected void parserTextShow(MContent mc) {
		super.parserTextShow(mc);
		setExtra_mcontent_type(28);
	}

	/**
	 * Stores the first two videos in the same way; the first also keeps its full URI as
	 * micro_video.
	 */
	@Override
	protected void parserVideo(SyncFile sf) {
		if (getVideo_count() == 0) {
			video_thumb_1_url = sf.sub_uri;
			micro_video = sf.uri;
			if (isNeedThumbSizeInfo()) {
				if (!TextUtils.isEmpty(sf.meta_data)) {
					FileMetaData fileMetaData = JsonUtil.getObject(sf.meta_data, FileMetaData.class);
					if (fileMetaData != null) {
						setVideo_thumb_1_w(fileMetaData.thumbnailWidth);
						setVideo_thumb_1_h(fileMetaData.thumbnailHeight);
					}
				}
			}
			addThumbSequence("video1");
		} else if (getVideo_count() == 1) {
			video_thumb_2_url = sf.sub_uri;
			if (isNeedThumbSizeInfo()) {
				if (!TextUtils.isEmpty(sf.meta_data)) {
					FileMetaData fileMetaData = JsonUtil.getObject(sf.meta_data, FileMetaData.class);
					if (fileMetaData != null) {
						setVideo_thumb_2_w(fileMetaData.thumbnailWidth);
						setVideo_thumb_2_h(fileMetaData.thumbnailHeight);
					}
				}
			}
			addThumbSequence("video2");
		}
		setVideo_count(getVideo_count() + 1);
	}

	public void setLarge_height(int large_height) {
		this.large_height = large_height;
	}

	public void setLarge_width(int large_width) {
		this.large_width = large_width;
	}

	/**
	 * Type 34 becomes the first photo only if no photo was parsed; its extra type is set either
	 * way. Types not listed are ignored.
	 */
	@Override
	protected void unresolvedMContent(int type, MContent mc) {
		if (type == MContent.TYPE_WEB_LINK) {
			web_link = mc.getMessage();
		} else if (type == MContent.TYPE_SHARE) {
			setExtra_mcontent_type(MContent.TYPE_SHARE);
		} else if (type == MContent.TYPE_MICRO_VIDEO) {
			setExtra_mcontent_type(MContent.TYPE_MICRO_VIDEO);
		} else if (type == 34) {
			if (getPhoto_count() == 0) {
				large_image = mc.getMessage();
				thumb_1_url = mc.getMessage();
				setPhoto_count(1);
				addThumbSequence("photo1");
			}
			setExtra_mcontent_type(34);
		} else if (type == MContent.TYPE_BONUS) {
			setExtra_mcontent_type(MContent.TYPE_BONUS);
		}
	}

	@Override
	protected void useGoodsItems(Set<GoodsItem> mGoodsMap) {
		// original_text keeps the separators that getBrowseContents splits on; the shown text gets
		// goods converted and separators removed.
		original_text = text_message;
		if (text_message != null) {
			setTextMessage(GoodsTextConverter.convert(text_message, mGoodsMap).replace(StringUtil.SEPARATOR, "").trim());
		}
	}

}
