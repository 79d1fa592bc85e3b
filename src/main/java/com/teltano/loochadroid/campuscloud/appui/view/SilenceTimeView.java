/*
 * Lets the user check one of a group of radio buttons and turns the checked one into a long
 * silenceTime value, read through getSilenceTime.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.campuscloud.R;

public class SilenceTimeView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {

    public SilenceTimeView(Context context) {
        super(context);
        initView(context);
    }

    public SilenceTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SilenceTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_silence_time_view, this);
        radioGroup = (RadioGroup) findViewById(R.id.id_radio_area);
        // The listener is set before the check below so that the check, when it changes the
        // selection, also updates silenceTime.
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(R.id.id_radio_0);
    }

    RadioGroup radioGroup;
    /**
     * 0 until a check arrives; the same 0 is used for radio_5 and for unknown ids.
     */
    long silenceTime = 0;

    public long getSilenceTime() {
        return silenceTime;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each of the first five buttons maps to a larger fixed value than the one before it;
        // radio_5 and any other id give 0. The L suffix is required on 2592000000L, which exceeds
        // the int range.
        switch (checkedId) {
            case R.id.id_radio_0:
                silenceTime = 43200000L;
                break;
            case R.id.id_radio_1:
                silenceTime = 86400000L;
                break;
            case R.id.id_radio_2:
                silenceTime = 172800000L;
                break;
            case R.id.id_radio_3:
                silenceTime = 604800000L;
                break;
            case R.id.id_radio_4:
                silenceTime = 2592000000L;
                break;
            case R.id.id_radio_5:
                silenceTime = 0;
                break;
            default:
                silenceTime = 0;
                break;
        }
    }
}
