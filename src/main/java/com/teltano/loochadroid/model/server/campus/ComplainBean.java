/*
 * Holds a complaint to submit: the chosen type_id and the complaint body as a list of MContent
 * parts.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.MContent;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ComplainBean implements Serializable {

	public String type_id;
	public List<MContent> contents;

}
