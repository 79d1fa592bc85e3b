/*
 * Holds two news entries side by side in one BaseServerEntity. Fields ending in 1 describe the
 * first entry and fields ending in 2 the second, while sequence, type and flag have no suffix.
 */
package com.teltano.loochadroid.cachebean;

import com.teltano.loochadroid.model.server.BaseServerEntity;

public class CacheNewsContent extends BaseServerEntity {
	public String sequence;
	public String infoId1;
	public String type;
	public String title1;
	public String flag;
	public String content1;
	public String image1;
	public String addTime1;
	public int mWidth1;
	public int mHeight1;
	public int sWidth1;
	public int sHeight1;

	public String infoId2;
	public String title2;
	public String content2;
	public String image2;
	public String addTime2;
	public int mWidth2;
	public int mHeight2;
	public int sWidth2;
	public int sHeight2;


	public String summary1;
	public String summary2;
}
