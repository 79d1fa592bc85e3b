/*
 * Builds, in code, one row per recommended student with an avatar, a name and a note, and a button
 * that sends that student a friend request. setData replaces or extends the list; a tap on a
 * button sends the request through SendFriendRequestTask and records the student's id in
 * requested, so getView then draws that row's button as done and disabled. The requested set is
 * kept across setData calls, so a user asked once stays marked even after the list is cleared and
 * filled again.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.controls.task.SendFriendRequestTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The friends found through a bound account (bindType: 1 QQ, 2 Weibo, 3 Renren): each with avatar,
 * name and note, and a button that sends a friend request. A user asked already shows a done
 * button.
 */
public class AdapterBindAccountFrindRelation extends BaseAdapter implements View.OnClickListener {

	public int bindType;

	private final Context context;
	private final List<RecommendStudent> students = new ArrayList<RecommendStudent>();
	/**
	 * Ids of users a request was sent to during this adapter's life; nothing here ever removes
	 * from it, not even setData with clear.
	 */
	private final Set<String> requested = new HashSet<String>();

	public AdapterBindAccountFrindRelation(Context context) {
		this.context = context;
	}

	/** Shows students, in place of the rows shown (clear) or after them. */
	public void setData(List<RecommendStudent> data, boolean clear) {
		if (clear) {
			students.clear();
		}
		if (data != null) {
			students.addAll(data);
		}
		notifyDataSetChanged();
	}

	/** Marks the user userId as asked. */
	public void updateItem(String userId) {
		// A null or empty id is ignored and then no redraw is asked for.
		if (!TextUtils.isEmpty(userId)) {
			requested.add(userId);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are only ever built below, so a recycled view is always this LinearLayout, and the
		// lookups by child index further down depend on it.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(dp(12), dp(8), dp(12), dp(8));
			// The child order is fixed: 0 avatar, 1 text column, 2 button.
			row.addView(new LoadableImageView(context), new LinearLayout.LayoutParams(dp(44), dp(44)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(dp(10), 0, dp(10), 0);
			texts.addView(new TextView(context));
			TextView note = new TextView(context);
			note.setTextColor(0xff888888);
			texts.addView(note);
			// Width 0 with weight 1 gives the text column all the room left between the avatar and
			// the button.
			row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			Button add = new Button(context);
			// One listener serves every button; which user a tap is for travels in the tag set on
			// each bind.
			add.setOnClickListener(this);
			row.addView(add);
		}
		RecommendStudent student = students.get(position);
		((LoadableImageView) row.getChildAt(0)).load(student.avatar);
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		((TextView) texts.getChildAt(0)).setText(student.getUserName());
		((TextView) texts.getChildAt(1)).setText(student.getMessage());
		Button add = (Button) row.getChildAt(2);
		// A disabled button keeps a second request for the same user from being sent from this
		// list.
		boolean asked = requested.contains(student.id);
		add.setText(asked ? R.string.send_close_friend_req_success : R.string.send_friend_request);
		add.setEnabled(!asked);
		// Set on every bind because a recycled button may still carry the id of the student it
		// showed before.
		add.setTag(student.id);
		return row;
	}

	@Override
	public void onClick(View v) {
		String userId = (String) v.getTag();
		new SendFriendRequestTask(userId, 0, null, null).send();
		// Marking the user right after sending redraws the row as done at once, without waiting
		// for the task's answer.
		updateItem(userId);
	}
}
