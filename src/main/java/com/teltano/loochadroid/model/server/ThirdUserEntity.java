/*
 * A contact from a third-party channel with nick, name and avatar, parsed from JSON.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * message的三方渠道用户实体类
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThirdUserEntity extends BaseContent implements Serializable {
	/** 序列 */
	public static final long serialVersionUID = -1648722073847915198L;
	public String nick;// 联系人的昵称
	public String name;// 联系人的备注
	public String avatar;

	@Override
	public ThirdUserEntity parseObjectData(String data) {
		try {
			return JsonUtil.getObject(data, ThirdUserEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
