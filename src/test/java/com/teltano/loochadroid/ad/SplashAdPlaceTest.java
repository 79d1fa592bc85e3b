package com.teltano.loochadroid.ad;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.teltano.loochadroid.campuscloud.ActLoochaCampusNav;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's splash ad place: the server's guide page names the GDT ad place (505); the ad
 * network serves no ad and the launcher goes on to the main screen at once, without its timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdPlaceTest {

    /**
     * A fresh server for each test; the test below signs its user up against it.
     */
    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        // Starts signed out, so no user from an earlier test in this JVM is still signed in when
        // the launcher starts.
        CampusProfilePresenter.logout();
        // each test is a new start of the app, whose launcher page is enabled (an earlier test's launcher, in
        // this same JVM, turned it off when it showed its page)
        com.teltano.loochadroid.LoochaCookie.setChatEnabled(true);
    }

    @After
    public void stopServer() {
        // the user signed in here is gone with its server
        CampusProfilePresenter.logout();
        StandInServer.stop();
    }

    @Test
    public void noSplashAdLeadsOnToTheMainScreen() throws Exception {
        TestUsers.signUp("13800000051", "Ann");
        TestUsers.logIn("13800000051");
        TestUsers.tellTheCampusService();
        // Ad place 505 is the GDT place that the class comment names.
        StandInServer.getStore().addGuidePage("3", "505");
        // the located province is one where the launcher shows its info
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "location_province", "Guangdong");

        // the first start after an install shows the guide; the next one shows the splash
        Robolectric.buildActivity(ActLoochaCampusNav.class).setup();
        // The second start is the one that shows the splash; the first activity only used up the
        // guide.
        ActLoochaCampusNav nav = Robolectric.buildActivity(ActLoochaCampusNav.class).setup().get();
        Intent next = null;
        // Polls up to 600 times 50 ms, about 30 seconds. Each round idles the main looper so its
        // posted work runs. If nothing starts, next stays null.
        for (int i = 0; i < 600 && (next = shadowOf(nav).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ActNewMain.class.getName(), next.getComponent().getClassName());
        assertTrue(nav.isFinishing());
        // No ad view was ever added to the container.
        assertEquals(0, ((ViewGroup) nav.findViewById(R.id.id_container)).getChildCount());
    }
}
