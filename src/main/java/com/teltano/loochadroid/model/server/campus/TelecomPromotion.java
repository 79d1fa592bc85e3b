/*
 * One promotion entry with a redirect target, avatar, title and gender code; gender reads 0 when
 * absent.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TelecomPromotion implements Serializable {
	public String redirect;
	public String avatar;
	public String title;
	public int gender;
}
