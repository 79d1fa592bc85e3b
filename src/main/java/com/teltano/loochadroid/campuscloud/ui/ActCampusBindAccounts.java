/*
 * Shows a tab bar for binding the signed-in account: tab 0 holds a phone-number binding form, and
 * tabs 1 to 4 share one panel that offers a third-party account link. updateBindStatus reads the
 * user mobile and the bound-account strings from LoochaCookie, hides tabs, sets the four bound
 * flags and selects the first visible tab through onClick. onClick moves the indicator and swaps
 * in the view from getBindContentView. A tap on the shared panel asks the presenter to bind,
 * unless that service is already bound. Presenter callbacks reach the form or, through
 * showStudent, re-run the status check.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.appui.view.BindPhoneNumberView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AuthPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.LoginRegisterPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.LoginRegisterIView;
import com.teltano.loochadroid.util.ToastUtil;

@FeatureFlags(enabled = true)
public class ActCampusBindAccounts extends
		ActSlidingBase<AuthPresenter<LoginRegisterIView>> implements
		View.OnClickListener, LoginRegisterIView {

	/**
	 * -1 means no tab has been chosen yet, so the first onClick from updateBindStatus never hits
	 * the "already selected" early return.
	 */
	private int selectedTab = -1;

	private View tabAll;
	private View tabQq;
	private View tabSina;
	private View tabRenren;
	private View tabWeixin;

	private View indicatorAll;
	private View indicatorQq;
	private View indicatorSina;
	private View indicatorRenren;
	private View indicatorWeixin;

	private RelativeLayout contentLayout;
	private BindPhoneNumberView bindView;
	private View thirdBindView;
	private ImageView bindIcon;
	private TextView bindTips;
	private View thirdBindGroup;

	/**
	 * Set from the prefixes of LoochaCookie.getBindAccounts() in updateBindStatus; they choose the
	 * panel tip and whether a panel tap binds or only shows a toast.
	 */
	private boolean qqBound = false;
	private boolean sinaBound = false;
	private boolean renrenBound = false;
	private boolean weixinBound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.bind_accounts);
		setBodyLayout(R.layout.layout_campus_bind_tab);

		initViews();
	}

	private void initViews() {
		tabAll = findViewById(R.id.id_campus_bind_0);
		tabQq = findViewById(R.id.id_campus_bind_1);
		tabSina = findViewById(R.id.id_campus_bind_2);
		tabRenren = findViewById(R.id.id_campus_bind_3);
		tabWeixin = findViewById(R.id.id_campus_bind_4);

		indicatorAll = findViewById(R.id.id_campus_bind_indicator_0);
		indicatorQq = findViewById(R.id.id_campus_bind_indicator_1);
		indicatorSina = findViewById(R.id.id_campus_bind_indicator_2);
		indicatorRenren = findViewById(R.id.id_campus_bind_indicator_3);
		indicatorWeixin = findViewById(R.id.id_campus_bind_indicator_4);

		contentLayout = (RelativeLayout) findViewById(R.id.id_campus_bind_content);
		tabAll.setOnClickListener(this);
		tabQq.setOnClickListener(this);
		tabSina.setOnClickListener(this);
		tabRenren.setOnClickListener(this);
		tabWeixin.setOnClickListener(this);

		// The presenter must be set before updateBindStatus, because selecting tab 0 builds
		// BindPhoneNumberView with getPresenter().
		setPresenter(new LoginRegisterPresenterImpl());
		updateBindStatus();
	}

	private void updateBindStatus() {
		// Every tab is made visible first, and the rules below then hide some of them.
		tabAll.setVisibility(TextView.VISIBLE);
		tabQq.setVisibility(TextView.VISIBLE);
		tabSina.setVisibility(TextView.VISIBLE);
		tabRenren.setVisibility(TextView.VISIBLE);
		tabWeixin.setVisibility(TextView.VISIBLE);
		// A user mobile without "_" hides tab 0 and only records which prefixes appear. For
		// example, mobile "13800000000" with accounts {"01_a","07_b"} leaves tabs 1 to 4 shown and
		// sets qqBound and weixinBound.
		if (LoochaCookie.getUserMobile().indexOf("_") == -1) {
			tabAll.setVisibility(TextView.GONE);
			for (String accounts : LoochaCookie.getBindAccounts()) {
				if (accounts.startsWith("01_")) {
					qqBound = true;
				}
				if (accounts.startsWith("02_")) {
					sinaBound = true;
				}
				if (accounts.startsWith("03_")) {
					renrenBound = true;
				}
				if (accounts.startsWith("07_")) {
					weixinBound = true;
				}
			}
		} else {
			// With "_" in the mobile, an account entry without "_" hides tab 0, and an entry equal
			// to the mobile hides its own tab. For example, mobile "02_x" with accounts {"02_x"}
			// sets sinaBound and hides tab 2, leaving tab 0 as the first visible tab.
			for (String accounts : LoochaCookie.getBindAccounts()) {
				if (accounts.indexOf("_") == -1) {
					tabAll.setVisibility(TextView.GONE);
					continue;
				}
				if (accounts.startsWith("01_")) {
					qqBound = true;
					if (accounts.equals(LoochaCookie.getUserMobile()))
						tabQq.setVisibility(TextView.GONE);
				} else if (accounts.startsWith("02_")) {
					sinaBound = true;
					if (accounts.equals(LoochaCookie.getUserMobile()))
						tabSina.setVisibility(TextView.GONE);
				} else if (accounts.startsWith("03_")) {
					renrenBound = true;
					if (accounts.equals(LoochaCookie.getUserMobile()))
						tabRenren.setVisibility(TextView.GONE);
				} else if (accounts.startsWith("07_")) {
					weixinBound = true;
					if (accounts.equals(LoochaCookie.getUserMobile()))
						tabWeixin.setVisibility(TextView.GONE);
				}
			}
		}
		// The array order is the tab order, so the first visible tab is chosen; if it is already
		// selected, onClick returns early and keeps the current content.
		View[] tabViews = new View[] { tabAll, tabQq, tabSina, tabRenren,
				tabWeixin };
		// select the first tab that is still shown
		for (View v : tabViews) {
			if (v.getVisibility() == View.VISIBLE) {
				onClick(v);
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The shared panel carries its service code in the R.id.position tag, which
		// getBindContentView sets. Codes 1, 2, 3 and 7 choose the bound flag and the provider
		// string passed to bindThirdAccount.
		if (view.getId() == R.id.id_third_bind_group) {
			Integer pos = (Integer) view.getTag(R.id.position);
			switch (pos) {
			case 1:
				if (qqBound)
					ToastUtil.show(
							this,
							getString(R.string.bind_account_already,
									getString(R.string.str_qq)),
							Toast.LENGTH_SHORT);
				else
					getPresenter().bindThirdAccount("Tecent", true);
				break;
			case 2:
				if (sinaBound)
					ToastUtil.show(
							this,
							getString(R.string.bind_account_already,
									getString(R.string.str_sina)),
							Toast.LENGTH_SHORT);
				else
					getPresenter().bindThirdAccount("Sina", true);
				break;
			case 3:
				if (renrenBound)
					ToastUtil.show(
							this,
							getString(R.string.bind_account_already,
									getString(R.string.str_renren)),
							Toast.LENGTH_SHORT);
				else
					getPresenter().bindThirdAccount("RenRen", true);
				break;
			case 7:
				if (weixinBound)
					ToastUtil.show(
							this,
							getString(R.string.bind_account_already,
									getString(R.string.str_weixin)),
							Toast.LENGTH_SHORT);
				else
					getPresenter().bindThirdAccount("WeiChat", true);
				break;
			}

			return;
		}
		// Each tab branch returns early when its tab is picked again, so content is rebuilt only
		// when the tab changes; otherwise it records the index and shows only that tab's
		// indicator.
		if (view.getId() == R.id.id_campus_bind_0) {
			if (selectedTab == 0) {
				return;
			}
			selectedTab = 0;
			indicatorAll.setVisibility(View.VISIBLE);
			indicatorQq.setVisibility(View.GONE);
			indicatorSina.setVisibility(View.GONE);
			indicatorWeixin.setVisibility(View.GONE);
			indicatorRenren.setVisibility(View.GONE);
		} else if (view.getId() == R.id.id_campus_bind_1) {
			if (selectedTab == 1) {
				return;
			}
			selectedTab = 1;
			indicatorAll.setVisibility(View.GONE);
			indicatorQq.setVisibility(View.VISIBLE);
			indicatorSina.setVisibility(View.GONE);
			indicatorWeixin.setVisibility(View.GONE);
			indicatorRenren.setVisibility(View.GONE);
		} else if (view.getId() == R.id.id_campus_bind_2) {
			if (selectedTab == 2) {
				return;
			}
			selectedTab = 2;
			indicatorAll.setVisibility(View.GONE);
			indicatorQq.setVisibility(View.GONE);
			indicatorSina.setVisibility(View.VISIBLE);
			indicatorWeixin.setVisibility(View.GONE);
			indicatorRenren.setVisibility(View.GONE);
		} else if (view.getId() == R.id.id_campus_bind_3) {
			if (selectedTab == 3) {
				return;
			}
			selectedTab = 3;
			indicatorAll.setVisibility(View.GONE);
			indicatorQq.setVisibility(View.GONE);
			indicatorSina.setVisibility(View.GONE);
			indicatorRenren.setVisibility(View.VISIBLE);
			indicatorWeixin.setVisibility(View.GONE);
		} else if (view.getId() == R.id.id_campus_bind_4) {
			if (selectedTab == 4) {
				return;
			}
			selectedTab = 4;
			indicatorAll.setVisibility(View.GONE);
			indicatorQq.setVisibility(View.GONE);
			indicatorSina.setVisibility(View.GONE);
			indicatorRenren.setVisibility(View.GONE);
			indicatorWeixin.setVisibility(View.VISIBLE);
		}
		// Both content views are cached and reused, so the old one must be detached first, because
		// Android does not allow adding a view that still has a parent.
		contentLayout.removeAllViews();
		contentLayout.addView(getBindContentView());
	}

	/**
	 * Builds each view once and then reuses it: tab 0 gets the phone form, and tabs 1 to 4 all get
	 * the same inflated panel, which each call retargets with an icon, a tip and a position tag.
	 */
	private View getBindContentView() {
		if (selectedTab == 0) {
			if (bindView == null) {
				// The container padding is cleared only when the form is first created.
				contentLayout.setPadding(0, 0, 0, 0);
				bindView = new BindPhoneNumberView(this, getPresenter());
				bindView.setIsForBind(true);
			}
			return bindView;
		} else {
			if (thirdBindView == null) {
				LayoutInflater inflater = LayoutInflater.from(this);
				thirdBindView = inflater.inflate(R.layout.layout_bind_view,
						null);
				bindIcon = (ImageView) thirdBindView
						.findViewById(R.id.id_campus_bind_icon);
				bindTips = (TextView) thirdBindView
						.findViewById(R.id.id_campus_bind_tips);
				thirdBindGroup = thirdBindView
						.findViewById(R.id.id_third_bind_group);
				// The panel sends its clicks back to onClick, where the id_third_bind_group branch
				// handles them.
				thirdBindGroup.setOnClickListener(this);
			}
			switch (selectedTab) {
			case 1:
				thirdBindGroup.setTag(R.id.position, 1);
				bindIcon.setImageResource(R.drawable.ic_tencent_b);
				if (qqBound)
					bindTips.setText(getResources().getString(
							R.string.had_bind));
				else
					bindTips.setText(getResources().getString(
							R.string.bind_account_tip,
							getResources().getString(R.string.str_qq)));
				break;
			case 2:
				thirdBindGroup.setTag(R.id.position, 2);
				bindIcon.setImageResource(R.drawable.ic_sina_b);
				if (sinaBound)
					bindTips.setText(getResources().getString(
							R.string.had_bind));
				else
					bindTips.setText(getResources().getString(
							R.string.bind_account_tip,
							getResources().getString(R.string.str_sina)));
				break;
			case 3:
				thirdBindGroup.setTag(R.id.position, 3);
				bindIcon.setImageResource(R.drawable.ic_renren_b);
				if (renrenBound)
					bindTips.setText(getResources().getString(
							R.string.had_bind));
				else
					bindTips.setText(getResources().getString(
							R.string.bind_account_tip,
							getResources().getString(R.string.str_renren)));
				break;
			case 4:
				// The fifth tab stores code 7, not 4, which matches the "07_" prefix and the case
				// 7 branches in onClick and showStudent.
				thirdBindGroup.setTag(R.id.position, 7);
				bindIcon.setImageResource(R.drawable.ic_weichat);
				if (weixinBound)
					bindTips.setText(getResources().getString(
							R.string.had_bind));
				else
					bindTips.setText(getResources().getString(
							R.string.bind_account_tip,
							getResources().getString(R.string.str_weixin)));
				break;
			}

			return thirdBindView;
		}
	}

	@Override
	public void showPage(int what) {

	}

	@Override
	public void showVerifyCode(String filePath) {
		// The form exists only once tab 0 has been shown, so verification callbacks that arrive
		// before that are dropped.
		if (bindView != null && bindView.getVisibility() == View.VISIBLE) {
			bindView.setValidateCode(filePath);
		}
	}

	@Override
	public void showAccount(CacheStudent account) {
		// Account updates take the same refresh path as student updates.
		showStudent(account);
	}

	@Override
	public void onVerifyCodeSent() {
		if (bindView != null && bindView.getVisibility() == View.VISIBLE) {
			bindView.startCountdown();
		}
	}

	@Override
	public void onVerifyCodeFailed() {
		if (bindView != null && bindView.getVisibility() == View.VISIBLE) {
			bindView.reset();
		}
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showStudent(CacheStudent student) {
		// Re-reads the bind state. When the same tab stays selected, onClick does not rebuild the
		// panel, so the tip is refreshed below.
		updateBindStatus();
		// There is nothing more to do if no third-party tab has been shown yet.
		if (thirdBindGroup == null
				|| thirdBindGroup.getVisibility() != View.VISIBLE)
			return;
		Integer pos = (Integer) thirdBindGroup.getTag(R.id.position);
		if (pos == null)
			return;
		// This only switches the tip to the "already bound" text; it never switches a tip back to
		// the unbound text.
		if (pos == 1) {
			if (qqBound)
				bindTips.setText(getResources().getString(R.string.had_bind));
		} else if (pos == 2) {
			if (sinaBound)
				bindTips.setText(getResources().getString(R.string.had_bind));
		} else if (pos == 3) {
			if (renrenBound)
				bindTips.setText(getResources().getString(R.string.had_bind));
		} else if (pos == 7) {
			if (weixinBound)
				bindTips.setText(getResources().getString(R.string.had_bind));
		}
	}

	@Override
	public String getPageId() {
		return "P_8_3";
	}

	@Override
	protected boolean isSlidingEnabled() {
		return false;
	}
}
