/*
 * Shows a recommendation prompt whose enter button opens ActMemeMain with a school group id and a
 * school name. Tapping anywhere else on the inflated root view only dismisses it. onClick logs a
 * statistics event and dismisses before it routes by view id, so the dialog closes whichever view
 * fired. The school comes from the logged-in student's record when login passes and topEduType is
 * 5. Otherwise it comes from saved preferences, and string resources are used when no group id is
 * stored.
 */
package com.teltano.loochadroid.campuscloud.appui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActMemeMain;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class MemeRecommendDialog extends Dialog implements OnClickListener {
    private Button enterButton;
    private Context context;

    public MemeRecommendDialog(Context context) {
        super(context, R.style.CustomDialog_NoFrame_2);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The event is logged for any view that reaches this listener, before the id is checked.
        StatisticsAgentUtil.onEvent(getContext(), "E_38_1_2");
        this.dismiss();
        switch (v.getId()) {
            case R.id.id_meme_recommend_enter:
                // Both branches start the same activity; they differ only in where the two extras
                // come from.
                if (LoochaCookie.isLoginPass() && CampusSettings.getSelfStudent().topEduType == 5) {
                    Intent intent = new Intent(getContext(), ActMemeMain.class);
                    intent.putExtra("school_group_id", CampusSettings.getSelfStudent().school_group_id);
                    intent.putExtra("school", CampusSettings.getSelfStudent().school);
                    CampusActivityManager.startActivity(context, intent);
                } else {
                    Intent intent = new Intent(getContext(), ActMemeMain.class);
                    String school_group_id = PreferenceUtil.getString(getContext(), "school_group_id");
                    String school = PreferenceUtil.getString(getContext(), "school");
                    // Only the id is tested. When it is empty, both the id and the name are
                    // replaced by the defaults, even if a school name was stored.
                    if (TextUtils.isEmpty(school_group_id)) {
                        school_group_id = getContext().getString(R.string.str_meme_school_default_id);
                        school = getContext().getString(R.string.str_meme_school_default);
                    }
                    intent.putExtra("school_group_id", school_group_id);
                    intent.putExtra("school", school);
                    CampusActivityManager.startActivity(context, intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(context)
                .inflate(R.layout.layout_meme_recommend_enter, null);
        setContentView(v);
        enterButton = (Button) v.findViewById(R.id.id_meme_recommend_enter);
        enterButton.setOnClickListener(this);
        // The root view gets its own listener, so taps outside the button dismiss the dialog
        // without opening anything.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemeRecommendDialog.this.dismiss();
            }
        });
    }
}
