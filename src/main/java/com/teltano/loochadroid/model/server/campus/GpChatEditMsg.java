/*
 * Adds nothing to EditMsg; it only gives Jackson a separate type to bind.
 */
package com.teltano.loochadroid.model.server.campus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GpChatEditMsg extends EditMsg {
}
