/*
 * Backs a five-row list of network checks. Each row is drawn from parallel arrays of titles,
 * hints, icons and error guidance, all indexed by position. The caller passes progress in through
 * setdatas, and getView then decides for each row whether it shows waiting, running, done or
 * failed. A failed row shows a checkbox toggle, and its change is forwarded to the caller's
 * Handler as a message code built from the failed row index.
 */
package com.zalvilio.xjhui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.example.portalgd_gd_lib.R;

public class GDCheckNetAdapter extends BaseAdapter implements  View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener{
	private Context context;
	/**
	 * Index of the check now running. -1 means no check is running, and oknum and isok decide the
	 * rows instead.
	 */
	private int num = -1;
	private boolean isok = true;
	/**
	 * Row where checking stopped. With isok true that row counts as passed, and with isok false it
	 * is the failed row. A value of -1 leaves every row waiting.
	 */
	private int oknum = -1;
	/**
	 * Whether the failed row's error guide is shown.
	 */
	private boolean isopenOrclose = false;
	
	Handler handler;
	public GDCheckNetAdapter(Context context) {
		super();
		this.context =context;
	}
	
	/**
	 * All these arrays must keep the same length, because getCount takes checktext1.length and
	 * getView indexes every array with the same position.
	 */
	String[] checktext1={"无线开关检测","校园无线检测","路由检测","认证服务器连通性检测","客户端服务器连通性检测"};
	String[] checktext2={"检测是否已开启手机无线","检测是否已连接校园无线","检测是否路由","检测是否能连接认证服务器","检测是否能转到校园官网"};
	int[] checkpic={R.drawable.xjhui_gd_checklogo1,R.drawable.xjhui_gd_checklogo2,R.drawable.xjhui_gd_checklogo3,R.drawable.xjhui_gd_checklogo4,R.drawable.xjhui_gd_checklogo5};
	
	
	String[] errortext1={"无线开关检测有问题","校园无线检测有问题","路由检测有问题","认证服务器连通性检测有问题","客户端服务器连通性检测有问题"};
	
	String[] errortext2={"1. 请打开“设置”-无线局域网，将无线局域网开关打开","1. 请打开“设置”-无线局域网，将无线局域网开关打开","1. 请无线路由器管理页面中关闭DHCP服务","1. 请连接校园无线网络","1. 请连接校园无线网络"};
	
