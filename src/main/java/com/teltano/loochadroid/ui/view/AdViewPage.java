/*
 * Base ad pager page: a RelativeLayout with a left and a right image that draws a loading
 * placeholder until the first image arrives and routes taps by the type of its ad data. The
 * constructor calls initLayout, which subclasses override to inflate extra content into the
 * layout's view stub. loadRightImage and loadLeftImage fetch bitmaps through Picasso and report to
 * onImageLoaded, which tracks the required images with bit flags. setCacheData and setEventName
 * store what onClick later reads.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.cachebean.CacheAdverInfo;
import com.teltano.loochadroid.cachebean.CacheEmojisDetail;
import com.teltano.loochadroid.cachebean.IAdData;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusEmojiDetail;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.model.server.campus.ServicesItem;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.Target;
import com.teltano.loochadroid.ui.controls.waterfall.LoadingPlaceholder;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class AdViewPage extends RelativeLayout implements OnClickListener {
	private LoadingPlaceholder waterfallHelper;
	/**
	 * Package-private so subclasses can read it directly and log it in their own click branches.
	 */
	String eventName;
	protected ImageView imageLeft;
	protected ImageView imageRight;
	private final int flagLeft = 1;
	private final int flagRight = 2;
	/**
	 * Only the right image is required until loadLeftImage is called with a non-empty url.
	 */
	private int requiredFlags = flagRight;
	private int loadedFlags = 0;
	protected IAdData cacheData;

	public AdViewPage(Context context) {
		super(context);
		// Called from this constructor, so subclass overrides run before the subclass constructor
		// body.
		initLayout(context);
	}

	protected void initLayout(Context context) {
		// A ViewGroup skips onDraw by default, and without this the placeholder would never be
		// drawn.
		setWillNotDraw(false);
		waterfallHelper = new LoadingPlaceholder(this);
		initViews(context);
	}

	protected void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_ad_page, this, true);
		imageLeft = (ImageView) findViewById(R.id.id_ad_image_left);
		imageRight = (ImageView) findViewById(R.id.id_ad_image_right);
		imageLeft.setOnClickListener(this);
		imageRight.setOnClickListener(this);
	}

	/**
	 * Either flag bit in type sends a non-empty redirect to ActWebView; for example, type 0x104
	 * has 0x100 set. An empty redirect does nothing on either path.
	 */
	protected void openRedirect(int type, String redirect) {
		// web-type adverts open in the built-in browser, others go through the helper
		if (!TextUtils.isEmpty(redirect)
				&& ((type & 0x100) > 0 || (type & 0x400) > 0)) {
			Intent intent = new Intent(getContext(), ActWebView.class);
			intent.putExtra("intent_url", redirect);
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
		} else {
			if (!TextUtils.isEmpty(redirect)) {
				CampusHelper.openPluginOrUrl(getContext(), redirect);
			}
		}
	}

	/**
	 * With both images requested, requiredFlags is 3. If the right image arrives first,
	 * loadedFlags is 2 and 2 & 3 = 2, so only the placeholder is cleared. When the left one
	 * follows, loadedFlags becomes 3 and both images are made visible.
	 */
	private void onImageLoaded(int flag) {
		loadedFlags = loadedFlags | flag;
		if ((loadedFlags & requiredFlags) == requiredFlags) {
			if (imageLeft.getVisibility() == View.INVISIBLE) {
				imageLeft.setVisibility(View.VISIBLE);
			}
			imageRight.setVisibility(View.VISIBLE);
			clearWaterfall();
		} else {
			clearWaterfall();
		}
	}

	/**
	 * The null check makes repeat calls do nothing after the first release.
	 */
	protected void clearWaterfall() {
		if (waterfallHelper != null) {
			waterfallHelper.release();
			waterfallHelper = null;
		}
	}

	private Target leftTarget;
	private Target rightTarget;

	public void loadRightImage(String url) {
		// Each call replaces the target held in the field, and a null bitmap leaves the image and
		// flags untouched.
		rightTarget = new Target.BitmapTarget() {
			@Override
			public void onBitmapLoaded(Drawable placeHolderDrawable, Bitmap loadedBitmap, Picasso.LoadedFrom from) {
				if (loadedBitmap != null) {
					imageRight.setImageBitmap(loadedBitmap);
					onImageLoaded(flagRight);
				}
			}
		};
		Picasso.getInstance()
				.load(url)
				.noPlaceholder()
				.noFade()
				.into(rightTarget);
	}

	public void loadLeftImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			// Adds the left bit and hides the left image until both have loaded, so the two appear
			// together.
			requiredFlags = flagRight | flagLeft;
			imageLeft.setVisibility(View.INVISIBLE);
			leftTarget = new Target.BitmapTarget() {
				@Override
				public void onBitmapLoaded(Drawable placeHolderDrawable, Bitmap loadedBitmap, Picasso.LoadedFrom from) {
					if (loadedBitmap != null) {
						imageLeft.setImageBitmap(loadedBitmap);
						onImageLoaded(flagLeft);
					}
				}
			};
			Picasso.getInstance()
					.load(url)
					.noPlaceholder()
					.noFade()
					.into(leftTarget);
		}
	}

	/**
	 * Logs eventName before dispatching, and TelecomPwdAdvertInfo logs an extra fixed event. Emoji
	 * data opens its detail screen only when clickable, and unknown data types only log.
	 */
	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(eventName)) {
			StatisticsAgentUtil.onEvent(getContext(), eventName);
		}
		if (cacheData instanceof CacheEmojisDetail) {
			CacheEmojisDetail emojisDetail = (CacheEmojisDetail) cacheData;
			if (emojisDetail.clickable) {
				Intent intent = new Intent(getContext(), ActCampusEmojiDetail.class);
				intent.putExtra("cache_element", emojisDetail);
				CampusActivityManager.startActivityWithCheck(getContext(), intent);
			}
		} else if (cacheData instanceof TelecomPwdAdvertInfo) {
			StatisticsAgentUtil.onEvent(getContext(), "E_27_1_6");
			TelecomPwdAdvertInfo telecomPwdAdvertInfo = (TelecomPwdAdvertInfo) cacheData;
			openRedirect(telecomPwdAdvertInfo.type, telecomPwdAdvertInfo.redirect);
		} else if (cacheData instanceof CacheAdverInfo) {
			CacheAdverInfo cacheAdverInfo = (CacheAdverInfo) cacheData;
			openRedirect(cacheAdverInfo.type, cacheAdverInfo.redirect);
		} else if (cacheData instanceof ServicesItem){
			ServicesItem cacheServicesItem = (ServicesItem) cacheData;
			openRedirect(cacheServicesItem.getType(), cacheServicesItem.link);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing stops once clearWaterfall has nulled the helper, and it happens only while this
		// view is VISIBLE.
		if (waterfallHelper != null && getVisibility() == VISIBLE) {
			waterfallHelper.drawLoading(canvas, getMeasuredWidth(), getMeasuredHeight());
		}
	}

	public void setCacheData(IAdData data) {
		this.cacheData = data;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
}
