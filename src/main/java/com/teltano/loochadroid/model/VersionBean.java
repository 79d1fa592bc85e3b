/*
 * Holds app version and update data parsed from JSON with unknown keys ignored, including the
 * oldest supported version code, whether the update is forced, and the provinces and carrier it
 * targets. updateSdk takes one of the UPDATE_SDK_* constants; zero, UPDATE_SDK_ALL, is also the
 * default when the field is unset.
 */
package com.teltano.loochadroid.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class VersionBean {
	public String verName;
	public int verCode;
	public String apkname;
	public int minSupportVerCode;
	public String updateDescription;
	public String appname;
	public String updateAPKS;
    public int unSupportSystemVer;
	public boolean forceUpdate;	
	/**
	 * one of the UPDATE_SDK_* constants
	 */
	public int updateSdk;
	
	public List<Integer> provinces;
	
	public int carrier;
	
	public static final int UPDATE_SDK_ALL = 0;
	public static final int UPDATE_SDK_HN = 1;
	public static final int UPDATE_SDK_GD = 2;
	public static final int UPDATE_SDK_AH = 3;
	public static final int UPDATE_SDK_SH = 4;
}
