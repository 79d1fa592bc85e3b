/*
 * Serializable wrapper for the larges list of LargeClassify categories.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LargeClassifys implements Serializable {

    public List<LargeClassify> larges;
}
