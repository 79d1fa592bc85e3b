package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.provider.processor.EntityProcessor;

/**
 * The other theme cache: the hot themes, kept in their own table beside the theme list.
 */
public interface CacheThemeService<E extends ServerEntity> extends EntityProcessor<E> {

	/**
	 * Declares no checked exceptions, so callers have nothing to catch.
	 */
	void updateTheme(CacheTheme theme);
}
