/*
 * A ProfileView that adds only getPageId.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheStudent;
import java.util.List;

public interface SimpleProfileView extends ProfileView {
    String getPageId();
}
