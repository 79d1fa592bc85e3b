/*
 * Props response envelope. voteFunctions and creditMessage bind from keys named after the fields,
 * not after the types ActivityVoteFuncs and UserCreditMessage.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.ActivityVoteFuncs;
import com.teltano.loochadroid.model.server.campus.UserCreditAvatar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseProps extends BaseServerResponse{

	private static final long serialVersionUID = 516969578665248723L;
	
	public Commoditys commoditys;
	public UserCreditMessage creditMessage;
	public UserCreditAvatar userCreditAvatar;
    public ActivityVoteFuncs voteFunctions;
    public GoodsList goodsList;
}