	/**
	 * The first entry is empty, so row 0 shows only one guidance line.
	 */
	String[] errortext3={"","2. 请选择校园无线SSID连接","2. 将接入网线接入LAN接口，以桥接方式接入校园网","2. 无线网络请使用DHCP获取IP地址，不要手动指定","2. 无线网络请使用DHCP获取IP地址，不要手动指定"};
	
	
	@Override
	public int getCount() {
		return checktext1.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows are identified only by position, and no item object or stable id is provided.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.xjhui_gd_wait_check_item,null);
			viewHodler.textViewBig1 = (TextView) convertView.findViewById(R.id.check_big_tv);
			viewHodler.imageView1 = (ImageView) convertView.findViewById(R.id.check_item_pic_iv);
			viewHodler.textViewSmall1 = (TextView) convertView.findViewById(R.id.check_small_tv);
			viewHodler.gifView1 = (GifView) convertView.findViewById(R.id.checking_gif_iv);
			viewHodler.gifView1.setGifImageType(GifView.GifImageType.COVER);
			viewHodler.gifView1.setGifImage(R.drawable.xjhui_gd_checkinggif1);
			viewHodler.gifView1.setVisibility(View.GONE);
			viewHodler.quiteView1 = (LinearLayout) convertView.findViewById(R.id.checking_iv);
			viewHodler.smallLogo = (CheckBox) convertView.findViewById(R.id.check_open_or_close_iv);
			viewHodler.errorGuide = (LinearLayout) convertView.findViewById(R.id.check_open_content);
			viewHodler.check_yellow_tv = (TextView) convertView.findViewById(R.id.check_yellow_tv); 
			viewHodler.texterror1 = (TextView) convertView.findViewById(R.id.texterror1);
			viewHodler.texterror2 = (TextView) convertView.findViewById(R.id.texterror2);
			convertView.setTag(viewHodler);
		}else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.textViewBig1.setText(checktext1[position]);
		viewHodler.imageView1.setImageResource(checkpic[position]);
		viewHodler.textViewSmall1.setText(checktext2[position]);
		viewHodler.check_yellow_tv.setText(errortext1[position]);
		viewHodler.texterror1.setText(errortext2[position].trim());
		viewHodler.texterror2.setText(errortext3[position].trim());
		
		// A recycled row view keeps the look of the row it last showed. Each row is therefore
		// reset to waiting, with no gif, toggle or guide, before the state below is applied.
		viewHodler.quiteView1.setVisibility(View.VISIBLE);
		viewHodler.quiteView1.setBackgroundResource(R.drawable.xjhui_gd_wait_check);
		viewHodler.gifView1.setVisibility(View.GONE);
		viewHodler.smallLogo.setVisibility(View.GONE);
		viewHodler.errorGuide.setVisibility(View.GONE);
		
		if(num != -1){
			// For example, with num 2, rows 0 and 1 show done, row 2 shows the animated gif, and
			// rows 3 and 4 keep the waiting look from the reset.
			if(num>position){
				//检查完成
				viewHodler.quiteView1.setVisibility(View.VISIBLE);
				viewHodler.quiteView1.setBackgroundResource(R.drawable.xjhui_gd_check_jj);
				viewHodler.gifView1.setVisibility(View.GONE);
			}
			if(num==position){
				//checking
				viewHodler.quiteView1.setVisibility(View.GONE);
				viewHodler.gifView1.setVisibility(View.VISIBLE);
			}
		}else{
			if(isok){
				if(oknum!=-1){
					// For example, with isok true and oknum 2, rows 0 to 2 show done and rows 3
					// and 4 show waiting.
					if(oknum > position){
						//检查完成
						viewHodler.quiteView1.setVisibility(View.VISIBLE);
						viewHodler.quiteView1.setBackgroundResource(R.drawable.xjhui_gd_check_jj);
						viewHodler.gifView1.setVisibility(View.GONE);
					}
					if(oknum < position){
						//等等检查
						viewHodler.quiteView1.setVisibility(View.VISIBLE);
						viewHodler.quiteView1.setBackgroundResource(R.drawable.xjhui_gd_wait_check);
						viewHodler.gifView1.setVisibility(View.GONE);
					}
					if(oknum==position){
						//检查完成状态
						viewHodler.quiteView1.setVisibility(View.VISIBLE);
						viewHodler.quiteView1.setBackgroundResource(R.drawable.xjhui_gd_check_jj);
						viewHodler.gifView1.setVisibility(View.GONE);
						viewHodler.smallLogo.setVisibility(View.GONE);
					}
				}
			}else {
				if(oknum!=-1){
					if(oknum > position){
						//检查完成
						viewHodler.quiteView1.setVisibility(View.VISIBLE);
						viewHodler.quiteView1.setBackgroundResource(R.drawable.xjhui_gd_check_jj);
						viewHodler.gifView1.setVisibility(View.GONE);
					}
					if(oknum < position){
						//等等检查
						viewHodler.quiteView1.setVisibility(View.VISIBLE);
						viewHodler.quiteView1.setBackgroundResource(R.drawable.xjhui_gd_wait_check);
						viewHodler.gifView1.setVisibility(View.GONE);
					}
					// For example, with isok false and oknum 2, rows 0 and 1 show done, row 2
					// shows the failure mark and its toggle, and rows 3 and 4 show waiting.
					if(oknum==position){
						//检查失败状态
						viewHodler.quiteView1.setVisibility(View.VISIBLE);
						viewHodler.quiteView1.setBackgroundResource(R.drawable.xjhui_gd_check_x);
						viewHodler.gifView1.setVisibility(View.GONE);
						viewHodler.smallLogo.setVisibility(View.VISIBLE);
						// The adapter itself is the listener, so onCheckedChanged reports oknum
						// rather than a row position. Only the failed row ever has a visible
						// toggle.
						viewHodler.smallLogo.setOnCheckedChangeListener(this);
						// The toggle background and the guide's visibility both follow
						// isopenOrclose, not the checkbox's own checked state.
						if(isopenOrclose){
							viewHodler.smallLogo.setBackgroundResource(R.drawable.xjhui_gd_check_close);
							viewHodler.errorGuide.setVisibility(View.VISIBLE);
						}else{
							viewHodler.smallLogo.setBackgroundResource(R.drawable.xjhui_gd_check_open);
							viewHodler.errorGuide.setVisibility(View.GONE);
						}
						
					}
				}
			}
		}
		return convertView;
	}
	
	
	class ViewHodler{
		TextView textViewBig1;
		ImageView imageView1;
		TextView textViewSmall1;
		GifView gifView1;
		LinearLayout quiteView1;
		TextView check_yellow_tv;	
		LinearLayout errorGuide;
		CheckBox smallLogo;
		TextView texterror1;
		TextView texterror2;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 接收参数
	 */
	public void setdatas(int num, boolean isok, int oknum,Handler handler,boolean isopenOrclose){
		// This only stores the values, and the rows show them the next time getView runs. The
		// handler must be set here before a failed row's toggle can be changed.
		this.num = num;
		this.isok = isok;
		this.oknum = oknum;
		this.handler = handler;
		this.isopenOrclose = isopenOrclose;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
		if(isChecked){
			// Checking sends 20 + oknum and unchecking sends 30 + oknum. For example, a failure at
			// row 3 gives 23 or 33.
			handler.sendEmptyMessage(20+oknum);
		}else{
			handler.sendEmptyMessage(30+oknum);
			
		}
		
	}

}
