/*
 * Describes one ad item read from JSON, with texts, image and click addresses, and tracking lists,
 * plus a hasRecord flag that starts false.
 */
package com.teltano.loochadroid.model.server;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class  AdinallItem {
	public String cadid;
	public String clickurl;
	public String imgurl;
	public String adm;
	public ArrayList<String> thclkurl;
	public ArrayList<String> imgtracking;
	public String displaytext;
	public String displaytitle;
	public boolean hasRecord = false;
}
