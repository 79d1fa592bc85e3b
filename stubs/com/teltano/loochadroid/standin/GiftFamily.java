/*
 * Stand-in for the app's servers: the gift and commodity catalogue, and gifts sent with credits
 * (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gifts. The server holds a small catalogue; a gift costs the sender its credits and shows as
 * a gift message (type 8) in the receiver's space.
 */
class GiftFamily extends Family {

	/** The gift types: id and name (type "1" is the app's own, which it skips). */
	static final String[][] TYPES = { { "2", "Flowers" }, { "3", "Treats" } };
	/** The catalogue: id, name, commodity type, gift type, price in credits. */
	static final String[][] COMMODITIES = { { "101", "Rose", "21", "2", "10" }, { "102", "Bouquet", "22", "2", "50" },
			{ "103", "Cake", "21", "3", "20" }, { "104", "Candy", "23", "3", "5" }, { "201", "Gold title", "1", "0", "100" },
			{ "202", "Silver title", "2", "0", "40" } };

	/** The honorary titles each user has bought: their commodity ids, and when each was bought. */
	private final Map<String, Map<String, Long>> titles = new java.util.HashMap<String, Map<String, Long>>();

	@Override
	void register() {
		String A = StandInServer.API;
		add("GET", A, "/#user_id#/commodity/list", "commodities");
		add("GET", A, "/#user_id#/gift/list", "gifts");
		add("GET", A, "/#user_id#/gift/types", "types");
		add("POST", A, "/#user_id#/send/gift/#title_id#/#friend_id#", "send");
		add("GET", A, "/#user_id#/space/gifts/#message_type#/#space_owner_id#", "received");
		add("POST", A, "/#user_id#/buy/title/#title_id#", "buyTitle");
		add("GET", A, "/#user_id#/honorary/titles/#type#", "titles");
	}

	static String[] commodity(String id) {
		for (String[] commodity : COMMODITIES) {
			if (commodity[0].equals(id)) {
				return commodity;
			}
		}
		return null;
	}

	static Map<String, Object> view(String[] commodity) {
		return Json.obj("id", commodity[0], "name", commodity[1], "type", commodity[2], "gtype", commodity[3], "credit", commodity[4],
				"src", "", "time", "0", "update_time", "0", "title_id", commodity[0], "dayLimit", 0);
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("commodities".equals(name)) {
			List<Object> list = Json.list();
			for (String[] commodity : COMMODITIES) {
				if ("0".equals(commodity[3])) {
					list.add(view(commodity));
				}
			}
			return ok("commoditys", Json.obj("commodityList", list, "all", "true"));
		} else if ("gifts".equals(name)) {
			String type = call.param("type");
			List<Object> list = Json.list();
			for (String[] commodity : COMMODITIES) {
				if (!"0".equals(commodity[3]) && (type == null || type.equals(commodity[3]))) {
					list.add(view(commodity));
				}
			}
			return ok("commoditys", Json.obj("commodityList", list, "all", "true", "after", "0"));
		} else if ("types".equals(name)) {
			List<Object> list = Json.list();
			for (String[] type : TYPES) {
				list.add(Json.obj("id", type[0], "name", type[1], "disabled", "false", "time", "0"));
			}
			return ok("gtypes", Json.obj("types", list, "all", "true"));
		} else if ("send".equals(name)) {
			String[] commodity = commodity(call.var("title_id"));
			Store.User friend = user(call.var("friend_id"));
			if (commodity == null || "0".equals(commodity[3])) {
				throw refuse(252);
			}
			long price = Long.parseLong(commodity[4]);
			if (me.credit < price) {
				throw refuse(96);
			}
			me.credit -= price;
			friend.credit += price / 2;
			Store.Space space = new Store.Space();
			space.seq = store.next();
			space.id = String.valueOf(space.seq);
			space.owner = friend.id;
			space.publisher = me.id;
			space.type = "8";
			Object content = AccountFamily.castMap(call.body().get("content")).get("content");
			List<Object> parts = content instanceof List ? new ArrayList<Object>((List<?>) content) : Json.list();
			// the gift itself (the app's GoodsItem) rides in the part's object data
			parts.add(Json.obj("type", "24", "item", commodity[0], "message", commodity[1], "object_data",
					Json.write(Json.obj("id", commodity[0], "name", commodity[1], "src", "", "type", commodity[2], "attribute", "0"))));
			space.content = Json.copy(parts);
			space.title = SpaceFamily.text(parts);
			space.time = Store.now();
			store.spaces.put(space.id, space);
			return ok("response", String.valueOf(me.credit));
		} else if ("received".equals(name)) {
			Store.User owner = user(call.var("space_owner_id"));
			List<Store.Space> list = new ArrayList<Store.Space>();
			for (Store.Space space : store.spaces.values()) {
				if (!space.deleted && owner.id.equals(space.owner) && "8".equals(space.type)) {
					list.add(space);
				}
			}
			SpaceFamily.indexAsBefore(call);
			Page<Marked> page = page(SpaceFamily.marks(list), call, 20, false);
			List<Object> messages = Json.list();
			SpaceFamily spaces = new SpaceFamily();
			spaces.store = store;
			for (Marked item : page.items) {
				messages.add(spaces.view(((SpaceFamily.MarkedSpace) item).space, me, false));
			}
			return ok("myspace", page.marks(Json.obj("messages", messages)));
		} else if ("buyTitle".equals(name)) {
			String[] commodity = commodity(call.var("title_id"));
			if (commodity == null || !"0".equals(commodity[3])) {
				throw refuse(254);
			}
			Map<String, Long> mine = titles(me);
			if (mine.containsKey(commodity[0])) {
				throw refuse(255);
			}
			long price = Long.parseLong(commodity[4]);
			if (me.credit < price) {
				throw refuse(96);
			}
			me.credit -= price;
			mine.put(commodity[0], store.next());
			return ok("response", String.valueOf(me.credit));
		} else if ("titles".equals(name)) {
			// the titles of this type the user has bought, newest first (the app's GoodsList)
			List<Object> list = Json.list();
			long after = call.longParam("after", 0);
			long before = call.longParam("before", 0);
			long first = 0;
			long last = 0;
			for (Map.Entry<String, Long> title : titles(me).entrySet()) {
				String[] commodity = commodity(title.getKey());
				long time = title.getValue();
				if (commodity[2].equals(call.var("type")) && time > after && (before <= 0 || time < before)) {
					list.add(0, Json.obj("id", commodity[0], "name", commodity[1], "src", "", "type", commodity[2],
							"time", String.valueOf(time), "disabled", "false", "attribute", "0"));
					first = Math.max(first, time);
					last = last == 0 ? time : Math.min(last, time);
				}
			}
			return ok("goodsList", Json.obj("list", list, "all", "true", "after", String.valueOf(first == 0 ? after : first),
					"before", String.valueOf(last)));
		}
		throw new Refusal(Reply.notFound());
	}

	private Map<String, Long> titles(Store.User user) {
		Map<String, Long> mine = titles.get(user.id);
		if (mine == null) {
			mine = new java.util.LinkedHashMap<String, Long>();
			titles.put(user.id, mine);
		}
		return mine;
	}
}
