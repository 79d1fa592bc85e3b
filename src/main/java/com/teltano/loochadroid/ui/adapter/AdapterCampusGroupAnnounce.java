/*
 * Keeps announcement messages in an in-memory list and shows each one as a row with its publish
 * time and text. addMessage puts one message on top, and updateMessages replaces or extends the
 * list; both refresh the attached view.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间动态公告
 *
 */
public class AdapterCampusGroupAnnounce extends BaseAdapter {
	private Context context;
	/**
	 * Holds the rows in display order; addMessage puts new entries first.
	 */
	private List<CacheSpaceMessage> messages;
	private LayoutInflater inflater;

	public AdapterCampusGroupAnnounce(Context context) {
		super();
		this.context = context;
		this.messages = new ArrayList<CacheSpaceMessage>();
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addMessage(CacheSpaceMessage message) {
		messages.add(0, message);
		notifyDataSetChanged();
	}

	/**
	 * A null list is ignored. hasMore false replaces the contents, while true appends, so a second
	 * page of 10 after the first 10 gives 20 rows.
	 */
	public void updateMessages(List<CacheSpaceMessage> messages, boolean hasMore) {
		if (messages == null) {
			return;
		}
		if (!hasMore) {
			this.messages.clear();
		}
		this.messages.addAll(messages);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the message.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnnounceViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_space_message_announce, null);
			holder = new AnnounceViewHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.id_space_message_item_time);
			holder.titleText = (TextView) convertView.findViewById(R.id.id_space_message_item_title);
			holder.divider = convertView.findViewById(com.teltano.loochadroid.R.id.id_divider);
			convertView.setTag(holder);
		} else {
			holder = (AnnounceViewHolder) convertView.getTag();
		}

		CacheSpaceMessage message = messages.get(position);
		// Divider on every row but the last: with 3 messages, rows 0 and 1 show it and row 2 hides
		// it.
		if (position < messages.size() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		// A null entry returns after the divider is set, leaving the text views as they were.
		if (message == null) {
			return convertView;
		}
		holder.timeText.setText(context.getString(R.string.publish_time, TimeUtil.format(message.getCreate_time(), "yyyy-MM-dd HH:mm")));
		holder.titleText.setText(message.getMessage_content().text_message);
		return convertView;
	}

	class AnnounceViewHolder {
		TextView timeText;
		TextView titleText;
		View divider;
	}

}
