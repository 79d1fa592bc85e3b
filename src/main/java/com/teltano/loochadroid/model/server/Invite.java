/*
 * Carries invite data with target mobiles and address-book entries, and is Serializable so
 * instances can be stored or passed as bytes.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Invite implements Serializable{
	/**
	 * Fixed version keeps serialized instances readable after compatible class changes.
	 */
	public static final long serialVersionUID = -2398741441779266595L;
	public String key;
	public String invite;
	public String inviteCode;
	public List<String> mobiles;
	public List<UserMobile> addressBook;
	public String user;
	
}
