/*
 * Lets the user pick task receivers to report, from a list whose first entry is the task
 * publisher. The presenter supplies receivers through updateReceivers. The adapter keeps the
 * selected UserEntity objects in selectedUsers as checkboxes change. The tip text shows the
 * receiver count without the publisher, together with the number selected. Pressing confirm hands
 * that selection list to the presenter.
 */
package com.teltano.loochadroid.circle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.circle.presenter.SelectReportPresenter;
import com.teltano.loochadroid.circle.presenter.TaskReportPresenter;
import com.teltano.loochadroid.circle.view.SelectReportView;
import com.teltano.loochadroid.model.server.TaskReceiveInfo;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

public class ActSelectReport extends ActSlidingFrame<SelectReportPresenter<SelectReportView>> implements View.OnClickListener, SelectReportView {

	ListView listView;
	TextView confirmView;
	TextView nameTipView;

	ReportSelectAdapter adapter;

	@Override
	public void updateReceivers(List<TaskReceiveInfo> receiveInfos, boolean append) {
		adapter.updateItems(receiveInfos, append);
		// The first entry is the task publisher, so it is not counted
		nameTipView.setText(getString(R.string.str_select_report_people_title_bar, String.valueOf(Math.max(0, receiveInfos.size() - 1)), "0"));
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.id_confirm){
			// Hands over the adapter's own list object, so it reflects every checkbox change made
			// up to now.
			getPresenter().reportSelectedUsers(adapter.selectedUsers);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_select_report);
		setHeadTitleRes(R.string.str_select_report);
		nameTipView = (TextView) findViewById(R.id.id_name_tip);
		confirmView = (TextView) findViewById(R.id.id_confirm);
		listView = (ListView) findViewById(R.id.id_circle_station_list);
		adapter = new ReportSelectAdapter(this);
		listView.setAdapter(adapter);
		// Sets "0" for both counts until the first updateReceivers call.
		nameTipView.setText(getString(R.string.str_select_report_people_title_bar, "0", "0"));
		confirmView.setOnClickListener(this);
		// Declared as SelectReportPresenter, but the instance is a TaskReportPresenter.
		setPresenter(new TaskReportPresenter());
	}

	private class ReportSelectAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
		Context context;
		List<TaskReceiveInfo> receiveInfos;
		/**
		 * Users currently checked, in the order they were checked; duplicates are kept out in
		 * onCheckedChanged.
		 */
		ArrayList<UserEntity> selectedUsers;
		public ReportSelectAdapter(Context context) {
			this.context = context;
			receiveInfos = new ArrayList<TaskReceiveInfo>();
			selectedUsers = new ArrayList<UserEntity>();
		}
		public void updateItems(List<TaskReceiveInfo> receiveInfos, boolean append) {
			// The list must not be null, since addAll and the caller's size call both use it
			// directly.
			if(!append){
				this.receiveInfos.clear();
			}
			this.receiveInfos.addAll(receiveInfos);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return receiveInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return receiveInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReportViewHolder holder = null;
			if(convertView == null){
				holder = new ReportViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_select_report_item, null);
				holder.avatarView = (LoadableImageView) convertView.findViewById(R.id.id_avatar);
				holder.nameView = (TextView) convertView.findViewById(R.id.id_name);
				holder.postView = (TextView) convertView.findViewById(R.id.id_report_post);
				holder.selectCheck = (CheckBox) convertView.findViewById(R.id.id_select_check);
				// One listener is shared by all checkboxes and added only at inflation; it finds
				// the row's user from the checkbox tag.
				holder.selectCheck.setOnCheckedChangeListener(this);
				convertView.setTag(holder);
			}else{
				holder = (ReportViewHolder) convertView.getTag();
			}
			TaskReceiveInfo taskReceiveInfo = receiveInfos.get(position);
			UserEntity userEntity = taskReceiveInfo.user;
			holder.avatarView.load(userEntity.avatar);
			holder.nameView.setText(userEntity.name);
			// Position 0 is labelled and styled as the sender, and every other row as a receiver.
			holder.postView.setText(position == 0 ? R.string.str_task_send_people : R.string.str_task_receive_people);
			holder.postView.setBackgroundResource(position == 0 ? R.drawable.bg_task_send : R.drawable.bg_task_receive);
			// The tag must be set before setChecked. On a recycled row, setChecked can fire
			// onCheckedChanged, which reads this tag, so the callback then adds or removes the
			// current row's user.
			holder.selectCheck.setTag(R.id.id_content,userEntity);
			// Restores the checked state from selectedUsers, using UserEntity equality, so
			// scrolling does not lose selections.
			holder.selectCheck.setChecked(selectedUsers.contains(userEntity));
			// The current user cannot select themselves
			if (TextUtils.equals(userEntity.id,LoochaCookie.getLoochaUserId())){
				holder.selectCheck.setVisibility(View.GONE);
			} else {
				holder.selectCheck.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			UserEntity userEntity = (UserEntity) buttonView.getTag(R.id.id_content);
			// Removing an absent user does nothing, and the contains check stops a user from being
			// added twice.
			if(!isChecked){
				selectedUsers.remove(userEntity);
			}else{
				if(!selectedUsers.contains(userEntity)){
					selectedUsers.add(userEntity);
				}
			}
			// E.g. 5 entries with 2 checked show "4" and "2".
			nameTipView.setText(getString(R.string.str_select_report_people_title_bar, String.valueOf(Math.max(0, receiveInfos.size() - 1)), String.valueOf(selectedUsers.size())));
		}
	}
}
