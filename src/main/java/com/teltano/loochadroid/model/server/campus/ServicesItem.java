/*
 * Entry of the services list that also implements IAdData: type 0 marks a service and
 * TYPE_ADVERT_ITEM (1) an advert, and the logo doubles as the ad background.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.cachebean.IAdData;
import com.teltano.loochadroid.model.server.BaseServerEntity;
import com.teltano.loochadroid.utils.ConvertUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Decription：更多小项目实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServicesItem extends BaseServerEntity implements IAdData{
	public static int TYPE_SERVICE_ITEM;
	public static final int TYPE_ADVERT_ITEM = 1;
	public String logo;
	public String title;
	public Integer disabled;
	public Long id;
	public String link;
	/** 0 表示为服务项     1  表示为 广告 */
	public Integer type;


	public boolean isServiceItem(){
		// Reads the type field through ConvertUtil.returnInt, whereas getType returns 0 regardless
		// of that field.
		return ConvertUtil.returnInt(type) == 0;
	}

	@Override
	public String getRefId() { 
		return null;
	}

	@Override
	public long getRemainTime() {
		return 0;
	}

	@Override
	public String getBackground() {
		return logo;
	}

	@Override
	public String getIcon() {
		return null;
	}
	
    @Override
	public int getType() {
		return 0;
	}
	
	@Override
	public void setId(String id) {
		this.id = ConvertUtil.stringToLong(id);
	}

	@Override
	public String getId() {
		// String.valueOf on a null Long yields "null" rather than an empty string; getDisabled
		// behaves the same way for a null disabled.
		return String.valueOf(id);
	}
	
	@Override
	public String getDisabled() {
		return String.valueOf(disabled);
	}
	
	public void setDisabled(Integer disabled) {
		this.disabled = disabled;
	}
}
