/*
 * Shows the invite-reward screen. The page builds an InviteRewardControl with the phone number
 * from the intent and makes it the body. It attaches the control's presenter under a new
 * BasePresenter, then starts a background task that calls
 * ContactInviteProcessor.saveInviteSmsTime.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.AsyncTask;
import android.os.Bundle;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.provider.processor.ContactInviteProcessor;
import com.teltano.loochadroid.ui.controls.InviteRewardControl;
import com.teltano.mvp.presenter.photo.BasePresenter;

@FeatureFlags(enabled = true)
public class ActCampusInviteReward extends ActSlidingBase {
    private InviteRewardControl rewardControl;
    private RewardLoadTask rewardTask;

    private void restartRewardTask() {
        // A task that is still live is asked to stop before a fresh one is created; an AsyncTask
        // instance can only be executed once.
        if (rewardTask != null && !rewardTask.isCancelled()) {
            rewardTask.cancel(true);
        }
        rewardTask = null;
        rewardTask = new RewardLoadTask();
        rewardTask.execute();
    }
    @Override
    public String getPageId(){
        return "P_26_10";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardControl = new InviteRewardControl(this);
        // The phone number is handed over before initViews builds the views.
        rewardControl.setPhoneNumber(getIntent().getStringExtra("phoneNumber"));
        rewardControl.initViews(this);
        setBody(rewardControl);
        setPresenter(new BasePresenter());
        // setPresenter must come first, otherwise getPresenter has nothing to add the control's
        // presenter to.
        getPresenter().addSubPresenter(rewardControl.getPresenter());
        restartRewardTask();
        setTitleRes(R.string.inviteFriend);
    }
    /**
     * A static nested class holds no reference to the activity. It only calls saveInviteSmsTime
     * off the main thread and returns nothing.
     */
    public static class RewardLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            ContactInviteProcessor.getInstance().saveInviteSmsTime();
            return null;
        }
    }
}
