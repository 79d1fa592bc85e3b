package com.teltano.loochadroid.util;

import com.teltano.loochadroid.model.server.campus.SayMedia;
import com.teltano.loochadroid.model.server.campus.SayPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the parts of a post (its texts, photos, and a voice, audio or video) into the one media a
 * message keeps: the texts joined by line breaks, every photo, and the first other medium.
 */
public class MediaParseUtil {

	private MediaParseUtil() {
	}

	/** The media of these parts; null when there are none. */
	@SuppressWarnings("deprecation")
	public static SayMedia parseSayMedia(List<SayMedia> medias) {
		if (medias == null || medias.isEmpty()) {
			return null;
		}
		SayMedia result = new SayMedia();
		StringBuilder text = new StringBuilder();
		List<SayPhoto> photos = new ArrayList<SayPhoto>();
		for (SayMedia part : medias) {
			if (part == null) {
				continue;
			}
			int type = part.type == null ? 0 : part.type;
			if (type == SayMedia.MEDIA_TYPE_PHOTO) {
				if (part.photos != null && !part.photos.isEmpty()) {
					photos.addAll(part.photos);
				} else if (part.url != null) {
					SayPhoto photo = new SayPhoto();
					photo.src = part.url;
					photo.srcW = part.srcW;
					photo.srcH = part.srcH;
					photos.add(photo);
				}
			} else if (type == SayMedia.MEDIA_TYPE_VOICE || type == SayMedia.MEDIA_TYPE_AUDIO || type == SayMedia.MEDIA_TYPE_VIDEO) {
				if (result.type == null) {
					result.type = type;
					result.name = part.name;
					result.url = part.url;
					result.srcW = part.srcW;
					result.srcH = part.srcH;
					result.duration = part.duration;
				}
			}
			if (part.message != null && part.message.length() > 0) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(part.message);
			}
		}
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
