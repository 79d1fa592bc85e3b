/*
 * Server entity wrapping a list of SchoolNew documents in docs.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import java.util.List;

public class SchoolNews extends BaseServerEntity{
	public List<SchoolNew> docs;
}
