/*
 * Notice payload with id, title, message and objType, decoded from raw JSON like the other
 * BaseContent types. parseObjectData returns a new instance via JsonUtil.getObject, or null after
 * printing the exception when parsing fails.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageNotice extends BaseContent implements Serializable {

	public static final long serialVersionUID = 7019385121679061667L;

	/**
	 * These codes follow this class's own numbering. The same names carry different numbers in
	 * MContent: TYPE_FILE is 2 here and 7 there.
	 */
	public static final int TYPE_MESSAGE = 1;

	public static final int TYPE_FILE = 2;

	public static final int TYPE_FILE_PHOTO = 3;

	public static final int TYPE_FILE_AUDIO = 4;

	public static final int TYPE_FILE_VIDEO = 5;

	public static final int TYPE_FILE_VOICE = 6;

	public static final int TYPE_TITEL = 7;

	public static final int TYPE_USER_CREDIT = 8;

	public static final int TYPE_UPDATE_APK = 9;

	public String id;

	public String title;

	public String message;

	public String objType;

	@Override
	public BaseContent parseObjectData(String data) {
		try {
			return JsonUtil.getObject(data, MessageNotice.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
