/*
 * Stand-in for the app's servers: the wallet (its password, balance, pre-orders, payments, red
 * packets to users and groups, the awards paid to posts and bills). The payment services that
 * would fill it can't be had: a recharge stays unpaid (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wallets. Money is in cents. A pre-order waits for an outside payment, which never comes here,
 * so it stays unpaid and the balance only moves by what the server itself records; a payment
 * from the wallet needs its password and a balance that covers it.
 */
class WalletFamily extends Family {

	/** The wallet's payment password of each user. */
	private final Map<String, String> payPasswords = new HashMap<String, String>();
	/** The identity number each user gave with the first password: setting one again needs it. */
	private final Map<String, String> passports = new HashMap<String, String>();
	/** The token of each user's checked code or old password, which the next step sends back. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** The bills of each user (the app's WalletHistory). */
	private final Map<String, List<Map<String, Object>>> bills = new HashMap<String, List<Map<String, Object>>>();

	static final long LIMIT = 500000;

	@Override
	void register() {
		store.wallet = this;
		String A = StandInServer.API;
		add("POST", A, "/#user_id#/wallet/info", "info");
		add("POST", A, "/wallet/request/code", "requestCode");
		add("POST", A, "/wallet/verify/code", "verifyCode");
		add("POST", A, "/wallet/type/info", "typeInfo");
		add("POST", A, "/#user_id#/wallet/info/with/code", "infoWithCode");
		add("POST", A, "/#user_id#/wallet/reset", "reset");
		add("POST", A, "/#user_id#/wallet/pre/order", "preOrder");
		add("POST", StandInServer.STORE, "/#userId#/pre/order/query/#preOrderId#", "queryPreOrder");
		add("GET", A, "/#user_id#/query/pre/order/#pre_order_id#", "queryPreOrder");
		add("POST", A, "/#user_id#/wallet/pay", "pay");
		add("POST", A, "/#user_id#/wallet/pay/confirm", "payConfirm");
		add("GET", A, "/#user_id#/award/history/#message_id#", "awards");
		add("GET", A, "/#user_id#/billing/history", "bills");
		add("POST", A, "/#user_id#/delete/record", "deleteBill");
		add("POST", A, "/#user_id#/withdraw", "withdraw");
		add("POST", StandInServer.STORE, "/#userId#/wallet/buy", "buy");
		add("POST", StandInServer.STORE, "/#userId#/wallet/order/update", "orderUpdate");
		add("POST", StandInServer.STORE, "/#userId#/confirm/order/#orderId#", "confirmOrder");
		add("POST", A, "/#user_id#/verify/sign", "verifySign");
		add("POST", A, "/#user_id#/red/package", "redPackage");
		add("POST", A, "/#user_id#/group/red/package", "redPackage");
		add("POST", A, "/#user_id#/order/state/report", "stateReport");
		add("POST", A, "/#user_id#/order/state/update", "stateReport");
		add("GET", A, "/#user_id#/bonus/history", "bonusHistory");
		add("GET", A, "/#user_id#/bonus/history/page", "bonusHistoryPage");
		add("POST", A, "/#user_id#/claim/bonus", "claimBonus");
		add("GET", A, "/#user_id#/bonus/detail/#bonus_id#", "bonusDetail");
		add("POST", A, "/#user_id#/fetch/bonus", "fetchBonus");
		add("POST", A, "/#user_id#/grab/bonus/#bonus_item_id#", "thankBonus");
		add("POST", A, "/#user_id#/service/center", "serviceCenter");
	}

	/** The red packets paid from the wallet, by id. */
	private final Map<String, Packet> redPackets = new HashMap<String, Packet>();

	/**
	 * A red packet: to one user (its receiver got it with the payment) or to a group, whose
	 * members take its shares (the app's BonusItem) until its count is taken.
	 */
	static class Packet {
		String id;
		String sender;
		String receiver;
		Store.Group group;
		long total;
		int count;
		/** The shares are equal (the app's division 1), else of chance. */
		boolean equal;
		String desc;
		long time;
		final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();
	}

