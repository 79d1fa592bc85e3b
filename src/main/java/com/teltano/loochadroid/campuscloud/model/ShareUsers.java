package com.teltano.loochadroid.campuscloud.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of a share to chosen users: the kind of receivers and their user ids.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareUsers implements Serializable {
	public int type;
	/**
	 * The list starts empty, so receivers can be added without a null check.
	 */
	public List<Long> receivers = new ArrayList<Long>();
}
