/*
 * Base for paged server collections. It stores index, after, before, limit and all as strings for
 * paging, and leaves getList to subclasses, which each return their own list field.
 */
package com.teltano.loochadroid.model.server;

import android.text.TextUtils;

import java.io.Serializable;

public abstract class CollectionBase<E> implements PageCollection,QueryCollection<E>, Serializable {
    private String index;
    private String after;
    private String before;
    private String limit;
    public String all;
    
    @Override
    public String getIndex() {
        return index;
    }
    
    @Override
    public String getAfter() {
        return after;
    }
    
    @Override
    public String getBefore() {
        return before;
    }
    
    /**
     * A null or empty all reads as "true", so a fresh collection reports "true" until setAll
     * stores a non-empty value.
     */
    @Override
    public String getAll() {
        if(TextUtils.isEmpty(all)){
            return String.valueOf(true);
        }
        return all;
    }
    
    @Override
    public String getLimit() {
        return limit;
    }
    
    @Override
    public void setIndex(String index) {
        this.index = index;
    }
    
    @Override
    public void setAfter(String after) {
        this.after = after;
    }
    
    @Override
    public void setBefore(String before) {
        this.before = before;
    }
    
    @Override
    public void setAll(String all) {
        this.all = all;
    }

    @Override
    public void setLimit(String limit) {
        this.limit = limit;
    }

}
