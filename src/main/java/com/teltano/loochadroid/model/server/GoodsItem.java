/*
 * Describes a goods item from the server, with animation data and a count, usable as a
 * ServerEntity keyed by its string id. It can parse a fresh instance from JSON and is
 * Serializable.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.AnimationMetadata;
import com.teltano.loochadroid.utils.HashUtil;
import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsItem extends BaseContent implements ServerEntity<String>,Serializable {
	public static final long serialVersionUID = -6674017179624656922L;
	public String id;
	public String name;
	public String src;
	public AnimationMetadata animation_data;
	public String type;
	public String time;
	public String disabled;
    public String use_time;
	public String attribute;
    public int count;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDisabled() {
		return disabled;
	}

	/**
	 * Returns null after printing the stack trace if parsing throws.
	 */
	@Override
	public BaseContent parseObjectData(String s) {
		GoodsItem item = null;
		try {
			item = JsonUtil.getObject(s, GoodsItem.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Chains HashUtil over id, then name.
	 */
	@Override
	public int hashCode() {
		return HashUtil.hash(HashUtil.hash(23, id), name);
	}
	
	@Override
	public boolean equals(Object o) {
		// Items are equal only when this id is non-null and matches the other's id; every other
		// field is ignored.
		if (!(o instanceof GoodsItem)) {
			return false;
		}
		GoodsItem other = (GoodsItem) o;
		if (this.id != null && this.id.equals(other.id)) {
			return true;
		}
		return false;
	}

}
