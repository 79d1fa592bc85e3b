/*
 * Shows a one-to-one red package. The presenter pushes the data through showRedPackage, and every
 * click, whether on the action text, the rule text or the share dialog's views, is forwarded as a
 * view id to the presenter's handleAction. onActionSelected forwards a position the same way.
 * While the presenter's share state is 2, back opens a share dialog instead of leaving, and finish
 * closes that dialog.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.RedPackageSingleView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RedPackageSinglePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.RedPackageActionPresenter;
import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.loochadroid.utils.StringUtil;

public class ActRedPackageForSingleDetail extends ActSlidingBase<RedPackageSinglePresenter<RedPackageSingleView>>
		implements View.OnClickListener, RedPackageSingleView {
	private TextView receiverView;
	private TextView statusView;
	private TextView actionView;
	private TextView ruleView;
    private Dialog shareDialog;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_red_package_for_single_detail);
		setTitleRes(R.string.red_package_send);

		receiverView = (TextView) findViewById(R.id.id_red_package_message);
		statusView = (TextView) findViewById(R.id.id_red_package_message_2);

		actionView = (TextView) findViewById(R.id.id_red_package_get_into_wallet);
		ruleView = (TextView) findViewById(R.id.id_red_package_rule);

		actionView.setOnClickListener(this);
		ruleView.setOnClickListener(this);

		addTitleButton(R.id.id_jump, getString(R.string.red_package_record_menu));

		setPresenter(new RedPackageActionPresenter());
	}

	@Override
	public void showRedPackage(CacheUser cacheUser, Bonus bonus, boolean isNewRecord, int state) {
		if (cacheUser != null && bonus != null) {
			CacheUser otherUser = new CacheUser(bonus.user);
			if (TextUtils.equals(String.valueOf(bonus.otherUser), LoochaCookie.getLoochaUserId())) {
				if(state == 1){
					statusView.setText(getString(R.string.red_package_get_in_wallet));
					receiverView.setText(getString(R.string.str_red_package_receiver, otherUser.getDisplayName(),StringUtil.formatMoney(bonus.total)));
					actionView.setText(R.string.str_send_red_package_to_him);
				}else if(state == 2) {
					statusView.setText(getString(R.string.str_other_coupon_need_share));
					receiverView.setText(getString(R.string.str_other_coupon_receiver, otherUser.getDisplayName(),StringUtil.formatMoney(bonus.total)));
					actionView.setText(R.string.str_share_to_friend);
				}
			} else {
				if(state == 1){
					statusView.setText(getString(isNewRecord ? R.string.str_other_reveice_red_packet : R.string.str_other_not_reveice_red_packet));
					receiverView.setText(getString(R.string.str_red_package_sender, StringUtil.formatMoney(bonus.total), cacheUser.getDisplayName()));
					actionView.setText(R.string.str_continue_send_red_package);
				}
			}
		}
	}

	@Override
	public void onActionSelected(int position) {
		getPresenter().handleAction(position);
	}

	@Override
	public void onClick(View v) {
		// Passes the raw view id, so the presenter tells the action, the rule and the dialog's
		// ignore and share views apart by id.
		getPresenter().handleAction(v.getId());
	}

    @Override
    public void finish() {
        // Closes the share dialog and drops it, so no dialog is left showing after the activity
        // finishes.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The dialog is built once and shown on each back press while the state stays 2. An
        // outside touch closes it, and the next back press shows it again.
        if(getPresenter().getShareState() == 2) {
            if (shareDialog == null) {
                shareDialog = new Dialog(ActRedPackageForSingleDetail.this, R.style.CustomDialog);
                shareDialog.setContentView(R.layout.layout_confirm_share_bonus);
                shareDialog.setCanceledOnTouchOutside(true);
                TextView ignoreView = (TextView) shareDialog.findViewById(R.id.id_popup_ignore);
                TextView shareTitleView = (TextView) shareDialog.findViewById(R.id.id_share_title);

                ignoreView.setOnClickListener(this);
                shareTitleView.setOnClickListener(this);
            }
            shareDialog.show();
        }else{
            super.onBackPressed();
        }
    }
}
