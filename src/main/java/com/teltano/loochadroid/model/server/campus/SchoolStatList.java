/*
 * School statistics list, starting as an empty Vector, plus one separately recommended school that
 * may be absent.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SchoolStatList {

	public List<SchoolStatInfo> schoolList = new Vector<SchoolStatInfo>();

	public SchoolStatInfo recommendSchool; // 推荐学校
}