	/** The red packets each user has sent and received through wallet payments (the app's BonusHistory). */
	private final Map<String, List<Map<String, Object>>> bonuses = new HashMap<String, List<Map<String, Object>>>();

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("info".equals(name)) {
			// the old password (sent hashed) is checked before a change: the answer is the change's token
			checkOld(me, call);
			return ok("response", token(me));
		} else if ("requestCode".equals(name)) {
			// setting or resetting the password: the login (mobile and password) gets a code by SMS
			store.issueCode(call.authMobile);
			return ok();
		} else if ("verifyCode".equals(name)) {
			if (!store.checkCode(call.authMobile, call.param("code"))) {
				throw refuse(2003);
			}
			store.verifyCodes.remove(call.authMobile);
			return ok("response", token(me));
		} else if ("typeInfo".equals(name)) {
			// the new password as typed, with the identity number (the first one given stays)
			String passport = call.field("userPassport");
			String known = passports.get(me.id);
			checkToken(me, call);
			if (known != null && !known.equals(passport)) {
				throw refuse(84004);
			}
			setPassword(me, call.field("payPwd"));
			if (known == null) {
				passports.put(me.id, passport);
			}
			return ok();
		} else if ("infoWithCode".equals(name)) {
			checkToken(me, call);
			checkOld(me, call);
			setPassword(me, call.field("payPwd"));
			return ok();
		} else if ("reset".equals(name)) {
			payPasswords.remove(me.id);
			return ok();
		} else if ("preOrder".equals(name)) {
			long money = call.longParam("money", 0);
			if (money <= 0 || money > LIMIT) {
				throw refuse(6);
			}
			Store.Order order = new Store.Order();
			order.id = store.nextId();
			order.user = me.id;
			order.amount = money;
			order.time = Store.now();
			store.orders.put(order.id, order);
			return ok("preorder", preOrder(order, me));
		} else if ("queryPreOrder".equals(name)) {
			String id = call.var("preOrderId") != null ? call.var("preOrderId") : call.var("pre_order_id");
			Store.Order order = store.orders.get(id);
			if (order == null || !me.id.equals(order.user)) {
				throw refuse(2);
			}
			return ok("preorder", preOrder(order, me));
		} else if ("pay".equals(name) || "payConfirm".equals(name)) {
			return pay(me, call, "pay".equals(name));
		} else if ("awards".equals(name)) {
			// the awards given to a post, newest first; the index is the count of those already given out
			Store.Space post = store.spaces.get(call.var("message_id"));
			if (post == null) {
				throw refuse(2);
			}
			int index = call.intParam("index", 0);
			int limit = call.intParam("limit", 20);
			List<Object> page = Json.list();
			for (int i = post.awards.size() - 1 - index; i >= 0 && page.size() < limit; i--) {
				String[] award = post.awards.get(i);
				Store.User giver = store.user(award[0]);
				page.add(Json.obj("id", Long.parseLong(award[0]), "money", Long.parseLong(award[1]), "time", Long.parseLong(award[2]),
						"name", giver.name, "avatar", giver.avatar));
			}
			int next = index + page.size();
			return ok("rewardlist", Json.obj("rewards", page, "index", String.valueOf(next), "all", String.valueOf(next >= post.awards.size())));
		} else if ("bills".equals(name)) {
			List<Map<String, Object>> mine = bills(me);
			int index = call.intParam("index", 0);
			int limit = call.intParam("limit", 20);
			List<Object> page = Json.list();
			for (int i = mine.size() - 1 - index * limit, n = 0; i >= 0 && n < limit; i--, n++) {
				page.add(mine.get(i));
			}
			return ok("billing", Json.obj("list", page, "sum", mine.size(), "index", String.valueOf(index + 1),
					"all", String.valueOf((index + 1) * limit >= mine.size())));
		} else if ("deleteBill".equals(name)) {
			String id = call.param("id", call.param("record_id"));
			List<Map<String, Object>> mine = bills(me);
			for (int i = 0; i < mine.size(); i++) {
				if (String.valueOf(mine.get(i).get("id")).equals(id)) {
					mine.remove(i);
					return ok();
				}
			}
			throw refuse(2);
		} else if ("withdraw".equals(name)) {
			long money = call.longParam("money", 0);
			if (money <= 0 || money > me.balance) {
				throw refuse(96);
			}
			me.balance -= money;
			bill(me, -money, 3, "withdraw");
			return ok("historys", Json.obj("list", Json.list(), "all", "true"));
		} else if ("confirmOrder".equals(name)) {
			Store.Order order = store.orders.get(call.var("orderId"));
			if (order == null || !me.id.equals(order.user)) {
				throw refuse(2);
			}
			order.confirmed = true;
			return ok();
		} else if ("buy".equals(name)) {
			// a purchase paid from the wallet (the app's WalletBuyInfo), signed like a payment and with its pre-order
			Map<String, Object> info = call.body();
			checkSign(me, info, "userId=" + str(info.get("userId")) + "&sendType=" + str(info.get("type")) + "&count="
					+ str(info.get("count")) + "&total=" + str(info.get("total")) + "&otherId=" + str(info.get("otherId"))
					+ "&orderId=" + str(info.get("payPreOrderId")));
			long total = info.get("total") instanceof Number ? ((Number) info.get("total")).longValue() : 0;
			if (total <= 0) {
				throw refuse(6);
			}
			if (total > me.balance) {
				throw refuse(96);
			}
			me.balance -= total;
			bill(me, -total, 1, "buy");
			Store.Order paid = store.orders.get(str(info.get("payPreOrderId")));
			if (paid != null && me.id.equals(paid.user)) {
				paid.paid = true;
				if (paid.gift != null) {
					store.deliver(paid.gift.from, paid.gift.to, "0", paid.gift.content);
				}
			}
			return ok("preorder", Json.obj("orderId", 0, "money", me.balance, "limitMoney", LIMIT));
		} else if ("verifySign".equals(name)) {
			// no-password pay: the sign is the hashed pay password joined with a device id this server gave out
			String password = payPasswords.get(me.id);
			if (password == null) {
				throw refuse(84003);
			}
			for (String did : store.devices.keySet()) {
				if (b64md5("server_did=" + did + "&key=" + b64md5(password)).equals(call.param("sign"))) {
					return ok("response", token(me));
				}
			}
			throw refuse(1);
		} else if ("redPackage".equals(name)) {
			// a recharge or red packet paid outside the wallet: a pre-order that the payment service
			// (Alipay, WeChat or BestPay, by pay_type) would settle; here it stays unpaid
			long money = call.longParam("total", 0);
			if (money <= 0 || money > LIMIT) {
				throw refuse(6);
			}
			Store.Order order = new Store.Order();
			order.id = store.nextId();
			order.user = me.id;
			order.amount = money;
			order.time = Store.now();
			store.orders.put(order.id, order);
			int payType = call.intParam("pay_type", 1);
			return ok("payObj", Json.obj("payType", payType, "sendType", call.intParam("send_type", 0), "orderId", order.id,
					"alipayReturnStr", payType == 1 ? "out_trade_no=\"" + order.id + "\"&total_fee=\"" + money / 100.0 + "\"" : null));
		} else if ("stateReport".equals(name)) {
			// the app reports what the payment service told it; only the service's own notice would settle the order
			Store.Order order = store.orders.get(call.param("orderId"));
			if (order == null || !me.id.equals(order.user)) {
				throw refuse(2);
			}
			return ok();
		} else if ("bonusHistory".equals(name) || "bonusHistoryPage".equals(name)) {
			List<Map<String, Object>> mine = bonuses(me);
			int sent = 0;
			for (Map<String, Object> bonus : mine) {
				sent += ((Integer) bonus.get("type")) == 0 ? 1 : 0;
			}
			int index = call.intParam("index", 0);
			int limit = call.intParam("limit", 20);
			List<Object> page = Json.list();
			for (int i = mine.size() - 1 - index * limit, n = 0; i >= 0 && n < limit; i--, n++) {
				page.add(mine.get(i));
			}
			return ok("historys", Json.obj("list", page, "money", me.balance, "sum", mine.size(), "sendCount", sent,
					"recieveCount", mine.size() - sent, "userId", Long.parseLong(me.id), "user", entity(me),
					"index", String.valueOf(index + 1), "all", String.valueOf((index + 1) * limit >= mine.size())));
		} else if ("serviceCenter".equals(name)) {
			// the services put up since the app's last sync ("time" 0: all of them)
			long since = call.longParam("time", 0);
			List<Object> services = Json.list();
			for (Map<String, Object> item : store.serviceItems) {
				if ((Long) item.get("time") > since) {
					services.add(item);
				}
			}
			return ok("serverInfoObj", Json.obj("list", services, "advertList", Json.list(), "time", System.currentTimeMillis()));
		} else if ("claimBonus".equals(name)) {
			// a red packet to one user went to the receiver's wallet with its payment: the receiver
			// has it (90001), the sender sees it taken (90002); others get nothing. A group's packet
			// is opened (0) by a member who has no share while shares are left, else it was taken
			// (90003) or none is left (90001); its sender sees who took it (90003).
			Packet packet = packet(me, call.param("bonus_id"));
			Refusal state;
			if (packet.group == null) {
				state = refuse(me.id.equals(packet.receiver) ? 90001 : 90002);
			} else if (share(packet, me) != null || me.id.equals(packet.sender)) {
				state = refuse(90003);
			} else if (packet.shares.size() == packet.count) {
				state = refuse(90001);
			} else {
				return ok("bonus", bonus(packet, me));
			}
			state.reply.body.put("bonus", bonus(packet, me));
			throw state;
		} else if ("bonusDetail".equals(name) || "fetchBonus".equals(name)) {
			// the packet and who took what; opening it (its detail) takes a member's share while shares are left
			Packet packet = packet(me, call.var("bonus_id") != null ? call.var("bonus_id") : call.param("bonus_id"));
			if ("bonusDetail".equals(name) && packet.group != null && !me.id.equals(packet.sender) && share(packet, me) == null
					&& packet.shares.size() < packet.count) {
				take(packet, me);
			}
			return ok("bonus", bonus(packet, me));
		} else if ("thankBonus".equals(name)) {
			// the taker thanks the sender on the share
			for (Packet packet : redPackets.values()) {
				Map<String, Object> share = share(packet, me);
				if (share != null && String.valueOf(share.get("id")).equals(call.var("bonus_item_id"))) {
					share.put("message", call.param("message"));
					return ok("bonus", bonus(packet, me));
				}
			}
			throw refuse(2);
		} else if ("orderUpdate".equals(name)) {
			// a purchase paid outside the wallet: the payment service never confirms it here
			return ok("preorder", Json.obj("orderId", 0, "money", me.balance, "limitMoney", LIMIT));
		}
		throw new Refusal(Reply.notFound());
	}

	private List<Map<String, Object>> bills(Store.User user) {
		List<Map<String, Object>> list = bills.get(user.id);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			bills.put(user.id, list);
		}
		return list;
	}

	/** A bill of the user: the money that came in, or (negative) went out. */
	void bill(Store.User user, long money, int type, String name) {
		bills(user).add(Json.obj("id", store.next(), "userId", Long.parseLong(user.id), "user", entity(user), "money", money,
				"name", name, "time", System.currentTimeMillis(), "type", type, "state", 1, "remain", user.balance, "count", 1));
	}

	private List<Map<String, Object>> bonuses(Store.User user) {
		List<Map<String, Object>> list = bonuses.get(user.id);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			bonuses.put(user.id, list);
		}
		return list;
	}

	/** A red packet (of that id) in the user's history: sent (type 0, the money negative) to the other user or received (1) from them. */
	private Map<String, Object> bonus(Store.User user, Store.User other, long money, int type, String id) {
		Map<String, Object> bonus = Json.obj("id", store.next(), "bonusId", Long.parseLong(id), "userId", Long.parseLong(user.id), "user", entity(other),
				"otherUser", Long.parseLong(other.id), "money", money, "time", System.currentTimeMillis(), "type", type, "count", 1,
				"bonusType", 0);
		bonuses(user).add(bonus);
		return bonus;
	}

	/** The packet of this id, for its sender, its receiver or a member of its group. */
	private Packet packet(Store.User me, String id) {
		Packet packet = id == null ? null : redPackets.get(id);
		if (packet == null || !(me.id.equals(packet.sender) || me.id.equals(packet.receiver)
				|| (packet.group != null && packet.group.members.containsKey(me.id)))) {
			throw refuse(2);
		}
		return packet;
	}

	/** The user's share of the group's packet, or null. */
	private static Map<String, Object> share(Packet packet, Store.User me) {
		for (Map<String, Object> share : packet.shares) {
			if (me.id.equals(String.valueOf(share.get("recieveUser")))) {
				return share;
			}
		}
		return null;
	}

	/**
	 * The user takes a share of the group's packet into the wallet: an equal one, or one of chance
	 * (a cent at least, and a cent left for each share after it); the last share is what is left.
	 */
	private void take(Packet packet, Store.User me) {
		long left = packet.total;
		for (Map<String, Object> share : packet.shares) {
			left -= (Long) share.get("money");
		}
		int shares = packet.count - packet.shares.size();
		long money = shares == 1 ? left : packet.equal ? left / shares : 1 + store.random.nextInt((int) (2 * left / shares - 1));
		Store.User sender = store.user(packet.sender);
		me.balance += money;
		bill(me, money, 2, sender.name);
		bonus(me, sender, money, 1, packet.id);
		packet.shares.add(Json.obj("id", store.next(), "bonusId", Long.parseLong(packet.id), "sendUser", Long.parseLong(packet.sender),
				"recieveUser", Long.parseLong(me.id), "sendTime", packet.time, "openTime", System.currentTimeMillis(), "state", 1,
				"user", entity(me), "money", money, "type", 1, "rewardTypeId", 0));
	}

	/** The packet as the app reads it (its Bonus): the shares taken, the user's own ("openItem") among them. */
	private Map<String, Object> bonus(Packet packet, Store.User me) {
		boolean group = packet.group != null;
		return Json.obj("id", Long.parseLong(packet.id), "type", group ? 1 : 0, "sendType", group ? 2 : 0, "total", packet.total,
				"count", packet.count, "desc", packet.desc, "state", !group || packet.shares.size() == packet.count ? 1 : 0,
				"sendTime", packet.time, "user", entity(store.user(packet.sender)),
				"otherUser", Long.parseLong(group ? packet.group.id : packet.receiver), "list", packet.shares, "openItem", share(packet, me));
	}

	/** A pre-order (the app's WalletPreOrder): the order, and the wallet's balance and limit. */
	private Map<String, Object> preOrder(Store.Order order, Store.User user) {
		return Json.obj("orderId", Long.parseLong(order.id), "money", user.balance, "limitMoney", LIMIT);
	}

	/**
	 * A payment from the wallet (the app's WalletPayInfo) to another user: it needs the wallet's
	 * password and a balance that covers the total. The app signs the payment's fields with the
	 * hashed password as key ("sign"); a red packet (wallet/pay) also signs its send type.
	 */
	private Reply pay(Store.User me, Call call, boolean withSendType) {
		Map<String, Object> info = call.body();
		long total = info.get("total") instanceof Number ? ((Number) info.get("total")).longValue() : 0;
		checkSign(me, info, "userId=" + str(info.get("userId")) + (withSendType ? "&sendType=" + str(info.get("sendType")) : "")
				+ "&count=" + str(info.get("count")) + "&total=" + str(info.get("total")) + "&otherId=" + str(info.get("otherId")));
		if (total <= 0) {
			throw refuse(6);
		}
		if (total > me.balance) {
			throw refuse(96);
		}
		String otherId = str(info.get("otherId"));
		Object content = info.get("content") != null ? info.get("content") : ChatFamily.contents("0", str(info.get("message")));
		Packet packet = null;
		if (withSendType) {
			// the message carries the red packet (a part of type 63 naming it)
			packet = new Packet();
			packet.id = String.valueOf(store.next());
			packet.sender = me.id;
			packet.total = total;
			packet.count = info.get("count") instanceof Number ? ((Number) info.get("count")).intValue() : 1;
			packet.equal = "1".equals(call.param("division"));
			packet.desc = str(info.get("message"));
			packet.time = System.currentTimeMillis();
			List<Object> parts = content instanceof List ? new ArrayList<Object>((List<?>) content) : Json.list();
			parts.add(Json.obj("type", "63", "item", packet.id, "message", packet.desc));
			content = parts;
		}
		if (withSendType && "2".equals(str(info.get("sendType")))) {
			// a group's packet (the app's Bonus.SEND_TYPE_GROUP): a member posts it to the group's chat, its members take its shares
			packet.group = GroupFamily.group(store, otherId);
			if (packet.count < 1 || total < packet.count) {
				throw refuse(6);
			}
			SpaceFamily spaces = new SpaceFamily();
			spaces.store = store;
			Store.Space space = spaces.post(me, otherId, Json.obj("message_type", "0", "content", Json.obj("content", content)));
			redPackets.put(packet.id, packet);
			me.balance -= total;
			bill(me, -total, 1, packet.group.name);
			// in the sender's history as a group's packet (bonusType 1) of its shares, sent to the group
			Map<String, Object> sent = bonus(me, me, -total, 0, packet.id);
			sent.put("otherUser", Long.parseLong(packet.group.id));
			sent.put("count", packet.count);
			sent.put("bonusType", 1);
			return ok("spacemessage", spaces.view(space, me, true));
		}
		// an award to a post names the post (the app's PayPresenter2): its publisher gets the money
		Store.Space post = withSendType || store.user(otherId) != null ? null : store.spaces.get(otherId);
		Store.User other = store.user(post != null ? post.publisher : otherId);
		if (other == null) {
			throw refuse(2001);
		}
		me.balance -= total;
		other.balance += total;
		bill(me, -total, 1, other.name);
		bill(other, total, 2, me.name);
		if (post != null) {
			post.awards.add(new String[] { me.id, String.valueOf(total), String.valueOf(System.currentTimeMillis()) });
			return ok();
		}
		if (packet != null) {
			packet.receiver = other.id;
			redPackets.put(packet.id, packet);
			bonus(me, other, -total, 0, packet.id);
			bonus(other, me, total, 1, packet.id);
		}
		Store.Message message = store.deliver(me.id, other.id, "0", content);
		return ok("personalMessage", Json.obj("message", message.id, "time", message.time, "other", other.id, "message_type", "0",
				"delete", "false", "read", "true", "dir", "true", "entity", entity(other), "enterprise_id", "1",
				"content", message.content, "status", 0));
	}

	/** A new token for the next step of this user's password change (the last one only holds). */
	private String token(Store.User me) {
		String token = Long.toHexString(store.random.nextLong());
		tokens.put(me.id, token);
		return token;
	}

	/** The request's "code" must be the user's token, else it has run out. */
	private void checkToken(Store.User me, Call call) {
		if (!tokens.containsKey(me.id) || !tokens.get(me.id).equals(call.param("code"))) {
			throw refuse(84007);
		}
	}

	/** The request's old password (hashed, "oldPayPwd") must be the wallet's. */
	private void checkOld(Store.User me, Call call) {
		String old = payPasswords.get(me.id);
		if (old == null || !md5(old).equals(call.field("oldPayPwd"))) {
			throw refuse(84001);
		}
	}

	/** Keeps the new password as the app sends it; it must be given and differ from the old one. */
	private void setPassword(Store.User me, String password) {
		if (empty(password)) {
			throw refuse(18);
		}
		if (password.equals(payPasswords.get(me.id))) {
			throw refuse(84005);
		}
		payPasswords.put(me.id, password);
		tokens.remove(me.id);
	}

	/**
	 * The payment's sign: the hex MD5 of its fields with the wallet's hashed password as key; one
	 * signed with another password is refused as a wrong password (84008).
	 */
	void checkSign(Store.User me, Map<String, Object> info, String signed) {
		String password = payPasswords.get(me.id);
		if (password == null) {
			throw refuse(2005);
		}
		if (!md5(signed + "&key=" + md5(password)).equals(str(info.get("sign")))) {
			throw refuse(84008);
		}
	}

	/** The Base64 of the MD5 of the text (the app's PasswordHasher.encode). */
	static String b64md5(String text) {
		try {
			return java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(Call.UTF8)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The hex MD5 of the text (the app's PasswordHasher). */
	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(Call.UTF8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
