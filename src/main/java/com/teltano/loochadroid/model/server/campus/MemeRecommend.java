package com.teltano.loochadroid.model.server.campus;

/**
 * Plain holder of a recommendation's display strings and an int index.
 */
public class MemeRecommend {
	public String id;
	public String avatar;
	public String name;
	public String school;
	public String tag;
	public String des;
	public int index;
}
