/*
 * Lets the user override streaming parameters by writing validated values into static LiveConfig
 * fields, then shows the resulting configuration. Blank fields leave the current LiveConfig values
 * untouched. validateInputs checks the filled fields in order and stops at the first one that is
 * out of range.
 */
package com.teltano.loochadroid.live.appui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.live.config.LiveConfig;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;

public class ActLiveConfiguration extends ActSlidingBase implements View.OnClickListener{
	EditText frameRateEdit;
	EditText videoBitrateEdit;
	EditText audioBitrateEdit;
	EditText widthEdit;
	EditText heightEdit;
	TextView resultText;
	Button confirmButton;
	/**
	 * Reused on every confirm and emptied at the start of validateInputs, so results never pile
	 * up.
	 */
	StringBuilder configBuilder;

	private void initViews(){
		frameRateEdit = (EditText) this.findViewById(R.id.id_et_1);
		videoBitrateEdit = (EditText) this.findViewById(R.id.id_et_2);
		audioBitrateEdit = (EditText) this.findViewById(R.id.id_et_3);
		widthEdit = (EditText) this.findViewById(R.id.id_et_4);
		heightEdit = (EditText) this.findViewById(R.id.id_et_5);
		confirmButton = (Button)this.findViewById(R.id.id_btn);
		confirmButton.setOnClickListener(this);
		resultText = (TextView)this.findViewById(R.id.id_tv_6);
		configBuilder = new StringBuilder("");
	}
	
	private boolean validateInputs(){
		configBuilder.delete(0,configBuilder.length());
		String frameRate = frameRateEdit.getText().toString();
		if(!TextUtils.isEmpty(frameRate)){
			// Frame rate must be between 12 and 30 inclusive: 25 is stored, 10 is rejected with a
			// toast.
			if(ConvertUtil.stringToInt(frameRate) < 12 || ConvertUtil.stringToInt(frameRate) > 30){
				ToastUtil.show(this, "帧率区间错误", 0);
				// Earlier fields have already been written to LiveConfig by this point. A valid
				// frame rate followed by a bad video bitrate still leaves the new frame rate in
				// effect.
				return false;
			}
			LiveConfig.frameRate = ConvertUtil.stringToInt(frameRate);
		}
		String videoBitrate = videoBitrateEdit.getText().toString();
		if(!TextUtils.isEmpty(videoBitrate)){
			// Video bitrate must be between 150 and 2000 inclusive.
			if(ConvertUtil.stringToInt(videoBitrate) < 150 || ConvertUtil.stringToInt(videoBitrate) > 2000){
				ToastUtil.show(this, "视频码率区间错误", 0);
				return false;
			}
			LiveConfig.videoBitrate = ConvertUtil.stringToInt(videoBitrate);
		}
		String audioBitrate = audioBitrateEdit.getText().toString();
		if(!TextUtils.isEmpty(audioBitrate)){
			// Audio bitrate must be between 18 and 128 inclusive.
			if(ConvertUtil.stringToInt(audioBitrate) < 18 || ConvertUtil.stringToInt(audioBitrate) > 128){
				ToastUtil.show(this, "音频码率区间错误", 0);
				return false;
			}
			LiveConfig.audioBitrate = ConvertUtil.stringToInt(audioBitrate);
		}
		String width = widthEdit.getText().toString();
		String height = heightEdit.getText().toString();
		// Width and height are applied only as a pair; if either is blank, both are ignored. Width
		// must be strictly greater than height, so 1280x720 passes while 720x1280 and 720x720 are
		// rejected.
		if(!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)){
			if(ConvertUtil.stringToInt(width) == 0 || ConvertUtil.stringToInt(height) == 0 || ConvertUtil.stringToInt(width) <= ConvertUtil.stringToInt(height) ){
				ToastUtil.show(this, "高宽错误", 0);
				return false;
			}
			LiveConfig.videoWidth = ConvertUtil.stringToInt(width);
			LiveConfig.videoHeight = ConvertUtil.stringToInt(height);
		}
		
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_live_configuration);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn:
			if(validateInputs()){
			     // Prints the current LiveConfig values, including defaults for any fields left
			     // blank.
			     configBuilder.append("直播配置如下: \n").append("视频码率:").append(LiveConfig.videoBitrate).append("\n").append("视频帧率:").append(LiveConfig.frameRate).append("\n").append("音频码率:")
			     .append(LiveConfig.audioBitrate).append("\n").append("分辨率:").append(LiveConfig.videoWidth +"X" +LiveConfig.videoHeight);
			     resultText.setText(configBuilder.toString());
			}else{
				// A failed check clears any earlier summary so that no stale configuration stays
				// on screen.
				resultText.setText("");
			}
			break;

		default:
			break;
		}
		
	}
}
