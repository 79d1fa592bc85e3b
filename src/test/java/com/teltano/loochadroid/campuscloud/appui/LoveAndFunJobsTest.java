/*
 * Robolectric tests of the first-sight cards, the funny tests, the secret crush list, the cover
 * people grid and the school meme pages, each opened as a signed-in user opens it. Before each
 * test TestUsers.startAsNewApp runs, and StandInServer stops afterwards. The helpers
 * knowsWhereItIs and saveCard prepare the location and the cards that the first-sight page needs.
 * withTenRecommended opens a meme page whose recommended strip holds ten students, for the two
 * drag tests. Data is seeded through StandInServer's store or the app's own processors under other
 * users, then the screen is built and Waits.waitFor polls its views.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.liu.hz.view.AbsHorizontalListView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheFunnyTest;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.loochadroid.model.server.LoverPhoto;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.campuscloud.mvp.model.CreditService;
import com.teltano.loochadroid.campuscloud.mvp.model.FunnyTestService;
import com.teltano.loochadroid.provider.processor.FirstSightLoverService;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.AvatarUploader;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.ExpandImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-sight, meme and funny-test pages as a signed-in user opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoveAndFunJobsTest {

	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/** The device knows where it is (the first-sight page lists the cards once the place comes). */
	private static void knowsWhereItIs() {
		// The location service comes from AppContext, the same instance the page reads, so the
		// simulated fix reaches the page.
		android.location.LocationManager locations = (android.location.LocationManager) AppContext.getInstance().getSystemService(android.content.Context.LOCATION_SERVICE);
		// The network provider is enabled before the fix is simulated, so the location counts as
		// coming from an enabled provider.
		shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
		android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		shadowOf(locations).simulateLocation(here);
	}

	/** The signed-in user saves the photo of their first-sight card. */
	static void saveCard(String mobile) throws Exception {
		// The card is saved under whichever user this call signs in, which leaves that user signed
		// in afterwards.
		TestUsers.logIn(mobile);
		FirstSightLover card = new FirstSightLover();
		card.photos = new ArrayList<LoverPhoto>();
		card.photos.add(new LoverPhoto());
		card.photos.get(0).pos = 1;
		// The photo source is built from the mobile, so each user's card points at a different
		// photo.
		card.photos.get(0).src = "http://127.0.0.1/" + mobile + ".jpg";
		ProcessorFactory.getProcessor(FirstSightLoverService.class).saveLover(card);
	}

	@Test
	public void lovingTheCardOfWhoLovedYouMakesAMatch() throws Exception {
		TestUsers.signUp("13800000081", "Ann");
		final String bob = TestUsers.signUp("13800000082", "Bob");
		TestUsers.signUp("13800000083", "Cid");
		saveCard("13800000082");
		saveCard("13800000081");
		String ann = TestUsers.logIn("13800000081").getId();
		// Bob, on his device, loves Ann's card
		TestUsers.logIn("13800000082");
		// Bob's state change on Ann's card is sent from his session and must come back with state
		// 1 before Ann's page is opened.
		assertEquals(Integer.valueOf(1), ProcessorFactory.getProcessor(FirstSightLoverService.class).updateLoverState(1, ann).state);

		TestUsers.logIn("13800000081");
		// Ann is signed in again, and the campus service is told, before the page opens.
		TestUsers.tellTheCampusService();
		knowsWhereItIs();
		final ActFallInLove page = Robolectric.buildActivity(ActFallInLove.class, new Intent(AppContext.getInstance(), ActFallInLove.class)).setup().get();
		// Cid saved no card: Bob's is the only one
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until at least one card is in id_in_love; the count is then checked as
				// exactly one.
				return ((android.view.ViewGroup) page.findViewById(R.id.id_in_love)).getChildCount() > 0;
			}
		});
		android.view.ViewGroup cards = (android.view.ViewGroup) page.findViewById(R.id.id_in_love);
		assertEquals(1, cards.getChildCount());
		assertEquals("Bob", ((TextView) cards.getChildAt(0).findViewById(R.id.id_name)).getText().toString());

		page.findViewById(R.id.id_love).performClick();
		// the match opens (a late answer to a request of the users' earlier sessions on this one
		// device may open the login screen before it)
		final boolean[] matched = { false };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes each intent it returns, so this loop drains
				// unrelated starts such as a login screen. matched lives in an array so the result
				// survives between polls, and the loop stops as soon as ActDuang is seen.
				for (Intent started; !matched[0] && (started = shadowOf(page).getNextStartedActivity()) != null;) {
					matched[0] = ActDuang.class.getName().equals(started.getComponent().getClassName());
				}
				return matched[0];
			}
		});
	}

	@Test
	public void aLoveNoticeOfAUserWithNoCardStillListsTheCards() throws Exception {
		TestUsers.signUp("13800000087", "Ann");
		TestUsers.signUp("13800000088", "Bob");
		final String cid = TestUsers.signUp("13800000089", "Cid");
		saveCard("13800000088");
		saveCard("13800000087");

		TestUsers.logIn("13800000087");
		TestUsers.tellTheCampusService();
		knowsWhereItIs();
		// as a love notice opens the page (AdapterNotices), for Cid, who saved no card
		Intent notice = new Intent(AppContext.getInstance(), ActFallInLove.class).putExtra("friendUserId", cid)
				.putExtra("from_notice", true).putExtra("_from", 3);
		final ActFallInLove page = Robolectric.buildActivity(ActFallInLove.class, notice).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((android.view.ViewGroup) page.findViewById(R.id.id_in_love)).getChildCount() > 0;
			}
		});
		android.view.ViewGroup cards = (android.view.ViewGroup) page.findViewById(R.id.id_in_love);
		assertEquals(1, cards.getChildCount());
		assertEquals("Bob", ((TextView) cards.getChildAt(0).findViewById(R.id.id_name)).getText().toString());
	}

	@Test
	public void aTappedCardsPortraitPhotoGrowsToTheFullHeightOfThePage() throws Exception {
		TestUsers.signUp("13800000093", "Ann");
		TestUsers.signUp("13800000094", "Bob");
		saveCard("13800000093");
		// Bob's card holds a portrait photo, 100 by 200, uploaded as the app uploads it
		TestUsers.logIn("13800000094");
		File file = File.createTempFile("portrait", ".png");
		// The bitmap is 100 wide and 200 tall, so the card holds a portrait photo.
		Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		FirstSightLover card = new FirstSightLover();
		card.photos = new ArrayList<LoverPhoto>();
		card.photos.add(new LoverPhoto());
		card.photos.get(0).pos = 1;
		// The photo goes up through AvatarUploader as the app uploads it, and the card points at
		// the uri it returns.
		card.photos.get(0).src = AvatarUploader.upload(new CacheFile(file.getPath(), SyncFile.TYPE_FILE_PHOTO), false).uri;
		// Width and height are stored as strings beside the source, 100 and 200, matching the
		// bitmap.
		card.photos.get(0).srcW = "100";
		card.photos.get(0).srcH = "200";
		ProcessorFactory.getProcessor(FirstSightLoverService.class).saveLover(card);

		TestUsers.logIn("13800000093");
		TestUsers.tellTheCampusService();
		knowsWhereItIs();
		final ActFallInLove page = Robolectric.buildActivity(ActFallInLove.class, new Intent(AppContext.getInstance(), ActFallInLove.class)).setup().get();
		final ViewGroup cards = (ViewGroup) page.findViewById(R.id.id_in_love);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the first card exists and its image has loaded, so the tap below has
				// a bitmap to grow.
				return cards.getChildCount() > 0 && ((LoadableImageView) cards.getChildAt(0).findViewById(R.id.id_avatar)).isSuccess();
			}
		});
		// the cards come in (on the app's first visit with a guide over them, which a tap takes
		// away); then the user taps the card: its photo grows from the card to the whole page
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// When the guide overlay is visible, the first tap only removes it.
		boolean guided = page.findViewById(R.id.id_campus_cover_local).getVisibility() == View.VISIBLE;
		View decor = page.getWindow().getDecorView();
		int[] at = new int[2];
		cards.getChildAt(0).getLocationInWindow(at);
		// The tap lands at the card's center in window coordinates: its window position plus half
		// its width and height.
		float x = at[0] + cards.getChildAt(0).getWidth() / 2f;
		float y = at[1] + cards.getChildAt(0).getHeight() / 2f;
		// With a guide, tap runs from 0 to 1 and sends two taps; without one it starts at 1 and
		// sends one, so in both cases exactly one tap reaches the card.
		for (int tap = guided ? 0 : 1; tap < 2; tap++) {
			long now = SystemClock.uptimeMillis();
			// Events go to the decor view so they pass through normal dispatch, and the guide
			// overlay, when present, takes the first tap.
			decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
		}
		final View expand = page.findViewById(R.id.id_sight_in_love_ex);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The expand view has a bitmap once the grow from the card has begun.
				return ((ExpandImageView) expand).getBitmap() != null;
			}
		});
		// once grown (300 ms), the photo where it is drawn takes nearly the page's height
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// destRect is where ExpandImageView draws the photo; it is private, so it is read by
		// reflection.
		android.graphics.Rect shown = ReflectionHelpers.getField(expand, "destRect");
		// The drawn height must exceed nine tenths of the view's height in integer terms, so on a
		// view 800 tall it must be over 720. The message carries the rectangle and the view's size
		// for a failing run.
		assertTrue(shown + " on a page of " + expand.getWidth() + "x" + expand.getHeight(), shown.height() > expand.getHeight() * 9 / 10);
	}

	@Test
	public void moreFunnyTestsListsTheTestsTheServerHoldsNewestFirst() throws Exception {
		TestUsers.signUp("13800000084", "Ann");
		TestUsers.signUp("13800000085", "Bob");
		// The first test added is the older one; its id is used both as the answered test and as
		// the answer's second argument.
		String first = StandInServer.getStore().addFunnyTest("Which fruit are you", "http://127.0.0.1/fruit", null);
		StandInServer.getStore().addFunnyTest("Which city suits you", "http://127.0.0.1/city", null);
		// Bob took the first test on his device
		TestUsers.logIn("13800000085");
		// Bob's answer gives the older test one taker, which its row must show.
		ProcessorFactory.getProcessor(FunnyTestService.class).submitAnswer(first, first, "apple", "0");

		TestUsers.logIn("13800000084");
		TestUsers.tellTheCampusService();
		final ActCampusFunnyTestMore more = Robolectric.buildActivity(ActCampusFunnyTestMore.class).setup().get();
		final ListView list = ((PullToRefreshListView) more.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Data rows are the adapter count minus header and footer views.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
			}
		});
		View newest = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		View oldest = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		// The later-added test must come first.
		assertEquals("Which city suits you", ((TextView) newest.findViewById(R.id.id_test_message_content)).getText().toString());
		assertEquals("Which fruit are you", ((TextView) oldest.findViewById(R.id.id_test_message_content)).getText().toString());
		// The older test's count line is the campus_count_test string filled with "1", Bob's one
		// answer.
		assertEquals(more.getString(R.string.campus_count_test, "1"), ((TextView) oldest.findViewById(R.id.id_funny_test_count)).getText().toString());
	}

	@Test
	public void theFunnyTestPageShowsTheTestAndSendsTheAnswer() throws Exception {
		TestUsers.signUp("13800000086", "Ann");
		String test = StandInServer.getStore().addFunnyTest("Which fruit are you", "http://127.0.0.1/fruit", null);
		TestUsers.logIn("13800000086");
		TestUsers.tellTheCampusService();
		// the home feed's test cell (WaterFallCell.openFunnyTest) hands the test on
		CacheFunnyTest cell = new CacheFunnyTest();
		cell.setMessage_id(test);
		cell.setOwner_id("0");
		// The cell carries the test id as both the message id and the test id, and carries the
		// test's page address, as the feed cell hands them on.
		cell.getMessage_content().testId = test;
		cell.getMessage_content().testUrl = "http://127.0.0.1/fruit";
		Intent intent = new Intent(AppContext.getInstance(), ActCampusFunnyTest.class).putExtra("cache_element", cell);
		final ActCampusFunnyTest page = Robolectric.buildActivity(ActCampusFunnyTest.class, intent).setup().get();
		// The WebView is found by type, since the test holds no id for it.
		android.webkit.WebView web = (android.webkit.WebView) findView(page.getWindow().getDecorView(), android.webkit.WebView.class);
		// The shadow records the last URL loaded, which must be the cell's test address.
		assertEquals("http://127.0.0.1/fruit", shadowOf(web).getLastLoadedUrl());

		// the test's page hands the answer to the app
		Object bridge = shadowOf(web).getJavascriptInterface("mobile_Android");
		bridge.getClass().getMethod("submitAnswer", String.class).invoke(bridge, "apple");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Sending the answer must finish the test page and start ActCampusFunnyTestResult.
				return page.isFinishing();
			}
		});
		assertEquals(ActCampusFunnyTestResult.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	static View findView(View view, Class<?> type) {
		// Depth-first, pre-order search: the view itself is checked before its children.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			// Children are searched in index order, and the first match found anywhere below is
			// returned; null comes back when no view in the tree has the type.
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = findView(((android.view.ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theSecretCrushPageListsWhomTheUserLovesAndCountsTheLockedAdmirers() throws Exception {
		String ann = TestUsers.signUp("13800000087", "Ann");
		String bob = TestUsers.signUp("13800000088", "Bob");
		TestUsers.signUp("13800000089", "Cid");
		// Bob and Cid love Ann in secret, on their devices
		for (String mobile : new String[] { "13800000088", "13800000089" }) {
			TestUsers.logIn(mobile);
			// setRelation runs under each admirer's session, so Bob and Cid each mark Ann.
			ProcessorFactory.getService(CreditService.class).setRelation(ann, true, null);
		}
		TestUsers.logIn("13800000087");
		// Ann marks Bob in turn, so her relation to Bob is mutual and her relation to Cid is not.
		ProcessorFactory.getService(CreditService.class).setRelation(bob, true, null);
		TestUsers.tellTheCampusService();

		// the space page's crush button opens it
		Intent intent = new Intent(AppContext.getInstance(), com.teltano.loochadroid.campuscloud.ui.ActCampusSecretCrush.class).putExtra("back", true);
		com.teltano.loochadroid.campuscloud.ui.ActCampusSecretCrush page = Robolectric.buildActivity(com.teltano.loochadroid.campuscloud.ui.ActCampusSecretCrush.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The loves tab must list one row, Bob, the only user Ann marked.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1;
			}
		});
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.id_name)).getText().toString());
		// Because Bob also marked Ann, his row's reminder is the campus_both_love string.
		assertEquals(page.getString(R.string.campus_both_love), ((TextView) row.findViewById(R.id.id_remind)).getText().toString());

		// the locked tab: one hidden line for each admirer not unlocked
		page.findViewById(R.id.id_no_unlock).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The locked tab must hold two rows, one for each of the two users who marked Ann.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
			}
		});
	}

	@Test
	public void theCoverPeopleListShowsTheIssuesLatestFirst() throws Exception {
		String ann = TestUsers.signUp("13800000090", "Ann");
		String bob = TestUsers.signUp("13800000091", "Bob");
		// Bob's cover is added before Ann's, so Ann's is the latest.
		StandInServer.getStore().addCover(bob, "http://127.0.0.1/cover1.jpg");
		StandInServer.getStore().addCover(ann, "http://127.0.0.1/cover2.jpg");
		TestUsers.logIn("13800000090");
		TestUsers.tellTheCampusService();

		final ActCoverPeopleList covers = Robolectric.buildActivity(ActCoverPeopleList.class).setup().get();
		final android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) covers.findViewById(R.id.id_grid)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The grid's adapter can still be unset when polling starts, so it is checked for
				// null before its count is read.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		View latest = grid.getAdapter().getView(0, null, grid);
		// The latest issue comes first, so Ann is at position 0 and Bob at position 1.
		assertEquals("Ann", ((TextView) latest.findViewById(R.id.id_name)).getText().toString());
		assertEquals("Bob", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_name)).getText().toString());
	}

	@Test
	public void aSchoolsMemePageListsTheSecretarysAnswersOfThatSchool() throws Exception {
		TestUsers.signUp("13800000092", "Ann");
		// Of the four memes, only two belong to group 77 and have a nonzero second argument. The
		// group 88 meme and the one with 0 must stay off the page.
		StandInServer.getStore().addMeme("77", 40001609, "The library opens at eight");
		StandInServer.getStore().addMeme("88", 40001609, "Another school's answer");
		StandInServer.getStore().addMeme("77", 0, "A post that is no answer");
		StandInServer.getStore().addMeme("77", 40001610, "The canteen closes at nine");
		TestUsers.logIn("13800000092");
		TestUsers.tellTheCampusService();

		// the main screen opens the page of the school picked (CampusMainPresenter, request 14)
		Intent intent = new Intent(AppContext.getInstance(), ActMemeMain.class).putExtra("school_group_id", "77").putExtra("school", "North");
		ActMemeMain page = Robolectric.buildActivity(ActMemeMain.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.id_pull_list_view)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
			}
		});
		View newest = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		View oldest = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		// The meme added later comes first.
		assertEquals("The canteen closes at nine", ((TextView) newest.findViewById(R.id.id_message)).getText().toString());
		assertEquals("The library opens at eight", ((TextView) oldest.findViewById(R.id.id_message)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aShortDragThatBringsTheLastStudentInLoadsTheNextBatch() throws Exception {
		ActMemeMain page = withTenRecommended("1380000013", "13800000140");
		final ViewGroup strip = (ViewGroup) page.findViewById(R.id.id_recommend).findViewById(R.id.id_memes_list);
		// the user drags the strip until the last student reaches its edge, then 10 px more: the
		// last student comes in while the first one shown stays the same
		View decor = page.getWindow().getDecorView();
		int[] at = new int[2];
		strip.getLocationInWindow(at);
		float y = at[1] + strip.getHeight() / 2f;
		// The drag starts one pixel inside the strip's right edge, halfway down.
		float x = at[0] + strip.getWidth() - 1;
		// toEdge is how far the strip must scroll for the tenth child's left edge to meet the
		// strip's right edge; if that child's left is 1500 and the strip is 480 wide, toEdge is
		// 1020.
		int toEdge = strip.getChildAt(9).getLeft() - strip.getWidth();
		long now = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// A first move of 50 px starts the drag.
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x - 50, y, 0));
		// getScrollX reads how far the strip has already scrolled, so this move covers only what
		// is left of toEdge.
		x = x - 50 - (toEdge - strip.getScrollX());
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, x, y, 0));
		// Ten pixels more bring the last student in.
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_MOVE, x - 10, y, 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((AbsHorizontalListView) strip).getAdapter().getCount() == 20;
			}
		});
		// The finger lifts only after the batch has loaded, so the load must come from the drag
		// itself and not from its release.
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, x - 10, y, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void draggingTheRecommendedStudentsToTheEndLoadsTheNextBatch() throws Exception {
		ActMemeMain page = withTenRecommended("1380000011", "13800000120");
		final View strip = page.findViewById(R.id.id_recommend).findViewById(R.id.id_memes_list);
		// the user drags the strip to the left, past its end
		View decor = page.getWindow().getDecorView();
		int[] at = new int[2];
		strip.getLocationInWindow(at);
		float y = at[1] + strip.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + strip.getWidth() - 1, y, 0));
		for (int step = 1; step <= 20; step++) {
			// Twenty moves of 100 px each carry the finger 2000 px left of where it went down, 100
			// ms apart.
			decor.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 100, MotionEvent.ACTION_MOVE, at[0] + strip.getWidth() - 1 - step * 100, y, 0));
		}
		// The finger lifts at the last move's point.
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 2100, MotionEvent.ACTION_UP, at[0] + strip.getWidth() - 1 - 2000, y, 0));
		// the stand-in recommends the same strangers again: the batch is appended
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((AbsHorizontalListView) strip).getAdapter().getCount() == 20;
			}
		});
	}

	/**
	 * Ten fellow students (mobiles from the prefix and 0 to 9) and Ann, signed in with the mobile:
	 * her meme page, once its strip recommends the ten.
	 */
	private static ActMemeMain withTenRecommended(String fellowsPrefix, String mobile) throws Exception {
		// Fellow i gets the prefix followed by the digit i, giving ten distinct mobiles.
		for (int i = 0; i < 10; i++) {
			TestUsers.signUp(fellowsPrefix + i, "Fellow" + i);
		}
		TestUsers.signUp(mobile, "Ann");
		TestUsers.logIn(mobile);
		TestUsers.tellTheCampusService();
		Intent intent = new Intent(AppContext.getInstance(), ActMemeMain.class).putExtra("school_group_id", "77").putExtra("school", "North");
		ActMemeMain page = Robolectric.buildActivity(ActMemeMain.class, intent).setup().get();
		final View strip = page.findViewById(R.id.id_recommend).findViewById(R.id.id_memes_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The page is returned only once its strip's adapter holds all ten students.
				return ((AbsHorizontalListView) strip).getAdapter().getCount() == 10;
			}
		});
		// Idling the main looper runs what was posted after the ten arrived, so callers measure a
		// settled strip.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}
}
