package com.teltano.loochadroid.ui.forbid;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

	@Test
	public void copyPutsTheMessageTextOnTheClipboardAndUnknownItemsAreNotRun() {
		Context context = RuntimeEnvironment.getApplication();
		Intent data = new Intent().putExtra("message_text", "hello");
		ActionDispatcher dispatcher = ActionDispatcher.getInstance(context);

		assertTrue(dispatcher.dispatch(R.string.menu_message_copy, data, context, null));
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		assertFalse(dispatcher.dispatch(R.string.menu_dialog_default_title, data, context, null));
	}
}
