package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.cachebean.CacheHomeMenu;

import java.util.List;

/**
 * The menu of the home page: the order the user put its items in.
 */
public interface HomeMenuService {

	/**
	 * Declares no checked exceptions, so callers have nothing to catch.
	 */
	void saveMenuOrder(List<CacheHomeMenu> menus);
}
