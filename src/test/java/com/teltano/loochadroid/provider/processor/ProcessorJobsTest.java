/*
 * Robolectric tests that drive the app's own senders, processors and services against
 * StandInServer, then read back the rows a screen would read from the content provider. Each test
 * runs between startServer and stopServer, and each uses its own mobile numbers. Callbacks are
 * awaited through Done's latch. Rows written in the background are awaited through rows, which
 * re-runs a query every 100 ms for up to ten seconds and leaves the cursor on the last row.
 * Assertions therefore read the newest matching row.
 */
package com.teltano.loochadroid.provider.processor;

import static com.teltano.loochadroid.standin.TestUsers.logIn;
import static com.teltano.loochadroid.standin.TestUsers.signUp;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheChatRoomMessage;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheGroupMsg;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.campuscloud.mvp.model.CommunityProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeDetailService;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.campuscloud.service.CampusCloudService;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.FriendResponse;
import com.teltano.loochadroid.model.server.MessageSent;
import com.teltano.loochadroid.model.server.campus.WalletInfo;
import com.teltano.loochadroid.model.server.campus.WalletPayInfo;
import com.teltano.loochadroid.model.server.campus.WalletPreOrder;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.ui.controls.task.SendFriendRequestTask;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The data jobs through the app's own code against the stand-in server: what a user sends or
 * syncs lands in the provider, in the cursor its screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessorJobsTest {

	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		// JUnit runs @After even when the test failed, so the server is stopped after every test.
		StandInServer.stop();
	}

	@Test
	public void anAcceptedFriendIsSyncedIntoTheFriendList() throws Exception {
		// signUp returns the new user's id. Later calls pass that id as the other user, whether as
		// friendId, receiver or room member.
		String ann = signUp("13800000011", "Ann");
		String bob = signUp("13800000012", "Bob");
		logIn("13800000012");
		// get waits at most ten seconds for the task's Boolean result, so a task that never
		// finishes cannot hold the test forever.
		SendFriendRequestTask request = new SendFriendRequestTask(ann, 0, "hi", null);
		request.send();
		assertEquals(Boolean.TRUE, request.get(10, TimeUnit.SECONDS));

		logIn("13800000011");
		FriendResponse response = new FriendResponse();
		response.friendId = bob;
		response.state = 2;
		response.smsState = 0;
		Done answered = new Done();
		// answered.code() waits for the callback and returns its result. Here and in the other
		// tests, 0 is the result the test requires.
		MessageSender.getInstance().respondToFriend(response, null, answered);
		assertEquals(0, answered.code());

		// signedIn starts CampusCloudService with the login action before the friend query is
		// polled.
		signedIn();
		// Once at least one row exists, rows asserts that there is exactly one, so a duplicated
		// friend row fails the test.
		Cursor friends = rows(1, new Callable<Cursor>() {
			@Override
			public Cursor call() {
				return ProcessorFactory.getProcessor(FriendProcessor.class).queryFriendsFiltered(false, null, false, null);
			}
		});
		// The single row's _friend_id must equal the id that signUp returned for Bob.
		assertEquals(bob, friends.getString(friends.getColumnIndexOrThrow("_friend_id")));
	}

	@Test
	public void aPersonalMessageIsSentAndStoredInTheReceiversChat() throws Exception {
		final String ann = signUp("13800000021", "Ann");
		String bob = signUp("13800000022", "Bob");
		logIn("13800000021");
		MessageSent sent = new MessageSent();
		sent.enterpriseId = "1";
		sent.addReceiver(bob);
		Done delivered = new Done();
		// The text goes as a one-element list of contents, and delivered.code() waits for the
		// send's callback.
		MessageSender.getInstance().sendMessage(sent, Collections.singletonList("hello Bob"), delivered);
		assertEquals(0, delivered.code());

		// The message is looked for in Bob's provider, after switching to Bob's login and starting
		// the sync service.
		logIn("13800000022");
		signedIn();
		// the selection of the personal chat screen (PrivateChatPresenter)
		Cursor chat = screenRows(1, ProviderUris.URI_PERSONAL_MESSAGES,
				"_other_id=? AND _message_type IN (?,?) AND _extra_mcontent_type <>? AND _extra_mcontent_type <>? ",
				ann, "0", "2", "4", "36");
		// screenRows orders by _time ascending and stands on the last row, so this reads the
		// newest matching message.
		assertEquals("hello Bob", chat.getString(chat.getColumnIndexOrThrow("_text_message")));
	}

	@Test
	public void aGroupMessageIsStoredInTheGroupChat() throws Exception {
		signUp("13800000031", "Ann");
		logIn("13800000031");
		CacheGroup group = new CacheGroup();
		group.name = "Chess";
		group.type = "0";
		Done created = new Done();
		// The message and the query below both use group.id, read after createGroup has reported
		// 0.
		MessageSender.getInstance().createGroup(group, null, created);
		assertEquals(0, created.code());

		CacheGroupMsg message = new CacheGroupMsg();
		message.setOwner_id(group.id);
		// send takes no callback, so the only sign that the message arrived is the polled query
		// below.
		MessageSender.getInstance().send(message, Collections.singletonList("hello group"));
		// the group chat screen (ChatPresenter) loads the group's messages, then reads them
		final String groupId = group.id;
		Cursor chat = rows(1, new Callable<Cursor>() {
			@Override
			public Cursor call() throws Exception {
				// Every poll fetches the group's messages first and then queries the provider by
				// _create_time. The fetch is therefore repeated until the message is stored.
				ProcessorFactory.getProcessor(CommunityProcessor.class).fetchGroupMessages("0", groupId);
				return query(ProviderUris.GROUP_MSG_URI, "_create_time ASC", "_owner_id=?", groupId);
			}
		});
		assertEquals("hello group", chat.getString(chat.getColumnIndexOrThrow("_text_message")));
	}

	@Test
	public void aChatRoomMessageIsStoredInTheRoom() throws Exception {
		signUp("13800000041", "Ann");
		String bob = signUp("13800000042", "Bob");
		logIn("13800000041");
		// The room id is a string: it is parsed to a long for the message owner and passed
		// unchanged as the selection argument.
		String room = ProcessorFactory.getProcessor(ChatRoomService.class).createChatRoom(Arrays.asList(bob), "Room").id;

		CacheChatRoomMessage message = new CacheChatRoomMessage();
		message.setOwnerId(Long.parseLong(room));
		MessageSender.getInstance().send(message, Collections.singletonList("hello room"));
		// after the note of the invitation that the room starts with
		Cursor chat = screenRows(2, ProviderUris.URI_CHAT_ROOM_MESSAGE, "_owner_id=?", room);
		// rows demands exactly two rows. A missing note or a doubled message fails the test, and
		// the last row by _time must hold the sent text.
		assertEquals("hello room", chat.getString(chat.getColumnIndexOrThrow("_text_message")));
	}

	@Test
	public void aPushThatTheOwnerLeftSyncsTheRoomOfTheNewOwner() throws Exception {
		signUp("13800000061", "Ann");
		String bob = signUp("13800000062", "Bob");
		logIn("13800000061");
		String room = ProcessorFactory.getProcessor(ChatRoomService.class).createChatRoom(Arrays.asList(bob), "Room").id;

		// what the push connection hands on (LoochaPushClient) to Bob, whose app has not synced the room yet
		logIn("13800000062");
		// The push body is built by hand as JSON, with the room id unquoted as a number and the
		// time as a quoted string. The test passes if the room row appears within ten seconds,
		// because screenRows' count check is the assertion.
		PubMessageProcessor.getInstance().process("chatroom", "{\"type\":6,\"ownerId\":" + room + ",\"userId\":\"" + bob
				+ "\",\"name\":\"Ann\",\"time\":\"" + System.currentTimeMillis() + "\"}");
		// the room list (ChatRoomListPresenterImpl) holds the room, which the push had synced
		screenRows(1, ProviderUris.CHAT_ROOM_URI, "_id=?", room);
	}

	@Test
	public void aPushThatTheOwnerRemovedAMemberNotYetSyncedTellsThePushedName() throws Exception {
		String ann = signUp("13800000064", "Ann");
		String bob = signUp("13800000065", "Bob");
		String cid = signUp("13800000066", "Cid");
		logIn("13800000064");
		ChatRoomService rooms = ProcessorFactory.getProcessor(ChatRoomService.class);
		String room = rooms.createChatRoom(Arrays.asList(bob), "Room").id;
		logIn("13800000065");
		// This push is handled, and the room row awaited, before Ann changes the members, so Bob's
		// provider already holds the room when the removal push arrives.
		PubMessageProcessor.getInstance().process("chatroom", "{\"type\":4,\"ownerId\":" + room + ",\"userId\":\"" + ann
				+ "\",\"time\":\"" + System.currentTimeMillis() + "\"}");
		screenRows(1, ProviderUris.CHAT_ROOM_URI, "_id=?", room);

		// Ann adds Cid and removes him again before Bob's app has synced him
		logIn("13800000064");
		// Bob's app processes only the removal push below and never one for the addition.
		rooms.addMembers(room, Arrays.asList(cid));
		rooms.removeMembers(room, Arrays.asList(cid));
		logIn("13800000065");
		PubMessageProcessor.getInstance().process("chatroom", "{\"type\":7,\"ownerId\":" + room + ",\"userId\":\"" + ann
				+ "\",\"name\":\"Cid\",\"ids\":[" + cid + "],\"time\":\"" + System.currentTimeMillis() + "\"}");
		Cursor note = screenRows(1, ProviderUris.URI_CHAT_ROOM_MESSAGE, "_owner_id=? AND _text_message LIKE ?", room, "%removed%");
		// The expected note starts with a space, so the stored text must match it exactly, leading
		// space included.
		assertEquals(" Ann removed Cid from the chat room", note.getString(note.getColumnIndexOrThrow("_text_message")));
	}

	/**
	 * NATIVE graphics mode makes Robolectric really encode, decode and draw bitmaps, which the
	 * pixel check below needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aMembersNewAvatarIsDrawnIntoTheRoomsAvatar() throws Exception {
		signUp("13800000091", "Ann");
		String bob = signUp("13800000092", "Bob");
		String cid = signUp("13800000093", "Cid");
		logIn("13800000091");
		final ChatRoomService rooms = ProcessorFactory.getProcessor(ChatRoomService.class);
		final String room = rooms.createChatRoom(Arrays.asList(bob), "Room").id;
		// waitFor polls until the room exists and has an avatar path set.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rooms.getRoom(room) != null && rooms.getRoom(room).avatar != null;
			}
		});

		// Ann picks a red photo as her avatar (AvatarPickPresenter), then adds Cid to the room
		File photo = File.createTempFile("avatar", ".png");
		// A 40 by 40 bitmap filled with Color.RED, saved as PNG. PNG is lossless, so every pixel
		// in the file stays exactly Color.RED.
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		CacheStudent self = CampusSettings.getSelfStudent();
		// Both avatar and savatar get the local file's path before updateStudent sends the
		// profile.
		self.avatar = photo.getPath();
		self.savatar = photo.getPath();
		Done updated = new Done();
		MessageSender.getInstance().updateStudent(self, updated);
		assertEquals(0, updated.code());
		rooms.addMembers(room, Arrays.asList(cid));
		// the room's avatar, drawn again from its members, shows her photo
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll decodes the room's current avatar file. A missing or undecodable file
				// gives an empty array and false, so polling goes on until a pixel equal to
				// Color.RED (0xFFFF0000) appears.
				Bitmap avatar = BitmapFactory.decodeFile(rooms.getRoom(room).avatar);
				int[] pixels = new int[avatar == null ? 0 : avatar.getWidth() * avatar.getHeight()];
				if (avatar != null) {
					avatar.getPixels(pixels, 0, avatar.getWidth(), 0, 0, avatar.getWidth(), avatar.getHeight());
				}
				for (int pixel : pixels) {
					if (pixel == Color.RED) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void aWalletPaymentNeedsThePasswordAndAnUnpaidRechargeAddsNothing() throws Exception {
		String ann = signUp("13800000051", "Ann");
		String bob = signUp("13800000052", "Bob");
		logIn("13800000051");
		// the pay password screen's steps (PayPasswordPresenter): the login gets a code by SMS, the code a token
		WalletService service = ProcessorFactory.getProcessor(WalletService.class);
		service.requestCode("secret", "6");
		// The code is read from StandInServer's store for the signed-in mobile, rather than from
		// an SMS. The same password and type go to both steps.
		String token = service.verifyCode("secret", StandInServer.getStore().codeSentTo("13800000051"), "6");
		WalletInfo info = new WalletInfo();
		info.userPassport = "x1";
		// This pay password is the one the second, correct signature below uses.
		info.payPwd = "135790";
		service.submitWalletWithType("6", "secret", token, info);

		WalletApi wallet = ProcessorFactory.getProcessor(WalletApi.class);
		WalletPreOrder recharge = wallet.createWalletPreOrder(500);
		// The pre-order of 500 is created but never paid, so the queried money must stay 0.
		assertEquals(0, wallet.queryPreOrder(String.valueOf(recharge.orderId)).money);

		// The total of 100 given to sign matches the 100 in the pay info. The first signature uses
		// a password other than the wallet's.
		WalletPayInfo pay = new WalletPayInfo(Long.parseLong(ann), recharge.orderId, 0, 1, Long.parseLong(bob), 100, 1, "gift",
				sign(ann, bob, 100, "000000"));
		// The wrong password must be refused with 84008. The right password must still be refused,
		// with 96, since the unpaid recharge added nothing.
		assertRefused("84008", wallet, pay);
		pay.sign = sign(ann, bob, 100, "135790");
		assertRefused("96", wallet, pay);
	}

	@Test
	public void aTopicSentToItsTagIsLoadedWithTheTagsSpeaks() throws Exception {
		signUp("13800000081", "Ann");
		logIn("13800000081");
		// as the topic editor builds it (TopicEditorPresenterImpl.sendTopic)
		CacheThemeDetail topic = new CacheThemeDetail();
		topic.tagId = 5;
		topic.template = -1;
		Done sent = new Done();
		MessageSender.getInstance().sendTheme(topic, Collections.singletonList("Exams move to Monday"), sent);
		assertEquals(0, sent.code());

		// the classify screen's refresh (SmallClassifyPresenter3)
		ProcessorFactory.getProcessor(MessageService.class).fetchClassifySpeaks("0", "5");
		// The fetch above runs only once, before polling, so the speak must already be in that
		// single answer. _flag=2 is part of the selection.
		Cursor speak = screenRows(1, ProviderUris.SPEAK_MESSAGE_URI, "_small_classify_id=? AND _flag=2", "5");
		assertEquals("Exams move to Monday", speak.getString(speak.getColumnIndexOrThrow("_message")));
	}

	@Test
	public void aThemeSetAsFeaturedIsStoredInBothThemeCaches() throws Exception {
		// Both theme tables are seeded directly with a row for message 901 whose _best is 0, with
		// no server call.
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		for (String table : new String[]{"_theme", "_hot_theme"}) {
			ContentValues row = new ContentValues();
			row.put("_id", table);
			row.put("_message_id", "901");
			row.put("_best", 0);
			db.insert(table, null, row);
		}
		// what SetThemeEssenceAction does once the server has accepted it
		CacheTheme theme = new CacheTheme();
		theme.messageId = "901";
		theme.best = 1;
		ProcessorFactory.getProcessor(ThemeDetailService.class).updateTheme(theme);
		final CountDownLatch stored = new CountDownLatch(1);
		// The latch counts down only when DatabaseManager runs this posted runnable. The test
		// takes that as the point after which updateTheme's write is stored.
		DatabaseManager.post(new Runnable() {
			@Override
			public void run() {
				stored.countDown();
			}
		});
		assertTrue(stored.await(10, TimeUnit.SECONDS));
		for (String table : new String[]{"_theme", "_hot_theme"}) {
			// Exactly one row per table must now have _best 1, and the table name is the assertion
			// message.
			assertEquals(table, 1, DatabaseUtils.queryNumEntries(db, table, "_message_id='901' AND _best=1"));
		}
	}

	@Test
	public void aDownloadIsListedForTheUserWhoAddedIt() throws Exception {
		signUp("13800000071", "Ann");
		logIn("13800000071");
		// Robolectric's ShadowEnvironment reports external storage as mounted before the download
		// is added.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(DownloadProcessor.ADDED, ProcessorFactory.getProcessor(DownloadProcessor.class).addDownload("http://127.0.0.1:18080/file/notes.pdf"));
		// the selection of the download list (DownloadTaskPresenter)
		Cursor list = query(ProviderUris.FILE_DOWNLOAD_URI, null, "_download_user_id = ? ", LoochaCookie.getLoochaUserId());
		// query does not poll, so the row must already exist when addDownload returns. The
		// selection uses the logged-in user id from LoochaCookie.
		assertEquals(1, list.getCount());
	}

	/** What the login screen does once the user is in (CampusProfilePresenter.finishLogin): the sync service starts. */
	private static void signedIn() {
		// Robolectric's controller calls onCreate and then onStartCommand (flags 0, start id 1)
		// directly on the test thread.
		Robolectric.buildService(CampusCloudService.class, new Intent(CampusCloudService.ACTION_LOGIN_SUCCESS)).create().startCommand(0, 1);
	}

	/** The answer that a screen waits for. */
	private static class Done implements DeleteCallback {
		/**
		 * Counts down once, so code() returns after the first onResult.
		 */
		private final CountDownLatch latch = new CountDownLatch(1);
		private int code;

		@Override
		public void onResult(int result) {
			// code is written before countDown. A thread returning from await therefore sees the
			// result.
			code = result;
			latch.countDown();
		}

		int code() throws InterruptedException {
			// If no callback arrives within ten seconds, the test fails instead of blocking.
			assertTrue(latch.await(10, TimeUnit.SECONDS));
			return code;
		}
	}

	/** The red packet screen's signature (RedPackagePayPresenter) of a payment with the typed password. */
	private static String sign(String user, String other, long total, String password) {
		// For example, sign(ann, bob, 100, "135790") hashes
		// "userId=<ann>&sendType=1&count=1&total=100&otherId=<bob>&key=" followed by the hash of
		// "135790".
		return PasswordHasher.hash("userId=" + user + "&sendType=1&count=1&total=" + total + "&otherId=" + other + "&key="
				+ PasswordHasher.hash(password));
	}

	private static void assertRefused(String status, WalletApi wallet, WalletPayInfo pay) throws Exception {
		// If the pay call returns normally, fail("paid") throws. That AssertionError is not caught
		// below, and neither is any other exception type.
		try {
			wallet.sendWalletPayWithFiles(pay, null, null);
			fail("paid");
		} catch (HttpRequestStatusException e) {
			// The refusal is checked by its status code string alone.
			assertEquals(status, e.getStatusCode());
		}
	}

	/** What the screen's loader reads from the provider (oldest first), once the background job has stored it. */
	private static Cursor screenRows(int count, final android.net.Uri uri, final String selection, final String... args) throws Exception {
		return rows(count, new Callable<Cursor>() {
			@Override
			public Cursor call() {
				return query(uri, "_time ASC", selection, args);
			}
		});
	}

	private static Cursor query(android.net.Uri uri, String order, String selection, String... args) {
		// A null projection asks the app's ContentResolver for every column.
		return AppContext.getInstance().getContentResolver().query(uri, null, selection, args, order);
	}

	/** Waits until the query gives count rows; the cursor stands on the last. */
	private static Cursor rows(int count, Callable<Cursor> query) throws Exception {
		// The deadline is checked only after an attempt falls short, so the query always runs at
		// least once.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Cursor cursor = query.call();
			if (cursor != null && cursor.getCount() >= count) {
				// Extra rows are not waited out: the first poll that reaches count must have
				// exactly count rows.
				assertEquals(count, cursor.getCount());
				cursor.moveToLast();
				return cursor;
			}
			if (cursor != null) {
				// Cursors that fall short are closed before the retry. The returned cursor stays
				// open for the caller.
				cursor.close();
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("nothing stored");
			}
			// With 100 ms between polls, about a hundred attempts fit inside the ten-second
			// deadline.
			Thread.sleep(100);
		}
	}
}
