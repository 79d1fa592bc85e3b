/*
 * Stand-in for the app's servers: the store (its page of products, pre-orders, orders, gifts sent
 * through it and refunds). The payment services that would settle an order can't be had: an
 * order stays unpaid (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store. The store page lists the products; buying one makes a pre-order (the page then opens
 * the app's address screen on it), which the app submits with its receipt or its receiver and so
 * makes an order. Its payment is a pre-order of the wallet (Store.Order) that no outside payment
 * service settles here: only a payment from the wallet's balance does, and only a paid order can be
 * refunded (7), its money going back to the payer's wallet.
 */
class StoreFamily extends Family {

	/** The products: id, name, price in cents, type (1 a thing sent to an address). */
	static final String[][] PRODUCTS = { { "301", "Notebook", "1500", "1" }, { "302", "Flowers", "3000", "1" } };

	/** The products each user likes: user id to product id and the time it was liked, in the order liked. */
	private final Map<String, Map<String, Long>> likes = new LinkedHashMap<String, Map<String, Long>>();

	/** The pre-orders and orders, by id. */
	private final Map<String, Item> items = new LinkedHashMap<String, Item>();

	static class Item {
		String id;
		String user;
		String[] product;
		int count;
		long otherId;
		int type;
		long total;
		int state;
		boolean submitted;
		Object receipt;
		String remark;
		String refundReason;
		long time;
	}

	@Override
	void register() {
		String S = StandInServer.STORE;
		String A = StandInServer.API;
		add("GET", S, "/shopping/store", "page");
		add("POST", S, "/#userId#/shopping/buy/#productId#", "buy");
		add("GET", S, "/#userId#/pre/order/info/#id#", "preOrderInfo");
		add("POST", A, "/#user_id#/submit/pre/order", "submit");
		add("POST", A, "/#user_id#/submit/pre/order/content", "submit");
		add("POST", S, "/#userId#/buy/info", "buyInfo");
		add("POST", S, "/#userId#/my/orders", "orders");
		add("POST", S, "/#userId#/order/detail/#orderId#", "order");
		add("POST", A, "/#user_id#/store/refund", "refund");
		add("GET", A, "/#user_id#/query/my/gifts", "gifts");
		add("POST", S, "/#userId#/cancel/pre/order/#preOrderId#", "cancelPreOrder");
		add("POST", S, "/#userId#/pre/order/state/#preOrderId#", "giftState");
		add("POST", A, "/#user_id#/gift/counts", "giftCounts");
		add("GET", A, "/#user_id#/product/status/#product_id#", "like");
		add("GET", A, "/#user_id#/query/like/gifts", "likes");
	}

	static String[] product(String id) {
		for (String[] product : PRODUCTS) {
			if (product[0].equals(id)) {
				return product;
			}
		}
		return null;
	}

