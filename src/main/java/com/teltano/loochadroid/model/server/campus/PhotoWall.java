/*
 * A UserEntity with the photo wall's update_time and savatar strings added.
 */
package com.teltano.loochadroid.model.server.campus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 照片墙列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhotoWall extends UserEntity {
	public String update_time;
	public String savatar;
}
