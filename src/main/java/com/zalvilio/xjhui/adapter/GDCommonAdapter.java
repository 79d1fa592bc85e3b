/*
 * Shows tool items as a list with two items per row, and opens a screen or a web page when a cell
 * is tapped. getCount halves the item count, rounding up, and getView maps row p to items 2p and
 * 2p+1. It binds them into a recycled ViewHodler and tags each filled cell with its big text,
 * using this adapter as the cell's click listener. onClick reads that tag back to pick a
 * destination, and for three of the labels it checks a stored SID and a stored Wi-Fi SSID first,
 * sending the user to login if either check fails. getdata, loading and hideLoading share one
 * lazily built ProgressDialog.
 */
package com.zalvilio.xjhui.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDNetworkUtils;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;
import com.zalvilio.xjhui.GDAccountDataActivity;
import com.zalvilio.xjhui.GDCheckNetActivity;
import com.zalvilio.xjhui.GDLoginActivity;
import com.zalvilio.xjhui.GDMainUiActivity;
import com.zalvilio.xjhui.GDManagerInternetActivity;
import com.zalvilio.xjhui.GDQueryTimeActivity;
import com.zalvilio.xjhui.model.GDToolModel;
import com.example.portalgd_gd_lib.R;

import java.util.ArrayList;
import java.util.List;

