package com.teltano.loochadroid.circle;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.teltano.loochadroid.circle.cache.CircleItem;
import com.teltano.loochadroid.circle.cache.CircleMessage;
import com.teltano.loochadroid.model.server.MAttach;
import com.teltano.loochadroid.model.server.SchoolCommunity;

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

    @Test
    public void verifyScreenGivesBackTheAnswerOnlyWhenOneIsEntered() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCircleVerify.class);
        intent.putExtra("message_text", "Which class?");
        ActCircleVerify screen = Robolectric.buildActivity(ActCircleVerify.class, intent).setup().get();

        screen.findViewById(R.id.id_confirm).performClick();
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.id_job_exp_edit)).setText("Class 3");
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
        screen.findViewById(com.teltano.loochadroid.R.id.id_confirm).performClick();
        assertEquals(screen.getString(com.teltano.loochadroid.R.string.input_legal_account), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(com.teltano.loochadroid.R.id.id_edit_mobile)).setText("13812345678");
        screen.findViewById(com.teltano.loochadroid.R.id.id_confirm).performClick();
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
        item.parserElement(community);
        assertEquals("308504", item.id);
        assertTrue(item.mentioned);
        assertTrue(item.canEditBanner());

        community.atFloor = "12";
        community.privilege = String.valueOf(SchoolCommunity.PRIVILEGE_GROUP_USER);
        item.parserElement(community);
        assertFalse(item.mentioned);
        assertFalse(item.canEditBanner());
    }

    @Test
    public void onlyAChatMessageOfAnUnknownKindAsksForAnUpdate() {
        assertFalse(CircleMessage.isUpdateMessage(MAttach.ATTACH_MSG));
        assertFalse(CircleMessage.isUpdateMessage(MAttach.ATTACH_IMG | MAttach.ATTACH_DYNAMIC_EMOJI));
        assertFalse(CircleMessage.isUpdateMessage(-1L));
        assertTrue(CircleMessage.isUpdateMessage(MAttach.ATTACH_TRICKS));
    }
}
