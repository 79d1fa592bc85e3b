/*
 * Wraps the AdvertUser entries found under the JSON key users; the list stays null when that key
 * is absent.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertUserHolder implements Serializable {
    public List<AdvertUser> users;
}
