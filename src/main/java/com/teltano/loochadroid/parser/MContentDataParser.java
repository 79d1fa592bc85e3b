package com.teltano.loochadroid.parser;

import com.teltano.loochadroid.model.server.BaseContent;
import com.teltano.loochadroid.model.server.MContent;

/**
 * Reads the object data of a message content of the given type into its content object (the
 * same reading MContent.getBase does).
 */
public class MContentDataParser {

	/**
	 * A throwaway MContent, so the data goes through getBase itself; the type becomes its decimal
	 * string.
	 */
	public BaseContent parse(int type, String objectData) {
		MContent content = new MContent();
		content.setType(String.valueOf(type));
		content.setObject_data(objectData);
		return content.getBase();
	}
}
