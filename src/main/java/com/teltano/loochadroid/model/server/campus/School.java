/*
 * School record read from JSON whose identity is its id plus its name; equals and hashCode both
 * use exactly these two fields, so schools behave consistently as set members and map keys.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class School extends BaseServerEntity{
	public static final int TYPE_UNKOWN = -1;
	public static final int TYPE_ALL = 0;
	public static final int TYPE_PRIMARY_SCHOOL = 1;// 小学
	public static final int TYPE_JUNIOR_HIGH_SCHOOL = 2;// 初中
	public static final int TYPE_HIGH_SCHOOL = 3;// 高中
	public static final int TYPE_TECHNICAL_SCHOOL = 4;// 职校
	public static final int TYPE_COLLEGE = 5;// 大学

	public String owner_id;
	public String short_name;
	public String update_time;
	/**
	 * This is a string, while isTechnicalSchool and isCollege take an int, so callers must convert
	 * it to a TYPE_ code first.
	 */
	public String type;
	public String group_id;
	public String province_id;
	public String city_id;
	public String name;
	public String time;

	public static boolean isTechnicalSchool(int type) {
		return type == TYPE_TECHNICAL_SCHOOL;
	}

	public static boolean isCollege(int type) {
		return type == TYPE_COLLEGE;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof School)) {
			return false;
		}
		School school = (School) o;
		// Null-safe: two null ids match, while a null on only one side makes the schools unequal.
		if (getId() != null ? !getId().equals(school.getId()) : school.getId() != null)
			return false;
		if (name != null ? !name.equals(school.name) : school.name != null)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals; a null id with a null name gives 0, and a null id
		// with name "A" gives 65.
		int result = getId() != null ? getId().hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}
}
