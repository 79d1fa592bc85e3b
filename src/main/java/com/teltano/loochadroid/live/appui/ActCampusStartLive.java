/*
 * Provides the screen where an anchor enters a title, a cover image, an optional recorded video
 * and either a start-now or a scheduled time, then passes them all to an AnchorPresenter through
 * submitLive. The presenter answers through the StartLiveView callbacks, which show the picked
 * images, toggle the confirm button and reset the video slot. Checking the order box reveals a
 * hidden scheduling layout and hides the share selector; unchecking reverses this. The time picker
 * is built from SNTP time that is requested in the background during setup, with the device clock
 * as fallback. The chosen time is stored as a tag on timeText and read back when the user
 * confirms.
 */
package com.teltano.loochadroid.live.appui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.appui.view.ShareSelectView;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.mvp.presenter.AnchorPresenter;
import com.teltano.loochadroid.live.mvp.view.StartLiveView;
import com.teltano.loochadroid.live.mvp.view.impl.GentlyScrollView;
import com.teltano.loochadroid.service.SntpTimeService;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.pickview.OptionsPickerView;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.MaxLengthFilter;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.util.ArrayList;
import java.util.Arrays;

public class ActCampusStartLive extends ActSlidingBase<AnchorPresenter<StartLiveView>> implements
		View.OnClickListener, StartLiveView {
	GentlyScrollView scrollView;
	EditText titleEdit;
	LoadableImageView coverImage;
	CheckBox orderLiveCheck;
	TextView timeText;
	TextView videoApplyText;
	ImageView backButton;
	TextView confirmText;
	LoadableImageView recordCoverImage;
	OptionsPickerView timePicker;
	ShareSelectView shareSelectView;
	View shareSelectLine;
	ImageView deleteButton;

	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this screen is showing.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setFullScreenMode(true);
		setBodyLayout(R.layout.layout_live_start);
		initViews();
		// The presenter comes from the shared LivePresenterUtil instance and is set after the
		// views exist, so the click handlers that call getPresenter depend on onCreate having
		// finished.
		setPresenter(LivePresenterUtil.getInstance().getAnchorPresenter());
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews() {
		 // This picker is replaced by a fresh one in initTimePicker each time the time field is
		 // tapped.
		 timePicker = new OptionsPickerView<String>(this);
		 timePicker.setTitle(getResources().getString(R.string.live_time_pick));
		 titleEdit = (EditText) this.findViewById(com.teltano.loochadroid.circle.R.id.id_title_big);
		 // Caps the title with a MaxLengthFilter whose limit is 20.
		 this.titleEdit.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
		coverImage = (LoadableImageView) this.findViewById(R.id.id_cover);
		orderLiveCheck = (CheckBox) this.findViewById(com.teltano.loochadroid.R.id.id_check);
		timeText = (TextView) this.findViewById(com.teltano.loochadroid.R.id.id_time);
		videoApplyText = (TextView) this.findViewById(R.id.id_video_apply);
		backButton = (ImageView) this.findViewById(R.id.id_back);
		confirmText = (TextView) this.findViewById(R.id.id_confirm_apply);
		scrollView = (GentlyScrollView) this.findViewById(R.id.id_scroll_view);
		deleteButton = (ImageView) this.findViewById(com.teltano.loochadroid.circle.R.id.id_delete);
		recordCoverImage = (LoadableImageView) this
				.findViewById(R.id.id_record_cover);
		recordCoverImage.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		videoApplyText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		timeText.setOnClickListener(this);
		shareSelectView = (ShareSelectView)findViewById(R.id.id_share_select_view);
		shareSelectLine = findViewById(R.id.id_share_select_line);
        orderLiveCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@TargetApi(11)
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						hideSoftInput();
						// Unchecked means start now: the confirm label switches to starting the
						// live, the scheduling layout is hidden and sharing options reappear.
						if (!isChecked) {
							confirmText.setText(R.string.live_start_live);
							RelativeLayout layout = (RelativeLayout) findViewById(R.id.id_hide_layout);
							layout.setVisibility(View.GONE);
							shareSelectView.setVisibility(View.VISIBLE);
							shareSelectLine.setVisibility(View.VISIBLE);
						} else {
							confirmText.setText(R.string.str_campus_orderlive_confirm);
							final RelativeLayout layout = (RelativeLayout) findViewById(R.id.id_hide_layout);
						    shareSelectView.setVisibility(View.GONE);
						    shareSelectLine.setVisibility(View.GONE);
							// 展示动画
							if(Build.VERSION.SDK_INT > 11){
								ScaleAnimation animation = new ScaleAnimation(0f,
										1.0f, 0f, 1.0f,
										Animation.RELATIVE_TO_SELF, 0f,
										Animation.RELATIVE_TO_SELF, 0f);
								animation
										.setAnimationListener(new Animation.AnimationListener() {

											@Override
											public void onAnimationStart(
													Animation arg0) {
												// The layout is made visible as the animation
												// starts, so it appears growing from zero size
												// rather than popping in at full size.
												layout
														.setVisibility(View.VISIBLE);
											}

											@Override
											public void onAnimationRepeat(
													Animation arg0) {

											}

											@Override
											public void onAnimationEnd(
													Animation arg0) {

												scrollView
														.animateChild(
																0,
																-ConvertUtil
																		.convertDpToPixel(300));
											}
										});
								animation.setDuration(500);
								layout.startAnimation(animation);
							}else{
								layout.setVisibility(View.VISIBLE);
								scrollView.smoothScrollBy(0, -ConvertUtil.convertDpToPixel(300));
							}
						}

					}
				});
		// Asks for network time off the UI thread with a 20 * 1000 ms (20 s) limit, so an SNTP
		// result may already be cached by the time the user opens the picker.
		LoochaExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				SntpTimeService.getInstance().requestTime(20 * 1000);
			}
		});

	}


	/**
	 * 初始化时间选择器
	 */
	private void initTimePicker() {
		// A positive currentTime means an SNTP result is available; otherwise the picker falls
		// back to the device clock.
		long mSntpTime = SntpTimeService.getInstance().currentTime();
		Time time = new Time();
		if (mSntpTime > 0) {
			time.set(mSntpTime);
		} else {
			time.setToNow();
		}
		// 选项1
		timePicker = new OptionsPickerView<String>(this);
		timePicker.setTitle(getResources().getString(R.string.live_time_pick));
        // Hours run from the current hour through 23; at 14:37 this gives 10 entries, "14" to
        // "23".
        final String[] items1 = new String[24 - time.hour];
        final ArrayList<ArrayList<String>> items2 = new ArrayList<ArrayList<String>>();
        final ArrayList<String> items3 = new ArrayList<String>();
        String items[] = null;
        for (int i = 0; i < items1.length; i++) {

            items1[i] = String.valueOf(i + time.hour);
            // Only the first hour starts at the current minute. At 14:37 it offers 23 entries,
            // "37" to "59", while every later hour offers "00" to "59". Minutes below 10 get a
            // leading zero; hours do not.
            if (i == 0) {
                items = new String[60 - time.minute];
                for (int j = 0; j < items.length; j++) {
                    items[j] = String.valueOf((j + time.minute < 10) ? "0" + (j + time.minute) : (j + time.minute));
                }

            } else {
                items = new String[60];
                for (int j = 0; j < items.length; j++) {
                    items[j] = String.valueOf(j < 10 ? "0" + j : j);
                }
            }

            // items2 and items3 share indexes, so option1 selects both an hour and that hour's own
            // minute list.
            items2.add(new ArrayList<String>(Arrays.asList(items)));
            items3.add(items1[i]);
        }
        timePicker.setPicker(items3, items2, true);
        timePicker.setCyclic(false);
        timePicker.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                String content = items3.get(option1);
                String content2 = items2.get(option1).get(option2);
                // Builds a string such as "14:45". On confirm, this tagged value is what reaches
                // submitLive.
                String selectedTime = content + ":" + content2;
                timeText
                        .setTag(com.teltano.loochadroid.R.id.id_time, selectedTime);
                // The displayed text prefixes the chosen time with the date formatted from
                // mSntpTime.
                timeText.setText(TimeUtil.formatDate(mSntpTime) + "  " + selectedTime);
            }
        });
	}
	
	/**
	 * Called once a video has been chosen: its thumbnail replaces the apply prompt and the delete
	 * button appears.
	 */
	@Override
	public void showRecordCover(CacheFile cacheFile) {
		recordCoverImage.load(cacheFile.getSubUri());
		videoApplyText.setVisibility(View.GONE);
		deleteButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void showCoverImage(CacheFile cacheFile) {
		// Clears the placeholder background so that only the loaded cover shows.
		coverImage.setBackgroundResource(0);
		coverImage.load(cacheFile.syncFile.local_uri);
	}

	@Override
	public void setSubmitEnabled(boolean enable) {
		// Controls whether the confirm text responds to taps.
		confirmText.setClickable(enable ? true : false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.teltano.loochadroid.circle.R.id.id_delete: {
				// The positive button clears the current video and opens the picker again; the
				// negative "delete" button only clears it.
				new CustomDialog.Builder(this)
						.setTitle(R.string.str_live_reselect)
						.setPositiveButton(com.teltano.loochadroid.R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getPresenter().clearVideo();
								getPresenter().pickVideo();

							}
						})
						.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								getPresenter().clearVideo();
							}
						})
						.create().show();
				break;
			}
			case R.id.id_video_apply:
			case R.id.id_record_cover: {
				getPresenter().pickVideo();
				break;
			}
			case com.teltano.loochadroid.R.id.id_video_play: {
				getPresenter().playVideo();
				break;
			}
			case R.id.id_cover: {
				getPresenter().pickCover();
				break;
			}
			case com.teltano.loochadroid.R.id.id_time: {
				// The picker is rebuilt on every tap, so its hour and minute lists always start
				// from the current time.
				initTimePicker();
				hideSoftInput();
				timePicker.show();
				break;
			}
			case R.id.id_confirm_apply: {
				hideSoftInput();
				// Is null if no time was ever picked, and that null is passed on to submitLive.
				String time = (String)timeText.getTag(com.teltano.loochadroid.R.id.id_time);
				boolean checked = orderLiveCheck.isChecked();
				getPresenter().submitLive(titleEdit.getText().toString().trim(),time,
						checked, shareSelectView.getSelectShareKey());
		        break;
			}

			case R.id.id_back: {
				onBackPressed();
				break;
			}

		}
	}

	@Override
	public void resetRecordState() {
		videoApplyText.setVisibility(View.VISIBLE);
		recordCoverImage.setImageResource(com.teltano.loochadroid.R.drawable.transparent);
		deleteButton.setVisibility(View.INVISIBLE);
	}
}
