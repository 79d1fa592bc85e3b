/*
 * A process-wide registry of which notice types are enabled and which observers watch each type.
 * On first getInstance, enabled types load from a comma-separated preference, dropping types 3, 8
 * and 9. Every enable or disable writes the set back. An observer counts as enabled when any of
 * its types is enabled; it is told its status on registration and after each enable or disable of
 * a type it watches. observersByType is guarded by its own monitor and enabledTypes by another.
 */
package com.teltano.loochadroid.service;

import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.ObserverSet;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MessageNoticeManager {
	private Map<Integer, Set<NoticeObserver>> observersByType = new HashMap<>();
	private Set<Integer> enabledTypes = new HashSet<>();
	private static MessageNoticeManager instance = null;

	private MessageNoticeManager() {
		// Seeded keys map to null. registerObserver replaces the null with a new set on first use,
		// and lookups treat a null set as having no observers.
		observersByType.put(7, null);
		observersByType.put(1, null);
		observersByType.put(6, null);
		observersByType.put(2, null);
		observersByType.put(5, null);
		observersByType.put(4, null);
		observersByType.put(10, null);
		observersByType.put(11, null);
		observersByType.put(13, null);
		observersByType.put(14, null);
		observersByType.put(16, null);
		observersByType.put(18, null);
		observersByType.put(21, null);
		observersByType.put(23, null);
		observersByType.put(24, null);

		String types = PreferenceUtil.getString(AppContext.getInstance(), "pref_skey_tatus_list");
		if (!TextUtils.isEmpty(types)) {
			String[] typeArr = types.split(",");
			for (String str : typeArr) {
				if (!TextUtils.isEmpty(str)) {
					int type = ConvertUtil.stringToInt(str);
					// For example, a saved "1,3,7" yields the enabled set {1, 7}.
					if (type != 3 && type != 8 && type != 9) {
						enabledTypes.add(type);
					}
				}
			}
		}
	}

	private void saveEnabledTypes() {
		// Joins the set with commas, for example {1, 7} to "1,7". The order follows HashSet
		// iteration.
		PreferenceUtil.putString(AppContext.getInstance(), "pref_skey_tatus_list", TextUtils.join(",", enabledTypes.toArray()));
	}

	public static MessageNoticeManager getInstance() {
		if (null == instance) {
			instance = new MessageNoticeManager();
		}
		return instance;
	}

	protected void notifyObservers(int type) {
		// Observers are copied into an array under the registry lock, and their callbacks are
		// invoked after the lock is released.
		Set<NoticeObserver> set = observersByType.get(Integer.valueOf(type));
		if (set != null) {
			NoticeObserver[] observers = null;
			synchronized (observersByType) {
				if (!set.isEmpty()) {
					observers = new NoticeObserver[set.size()];
					set.toArray(observers);
				}
			}
			if (observers != null) {
				for (NoticeObserver o : observers) {
					o.onStatusChanged(isObserverEnabled(o));
				}
			}
		}
	}

	public void registerObserver(NoticeObserver observer) {
		if (observer == null || observer.getObservedTypes() == null) {
			return;
		}
		synchronized (observersByType) {
			for (int type : observer.getObservedTypes()) {
				Set<NoticeObserver> set = observersByType.get(Integer.valueOf(type));
				if (set == null) {
					set = new ObserverSet<>();
					observersByType.put(Integer.valueOf(type), set);
				}
				set.add(observer);
				// This runs once per observed type, so an observer of three types receives its
				// status three times on registration.
				observer.onStatusChanged(isObserverEnabled(observer));
			}
		}
	}

	/**
	 * Returns true on the first enabled type; with no arguments it returns false.
	 */
	public boolean isAnyEnabled(int... types) {
		synchronized (enabledTypes) {
			for (int t : types) {
				if (enabledTypes.contains(t)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 使能对应类型
	 * 
	 * @param type
	 *            类型
	 */
	public void enableType(int type) {
		synchronized (enabledTypes) {
			enabledTypes.add(type);
			saveEnabledTypes();
		}
		// Only observers of this one type are notified, outside the enabledTypes lock.
		notifyObservers(type);
	}

	/**
	 * 取消订阅
	 * 
	 * @param observer
	 *            订阅者
	 */
	public void unregisterObserver(NoticeObserver observer) {
		if (observer == null || observer.getObservedTypes() == null) {
			return;
		}
		synchronized (observersByType) {
			for (int type : observer.getObservedTypes()) {
				Set<NoticeObserver> set = observersByType.get(Integer.valueOf(type));
				if (set != null) {
					set.remove(observer);
				}
			}
		}
	}

	/**
	 * 禁用对应类型
	 * 
	 * @param types
	 *            消息类型
	 */
	public void disableTypes(int... types) {
		synchronized (enabledTypes) {
			for (int type : types) {
				enabledTypes.remove(Integer.valueOf(type));
			}
			saveEnabledTypes();
			try {
				// Observers are collected into a set, so one watching several disabled types is
				// notified once. Callbacks run while holding enabledTypes; isTypeEnabled re-enters
				// that monitor, which Java allows. An exception from a callback ends the loop, so
				// the remaining observers are not notified.
				Set<NoticeObserver> set = new HashSet<>();
				for (int t : types) {
					Set<NoticeObserver> s = observersByType.get(Integer.valueOf(t));
					if (s != null) {
						set.addAll(s);
					}
				}
				for (NoticeObserver o : set) {
					o.onStatusChanged(isObserverEnabled(o));
				}
			} catch (Exception e) {

			}
		}
	}

	public boolean isTypeEnabled(int type) {
		synchronized (enabledTypes) {
			return enabledTypes.contains(Integer.valueOf(type));
		}
	}

	public boolean isObserverEnabled(NoticeObserver observer) {
		// Returns false for a null observer or null type array; otherwise true if any observed
		// type is enabled.
		if (observer == null || observer.getObservedTypes() == null) {
			return false;
		}
		int[] types = observer.getObservedTypes();
		for (int i : types) {
			if (isTypeEnabled(i)) {
				return true;
			}
		}
		return false;
	}

	public static abstract interface NoticeObserver {

		public abstract void onStatusChanged(boolean enabled);

		public abstract int[] getObservedTypes();
	}
}