	@Override
	Reply answer(String name, Call call) {
		if ("page".equals(name)) {
			// the store's page: each product's button makes its pre-order and opens the app's address screen on it
			StringBuilder html = new StringBuilder("<html><body><script>function buy(id){"
					+ "var r=JSON.parse(mobile_Android.proxyStoreReques('/shopping/buy/'+id,'post','count=1'));"
					+ "mobile_Android.loadActivity('com.teltano.loochadroid.campuscloud.appui.ActFillAddressStore',"
					+ "JSON.stringify({preOrderId:r.info.id,payMyself:'true'}));}</script>");
			html.append("<p><button onclick=\"mobile_Android.loadActivity('com.teltano.loochadroid.campuscloud.appui.ActCampusMyGiftOfStore')\">Mine</button></p>");
			for (String[] product : PRODUCTS) {
				html.append("<p>").append(product[1]).append(' ').append(Long.parseLong(product[2]) / 100.0)
						.append(" <button onclick=\"buy('").append(product[0]).append("')\">Buy</button>")
						.append(" <button onclick=\"mobile_Android.proxyReques('product/status/").append(product[0])
						.append("','get','type=0')\">Like</button></p>");
			}
			Reply reply = new Reply();
			reply.contentType = "text/html; charset=UTF-8";
			reply.text = html.append("</body></html>").toString();
			return reply;
		}
		Store.User me = me(call);
		if ("buy".equals(name)) {
			String[] product = product(call.var("productId"));
			if (product == null) {
				throw refuse(91001);
			}
			Item item = new Item();
			item.id = store.nextId();
			item.user = me.id;
			item.product = product;
			item.count = Math.max(1, call.intParam("count", 1));
			item.type = 1;
			item.total = Long.parseLong(product[2]) * item.count;
			item.time = System.currentTimeMillis();
			items.put(item.id, item);
			// its payment: a pre-order of the wallet
			Store.Order order = new Store.Order();
			order.id = item.id;
			order.user = me.id;
			order.amount = item.total;
			order.time = Store.now();
			store.orders.put(order.id, order);
			return ok("info", preOrder(item, me));
		} else if ("preOrderInfo".equals(name)) {
			// its owner's, the user asked to pay for it, or the receiver of the gift
			Item item = items.get(call.var("id"));
			if (item == null || !(item.user.equals(me.id) || (item.type == 2 && String.valueOf(item.otherId).equals(me.id)) || receives(item, me))) {
				throw refuse(91031);
			}
			// its owner says how it will be paid: 1 by themselves, 2 by another user, 4 as a gift to a user
			int type = call.intParam("type", 0);
			if (item.user.equals(me.id) && !item.submitted && (type == 1 || type == 2 || type == 4)) {
				item.type = type;
			}
			return ok("info", preOrder(item, store.user(item.user)));
		} else if ("cancelPreOrder".equals(name)) {
			// refused by the user asked to pay for it, or given up by its owner
			Item item = items.get(call.var("preOrderId"));
			if (item == null || !(item.user.equals(me.id) || (item.type == 2 && String.valueOf(item.otherId).equals(me.id)))) {
				throw refuse(91031);
			}
			item.state = 9;
			return ok();
		} else if ("submit".equals(name)) {
			Map<String, Object> info = call.body();
			Item item = items.get(str(info.get("id")));
			// the receiver of a gift accepts it with the address it is sent to
			boolean accepting = item != null && receives(item, me);
			if (accepting) {
				gift(me, item.id);
			} else {
				item = mine(me, str(info.get("id")));
				if (item.submitted) {
					throw refuse(91031);
				}
			}
			boolean payForAnother = item.type == 2;
			if (item.type == 1 || accepting) {
				Map<?, ?> receipt = info.get("receipt") instanceof Map ? (Map<?, ?>) info.get("receipt") : null;
				if (receipt == null || empty(str(receipt.get("name"))) || empty(str(receipt.get("address")))) {
					throw refuse(18);
				}
				item.receipt = Json.copy(receipt);
			} else if (!(info.get("otherId") instanceof Number) || store.user(str(info.get("otherId"))) == null) {
				throw refuse(2001);
			}
			if (accepting) {
				item.state = 3;
				return ok();
			}
			if (info.get("otherId") instanceof Number) {
				item.otherId = ((Number) info.get("otherId")).longValue();
			}
			item.remark = str(info.get("remark"));
			item.submitted = true;
			List<Object> parts = Json.list();
			parts.add(Json.obj("type", "68", "item", item.id, "object_data", Json.write(Json.obj("type", item.type, "orderId", item.id,
					"icon", "", "desc", item.product[1]))));
			// then the words and the voice sent with the order, as they were sent
			if (info.get("text") instanceof List) {
				parts.addAll((List<?>) info.get("text"));
			}
			if (payForAnother) {
				// the other user is asked to pay: the order's payment becomes theirs, and a message tells them
				store.orders.get(item.id).user = String.valueOf(item.otherId);
				store.deliver(me.id, String.valueOf(item.otherId), "0", parts);
			} else if (item.type == 4) {
				// a gift: a message tells its receiver once it is paid
				Store.Message gift = new Store.Message();
				gift.from = me.id;
				gift.to = String.valueOf(item.otherId);
				gift.content = parts;
				store.orders.get(item.id).gift = gift;
			}
			return ok();
		} else if ("giftState".equals(name)) {
			// the receiver of a gift accepts (1: collected, 3) or refuses it (9)
			gift(me, call.var("preOrderId")).state = call.intParam("state", 0) == 1 ? 3 : 9;
			return ok();
		} else if ("buyInfo".equals(name)) {
			// paid outside the wallet: the payment service's pre-order, which it never settles here
			Map<String, Object> info = call.body();
			Item item = items.get(str(info.get("payPreOrderId")));
			Store.Order payment = item == null ? null : store.orders.get(item.id);
			if (payment == null || !me.id.equals(payment.user)) {
				throw refuse(91031);
			}
			int payType = info.get("pay_type") instanceof Number ? ((Number) info.get("pay_type")).intValue() : 1;
			return ok("payObj", Json.obj("payType", payType, "sendType", item.type, "orderId", item.id, "alipayReturnStr",
					payType == 1 ? "out_trade_no=\"" + item.id + "\"&total_fee=\"" + item.total / 100.0 + "\"" : null));
		} else if ("orders".equals(name)) {
			List<Item> mine = new ArrayList<Item>();
			for (Item item : items.values()) {
				if (item.submitted && item.user.equals(me.id)) {
					mine.add(0, item);
				}
			}
			int index = call.intParam("index", 0);
			int limit = call.intParam("limit", 20);
			List<Object> page = Json.list();
			for (int i = index * limit; i < mine.size() && i < (index + 1) * limit; i++) {
				page.add(order(mine.get(i), me));
			}
			boolean all = (index + 1) * limit >= mine.size();
			return ok("orders", Json.obj("orders", page, "all", String.valueOf(all), "index", all ? null : index + 1));
		} else if ("order".equals(name)) {
			Item item = mine(me, call.var("orderId"));
			if (!item.submitted) {
				throw refuse(2);
			}
			return ok("order", order(item, me));
		} else if ("refund".equals(name)) {
			Map<String, Object> refund = call.body();
			Item item = mine(me, str(refund.get("orderId")));
			if (empty(str(refund.get("reason")))) {
				throw refuse(18);
			}
			if (!store.orders.get(item.id).paid) {
				// what was never paid can't be refunded
				throw refuse(6);
			}
			if (item.state == 7) {
				throw refuse(91024);
			}
			item.state = 7;
			item.refundReason = str(refund.get("reason"));
			// what was paid goes back to the payer's wallet
			Store.User payer = store.user(store.orders.get(item.id).user);
			payer.balance += item.total;
			store.wallet.bill(payer, item.total, 6, item.product[1]);
			return ok();
		} else if ("giftCounts".equals(name)) {
			// the store gifts the user has been sent and has sent, and the products the user likes
			int received = 0;
			int sent = 0;
			for (Item item : items.values()) {
				if (item.submitted && item.type == 4) {
					received += String.valueOf(item.otherId).equals(me.id) ? 1 : 0;
					sent += item.user.equals(me.id) ? 1 : 0;
				}
			}
			return ok("giftCounts", Json.obj("rcount", received, "scount", sent, "lcount", likes.containsKey(me.id) ? likes.get(me.id).size() : 0));
		} else if ("gifts".equals(name)) {
			// the store gifts the user has sent (type 2) or been sent (type 1), as waiting (0), refused (1) or accepted (2)
			int type = call.intParam("type", 1);
			List<Object> list = Json.list();
			for (Item item : items.values()) {
				boolean sent = item.user.equals(me.id);
				boolean received = String.valueOf(item.otherId).equals(me.id);
				if (item.submitted && item.type == 4 && (type == 2 ? sent : received)) {
					Store.User other = store.user(sent ? String.valueOf(item.otherId) : item.user);
					list.add(0, Json.obj("id", Long.parseLong(item.id), "otherId", Long.parseLong(other.id), "otherName", other.name,
							"time", item.time, "product", product(item.product), "state", item.state == 3 ? 2 : item.state == 9 ? 1 : 0, "type", type));
				}
			}
			return ok("gifts", Json.obj("gifts", list, "all", "true"));
		} else if ("like".equals(name)) {
			// type 0 likes the product, 1 takes the like back
			String product = call.var("product_id");
			if (product(product) == null) {
				throw refuse(91001);
			}
			if (!likes.containsKey(me.id)) {
				likes.put(me.id, new LinkedHashMap<String, Long>());
			}
			likes.get(me.id).remove(product);
			if (call.intParam("type", 0) == 0) {
				likes.get(me.id).put(product, System.currentTimeMillis());
			}
			return ok();
		} else if ("likes".equals(name)) {
			// the user's own likes (type 0) or another's (type 1, otherId, who is named), the latest first
			boolean other = call.intParam("type", 0) == 1;
			Store.User owner = other ? user(call.param("otherId")) : me;
			List<Object> list = Json.list();
			if (likes.containsKey(owner.id)) {
				for (Map.Entry<String, Long> like : likes.get(owner.id).entrySet()) {
					list.add(0, Json.obj("id", Long.parseLong(like.getKey()), "productId", Long.parseLong(like.getKey()),
							"userId", Long.parseLong(owner.id), "time", like.getValue(), "product", product(product(like.getKey()))));
				}
			}
			return ok("likeGifts", Json.obj("likes", list, "all", "true", "user",
					other ? Json.obj("id", Long.parseLong(owner.id), "name", owner.name, "avatar", owner.avatar) : null));
		}
		throw new Refusal(Reply.notFound());
	}

