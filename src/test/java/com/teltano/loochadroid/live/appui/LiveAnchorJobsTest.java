package com.teltano.loochadroid.live.appui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.teltano.loochadroid.campuscloud.R;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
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
    public void anAnchorStartsARoomWithThePickedCover() throws Exception {
        signUp("13800000041", "Anchor");
        ActCampusStartLive start = Robolectric.buildActivity(ActCampusStartLive.class).setup().get();
        start.findViewById(R.id.id_cover).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(start).getNextStartedActivity();
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("cover.png"))));
        ((EditText) start.findViewById(com.teltano.loochadroid.circle.R.id.id_title_big)).setText("Evening song");
        start.findViewById(R.id.id_confirm_apply).performClick();

        Intent room = null;
        for (int i = 0; i < 200 && (room = shadowOf(start).getNextStartedActivity()) == null; i++) {
            idle();
        }
        assertEquals(ActCampusLiveOnOfQiniuSDK.class.getName(), room.getComponent().getClassName());
        assertNotNull(room.getStringExtra("room_id"));
        assertTrue(room.getStringExtra("cover_path"), room.getStringExtra("cover_path").startsWith("http"));
    }

    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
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
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }
}
