/*
 * Drives the live-room flow end to end under Robolectric against the StandInServer: an anchor
 * publishes and starts a room, a viewer's live main screen lists it, a click on its row routes
 * through the entry screen to the viewer screen, and that screen must end up playing the room's
 * stream. A second case reuses the static helpers of LiveAnchorJobsTest to check that the anchor's
 * givers list shows a new gift's sum after a pull-down. Every case runs between a fresh server
 * start and a logout plus server stop. Waits are polling loops around idle(), which lets both
 * background threads and the main looper make progress.
 */
package com.teltano.loochadroid.live.appui;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.live.cache.VideoRoomElement;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.view.impl.CampusLiveRecommendView;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live job: the live main screen lists the rooms the server has on air; a viewer opens one, the
 * room entry routes to the viewer screen, whose room presenter hands the stream to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobTest {

    /**
     * Logging out right after the start makes sure no user from an earlier case is still signed in
     * when this case signs up its own.
     */
    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        CampusProfilePresenter.logout();
    }

    @After
    public void stopServer() {
        // the user signed in here is gone with its server
        CampusProfilePresenter.logout();
        StandInServer.stop();
    }

    @Test
    public void aRoomOnAirIsListedAndOpensToThePlayer() throws Exception {
        signUp("13800000031", "Anchor");
        // The file lives in the app's files directory, so every case gets it fresh from
        // Robolectric's sandbox.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "intro.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
        LiveService live = ProcessorFactory.getProcessor(LiveService.class);
        // The room is published from the written file; its id is used below to match the listed
        // room and the player's URL.
        VideoRoom room = live.publishRoom("Evening song", null, new CacheFile(video.getPath(), 5), null, 0);
        live.startRoom(String.valueOf(room.id));
        // signUp also logs in, so from here on the screens run as the viewer and no longer as the
        // anchor.
        signUp("13800000032", "Viewer");

        ActCampusLiveMain main = Robolectric.buildActivity(ActCampusLiveMain.class).setup().get();
        // The page's list is a pull-to-refresh wrapper; getRefreshableView gives the inner
        // ListView whose adapter holds the rows.
        ListView list = ((CampusLiveRecommendView) main.currentPage).listView.getRefreshableView();
        // Up to 600 rounds of idle(), each about 50 ms of real sleep plus 50 ms of looper time, so
        // the wait is bounded near 30 s and ends as soon as one room row appears.
        for (int i = 0; i < 600 && rooms(list) == 0; i++) {
            idle();
        }
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, rooms(list));
        // Adapter positions count header rows first, so with one header the first room sits at
        // position 1.
        VideoRoomElement element = (VideoRoomElement) adapter.getItem(list.getHeaderViewsCount());
        // Both ids go through String.valueOf, so the check holds whatever numeric or string type
        // each side uses.
        assertEquals(String.valueOf(room.id), String.valueOf(element.videoId));

        // The click goes to the row view the adapter builds, so it is that view's own click
        // handler that starts the next screen.
        adapter.getView(list.getHeaderViewsCount(), null, list).performClick();
        // getNextStartedActivity consumes the recorded intent, so each started screen can be read
        // only once.
        Intent pre = shadowOf(main).getNextStartedActivity();
        assertEquals(ActCampusLivePre.class.getName(), pre.getComponent().getClassName());
        ActCampusLivePre entry = Robolectric.buildActivity(ActCampusLivePre.class, pre).setup().get();
        Intent watch = null;
        // The entry screen routes on only after its own background work, so the loop polls until
        // an intent appears; if none does, watch stays null and the next line fails.
        for (int i = 0; i < 600 && (watch = shadowOf(entry).getNextStartedActivity()) == null; i++) {
            idle();
        }
        assertEquals(ActCampusLiveLooker.class.getName(), watch.getComponent().getClassName());

        ActCampusLiveLooker looker = Robolectric.buildActivity(ActCampusLiveLooker.class, watch).setup().get();
        // on a mobile network the viewer first accepts the traffic warning
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_custom_positive_btn).performClick();
        // mediaPlayer stays null until the viewer screen creates it, so the null check must come
        // before isPlaying.
        for (int i = 0; i < 600 && (looker.mediaPlayer == null || !looker.mediaPlayer.isPlaying()); i++) {
            idle();
        }
        assertTrue(looker.mediaPlayer.isPlaying());
        // For room 3 the URL must end in "/live/3".
        assertTrue(looker.liveUrl.endsWith("/live/" + room.id));
    }

    /**
     * The anchor's givers list. It is a case of this class: the app keeps a room's chat floor cursor by the room's id,
     * and the chats of its gifts would leave it to a later case of LiveAnchorJobsTest whose new server gives its room the same id.
     */
    @Test
    public void theAnchorsGiversListShowsANewGiftOncePulledDown() throws Exception {
        LiveAnchorJobsTest.signUp("13800000063", "Anchor");
        String anchor = LoochaCookie.getLoochaUserId();
        String roomId = LiveAnchorJobsTest.onAir();
        LiveAnchorJobsTest.signUp("13800000064", "Viewer");
        LiveAnchorJobsTest.payPassword("13800000064", "135790");
        StandInServer.getStore().credit("13800000064", 100);
        ActCampusLiveLooker looker = LiveAnchorJobsTest.watch(roomId);
        LiveAnchorJobsTest.giveRose(looker, anchor, 1);

        // the anchor's givers, as the anchor panel of the room opens them (LiveUserPresenter)
        ActLiveSpendList givers = Robolectric.buildActivity(ActLiveSpendList.class, new Intent().putExtra("userId", anchor)).setup().get();
        // After one Rose the list must show 0.10 donated.
        LiveAnchorJobsTest.waitForDonated(givers, "0.10");
        // a second Rose, then the list is pulled down: it shows the new sum
        LiveAnchorJobsTest.giveRose(looker, anchor, 2);
        // The refresh handler is called directly, standing for the user's pull-down gesture; after
        // the second gift the sum must read 0.20.
        givers.onPullDownToRefresh(givers.pullListView);
        LiveAnchorJobsTest.waitForDonated(givers, "0.20");
    }

    /**
     * Only data rows count: an adapter of 3 items with one header and one footer gives 1.
     */
    private static int rooms(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The new user is logged in and the campus service told of it, so every following call runs as
     * this user.
     */
    private void signUp(String mobile, String name) throws Exception {
        TestUsers.signUp(mobile, name);
        TestUsers.logIn(mobile);
        TestUsers.tellTheCampusService();
    }

    /**
     * The real sleep gives background threads time to finish, and idleFor then runs the
     * main-looper tasks they posted; either alone would leave the loops above waiting.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }
}
