/*
 * Screen for managing the payment password. Two rows open ActPayPassword, one to change the
 * password and one to reset it, and a third row switches password-free payment. The check box
 * shows whether LoochaCookie.getWithoutToken() is non-empty, and that value is read again on every
 * resume and when the presenter reports that it closed the feature. Turning the feature off goes
 * through the presenter, while turning it on opens ActValidNoPwdPay. onCreate has to install the
 * presenter before any click can reach getPresenter().
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActPayPassword;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.appui.ActValidNoPwdPay;
import com.teltano.loochadroid.campuscloud.mvp.view.CloseCampusView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CloseCampusContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CloseCampusPresenter;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class ActPayManager extends ActSlidingBase<CloseCampusContract<CloseCampusView>> implements
		android.view.View.OnClickListener, CloseCampusView {

	View modifyPayView;
	View forgetPayView;
	View noPwdPayView;
	CheckBox noPwdCheckBox;

	@Override
	public void updatePayState(){
		// TextUtils.isEmpty treats both null and "" as empty, so either one leaves the box
		// unchecked.
		noPwdCheckBox.setChecked(!TextUtils.isEmpty(LoochaCookie.getWithoutToken()));
	}

	@Override
	public void onCampusClosed() {
		// The presenter calls this after closing password-free payment, and the box is set from
		// the stored value again rather than simply cleared.
		updatePayState();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.id_modify_pay){
			StatisticsAgentUtil.onEvent(this,"E_5_1_3");
			Intent intetnt = new Intent(this,ActPayPassword.class);
			intetnt.putExtra("title",getString(R.string.str_modify_pay));
			// The same screen is opened with type 8 here and type 7 in the next branch, each
			// paired with its own title string.
			intetnt.putExtra("type",8);
			CampusActivityManager.startActivityWithCheck(this,intetnt);
		}else if(v.getId() == R.id.id_forget_pay){
			StatisticsAgentUtil.onEvent(this,"E_5_1_4");
			Intent intetnt = new Intent(this,ActPayPassword.class);
			intetnt.putExtra("title",getString(R.string.str_forget_password));
			intetnt.putExtra("type",7);
			CampusActivityManager.startActivityWithCheck(this,intetnt);
		}else if(v.getId() == R.id.id_set_no_pwd_pay){
			// The box still shows the state from before the click. Checked means the feature is
			// on, so this click turns it off. The box is not toggled here; updatePayState sets it
			// later.
			if(noPwdCheckBox.isChecked()){
				getPresenter().closeNoPwdPay();
			}else{
				CampusActivityManager.startActivityWithCheck(this,new Intent(this,ActValidNoPwdPay.class));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_pay_manager);
		modifyPayView = findViewById(R.id.id_modify_pay);
		modifyPayView.setOnClickListener(this);
		forgetPayView = findViewById(R.id.id_forget_pay);
		forgetPayView.setOnClickListener(this);
		noPwdPayView = findViewById(R.id.id_set_no_pwd_pay);
        noPwdCheckBox = (CheckBox) noPwdPayView.findViewById(R.id.id_check);
		noPwdPayView.setOnClickListener(this);
        setPresenter(new CloseCampusPresenter());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the value again here picks up a change made in ActValidNoPwdPay after returning
		// from it.
		updatePayState();
	}


}
