package com.teltano.loochadroid.util;

import android.text.SpannableStringBuilder;
import android.text.SpannedString;

import com.teltano.loochadroid.loader.Push2TalkMessage;
import com.teltano.loochadroid.model.server.campus.SayMedia;
import com.teltano.loochadroid.utils.BitmapSaver;
import com.teltano.loochadroid.utils.CameraOrientationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {

	@Test
	public void lengthLimitCountsWideCharactersTwiceAndTellsTheCut() {
		LengthLimitFilter filter = new LengthLimitFilter(5);
		final int[] told = {0};
		filter.setLengthListener(new LengthLimitFilter.LengthListener() {
			@Override
			public void showOverLimitTip() {
				told[0]++;
			}
		});
		// "ab" fits; "中文" (4) after "ab" (2) is over 5: only "中" is kept
		assertNull(filter.filter("ab", 0, 2, new SpannedString(""), 0, 0));
		CharSequence kept = filter.filter("中文", 0, 2, new SpannedString("ab"), 2, 2);
		assertEquals("中", kept.toString());
		assertEquals(1, told[0]);
		assertEquals(6, LengthLimitFilter.displayLength("a中文b"));
	}

	@Test
	public void contentFilterDropsLineBreaksEmojiAndOptionallySpaces() {
		SpannableStringBuilder dest = new SpannableStringBuilder("");
		assertEquals("ab", new ContentInputFilter().filter("a\nb", 0, 3, dest, 0, 0).toString());
		assertEquals("ok", new ContentInputFilter().filter("o\uD83D\uDE00k", 0, 4, dest, 0, 0).toString());
		assertNull(new ContentInputFilter().filter("a b", 0, 3, dest, 0, 0));
		assertEquals("ab", new ContentInputFilter(true).filter("a b", 0, 3, dest, 0, 0).toString());
		assertEquals("ab", new SpecialCharFilter().filter("a<b>", 0, 4, dest, 0, 0).toString());
	}

	@Test
	public void mediaPartsMakeOneMedia() {
		SayMedia text = new SayMedia();
		text.message = "hello";
		SayMedia photo = new SayMedia();
		photo.type = SayMedia.MEDIA_TYPE_PHOTO;
		photo.url = "http://127.0.0.1:18080/p/1.jpg";
		SayMedia voice = new SayMedia();
		voice.type = SayMedia.MEDIA_TYPE_VOICE;
		voice.url = "http://127.0.0.1:18080/v/1.amr";
		voice.duration = "3";
		SayMedia m = MediaParseUtil.parseSayMedia(Arrays.asList(text, photo, voice));
		assertEquals("hello", m.message);
		assertEquals(Integer.valueOf(1), m.pCount);
		assertEquals("http://127.0.0.1:18080/p/1.jpg", m.photos.get(0).src);
		assertEquals(Integer.valueOf(SayMedia.MEDIA_TYPE_VOICE), m.type);
		assertEquals("3", m.duration);
		assertNull(MediaParseUtil.parseSayMedia(new ArrayList<SayMedia>()));
	}

	@Test
	public void smallHelpers() {
		assertEquals(1, BitmapSaver.AvatarBuilder.columnsFor(1));
		assertEquals(2, BitmapSaver.AvatarBuilder.columnsFor(4));
		assertEquals(3, BitmapSaver.AvatarBuilder.columnsFor(5));
		assertEquals(0, CameraOrientationListener.quarterOf(10));
		assertEquals(90, CameraOrientationListener.quarterOf(100));
		assertEquals(0, CameraOrientationListener.quarterOf(350));
		assertEquals("1:05", MediaPlayerView.formatDuration(65000));
		assertEquals("", MediaPlayerView.formatDuration(0));
	}

	@Test
	public void pushToTalkPacketsGoAsJson() {
		Push2TalkMessage m = new Push2TalkMessage("1", "2", "d_con:", 4, 0);
		Push2TalkMessage back = Push2TalkMessage.fromJson(m.toJson());
		assertEquals("1", back.fromUserId);
		assertEquals("2", back.toUserId);
		assertEquals("d_con:", back.message);
		assertEquals(4, back.dstPort);
		assertNull(Push2TalkMessage.fromJson("{\"text\":\"hi\"}"));
		assertNull(Push2TalkMessage.fromJson("not json"));
	}

	@Test
	public void draftsAreKeptPerChatAndAnEmptyTextRemovesThem() {
		DraftManager drafts = DraftManager.getInstance();
		drafts.saveDraft("0", "42", "see you");
		assertEquals("see you", drafts.getDraft("0", "42"));
		assertTrue(drafts.hasDraft("0", "42"));
		drafts.saveDraft("0", "42", "  ");
		assertNull(drafts.getDraft("0", "42"));
		List<String> none = new ArrayList<String>();
		assertTrue(none.isEmpty());
	}
}
