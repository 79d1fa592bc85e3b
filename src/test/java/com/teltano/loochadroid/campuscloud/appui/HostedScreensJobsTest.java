/*
 * Robolectric tests that open campus screens with the intents their callers build, and check what
 * those screens show against StandInServer. Users are signed up and switched with TestUsers and
 * SpaceJobsTest. Content is posted through editors, processors or MessageSender before the screen
 * under test is built. Intents a screen starts are taken from its shadow's queue and built in
 * turn, so one test walks from screen to screen. The helpers postDouble, postPk, waitForArea and
 * waitForRanks share this posting and list polling.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheEmojisDetail;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoService;
import com.teltano.loochadroid.campuscloud.ui.ActPKEditorForAudio;
import com.teltano.loochadroid.campuscloud.ui.ActivityJobsTest;
import com.teltano.loochadroid.campuscloud.ui.ActCampusDoubleRank;
import com.teltano.loochadroid.campuscloud.ui.ActCampusLoveArea;
import com.teltano.loochadroid.campuscloud.ui.ActDoublePeopleEditor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DoubleSpacePresenter;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.ui.adapter.CacheElementCursorAdapter;
import com.teltano.loochadroid.ui.controls.BestDoubleView;
import android.widget.HeaderViewListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.ui.view.PhotoVideoGalleryPickerView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.holder.BeanList;
import com.teltano.loochadroid.model.server.Emoji;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.PhotoSimpleInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor2;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.standin.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens that host the given presenters, views and adapters, opened as their given callers open them.
 */
@RunWith(RobolectricTestRunner.class)
public class HostedScreensJobsTest {

