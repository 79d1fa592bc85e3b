/*
 * Builds a page with two single-bar charts, one for wifi traffic and one for mobile traffic, plus
 * two total lines, all from a StatisticsList read once in onCreate. Each chart gets one download
 * value and one upload value from the first entry of the list. The totals come from the list's own
 * wifi_total and mobile_total, formatted to two decimals with the list's unit appended.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.StatisticsFlow;
import com.teltano.loochadroid.cachebean.StatisticsList;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.controls.ChartControl;
import com.teltano.loochadroid.utils.FlowControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Traffic of this app as its connections recorded it (FlowControlManager): the bytes received
 * (download) and sent (upload), in MB, over wifi and mobile. One chart each, with their totals.
 */
public class ActCampusFlowChart extends ActSlidingBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.str_settings_flow_month);
		View body = getLayoutInflater().inflate(R.layout.layout_campus_flow_chart, null);
		setBody(body);
		StatisticsList statistics = FlowControlManager.getInstance().getStatistics();
		// The list must hold at least one entry; an empty list would throw here before any view is
		// filled.
		StatisticsFlow today = statistics.statistics_list.get(0);
		showChart((ChartControl) body.findViewById(R.id.id_campus_chart_wifi), today.download_wifi, today.upload_wifi,
				statistics.unit);
		showChart((ChartControl) body.findViewById(R.id.id_campus_chart_3g), today.download_mobile,
				today.upload_mobile, statistics.unit);
		((TextView) body.findViewById(R.id.id_campus_flow_total_wifi)).setText(
				getString(R.string.str_settings_flow_wifi_text, String.format("%.2f", statistics.wifi_total) + statistics.unit));
		((TextView) body.findViewById(R.id.id_campus_flow_total_3g)).setText(
				getString(R.string.str_settings_flow_3g_text, String.format("%.2f", statistics.mobile_total) + statistics.unit));
	}

	/**
	 * Wraps each value in a one-element list because setValues takes series; label index 0 names
	 * the only bar position, and invalidate forces a redraw with the new data.
	 */
	private void showChart(ChartControl chart, float download, float upload, String unit) {
		List<Float> downloads = new ArrayList<Float>();
		downloads.add(download);
		List<Float> uploads = new ArrayList<Float>();
		uploads.add(upload);
		chart.setValues(downloads, uploads, unit);
		Map<Integer, String> labels = new HashMap<Integer, String>();
		labels.put(0, getString(R.string.str_settings_flow_days));
		chart.setXAxisText(labels);
		chart.invalidate();
	}
}
