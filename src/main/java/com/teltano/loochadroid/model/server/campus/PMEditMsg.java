/*
 * Adds nothing to EditMsg except ignoring unknown JSON keys when it is read.
 */
package com.teltano.loochadroid.model.server.campus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PMEditMsg extends EditMsg {
}
