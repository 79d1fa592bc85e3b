/*
 * Holds an ad response read from JSON with unknown keys ignored; its two Integer fields stay null
 * when absent.
 */
package com.teltano.loochadroid.model.server;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AdinallAdvert extends BaseServerEntity{
	public String adnum;
	public String adid;
	public Integer adct;
	public Integer admt;
	public ArrayList<AdinallItem> ads;
	public String returncode;
}