	/** Whether the item is a gift (type 4) sent to the user. */
	private static boolean receives(Item item, Store.User me) {
		return item.type == 4 && item.submitted && String.valueOf(item.otherId).equals(me.id);
	}

	/** The gift sent to the user that waits for their answer (refused: 91029). */
	private Item gift(Store.User me, String id) {
		Item item = id == null ? null : items.get(id);
		if (item == null || !receives(item, me)) {
			throw refuse(91031);
		}
		if (item.state != 0) {
			throw refuse(item.state == 9 ? 91029 : 91031);
		}
		return item;
	}

	private Item mine(Store.User me, String id) {
		Item item = id == null ? null : items.get(id);
		if (item == null || !item.user.equals(me.id)) {
			throw refuse(91031);
		}
		return item;
	}

	/** A product (the app's StoreProduct): its message is the line that the gift lists show, its name. */
	static Map<String, Object> product(String[] product) {
		int price = Integer.parseInt(product[2]);
		return Json.obj("id", Long.parseLong(product[0]), "store", 1, "name", product[1], "message", product[1], "icon", "", "price", price, "oldPrice", price,
				"type", Integer.parseInt(product[3]), "putawayFlag", 1, "disabled", false);
	}

	/** A pre-order (the app's PreOrderInfo): it is valid for a day, the time left of which it tells. */
	private Map<String, Object> preOrder(Item item, Store.User me) {
		return Json.obj("id", item.id, "productId", Long.parseLong(item.product[0]), "userId", Long.parseLong(me.id),
				"otherId", item.otherId == 0 ? null : item.otherId, "product", product(item.product),
				"user", Json.obj("id", Long.parseLong(me.id), "name", me.name, "avatar", me.avatar), "total", item.total, "count", item.count,
				"state", item.state, "time", item.time, "validTime", Math.max(0, item.time + 86400000L - System.currentTimeMillis()),
				"type", item.type, "remark", item.remark, "receipt", item.receipt, "disabled", false);
	}

	/** An order (the app's Order): it waits for its payment (0), and once paid from the wallet it may be refunded (7). */
	private Map<String, Object> order(Item item, Store.User me) {
		boolean paid = store.orders.get(item.id).paid;
		return Json.obj("id", Long.parseLong(item.id), "orderId", item.id, "orderNum", item.id, "userId", Long.parseLong(me.id),
				"user", entity(me), "otherId", item.otherId == 0 ? null : item.otherId, "productId", Long.parseLong(item.product[0]),
				"product", product(item.product), "money", item.total, "count", item.count, "state", item.state == 7 ? 7 : paid ? 1 : 0,
				"stateDesc", item.state == 7 ? "refunded: " + item.refundReason : paid ? "paid" : "waiting for payment",
				"payState", paid ? 3 : 1,
				"time", item.time, "updateTime", item.time, "type", item.type, "receipt", item.receipt, "disabled", false);
	}
}
