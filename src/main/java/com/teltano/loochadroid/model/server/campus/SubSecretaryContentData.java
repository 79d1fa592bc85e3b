/*
 * Exposes the inherited content fields through RecycleLinearView.TypedLinkItem, mapping type,
 * imgUrl and title to the item's type, url and text.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseContent;
import com.teltano.loochadroid.ui.view.RecycleLinearView;
import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubSecretaryContentData extends SubSecretaryContent implements RecycleLinearView.TypedLinkItem {

	@Override
	public int getType() {
		return type;
	}
	
	@Override
	public String getUrl() {
		return imgUrl;
	}
	
	@Override
	public String getText() {
		return title;
	}

	@Override
	public BaseContent parseObjectData(
			String jsonData) {
		// Overrides the parent parser so the result is this subclass and can be used as a
		// TypedLinkItem; a failed parse prints the stack trace and yields null.
		SubSecretaryContentData subSecretaryContentData = null;
        try {
        	subSecretaryContentData = JsonUtil.getObject(jsonData, SubSecretaryContentData.class);
        } catch (Exception e) {
           e.printStackTrace();
        }
		return subSecretaryContentData;
	}

}
