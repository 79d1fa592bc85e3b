/*
 * Telecom one-key-online panel built on the QR code base view. It wires two sets of action
 * controls, buttons and matching result controls, and hides those the current student has no right
 * to use. Each time an area is shown, a stored local QR code id decides whether disconnect or
 * one-key-online is offered. Clicks go either to a OneKeyOnlinePresenter or to a replace-content
 * listener set by the host, which switches the host to another content page.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusView2;
import com.teltano.loochadroid.campuscloud.mvp.view.OneKeyOnlineView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MvpPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.OneKeyOnlinePresenter;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.HashMap;
import java.util.Map;

public class GetTelecomPasswordOneKeyOnlineView extends GetTelecomPasswordQRCodeBaseView<OneKeyOnlineView> implements View.OnClickListener, OneKeyOnlineView{

	/**
	 * Each action button has a matching result control: setOfflineVisibility drives the buttons
	 * when the content area is shown, and setResultIsConn drives the result controls when a status
	 * is shown.
	 */
	private View disconnectButton;
	private View kickoffDeviceButton;
	private View oneKeyOnlineButton;
	private View getPasswordButton;
	private View lineResult;
	private View disconnectResult;
	private View kickoffDeviceResult;
	private View oneKeyOnlineResult;
	private View getPasswordResult;
	private View gotoResult;
	private CampusView2.ReplaceContentListener replaceContentListener;

	public GetTelecomPasswordOneKeyOnlineView(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		// This runs from the base constructor, before this class's constructor body, so these
		// fields must stay without initializers, since an initializer would run afterwards and
		// reset them to null. super.initView inflates the layout first so the lookups below find
		// their views.
		super.initView(context);
		oneKeyOnlineButton= findViewById(R.id.id_one_key_online);
		oneKeyOnlineButton.setOnClickListener(this);
		getPasswordButton = findViewById(R.id.id_get_telecom_password);
		getPasswordButton.setOnClickListener(this);
		disconnectButton = findViewById(R.id.id_disconnect);
		disconnectButton.setOnClickListener(this);
		kickoffDeviceButton = findViewById(R.id.id_kickoff_device);
		kickoffDeviceButton.setOnClickListener(this);

		lineResult = findViewById(R.id.id_line_result);
		oneKeyOnlineResult = findViewById(R.id.id_one_key_online_result);
		disconnectResult = findViewById(R.id.id_disconnect_result);
		getPasswordResult = findViewById(R.id.id_get_telecom_password_result);
		kickoffDeviceResult = findViewById(R.id.id_kickoff_device_result);
		gotoResult = findViewById(R.id.id_goto_result);
		findViewById(R.id.id_goto_know).setOnClickListener(this);
		oneKeyOnlineResult.setOnClickListener(this);
		disconnectResult.setOnClickListener(this);
		getPasswordResult.setOnClickListener(this);
		kickoffDeviceResult.setOnClickListener(this);
		// Controls hidden here stay hidden, except one-key-online, which later visibility updates
		// re-show only when canSimpleOneKeyOnLine allows it.
		CacheStudent cacheStudent = CampusSettings.getSelfStudent();
		if(!cacheStudent.canGetWifiPassword()){
			getPasswordButton.setVisibility(GONE);
			getPasswordResult.setVisibility(GONE);
		}
		if(!cacheStudent.canOneKeyOnLine()){
			oneKeyOnlineButton.setVisibility(GONE);
			oneKeyOnlineResult.setVisibility(GONE);
		}
		if(!cacheStudent.canManagerWifiDevice()) {
			kickoffDeviceButton.setVisibility(GONE);
			kickoffDeviceResult.setVisibility(GONE);
		}
	}

	@Override
	public void showStatus(int type,CharSequence message) {
		super.showStatus(type,message);
		gotoResult.setVisibility(GONE);
		// A non-empty local QR code id counts as connected, so disconnect is offered; a null or
		// empty id offers one-key-online instead.
		setResultIsConn(!TextUtils.isEmpty(CampusSettings.getLocalQrcodeId()));
	}

	@Override
	public void setResultIsConn(boolean isConn) {
		if (isConn) {
			disconnectResult.setVisibility(View.VISIBLE);
			oneKeyOnlineResult.setVisibility(View.GONE);
		} else {
			disconnectResult.setVisibility(View.GONE);
			CacheStudent cacheStudent = CampusSettings.getSelfStudent();
			// If this is false, the control keeps whatever visibility it had, for example still
			// GONE after an earlier connected state.
			if(cacheStudent.canSimpleOneKeyOnLine()){
				oneKeyOnlineResult.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void updateGotoVisibility() {
		// showStatus hides this control, so this call must come after showStatus for the control
		// to reappear.
		if(CampusSettings.isSpecialProvince()){
			gotoResult.setVisibility(GONE);
		}else{
			gotoResult.setVisibility(VISIBLE);
		}
	}

	@Override
	public void setOfflineVisibility(boolean isOffline) {
		if (isOffline) {
			disconnectButton.setVisibility(View.VISIBLE);
			oneKeyOnlineButton.setVisibility(View.GONE);
		} else {
			disconnectButton.setVisibility(View.GONE);
			CacheStudent cacheStudent = CampusSettings.getSelfStudent();
			if(cacheStudent.canSimpleOneKeyOnLine()){
				oneKeyOnlineButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void showContentArea() {
		super.showContentArea();
		setOfflineVisibility(!TextUtils.isEmpty(CampusSettings.getLocalQrcodeId()));
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.layout_china_telecom_password_one_key_online;
	}

	@Override
	protected MvpPresenter createPresenter() {
		return new OneKeyOnlinePresenter();
	}

	@Override
	public void dispatchReplaceContent(int position, Map<String, Object> args) {
		// This is a no-op when no listener is set, including after onDestroy.
		if(replaceContentListener!=null){
			replaceContentListener.replaceContent(position,args);
		}
	}

	@Override
	public void onReplaceContentRequested() {
		if(replaceContentListener!=null){
			replaceContentListener.onActionClicked();
		}
	}

	@Override
	public void onClick(View v) {
		// 一键上网
		if(v.getId()!=R.id.id_kickoff_device && v.getId()!=R.id.id_kickoff_device_result) {
			// Every click except the two kickoff controls first tells the host that an action was
			// taken, including clicks later passed to super.onClick.
			onReplaceContentRequested();
		}
		if (v.getId() == R.id.id_one_key_online||v.getId() == R.id.id_one_key_online_result) {
			// The cast below holds because createPresenter returns a OneKeyOnlinePresenter.
			StatisticsAgentUtil.onEvent(getContext(),"E_27_1_2");
			((OneKeyOnlinePresenter) getPresenter()).scheduleQueryState();
			// 自动获取密码
		} else if (v.getId() == R.id.id_get_telecom_password||v.getId() == R.id.id_get_telecom_password_result) {
			if (replaceContentListener != null) {
				// The stored password status and password are reset before switching to page 1,
				// with a flag telling that page where it was opened from.
				PreferenceUtil.putInt(getContext(), "getPasswordStatus", 0);
				PreferenceUtil.putString(getContext(), "getPasswordPassword", "");
				Map<String, Object> args = new HashMap<String, Object>(1);
				args.put("from_one_key_online_to_auto_get_password", true);
				replaceContentListener.replaceContent(1, args);
			}
			// 断开网络
		} else if (v.getId() == R.id.id_disconnect) {
			getPresenter().disconnect(false);
		}else if(v.getId() == R.id.id_disconnect_result){
			// The content-area button passes false and the result control passes true.
			getPresenter().disconnect(true);
		}else if(v.getId() == R.id.id_kickoff_device || v.getId() == R.id.id_kickoff_device_result){
			StatisticsAgentUtil.onEvent(getContext(),"E_27_1_3");
			getPresenter().kickoffDevice();
		}else if(v.getId() == R.id.id_goto_know){
			((OneKeyOnlinePresenter)getPresenter()).openShareHelp();
		}else{
			// Other ids, such as the QR code image, go to the base handler, which opens the
			// enlarged dialog when the view's tag holds a bitmap.
			super.onClick(v);
		}
	}

    public void setReplaceContentListener(CampusView2.ReplaceContentListener l) {
        this.replaceContentListener = l;
    }

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Dropping the listener turns later dispatchReplaceContent and onReplaceContentRequested
		// calls into no-ops.
		this.replaceContentListener = null;
		if(qrCodeDialog!=null){
			qrCodeDialog.dismiss();
		}
		if(qrCodeDialogView !=null){
			qrCodeDialogView = null;
		}
		super.onDestroy();
	}
}
