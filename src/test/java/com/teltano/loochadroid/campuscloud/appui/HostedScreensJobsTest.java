package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheEmojisDetail;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.Emoji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens that host the given presenters, views and adapters, opened as their given callers open them.
 */
@RunWith(RobolectricTestRunner.class)
public class HostedScreensJobsTest {

	@Test
	public void anEmojiSetOfTheStoreShowsItsEmojis() {
		CacheEmojisDetail set = new CacheEmojisDetail();
		set.name = "Cats";
		set.desc = "Cats that wave";
		set.emojis = new ArrayList<Emoji>();
		for (String name : new String[] { "wave", "sleep" }) {
			Emoji emoji = new Emoji();
			emoji.name = name;
			emoji.src = "http://127.0.0.1:18080/emoji/" + name;
			set.emojis.add(emoji);
		}
		// as the emoji store's ad page opens it (AdViewPage.onClick)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActCampusEmojiDetail.class).putExtra("cache_element", set);
		ActCampusEmojiDetail detail = Robolectric.buildActivity(ActCampusEmojiDetail.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Cats", ((TextView) detail.findViewById(R.id.id_name)).getText().toString());
		GridView grid = (GridView) detail.findViewById(R.id.id_grid);
		assertEquals(2, grid.getAdapter().getCount());
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals("sleep", ((TextView) second.findViewById(R.id.id_name)).getText().toString());
	}
}
