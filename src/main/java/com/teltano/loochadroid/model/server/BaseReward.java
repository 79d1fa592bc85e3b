/*
 * Groups the parts of a reward as read from JSON: an item, a credit, a user, and display strings
 * such as name, description, title and image addresses.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.UserEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseReward {
	public String bgImg;
	public Commodity item;
	public UserCredit credit;
	public UserEntity user;
	public String name;
	public String desc;
	public String rewardImg;
	public String title;
}
