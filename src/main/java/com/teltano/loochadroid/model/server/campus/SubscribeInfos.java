/*
 * Pages through subscribed ClassifyInfo entries for CollectionBase, exposing the index cursor and
 * the all and recommend flags as strings or Booleans.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscribeInfos extends CollectionBase<ClassifyInfo> {
	public Integer index;
	public Boolean all;
	public Boolean recommend;
	public List<ClassifyInfo> classifys = new Vector<>();

	@Override
	public String getBefore() {
		// Serves the same index as getIndex; a null index gives the text null.
		return String.valueOf(index);
	}

	@Override
	public String getIndex() {
		return String.valueOf(index);
	}

	@Override
	public String getAll() {
		return String.valueOf(all);
	}

	@Override
	public List<ClassifyInfo> getList() {
		return classifys;
	}
	
	public Boolean isRecommend() {
		return ConvertUtil.returnBoolean(recommend);
	}

}
