/*
 * Registration form with an optional referrer, an agreement checkbox, an avatar picker, a legal
 * statement link and an invite SMS. A tap on the code button checks the phone and requests a code
 * with type 0; the countdown itself starts only through startCountdown. Submit runs validateForm,
 * then calls register. The presenter can push back the code text and an avatar URL.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppConstants;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AuthPresenter;
import com.teltano.loochadroid.campuscloud.ui.ActCampusActivityLink;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.IdentifyCodeButton;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.LengthLimitFilter;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

/**
 * 注册页面
 * 
 */
public class RegisterView extends AccountBaseView<AuthPresenter,CacheStudent> {

	EditText phoneInput;
	EditText validateCodeInput;
	EditText usernameInput;
	EditText passwordInput;
	CheckBox commentGroupCheck;
	EditText commentUserInput;
	LinearLayout commentGroupLayout;
	TextView sendMessageTip;
	TextView infoLink;
	TextView sendMessageButton;
	IdentifyCodeButton getCodeButton;
	LoadableImageView avatarView;
	CheckBox agreeCheck;

	/**
	 * inviteContent is set only by fillInviteMessage and stays null until the referrer checkbox is
	 * tapped. inviteNumber is set in initViews, which runs from the base constructor, so it must
	 * keep having no initializer.
	 */
	private String inviteContent;
	private String inviteNumber;

	@SuppressWarnings("deprecation")
	public RegisterView(Context context, AuthPresenter presenter) {
		super(context, presenter);
	}

	/**
	 * Same rule as the phone check in the password reset view: exactly 11 digits, starting with 1
	 * and then a digit from 3 to 9.
	 */
	private boolean isValidPhone(String account){
        if(TextUtils.isEmpty(account)) {
            ToastUtil.show(getContext(), getContext().getString(R.string.prompt_phonenumber_input), Toast.LENGTH_SHORT, 1);
            return false;
        }else if(!account.matches("^[1][3-9]\\d{9}$")){
            ToastUtil.show(getContext(), getContext().getString(R.string.input_legal_account), Toast.LENGTH_SHORT, 1);
            return false;
        }
        return true;
    }

	/**
	 * Checks run in order and stop at the first failure: referrer (optional, but if not empty it
	 * must match the phone pattern), agreement, phone, code, non-empty username, password pattern.
	 * The referrer text is read whether or not its group is visible, so text typed before hiding
	 * the group is still checked.
	 */
	private boolean validateForm(){
        String falterAcc = commentUserInput.getText().toString().trim();
        if(!TextUtils.isEmpty(falterAcc)){
            if(!falterAcc.matches("^[1][3-9]\\d{9}$")){
                ToastUtil.show(getContext(), getContext().getString(R.string.input_legal_commend_account), Toast.LENGTH_SHORT, 1);
                return false;
            }
        }
		//检验是否同意协议
		if(!agreeCheck.isChecked()){
			ToastUtil.show(getContext(),R.string.read_tips, Toast.LENGTH_SHORT, 1);
			return false;
		}
		//校验手机号码
        String phone = phoneInput.getText().toString().trim();
        if(!isValidPhone(phone)){
            return false;
        }
		//检验验证码
        String validateCode = validateCodeInput.getText().toString().trim();
        if(TextUtils.isEmpty(validateCode)) {
            ToastUtil.show(getContext(),getContext().getString(R.string.prompt_validate_code_input), Toast.LENGTH_SHORT, 1);
            return false;
        }
		//检验用户名
		String username = usernameInput.getText().toString().trim();
		if(TextUtils.isEmpty(username)) {
			ToastUtil.show(getContext(),getContext().getString(R.string.prompt_id_input), Toast.LENGTH_SHORT, 1);
			return false;
		}
		//检验密码
        String password = passwordInput.getText().toString().trim();
        if( TextUtils.isEmpty(password) || !password.matches(AppConstants.passwordPattern)) {
            ToastUtil.show(getContext(), getContext().getString(R.string.prompt_pwd_input), Toast.LENGTH_SHORT, 1);
            return false;
        }
        return true;
	}

	@Override
	public void startCountdown() {
		getCodeButton.startCounting(60, 1, 0,
				0L, 1000L, getContext().getString(R.string.hint_get_identify_short));
	}

