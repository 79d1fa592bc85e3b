/*
 * Builds the campus push-to-talk screen on top of ActLoochaPushToTalk. initViews inflates the page
 * layout, adds the body from createBodyView into its content area, and sets the result as the
 * content view. createBodyView wires the inherited controls the base class uses: the status
 * TextSwitcher, the talking hint, the exit image that hangs up, and the talk button. The talk
 * button's touch handling maps press and release to pressButton and releasePushButton. onCreate
 * turns away older ARM devices, and onResume shows the peer's avatar and name once friendId is
 * set.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.DeviceUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;

@FeatureFlags(enabled = true)
public class ActCampusPushToTalk extends ActLoochaPushToTalk {
    protected RelativeLayout pageBodyLayout;
    protected RelativeLayout groupLayout;
    protected View bodyView;
    protected LoadableImageView userIconView;
    protected TextView statusNameView;

    @Override
    protected void initViews() {
        setupLayout();
    }

    protected void setupLayout() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_campus_push_to_talk_page, null);
        groupLayout = (RelativeLayout) rootView.findViewById(R.id.id_campus_push_to_talk_group);
        pageBodyLayout = (RelativeLayout) rootView.findViewById(R.id.id_page_content_control_body);

        // The body is inflated with pageBodyLayout as its parent but not attached, so it takes
        // that parent's layout params; it is added here.
        pageBodyLayout.addView(createBodyView());

        setContentView(rootView);

    }

    protected View createBodyView() {
        // A failed inflation gets one retry after System.runFinalization, which runs pending
        // finalizers and can free the memory they hold. If the retry also fails, shutdownTalk is
        // called.
        try {
            bodyView = LayoutInflater.from(this).inflate(R.layout.layout_campus_push_to_talk_body, pageBodyLayout, false);
        } catch (Exception e) {
            e.printStackTrace();
            System.runFinalization();
            try {
                bodyView = LayoutInflater.from(this).inflate(R.layout.layout_campus_push_to_talk_body, pageBodyLayout, false);
            } catch (Exception ex) {
                ex.printStackTrace();
                shutdownTalk();
            }
        }
        contentView = bodyView.findViewById(R.id.id_loocha_push_to_talk_wave);
        Animation in = AnimationUtils.loadAnimation(this,
                R.anim.push_top_in);
        Animation out = AnimationUtils.loadAnimation(this,
                R.anim.push_top_out);
        statusSwitcher = (TextSwitcher) bodyView.findViewById(R.id.id_loocha_push_to_talk_switch);
        // setFactory uses this activity's makeView, so every text view the switcher creates gets
        // the grey 15dip style defined below.
        statusSwitcher.setFactory(this);
        statusSwitcher.setInAnimation(in);
        statusSwitcher.setOutAnimation(out);
        talkingHint = new SpannableString(getString(R.string.friend_starts_conversation));
        ImageSpan icon = new ImageSpan(this,
                R.drawable.image_loocha_ptt_tips_excalmatory,
                ImageSpan.ALIGN_BOTTOM);
        // The image span covers index 0 to 1, so the icon takes the place of the string's first
        // character rather than being added before it.
        talkingHint.setSpan(icon, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // avatarImage holds the exit image here, and a tap on it hangs up.
        avatarImage = (ImageView) bodyView.findViewById(R.id.id_loocha_ptt_exit);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        timerView = (TextView) bodyView.findViewById(R.id.id_loocha_push_to_talk_duration);
        talkButton = (ImageView) bodyView.findViewById(R.id.id_loocha_push_to_talk_push);
        // The touch handler sits on the wave area, not on talkButton, and only swaps talkButton's
        // picture to show the pressed state. It returns false for every event, so the touched
        // view's own handling still runs.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtil2.error(TAG, "pressPushButton");
                    talkButton.setImageResource(R.drawable.bg_center_voice_pressed);
                    pressButton();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    talkButton.setImageResource(R.drawable.bg_center_voice);
                    releasePushButton();
                    return false;
                }
                return false;
            }
        });

        userIconView = (LoadableImageView) bodyView.findViewById(R.id.id_loocha_push_to_talk_u_icon);
        statusNameView = (TextView) bodyView.findViewById(R.id.id_loocha_push_to_talk_status_name);
        return bodyView;
    }

    @Override
    public View makeView() {
        TextView t = (TextView) super.makeView();
        // 0xFF9F9F9F is an opaque grey. The size is in density-independent pixels, so it scales
        // with screen density.
        t.setTextColor(0xFF9F9F9F);
        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        return t;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A device is turned away only when it is not ARMv7 and its ARM version is 5 or lower. For
        // example, a non-v7 device reporting version 6 is accepted.
        boolean supportArmv7 = (!DeviceUtil.isArmV7() && DeviceUtil.getArmVersion() <= 5) ? false : true;
        if (!supportArmv7) {
            ToastUtil.show(getApplicationContext(), R.string.str_campus_arm_not_support, Toast.LENGTH_SHORT);
            // finish() only marks the activity to close, so super.onCreate still runs after it.
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no friendId the placeholder photo is shown, and the status name text is not set.
        if(!StringUtil.isEmpty(friendId)){
            userIconView.load(getAvatar());
            statusNameView.setText(getString(R.string.string_in_calling_with, getName()));
        }else{
            userIconView.setImageResource(R.drawable.ic_campus_photo_add);
        }
    }
}
