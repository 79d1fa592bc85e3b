/*
 * Exercises the live-streaming screens end to end against StandInServer. The tests cover applying
 * to host, starting and booking rooms, chat, wallet-paid gifts, following, replays, a booked
 * room's video and complaints. Users are prepared with signUp, rooms are made either through the
 * UI or straight through LiveService (onAir), and viewer screens are opened with watch, which
 * passes through ActCampusLivePre and accepts its dialog. The app finishes its work off the test
 * thread, so nearly every wait is a loop of up to 600 calls to idle. Each idle sleeps 50 ms and
 * then runs the main looper for 50 ms, so a wait gives up after about a minute and the next
 * assertion reports the failure. The picture and video helpers write small files into the app's
 * files directory for pickers and uploads.
 */
package com.teltano.loochadroid.live.appui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheLiveGift;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletService;
import com.teltano.loochadroid.model.server.pay.WalletHistory;
import com.teltano.loochadroid.live.model.server.RewardList;
import com.teltano.loochadroid.live.model.server.VideoChat;
import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.loochadroid.live.mvp.service.LiveFansService;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.model.server.campus.WalletInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.dialog.PaymentDialog;
import com.teltano.loochadroid.ui.dialog.ShareLiveRoomDialog;
import com.teltano.loochadroid.ui.view.GalleryPickerGridView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.ActivityJobsTest;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anchor's jobs: start a room with a cover picked from the system's picker.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAnchorJobsTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        CampusProfilePresenter.logout();
    }

    @After
    public void stopServer() {
        CampusProfilePresenter.logout();
        StandInServer.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUserAppliesToHostAndIsThenOfferedARoom() throws Exception {
        signUp("13800000045", "Anchor");
        // The host flow is given a camera, a microphone and mounted external storage, so the
        // camera button's checks on the device can pass.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActCampusLiveMain main = Robolectric.buildActivity(ActCampusLiveMain.class).setup().get();
        main.findViewById(R.id.id_live_main_camera_btn).performClick();
        // The first button press should lead to the treaty screen; next returns null if no
        // activity starts within its wait.
        Intent treatyIntent = next(main);
        assertEquals(ActLiveApplyTreaty.class.getName(), treatyIntent.getComponent().getClassName());
        ActLiveApplyTreaty treaty = Robolectric.buildActivity(ActLiveApplyTreaty.class, treatyIntent).setup().get();
        ((CheckBox) treaty.findViewById(R.id.id_live_treaty_check)).setChecked(true);
        treaty.findViewById(R.id.id_live_treaty_next).performClick();
        ActCampusApplyLive apply = Robolectric.buildActivity(ActCampusApplyLive.class, next(treaty)).setup().get();

        // nothing picked yet: the screen asks for the papers and sends nothing
        apply.findViewById(R.id.id_confirm_apply).performClick();
        // With no papers picked, the screen must stay open and send nothing.
        assertFalse(apply.isFinishing());
        // Each grid gets one picture through the system picker's result; the video is picked
        // through ActivityJobsTest's helper.
        pick(apply, (GalleryPickerGridView) apply.findViewById(R.id.id_photo_identify_upload), picture("card.png"));
        pick(apply, (GalleryPickerGridView) apply.findViewById(R.id.id_photo_personal_upload), picture("me.png"));
        ActivityJobsTest.pick(apply, R.id.id_video_apply, video("intro.mp4"));
        apply.findViewById(R.id.id_confirm_apply).performClick();
        assertTrue(apply.isFinishing());

        // the pickers' intents went before; the start screen comes once the application is through
        Intent start = null;
        // Each round idles, presses the camera button again and drains the started intents until
        // one is the start screen. Intents for other screens, shown while the application isn't
        // through yet, are skipped. The loop gives up after 100 rounds, leaving the assertion
        // below to fail.
        for (int i = 0; i < 100 && !isStart(start); i++) {
            idle();
            main.findViewById(R.id.id_live_main_camera_btn).performClick();
            start = next(main);
            while (start != null && !isStart(start)) {
                start = shadowOf(main).getNextStartedActivity();
            }
        }
        assertTrue(isStart(start));
    }

    static boolean isStart(Intent intent) {
        // This is null-safe: a missing intent or one without a component counts as not the start
        // screen.
        return intent != null && intent.getComponent() != null && ActCampusStartLive.class.getName().equals(intent.getComponent().getClassName());
    }

    static void pick(Activity activity, GalleryPickerGridView grid, File file) {
        // The grid's first child is the GridView of cells.
        GridView cells = (GridView) grid.getChildAt(0);
        // Clicking position files.size() hits the cell just past the files already picked; with no
        // files, that is position 0. That click must start an activity for a result, or the next
        // call returns null and the reply below fails.
        cells.performItemClick(null, grid.getFiles().size(), 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pending request is answered with RESULT_OK and the file's Uri, as the system picker
        // would answer.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The grid must now end with the picked file, stored under its local path.
        assertEquals(file.getPath(), grid.getFiles().get(grid.getFiles().size() - 1).localPath);
    }

    static Intent next(Activity activity) throws InterruptedException {
        Intent intent = null;
        // Polls the activity's started-activity queue, idling between tries; the result is null
        // after 600 empty tries, about a minute.
        for (int i = 0; i < 600 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            idle();
        }
        return intent;
    }

    static File video(String name) throws Exception {
        // Writes eight fixed bytes under the given name, overwriting any file of that name, and
        // returns the file.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
        return video;
    }

    @Test
    public void anAnchorStartsARoomWithThePickedCover() throws Exception {
        signUp("13800000041", "Anchor");
        ActCampusStartLive start = Robolectric.buildActivity(ActCampusStartLive.class).setup().get();
        ActivityJobsTest.pick(start, R.id.id_cover, picture("cover.png"));
        ((EditText) start.findViewById(com.teltano.loochadroid.circle.R.id.id_title_big)).setText("Evening song");
        // Confirming starts the room through the server; the room screen's intent appears once
        // that answer arrives.
        start.findViewById(R.id.id_confirm_apply).performClick();

        Intent room = null;
        for (int i = 0; i < 600 && (room = shadowOf(start).getNextStartedActivity()) == null; i++) {
            idle();
        }
        assertEquals(ActCampusLiveOnOfQiniuSDK.class.getName(), room.getComponent().getClassName());
        assertNotNull(room.getStringExtra("room_id"));
        // A cover path starting with http shows the picked local cover was uploaded and replaced
        // by its server address.
        assertTrue(room.getStringExtra("cover_path"), room.getStringExtra("cover_path").startsWith("http"));
        // the share sheet shown on the start carries the room's share: its title and link
        ShareLiveRoomDialog share = org.robolectric.util.ReflectionHelpers.getField(start.getPresenter(), "shareDialog");
        assertEquals("Evening song", share.content);
        // The share link must end with /share/live/ and the room id the room screen was given.
        assertTrue(share.shareUrl, share.shareUrl.endsWith("/share/live/" + room.getStringExtra("room_id")));
    }

    @Test
    public void aBookingWithoutItsTimeIsRefusedAndCanBeSentAgain() throws Exception {
        signUp("13800000065", "Anchor");
        ActCampusStartLive start = Robolectric.buildActivity(ActCampusStartLive.class).setup().get();
        ActivityJobsTest.pick(start, R.id.id_cover, picture("cover.png"));
        ((EditText) start.findViewById(com.teltano.loochadroid.circle.R.id.id_title_big)).setText("Tomorrow's song");
        ((CheckBox) start.findViewById(com.teltano.loochadroid.R.id.id_check)).setChecked(true);
        // Letting the looper run lets the box's change take effect before the button is pressed.
        idle();
        // no start time chosen: the screen asks for it, and its button stays for the next try
        start.findViewById(R.id.id_confirm_apply).performClick();
        assertEquals(start.getString(R.string.live_time_need_input), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(start.isFinishing());
        // The button must still be clickable, so a corrected booking can be sent again.
        assertTrue(start.findViewById(R.id.id_confirm_apply).isClickable());
    }

    @Test
    public void theAnchorAndAViewerChatAndTheViewerGivesTheAnchorAGift() throws Exception {
        signUp("13800000043", "Anchor");
        String anchor = LoochaCookie.getLoochaUserId();
        LiveService live = ProcessorFactory.getProcessor(LiveService.class);
        // The room is made and started straight through LiveService, with no start time and no
        // video, so the test's focus stays on the viewer.
        VideoRoom room = live.publishRoom("Evening song", null, new CacheFile(picture("c.png").getPath(), 3), null, 1);
        String roomId = String.valueOf(room.id);
        live.startRoom(roomId);
        // The anchor's two messages are sent before the viewer joins, so the viewer's list must
        // show them as earlier chat.
        for (String message : new String[]{"Welcome", "First song"}) {
            VideoChat chat = new VideoChat();
            chat.message = message;
            live.getChatToken(roomId, chat);
        }
        signUp("13800000044", "Viewer");
        // The viewer gets a pay password and 100 credit, enough for a Rose of 10.
        payPassword("13800000044", "135790");
        StandInServer.getStore().credit("13800000044", 100);

        ActCampusLiveLooker looker = watch(roomId);
        for (String message : new String[]{"Hi there", "Nice song"}) {
            // Pressing the input opens the text box; each message is waited for before the next is
            // sent.
            looker.findViewById(R.id.id_input).performClick();
            ((EditText) looker.findViewById(R.id.id_live_input_text)).setText(message);
            looker.findViewById(R.id.id_live_input_button).performClick();
            waitForChat(looker, message);
        }
        // The last message was already proven by waitForChat, so this checks the earlier chat and
        // the viewer's first message together.
        assertTrue(chats(looker).containsAll(Arrays.asList("Welcome", "First song", "Hi there")));

        // the gift panel holds the gifts with their pictures; the viewer gives a Rose (10) and pays with the wallet's password
        looker.findViewById(R.id.id_gift).performClick();
        View panel = looker.findViewById(R.id.id_gifts_pager);
        // The panel may not show on the first press, so the press is repeated on every round until
        // the panel is visible.
        for (int i = 0; i < 600 && panel.getVisibility() != View.VISIBLE; i++) {
            idle();
            looker.findViewById(R.id.id_gift).performClick();
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        View decor = looker.getWindow().getDecorView();
        // The window is measured and laid out at 480 by 800 so the pager's pages get laid out and
        // their gift views exist for gift() to find.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        View rose = gift(panel, "Rose");
        // Each gift view carries its CacheLiveGift as its tag, and the Rose's picture must already
        // be loaded onto it.
        assertNotNull(((CacheLiveGift) rose.getTag()).bitmap);
        rose.performClick();
        // The gift press opens a PaymentDialog; the password is handed to it directly instead of
        // being typed.
        for (int i = 0; i < 600 && !(ShadowDialog.getLatestDialog() instanceof PaymentDialog); i++) {
            idle();
        }
        ((PaymentDialog) ShadowDialog.getLatestDialog()).onPasswordEntered("135790");
        RewardList rewards = null;
        // Rewards are polled until the server lists one; the viewer's entry is then expected
        // first.
        for (int i = 0; i < 600 && (rewards == null || rewards.rewards.isEmpty()); i++) {
            idle();
            rewards = live.getRewards(anchor, "0", "10");
        }
        assertEquals("Viewer", rewards.rewards.get(0).name);
        assertEquals(10, rewards.rewards.get(0).money.longValue());
        // The anchor's received total equals the one Rose, 10.
        assertEquals(10, live.getAnchorInfoByOther(anchor).moneyReceive.longValue());
        // the viewer's wallet records the gift, paid out
        WalletHistory bill = ProcessorFactory.getProcessor(WalletApi.class).loadBillingHistory("0").getList().get(0);
        assertEquals("Rose", bill.name);
        // The newest bill entry is the gift, and its negative amount marks money paid out.
        assertEquals(-10, bill.money);
    }

    /** The viewer gives the anchor a Rose (10) from the gift panel and pays with the wallet's password; the anchor then has count of them. */
    static void giveRose(ActCampusLiveLooker looker, String anchor, int count) throws Exception {
        looker.findViewById(R.id.id_gift).performClick();
        View panel = looker.findViewById(R.id.id_gifts_pager);
        for (int i = 0; i < 600 && panel.getVisibility() != View.VISIBLE; i++) {
            idle();
            looker.findViewById(R.id.id_gift).performClick();
        }
        View decor = looker.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        gift(panel, "Rose").performClick();
        for (int i = 0; i < 600 && !(ShadowDialog.getLatestDialog() instanceof PaymentDialog && ShadowDialog.getLatestDialog().isShowing()); i++) {
            idle();
        }
        ((PaymentDialog) ShadowDialog.getLatestDialog()).onPasswordEntered("135790");
        RewardList rewards = null;
        for (int i = 0; i < 600 && (rewards == null || rewards.rewards.isEmpty() || rewards.rewards.get(0).money.longValue() < 10 * count); i++) {
            idle();
            rewards = ProcessorFactory.getProcessor(LiveService.class).getRewards(anchor, "0", "10");
        }
        assertEquals(10 * count, rewards.rewards.get(0).money.longValue());
    }

    static void waitForDonated(ActLiveSpendList givers, String money) throws InterruptedException {
        String shown = null;
        for (int i = 0; i < 600 && !money.equals(shown); i++) {
            idle();
            ListAdapter rows = givers.adapter;
            // Row 0 is built through the adapter with the list's view as parent, and its donation
            // text is read. money must match the shown text exactly, as a string; before any row
            // exists, shown stays null.
            shown = rows.getCount() == 0 ? null : ((android.widget.TextView) rows.getView(0, null, givers.pullListView.getRefreshableView())
                    .findViewById(R.id.id_live_donate)).getText().toString();
        }
        assertEquals(money, shown);
    }

    @Test
    public void aViewerFollowsTheAnchorWhoseFansListShowsThem() throws Exception {
        signUp("13800000046", "Anchor");
        String roomId = onAir();
        signUp("13800000047", "Viewer");
        ActCampusLiveLooker looker = watch(roomId);
        looker.findViewById(com.teltano.loochadroid.circle.R.id.id_attention).performClick();
        LiveService live = ProcessorFactory.getProcessor(LiveService.class);
        List<VideoFavorInfo> favors = null;
        // Following is checked through the viewer's favor list, polled until it holds an entry.
        for (int i = 0; i < 600 && (favors == null || favors.isEmpty()); i++) {
            idle();
            favors = live.getFavorList("0");
        }
        assertEquals("Anchor", favors.get(0).otherUser.name);

        // Logged in again as the anchor, loadFans fills the app's fans provider, which must then
        // hold exactly the one viewer.
        TestUsers.logIn("13800000046");
        ProcessorFactory.getProcessor(LiveFansService.class).loadFans("0");
        Cursor fans = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.URI_LIVE_FANS, null, null, null, null);
        assertEquals(1, fans.getCount());
        fans.close();
        assertEquals(1, live.getMyAnchorInfo().followerCount.intValue());
    }

    @Test
    public void aFinishedRoomReplaysItsRecording() throws Exception {
        signUp("13800000048", "Anchor");
        String roomId = onAir();
        // Once the room is finished, the entry screen must send the viewer to the replay screen
        // instead of the live one.
        ProcessorFactory.getProcessor(LiveService.class).finishRoom(roomId);
        signUp("13800000049", "Viewer");
        ActCampusLivePre entry = Robolectric.buildActivity(ActCampusLivePre.class, new Intent().putExtra("room_id", roomId)).setup().get();
        Intent replay = next(entry);
        assertEquals(ActCampusLiveReplayVideo.class.getName(), replay.getComponent().getClassName());
        ActCampusLiveReplayVideo looker = Robolectric.buildActivity(ActCampusLiveReplayVideo.class, replay).setup().get();
        // The entry dialog's positive button is pressed before playback begins, and the replay's
        // address is then polled.
        ShadowDialog.getLatestDialog().findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_positive_btn).performClick();
        for (int i = 0; i < 600 && looker.liveUri == null; i++) {
            idle();
        }
        // The replay address must end with /live/, the room id and .m3u8.
        assertTrue(String.valueOf(looker.liveUri), String.valueOf(looker.liveUri).endsWith("/live/" + roomId + ".m3u8"));
        assertNotNull(looker.mediaPlayer);
    }

    @Test
    public void aViewerWhoLeavesABookedRoomAndComesBackSeesItsVideo() throws Exception {
        signUp("13800000061", "Anchor");
        // A start time one day ahead (86400000 ms) and a video make this a booked room, so the
        // entry leads to the play-order screen.
        VideoRoom room = ProcessorFactory.getProcessor(LiveService.class).publishRoom("Tomorrow's song", System.currentTimeMillis() + 86400000L,
                new CacheFile(picture("c.png").getPath(), 3), new CacheFile(video("trailer.mp4").getPath(), 5), 2);
        signUp("13800000062", "Viewer");
        ActCampusLivePre entry = Robolectric.buildActivity(ActCampusLivePre.class, new Intent().putExtra("room_id", String.valueOf(room.id))).setup().get();
        Intent order = next(entry);
        assertEquals(ActCampusLivePlayOrder.class.getName(), order.getComponent().getClassName());
        ActivityController<ActCampusLivePlayOrder> controller = Robolectric.buildActivity(ActCampusLivePlayOrder.class, order).setup();
        ActCampusLivePlayOrder screen = controller.get();
        ShadowDialog.getLatestDialog().findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_positive_btn).performClick();

        // the viewer switches away while the video loads, and back
        controller.pause().stop().restart().start().resume();
        for (int i = 0; i < 600 && shadowOf(screen.videoView).getVideoURIString() == null; i++) {
            idle();
        }
        assertNotNull(shadowOf(screen.videoView).getVideoURIString());
        // the video prepares: the VideoView tells the listener it holds, if any
        MediaPlayer.OnPreparedListener prepared = shadowOf(screen.videoView).getOnPreparedListener();
        if (prepared != null) {
            prepared.onPrepared(null);
        }
        assertEquals(View.GONE, screen.coverView.getVisibility());
    }

    @Test
    public void aViewerComplainsOfARoom() throws Exception {
        signUp("13800000050", "Anchor");
        String roomId = onAir();
        signUp("13800000051", "Viewer");
        // as the complaint screen sends it (ActLiveComplain): the chosen types and no evidence
        ProcessorFactory.getProcessor(LiveService.class).submitComplaint(roomId, Arrays.asList("1", "3"), new ArrayList<Object>());
        assertEquals(Arrays.asList("1,3"), StandInServer.getStore().complaintsOf(roomId));
    }

    /** The signed-in anchor's room, started. */
    static String onAir() throws Exception {
        // The room belongs to whoever is signed in, so the anchor must be logged in before the
        // call.
        LiveService live = ProcessorFactory.getProcessor(LiveService.class);
        VideoRoom room = live.publishRoom("Evening song", null, new CacheFile(picture("c.png").getPath(), 3), null, 1);
        live.startRoom(String.valueOf(room.id));
        return String.valueOf(room.id);
    }

    /** The room as a viewer opens it from its entry, past the mobile traffic warning. */
    static ActCampusLiveLooker watch(String roomId) throws Exception {
        // This requires the entry to start the looker; the latest dialog at that point is the
        // traffic warning, and its positive button accepts it.
        ActCampusLivePre entry = Robolectric.buildActivity(ActCampusLivePre.class, new Intent().putExtra("room_id", roomId)).setup().get();
        ActCampusLiveLooker looker = Robolectric.buildActivity(ActCampusLiveLooker.class, next(entry)).setup().get();
        ShadowDialog.getLatestDialog().findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_positive_btn).performClick();
        return looker;
    }

    static void payPassword(String mobile, String password) throws Exception {
        // the pay password screen's steps (PayPasswordPresenter): the login gets a code by SMS, the code a token
        WalletService service = ProcessorFactory.getProcessor(WalletService.class);
        // The login password asks the server for an SMS code, the code read from the store is
        // exchanged for a token, and the token with an identity number and the password submits
        // type "6", the same type the set flow uses.
        service.requestCode(TestUsers.PASSWORD, "6");
        String token = service.verifyCode(TestUsers.PASSWORD, StandInServer.getStore().codeSentTo(mobile), "6");
        WalletInfo info = new WalletInfo();
        info.userPassport = "x1";
        info.payPwd = password;
        service.submitWalletWithType("6", TestUsers.PASSWORD, token, info);
    }

    static List<String> chats(ActCampusLiveOnBase room) {
        List<String> messages = new ArrayList<String>();
        // A list with no adapter yet yields an empty list, and every item is read as a VideoChat.
        ListAdapter adapter = room.commentList.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            messages.add(((VideoChat) adapter.getItem(i)).message);
        }
        return messages;
    }

    static void waitForChat(ActCampusLiveOnBase room, String message) throws InterruptedException {
        for (int i = 0; i < 600 && !chats(room).contains(message); i++) {
            idle();
        }
        // The chat list is the failure message, so a missing message shows what did arrive.
        assertTrue(chats(room).toString(), chats(room).contains(message));
    }

    /**
     * Searches the view tree depth-first for a view whose CacheLiveGift tag has the given name; it
     * returns the first match, or null when none is found.
     */
    static View gift(View view, String name) {
        if (view.getTag() instanceof CacheLiveGift && name.equals(((CacheLiveGift) view.getTag()).name)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = gift(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // An 8 by 8 image is written as a PNG, overwriting any file of that name.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    static void signUp(String mobile, String name) throws Exception {
        TestUsers.signUp(mobile, name);
        TestUsers.logIn(mobile);
        TestUsers.tellTheCampusService();
    }

    static void idle() throws InterruptedException {
        // The real sleep gives background threads time to finish, and idleFor then runs the
        // main-thread tasks that come due within 50 ms of looper time.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }
}
