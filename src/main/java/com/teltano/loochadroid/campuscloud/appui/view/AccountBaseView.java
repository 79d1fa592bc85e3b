/*
 * Abstract base for the account pages: a RelativeLayout that holds a presenter, lets each subclass
 * build its widgets in initViews, and turns taps on shared navigation ids into presenter page
 * jumps. Subclasses override only the no-op hooks they need and pass ids they don't handle to
 * super.onClick.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AccountPresenter;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

/**
 * 用户注册、登录、等操作的基类View
 */
public abstract class AccountBaseView<P extends AccountPresenter, D extends CacheElement> extends RelativeLayout implements
		View.OnClickListener {
	private P presenter;

	public AccountBaseView(Context context, P presenter) {
		// The presenter is stored before initViews runs so subclass initViews code can already
		// call getPresenter. Because initViews runs inside this constructor, before subclass field
		// initializers, any subclass field it assigns must be declared without an initializer or
		// the initializer will overwrite it.
		super(context);
		this.presenter = presenter;
		initViews(context);
	}

	public abstract void initViews(Context context);

    public void startCountdown(){};

    public void bindData(D element){};

    public void reset(){};

	public void setValidateCode(String content){}

	public P getPresenter() {
		return presenter;
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored. Only the login jump passes false as the second
		// argument, and the register jump is replaced by a dialog while the server setting reports
		// isLoginAccountsOut.
		switch (v.getId()) {
		case R.id.id_jump_to_register:
			StatisticsAgentUtil.onEvent(getContext(), "E_30_3_2");
			if(ServerSetting.getServerSetting().isLoginAccountsOut()){
				ServerSetting.getServerSetting().jumpToMaxAccountDialog();
			}else{
				getPresenter().jumpToPage(1, true);
			}
			break;

		case R.id.id_jump_to_forget_pwd:
			StatisticsAgentUtil.onEvent(getContext(), "E_30_3_4");
			getPresenter().jumpToPage(5, true);
			break;

		case R.id.id_jump_to_bind_phone_number:
			getPresenter().jumpToPage(4, true);
			break;

		case R.id.id_jump_to_consummate_data:
			getPresenter().jumpToPage(3, true);
			break;

		case R.id.id_jump_to_login:
			getPresenter().jumpToPage(0, false);
			break;

		case R.id.id_jump_to_third_login:
			StatisticsAgentUtil.onEvent(getContext(), "E_30_3_3");
			getPresenter().jumpToPage(2, true);
			break;

		}
	}
}
