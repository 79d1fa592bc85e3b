package com.teltano.loochadroid.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.circle.cache.CircleItem;
import com.teltano.loochadroid.circle.cache.CircleMessage;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.model.server.Community;
import com.teltano.loochadroid.model.server.MAttach;
import com.teltano.loochadroid.model.server.SchoolCommunity;
import com.teltano.loochadroid.model.server.StationApplyInfo;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        // Logging out after the start means each test begins with no user signed in, whatever an
        // earlier test in the same process left behind.
        CampusProfilePresenter.logout();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void aCircleOfTheSchoolIsListedAndOpensItsDetail() throws Exception {
        // Bob signs up and logs in first, so the station application and the circle creation below
        // run as him.
        signUp("13800000021", "Bob");
        StationApplyInfo station = new StationApplyInfo();
        station.schoolGroupId = "77";
        station.name = "Bob";
        station.phone = "13800000021";
        ProcessorFactory.getProcessor(CommunityProcessor.class).applyStation(station, null);
        Community chess = new Community();
        chess.name = "Chess";
        // The result of createCommunity replaces the local object, so chess.id holds the id that
        // the preview intent must carry at the assert further down.
        chess = ProcessorFactory.getProcessor(CommunityProcessor.class).createCommunity("77", chess, null);
        // Ann signs in last, so the screens below are seen by a user who neither created nor
        // joined the circle.
        signUp("13800000022", "Ann");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActCircleMain.class);
        open.putExtra("school_server_id", "77");
        open.putExtra("page_name", "No. 1 School");
        ActCircleMain list = Robolectric.buildActivity(ActCircleMain.class, open).setup().get();
        ExpandableListView listView = (ExpandableListView) list.listView;
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        // Polls up to 600 times, each about 50 ms of sleep plus a looper idle, so at most about 30
        // seconds, until group 1 of the list has a child.
        for (int i = 0; i < 600 && adapter.getChildrenCount(1) == 0; i++) {
            idle();
        }
        CircleItem item = (CircleItem) adapter.getChild(1, 0);
        assertEquals("Chess", item.name);

        // getChildView builds child 0's row with no recycled view, and a click on its
        // id_school_area view is expected to start the preview screen.
        adapter.getChildView(1, 0, true, null, listView).findViewById(R.id.id_school_area).performClick();
        // getNextStartedActivity only hands back the recorded intent and starts nothing, so the
        // test builds each next screen itself.
        Intent pre = shadowOf(list).getNextStartedActivity();
        assertEquals(ActCircleDetailPre.class.getName(), pre.getComponent().getClassName());
        assertEquals(chess.id, pre.getStringExtra("community_id"));

        ActCircleDetailPre preview = Robolectric.buildActivity(ActCircleDetailPre.class, pre).setup().get();
        Intent detail = null;
        // The preview screen starts the detail screen only after its own background work, so this
        // polls, with the same 600-step bound, until an intent is recorded.
        for (int i = 0; i < 600 && (detail = shadowOf(preview).getNextStartedActivity()) == null; i++) {
            idle();
        }
        assertEquals(ActCircleDetail.class.getName(), detail.getComponent().getClassName());
        ActCircleDetail screen = Robolectric.buildActivity(ActCircleDetail.class, detail).setup().get();
        TextView join = (TextView) screen.findViewById(R.id.id_confirm_ok);
        // The join button's text is set after a load, so this waits for it to read
        // str_join_circle, which fits Ann, who has not joined.
        for (int i = 0; i < 600 && !screen.getString(R.string.str_join_circle).equals(join.getText().toString()); i++) {
            idle();
        }
        assertEquals(screen.getString(R.string.str_join_circle), join.getText().toString());
    }

    private void signUp(String mobile, String name) throws Exception {
        TestUsers.signUp(mobile, name);
        TestUsers.logIn(mobile);
    }

    /**
     * Sleeping first gives background threads time to post their answers, and idle then runs
     * everything queued on the main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void verifyScreenGivesBackTheAnswerOnlyWhenOneIsEntered() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCircleVerify.class);
        intent.putExtra("message_text", "Which class?");
        ActCircleVerify screen = Robolectric.buildActivity(ActCircleVerify.class, intent).setup().get();

        // With the answer field empty, the click must leave the screen open.
        screen.findViewById(R.id.id_confirm).performClick();
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.id_job_exp_edit)).setText("Class 3");
        // Once text is entered, the click sets RESULT_OK with the text under "result" and finishes
        // the screen.
        screen.findViewById(R.id.id_confirm).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Class 3", shadow.getResultIntent().getStringExtra("result"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void applicationWithABadMobileIsRefusedBeforeAnyOtherField() {
        ActApplyMaster screen = Robolectric.buildActivity(ActApplyMaster.class).setup().get();
        ((EditText) screen.findViewById(com.teltano.loochadroid.R.id.id_edit_name)).setText("Li");
        ((EditText) screen.findViewById(com.teltano.loochadroid.R.id.id_edit_mobile)).setText("12812345678");
        // Only the name and mobile are filled, yet the toast is the mobile error, so the mobile is
        // checked before the other fields.
        screen.findViewById(com.teltano.loochadroid.R.id.id_confirm).performClick();
        assertEquals(screen.getString(com.teltano.loochadroid.R.string.input_legal_account), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(com.teltano.loochadroid.R.id.id_edit_mobile)).setText("13812345678");
        screen.findViewById(com.teltano.loochadroid.R.id.id_confirm).performClick();
        // With the second mobile accepted, the next check's toast takes over and the screen still
        // does not finish.
        assertEquals(screen.getString(com.teltano.loochadroid.R.string.str_experience_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCircleOfTheServerShowsMentionsAndWhoMayPutUpItsBanner() {
        SchoolCommunity community = new SchoolCommunity();
        community.enterpriseId = "308504";
        community.readFloor = "12";
        community.atFloor = "15";
        community.privilege = String.valueOf(SchoolCommunity.PRIVILEGE_GROUP_ADMIN);
        CircleItem item = new CircleItem();
        // parserElement copies enterpriseId into id. With atFloor 15 above readFloor 12, mentioned
        // is true, and the group admin privilege allows editing the banner.
        item.parserElement(community);
        assertEquals("308504", item.id);
        assertTrue(item.mentioned);
        assertTrue(item.canEditBanner());

        community.atFloor = "12";
        community.privilege = String.valueOf(SchoolCommunity.PRIVILEGE_GROUP_USER);
        // Parsing into the same item again overwrites the earlier values: with atFloor equal to
        // readFloor at 12 and the user privilege, both flags turn false.
        item.parserElement(community);
        assertFalse(item.mentioned);
        assertFalse(item.canEditBanner());
    }

    @Test
    public void onlyAChatMessageOfAnUnknownKindAsksForAnUpdate() {
        // A plain message, an image combined with a dynamic emoji, and -1 all answer false; only
        // ATTACH_TRICKS answers true.
        assertFalse(CircleMessage.isUpdateMessage(MAttach.ATTACH_MSG));
        assertFalse(CircleMessage.isUpdateMessage(MAttach.ATTACH_IMG | MAttach.ATTACH_DYNAMIC_EMOJI));
        assertFalse(CircleMessage.isUpdateMessage(-1L));
        assertTrue(CircleMessage.isUpdateMessage(MAttach.ATTACH_TRICKS));
    }
}
