/*
 * Declares the guide store, bound to CacheWaterfall. Six load methods take a String start page and
 * return an int, loadHomeGuide returns a HomeGuide, and saveWaterfall and prefetchHomeGuide return
 * nothing and declare no checked exception.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.HomeGuide;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface CampusGuideProcessor extends EntityProcessor<CacheWaterfall> {

	int loadHome(String startPage) throws ConnectException,HttpException, HttpRequestStatusException;

	/**
	 * Unlike the other paging loads, startPage comes last here, after the classify id and the int
	 * type.
	 */
	int loadWorldNews(String classifyId, int type, String startPage) throws ConnectException, HttpException, HttpRequestStatusException;

	int loadMessages(String startPage, String id, String type) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Uses the same argument order as loadMessages with publisherId added at the end; all four are
	 * Strings, so a swap compiles.
	 */
	int loadPublisherMessages(String startPage, String id, String type,String publisherId) throws ConnectException, HttpException, HttpRequestStatusException;

	void saveWaterfall(CacheWaterfall waterfall);

	/**
	 * Returns no value and declares no checked exception, so the caller gets neither a result nor
	 * a checked failure from this call.
	 */
	void prefetchHomeGuide();

	HomeGuide loadHomeGuide() throws ConnectException, HttpException, HttpRequestStatusException;

	int loadTypeOne(String startPage) throws ConnectException, HttpException, HttpRequestStatusException;

	int loadTypeEight(String startPage) throws ConnectException, HttpException, HttpRequestStatusException;
}
