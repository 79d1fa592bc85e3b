/*
 * Wraps a Province list read from JSON; unknown keys are ignored and an absent list stays empty.
 */
package com.teltano.loochadroid.model.server.campus;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Provinces{

    public List<Province> provinces = new Vector<Province>();

    
}
