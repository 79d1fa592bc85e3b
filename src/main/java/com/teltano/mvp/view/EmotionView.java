/*
 * An emoji panel view given emoji details, common emoji resource ids, or local emoji to show.
 */
package com.teltano.mvp.view;

import com.teltano.loochadroid.cachebean.CacheEmojisDetail;
import java.util.ArrayList;

public interface EmotionView extends BaseView {
    void setEmotionDetails(ArrayList<CacheEmojisDetail> emoDetails);
    void showCommonEmotions(int[] resIds);
    void showLocalEmotions();
}
