/*
 * Category entry from the server that a text tab can show; getText supplies the name field as the
 * tab label.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.ui.adapter.TextTabAdapter;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GType implements TextTabAdapter.TabText {

	public static final String GIFT_TYPE_SPECIAL = "1";

	public String id;
	public String name;
	public String disabled;
	public String time;

	@Override
	public String getText() {
		return name;
	}
}
