package com.teltano.loochadroid.campuscloud.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.crypto.cert.util.ByteEncoder;
import com.crypto.cert.util.CertEncryptor;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.util.CampusActivityManager;

import java.net.URLEncoder;

/**
 * 引入中国电信OFFICE功能.
 */
public class ActChinaTelecomOffice extends ActCampusThirdParent {
	/**
	 * Inflated once by initControl and then reused, so later calls don't inflate the layout again
	 * or bind the listeners twice.
	 */
	private View contentView;

	/**
	 * Encrypts the query with the "jsztcer" asset, turns the bytes into a string with ByteEncoder,
	 * then URL-encodes that string so it can sit inside a URL. Any exception, such as a missing
	 * asset or an encryption error, is printed and null is returned; callers read null as "open
	 * nothing". getBytes uses the platform default charset.
	 */
	private static String encryptAccount (String accNbr) {
        byte[] temp = accNbr.getBytes();
        try {
            byte[] encryptedBytes = CertEncryptor.encrypt(temp, AppContext.getInstance().getAssets().open("jsztcer"));

            String encryptedStr = ByteEncoder.encode(encryptedBytes);
            return URLEncoder.encode(encryptedStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	private static void openService(Context context, String url, int titleRes) {
		if (url.startsWith("http://")) {
			Intent intent = new Intent(context,ActCampusPkRuleLink.class);
			intent.putExtra("title", context.getString(titleRes));
			intent.putExtra("back",true);
			intent.putExtra("intent_url", url);
			CampusActivityManager.startActivityWithCheck(context, intent);
		} else {
			String encryptedStr = encryptAccount(String.format(url, LoochaCookie.getUserMobile()));
			// If encryption fails, no screen opens and the user is not told.
			if (encryptedStr != null) {
				Intent intent = new Intent(context,ActCampusPkRuleLink.class);
				intent.putExtra("title", context.getString(titleRes));
				intent.putExtra("back",true);
				// The template is replaced by the base URL resource. The encrypted, URL-encoded
				// query is then concatenated onto it with no separator added.
				url = context.getString(R.string.url_telecom_office);
				intent.putExtra("intent_url", url + encryptedStr);
				CampusActivityManager.startActivityWithCheck(context, intent);
			}
		}
	}
	@Override
	protected void initControl() {
		if(contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.layout_chinatelecom_office, null);
			View balanceView = contentView.findViewById(R.id.id_telecom_office_balance);
			View bandwidth = contentView.findViewById(R.id.id_telecom_office_bandwidth);
			View packageView = contentView.findViewById(R.id.id_telecom_office_package);
			View billView = contentView.findViewById(R.id.id_telecom_office_bill);
			View broadband = contentView.findViewById(R.id.id_telecom_office_broadband);
			View business = contentView.findViewById(R.id.id_telecom_office_business);
			View charge = contentView.findViewById(R.id.id_telecom_office_charge);
			View buyPhone = contentView.findViewById(R.id.id_telecom_office_buy_phone);
			View buyCard = contentView.findViewById(R.id.id_telecom_office_buy_card);
			
			balanceView.setOnClickListener(this);
			bandwidth.setOnClickListener(this);
			packageView.setOnClickListener(this);
			billView.setOnClickListener(this);
			broadband.setOnClickListener(this);
			business.setOnClickListener(this);
			charge.setOnClickListener(this);
			buyPhone.setOnClickListener(this);
			buyCard.setOnClickListener(this);
		}
		// Runs on every call, including when the cached view is reused.
		setBodyView(contentView);
	}

	@Override
	protected View initHeader() {
       getTitleBar().setTitleText(R.string.str_mobile_info);
		return null;
	}

	@Override
	public String getPageId() {
		return "P_29_4";
	}

	/**
	 * Each of the nine view IDs maps to one template or link and returns. Any other view falls
	 * through to the parent's onClick. These strings must stay in step with the index table in
	 * onCreate.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() ==  R.id.id_telecom_office_balance) {
			openService(this, "type=18&accNbr=%s&areaCode=025&proId=100020&ztInterSource=android", R.string.telecom_office_balance);
			return;
		} else if(v.getId() ==  R.id.id_telecom_office_bandwidth) {
			openService(this, "type=9&accNbr=%s&areaCode=025&proId=100020&ztInterSource=android", R.string.telecom_office_bandwidth);
			return;
		} else if(v.getId() ==  R.id.id_telecom_office_package) {
			openService(this, "type=20&accNbr=%s&areaCode=025&proId=100020&ztInterSource=android", R.string.telecom_office_package);
			return;
		} else if(v.getId() ==  R.id.id_telecom_office_bill) {
			openService(this, "type=22&accNbr=%s&areaCode=025&proId=100020&ztInterSource=android", R.string.telecom_office_bill);
			return;
		} else if(v.getId() ==  R.id.id_telecom_office_broadband) {
			openService(this, "type=27&accNbr=%s&areaCode=025&proId=100020&familyId=2&ztInterSource=android",
					R.string.telecom_office_broadband);
			return;
		} else if(v.getId() ==  R.id.id_telecom_office_business) {
			openService(this, "type=business1&accNbr=%s&areaCode=025&proId=100020&ztInterSource=android",
					R.string.telecom_office_business);
			return;
		} else if(v.getId() ==  R.id.id_telecom_office_buy_phone) {
			openService(this, "http://wapzt.189.cn:8089/service/distri/phone?p=189.cps.CPS_PARTNER_ID.0&menuid=A6",
					R.string.telecom_office_buy_phone);
			return;
		} else if(v.getId() ==  R.id.id_telecom_office_buy_card) {
			openService(this, "http://wapzt.189.cn:8089/service/distri/haoka/index?p=189.cps.CPS_PARTNER_ID.0&menuid=A7",
					R.string.telecom_office_buy_card);
			return;
		} else if(v.getId() ==R.id.id_telecom_office_charge ) {
			openService(this, "http://wapzt.189.cn:8089/service/distri/chongzhi/index?p=189.cps.CPS_PARTNER_ID.0&menuid=A5",
					R.string.telecom_office_charge);
			return;
		}
		super.onClick(v);
	}
	
	/**
	 * When the intent carries "intent_service_index", the activity only launches that service and
	 * then finishes, so the grid is never shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//直接打开指定的服务后关闭
		if(getIntent() != null && getIntent().hasExtra("intent_service_index")){
			// A missing or unknown index (the -1 default, or anything above 8) reaches the default
			// case. Nothing opens, but the activity still finishes.
			int index = getIntent().getIntExtra("intent_service_index", -1);
			// Uses onCreateWithoutContent because this instance closes straight away and needs no
			// body layout.
			super.onCreateWithoutContent(savedInstanceState);
			// The index order differs from the click handling: 6 is charge, 7 is buy phone, 8 is
			// buy card.
			switch (index){
			case 0:
				openService(this, "type=18&accNbr=%s&areaCode=025&proId=100020&ztInterSource=android", R.string.telecom_office_balance);
				break;
			case 1:
				openService(this, "type=9&accNbr=%s&areaCode=025&proId=100020&ztInterSource=android", R.string.telecom_office_bandwidth);
				break;
			case 2:
				openService(this, "type=20&accNbr=%s&areaCode=025&proId=100020&ztInterSource=android", R.string.telecom_office_package);
				break;
			case 3:
				openService(this, "type=22&accNbr=%s&areaCode=025&proId=100020&ztInterSource=android", R.string.telecom_office_bill);
				break;
			case 4:
				openService(this, "type=27&accNbr=%s&areaCode=025&proId=100020&familyId=2&ztInterSource=android",
						R.string.telecom_office_broadband);
				break;
			case 5:
				openService(this, "type=business1&accNbr=%s&areaCode=025&proId=100020&ztInterSource=android",
						R.string.telecom_office_business);
				break;
			case 6:
				openService(this, "http://wapzt.189.cn:8089/service/distri/chongzhi/index?p=189.cps.CPS_PARTNER_ID.0&menuid=A5",
						R.string.telecom_office_charge);
				break;
			case 7:
				openService(this, "http://wapzt.189.cn:8089/service/distri/phone?p=189.cps.CPS_PARTNER_ID.0&menuid=A6",
						R.string.telecom_office_buy_phone);
				break;
			case 8:
				openService(this, "http://wapzt.189.cn:8089/service/distri/haoka/index?p=189.cps.CPS_PARTNER_ID.0&menuid=A7",
						R.string.telecom_office_buy_card);
				break;
			default:
				break;
			}
			// Runs for every index, after any target screen has been started.
			finish();
		}else{
			super.onCreate(savedInstanceState);
		}
		
	}
}
