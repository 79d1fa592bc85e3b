/*
 * Stand-in for the app's servers: the base of the handlers of one resource family each (see
 * StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A family of the server's resources: it registers its routes and answers them from the store.
 * The answers take the app's form: {"status": "0", ...} on success, a status code of the app's
 * HttpRequestStatusException on a refusal, 401 without a valid login.
 */
abstract class Family {
	Store store;

	/** Registers the routes of the family (add). */
	abstract void register();

	/** The answer to the route of this name. */
	abstract Reply answer(String name, Call call);

	void add(String method, String base, String pattern, String name) {
		StandInServer.add(method, base, pattern, name, this);
	}

	/** A refusal: the request ends with this answer. */
	static class Refusal extends RuntimeException {
		final Reply reply;

		Refusal(Reply reply) {
			super(null, null, false, false);
			this.reply = reply;
		}
	}

	static Reply ok(Object... pairs) {
		Map<String, Object> body = Json.obj(pairs);
		body.put("status", "0");
		return Reply.json(body);
	}

	/** Ends the request with the server status code (an HttpRequestStatusException in the app). */
	static Refusal refuse(int status) {
		return new Refusal(Reply.status(200, String.valueOf(status)));
	}

	static Refusal refuse(int status, String message) {
		Refusal refusal = refuse(status);
		refusal.reply.body.put("response", message);
		return refusal;
	}

	/** The user of the request's login; without one the request is refused with 401. */
	static Store.User me(Call call) {
		if (call.user == null) {
			throw new Refusal(Reply.unauthorized("Unauthorized"));
		}
		return call.user;
	}

	Store.User user(String id) {
		Store.User user = store.user(id);
		if (user == null) {
			throw refuse(2001);
		}
		return user;
	}

	/** The items of one page, and its marks. */
	static class Page<T> {
		final List<T> items = new ArrayList<T>();
		long after;
		long before;
		boolean all = true;
		int limit;

		/** The page's marks onto the collection of the answer. */
		Map<String, Object> marks(Map<String, Object> collection) {
			collection.put("after", String.valueOf(after));
			collection.put("before", String.valueOf(before));
			collection.put("limit", String.valueOf(limit));
			collection.put("all", String.valueOf(all));
			return collection;
		}
	}

	interface Marked {
		long mark();
	}

	/**
	 * The page of items (by their marks) that the request asks for. A feed gives the latest ones
	 * marked after "after" and before "before" (each when given), newest first; a sync (forward)
	 * gives the first ones marked after "after", oldest first, so that it can go on from the
	 * page's "after". "limit" bounds it; "all" says whether nothing more is in the range.
	 */
	static <T extends Marked> Page<T> page(List<T> items, Call call, int defaultLimit, boolean forward) {
		Page<T> page = new Page<T>();
		page.limit = call.intParam("limit", defaultLimit);
		if (page.limit <= 0) {
			page.limit = defaultLimit;
		}
		long after = call.longParam("after", 0);
		long before = call.longParam("before", 0);
		List<T> sorted = new ArrayList<T>(items);
		Collections.sort(sorted, new java.util.Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				return Long.compare(a.mark(), b.mark());
			}
		});
		if (forward) {
			page.after = after;
			for (T item : sorted) {
				if (item.mark() > after) {
					if (page.items.size() == page.limit) {
						page.all = false;
						break;
					}
					page.items.add(item);
					page.after = item.mark();
				}
			}
			page.before = page.items.isEmpty() ? after : page.items.get(0).mark();
			return page;
		}
		page.after = after;
		page.before = before;
		for (int i = sorted.size() - 1; i >= 0; i--) {
			T item = sorted.get(i);
			if (item.mark() > after && (before <= 0 || item.mark() < before)) {
				if (page.items.size() == page.limit) {
					page.all = false;
					break;
				}
				page.items.add(item);
				page.before = item.mark();
			}
		}
		if (!page.items.isEmpty()) {
			page.after = page.items.get(0).mark();
		}
		return page;
	}

	/** The short form of a user that lists and messages carry (the app's UserEntity). */
	static Map<String, Object> entity(Store.User user) {
		return Json.obj("id", user.id, "name", user.name, "avatar", user.avatar, "verifyState", String.valueOf(user.verifyState), "enterprise_id", "1");
	}

	/** A user as the account requests give it (the app's model.server.User). */
	static Map<String, Object> account(Store.User user) {
		return Json.obj("id", user.id, "name", user.name, "mobile", user.mobile, "avatar", user.avatar,
				"savatar", user.savatar, "time", user.time, "update", String.valueOf(user.update), "admin_flag", "0",
				"carrier", "0", "city_id", 0, "sign", 0, "disabled", String.valueOf(user.disabled));
	}

	static String str(Object value) {
		return value == null ? null : String.valueOf(value);
	}

	static boolean empty(String value) {
		return value == null || value.length() == 0;
	}
}
