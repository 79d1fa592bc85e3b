/*
 * Collects PhotoWall entries with their paging strings, keeping the entries in a Vector.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 照片墙查找对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhotoWalls {

	public String avatarAll;
	public String all;

	public List<PhotoWall> photos = new Vector<PhotoWall>();
	public String before;
	public String after;

	public void addPhotoWall(PhotoWall photoWall) {
		photos.add(photoWall);
	}

	/**
	 * Appends the other object's photos after the current ones; the argument must be non-null.
	 */
	public void addAll(PhotoWalls photoWalls) {
		photos.addAll(photoWalls.photos);
	}

}
