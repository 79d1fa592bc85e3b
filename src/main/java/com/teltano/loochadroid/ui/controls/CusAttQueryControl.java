/*
 * Shows campus attendance or consumption records for the current student in a pull-to-refresh
 * list. A header tab switches between a quick query that sends no dates and a date-range query
 * whose start and end dates come from date pickers and may be at most seven days apart. loadData
 * builds the request parameters and starts a CampusQueryProcessor for the query type held in
 * state. The reply comes back through onDataResult, which posts a message code to messageHandler.
 * The handler then shows the matching adapter, an empty message, or a dialog asking for a student
 * code.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.QueryResultListener;
import com.teltano.loochadroid.provider.processor.CampusQueryProcessor;
import com.teltano.loochadroid.ui.adapter.AttendQueryAdapter;
import com.teltano.loochadroid.ui.adapter.ConsumeQueryAdapter;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CusAttQueryControl extends AbstractControlPullToRefresh implements OnDateSetListener,QueryResultListener, CommdityTypeSelectedControl.SelectionListener{

	private CommdityTypeSelectedControl headTabControl;
	private View queryButton;
	/**
	 * True for the quick query, which sends no dates; false after the special tab is chosen, which
	 * makes loadData send both date fields.
	 */
	private boolean normalMode;

	private View timeQueryView;
	private EditText startTimeText;
	private EditText endTimeText;
	/**
	 * Tells onDateSet which field gets the next picked date; onClick sets it just before the
	 * picker opens.
	 */
	private boolean selectingStartTime;

	View consumeTitleView;
	View attendTitleView;

	private TextView queryLimitView;
	ImageView tableHeadDivider;
	
	public CusAttQueryControl(Context context) {
		super(context);
	}

	public CusAttQueryControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static final String logTag = CusAttQueryControl.class.getSimpleName();
	/**
	 * Rows of the latest non-empty reply, taken from the result map's data entry; messageHandler
	 * reads it when it builds an adapter.
	 */
	java.util.List dataList;
	// 1: attendance query, 2: consumption query
	int state;

	BaseAdapter listAdapter;

	/**
	 * Bound to the looper of the thread that constructs the control, so views are changed on that
	 * thread even when onDataResult runs elsewhere. Message codes: 1 is attendance rows, 2 is
	 * consumption rows, 3 is an empty reply, and 4 is an empty reply whose result is "0", which
	 * hides the table and asks for a student code.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LogUtil2.log(logTag, "start");

			// The table header follows state rather than msg.what, so it is set before the switch;
			// case 4 hides it again.
			if(state == 1){
				attendTitleView.setVisibility(View.VISIBLE);
				consumeTitleView.setVisibility(View.GONE);
			}else{
				attendTitleView.setVisibility(View.GONE);
				consumeTitleView.setVisibility(View.VISIBLE);

			}
			tableHeadDivider.setVisibility(View.VISIBLE);

			switch(msg.what){
			case 1:
				LogUtil2.log(logTag, "refresh");
				// A new adapter is built for each reply instead of updating a shared one, which is
				// why setupAdapter is empty.
				listAdapter = new AttendQueryAdapter(getContext(), dataList);
				emptyText.setVisibility(View.GONE);
				getListView().setVisibility(View.VISIBLE);
				getListView().setAdapter(listAdapter);
				getListView().setDivider(getContext().getResources().getDrawable(R.drawable.ic_space_comment_list_divider_line));
				listAdapter.notifyDataSetChanged();
				break;
			case 2:
				LogUtil2.log(logTag, "refresh");
				listAdapter = new ConsumeQueryAdapter(getContext(), dataList);
				emptyText.setVisibility(View.GONE);
				getListView().setVisibility(View.VISIBLE);
				getListView().setAdapter(listAdapter);
				getListView().setDivider(getContext().getResources().getDrawable(R.drawable.ic_space_comment_list_divider_line));
				listAdapter.notifyDataSetChanged();
				break;
			case 3:
				emptyText.setVisibility(View.VISIBLE);
				// The query word placed into the empty message also follows state: attendance for
				// 1, consumption for anything else.
				emptyText.setText(String.format(getContext().getString(R.string.campus_query_empty_message), getContext().getString(state == 1?R.string.campus_attend :  R.string.campus_consume_type_out )));
				break;
			case 4:
				emptyText.setVisibility(View.GONE);
				attendTitleView.setVisibility(View.GONE);
				consumeTitleView.setVisibility(View.GONE);
				tableHeadDivider.setVisibility(View.GONE);
				getInputAlertDialog().show();
				break;
			}
			// Runs for every message code, so the pull indicator stops even when no rows arrived.
			pullListView.onRefreshComplete();
		}
	};

	/**
	 * Both fields are parsed as year-month-day. A field that fails to parse counts as too long, so
	 * the query is blocked with the limit toast.
	 */
	private boolean isRangeTooLong(){
		//把时间转化成毫秒来计算
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date start = null;
		Date end = null;

		try {
			start = formatter.parse(startTimeText.getText().toString().trim());
			end = formatter.parse(endTimeText.getText().toString().trim());
		} catch (ParseException e) {
			e.printStackTrace();
			return true;
		}

		// Converts milliseconds to whole days, truncated by integer division: a span of exactly 8
		// days gives 8 and is rejected, while 7 days passes.
		long cha = (end.getTime() - start.getTime()) / 1000 / 60 / 60 / 24;
		if (cha > 7) {
			return true;
		}

		return false;
	}

	private void showDatePicker(){
		Calendar c = Calendar.getInstance();  
		// Opens on today's date and delivers the picked date to this control's onDateSet.
		new DatePickerDialog(getContext(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
		.show();
	}


	@Override
	public void inflateContent(Context context) {
		super.inflateContent(context);
		
		headTabControl = (CommdityTypeSelectedControl) findViewById(R.id.id_head_tab);
		headTabControl.setOnSelectedListener(this);
		headTabControl.setNormalDesc(R.string.campus_quick_query);
		headTabControl.setSpecialDesc(R.string.local_point_query);

		timeQueryView = findViewById(R.id.id_time_query);
		startTimeText = (EditText)findViewById(R.id.start_time_text);
		endTimeText = (EditText) findViewById(R.id.end_time_text);
		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
		consumeTitleView = findViewById(R.id.table_title_consume);
		attendTitleView = findViewById(R.id.table_title_attend);
		consumeTitleView.setVisibility(View.GONE);
		attendTitleView.setVisibility(View.GONE);

		queryLimitView = (TextView) findViewById(R.id.id_query_limit);
		queryLimitView.setVisibility(View.GONE);
		queryButton = findViewById(R.id.id_query_button);
		queryButton.setOnClickListener(this);

		getListView().setVisibility(View.GONE);
		timeQueryView.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		tableHeadDivider = (ImageView)findViewById(R.id.id_table_head_div);
		tableHeadDivider.setVisibility(View.GONE);

		normalMode = true;
		// Needs state to be set already; with state 0, loadData logs and returns without sending a
		// request.
		loadData(false);
	}

	/**
	 * Checks the date-range inputs before a special query. Both fields must be non-blank and the
	 * range must pass isRangeTooLong; otherwise a toast names the problem and false is returned.
	 */
	private boolean initPresenter() {
		if (startTimeText.getText() == null || startTimeText.getText().toString() == null
				|| startTimeText.getText().toString().trim().equals("")) {
			ToastUtil.show(getContext().getApplicationContext(), R.string.campus_start_time_empty,
					Toast.LENGTH_SHORT);
			return false;
		}
		if (endTimeText.getText() == null || endTimeText.getText().toString() == null
				|| endTimeText.getText().toString().trim().equals("")) {
			ToastUtil.show(AppContext.getInstance(), R.string.campus_end_time_empty, Toast.LENGTH_SHORT);
			return false;
		}

		if (isRangeTooLong()) {
			ToastUtil.show(AppContext.getInstance(), R.string.campus_query_limit, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	@Override
	protected int getListViewId() {
		return R.id.id_loocha_base_list;
	}

	@Override
	protected PullToRefreshBase.Mode getMode() {
		return PullToRefreshBase.Mode.PULL_FROM_START;
	}

	@Override
	protected void setupAdapter() {
	}

	@Override
	public int getInflateLayout() {
		return R.layout.layout_custom_attend_query_control;
	}

	/**
	 * isPull is true when the user pulled the list; only non-pull loads show the loading label in
	 * emptyText.
	 */
	void loadData(boolean isPull){
		if(!isPull){
			emptyText.setText(R.string.pull_to_refresh_more_label);
			emptyText.setVisibility(View.VISIBLE);		
		}

		HashMap<String, String> params = new HashMap<String, String>();
		// The customer id is a fixed value sent with every query.
		params.put("custId", "wxkjxy");
		// In special mode the dates are sent exactly as the fields hold them, and the same range
		// is echoed into queryLimitView.
		if (!normalMode) {
			String startDate = startTimeText.getText().toString();
			String endDate = endTimeText.getText().toString();
			queryLimitView.setText(startDate + "~" + endDate);
			params.put("endDate", endDate);
			params.put("startDate", startDate);
		}

		String studentCode ;
		String mobile;
		// A missing stored student code is sent as an empty string.
		if(CampusSettings.getCurrentStudentCode() == null){
			studentCode = "";
		} else {
			studentCode = CampusSettings.getCurrentStudentCode();
		}
		mobile  = LoochaCookie.getLoginUser().mobile;
		params.put("studentCode", studentCode);
		LogUtil2.log(logTag, new Object[]{"start to send code" , studentCode});
		LogUtil2.log(logTag, new Object[]{"start to send tel" , mobile});

		params.put("telephone", mobile);

		CampusQueryProcessor bgTask = null;
		// The query type handed to CampusQueryProcessor equals state; onDataResult later drops
		// replies whose type differs from the current state.
		switch(state){
		case 1:
			bgTask = new CampusQueryProcessor( this,1, params);
			break;
		case 2:
			bgTask = new CampusQueryProcessor(this, 2, params);
			break;
		default:
			LogUtil2.error(logTag, "Bad State");
			return;
		}

		bgTask.execute(2, new Integer[]{});
	}

	/**
	 * Builds a dialog with a text input prefilled with the stored student code. Confirming with
	 * non-blank input stores the code and the current time, then reloads; blank input only shows a
	 * toast. Cancel just closes the dialog.
	 */
	public CustomDialog getInputAlertDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
		return builder
				.setContentInput(getContext().getString(R.string.campus_query_error_tips),  
						CampusSettings.getCurrentStudentCode() == null? "" : CampusSettings.getCurrentStudentCode())
						.setPositiveButton(getContext().getString(com.teltano.loochadroid.R.string.confirm),
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								String input = ((CustomDialog)dialog).getInputText().toString().trim();
								if(!StringUtil.isEmpty(input)){
									CampusSettings.setCurrentStudentCode(input);
									CampusSettings.setCurrentStudentCodeDate(System.currentTimeMillis());
									loadData(false);
								}else{
									ToastUtil.show(getContext(),
											R.string.campus_consume_no_student_code_tip,
											Toast.LENGTH_SHORT);
								}

								LogUtil2.log(logTag,
										new Object[] { "student code:", input, " in time of",
												String.valueOf(System.currentTimeMillis()) });
							}
						})
						.setNegativeButton(getContext().getString(com.teltano.loochadroid.R.string.cancel),null).create();

	}

	/**
	 * The date fields open the picker and record which field is being set. The query button
	 * validates the range, hides the date inputs and loads the special query.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.start_time_text:
				this.selectingStartTime = true;
				showDatePicker();
				break;
			case R.id.end_time_text:
				this.selectingStartTime = false;
				showDatePicker();
				break;
			case R.id.id_query_button:
				if (initPresenter()) {
					timeQueryView.setVisibility(View.GONE);
					loadData(false);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months are zero-based, so one is added. No zero padding is applied: month
		// index 2 and day 5 give a "-3-5" ending, which the year-month-day parser in
		// isRangeTooLong still accepts.
		String dateSetting = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-"
				+ String.valueOf(dayOfMonth);
		if (selectingStartTime) {
			startTimeText.setText(dateSetting);
		} else {
			endTimeText.setText(dateSetting);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sets the last-updated label to the current date and time, then reloads without the
		// loading label.
		refreshView.setLastUpdatedLabel(DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
		loadData(true);
	}

	@Override
	public void onDataResult(HashMap retMap, int btnType) {
		// Replies for a query type other than the current state are dropped, for example an
		// attendance reply that arrives after state was set to 2.
		if(btnType != state){
			return;
		}
		dataList = (java.util.List) retMap.get("data");
		if(dataList == null || dataList.size() == 0){
			// An empty reply sends code 4 when the result entry is "0" and code 3 otherwise. The
			// cast assumes the result entry is a String.
			if(((String)retMap.get("result")).equals("0")){
				messageHandler.sendEmptyMessage(4);
			}else{
				messageHandler.sendEmptyMessage(3);
			}
			return;
		}

		switch(btnType){
		case 1:
			messageHandler.sendEmptyMessage(1);
			break;
		case 2:
			dataList = (java.util.List) retMap.get("data");
			messageHandler.sendEmptyMessage(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change ends the pull indicator.
		resetRequest(0, false);
		pullListView.onRefreshComplete();
	}

	public void setState(int state){
		this.state = state;
	}

	@Override
	public boolean canSelect(CommdityTypeSelectedControl.SelectionType selectionType) {
		consumeTitleView.setVisibility(View.GONE);
		attendTitleView.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		tableHeadDivider.setVisibility(View.GONE);
		getListView().setVisibility(View.GONE);
		if(selectionType == CommdityTypeSelectedControl.SelectionType.NORMAL){
			queryLimitView.setVisibility(View.GONE);
			timeQueryView.setVisibility(View.GONE);
			normalMode = true;
			loadData(false);
		} else if (selectionType == CommdityTypeSelectedControl.SelectionType.SPECIAL) {
			timeQueryView.setVisibility(View.VISIBLE);
			queryLimitView.setVisibility(View.VISIBLE);
			queryLimitView.setText(getContext().getString(R.string.campus_query_limit));
			normalMode = false;
		} else return false;
		return true;
	}
}
