/*
 * Shows a short message from a start intent either as a transient overlay banner or as a message
 * dialog. onStart reads the message, priority and type extras. Types 0 and 1 inflate a top or
 * centre layout into contentView and call showAlert, while type 2 calls showDialog. showAlert
 * reuses one full-width Dialog, fades it in and posts hideRunnable after 1500 ms. hideRunnable
 * fades the layout out and starts the 400 ms hideTimer, which then dismisses the dialog. A new
 * alert first cancels any pending hide, so rapid alerts keep the banner visible. onDestroy
 * dismisses both dialogs.
 */
package com.teltano.loochadroid.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.utils.PreferenceUtil;

public class AlertService extends Service {

	int priority;
	String message;
	int alertType; //0-顶部通知 1-中间AlertDialog 2-中间Dialog

	Animation showAnimation; //显示动画
	Animation hideAnimation; //隐藏动画
	/**
	 * The tick interval equals the total of 400 ms, so only onFinish does work. It dismisses the
	 * dialog once the fade-out has had 400 ms to play.
	 */
	CountDownTimer hideTimer = new CountDownTimer(400, 400) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
		}
	}; //动画定时器

	/**
	 * Fades the layout out when the dialog is showing and has the alert layout; otherwise it
	 * dismisses at once. The view is made INVISIBLE so it stays hidden after the animation ends,
	 * until hideTimer dismisses the dialog.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			if (alertDialog != null) {
				View view = alertDialog.getWindow().findViewById(R.id.id_alert_layout);
				if (alertDialog.isShowing() && view != null) {
					if (null == hideAnimation)
						hideAnimation = AnimationUtils.loadAnimation(AlertService.this, android.R.anim.fade_out);
					view.setVisibility(View.INVISIBLE);
					view.startAnimation(hideAnimation);
					hideTimer.start();
				} else
					alertDialog.dismiss();
			}
		}
	}; //执行隐藏动画任务

	View contentView;
	Handler handler;
	Dialog alertDialog;
	Dialog messageDialog;

	/**
	 * The previous message dialog is dismissed first, so at most one is shown. The system alert
	 * window type lets a Service context, which has no activity window, show the dialog.
	 */
	private void showDialog(Context context, String message) {
		if (messageDialog != null)
			messageDialog.dismiss();
		messageDialog = ActivityRouter.getInstance().createMessageDialog(context, message);
		messageDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		messageDialog.show();
	}

	@SuppressWarnings("deprecation")
	private void showAlert(String message, int priority, int type) {
		try {
			if (null == handler) {
				handler = new Handler();
			}
			// Without these two cancels, the previous alert's scheduled hide would dismiss the new
			// alert early.
			handler.removeCallbacks(hideRunnable);
			hideTimer.cancel();

			// One Dialog is created lazily and then reused for every later banner and centre
			// alert.
			if (null == alertDialog) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					alertDialog = new Dialog(this, R.style.AlertDialogFullScreen);
				} else {
					alertDialog = new Dialog(this, R.style.AlertDialog);
				}
				alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);
			}

			// On KitKat and later, top banners are padded by the status bar height so the text
			// begins below the status bar.
			if (type == Gravity.TOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				View contentlayout = contentView.findViewById(R.id.id_alert_layout);
				if (contentlayout != null) {
					contentlayout.setPadding(0, PreferenceUtil.getStatusBarHeight(this), 0, 0);
				}
			}

			// contentView must already be inflated by onStart. If it is null, the exception is
			// caught below and the service stops.
			alertDialog.setContentView(contentView);
			alertDialog.show();
			Window window = alertDialog.getWindow();

			/************** 设置窗口宽度 ***************/
			WindowManager m = window.getWindowManager();
			WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			// The vertical gravity comes from the type (TOP or CENTER) and is combined with LEFT.
			// With the width set to the display width, the window spans the screen.
			window.setGravity(type | Gravity.LEFT);
			p.width = d.getWidth();
			window.setAttributes(p);

			/**************** 填充数据 ***************/
			RelativeLayout alertLayout = (RelativeLayout) window.findViewById(R.id.id_alert_layout);
			TextView messageView = (TextView) window.findViewById(R.id.id_message_alert_content);

			// Top banners with priority 0 get the normal-priority icon on the left. Other
			// priorities keep the inflated layout's own drawable. Centre alerts have every
			// compound drawable cleared.
			if (type == Gravity.TOP) {
				if (priority == 0)
					messageView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_toast_priority_normal), null, null, null);
			} else {
				messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			messageView.setText(message);

			/**************** 显示通告框 ***************/
			if (null == showAnimation)
				showAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			alertLayout.startAnimation(showAnimation);
			// The alert stays visible for 1500 ms, then hideRunnable runs the fade-out plus the
			// 400 ms timer.
			handler.postDelayed(hideRunnable, 1500);
		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is start-only; binding returns no binder.
		return null;
	}

	@Override
	public void onDestroy() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		if (messageDialog != null) {
			messageDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// A null intent, an empty message, or a type other than 0, 1 or 2 shows nothing.
		if (intent != null) {
			message = intent.getStringExtra("toast_param_message");
			priority = intent.getIntExtra("toast_param_priority", 0);
			alertType = intent.getIntExtra("toast_param_type", 0);
			if (TextUtils.isEmpty(message)) {
				return;
			}

			switch (alertType) {
				case 0:
					contentView = View.inflate(this, R.layout.layout_alert_service, null);
					showAlert(message, priority, Gravity.TOP);
					break;
				case 1:
					contentView = View.inflate(this, R.layout.layout_toast_alert_dialog, null);
					showAlert(message, priority, Gravity.CENTER);
					break;
				case 2:
					showDialog(this, message);
					break;
			}
		}
	}
}
