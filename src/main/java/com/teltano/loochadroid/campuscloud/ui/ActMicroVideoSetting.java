/*
 * Lets the user pick one of three autoplay levels (0, 1 or 2) for either micro videos or GIFs, and
 * stores the choice in LoochaCookie. The intent extra type decides which setting is read and
 * written: 0 for micro videos, 1 for GIFs. onCreate reads type before initViews, so syncChecked
 * loads the right stored value into the radio group, and each later check change is saved at once
 * through onCheckedChanged.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;

public class ActMicroVideoSetting extends ActSlidingBase implements OnCheckedChangeListener {
    /** 类型 */
    int type = 0;
	private RadioGroup videoGroup;
	private RadioButton playAlwaysButton;
	private RadioButton wifiButton;
	private RadioButton neverButton;

	private void initViews() {
		videoGroup = (RadioGroup) findViewById(R.id.id_micro_video_group);
		playAlwaysButton = (RadioButton) findViewById(R.id.id_video_play_check);
		wifiButton = (RadioButton) findViewById(R.id.id_video_play_wifi_check);
		neverButton = (RadioButton) findViewById(R.id.id_video_play_never_check);
		videoGroup.setOnCheckedChangeListener(this);
		syncChecked();
	}

	/**
	 * Maps the stored value to a button: 0 checks never, 1 checks the Wi-Fi button and 2 checks
	 * always. Any other value leaves every button unchecked, including the -1 that getPlaySetting
	 * returns for an unknown type.
	 */
	private void syncChecked() {
		switch (getPlaySetting()) {
		case 0:
			neverButton.setChecked(true);
			break;
		case 1:
		    wifiButton.setChecked(true);
			break;
		case 2:
		    playAlwaysButton.setChecked(true);
			break;
		}
	}

	/**
	 * Writes the micro-video status when type is 0 and the GIF status when type is 1; any other
	 * type stores nothing.
	 */
	public void savePlaySetting(int playSetting) {
		if(type == 0){
		    LoochaCookie.setMicroVideoStatus(playSetting);
	    }else if(type == 1){
	        LoochaCookie.setGifStatus(playSetting);
	    }
	}

	public int getPlaySetting() {
	    if(type == 0){
	        return LoochaCookie.getMicroVideoStatus();
        }else if(type == 1){
            return LoochaCookie.getGifStatus();
        }
        return -1;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.id_video_play_check) {
			savePlaySetting(2);
		} else if (checkedId == R.id.id_video_play_wifi_check) {
			savePlaySetting(1);
		} else if (checkedId == R.id.id_video_play_never_check) {
			savePlaySetting(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_campus_micro_setting);
		 // Without the extra, type keeps its default 0, so the screen edits the micro-video
		 // setting; the title treats every non-zero type as GIF.
		 if(getIntent().hasExtra("type")){
            type = getIntent().getIntExtra("type",0);
        }
        setTitleRes(type == 0 ? R.string.str_micro_video : R.string.str_gif);
		initViews();
	}
}
