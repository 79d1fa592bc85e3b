/*
 * Wraps a JSON list of numeric ids. ids starts as an empty Vector, so it is non-null unless the
 * JSON sets it to null. parseObjectData returns null when parsing throws.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class IdList extends BaseContent {

	public List<Long> ids = new Vector<Long>();

	@Override
	public BaseContent parseObjectData(String content) {
		IdList result = null;
		try {
			result = JsonUtil.getObject(content, IdList.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

}
