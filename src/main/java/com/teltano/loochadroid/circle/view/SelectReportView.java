package com.teltano.loochadroid.circle.view;

import com.teltano.loochadroid.model.server.TaskReceiveInfo;
import com.teltano.mvp.view.BaseView;

import java.util.List;

/**
 * The receivers of a task, from which the users to report are picked.
 */
public interface SelectReportView extends BaseView {
	/**
	 * append adds the receivers after those shown; otherwise they replace the list.
	 */
	void updateReceivers(List<TaskReceiveInfo> receiveInfos, boolean append);
}
