/*
 * Wraps a zone list for CollectionBase. Jackson fills zones through getZones and setZones, while
 * @JsonIgnore keeps getList from adding a second list key.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TelecomZones extends CollectionBase<TelecomZone> {

	private List<TelecomZone> zones = new ArrayList<TelecomZone>();

	@Override
	@JsonIgnore
	public List<TelecomZone> getList() {
		return zones;
	}

	public List<TelecomZone> getZones() {
		return zones;
	}

	public void setZones(List<TelecomZone> zones) {
		// Replaces the list reference, so passing null here makes getList return null.
		this.zones = zones;
	}
}
