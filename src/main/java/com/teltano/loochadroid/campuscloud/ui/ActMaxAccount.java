/*
 * Shows a modal warning that the account limit has been reached, filled from intent extras, and
 * closes the activity as soon as the dialog goes away.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;

import com.teltano.loochadroid.ActLoochaBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.List;

/**
 * 界面描述：	帐号数量达到上限的警告界面
 */
public class ActMaxAccount extends ActLoochaBase{
	
	int number;
	List<String> userMobiles;/**登录到系统的帐号*/
	long userId;
	Dialog maxAccountDialog;
	
	private void showMaxAccountDialog(String num,String max,String all,String id) {

		String message = getString(R.string.str_max_accost,num,max,all,id);
		maxAccountDialog = new CustomDialog.Builder(this)
				.setTitle(R.string.alert_title)
				.setContentText(message)
				.setPositiveButton(R.string.string_campus_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								ActMaxAccount.this.finish();
							}
						}).create();
		// Outside taps do not cancel the dialog; any dismissal, including the confirm button,
		// finishes the activity.
		maxAccountDialog.setCanceledOnTouchOutside(false);
		maxAccountDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		maxAccountDialog.show();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gift_empty_bottom_view);
		Intent intent = getIntent();
		if(intent !=  null){
			number = intent.getIntExtra("number", 0);
			userMobiles = (List<String>) intent.getSerializableExtra("userMobile");
			// The account id is read under the extra key "1" and later formatted with
			// TimeUtil.formatTime for the message.
			userId = intent.getLongExtra("1",0);
		}else{
			finish();
		}
		// Joins the mobiles with commas and strips the leading one: ["a","b"] builds ",a,b" and
		// becomes "a,b", and an empty list yields "".
		String result = "";
		for(String user : userMobiles){
			result = result + ","+ user;
		}
		String finalResult = result.replaceFirst(",".toString(), "");		
	    // The message receives the count extra, the list size, the joined mobiles and the
	    // formatted time.
	    showMaxAccountDialog(String.valueOf(number), String.valueOf(userMobiles.size()), finalResult, String.valueOf(TimeUtil.formatTime(this, userId)));
	}
}
