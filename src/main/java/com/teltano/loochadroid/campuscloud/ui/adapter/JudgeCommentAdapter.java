/*
 * Shows judge comments in a list, each row holding a name, job, message, avatar and formatted
 * time. updateData replaces or appends comments and then redraws. getView creates each row's views
 * once and reuses them through a holder stored as the view tag. The row body carries its comment
 * under R.id.id_key, and clicks on it go through onClick to the ItemClickCallback passed to the
 * constructor.
 */
package com.teltano.loochadroid.campuscloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.appui.view.photo.ItemClickCallback;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeComment;
import com.teltano.loochadroid.ui.widget.VerifyNameTextView;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

//评论
public class JudgeCommentAdapter extends BaseAdapter implements View.OnClickListener{

	private Context context;
	/**
	 * Starts empty and is never reassigned, so the null check in getCount never fires.
	 */
	private List<ActivityJudgeComment> comments = new ArrayList<ActivityJudgeComment>();
	private ItemClickCallback clickListener;
	
	public JudgeCommentAdapter(Context context,ItemClickCallback clickListener){
		this.context = context;
		this.clickListener = clickListener;
	}
	
	/**
	 * With single true the comments are added after the existing ones; with false they replace
	 * them. A null list leaves the data unchanged and skips notifyDataSetChanged.
	 */
	public void updateData(List<ActivityJudgeComment> comments,boolean single){
		if (comments != null) {
			if (!single) this.comments.clear();
			this.comments.addAll(comments);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JudgeCommentHolder judgeHolder = null;
		// Inflation and findViewById happen only for a new row view; a recycled one gives back the
		// holder stored in its tag.
		if (convertView == null) {
			judgeHolder = new JudgeCommentHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_template_all_judge_comment_item, null);
			judgeHolder.bodyView = convertView.findViewById(R.id.id_item_body);
			judgeHolder.nameView = (VerifyNameTextView) convertView.findViewById(R.id.id_name);
			judgeHolder.contentView = (TextView) convertView.findViewById(R.id.id_content);
			judgeHolder.jobView = (TextView)convertView.findViewById(R.id.id_work);
			judgeHolder.avatarView = (UserAvatarView)convertView.findViewById(R.id.id_avatar);
			judgeHolder.timeView = (TextView)convertView.findViewById(R.id.id_time);
			convertView.setTag(judgeHolder);
		} else {
			judgeHolder = (JudgeCommentHolder) convertView.getTag();
		}
		ActivityJudgeComment judgeComment = comments.get(position);
		judgeHolder.nameView.setName(judgeComment.name);
		judgeHolder.jobView.setText(judgeComment.job);
        judgeHolder.contentView.setText(judgeComment.message);
        judgeHolder.avatarView.setAvatar(judgeComment.avatar);
        // The time arrives as a string; ConvertUtil.stringToLong turns it into a long before
        // TimeUtil formats it.
        judgeHolder.timeView.setText(TimeUtil.formatTime(context, ConvertUtil.stringToLong(judgeComment.time)));
		// Stores the comment on the body view so the click callback can get it from the clicked
		// view.
		judgeHolder.bodyView.setTag(R.id.id_key, judgeComment);
		judgeHolder.bodyView.setOnClickListener(this);
		return convertView;
	}

	static class JudgeCommentHolder {
		VerifyNameTextView nameView;
        TextView contentView;
        TextView jobView;
        View bodyView;
        UserAvatarView avatarView;
        TextView timeView;
	}

	@Override
	public void onClick(View v) {
		// Only the row body's id is handled, and nothing happens when the callback is null.
		switch (v.getId()) {
		case R.id.id_item_body:
			if (clickListener != null)
				clickListener.onItemClick(v);
			break;
		}
	}
	
    
    
}
