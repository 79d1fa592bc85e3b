package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.UserEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class InviteRecord extends UserEntity {
	/**
	 *  id	int	用户id
	 *  name	string	用户昵称
	 *  avatar	string	头像
	 *  time	Int	邀请时间戳
	 *  mobile	string	邀请人手机号码
	 *  count	int	免费流量值
	 *  money	double	积分值
	 *  receive	bool	红包是否被领取
	 */
	public String count;
	/**
	 * count, money and receive arrive as strings, although their listed types are int, double and
	 * bool.
	 */
	public String mobile;
	public String money;
	public String receive;
}
