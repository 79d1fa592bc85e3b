/*
 * An Activity that shows two ListViews, common tools and recommended apps, each row built from
 * parallel arrays. onCreate binds the views, turns the arrays into GDToolModel lists with
 * setlistdata, and then attaches a GDCommonAdapter to each list. That order matters, because the
 * adapters take the lists already filled. The back icon closes the screen.
 */
package com.zalvilio.xjhui.noactivity.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.GDConstant;
import com.zalvilio.xjhui.adapter.GDCommonAdapter;
import com.zalvilio.xjhui.model.GDToolModel;
import com.example.portalgd_gd_lib.R;

import java.util.ArrayList;
import java.util.List;

public class GDToolFragment extends Activity {
	private ListView Common_tools;
	private ListView recommend_apps;
	private ImageView tool_back_iv;
	/**
	 * Filled once per onCreate; a second call to setlistdata would append duplicate rows.
	 */
	List<GDToolModel> common_tools_list = new ArrayList<GDToolModel>();
	List<GDToolModel> recommend_apps_toollist = new ArrayList<GDToolModel>();
	
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == GDConstant.Handler_ShowMessage) {
				alert(msg.obj.toString());
			}
			super.handleMessage(msg);
		}
	};
	private void alert(String msg) {
		Shows.alert(this, "天翼校园客户端", msg);
	}

	private void setadapter() {
		// Both adapters get m_Handler, so a Handler_ShowMessage message sent to it shows an alert
		// on this screen.
		GDCommonAdapter common_tools_adapter = new GDCommonAdapter(this,common_tools_list,m_Handler);
		GDCommonAdapter recommend_apps_adapter=new GDCommonAdapter(this,recommend_apps_toollist,m_Handler);
		Common_tools.setAdapter(common_tools_adapter);
		recommend_apps.setAdapter(recommend_apps_adapter);
	}
	/**
	 * Index i of commonbigtext, commonsmalltext, commonpic and commonbg together describe one row;
	 * each array has 8 entries, and the eighth row has empty texts.
	 */
	String [] commonbigtext={"上网终端管理","账号信息查询","网络检测","时长查询","网络测速","一键提速","一键预受理",""};
	String [] commonsmalltext={"谁偷了我的账号","查询宽带套餐信息","遇到问题检测一下","查询已用上网时长","网速不给力测一测","体验飞一般的网速","在线报装，无需营业厅排队等候",""};
	int [] commonpic={R.drawable.xjhui_gd_toolpic1,R.drawable.xjhui_gd_toolpic2,R.drawable.xjhui_gd_toolpic3,R.drawable.xjhui_gd_toolpic4,R.drawable.xjhui_gd_toolpic5,R.drawable.xjhui_gd_toolpic6,R.drawable.xjhui_gd_toolpic7,R.drawable.xjhui_gd_look_forward_to_0000000};
	int [] commonbg={R.drawable.xjhui_gd_look_forward_to_0000000,R.drawable.xjhui_gd_look_forward_to_0000000,R.drawable.xjhui_gd_look_forward_to_0000000,R.drawable.xjhui_gd_look_forward_to_0000000,R.drawable.xjhui_gd_look_forward_to,R.drawable.xjhui_gd_look_forward_to,R.drawable.xjhui_gd_look_forward_to,R.drawable.xjhui_gd_look_forward_to_0000000};
	
	/**
	 * Two rows, paired by index across the four recommend arrays.
	 */
	String [] recommendbigtext={"翼支付","院线通"};
	String [] recommendsmalltext={"最好用的支付","电影票在线订座"};
	int [] recommendpic={R.drawable.xjhui_gd_toolpng1,R.drawable.xjhui_gd_toolpng2};
	int [] recommendbg={R.drawable.xjhui_gd_look_forward_to_0000000,R.drawable.xjhui_gd_look_forward_to_0000000};
	
	
	private void setlistdata() {
		// The loop length comes from commonbigtext alone, so the other three arrays must be at
		// least as long or the loop throws ArrayIndexOutOfBoundsException.
		for(int i=0;i<commonbigtext.length;i++){
			GDToolModel commontoolmodel=new GDToolModel();
			commontoolmodel.setBigtext(commonbigtext[i]);
			commontoolmodel.setSmalltext(commonsmalltext[i]);
			commontoolmodel.setToolpic(commonpic[i]);
			commontoolmodel.setToolbg(commonbg[i]);
			common_tools_list.add(commontoolmodel);
		}
		for(int i=0;i<recommendbigtext.length;i++){
			GDToolModel recommend_apps_tool_model=new GDToolModel();
			recommend_apps_tool_model.setBigtext(recommendbigtext[i]);
			recommend_apps_tool_model.setSmalltext(recommendsmalltext[i]);
			recommend_apps_tool_model.setToolpic(recommendpic[i]);
			recommend_apps_tool_model.setToolbg(recommendbg[i]);
			recommend_apps_toollist.add(recommend_apps_tool_model);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhui_gd_activity_tool);
		Common_tools=(ListView)findViewById(R.id.Common_tools);
		recommend_apps=(ListView)findViewById(R.id.recommend_apps);
		tool_back_iv=(ImageView)findViewById(R.id.tool_back_iv);
		// Must run before setadapter so the adapters see the filled lists.
		setlistdata();
		setadapter();
		
		tool_back_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
