/*
 * Payment and wallet response envelope that groups billing history, pre-orders, bonus data, reward
 * lists and the messages returned after a reward. Each field binds from the JSON key spelled
 * exactly like the field, so several keys differ from their type names: billing holds
 * WalletHistorys, historys holds BonusHistorys, rewardlist holds AwardHistorys, payObj holds
 * PayRedPackageInfo and serverInfoObj holds ServicesItems.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.ChatRoomMessage;
import com.teltano.loochadroid.model.server.campus.PayRedPackageInfo;
import com.teltano.loochadroid.model.server.campus.ServicesItems;
import com.teltano.loochadroid.model.server.campus.ShareInfo;
import com.teltano.loochadroid.model.server.campus.WalletPreOrder;
import com.teltano.loochadroid.model.server.pay.AwardHistorys;
import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.loochadroid.model.server.pay.BonusHistorys;
import com.teltano.loochadroid.model.server.pay.WalletHistorys;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponsePay extends BaseServerResponse {
	private static final long serialVersionUID = 3762025573281772236L;

	public WalletHistorys billing;
	public WalletPreOrder preorder;
	// 红积分 红包
	public Bonus bonus;
	public BonusHistorys historys;
	public AwardHistorys rewardlist;
	
	public ShareInfo shareInfo;
	// 打赏后的结果
	public PersonalMessage personalMessage;
	/**
	 * The key must be the all-lower-case spacemessage, and cmessage is likewise matched literally.
	 */
	public SpaceMessage spacemessage;
	public CommunityMessage cmessage;
    public ChatRoomMessage chatRoomMessage;
    public PayRedPackageInfo payObj;
    public ServicesItems serverInfoObj;
}
