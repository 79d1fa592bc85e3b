/*
 * Holds per-photo tag statistics and the current user's tag choices, and applies both to cached
 * tag objects in place.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.cachebean.CachePhotoTag;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 图片列表用户详细信息对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhotoDetail {

    public Map<Long, Integer> tagCount;
    public String visitCount;
    public String pCount;
    public String tagSum;
    public String x;
    public String y;
    public List<Long> uTags;
    public String picSum;

    /**
     * Returns 0 when tagCount is null. Otherwise the long id is boxed to Long, matching the map's
     * key type, and the looked-up value goes through ConvertUtil.returnInt.
     */
    public int getTagCount(long tagId) {
        if (tagCount != null) {
            Integer value = tagCount.get(tagId);
            return ConvertUtil.returnInt(value);
        }
        return 0;
    }

    public boolean isTagSelected(long tagId) {
        if (uTags != null) {
            return uTags.contains(tagId);
        }
        return false;
    }

    /**
     * Mutates each given tag instead of returning new ones. For example, with uTags [5] and
     * tagCount {5: 3}, tag 5 gets selection true and count 3. A null or empty list does nothing.
     */
    public void bindPhotoTags(List<CachePhotoTag> tags) {
        if (tags != null && !tags.isEmpty()) {
            for (CachePhotoTag tag : tags) {
                long id = tag.id;
                tag.selection = isTagSelected(id);
                tag.count = getTagCount(id);
            }
        }
    }
}
