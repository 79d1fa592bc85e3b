/*
 * Jackson-mapped, serializable list of RecordPair entries, with a message, an after cursor and
 * credit totals kept as strings.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RecordIDList implements Serializable {

	public String message;
	public String after;
	public String all_credit;
	public String now_credit;
	/**
	 * Starts as an empty Vector, so addRecordPair can append without a null check.
	 */
	public List<RecordPair> idList = new Vector<RecordPair>();
	
	public void addRecordPair( RecordPair pair ){
		idList.add( pair );
	}
}
