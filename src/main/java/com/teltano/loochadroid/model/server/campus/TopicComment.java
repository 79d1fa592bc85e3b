/*
 * Comment on a topic that adds the ref_ids text and a deprecated flag to Comment; unknown JSON
 * keys are ignored.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.Comment;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class 	TopicComment extends Comment {
	/**
	 * The two named values for flag: in a list is 0 and in a floor is 1.
	 */
	public static int FLAG_COMMENT_IN_LIST = 0;
	public static final int FLAG_COMMENT_IN_FLOOR = 1;
	
	@Deprecated
	public int flag;
	
	public String ref_ids;
	
}