	@Override
	public void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_register, this);

		phoneInput = (EditText) findViewById(R.id.id_register_phone);
		validateCodeInput = (EditText) findViewById(R.id.id_validate_code);
		usernameInput = (EditText) findViewById(R.id.id_register_username);
		passwordInput = (EditText) findViewById(R.id.id_register_pwd);
		commentGroupCheck = (CheckBox)findViewById(R.id.id_show_comment_user_group);
		commentUserInput = (EditText)findViewById(R.id.id_comment_user);
		commentGroupLayout = (LinearLayout) findViewById(R.id.id_goto_send_message_group);
		sendMessageTip = (TextView) findViewById(R.id.id_goto_send_message_tip);
		infoLink = (TextView) findViewById(R.id.id_info);
		sendMessageButton = (TextView) findViewById(R.id.id_goto_send_message);
		getCodeButton = (IdentifyCodeButton) findViewById(R.id.id_get_validate_code);
		avatarView = (LoadableImageView)findViewById(R.id.id_avatar);
		avatarView.setOnClickListener(this);
		infoLink.setOnClickListener(this);
		agreeCheck = (CheckBox)findViewById(R.id.id_check);
		// setFlags replaces all paint flags with underline only. setAntiAlias is called afterwards
		// to add antialiasing back.
		sendMessageButton.getPaint().setColor(Color.RED);
		sendMessageButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		sendMessageButton.getPaint().setAntiAlias(true);
		// The checkbox also gets the click listener below. A tap therefore toggles visibility here
		// and, through onClick, rebuilds the invite message on every tap, whether the box is being
		// checked or unchecked.
		commentGroupCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					commentUserInput.setVisibility(VISIBLE);
					commentGroupLayout.setVisibility(VISIBLE);
				}else {
					commentUserInput.setVisibility(GONE);
					commentGroupLayout.setVisibility(GONE);
				}
			}
		});

		TextView registerLoginHint = (TextView) findViewById(R.id.id_register_login_hint);
		registerLoginHint.setText(getContext().getString(R.string.account_registed,getContext().getString(R.string.app_name)));
		// The username passes through LengthLimitFilter with a limit of 12.
		usernameInput.setFilters(new InputFilter[]{new LengthLimitFilter(12)});
        commentGroupCheck.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		findViewById(R.id.id_register_submit).setOnClickListener(this);
		findViewById(R.id.id_jump_to_login).setOnClickListener(this);
		inviteNumber = ServerSetting.getServerSetting().inviteSmsCenterNumber;
	}

	@Override
	public void reset(){
		passwordInput.setText("");
		getCodeButton.resetCounting();
	}

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_get_validate_code) {
            String phone = phoneInput.getText().toString().trim();
            if (isValidPhone(phone)) {
            	StatisticsAgentUtil.onEvent(getContext(), "E_30_1_2");
                getCodeButton.setCountingFinishListener(new IdentifyCodeButton.CountingFinishListener() {
                    @Override
                    public void onFinish() {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getCodeButton.setText(R.string.hint_get_identify);
                            }
                        });
                    }
                });
                validateCodeInput.requestFocus();
				// The second argument is 0 here and 1 in the password reset request.
				getPresenter().requestValidateCode(phone, 0);
            }
        }else if(v.getId() == R.id.id_register_submit) {
            if(validateForm()){
            	StatisticsAgentUtil.onEvent(getContext(), "E_30_1_3");
                String phoneNum = phoneInput.getText().toString().trim();
                String validateCode = validateCodeInput.getText().toString().trim();
                String username = usernameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                String commendAccount = commentUserInput.getText().toString().trim();
				// The order is username, phone, password, code, referrer. The referrer is an empty
				// string when the field was left blank.
				getPresenter().register(username,phoneNum,password,validateCode,commendAccount);
            }
        }else if(v.getId() == R.id.id_goto_send_message){
            /**请求短信接口**/
            getPresenter().sendInviteMessage(inviteNumber, inviteContent);
        }else if(v.getId() == R.id.id_show_comment_user_group){
            fillInviteMessage();
        }else if(v.getId() == R.id.id_avatar){
			// The presenter's context, not this view's, is cast to Activity for the picker.
			ImagePicker.pickImage((Activity) getPresenter().getContext(), 1, 1, 1, 5);
		}else if(v.getId() == R.id.id_info){

			Intent intent = new Intent(getContext(), ActCampusActivityLink.class);
			// The legal statement page is chosen by whether the app_name string equals the
			// my_university string. The title is the app name followed by the legal statement
			// text.
			if(TextUtils.equals(getResources().getString(R.string.app_name), getResources().getString(R.string.my_university))){
				intent.putExtra("intent_url","http://news.campus.example/special-protocol.html");
			}else{
				intent.putExtra("intent_url","http://news.campus.example/protocol.html");
			}
			intent.putExtra("title", getResources().getString(R.string.app_name) + getResources().getString(R.string.legal_statement));
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
		}else {
            super.onClick(v);
        }
    }
	
	public void fillInviteMessage(){

		
		// Math.random is in [0,1), so 1 + 9r is in [1,10) and the cast gives a six-digit number
		// from 100000 to 999999. For example, r = 0.5 gives 5.5 × 100000 = 550000. That number is
		// put before the server's invite text.
		inviteContent = String.valueOf((int)(100000 * (1 + 9 * Math.random()))) + ServerSetting.getServerSetting().inviteSmsContent;
		// The tip is updated only when inviteNumber is not empty; otherwise it keeps its earlier
		// text while inviteContent still changes.
		if(!TextUtils.isEmpty(inviteContent) && !TextUtils.isEmpty(inviteNumber)){
			sendMessageTip.setText(getContext().getString(R.string.str_send_message_tips, inviteContent, inviteNumber));
		}
	}

	public void setAvater(String url){
		// Shows the image at the given URL in the avatar view.
		avatarView.load(url);
	}

	@Override
	public void setValidateCode(String content){
		// Overwrites the code field. On submit the code is only checked for being non-empty.
		validateCodeInput.setText(content);
	}

}
