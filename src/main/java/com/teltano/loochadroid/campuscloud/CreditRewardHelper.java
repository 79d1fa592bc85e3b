package com.teltano.loochadroid.campuscloud;

import android.content.Context;

import com.teltano.loochadroid.ActivityRouter;

import java.util.Map;

/**
 * Tells the user the credit an action earned, with the commodities that came with it.
 */
public class CreditRewardHelper {
    /**
     * The context is not passed on. The dialog is shown through ActivityRouter.
     */
    public static void showReward(Context context, String credit, Map<String, Integer> commodities) {
        ActivityRouter.showCreditDialog(credit, commodities);
    }
}
