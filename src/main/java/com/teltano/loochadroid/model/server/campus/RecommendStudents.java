/*
 * Page of recommended students read from JSON, where state holds one of the STATE_ codes; students
 * starts as an empty Vector, so an absent list is empty rather than null.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendStudents {
	public static final int STATE_ADDRESS_BOOK = 0;//本地通讯录
	public static final int STATE_SCHOOL = 1;//所在学校
	public static final int STATE_ALL_RANDOM = 9;//没有通讯录，所在学校和全国随机

	public String sum;
	public String all;

	public int state;
	/** 标示当前用户搜索到列表的那一页,学校或是所有全部用户 */
	public int index;

	public List<RecommendStudent> students = new Vector<RecommendStudent>();
}
