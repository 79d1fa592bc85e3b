/*
 * Content block with an image address, a title and separate Android and iOS link targets, where
 * type picks the large (0) or small (1) image layout.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseContent;
import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubSecretaryContent extends BaseContent {
	public static final int TYPE_IMAGE_LARGE = 0;
	public static final int TYPE_IMAGE_SMALL = 1;
	public int type;// 0代表大图，1代表小图
	public String imgUrl;
	public String title;
	public String androidLinkUrl;
	public String appleLinkUrl;
	@Override
	public BaseContent parseObjectData(String jsonData) {
		// Builds a fresh instance from jsonData and leaves this object untouched; any parse
		// exception is printed and null is returned.
		SubSecretaryContent subSecretaryContent = null;
        try {
        	subSecretaryContent = JsonUtil.getObject(jsonData, SubSecretaryContent.class);
        } catch (Exception e) {
           e.printStackTrace();
        }
		return subSecretaryContent;
	}
	
}
