/*
 * Jackson-mapped server entity that adds only one string constant to its base class; unknown JSON
 * properties are skipped.
 */
package com.teltano.loochadroid.model.server.enterprise;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Enterprise extends BaseServerEntity{
    public static final String STR_ENTREPRISE_LOOCHA = "1";
}