	/**
	 * Runs before every test: StandInServer starts first, then CampusProfilePresenter.logout runs,
	 * so tests that need a user sign one in themselves.
	 */
	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		CampusProfilePresenter.logout();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void anEmojiSetOfTheStoreShowsItsEmojis() {
		// The set travels whole in the cache_element extra, so the detail page needs no server
		// call to fill its name and grid.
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
		// Robolectric's main looper is paused, so idle() runs what the activity posted before the
		// views are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Cats", ((TextView) detail.findViewById(R.id.id_name)).getText().toString());
		GridView grid = (GridView) detail.findViewById(R.id.id_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the second emoji added, so its row must carry the name "sleep".
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals("sleep", ((TextView) second.findViewById(R.id.id_name)).getText().toString());
	}

	@Test
	public void thePhotoWallsPicturesOpenAtTheOneTappedWithItsPraises() {
		List<CachePhoto> photos = new ArrayList<CachePhoto>();
		// Each pass builds one photo whose single content part is a photo SyncFile; photo i gets 3
		// + i praises, so photo 0 has 3 and photo 1 has 4.
		for (int i = 0; i < 2; i++) {
			SyncFile file = new SyncFile();
			file.type = String.valueOf(SyncFile.TYPE_FILE_PHOTO);
			file.uri = "http://127.0.0.1:18080/photo/" + i + ".png";
			MContent part = new MContent();
			part.setType(String.valueOf(MContent.TYPE_FILE));
			part.setObject_data(file);
			List<MContent> parts = new ArrayList<MContent>();
			parts.add(part);
			CachePhoto photo = new CachePhoto();
			photo.getMessage_content().mMContents = new MContents(parts);
			photo.getRealtime_info().setCommended_count(3 + i);
			photo.getRealtime_info().setComment_count(0);
			photos.add(photo);
		}
		BeanList<CachePhoto> wall = new BeanList<CachePhoto>();
		wall.setItems(photos);
		// as the photo wall opens the second photo (AdapterCampusEditPhotoWall)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActPhotoGalleryForSpaceMessage.class)
				.putExtra("cache_space_message", wall).putExtra("pic_index", 1);
		// pic_index 1 must open the pager on the second photo and show its praise count.
		ActPhotoGalleryForSpaceMessage gallery = Robolectric.buildActivity(ActPhotoGalleryForSpaceMessage.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, gallery.adapter.getCount());
		assertEquals(1, gallery.pager.getCurrentItem());
		// Page 1 is the photo with 3 + 1 = 4 praises.
		assertEquals("4", ((TextView) gallery.findViewById(R.id.ic_img_prefer_num)).getText().toString());
		// Moving back to page 0 must refresh the count to that photo's 3 praises; idle() lets the
		// page-change callback run first.
		gallery.pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", ((TextView) gallery.findViewById(R.id.ic_img_prefer_num)).getText().toString());
	}

	@Test
	public void photosAddedFromTheWallsAddCellShowThereAndOpenInTheGalleryAndTheBrowser() throws Exception {
		// The id returned by signUp is the wall owner's userId and later the owner passed to
		// fetchPhotoSimpleInfos.
		final String ann = TestUsers.signUp("13800001961", "Ann");
		SpaceJobsTest.logIn("13800001961");
		// as one's space cover opens one's wall (SpacePresenter)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActCampusPhotoWallEdit.class).putExtra("userId", ann);
		ActCampusPhotoWallEdit wall = Robolectric.buildActivity(ActCampusPhotoWallEdit.class, open).setup().get();
		final GridView grid = (GridView) wall.findViewById(R.id.id_grid);
		// Each pass taps the add cell at position 0, hands the picker result back and waits for
		// the grid to grow. The grid holds the add cell plus the photos, so it holds 2 cells after
		// the first pass and 3 after the second.
		for (int added = 1; added <= 2; added++) {
			// the add cell, and the photo picked in the picker
			grid.getAdapter().getView(0, null, grid).findViewById(com.teltano.loochadroid.R.id.id_campus_main_photo_wall_item).performClick();
			ActivityJobsTest.picked(wall, new File(SpaceJobsTest.photo().localPath));
			// A final copy of the loop counter is needed for the anonymous Callable to read it.
			final int count = added;
			Waits.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// the add cell and the photos
					return grid.getAdapter().getCount() == 1 + count;
				}
			});
		}

		// the older photo tapped opens the gallery of the two at it
		grid.getAdapter().getView(2, null, grid).findViewById(com.teltano.loochadroid.R.id.id_campus_main_photo_wall_item).performClick();
		// The tap's intent is taken from the wall's started-activity queue and built, so the
		// gallery gets exactly the extras the wall put in.
		ActPhotoGalleryForSpaceMessage gallery = Robolectric.buildActivity(ActPhotoGalleryForSpaceMessage.class, shadowOf(wall).getNextStartedActivity())
				.setup().get();
		assertEquals(2, gallery.adapter.getCount());
		assertEquals(1, gallery.pager.getCurrentItem());

		// the browser of the wall's photos, as a photo's page opens it at that photo (PersonalPhotoPresenter)
		PhotoSimpleInfo tapped = ProcessorFactory.getProcessor(PhotoService.class).fetchPhotoSimpleInfos(ann, "0").infos.get(1);
		Intent browse = new Intent(RuntimeEnvironment.getApplication(), ActPersonalPhotosGalleryBrowser.class)
				.putExtra("photo_src", tapped.src).putExtra("userId", ann).putExtra("photo_id", tapped.getId()).putExtra("photo_sum_num", 2);
		final ActPersonalPhotosGalleryBrowser browser = Robolectric.buildActivity(ActPersonalPhotosGalleryBrowser.class, browse).setup().get();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) browser.findViewById(R.id.id_view_pager);
		// The browser loads the owner's photos itself, so the pager starts empty and the test
		// polls until both pages exist.
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter().getCount() == 2;
			}
		});
		// Opening at the second info must place the pager on page 1.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void theLoveAreasDoubleButtonListsTheDoublesWhosePageShowsTheirTextAndThePkAreaThePks() throws Exception {
		TestUsers.signUp("13800001971", "Ann");
		TestUsers.signUp("13800001972", "Bob");
		// Ann posts first and Bob after, each with double, PK, double, PK. Bob's second double is
		// therefore the last double posted, and the double page below must show it.
		for (String name : new String[] { "Ann", "Bob" }) {
			String user = SpaceJobsTest.logIn(name.equals("Ann") ? "13800001971" : "13800001972").getId();
			postDouble(name + "'s first double");
			postPk(user, name + "'s first PK");
			postDouble(name + "'s second double");
			postPk(user, name + "'s second PK");
			// A half-second pause separates the two users' posts.
			Thread.sleep(500);
		}

		// as the home page's screening dialog opens the love area (ScreeningDialog), whose double button opens its area
		ActCampusLoveArea love = Robolectric.buildActivity(ActCampusLoveArea.class).setup().get();
		love.findViewById(R.id.id_big_2_fake).performClick();
		// The double button's intent is built as the area activity, so the area gets the button's
		// own extras.
		ActCampusHomePKAreaInfo doubles = Robolectric.buildActivity(ActCampusHomePKAreaInfo.class, shadowOf(love).getNextStartedActivity()).setup().get();
		// The value 13 matches the message_type extra postDouble opens its editor with, so all
		// four rows must be doubles.
		ListView list = waitForArea(doubles, 13);
		// The header count is the list position of the first data row, which skips any header
		// views.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.id_pk_full_item).performClick();
		final ActCampusSpaceDouble page = Robolectric.buildActivity(ActCampusSpaceDouble.class, shadowOf(doubles).getNextStartedActivity()).setup().get();
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The page opened from the first row must contain Bob's second double text
				// somewhere in its view tree.
				return SpaceJobsTest.shows(page.getWindow().getDecorView(), "Bob's second double");
			}
		});

		// as the screening dialog opens the PK area
		waitForArea(Robolectric.buildActivity(ActCampusHomePKAreaInfo.class).setup().get(), 4000);
	}

	/** Posts a PK with a photo as the publish dialog's PK button opens its editor (PublishDialog.openEditorByType). */
	private static void postPk(String owner, String text) throws Exception {
		// owner_id is the id of the user now signed in, so the PK is posted for that user.
		Intent write = new Intent(RuntimeEnvironment.getApplication(), ActPKEditorForAudio.class).putExtra("space_type", "0")
				.putExtra("message_type", "4000").putExtra("owner_id", owner);
		ActPKEditorForAudio editor = Robolectric.buildActivity(ActPKEditorForAudio.class, write).setup().get();
		((EditText) editor.findViewById(R.id.id_text)).setText(text);
		// what the photo picker hands back
		((PhotoVideoGalleryPickerView) editor.findViewById(R.id.id_gallery)).addFiles(Arrays.asList(SpaceJobsTest.photo()));
		// The first bet button is pressed before the first entry of the popup menu is clicked; the
		// post is expected to follow those two clicks.
		editor.findViewById(R.id.id_bet_btn_1).performClick();
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
	}

	/** Waits until the area lists the four posts, all of the message type; now and then the user pulls the list down. */
	private static ListView waitForArea(final ActCampusHomePKAreaInfo area, final int type) throws Exception {
		// PullToRefreshListView wraps the real ListView; rows are read from getRefreshableView.
		final ListView list = ((PullToRefreshListView) area.findViewById(R.id.id_loocha_base_list)).getRefreshableView();
		// A one-element array lets the anonymous Callable change the counter.
		final int[] tries = { 0 };
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll bumps the counter, so every 200th poll calls the area's own pull-down
				// handler, and a list that missed newer posts is reloaded.
				if (++tries[0] % 200 == 0) {
					area.onPullDownToRefresh(area.pullToRefreshView);
				}
				return SpaceJobsTest.rows(list) == 4;
			}
		});
		// A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, so it
		// is unwrapped to reach the cursor adapter's cache elements.
		CacheElementCursorAdapter rows = (CacheElementCursorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < 4; i++) {
			// Rows 0 to 3 are checked one by one against the expected message type.
			assertEquals(type, ((CacheSpaceMessage) rows.getCacheElement(i)).getMessage_type());
		}
		return list;
	}

	@Test
	public void theDoubleRankListsTheDoublesMostPraisedFirst() throws Exception {
		TestUsers.signUp("13800001991", "Ann");
		TestUsers.signUp("13800001992", "Bob");
		SpaceJobsTest.logIn("13800001991");
		postDouble("Our first double");
		postDouble("Our second double");

		// as the waterfall's rank button opens it (WaterFallBoll)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActCampusDoubleRank.class).putExtra("back", true);
		final ListView list = waitForRanks(Robolectric.buildActivity(ActCampusDoubleRank.class, open).setup().get());
		// the second of the rank is praised
		String second = ((CacheSpaceMessage) ((CacheElementCursorAdapter) ((HeaderViewListAdapter) list.getAdapter())
				.getWrappedAdapter()).getCacheElement(1)).getMessage_id();
		SpaceJobsTest.logIn("13800001992");
		// The praise comes from the second user, since the posts belong to the first.
		ProcessorFactory.getProcessor(SpaceMessageProcessor2.class).praise(second, null);

		// A fresh rank activity is built so the list is loaded again after the praise.
		final ListView ranks = waitForRanks(Robolectric.buildActivity(ActCampusDoubleRank.class, open).setup().get());
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The first data row's praise count reads "1" once the praised double has moved
				// ahead of the unpraised one, whose count is 0.
				View first = ranks.getAdapter().getView(ranks.getHeaderViewsCount(), null, ranks);
				return "1".equals(((TextView) first.findViewById(R.id.id_space_message_item_prefer)).getText().toString());
			}
		});
		// The top element must now be the double that was second before the praise.
		assertEquals(second, ((CacheSpaceMessage) ((CacheElementCursorAdapter) ((HeaderViewListAdapter) ranks.getAdapter())
				.getWrappedAdapter()).getCacheElement(0)).getMessage_id());
	}

	/** Posts a double with a photo through the double editor. */
	private static void postDouble(String text) throws Exception {
		// space_type "0" and message_type "13" are the extras the double editor is opened with
		// here; waitForArea's check on type 13 relies on the latter.
		Intent write = new Intent(RuntimeEnvironment.getApplication(), ActDoublePeopleEditor.class).putExtra("space_type", "0")
				.putExtra("message_type", "13");
		ActDoublePeopleEditor editor = Robolectric.buildActivity(ActDoublePeopleEditor.class, write).setup().get();
		((EditText) editor.findViewById(R.id.id_text)).setText(text);
		// what the photo picker hands back
		((DoubleSpacePresenter) editor.getPresenter()).setSelectedFiles(new ArrayList<CacheFile>(Arrays.asList(SpaceJobsTest.photo())));
		// and what the recorder hands back
		File voice = File.createTempFile("voice", ".amr");
		// The temporary voice file starts with the AMR file header, so it reads as a recorded AMR
		// clip.
		Files.write(voice.toPath(), "#!AMR\n".getBytes("UTF-8"));
		// The saved recording is reported through the editor's own callback, with 3 as its second
		// argument.
		editor.onRecordSaved(new CacheFile(voice.getPath(), SyncFile.TYPE_FILE_VOICE), 3);
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
	}

	/** Waits until the double rank lists the two doubles; now and then the user pulls the list down. */
	private static ListView waitForRanks(ActCampusDoubleRank rank) throws Exception {
		// BestDoubleView is found by type anywhere under the rank's decor view, and its list is
		// read from inside it.
		final BestDoubleView view = SpaceJobsTest.find(rank.getWindow().getDecorView(), BestDoubleView.class);
		final PullToRefreshListView pull = (PullToRefreshListView) view.findViewById(R.id.id_loocha_base_list);
		final ListView list = pull.getRefreshableView();
		final int[] tries = { 0 };
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (++tries[0] % 200 == 0) {
					// Each poll bumps the counter, so every 200th poll triggers the view's own
					// pull-down handler and reloads the rank until both doubles are listed.
					view.onPullDownToRefresh(pull);
				}
				return SpaceJobsTest.rows(list) == 2;
			}
		});
		return list;
	}

	@Test
	public void thePeopleWhoPraisedOnesSpaceAreListed() throws Exception {
		final String ann = TestUsers.signUp("13800001981", "Ann");
		TestUsers.signUp("13800001982", "Bob");
		SpaceJobsTest.logIn("13800001981");
		CachePhoto photo = new CachePhoto();
		photo.setOwner_id(ann);
		// The photo's owner is set to the signed-in user, so the upload lands in that user's
		// space.
		MessageSender.getInstance().uploadPhotos(photo, Arrays.asList(SpaceJobsTest.photo().localPath), null);
		final PhotoService photos = ProcessorFactory.getProcessor(PhotoService.class);
		// The upload finishes in the background, so the test polls the photo service until the one
		// photo is there.
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return photos.fetchPhotoSimpleInfos(ann, "0").infos.size() == 1;
			}
		});
		// Its id is what the second user praises.
		String posted = photos.fetchPhotoSimpleInfos(ann, "0").infos.get(0).getId();
		SpaceJobsTest.logIn("13800001982");
		// the praise of a post's page (ActSpaceMessageDetailBase)
		ProcessorFactory.getProcessor(SpaceMessageProcessor2.class).praise(posted, null);

		SpaceJobsTest.logIn("13800001981");
		// as one's space's praise count opens it (SpacePresenter)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActPraiseList.class).putExtra("type", 2).putExtra("space_owner_id", ann);
		ActPraiseList praised = Robolectric.buildActivity(ActPraiseList.class, open).setup().get();
		final ListView list = (ListView) praised.findViewById(R.id.id_list);
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SpaceJobsTest.rows(list) == 1;
			}
		});
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The one praiser listed is the second user, and the page's total count must read 1.
		assertEquals("Bob", ((TextView) row.findViewById(R.id.id_name)).getText().toString());
		assertEquals("1", ((TextView) praised.findViewById(R.id.id_count)).getText().toString());
	}

	/** A micro video, opened as the publish dialog opens it, records its sound at a rate that the AAC encoder takes. */
	@Test
	public void aMicroVideoRecordsItsSoundAtAnEncodersRate() {
		// the phone's camera and its 480p profile
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// Robolectric needs a camera and a 480p camcorder profile for camera 0 before the screen
		// can open a preview. The profile's audio sample rate is 48000, but the recording is
		// expected at 44100, so the rate must not be taken straight from the profile.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(30, 1, 2, 2, 1000000, 30, 720, 480, 3, 96000, 48000, 2));
		ActRecordVideo page = Robolectric.buildActivity(ActRecordVideo.class, new Intent(RuntimeEnvironment.getApplication(), ActRecordVideo.class)).setup().get();
		long now = SystemClock.uptimeMillis();
		// A down touch on id_touch starts recording; with no up event, the recorder stays in the
		// recording state.
		page.findViewById(R.id.id_touch).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The recorder is private to ActRecordVideo, so it is read by reflection and its shadow
		// reports the state and the audio rate set on it.
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(page, "mediaRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(44100, recorder.getAudioSamplingRate());
	}
}
