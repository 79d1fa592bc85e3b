/*
 * Lists contestants of a template activity as rows showing avatar, name, gender, school or
 * department, music, four capped counters, a vote total, an enrolment time and a round badge. The
 * caller supplies activity, group, display mode and template through setTemplateInfo, and
 * optionally a stage through setStage, before rows are shown or tapped. getView fills a row from
 * its TelecomUser and tags the row with a ViewHolder and its position. The adapter is also the row
 * click listener: onClick reads the position tag and opens ActCampusTemplateParticipant with the
 * stored template values.
 */
package com.teltano.loochadroid.campuscloud.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateParticipant;
import com.teltano.loochadroid.model.server.campus.TelecomUser;
import com.teltano.loochadroid.ui.controls.TemplateContestantControl;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdapterTemplate extends ArrayAdapter<TelecomUser> implements
		OnClickListener {

	public AdapterTemplate(Context context) {
		super(context, R.layout.layout_campus_learn_pa_item);
	}

	/**
	 * Colours the label and the number separately. The label span ends at text.length() - 1,
	 * leaving out the label's last character, which callers fill with a trailing space. For
	 * example, text "Gift " (5 chars) and number "12" colour 0..4 ("Gift") in the label colour and
	 * 5..7 ("12") in the count colour. An empty text would give an end of -1, so callers always
	 * pass a non-empty label.
	 */
	private void setCountText(TextView view, String text, String number) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(text + number);
		ssb.setSpan(
				new ForegroundColorSpan(AppContext.getInstance().getResources()
						.getColor(R.color.learn_pa_item_count_text_color)), 0,
				text.length() - 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(
				new ForegroundColorSpan(AppContext.getInstance().getResources()
						.getColor(R.color.learn_pa_item_count_color)), text
						.length(), text.length() + number.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		view.setText(ssb);
	}

	/**
	 * The extras come from setTemplateInfo, so if it has not been called, activityInfo and groupId
	 * go out as null and templateId as 0.
	 */
	private void openParticipant(int position) {
		TelecomUser user = getItem(position);
		if (user != null) {
			Intent intent = new Intent(getContext(), ActCampusTemplateParticipant.class);
			intent.putExtra("_activities_info", activityInfo);
			intent.putExtra("userId", user.entity.id);
            intent.putExtra("group_Id",this.groupId);
			intent.putExtra("record_id", user.activity_user_id);
            intent.putExtra("_template",this.templateId);
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
		}
	}

	private SimpleDateFormat df;

	/**
	 * Takes milliseconds since the epoch. The formatter is created once and reused, using the
	 * default locale and time zone; for example, 5 March 14:07 becomes "03-05 14:07".
	 */
	public String formatTime(long time) {
		Date date = new Date(time);
		if (df == null) {
			df = new SimpleDateFormat("MM-dd HH:mm");
		}
		return df.format(date);
	}

	private int stage = 1;

	/**
	 * A value of 1 is ignored rather than stored, so setStage(3) followed by setStage(1) leaves
	 * the stage at 3.
	 */
	public void setStage(int stage) {
		if (stage != 1) {
			this.stage = stage;
		}
	}

	private String activityInfo;
	private String groupId;
	private int templateId;
    private int displayMode;
	/**
	 * When displayMode is 1, rows show the department name; any other value shows the school name.
	 */
	public void setTemplateInfo(String activityInfo,String groupId,int displayMode,int templateId) {
		this.activityInfo = activityInfo;
		this.groupId = groupId;
		this.templateId = templateId;
		this.displayMode = displayMode;
	}

	class ViewHolder {
		UserAvatarView avatar;
		View remindView;
		TextView nameView;
		ImageView genderView;
		TextView schoolInfoView;
		TextView musicNameView;
		TextView commentCountView;
		TextView giftCountView;
		TextView shareCountView;
		TextView fansCountView;
		TextView descView;
		TextView voteCountView;
		TextView timeView;
		TextView originalFlagView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_campus_learn_pa_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (UserAvatarView) convertView
					.findViewById(R.id.id_space_message_item_avatar);
			viewHolder.remindView = convertView
					.findViewById(R.id.id_top_ten_contestant_remind);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.id_campus_top_ten_name);
			viewHolder.genderView = (ImageView) convertView
					.findViewById(R.id.id_campus_top_ten_gender);
			viewHolder.schoolInfoView = (TextView) convertView
					.findViewById(R.id.id_campus_top_ten_school_info);
			viewHolder.musicNameView = (TextView) convertView
					.findViewById(R.id.id_campus_top_ten_music_name);
			viewHolder.commentCountView = (TextView) convertView
					.findViewById(R.id.id_campus_top_ten_comment_count);
			viewHolder.giftCountView = (TextView) convertView
					.findViewById(R.id.id_campus_top_ten_gift_count);
			viewHolder.shareCountView = (TextView) convertView
					.findViewById(R.id.id_campus_top_ten_share_count);
			viewHolder.fansCountView = (TextView) convertView
					.findViewById(R.id.id_campus_top_ten_fans_count);
			viewHolder.descView = (TextView) convertView
					.findViewById(R.id.id_campus_top_ten_desc);
			viewHolder.voteCountView = (TextView) convertView
					.findViewById(R.id.id_campus_top_ten_vote_count);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.id_campus_top_ten_time);
			viewHolder.originalFlagView = (TextView) convertView
					.findViewById(R.id.id_original_flag);
			// The listener is attached only when a row is first inflated; recycled rows keep it,
			// and onClick finds the item through the position tag set below.
			convertView.setOnClickListener(this);
		} else {
			// The holder was stored as the tag when this row was last bound.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TelecomUser telecomUser = getItem(position);
		if (telecomUser != null) {
			CacheUser user = new CacheUser(telecomUser.entity.id,
					telecomUser.entity.name, telecomUser.entity.avatar);
			viewHolder.avatar.setCacheUser(user);
			viewHolder.nameView.setText(user.getDisplayName());
			// Only the string "1" selects the boy icon; any other value, including null, shows the
			// girl icon.
			if (String.valueOf(1).equals(telecomUser.gender)) {
				viewHolder.genderView.setImageResource(R.drawable.ic_boy_blue);
			} else {
				viewHolder.genderView.setImageResource(R.drawable.ic_girl_red);
			}
			if (telecomUser.isOriginal()) {
				viewHolder.originalFlagView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.originalFlagView.setVisibility(View.INVISIBLE);
			}
            if(displayMode == 1){
                viewHolder.schoolInfoView.setText(telecomUser.depart_name);
            }else{
                viewHolder.schoolInfoView.setText(telecomUser.school_name);
            }
			viewHolder.musicNameView.setText(FileUtils
					.getMusicNameNoEx(telecomUser.music_name));
			// A music name takes the school line's place; INVISIBLE keeps the hidden view's space
			// in the layout.
			if (!TextUtils.isEmpty(telecomUser.music_name)) {
				viewHolder.musicNameView.setVisibility(View.VISIBLE);
				viewHolder.schoolInfoView.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.musicNameView.setVisibility(View.INVISIBLE);
				viewHolder.schoolInfoView.setVisibility(View.VISIBLE);
			}
			viewHolder.commentCountView.setText(telecomUser.leave_count);
			viewHolder.giftCountView.setText(telecomUser.gift_count);
			viewHolder.shareCountView.setText(telecomUser.music_share_count);
			viewHolder.fansCountView.setText(telecomUser.follow_count);
			int commentCount = ConvertUtil.stringToInt(telecomUser.leave_count);
			int giftCount = ConvertUtil.stringToInt(telecomUser.gift_count);
			int shareCount = ConvertUtil
					.stringToInt(telecomUser.music_share_count);
			int fanCount = ConvertUtil.stringToInt(telecomUser.follow_count);
			// Each counter is rewritten as coloured text, with values above 999 shown as "999+";
			// for example, 1200 comments display as the comment label followed by "999+".
			setCountText(viewHolder.commentCountView, getContext().getString(
					R.string.comment)
					+ " ", commentCount > 999 ? "999+"
					: String.valueOf(commentCount));
			setCountText(viewHolder.giftCountView, getContext().getString(
					R.string.gift)
					+ " ", giftCount > 999 ? "999+" : String
					.valueOf(giftCount));
			setCountText(viewHolder.shareCountView, getContext().getString(
					R.string.share)
					+ " ", shareCount > 999 ? "999+" : String
					.valueOf(shareCount));
			setCountText(viewHolder.fansCountView, getContext().getString(
					R.string.pop)
					+ " ", fanCount > 999 ? "999+" : String.valueOf(fanCount));
			viewHolder.descView.setText(telecomUser.declaration);
			int voteCount = ConvertUtil.stringToInt(telecomUser.vote_count);
			String voteCountString = String.valueOf(voteCount);
			// Totals above 9999 are shown in whole units of ten thousand using integer division;
			// for example, 25300 becomes "2" followed by the ten_thousand string.
			if (voteCount > 9999) {
				voteCountString = String.valueOf(voteCount / 10000)
						+ getContext().getString(R.string.ten_thousand);
			}
			viewHolder.voteCountView.setText(getContext().getString(
					R.string.top_ten_vote_count, voteCountString));
			if (telecomUser.enroll_time > 0) {
				viewHolder.timeView.setText(formatTime(telecomUser.enroll_time));
			}
			// The second argument is 1, the same value as the adapter's default stage.
			int round = ConvertUtil.stringToInt(telecomUser.round, 1);
			TemplateContestantControl.setRoundBadge(viewHolder.remindView,round, stage);
		} else {
			viewHolder.avatar.setAvatar(null);
			viewHolder.avatar.setCacheUser(null);
			viewHolder.nameView.setText("");
			viewHolder.genderView.setImageResource(R.drawable.ic_boy_blue);
			viewHolder.schoolInfoView.setText("");
			viewHolder.musicNameView.setText("");
			viewHolder.commentCountView.setText("");
			viewHolder.giftCountView.setText("");
			viewHolder.shareCountView.setText("");
			viewHolder.fansCountView.setText("");
			viewHolder.descView.setText("");
			viewHolder.voteCountView.setText("");
			viewHolder.originalFlagView.setVisibility(View.INVISIBLE);
		}

		// The tags are reset on every bind, so a recycled row's position tag always matches the
		// item it now shows.
		convertView.setTag(viewHolder);
		convertView.setTag(R.id.position, position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Logs an analytics event before opening the participant screen for the tapped row.
		int position = (Integer) v.getTag(R.id.position);
		StatisticsAgentUtil
				.onEvent(getContext(), "E_22_1_11");
		openParticipant(position);
	}

}
