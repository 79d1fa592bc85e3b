/*
 * Combines a classify with its home pages, speak messages and themes. after, before and all are
 * boxed types, so a key missing from the JSON leaves null instead of 0 or false.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassifyInfo extends BaseServerEntity {

	public ClassifyInfo() {
	}

	public Long after;
	public Long before;
	public Boolean all;

	@Deprecated
	public boolean hasNew = false;

	public SmallClassify classify;
	public List<NewHomePage> newHomePages;
	public List<SpeakMessage> speaks;
	public List<ThemeTop> themes;

}
