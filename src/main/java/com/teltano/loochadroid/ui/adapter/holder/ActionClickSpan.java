/*
 * Clickable text span that, when tapped, hands an update-check task to the shared normal executor.
 */
package com.teltano.loochadroid.ui.adapter.holder;

import android.text.style.ClickableSpan;
import android.view.View;

import com.teltano.loochadroid.campuscloud.task.CheckUpdateTask;
import com.teltano.loochadroid.provider.processor.ProcessorConstants;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

public class ActionClickSpan extends ClickableSpan {
	@Override
	public void onClick(View widget) {
		// The tapped widget is ignored, and each click submits a new task built with the
		// CHECK_UPDATE constant.
		LoochaExecutor.getNormal().execute(new CheckUpdateTask(ProcessorConstants.CHECK_UPDATE));
	}
}
