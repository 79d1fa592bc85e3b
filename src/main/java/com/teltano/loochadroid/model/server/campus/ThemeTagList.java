/*
 * Jackson-mapped page of theme tags, carrying the tag list with the time, index and sum values
 * sent alongside it; unknown keys are ignored.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeTagList implements Serializable{

	private static final long serialVersionUID = -2658302687791516989L;
	public long time;
	public int index;
	public int sum;
	public List<ThemeTag> tags;
}
