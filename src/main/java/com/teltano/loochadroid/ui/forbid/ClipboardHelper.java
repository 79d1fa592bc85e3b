/*
 * Puts text on the system clipboard as a plain-text clip with no label, replacing the clip that
 * was there, then shows a short toast saying the copy worked.
 */
package com.teltano.loochadroid.ui.forbid;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.util.ToastUtil;

/**
 * Copies text to the system clipboard and tells the user so.
 */
public class ClipboardHelper {

	public static void copy(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		ToastUtil.show(context, context.getString(R.string.copy_to_clipboard_success), Toast.LENGTH_SHORT);
	}
}
