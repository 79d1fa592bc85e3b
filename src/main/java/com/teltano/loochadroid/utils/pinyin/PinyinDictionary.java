package com.teltano.loochadroid.utils.pinyin;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;

/**
 * The pinyin of Chinese characters (by the system's Han-Latin transliteration): a text becomes
 * items, one per Chinese character (type 2, its pinyin without tones) and one per run of other
 * characters (type 1, as they are).
 */
public class PinyinDictionary {
	public static final int TYPE_OTHER = 1;
	public static final int TYPE_PINYIN = 2;

	public static class PinyinItem {
		public int type;
		/** The character or the run of characters. */
		public String value;
		public String pinyin;

		PinyinItem(int type, String value, String pinyin) {
			this.type = type;
			this.value = value;
			this.pinyin = pinyin;
		}
	}

	private static PinyinDictionary instance;
	/**
	 * Han-Latin gives pinyin with tone marks; Latin-ASCII takes them off.
	 */
	private final Transliterator hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized PinyinDictionary getInstance() {
		if (instance == null) {
			instance = new PinyinDictionary();
		}
		return instance;
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	/**
	 * text must not be null; an empty one gives no items. "ab 中c" gives OTHER "ab", PINYIN "中" as
	 * "ZHONG", OTHER "c".
	 */
	public List<PinyinItem> toItems(String text) {
		List<PinyinItem> items = new ArrayList<PinyinItem>();
		StringBuilder other = new StringBuilder();
		// Goes by char: a character outside the BMP is two surrogate chars, neither counted as
		// Han.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (isHan(c)) {
				if (other.length() > 0) {
					items.add(new PinyinItem(TYPE_OTHER, other.toString(), other.toString()));
					other.setLength(0);
				}
				String pinyin;
				// Calls on the one shared transliterator go one at a time.
				synchronized (hanToLatin) {
					pinyin = hanToLatin.transliterate(String.valueOf(c)).trim().toUpperCase();
				}
				// When no pinyin comes out, the character stands as its own pinyin.
				items.add(new PinyinItem(TYPE_PINYIN, String.valueOf(c), pinyin.length() == 0 ? String.valueOf(c) : pinyin));
			} else if (c != ' ') {
				other.append(c);
			} else if (other.length() > 0) {
				items.add(new PinyinItem(TYPE_OTHER, other.toString(), other.toString()));
				other.setLength(0);
			}
		}
		if (other.length() > 0) {
			items.add(new PinyinItem(TYPE_OTHER, other.toString(), other.toString()));
		}
		return items;
	}
}
