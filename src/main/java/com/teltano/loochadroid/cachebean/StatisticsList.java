/*
 * Groups per-period traffic records with their unit and Wi-Fi and mobile totals.
 */
package com.teltano.loochadroid.cachebean;

import java.util.List;

public class StatisticsList {

	public String unit;
	public float wifi_total;
	public float mobile_total;
	public List<StatisticsFlow> statistics_list;
	
}
