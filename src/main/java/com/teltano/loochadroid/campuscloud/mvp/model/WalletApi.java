/*
 * Declares the wallet and payment calls: red-package sends, pre-orders, bonus fetch, grab, claim
 * and refund, withdrawal, order state reports, share reports and history pages. Every method
 * declares ConnectException, HttpException and HttpRequestStatusException. Every money amount is a
 * long, while pay and send types are ints.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.PayRedPackageInfo;
import com.teltano.loochadroid.model.server.campus.ShareInfo;
import com.teltano.loochadroid.model.server.campus.WalletBuyInfo;
import com.teltano.loochadroid.model.server.campus.WalletPayInfo;
import com.teltano.loochadroid.model.server.campus.WalletPreOrder;
import com.teltano.loochadroid.model.server.pay.AwardHistorys;
import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.loochadroid.model.server.pay.BonusHistorys;
import com.teltano.loochadroid.model.server.pay.BuyInfo;
import com.teltano.loochadroid.model.server.pay.WalletHistorys;
import java.net.ConnectException;
import java.util.List;

public interface WalletApi {

	/**
	 * Three red-package senders share money and payType and return PayRedPackageInfo; this one
	 * ties the package to a message_id.
	 */
	PayRedPackageInfo sendMessageRedPackage(long money, int payType, String message_id) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The group form adds a count, a message, a sendType, otherUser and a division String.
	 */
	PayRedPackageInfo sendGroupRedPackage(long money, int count, String message, int payType, int sendType, String otherUser, String division) throws ConnectException, HttpException, HttpRequestStatusException;

	PayRedPackageInfo sendRedPackage(long money, String message, int payType, int sendType) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Returns the same PayRedPackageInfo type as the red-package senders, but from a BuyInfo.
	 */
	PayRedPackageInfo submitBuyInfo(BuyInfo info) throws ConnectException, HttpException, HttpRequestStatusException;

	WalletPreOrder createWalletPreOrder(long money) throws ConnectException, HttpException, HttpRequestStatusException;

	Bonus fetchBonus(String bonus_id) throws ConnectException, HttpException, HttpRequestStatusException;

	Bonus grabBonus(String bonus_item_id, String message) throws ConnectException, HttpException, HttpRequestStatusException;

	BonusHistorys loadBonusHistory() throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Returns BonusHistorys, the same type as loadBonusHistory and loadBonusHistoryPage.
	 */
	BonusHistorys withdraw(String name, String account, long money, int type) throws ConnectException, HttpException, HttpRequestStatusException;

	void submitWalletBuy(WalletBuyInfo buyInfo) throws ConnectException, HttpException, HttpRequestStatusException;

	void confirmWalletPay(WalletPayInfo data) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Sends the WalletPayInfo together with the caller's selected CacheFile list and a division
	 * String.
	 */
	void sendWalletPayWithFiles(WalletPayInfo walletPayInfo, List<CacheFile> selectedArray, String division) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * reportOrderState, updateOrderState and updateWalletOrder each take an orderId and an int.
	 * The int is named state in two of them and action in updateOrderState. Its accepted values
	 * are left to the implementation.
	 */
	void reportOrderState(String orderId, int state) throws ConnectException, HttpException, HttpRequestStatusException;

	void reportShare(String objId, String shareType, String channelKey) throws ConnectException, HttpException, HttpRequestStatusException;

	ShareInfo queryShareInfo(String type, String objId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * fetchBonus, claimBonus, queryBonus and refundBonus all take a bonus_id. The first three
	 * return a Bonus and refundBonus returns nothing, while grabBonus is keyed by bonus_item_id
	 * instead.
	 */
	Bonus claimBonus(String bonus_id) throws ConnectException, HttpException, HttpRequestStatusException;

	void syncServiceCenter() throws ConnectException, HttpException, HttpRequestStatusException;

	void updateOrderState(String orderId, int action) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The paged history calls take a String index; this one also takes a message_id.
	 */
	AwardHistorys loadAwardHistory(String index, String message_id) throws ConnectException, HttpException, HttpRequestStatusException;

	Bonus queryBonus(String bonus_id) throws ConnectException, HttpException, HttpRequestStatusException;

	void resetWallet() throws ConnectException, HttpException, HttpRequestStatusException;

	void updateWalletOrder(String orderId, int state) throws ConnectException, HttpException, HttpRequestStatusException;

	BonusHistorys loadBonusHistoryPage(String index) throws ConnectException, HttpException, HttpRequestStatusException;

	WalletHistorys loadBillingHistory(String index) throws ConnectException, HttpException, HttpRequestStatusException;

	void deleteRecord(String id) throws ConnectException, HttpException, HttpRequestStatusException;

	void refundBonus(String bonus_id) throws ConnectException, HttpException, HttpRequestStatusException;

	WalletPreOrder queryPreOrder(String orderId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes a sign String and returns a String.
	 */
	String verifySignature(String sign) throws ConnectException, HttpException, HttpRequestStatusException;
}
