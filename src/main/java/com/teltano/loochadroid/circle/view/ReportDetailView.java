package com.teltano.loochadroid.circle.view;

import com.teltano.loochadroid.model.server.ComplaintInfo;
import com.teltano.mvp.view.BaseView;

/**
 * One complaint about a task, which a manager marks processed.
 */
public interface ReportDetailView extends BaseView {
	void showComplaintInfo(ComplaintInfo complaintInfo);

	/**
	 * canConfirm enables the button that marks the complaint processed.
	 */
	void updateConfirmButton(boolean canConfirm);
}
