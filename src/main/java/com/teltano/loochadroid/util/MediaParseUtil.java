package com.teltano.loochadroid.util;

import android.text.TextUtils;

import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.SayMedia;
import com.teltano.loochadroid.model.server.campus.SayPhoto;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the parts of a post as its message content gives them (texts, and files: photos, a voice,
 * audio or video) into the one media a message keeps: the texts joined by line breaks, every
 * photo, and the first other medium.
 */
public class MediaParseUtil {

	private MediaParseUtil() {
	}

	/** The media of these parts; null when there are none. */
	public static SayMedia parseSayMedia(List<MContent> contents) {
		// Null or empty gives null, but a list of only null or unknown parts still gives a media,
		// with an empty message and no photos.
		if (contents == null || contents.isEmpty()) {
			return null;
		}
		SayMedia result = new SayMedia();
		StringBuilder text = new StringBuilder();
		List<SayPhoto> photos = new ArrayList<SayPhoto>();
		for (MContent part : contents) {
			if (part == null) {
				continue;
			}
			// An unreadable or missing type becomes -1, which matches no part type, so the part is
			// skipped.
			int partType = ConvertUtil.stringToInt(part.getType(), -1);
			if (partType == MContent.TYPE_MESSAGE) {
				if (!TextUtils.isEmpty(part.getMessage())) {
					// Texts are joined by one line break each, and empty texts add none, so no
					// blank lines appear.
					if (text.length() > 0) {
						text.append('\n');
					}
					text.append(part.getMessage());
				}
				continue;
			}
			// A file part whose base is not a SyncFile (null included) is skipped.
			if (partType != MContent.TYPE_FILE || !(part.getBase() instanceof SyncFile)) {
				continue;
			}
			SyncFile file = (SyncFile) part.getBase();
			// Without meta data the sizes and the duration stay unset.
			FileMetaData meta = TextUtils.isEmpty(file.meta_data) ? null : JsonUtil.getObject(file.meta_data, FileMetaData.class);
			int type = ConvertUtil.stringToInt(file.type, -1);
			if (type == SayMedia.MEDIA_TYPE_PHOTO) {
				SayPhoto photo = new SayPhoto();
				photo.id = file.file_id;
				photo.src = file.uri;
				if (meta != null) {
					photo.srcW = String.valueOf(meta.srcWidth);
					photo.srcH = String.valueOf(meta.srcHeight);
				}
				photos.add(photo);
			} else if ((type == SayMedia.MEDIA_TYPE_VOICE || type == SayMedia.MEDIA_TYPE_AUDIO || type == SayMedia.MEDIA_TYPE_VIDEO)
					&& result.type == null) {
				result.type = type;
				result.name = file.name;
				result.url = file.uri;
				if (meta != null) {
					result.srcW = String.valueOf(meta.srcWidth);
					result.srcH = String.valueOf(meta.srcHeight);
					result.duration = String.valueOf(meta.duration);
				}
			}
		}
		// Photos give the type only when no other medium did. Photos with a video give the video
		// type and keep the photos.
		if (result.type == null && !photos.isEmpty()) {
			result.type = SayMedia.MEDIA_TYPE_PHOTO;
		}
		result.message = text.toString();
		result.photos = photos;
		result.pCount = photos.size();
		result.photoCount = photos.size();
		return result;
	}
}
