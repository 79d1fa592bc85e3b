/*
 * Wraps a list of SyncFile records for JSON transfer; addSyncFile appends and getList hands out a
 * separate copy.
 */
package com.teltano.loochadroid.model.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncFiles extends CollectionBase<SyncFile>{

	/**
	 * A Vector, whose methods are synchronized, so concurrent addSyncFile calls do not corrupt it.
	 */
	public List<SyncFile> syncFiles = new Vector<SyncFile>();
	
	public void addSyncFile(SyncFile syncFile){
		syncFiles.add(syncFile);
	}
	
	@Override
	@JsonIgnore
	public ArrayList<SyncFile> getList() {
		ArrayList<SyncFile> result = new ArrayList<SyncFile>();
		result.addAll(syncFiles);
		return result;
	}

}
