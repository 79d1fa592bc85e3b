/*
 * Holds a user's personal profile: a gender code, mobile number, school list, real name, birthday,
 * birth place and constellation.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CUData {
	
	/**
	 * gender takes one of these three codes; a response without gender leaves the int at 0, which
	 * reads as GENDER_UNKOWN.
	 */
	public static final int GENDER_UNKOWN = 0;
	public static final int GENDER_MAN = 1;
	public static final int GENDER_WOMAN = 2;
	
	public CUData()
	{
		
	}
	
	public int gender;
	public String mobile;
	public List<SchoolData> sdatas = new Vector<SchoolData>();
	public String realName;
	public String birthday;
	/**
	 * The province and city ids are longs, so absent values read as 0, not null.
	 */
	public long birth_province_id;
	public String birth_province;
	public long birth_city_id;
	public String birth_city;
	/*
	 * 摩羯座、水瓶座、双鱼座、白羊座、金牛座、双子座、巨蟹座、狮子座、处女座、天秤座、天蝎座、射手座
	 */
	public String constellation;
	
}
