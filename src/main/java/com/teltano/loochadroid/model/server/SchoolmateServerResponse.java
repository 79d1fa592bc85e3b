/*
 * Jackson-mapped response that extends BaseServerResponse with one field for each payload kind,
 * such as media, classification, recommendations, news and subscriptions. Jackson fills only the
 * fields present in the JSON and leaves the others null, so callers must check the field they
 * expect.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.ClassifyInfo;
import com.teltano.loochadroid.model.server.campus.LargeClassify;
import com.teltano.loochadroid.model.server.campus.LargeClassifys;
import com.teltano.loochadroid.model.server.campus.RecommendInfos;
import com.teltano.loochadroid.model.server.campus.SayMedia;
import com.teltano.loochadroid.model.server.campus.SchoolNews;
import com.teltano.loochadroid.model.server.campus.SubscribeInfos;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SchoolmateServerResponse extends BaseServerResponse {
	
	/**
	 * 智通协议 实体定义与公式的类定义对应
	 */

	public static final long serialVersionUID = -6327665970175210241L;
	
	/**
	 * Each payload below is null unless the response JSON includes its key.
	 */
	public SayMedia media;
	public LargeClassifys largeClassifys;
	public LargeClassify largeClassify;
	public ClassifyInfo classifyInfo;
	public RecommendInfos recommendInfos;
	public SchoolNews schoolNews;
	public SubscribeInfos subscribeInfos;
}
