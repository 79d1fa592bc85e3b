package com.teltano.loochadroid.campuscloud.model;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.server.IdList;

import java.util.List;

/**
 * What an editor hands the publish presenter besides the text: the picked pictures, the media
 * (a video or a picture sent as media), the music, and the friends the text mentions.
 */
public class PublishParams {
	public List<CacheFile> imageFiles;
	public List<CacheFile> mediaFiles;
	public List<CacheFile> audioFiles;
	public IdList atFriendList;
	/**
	 * When this is set, the media files hold a video rather than a picture sent as media.
	 */
	public boolean isVideo;
}
