/*
 * Lists network terminals one per row, each showing an icon chosen by terminal type and two text
 * lines. Depending on the local-type flag, a row shows either a label or a button. Tapping the
 * button calls loginoutAction with that row's item, which runs an AsyncTask on GDMainUiActivity's
 * executor and wraps it in the adapter's shared ProgressDialog.
 */
package com.zalvilio.xjhui.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.xjhui.GDMainUiActivity;
import com.zalvilio.xjhui.model.GDManagerNetModel;
import com.example.portalgd_gd_lib.R;

import java.util.ArrayList;
import java.util.List;

public class GDManagerNetAdapter extends BaseAdapter implements
		OnClickListener {
	/**
	 * Both the constructor and getView use the caller's list itself rather than a copy, so
	 * getCount and getView read its current contents.
	 */
	private List<GDManagerNetModel> datas = new ArrayList<GDManagerNetModel>();
	private Context context;
	private Handler m_Handler;
	private ProgressDialog progressDialog;

	public GDManagerNetAdapter(Context context,
			List<GDManagerNetModel> datas, Handler m_Handler) {
		super();
		this.context = context;
		this.datas = datas;
		this.m_Handler = m_Handler;
	}

	/**
	 * onPreExecute shows the dialog and onPostExecute hides it, both on the UI thread.
	 */
	@SuppressLint("NewApi")
	private void loginoutAction(final String onlinetime,
			final int position) {

		AsyncTask<Object, Object, String> loginout = new AsyncTask<Object, Object, String>() {

			@Override
			protected void onPreExecute() {
				loading();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				hideLoading();
				super.onPostExecute(result);
			}
		};
		// The executor is shared with GDMainUiActivity below, while SDK levels under 11 fall back
		// to execute().
		if (Build.VERSION.SDK_INT >= 11)
			loginout.executeOnExecutor(GDMainUiActivity.executorService);
		else
			loginout.execute();

	}

	@Override
	public int getCount() {

		// There is one row per item here, unlike the two-per-row pairing in GDCommonAdapter.
		return datas.size();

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
	 * 每一行显示一个上网终端
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;

		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xjhui_gd_internet_terminal_management_item, null);
			hodler.imageView = (ImageView) convertView
					.findViewById(R.id.manager_pic_iv);
			hodler.textViewSmall1 = (TextView) convertView
					.findViewById(R.id.manager_phonenum_tv);
			hodler.textViewSmall2 = (TextView) convertView
					.findViewById(R.id.manager_time_tv);
			hodler.textViewBig = (TextView) convertView
					.findViewById(R.id.manager_bigtext);
			hodler.button = (Button) convertView
					.findViewById(R.id.manager_unline_bt);

			convertView.setTag(hodler);

		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		int terminaltype = 0;
		String bigtext = "";
		String smalltext1 = "";
		int showText = -1;
		
		// A type of 1 selects the PC picture, and any other value, 0 included, selects the phone
		// picture.
		if(datas.get(position).getType() == 1){
			terminaltype = R.drawable.xjhui_gd_pcpic;
		}else{
			terminaltype = R.drawable.xjhui_gd_phonepic;
		}
		bigtext = datas.get(position).getBigtext();
		smalltext1 = datas.get(position).getSmalltext();
		showText = datas.get(position).getLocaltype();

		hodler.imageView.setImageResource(terminaltype);
		// The model's big text goes into the view with the id manager_phonenum_tv, and its small
		// text goes into manager_time_tv.
		hodler.textViewSmall1.setText(bigtext);
		hodler.textViewSmall2.setText(smalltext1);
		// Each branch sets the visibility of both the label and the button, so a recycled row
		// never keeps the previous row's choice. A localtype of 1 shows the label and hides the
		// button.
		if (showText == 1) {
			hodler.textViewBig.setVisibility(View.VISIBLE);
			hodler.button.setVisibility(View.GONE);
		} else {

			hodler.textViewBig.setVisibility(View.GONE);
			hodler.button.setVisibility(View.VISIBLE);
			// A new listener is attached on every binding, so the position it captures always
			// matches the row currently shown. The item is looked up in datas only when the button
			// is clicked.
			hodler.button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The value passed is getSmalltextt, a different getter from the getSmalltext
					// shown in the row, and it is sent together with the row position.
					loginoutAction(datas.get(position).getSmalltextt(),position);
				}
			});
		}

		return convertView;
	}

	/**
	 * viewholder显示控件
	 * */
	class ViewHodler {
		
		ImageView imageView;
		TextView textViewBig;
		TextView textViewSmall1,textViewSmall2;
		Button button;

	}

	/**
	 * 隐藏progressDialog
	 */
	protected void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {

			progressDialog.dismiss();
		}
	}

	/**
	 * 显示progressDialog
	 */
	protected void loading() {
		// The dialog is built once, cannot be dismissed by tapping outside, and shows a spinner
		// with a fixed message; later calls just show it again.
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
		

	}

}
