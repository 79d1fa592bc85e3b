/*
 * A frameless dialog hosting a NewPopupView whose clicks pick what content to browse. onCreate
 * inflates the layout and registers this dialog as the popup's click listener; onStart replays the
 * popup animation each time the dialog appears. onClick logs an analytics event, starts the chosen
 * activity and closes the dialog; ids 0 to 4 share one launch path into ActWaterfallSubject with a
 * type and title extra. show and dismiss bracket the page with start and end statistics, and
 * dismiss resets the popup.
 */
package com.teltano.loochadroid.campuscloud.appui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActBigWorld;
import com.teltano.loochadroid.campuscloud.appui.ActCampusHomePKAreaInfo;
import com.teltano.loochadroid.campuscloud.appui.ActWaterfallSubject;
import com.teltano.loochadroid.campuscloud.appui.ActWaterfallWithSubscribe;
import com.teltano.loochadroid.campuscloud.appui.view.NewPopupView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusLoveArea;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

/**
 * Screening dialog that opens the waterfall list for the chosen content type.
 */
public class ScreeningDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    /**
     * Loaded once in the constructor and played on whichever view is clicked.
     */
    private Animation animation;
    /**
     * Assigned in onCreate; dismiss and onStart both dereference it.
     */
    NewPopupView popupView;
    // Activity class for each waterfall subject type
    public static final SparseArray<Class<?>> typeActivities = new SparseArray<Class<?>>();

    static {
        typeActivities.put(11, ActWaterfallSubject.class);
        typeActivities.put(12, ActWaterfallSubject.class);
        typeActivities.put(13, ActWaterfallSubject.class);
        typeActivities.put(14, ActWaterfallSubject.class);
        typeActivities.put(15, ActWaterfallSubject.class);
        typeActivities.put(16, ActWaterfallSubject.class);
        typeActivities.put(17, ActWaterfallSubject.class);
        typeActivities.put(18, ActWaterfallSubject.class);
        typeActivities.put(19, ActWaterfallSubject.class);

        typeActivities.put(56, ActWaterfallWithSubscribe.class);
        typeActivities.put(57, ActWaterfallWithSubscribe.class);
        typeActivities.put(58, ActWaterfallWithSubscribe.class);
        typeActivities.put(59, ActWaterfallWithSubscribe.class);

        typeActivities.put(33, ActBigWorld.class);
        typeActivities.put(34, ActBigWorld.class);
        typeActivities.put(31, ActBigWorld.class);
        typeActivities.put(30, ActBigWorld.class);
        typeActivities.put(32, ActBigWorld.class);
        typeActivities.put(36, ActBigWorld.class);

        typeActivities.put(20, ActWaterfallSubject.class);
        typeActivities.put(21, ActWaterfallSubject.class);
        typeActivities.put(22, ActWaterfallSubject.class);
        typeActivities.put(23, ActWaterfallSubject.class);
        typeActivities.put(24, ActWaterfallSubject.class);
    }

    public ScreeningDialog(Context context) {
        super(context, R.style.CustomDialog_NoFrame);
        this.context = context;
        // getContext() here is the dialog's themed context, not necessarily the one stored in the
        // field.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_type_push_up_fade);
    }

    @Override
    public void dismiss() {
        // Ends the page span that show opens under the same id, so the two must keep matching
        // names.
        StatisticsAgentUtil.onPageEnd(getContext(), "P_13_2");
        popupView.reset();
        super.dismiss();
    }

    @Override
    public void show() {
        StatisticsAgentUtil.onPageStart(getContext(), "P_13_2");
        super.show();
    }

    @Override
    public void onClick(View v) {
        // The animation starts before the id is checked, so even unhandled ids get the feedback.
        v.startAnimation(animation);
        Intent intent = new Intent();
        SimpleStatisticModel mSimpleStatisticModel = null;
        // These defaults are placeholders; every case that reaches the shared launch code below
        // sets both values, so getString never receives -1.
        int title = -1, type = 1;
        switch (v.getId()) {
            case -1:
                dismiss();
                return;
            case 0:
                StatisticsAgentUtil.onEvent(context, "E_13_2_1");
                type = CacheWaterfall.getSubjectType();
                // Example: with getSubjectType() returning 1, type is 1 and the title is the
                // hottest string; any other value keeps that type and shows the newest string.
                title = CacheWaterfall.getSubjectType() == 1 ? R.string.hotest : R.string.newest;
                break;
            case 1:
                StatisticsAgentUtil.onEvent(context, "E_13_2_3");
                // Ids 1 to 4 map to content types 3, 6, 5 and 4, which is not the id order, so
                // changing one means editing its own case.
                type = 3;
                title = R.string.select_type_picture;
                mSimpleStatisticModel = new SimpleStatisticModel("ClassifyPhoto");
                break;
            case 2:
                StatisticsAgentUtil.onEvent(context, "E_13_2_4");
                type = 6;
                title = R.string.select_type_voice;
                mSimpleStatisticModel = new SimpleStatisticModel("ClassifyVoice");
                break;
            case 3:
                StatisticsAgentUtil.onEvent(context, "E_13_2_6");
                type = 5;
                title = R.string.select_type_video;
                mSimpleStatisticModel = new SimpleStatisticModel("ClassifyVideo");
                break;
            case 4:
                StatisticsAgentUtil.onEvent(context, "E_13_2_5");
                type = 4;
                title = R.string.select_type_music;
                mSimpleStatisticModel = new SimpleStatisticModel("ClassifyMusic");
                break;
            case 5:
                StatisticsAgentUtil.onEvent(context, "E_13_2_8");
                // Ids 5 and 6 open their own activities and return early, so they skip the type
                // and title extras and the statistic model.
                intent.setClass(context, ActCampusLoveArea.class);
                CampusActivityManager.startActivity(context, intent);
                dismiss();
                return;
            case 6:
                StatisticsAgentUtil.onEvent(context, "E_13_2_7");
                intent.setClass(context, ActCampusHomePKAreaInfo.class);
                CampusActivityManager.startActivity(context, intent);
                dismiss();
                return;
            default:
                // Unknown ids leave the dialog open and record nothing.
                return;
        }
        // Only ids 1 to 4 set a model; id 0 sends just the analytics event.
        if (mSimpleStatisticModel != null) {
            StatisticManager.getInstance().addStatistic(mSimpleStatisticModel);
        }
        intent.setClass(context, ActWaterfallSubject.class);
        // home is always false on this path, and title is passed as the resolved string, not the
        // resource id.
        intent.putExtra("home", false);
        intent.putExtra("type", type);
        intent.putExtra("title", context.getString(title));
        CampusActivityManager.startActivity(context, intent);
        // Dismissing after the launch also ends the page statistic and resets the popup through
        // the dismiss override.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_screening_dialog_new, null);
        // The popup reports its clicks to this dialog, so its view ids must match the cases in
        // onClick.
        popupView = (NewPopupView) view.findViewById(R.id.id_new_pop_view);
        popupView.setListener(this);
        setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            Window window = getWindow();
            // Same translucent status bar handling as the other frameless dialogs, limited to
            // KitKat and later.
            window.setFlags(bits, bits);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the entry animation replays each time the dialog is shown again.
        popupView.startAnimation();
    }
}