public class GDCommonAdapter extends BaseAdapter implements
		OnClickListener {
	/**
	 * Both constructors overwrite this initial empty list with the caller's list, so the adapter
	 * reads that same list object rather than a copy.
	 */
	private List<GDToolModel> datas = new ArrayList<GDToolModel>();
	private Context context;
	/**
	 * Only the three-argument constructor sets this; sendMsg posts to it, so getdata depends on an
	 * adapter built that way.
	 */
	private Handler m_Handler;
	/**
	 * Created on the first loading() call and reused afterwards, so repeated tasks show the same
	 * dialog.
	 */
	private ProgressDialog progressDialog;

	public GDCommonAdapter(Context context,
			List<GDToolModel> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}

	public GDCommonAdapter(Context context,
			List<GDToolModel> datas, Handler m_Handler) {
		super();
		this.context = context;
		this.datas = datas;
		this.m_Handler = m_Handler;
	}

	@SuppressLint("NewApi")
	private void getdata() {

		// onPreExecute and onPostExecute run on the UI thread, so the dialog is shown before the
		// background step and dismissed after it. A network type of 0 only posts a message; the
		// task still runs and the dialog is still hidden at the end.
		AsyncTask<Object, Object, Object> getData = new AsyncTask<Object, Object, Object>() {
			int netType;

			@Override
			protected void onPreExecute() {
				loading();
				netType = GDNetworkUtils.getCurrentNetType(context);
				if (netType == 0) {
					sendMsg(GDConstant.ShowMessage_NoNet);
				}

				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				hideLoading();
				super.onPostExecute(result);
			}
		};
		// The task runs on the shared executor from GDMainUiActivity, not the default serial one.
		// The else branch is for SDK levels below 11.
		if (Build.VERSION.SDK_INT >= 11)
			getData.executeOnExecutor(GDMainUiActivity.executorService);
		else
			getData.execute();

	}

	/**
	 * The Handler_ShowMessage code goes in what and the text in obj, so the handler can tell this
	 * message apart and read the string to show.
	 */
	private void sendMsg(String str) {
		Message msg = new Message();
		msg.what = GDConstant.Handler_ShowMessage;
		msg.obj = str;
		m_Handler.sendMessage(msg);
	}

	@Override
	public int getCount() {

		// Rows are ceil(size / 2): 4 items give 2 rows, 5 items give 5 / 2 + 1 = 3 rows, and an
		// empty list gives 0 rows.
		if (datas.size() % 2 == 0) {

			return datas.size() / 2;
		} else {
			return datas.size() / 2 + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 每一行放两个工具项
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;

		// All eight views are looked up once per inflated row and cached in the tag, so a recycled
		// row skips findViewById.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xjhui_gd_tool_item, null);
			hodler.lookforward1 = (RelativeLayout) convertView
					.findViewById(R.id.tool_item_lookforward1);
			hodler.lookforward2 = (RelativeLayout) convertView
					.findViewById(R.id.tool_item_lookforward2);
			hodler.textViewBig1 = (TextView) convertView
					.findViewById(R.id.tool_item_left_tv1);
			hodler.textViewBig2 = (TextView) convertView
					.findViewById(R.id.tool_item_right_tv1);
			hodler.imageView1 = (ImageView) convertView
					.findViewById(R.id.tool_item_left_iv);
			hodler.imageView2 = (ImageView) convertView
					.findViewById(R.id.tool_item_right_iv);
			hodler.textViewSmall1 = (TextView) convertView
					.findViewById(R.id.tool_item_left_tv2);
			hodler.textViewSmall2 = (TextView) convertView
					.findViewById(R.id.tool_item_right_tv2);

			convertView.setTag(hodler);

		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		// These defaults are "" for text and -1 for resources, and they stand until one of the
		// branches below fills them.
		String bigtext1 = "";
		String bigtext2 = "";
		int toolpic1 = -1;
		int toolpic2 = -1;
		String smalltext1 = "";
		String smalltext2 = "";
		int toolbg1 = -1;
		int toolbg2 = -1;
		// Both cells are filled when item 2p+1 exists. With 5 items, row 1 checks 3 < 5 and shows
		// items 2 and 3. Row 2 fails 5 < 5, takes the branch below because 5 == 5, and shows item
		// 4 on the left only.
		if (position * 2 + 1 < datas.size()) {
			bigtext1 = datas.get(position * 2).getBigtext();

			bigtext2 = datas.get(position * 2 + 1).getBigtext();

			toolpic1 = datas.get(position * 2).getToolpic();
			toolpic2 = datas.get(position * 2 + 1).getToolpic();

			smalltext1 = datas.get(position * 2).getSmalltext();
			smalltext2 = datas.get(position * 2 + 1).getSmalltext();

			toolbg1 = datas.get(position * 2).getToolbg();
			toolbg2 = datas.get(position * 2 + 1).getToolbg();

		} else {
			// A trailing single item fills only the left cell. The right cell gets "" and -1, so
			// its image, background, listener and tag are cleared below.
			if (position * 2 + 1 == datas.size()) {
				bigtext1 = datas.get(position * 2).getBigtext();
				bigtext2 = "";
				toolpic1 = datas.get(position * 2).getToolpic();
				toolpic2 = -1;
				smalltext1 = datas.get(position * 2).getSmalltext();
				smalltext2 = "";
				toolbg1 = datas.get(position * 2).getToolbg();
				toolbg2 = -1;
			}
		}

		// A null text leaves whatever text the recycled row showed before.
		if (bigtext1 != null) {
			hodler.textViewBig1.setText(bigtext1);
		}
		if (bigtext2 != null) {
			hodler.textViewBig2.setText(bigtext2);
		}
		// -1 means "no resource". For the right cell, -1 clears any image left on a recycled
		// row.
		if (toolpic1 != -1) {
			hodler.imageView1.setImageResource(toolpic1);
		}
		if (toolpic2 != -1) {
			hodler.imageView2.setImageResource(toolpic2);
		} else {
			hodler.imageView2.setImageDrawable(null);
		}
		if (smalltext1 != null) {
			hodler.textViewSmall1.setText(smalltext1);
		}
		if (smalltext2 != null) {
			hodler.textViewSmall2.setText(smalltext2);
		}
		// The tag set here is the big text that onClick matches against fixed labels. When toolbg1
		// is -1, the left cell keeps the background, listener and tag from its previous binding.
		if (toolbg1 != -1) {
			hodler.lookforward1.setBackgroundResource(toolbg1);
			hodler.lookforward1.setOnClickListener(this);
			hodler.lookforward1.setTag(bigtext1);
		}
		if (toolbg2 != -1) {
			hodler.lookforward2.setBackgroundResource(toolbg2);
			hodler.lookforward2.setOnClickListener(this);
			hodler.lookforward2.setTag(bigtext2);
		} else {
			hodler.lookforward2.setBackgroundResource(0);
			hodler.lookforward2.setOnClickListener(null);
			hodler.lookforward2.setTag(null);
		}

		return convertView;
	}

	/**
	 * viewholder显示控件
	 * */
	class ViewHodler {
		RelativeLayout lookforward1, lookforward2;
		ImageView imageView1, imageView2;
		TextView textViewBig1, textViewBig2;
		TextView textViewSmall1, textViewSmall2;

	}

	/**
	 * 隐藏progressDialog
	 */
	protected void hideLoading() {
		// Dismisses only a dialog that exists and is showing, so it is harmless when called
		// without a matching loading().
		if (progressDialog != null && progressDialog.isShowing()) {

			progressDialog.dismiss();
		}
	}

	/**
	 * 显示progressDialog
	 */
	protected void loading() {
		// The dialog is built on first use, cannot be dismissed by tapping outside, and shows a
		// spinner with a fixed message; later calls only show it again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("通讯中，请稍后.");

		}
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		// The labels compared in onClick differ from each other, so at most one branch acts on a
		// tap. The tag is the big text set in getView.
		if ("账号信息查询".equals(v.getTag().toString())) {
			// The SID is read from the "GDSDKCDCLogs" preferences, defaulting to "0". A value
			// equal to GDConstant.OFFLINE sends the user to GDLoginActivity.
			SharedPreferences sp = context.getSharedPreferences(
					"GDSDKCDCLogs", Context.MODE_PRIVATE);
			String sid = sp.getString("SID", "0");
			if (sid.equals(GDConstant.OFFLINE)) {
				Intent intent = new Intent(context, 
						GDLoginActivity.class);
				context.startActivity(intent);
			} else {
				// A non-offline SID still needs a non-empty stored WIFISSID. If it is empty, a log
				// line is written and login opens; only when both checks pass does the account
				// data screen open.
				String wifiSID = GDPreferencesUtils.getString(context,
						GDConstant.WIFISSID, "");
				if ("".equals(wifiSID)) {
					Logger.write("GDSDKCDCLogs", "999哒");
					Intent intent = new Intent(context, 
							GDLoginActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, 
							GDAccountDataActivity.class);
					context.startActivity(intent);
				}
			}
		}
		// This uses the same SID and Wi-Fi SSID checks as the branch above, but on success it
		// opens GDManagerInternetActivity.
		if ("上网终端管理".equals(v.getTag().toString())) {
			SharedPreferences sp = context.getSharedPreferences(
					"GDSDKCDCLogs", Context.MODE_PRIVATE);
			String sid = sp.getString("SID", "0");
			if (sid.equals(GDConstant.OFFLINE)) {
				Intent intent = new Intent(context, 
						GDLoginActivity.class);
				context.startActivity(intent);
			} else {
				String wifiSID = GDPreferencesUtils.getString(context,
						GDConstant.WIFISSID, "");
				if ("".equals(wifiSID)) {
					Logger.write("GDSDKCDCLogs", "888哒");
					Intent intent = new Intent(context, 
							GDLoginActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, 
							GDManagerInternetActivity.class);
					context.startActivity(intent);
				}
			}
		}

		// This label opens GDCheckNetActivity directly, without any login or SSID check.
		if ("网络检测".equals(v.getTag().toString())) {
			Intent intent = new Intent(context, GDCheckNetActivity.class);
			context.startActivity(intent);

		}
		// This uses the same two checks again, and on success opens GDQueryTimeActivity.
		if ("时长查询".equals(v.getTag().toString())) {
			SharedPreferences sp = context.getSharedPreferences(
					"GDSDKCDCLogs", Context.MODE_PRIVATE);
			String sid = sp.getString("SID", "0");
			if (sid.equals(GDConstant.OFFLINE)) {
				Intent intent = new Intent(context, 
						GDLoginActivity.class);
				context.startActivity(intent);
			} else {
				String wifiSID = GDPreferencesUtils.getString(context,
						GDConstant.WIFISSID, "");
				if ("".equals(wifiSID)) {
					Logger.write("GDSDKCDCLogs", "888哒");
					Intent intent = new Intent(context, 
							GDLoginActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, 
							GDQueryTimeActivity.class);
					context.startActivity(intent);
				}
			}
		}

		// The last two labels hand a fixed web address to ACTION_VIEW, so whatever app handles
		// that URI opens the page.
		if ("翼支付".equals(v.getTag().toString())) {
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.bestpay.com.cn/mobileclient/home"));
			context.startActivity(intent);
		}
		if ("院线通".equals(v.getTag().toString())) {
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://activity.189mv.cn:8000/wap/sms/index.html"));
			context.startActivity(intent);
		}
	}

}
