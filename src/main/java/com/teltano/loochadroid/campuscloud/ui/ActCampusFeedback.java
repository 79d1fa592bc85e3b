/*
 * Sends user feedback typed into a text box. Tapping send first checks that the text is not empty
 * and that a network is available. It then packs the text with the sender name, user ID, time and
 * device environment into a Support object and hands it to MessageSender. Finally it shows a
 * success toast and closes the page.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.model.server.Support;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.DeviceUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

public class ActCampusFeedback extends ActSlidingBase implements View.OnClickListener {
    private View layoutView;
    private View sendButton;

    //用于输入反馈信息
    private EditText feedbackInput;

    @Override
    public String getPageId() {
        return "P_8_5";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_campus_friend_send:
                // The event is logged before any check, so taps with empty text or no network are
                // counted too.
                StatisticsAgentUtil.onEvent(this, "E_8_5_1");
                String feedback = feedbackInput.getText().toString();
                // Nothing is sent while the box is empty or the device is offline; the page stays
                // open so the user can retry.
                if (StringUtil.isEmpty(feedback)) {
                    ToastUtil.show(
                            getApplicationContext(),
                            getApplicationContext().getString(
                                    R.string.settings_feedback_none), Toast.LENGTH_SHORT);
                    return;
                }

                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.show(getApplicationContext(),
                            R.string.network_error_try_later, Toast.LENGTH_SHORT);
                    return;
                }

                Support support = new Support();
                support.desc = feedback;
                // Without a logged-in user, the sender name is the localized anonymous name.
                if (LoochaCookie.getLoginUser() != null) {
                    support.name = LoochaCookie.getLoginUser().name;
                } else {
                    support.name = getString(R.string.anonymous_name);
                }
                support.uid = LoochaCookie.getLoochaUserId();
                // The time of sending, in milliseconds since the epoch.
                support.utime = System.currentTimeMillis();
                support.env = DeviceUtil.getEnvironment(this
                        .getApplicationContext());
                // No callback is given; the success toast and finish follow as soon as this call
                // returns.
                MessageSender.getInstance().sendSupport(support,
                        null);
                ToastUtil.show(getApplicationContext(),
                        getApplicationContext().getString(R.string.str_send_success), Toast.LENGTH_SHORT, 1);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.softwareSuggest);
        layoutView = getLayoutInflater().inflate(
                R.layout.layout_campus_feedback_send, null);
        // Send taps go to onClick, which acts only on this button's ID.
        sendButton = layoutView.findViewById(R.id.id_campus_friend_send);
        sendButton.setOnClickListener(this);
        feedbackInput = (EditText) layoutView
                .findViewById(R.id.id_campus_et_feedback);
        setBody(layoutView);
    }


}
