/*
 * One school news item with the school's name, its id and a locate string.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

public class SchoolNew extends BaseServerEntity{
	public String schoolName;
	public String schoolId;
	public String locate;
}
