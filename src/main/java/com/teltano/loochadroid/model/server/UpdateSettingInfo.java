/*
 * Carries a settings map from integer keys to Long values, next to four SETTING_ codes numbered 1
 * to 4.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateSettingInfo implements Serializable{
	public static final int SETTING_DYNAMIC_EMOJI = 1;
	public static final int SETTING_THEME_TAG = 2;
	public static final int SETTING_GUIDE_PAGE = 3;
	public static final int SETTING_OFFICIAL_NEWS = 4;

	/**
	 * Stays null until filled from JSON, where Jackson converts the object's string keys to
	 * Integer.
	 */
	public Map<Integer, Long> settings;
}
