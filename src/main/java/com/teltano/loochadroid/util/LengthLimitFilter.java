package com.teltano.loochadroid.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps the length of a text as it shows: a character that takes more than one byte (Chinese,
 * emoji, ...) counts as two, any other as one. Typing past the cap keeps what fits and tells the
 * listener.
 */
public class LengthLimitFilter implements InputFilter {

	/** Told when the input was cut at the cap. */
	public interface LengthListener {
		void showOverLimitTip();
	}

	private final int maxLength;
	private LengthListener lengthListener;

	public LengthLimitFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setLengthListener(LengthListener listener) {
		this.lengthListener = listener;
	}


	/** The shown length of this text: two for each multi-byte character, one for the others. */
	public static int displayLength(CharSequence text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			// Counts UTF-16 units, so a surrogate-pair emoji counts 4; two Chinese characters and
			// a letter count 5.
			length += text.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// The length of dest without the range being replaced (dstart to dend).
		int kept = displayLength(dest.subSequence(0, dstart)) + displayLength(dest.subSequence(dend, dest.length()));
		// Negative when dest is already over the cap; then none of the input is kept.
		int room = maxLength - kept;
		int incoming = displayLength(source.subSequence(start, end));
		// Example: with cap 10, a dest of 8 letters and two Chinese characters typed (4), room is
		// 2, so only the first character is kept.
		if (incoming <= room) {
			return null;
		}
		int cut = start;
		int used = 0;
		while (cut < end) {
			int w = source.charAt(cut) < 0x80 ? 1 : 2;
			if (used + w > room) {
				break;
			}
			used += w;
			cut++;
		}
		// never split a surrogate pair
		if (cut > start && Character.isHighSurrogate(source.charAt(cut - 1))) {
			cut--;
		}
		if (lengthListener != null) {
			// Called on every cut, also when nothing fits.
			lengthListener.showOverLimitTip();
		}
		return source.subSequence(start, cut);
	}
}
