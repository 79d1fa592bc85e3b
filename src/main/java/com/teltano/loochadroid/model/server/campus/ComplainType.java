package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ComplainType extends BaseServerEntity {

	private static final long serialVersionUID = 5716335950111109151L;

	public ComplainType() {
	}

	/**
	 * id：类别的id name：类别的name disabled ： 默认(废空)
	 * */
	public String id;
	public String name;
	public String update_time;
	/**
	 * The value is a string, not a boolean.
	 */
	public String disabled;

	/** The server's "disabled" goes to this type's own field (which the complain screen reads) as well. */
	@Override
	public void setDisabled(String disabled) {
		super.setDisabled(disabled);
		this.disabled = disabled;
	}

}
