package com.teltano.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through Alipay. pay blocks until Alipay answers, so it runs off the main thread;
 * the answer goes to the callback on the main thread.
 */
public class AlipayHelper {

	/**
	 * One shared instance. Each init replaces the context and callback used by every later
	 * payment.
	 */
	private static final AlipayHelper instance = new AlipayHelper();

	private Context context;
	private PayCallback callback;

	public static AlipayHelper getInstance() {
		return instance;
	}

	public void init(Context context, PayCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * @param orderInfo the signed order that the server made for this payment
	 */
	public void pay(String orderInfo) {
		// The context is cast to Activity, so init must have been given an Activity. This call
		// blocks until Alipay returns.
		final String result = new PayTask((Activity) context).pay(orderInfo, true);
		// The callback is read once, so an init in between cannot swap it between the null check
		// and the post.
		final PayCallback target = callback;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onAlipayResult(result);
			}
		});
	}
}
