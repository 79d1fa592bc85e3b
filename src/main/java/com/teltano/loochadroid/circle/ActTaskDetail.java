/*
 * Shows one circle task in a scroll view built in code. The text views show the publisher's name,
 * the first attachment's text, the price per person, and the people who took the task. onCreate
 * builds the four text views, adds a report entry to the popup menu and sets a
 * TaskDetailPresenter. showTask and showReceiveList are the view calls that fill the texts, and
 * menu taps go to the presenter's onActionClick.
 */
package com.teltano.loochadroid.circle;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltano.loochadroid.circle.presenter.TaskDetailContract;
import com.teltano.loochadroid.circle.presenter.TaskDetailPresenter;
import com.teltano.loochadroid.circle.view.TaskDetailView;
import com.teltano.loochadroid.model.server.CommunityTask;
import com.teltano.loochadroid.model.server.TaskReceiveInfo;
import com.teltano.loochadroid.model.server.TaskReceiveListObj;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.utils.StringUtil;

/**
 * One task of a circle ("enterprise_id", "task_id"): who published it, what is to be done, by how
 * many and for how much each, and who took it on; its menu reports it.
 */
public class ActTaskDetail extends ActSlidingFrame<TaskDetailContract<TaskDetailView>> implements TaskDetailView {
	TextView publisherText;
	TextView contentText;
	TextView payText;
	TextView receiversText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		publisherText = new TextView(this);
		contentText = new TextView(this);
		payText = new TextView(this);
		receiversText = new TextView(this);
		body.addView(publisherText);
		body.addView(contentText);
		body.addView(payText);
		body.addView(receiversText);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(body);
		setBody(scrollView);
		addPopupMenuEntry(R.id.id_report, getString(R.string.str_report));
		// Set after the views are built, so a call into showTask or showReceiveList finds its text
		// views in place.
		setPresenter(new TaskDetailPresenter());
	}

	@Override
	public void onItemSelected(int resId) {
		getPresenter().onActionClick(resId);
	}

	@Override
	public void showTask(CommunityTask task) {
		publisherText.setText(task.name);
		if (task.attaches != null && !task.attaches.isEmpty()) {
			// Only the first attachment's text is shown. With no attachments the content view
			// keeps its earlier text, or stays empty.
			contentText.setText(task.attaches.get(0).m);
		}
		// A null price is shown as 0; any other value is formatted by StringUtil.formatMoney.
		payText.setText(getString(R.string.str_pay_price, StringUtil.formatMoney(task.everyPrice == null ? 0 : (long) task.everyPrice)));
	}

	@Override
	public void showReceiveList(TaskReceiveListObj receivers) {
		// The heading holds the receiver count, 0 when the list is null. Each name then follows on
		// its own line; with receivers A and B the text is the heading, then "\nA\nB".
		StringBuilder names = new StringBuilder(getString(R.string.str_task_apply_count, receivers.getList() == null ? 0 : receivers.getList().size()));
		if (receivers.getList() != null) {
			for (TaskReceiveInfo receiver : receivers.getList()) {
				// The name of the attached user is preferred. The receiver's own name is used only
				// when no user is attached.
				names.append('\n').append(receiver.user != null ? receiver.user.name : receiver.name);
			}
		}
		receiversText.setText(names);
	}
}
