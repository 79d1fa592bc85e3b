/*
 * Draws one card of a waterfall feed directly onto the canvas and turns taps on that card into
 * navigation. A list adapter calls bind() to attach a CacheWaterfall item; the cell then starts
 * the picture, avatar, ad, GIF and micro-video loads. onMeasure sizes the media area and the touch
 * regions from the measured width and the height passed to bind(). onDraw then stacks media,
 * description, action bar, divider and publisher row, moving the shared offsetY cursor down after
 * each part. Touches go through a GestureDetector that records the touch point and press state,
 * and onClick uses them to pick between the card's detail page and the publisher's or category's
 * page. reset() and recycle() prepare the cell for reuse or release.
 */
package com.teltano.loochadroid.ui.controls.waterfall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.ad.AdInfo;
import com.teltano.loochadroid.ad.AdInterface;
import com.teltano.loochadroid.ad.AdLoadListener;
import com.teltano.loochadroid.stats.WeakHolder;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheContent;
import com.teltano.loochadroid.cachebean.CacheFunnyTest;
import com.teltano.loochadroid.cachebean.CacheNewsContents;
import com.teltano.loochadroid.cachebean.CachePublisher;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusContentInfoDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusFunnyTest;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceChallenge;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDouble;
import com.teltano.loochadroid.campuscloud.appui.ActCampusWebSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActFallInLove;
import com.teltano.loochadroid.campuscloud.appui.ActHomeGroupMessageDetail;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.task.CheckUpdateTask;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplatePre;
import com.teltano.loochadroid.campuscloud.ui.ActCampusYoungPre;
import com.teltano.loochadroid.live.appui.ActCampusLivePre;
import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.Target;
import com.teltano.loochadroid.provider.processor.ProcessorConstants;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.ui.adapter.GroupCardHelper;
import com.teltano.loochadroid.ui.controls.download.RoundedCornerTransform;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.ui.widget.MicroVideoView;
import com.teltano.loochadroid.util.AdCacheManager;
import com.teltano.loochadroid.util.AdStatisticsRecorder;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.microvideo.MicroVideoManager;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

/**
 * Custom-drawn feed cell; the only real child view is the micro-video player. Press state, the
 * touch point and the offsetY cursor are shared between the gesture callbacks, onClick and the
 * draw helpers.
 */
public class WaterFallCell extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
	private ImageTarget pictureTarget;
	private ImageTarget avatarTarget;
	/**
	 * Last touch position in view coordinates, written by updatePressState and read by
	 * drawSelection and onClick to test whether the touch fell inside actionRect.
	 */
	private float[] touchPoint = new float[2];
	/**
	 * True while a press highlight should be painted by drawSelection.
	 */
	private boolean pressed;
	/**
	 * Copied from the item in bind(); when true, the media area is twice the cell width tall and a
	 * tiled band is painted along its bottom edge.
	 */
	private boolean cutted;
	private Bitmap antiBitmap;
	private Bitmap likeBitmap;
	private Bitmap commentBitmap;
	private Bitmap vBitmap;
	private Bitmap verifiedBitmap;
	private Bitmap bollNumberBgBitmap;
	private Bitmap pairBollBitmap;
	private Bitmap gifBitmap;
	private Bitmap voiceBitmap;
	private Bitmap musicBitmap;
	private Bitmap doubleBitmap;
	private Bitmap bonusBitmap;
	private Bitmap pkBitmap;
	private Bitmap pkLogBitmap;
	private Bitmap funnyTestBitmap;
	private Bitmap liveBitmap;
	private Bitmap liveLogoBitmap;
	/**
	 * With the default 1, together with item.codeType == 0, the whole cell counts as one card for
	 * highlighting and click routing (see isCardStyle).
	 */
	private int clickType = 1;
	/**
	 * Caller-supplied source of the list; 0 enables the activity tag in drawTag and the activity
	 * branches in onItemClick, and 0 or 1 mark the detail page as opened from home.
	 */
	private int fromWhere = 0;
	private AdInterface ad;
	private GestureDetector gestureDetector;
	/**
	 * Turns gestures into press-state updates: a down shows the highlight, and a fling, scroll or
	 * tap ends it. Long presses never arrive here because init() disables them on the detector.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Records the touch point that onClick later tests against actionRect.
			updatePressState(e, true, false);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			updatePressState(null, false, true);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			updatePressState(null, false, true);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			updatePressState(null, false, true);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap that is released within the tap timeout ends without ever setting the press
			// flag; a slower tap first records the point and sets pressed, then clears it at once
			// and schedules a delayed redraw.
			int delta = ViewConfiguration.getTapTimeout();		
			if (e.getEventTime() - e.getDownTime() < delta) {
				updatePressState(e, false, true);

				return true;
			}
			updatePressState(e, true, true);
			return true;
		}
	};
	private int cellWidth, cellHeight;
	private CacheWaterfall item;
	private MicroVideoView video;
	private LoadingPlaceholder imageView;
	private NinePatchDrawable multiPhotoBg, frameBg;

	private Paint bitmapPaint;

	private Paint pressPaint;
	private TextPaint tagPaint, descPaint, likePaint, namePaint, timePaint;
	private Paint shaderPaint;

	/**
	 * Running y cursor for onDraw: it is reset to 0 at the start of each frame, and each draw
	 * helper adds the height it used, so the helpers must run in the order onDraw calls them.
	 */
	private int offsetY = 0;

	/**
	 * Regions filled by onMeasure: cardRect is the area above the publisher row, actionRect is the
	 * publisher row, pressedRect is the whole cell, mediaRect is the picture area. avatarRect and
	 * verifiedRect are sized once in init().
	 */
	private final Rect cardRect = new Rect(0, 0, 0, 0),
										actionRect = new Rect(0, 0, 0, 0),
										pressedRect = new Rect(0, 0, 0, 0),
										verifiedRect = new Rect(0, 0, 0, 0),
										mediaRect = new Rect(0, 0, 0, 0),
										avatarRect = new Rect(0, 0, 0, 0);
	/**
	 * Description text laid out once per bound item; bind() and reset() clear it so the next draw
	 * rebuilds it for the new text and width.
	 */
	private StaticLayout descriptionLayout;

	private int sideMargin,itemMargin;

	private int gridPadding;

	private int profileZoneHeight;

	private int profileMarginTop;

	private int timeTopMargin;

	private int statusHeight;

	private int minImageHeight;

	private int vWidth;

	private AdminActionDialog actionDialog;
	private int dividerColor;

	public WaterFallCell(Context context) {
		super(context);
		init(context);
	}

	public WaterFallCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WaterFallCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Builds all paints, nine-patch backgrounds and dimensions once, so the draw methods allocate
	 * little per frame. It also creates the two image targets and adds the hidden micro-video
	 * child, which uses the picture target as its thumbnail.
	 */
	private void init(Context context) {

		setBackgroundColor(0xffffffff);

		
		Resources resources = getResources();

		int tagSize = resources
				.getDimensionPixelSize(com.teltano.loochadroid.R.dimen.theme_dimen_text_tag);
		int descSize = resources
				.getDimensionPixelSize(com.teltano.loochadroid.R.dimen.theme_dimen_text_medium);
		int smallSize = resources
				.getDimensionPixelSize(com.teltano.loochadroid.circle.R.dimen.theme_dimen_text_ex_small);

		// Placeholder drawer for the media area; bind() loads animated GIFs into it and drawMedia
		// asks it to draw first.
		imageView = new LoadingPlaceholder(this);

		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		bitmapPaint.setStyle(Paint.Style.FILL);
		bitmapPaint.setTypeface(Typeface.DEFAULT);

		pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pressPaint.setColor(getResources().getColor(R.color.ui_touch_black));
		pressPaint.setColor(resources.getColor(R.color.ui_touch));
		pressPaint.setStyle(Paint.Style.FILL);
		pressPaint.setTypeface(Typeface.DEFAULT);

		shaderPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		shaderPaint.setDither(true);

		tagPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		tagPaint.setStyle(Paint.Style.FILL);
		tagPaint.setTypeface(Typeface.DEFAULT);
		tagPaint.setColor(resources.getColor(android.R.color.white));
		tagPaint.setTextSize(tagSize - 1);

		descPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		descPaint.setStyle(Paint.Style.FILL);
		descPaint.setTypeface(Typeface.DEFAULT);
		descPaint.setColor(resources
				.getColor(R.color.water_fall_description_color));
		descPaint.setTextSize(tagSize);

		likePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		likePaint.setStyle(Paint.Style.FILL);
		likePaint.setTypeface(Typeface.DEFAULT);
		likePaint
				.setColor(resources.getColor(R.color.water_fall_like_text_color));
		likePaint.setTextSize(smallSize);

		namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		namePaint.setStyle(Paint.Style.FILL);
		namePaint.setTypeface(Typeface.DEFAULT);
		namePaint
				.setColor(resources.getColor(R.color.water_fall_publisher_name_color));
		namePaint.setTextSize(descSize);

		timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		timePaint.setStyle(Paint.Style.FILL);
		timePaint.setTypeface(Typeface.DEFAULT);
		timePaint
				.setColor(resources.getColor(R.color.water_fall_publisher_time_color));
		timePaint.setTextSize(smallSize);

		multiPhotoBg = (NinePatchDrawable) resources
				.getDrawable(R.drawable.bg_multi_photo);

		frameBg = (NinePatchDrawable) resources
				.getDrawable(R.drawable.bg_water_fall_frame);
		dividerColor = resources.getColor(R.color.ic_campus_waterfall_item_divider);

		sideMargin = resources
				.getDimensionPixelSize(R.dimen.water_fall_margin_side);
		minImageHeight = resources
				.getDimensionPixelSize(R.dimen.water_fall_margin);
		itemMargin = resources.getDimensionPixelSize(R.dimen.water_fall_margin);
		vWidth = resources.getDimensionPixelSize(R.dimen.grid_v_width);
		gridPadding = resources
				.getDimensionPixelSize(R.dimen.grid_divide_padding);
		profileMarginTop = resources
				.getDimensionPixelSize(R.dimen.grid_profile_margin_top);
		profileZoneHeight = resources
				.getDimensionPixelSize(R.dimen.grid_profile_zone_height);
		timeTopMargin = resources
				.getDimensionPixelSize(R.dimen.grid_time_top_margin);
		statusHeight = resources
				.getDimensionPixelSize(R.dimen.status_height);
		int avatarSize = resources
				.getDimensionPixelSize(R.dimen.grid_profile_size);
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		// With long press disabled on the detector, onLongClick from the view system alone opens
		// the admin menu.
		gestureDetector.setIsLongpressEnabled(false);
		avatarRect.right = avatarSize;
		avatarRect.bottom = avatarSize;
		pictureTarget = new ImageTarget(this, false);
		avatarTarget = new ImageTarget(this, true);
		setLongClickable(true);
		setOnLongClickListener(this);
	
		// The verified badge is a square whose side equals the name font's ascent, so it matches
		// the height of the name text.
		Paint.FontMetrics namePaintFontMetrics = namePaint.getFontMetrics();
		verifiedRect.bottom = (int) Math.abs(namePaintFontMetrics.ascent);
		verifiedRect.right = (int) Math.abs(namePaintFontMetrics.ascent);
		// The video view stays invisible until bind() sees a micro-video item, and reset() hides
		// it again.
		video = new MicroVideoView(context);
		video.setForWaterfall(true);
		video.setPictureThumb(pictureTarget);
		video.setVisibility(View.INVISIBLE);
		this.addView(video);
	}

	/**
	 * Paints the touch highlight over whatever was drawn so far; drawFrame runs after it, so the
	 * frame stays on top of the highlight.
	 */
	private void drawSelection(Canvas canvas) {
		if (pressed) {
			Rect drawRect;
			// Card-style cells highlight the whole cell; otherwise only the half that was touched
			// lights up, the publisher row or the card above it.
			if (isCardStyle()) {
				drawRect = pressedRect; 
			} else {
				if (actionRect.contains((int) touchPoint[0],
						(int) touchPoint[1])) {
					drawRect = actionRect;
				} else {
					drawRect = cardRect;
				}
			}
			canvas.drawRect(drawRect, pressPaint);
		}
	}

	/**
	 * Draws the publisher row under the divider: avatar, optional tag and admin badge, the name
	 * line, then a time or subtitle line. It adds profileMarginTop to offsetY and leaves it there,
	 * because this is the last part onDraw stacks.
	 */
	private void drawInfoText(Canvas canvas) {
		canvas.save();
		offsetY += profileMarginTop;
		canvas.translate(sideMargin, offsetY);

		avatarTarget.drawImage(canvas, avatarRect);
		Rect tagDrawn = drawTag(canvas);

		// admin badge on the avatar
		if (item.isAdmin() && !item.isTopicMessage() && !item.isFunnyTest() && !item.isFallInLove()) {
			canvas.save();
			// Places the badge so it overhangs the avatar's bottom-right corner by a quarter of
			// its size; for example, a 40 px avatar and a 16 px badge give 40 - 16 + 4 = 28, so
			// the badge spans 28 to 44 on both axes.
			int moveX = avatarRect.width() - vWidth + vWidth / 4;
			canvas.translate(moveX, moveX);
			Rect destRect = new Rect(0, 0, vWidth, vWidth);
			canvas.drawBitmap(getVBitmap(), null, destRect, bitmapPaint);
			canvas.restore();
		}

		// Text starts right of the avatar with a gap equal to profileMarginTop, and the baseline
		// is dropped by 5 px plus the text size.
		int dx = avatarRect.width() + profileMarginTop;
		float descSize = descPaint.getTextSize();
		int space = 5;
		float offsetFloat = space + descSize;
		canvas.translate(dx, offsetFloat);

		String name = null;

		if (item.isFallInLove()) {
			name = getContext().getString(R.string.str_fall_in_love_one_eye);
		} else if (item.isTopicMessage()) {
			name = getContext().getString(R.string.topic);
		} else if (item.isFunnyTest()) {
			name = getContext().getString(R.string.campus_funny_test);
		} else if (item.isNews()) {
			name = CampusHelper.getTypeLabel(item.getNewsType());
		} else if (item.isGroupMessage()) {
			if (item.getPublisher().name != null) {
				name = item.getPublisher().name;
			}
		} else {
			name = item.getPublisher().getDisplayName();
		}
		if (name == null) {
			name = "";
		}

		// Width left for the name after the avatar, the side margins and the tag; for example, a
		// 360 px cell, dx 48, sideMargin 10 and a 30 px tag leave 262 px. It is never below 50.
		int w = Math.max(50, cellWidth - dx - 2 * sideMargin
				- tagDrawn.width());
		if (!item.isTopicMessage()) {
			if (LoochaCookie.isCachedId(item.getPublisher().userId)) {
				Bitmap verifyedBitmap = getVerifyedBitmap();
				int verifyedWidth = verifiedRect.bottom;
				canvas.save();
				// Moves back up by the text size, so the badge's top sits 5 px below the row
				// origin while the name keeps its baseline.
				canvas.translate(0, space + -offsetFloat);
				canvas.drawBitmap(verifyedBitmap, null, verifiedRect,
						bitmapPaint);
				canvas.restore();
				w = w - verifyedWidth;
				canvas.drawText(TextUtils.ellipsize(name, namePaint,
						w - 3, TextUtils.TruncateAt.END).toString(),
						verifyedWidth + 3, 0, descPaint);
			} else {
				canvas.drawText(TextUtils.ellipsize(name, namePaint,
						w - 3, TextUtils.TruncateAt.END).toString(), 3, 0,
						descPaint);
			}
		} else {
			canvas.drawText(TextUtils.ellipsize(name, namePaint,
					w - 3, TextUtils.TruncateAt.END).toString(), 3, 0,
					descPaint);
		}
		// The second line sits timeTopMargin below the name baseline; for adverts it shows the ad
		// subtitle, ellipsized to the full text width, instead of a time.
		canvas.translate(0, timeTopMargin);
		if (item.isFallInLove()) {
			String oneEyeInLove = getContext().getString(R.string.str_one_eye_deep_love);
			canvas.drawText(oneEyeInLove, 0, 0, timePaint);
		} else if (item.isAdvert()) {
			String adDescription = item.getSubTitle();
			if (!TextUtils.isEmpty(adDescription)) {
				String desDrawn = TextUtils.ellipsize(adDescription, timePaint, cellWidth - dx - 2 * sideMargin,
						TextUtils.TruncateAt.END).toString();
				canvas.drawText(desDrawn, 0, 0, timePaint);
			}
		} else {
			canvas.drawText(item.getDisplayTime(), 0, 0, timePaint);
		}
		canvas.restore();
	}

	/**
	 * Draws a 1 px line in dividerColor across the cell at the current offsetY. It borrows
	 * bitmapPaint and restores its color afterwards so later bitmap draws are not tinted.
	 */
	private void drawDivider(Canvas canvas) {
		canvas.save();
		canvas.translate(0, offsetY);
		int color = bitmapPaint.getColor();
		bitmapPaint.setColor(dividerColor);
		canvas.drawLine(0, 0, cellWidth, 1, bitmapPaint);
		bitmapPaint.setColor(color);
		canvas.restore();
	}

	/**
	 * Draws the status icon and count followed by the comment icon and count. PK, funny-test and
	 * live items replace the like icon and count with their own, and offsetY grows by the comment
	 * icon height plus gridPadding.
	 */
	private void drawActionBar(Canvas canvas) {
		offsetY += itemMargin;
		canvas.save();
		canvas.translate(sideMargin, offsetY);
		Bitmap actionIcon = getLikeBitmap();
		String statusText = String.valueOf(item.getPraised());
		if (item.isPkMessage()) {
			actionIcon = getPKBitmap();
			statusText = item.getPkStatusText();
		} else if (item.isFunnyTest()) {
			actionIcon = getFunnyTestCountBitmap();
			statusText = String.valueOf(item.getPraised());
		} else if (item.isLive()) {
			actionIcon = getLiveLogoBitmap();
			statusText = item.getLiveStatusText();
		}
		canvas.drawBitmap(actionIcon, 0, 0, bitmapPaint);
		// Each count begins sideMargin - 8 px after its icon's right edge, so the text is pulled 8
		// px toward the icon.
		canvas.translate(actionIcon.getWidth() - 8
				+ sideMargin, 0);
		canvas.drawText(statusText, 0, statusHeight, likePaint);
		canvas.translate(likePaint.measureText(statusText), 0);

		canvas.translate(sideMargin, 0);
		Bitmap commentIcon = getCommentBitmap();
		canvas.drawBitmap(commentIcon, 0, 0, bitmapPaint);
		canvas.translate(commentIcon.getWidth()  - 8
				+ sideMargin, 0);
		canvas.drawText(String.valueOf(item.getComment()), 0, statusHeight,
				likePaint);
		canvas.restore();
		offsetY += commentIcon.getHeight() + gridPadding;
	}

	/**
	 * Lays out text at the cell width minus both side margins, never narrower than 50 px; a null
	 * string becomes empty.
	 */
	private StaticLayout createLayout(String desc, TextPaint paint) {
		if(desc == null){
			desc = "";
		}
		StaticLayout layout = new StaticLayout(desc, paint,
				Math.max(50, cellWidth - 2 * sideMargin),
				Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		return layout;
	}

	/**
	 * Returns null when the item has no subtitle, so drawDescription then adds no height.
	 */
	private StaticLayout getDescripionLayout() {
		String subTitle = item.getSubTitle();
		StaticLayout subLayout = null;
		if (!TextUtils.isEmpty(subTitle)) {
			// The subtitle is cut to about two lines' worth of width before layout; for example, a
			// 360 px cell with sideMargin 10 gives 2 * 330 - 5 = 655 px of text, which wraps in a
			// 340 px layout.
			int maxW = Math.max(50,
					2 * (cellWidth - 3 * sideMargin) - 5);
			String subDesc = TextUtils.ellipsize(subTitle, descPaint,
					maxW, TextUtils.TruncateAt.END).toString();
			subLayout = createLayout(subDesc, descPaint);
		}
		return subLayout;
	}

	/**
	 * Builds the layout lazily on the first draw after bind, then draws it below the media with an
	 * itemMargin gap and advances offsetY by its height.
	 */
	private void drawDescription(Canvas canvas) {
		canvas.save();
		if (descriptionLayout == null) {
			descriptionLayout = getDescripionLayout();
		}
		if (descriptionLayout != null) {
			offsetY += itemMargin;
			canvas.translate(sideMargin, offsetY);
			descriptionLayout.draw(canvas);
			offsetY += descriptionLayout.getHeight();
		}
		canvas.restore();
	}

	/**
	 * Java precedence makes this (clickType == 1 && codeType == 0) || fall-in-love || advert, so
	 * love and ad cards are card style whatever clickType is.
	 */
	private boolean isCardStyle() {
		return clickType == 1 && item.codeType == 0 || item.isFallInLove() || item.isAdvert();
	}

	/**
	 * Draws the media area from y = 0 and then one overlay. The overlay is either a centered icon
	 * (video play, GIF mark) or a corner badge (bonus, double, PK, live, music, voice). offsetY is
	 * advanced by the media height afterwards.
	 */
	private void drawMedia(Canvas canvas) {
		Bitmap icon = null;
		Bitmap bonus = null;
		canvas.save();
		// When the placeholder drawer returns true, the static picture and the GIF mark are
		// skipped.
		boolean isImageLoading = imageView.drawDrawable(canvas, mediaRect.right,
				mediaRect.bottom);
		if (!isImageLoading) {
			if (pictureTarget.drawImage(canvas, mediaRect)) {
				// Cut images get the anti bitmap tiled across the bottom of the media area at the
				// bitmap's own height.
				if (cutted) {
					int antiHeight = getAntiBitmap().getHeight();
					canvas.save();
					shaderPaint.setShader(new BitmapShader(
							getAntiBitmap(),
							android.graphics.Shader.TileMode.REPEAT,
							android.graphics.Shader.TileMode.REPEAT));
					canvas.translate(0, mediaRect.bottom - antiHeight);
					canvas.drawRect(0, 0, mediaRect.right, antiHeight,
							shaderPaint);
					canvas.restore();
				}
			} else {
				imageView.drawLoading(canvas, mediaRect.right, mediaRect.bottom);
			}
		}
		// Branch order decides which overlay wins; for example, a bonus item gets the bonus badge
		// even if it is also a video.
		if (item.isBonus()) {
			bonus = getBonusBitmap();
		} else if (item.isMicroVideo()) {
			if(video.getVisibility() != View.VISIBLE) {
				icon = video.getVideoBitmap();
			}
		} else if (item.isVideo()) {
			icon = video.getVideoBitmap();
		} else if (item.isDoubleMessage()) {
			bonus = getDoubleBitmap();
		} else if (item.isPkMessage()) {
			bonus = getPKLogBitmap();
		} else if (item.isLive()) {
			bonus = getLiveBitmap();
		} else {
			int extraType = ConvertUtil.returnInt(item.getBufData().extraType);
			if (extraType == 1) {
				bonus = getMusicBitmap();
			} else if (extraType == 2) {
				bonus = getVoiceBitmap();
			} else if(item.isGif() && !isImageLoading){
				icon = getGifBitmap();
			}
		}
		// A centered icon takes priority over a corner badge; at most one of the two is drawn.
		if (icon != null) {
			int iconHeight = icon.getHeight();
			int iconWidth = icon.getWidth();
			canvas.drawBitmap(icon, (cellWidth - iconWidth) / 2.0f,
					(mediaRect.bottom - iconHeight) / 2.0f, bitmapPaint);
		} else if (bonus != null) {
			int iconHeight = bonus.getHeight();
			int iconWidth = bonus.getWidth();
			// The corner badge is raised above the tiled band on cut images, or by 5 px otherwise,
			// and inset by sideMargin from the right and bottom.
			int antiHeight = cutted ? getAntiBitmap().getHeight() : 5;
			canvas.drawBitmap(bonus, cellWidth - iconWidth - sideMargin,
					mediaRect.bottom - iconHeight - antiHeight - sideMargin,
					bitmapPaint);
		}
		canvas.restore();
		// offsetY advances by the media height set in onMeasure, not by the height of the loaded
		// bitmap.
		offsetY += mediaRect.bottom;
	}

	/**
	 * Draws at most one rounded label at the right end of the publisher row; when more than one
	 * applies, the first match wins: advert, love, new flag, test, group, activity. Returns the
	 * label's size, or an empty rect when there is none, so drawInfoText narrows the name by that
	 * width.
	 */
	public Rect drawTag(Canvas canvas) {
		String tagText = null;
		Drawable drawBg = null;
		Rect bgRect = new Rect();
		if(item.isAdvert()){
			tagText = getResources().getString(R.string.str_waterfall_tui);
			drawBg = getResources().getDrawable(R.drawable.bg_waterfall_tui);
		}else if (item.isFallInLove()) {
			tagText = getResources().getString(R.string.str_waterfall_guan);
			drawBg = getResources().getDrawable(R.drawable.bg_waterfall_guan);

		} else if (((item.getNewFlag() & 1) == 1)) {
			tagText = getResources().getString(R.string.str_waterfall_new);
			drawBg = getResources().getDrawable(R.drawable.bg_waterfall_new);
		} else if (item.isFunnyTest()) {
			tagText = getResources().getString(R.string.str_waterfall_test);
			drawBg = getResources().getDrawable(R.drawable.bg_waterfall_test);
		} else if (item.isGroupMessage()) {
			tagText = getResources().getString(R.string.str_waterfall_group);
			drawBg = getResources().getDrawable(R.drawable.bg_waterfall_group);
		} else if (getFromWhere() == 0 && (item.isActivity() || item.isToptenActivity()
				|| item.isTemplateActivity())) {
			tagText = getResources().getString(R.string.str_waterfall_activity);
			drawBg = getResources().getDrawable(R.drawable.bg_waterfall_activity);
		}
		if (drawBg != null) {
			canvas.save();
			Paint.FontMetrics textFontMetrics = tagPaint
					.getFontMetrics();
			// Label size is the text plus 4 px of side padding and 1 px above and below; the
			// baseline at 1 + |top| puts the glyph tops just under the label's upper edge.
			float textWidth = tagPaint.measureText(tagText);
			float textHeight = Math.abs(textFontMetrics.top
					- textFontMetrics.bottom);
			float vMargin = 1 + Math.abs(textFontMetrics.top);
			int hPaddign = 4;
			float bgWidth = hPaddign * 2 + textWidth;
			float bgHeight = 1 * 2 + textHeight;
			float bgY = 4.5f;
			// The canvas is already moved right by sideMargin, so the label's right edge lands
			// sideMargin from the cell's right edge.
			float offsexX = cellWidth - 2 * sideMargin - bgWidth;
			canvas.translate(offsexX, bgY);
			bgRect.set(0, 0, (int) bgWidth, (int) bgHeight);
			drawBg.setBounds(bgRect);
			drawBg.draw(canvas);
			canvas.drawText(tagText, hPaddign, vMargin, tagPaint);
			canvas.restore();
		}
		return bgRect;
	}

	/**
	 * Starts the picture load for the item's own image and stops the placeholder loader so the two
	 * do not compete in drawMedia.
	 */
	public void refreshImage() {
		if (item != null) {
			pictureTarget.loadUrl(item.getImage());
			imageView.cancelLoad();
		}
	}

	/**
	 * Packs the item into a CacheFunnyTest for the test screen. The casts require the cache
	 * content's message_content to be a FunnyTestContent.
	 */
	private void openFunnyTest(Context context, CacheWaterfall item){
		CacheFunnyTest funnyTestCache = new CacheFunnyTest();
		funnyTestCache.setMessage_id(String.valueOf(item.getInfoId()));
		funnyTestCache.setOwner_id(item.ownerId);
		CacheContent funnyTestCacheContent = funnyTestCache.getCache_content();
		((CacheFunnyTest.FunnyTestContent)(funnyTestCacheContent.message_content)).testId = item.getBufData().activityId;
		((CacheFunnyTest.FunnyTestContent)(funnyTestCacheContent.message_content)).cover = item.getImage();
		((CacheFunnyTest.FunnyTestContent)(funnyTestCacheContent.message_content)).testUrl = item.getBufData().webLink;
		Intent intent = new Intent(context, ActCampusFunnyTest.class);
		intent.putExtra("cache_element", funnyTestCache);
		CampusActivityManager.startActivityWithCheck(context,intent);
	}

	/**
	 * Does nothing for an empty id; otherwise opens the topic page for that group id.
	 */
	private static void openTopicPage(Context context, String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		Intent intent = new Intent(context, ActCampusYoungPre.class);
		intent.putExtra("group_Id", id);
		CampusActivityManager.startActivityWithCheck(context, intent);
	}

	/**
	 * areaId is the activity id taken from the item's buffer data, and id is the publisher's user
	 * id; an empty areaId opens nothing.
	 */
	private static void openTemplatePage(Context context, String id,String areaId) {
		if (TextUtils.isEmpty(areaId)) {
			return;
		}
		Intent intent = new Intent(context, ActCampusTemplatePre.class);
		intent.putExtra("_activities_info", areaId);
		intent.putExtra("from_activity_home", false);
		intent.putExtra("userId", id);
		intent.putExtra("group_Id", "0");
		CampusActivityManager.startActivityWithCheck(context,intent);
	}

	/**
	 * Routes a tap on the card body by item kind. Branches that return start their own screen. The
	 * others fill the shared intent, which then gets flowId and code extras before it starts.
	 * Items that are not an old message type show a toast instead and queue a version check.
	 */
	public void onItemClick(Context context, int from) {
		if (item.isOldMessageType()) {

			if(item.isFunnyTest()){
				openFunnyTest(context,item);
				return;
			}
			Intent intent = new Intent();
			if (item.isNews()) {
				CampusHelper.ignoreMessage(String.valueOf(item.getInfoId()));
				StatisticsAgentUtil.onEvent(context, "E_13_1_6");
				intent.setClass(context, ActCampusContentInfoDetail.class);
				CacheNewsContents newsContent = new CacheNewsContents();
				newsContent.id = String.valueOf(item.getInfoId());
				newsContent.setMessageType(item.getMessageType());
				newsContent.image_url = item.getImage();
				newsContent.setImage_w(item.getImageW());
				newsContent.setImage_h(item.getImageH());
				intent.putExtra("cache_element", newsContent);
			} else if(item.isAdvert()){
				StatisticsAgentUtil.onEvent(context, "E_13_1_2");
				int adType = ConvertUtil.stringToInt(item.getBufData().adType);
				// The ad SDK gets the first chance to handle the click; only if it declines does
				// adType decide between a plugin or redirect (type 1) and the web link.
				if(ad !=null && ad.handleClick(this, item.getInfoId())){
					return;
				}
				if(adType == 1) {
					CampusHelper.openPluginOrUrl(getContext(), item.getBufData().redirect);
					return;
				} else {
					if(!TextUtils.isEmpty(item.getBufData().webLink)) {
						intent.setClass(context, ActWebView.class);
						intent.putExtra("intent_url", item.getBufData().webLink);
						CampusActivityManager.startActivityWithCheck(getContext(), intent);
						return;
					} else {
						CampusHelper.openPluginOrUrl(getContext(), item.getBufData().redirect);
						return;
					}
				}
			}else if (item.isFallInLove()) {
				StatisticsAgentUtil.onEvent(context, "E_13_1_9");
				intent.setClass(context, ActFallInLove.class);
				StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("LoveFromHome"));
				intent.putExtra("friendUserId", item.ownerId);
				intent.putExtra("from_notice", true);
				intent.putExtra("_from", 4);
				CampusActivityManager.startActivityWithCheck(getContext(), intent);
				return;
			} else if (item.isGroupMessage()) {
				CampusHelper.ignoreMessage(String.valueOf(item.getInfoId()));
				intent.setClass(context, ActHomeGroupMessageDetail.class);
				CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage();
				cacheSpaceMessage.setMessage_id(String.valueOf(item.getInfoId()));
				cacheSpaceMessage.getMessage_content().setThumb_1_w(item.getImageW());
				cacheSpaceMessage.getMessage_content().setThumb_1_h(item.getImageH());
				cacheSpaceMessage.setOwner_id(item.ownerId);
				cacheSpaceMessage.getMessage_content().thumb_1_url = item.getImage();
				intent.putExtra("cache_element", cacheSpaceMessage);
			} else if (item.isPkMessage()) {
				CampusHelper.ignoreMessage(String.valueOf(item.getInfoId()));
				StatisticsAgentUtil.onEvent(context, "E_13_1_8");
				CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage();
				cacheSpaceMessage.setMessage_id(String.valueOf(item.getInfoId()));
				cacheSpaceMessage.getMessage_content().setThumb_1_w(item.getImageW());
				cacheSpaceMessage.getMessage_content().setThumb_1_h(item.getImageH());
				cacheSpaceMessage.setOwner_id(item.getPublisher().userId);
				intent.setClass(context, ActCampusSpaceChallenge.class);
				intent.putExtra("cache_element", cacheSpaceMessage);
			} else if (item.isDoubleMessage()) {
				CampusHelper.ignoreMessage(String.valueOf(item.getInfoId()));
				CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage();
				cacheSpaceMessage.setMessage_id(String.valueOf(item.getInfoId()));
				cacheSpaceMessage.getMessage_content().setThumb_1_w(item.getImageW());
				cacheSpaceMessage.getMessage_content().setThumb_1_h(item.getImageH());
				cacheSpaceMessage.setOwner_id(item.getPublisher().userId);
				intent.setClass(context, ActCampusSpaceDouble.class);
				intent.putExtra("cache_element", cacheSpaceMessage);
			} else if (item.isLive()) {
				Intent intentLive = new Intent(getContext(), ActCampusLivePre.class);
				intentLive.putExtra("room_id", item.ownerId);
				CampusActivityManager.startActivityWithCheck(getContext(), intentLive);
				return;
			} else if (from == 0
					&& item.isActivity()) {
				// Activity kinds open only when from is 0; from other lists they fall through to
				// the later branches.
				openTopicPage(context, item.ownerId);
				return;
			} else if (from == 0
					&& item.isToptenActivity()) {
				return;
			} else if (from == 0
					&& item.isTemplateActivity()) {
				String areaId = item.getBufData().activityId;
				// An activity id of "0" opens nothing, though the click is still consumed.
				if (!String.valueOf(0).equals(areaId)) {
					openTemplatePage(context, String.valueOf(item.getPublisher().userId), areaId);
				}
				return;
			} else if (item.isWebMessage()) {
				CampusHelper.ignoreMessage(String.valueOf(item.getInfoId()));
				intent.setClass(context, ActCampusWebSpaceDetail.class);
				CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage();
				cacheSpaceMessage.setMessage_id(String.valueOf(item.getInfoId()));
				cacheSpaceMessage.setOwner_id(item.getPublisher().userId);
				cacheSpaceMessage.getMessage_content().web_link = item.getBufData().webLink;
				intent.putExtra("cache_element", cacheSpaceMessage);
			} else if (item.isFromSchoolmate()) {
				CampusActivityManager.openMessageDetail(getContext(), item.getMessageType(), item.spaceType,String.valueOf(item.getInfoId()),
						item.getPublisher().userId, String.valueOf(item.getInfoId()), item.getImage(), item.getImageW(), item.getImageH(),
						item.getBufData().webLink, -1, item.getPublisher().userId, false,item.isSchoolTopic());
				return;
			} else {
				if(item.isBallMessage() || item.isMicroVideo()){
					intent.setClass(context, ActCampusSpaceDetail.class);
				}else{
					StatisticsAgentUtil.onEvent(context, "E_13_1_1");
					intent.setClass(context, ActCampusSpaceBrowseDetail.class);
				}

				// Lists 0 and 1 both count as the home feed for the detail page.
				boolean fromHome;
				switch (from){
					case 0:
					case 1:
						fromHome = true;
						break;
					default:
						fromHome = false;
				}
				intent.putExtra("is_home_space", fromHome);

				if (item.isBallMessage()){
					intent.putExtra("title", context.getString(R.string.message_boll));
				}

				CampusHelper.ignoreMessage(String.valueOf(item.getInfoId()));
				CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage();
				cacheSpaceMessage.setMessage_id(String.valueOf(item.getInfoId()));
				cacheSpaceMessage.setOwner_id(item.ownerId);
				SpaceContent spaceContent = cacheSpaceMessage.getMessage_content();
				spaceContent.thumb_1_url = item.getImage();
				spaceContent.setThumb_1_w(item.getImageW());
				spaceContent.setThumb_1_h(item.getImageH());
				intent.putExtra("cache_element", cacheSpaceMessage);
			}
			// flowId is the item's id parsed as an int and code is its news type, added for every
			// branch that reaches this point.
			intent.putExtra("flowId", ConvertUtil.stringToInt(item.getId()));
			intent.putExtra("code", String.valueOf(item.getNewsType()));
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
		} else {
			// Shown for item types this build cannot open; the update check runs on the shared
			// executor, not on the UI thread.
			ToastUtil.show(context, R.string.str_version_no_support, Toast.LENGTH_SHORT, 1);
			LoochaExecutor.getNormal().execute(new CheckUpdateTask(ProcessorConstants.CHECK_VERSION));
		}
	}

	/**
	 * Callback for an ad request. It reaches the cell only through cellRef, so a result that
	 * arrives after the cell is gone, or after it has been rebound to another item, does nothing.
	 */
	static class AdLoadCallback implements AdLoadListener{
		WeakHolder<WaterFallCell> cellRef;
		public AdLoadCallback(WaterFallCell cell){
			this.cellRef = new WeakHolder<WaterFallCell>(cell);
		}
		@Override
		public void onAdLoadFail(long infoId) {
				// On failure the cell falls back to the item's own image, but only if it still
				// shows the same infoId (checked in setDefaultPic).
				if (cellRef.get() != null) {
					cellRef.get().setDefaultPic(infoId);
					// clear the ad so recycle() won't call onDestroy on it
					cellRef.get().ad = null;
				}

		}

		@Override
		public void onAdLoadSuccess(AdInfo info, long infoId) {
			// Cells are reused while loads are in flight, so the result is applied only when the
			// bound item's infoId still matches the one requested.
			if(cellRef.get() == null || cellRef.get().item == null){
				return;
			}
			if (cellRef.get() != null && cellRef.get().item != null &&
					cellRef.get().item.getInfoId() == infoId) {
				cellRef.get().applyAdInfo(info, infoId);
			}

		}
	}


	/**
	 * Central press-state update used by every gesture callback and by cancel. A non-null event
	 * with pressed set stores the touch point and shows the highlight. With recycle set, the flag
	 * is cleared and a redraw is scheduled one tap timeout later.
	 */
	void updatePressState(MotionEvent event, boolean pressed,
			boolean recycle) {
		if (event != null && pressed) {
			this.pressed = true;
			postInvalidate();
			touchPoint[0] = event.getX();
			touchPoint[1] = event.getY();
		}
		if (!pressed && !this.pressed) {
			this.pressed = false;
			postInvalidate();
		}
		if (recycle) {
			this.pressed = false;
			postInvalidateDelayed(ViewConfiguration.getTapTimeout());
		}
	}

	/**
	 * Attaches an item and starts all its loads. Binding an item with the same id as the current
	 * one returns at once, so repeated binds during scrolling do not restart loads; reset() sets
	 * item to null to force a full rebind.
	 */
	public void bind(CacheWaterfall _item, int _cellHeight) {
		if (item != null && item.getId().equals(_item.getId())) {
			return;
		}
		this.cellHeight = _cellHeight;
		item = _item;
		cutted = item.isCutted();
		descriptionLayout = null;
		// Avatar source, first match wins: a news-type icon (when the helper returns other than
		// -1), fixed icons for love, test and topic, the launcher icon for admin accounts,
		// otherwise the publisher's avatar URL with a person or group placeholder.
		int icon = CampusHelper.getTypeIcon(item.getNewsType());
		if(item.isNews() && icon != -1){
			avatarTarget.setResourceImage(icon);
		}else if(item.isFallInLove()) {
			avatarTarget.setResourceImage(R.drawable.ic_fal_love);
		}else if(item.isFunnyTest()) {
			avatarTarget.setResourceImage(R.drawable.ic_home_funny_test);
		}else if(item.isTopicMessage()) {
			avatarTarget.setResourceImage(R.drawable.select_type_work);
		}else if(LoochaCookie.isAdminCampus(item.getPublisher().userId)){
			avatarTarget.setResourceImage(com.teltano.loochadroid.R.drawable.ic_launcher);
		}else{
			int defaultIcon = com.teltano.loochadroid.R.drawable.ic_face_avatar;
			if(item.isGroupMessage()){
				defaultIcon = com.teltano.loochadroid.R.drawable.ic_group_default;
			}
			avatarTarget.loadWithPlaceholder(item.getPublisher().avatar,defaultIcon);
		}

		if(item.isAdvert()){
			// Adverts look up the ad provider by ownerId parsed as an int (0 if it does not
			// parse). Cached ad info is applied at once; otherwise an async load is requested with
			// the last known location. Without a provider, the item's own image is used.
			int aid = ConvertUtil.stringToInt(item.ownerId, 0);
			ad = AdCacheManager.getInstance().getAdInterface(aid);
			if(ad != null){
				long adId = item.getInfoId();
				AdInfo info = ad.getAdInfo(adId);
				if(info == null){
					// first cancel load
					imageView.cancelLoad();
					ad.loadAd(getContext(), adId, 3, toLocation(GeoLocation.getLastLocation()), new AdLoadCallback(this));
				}else{
					imageView.cancelLoad();
					applyAdInfo(info, adId);
				}
			}else{
				refreshImage();
			}
			// A show is recorded on every bind of an advert, whether or not the ad content has
			// loaded.
			AdStatisticsRecorder.getInstance().recordShow(item.getInfoId(), 1);
			}else{
			refreshImage();
		}

		// Animated GIFs load only when the stored setting allows it: 2 loads on any network, 1
		// loads only on Wi-Fi. The request drops the last four characters of the image URL, and
		// any exception it throws is ignored.
		if(item.isGif() && !item.isVideo()){
			int gifStatus = LoochaCookie.getGifStatus();
			if(gifStatus == 2 || (gifStatus == 1 && NetworkUtil.isWifi(getContext()))){
				String url = item.getImage();
				try {
					Picasso.getInstance().load(url.substring(0, url.length() - 4)).into(imageView);
				}catch (Exception e){
				}
			}
		}

		// Micro-video items show the embedded player and hand it to the shared video manager;
		// other items clear the player's URL but leave its visibility to reset().
		if(item.isMicroVideo()) {
			String videoUrl = item.getBufData().videoUrl;
			video.setUrl(videoUrl);
			video.setVisibility(View.VISIBLE);
			MicroVideoManager.getInstance().loadVideo(video, videoUrl, 1);
		}else{
			video.setUrl(null);
		}
	}

	/**
	 * Replaces the card's picture, avatar, title and publisher name with the ad's content, writing
	 * into the shared item object. It locks on the cell, the same lock setDefaultPic uses, and
	 * skips the update if the cell has been rebound to another infoId.
	 */
	private void applyAdInfo(AdInfo info, long adId){
		synchronized (this) {
			if (item.getInfoId() == adId) {
				pictureTarget.loadUrl(info.adImgUrl);
				avatarTarget.loadWithPlaceholder(info.iconUrl, com.teltano.loochadroid.R.drawable.ic_face_avatar);
				item.setTitle(info.message);
				item.getPublisher().name = info.title;
				if(ad != null){
					ad.recordShow(this, adId);
				}
			}
		}
	}

	/**
	 * Opens the admin action dialog for the item and returns true to consume the long click; it
	 * returns false when canShowMenu() refuses. The dialog receives a CacheSpaceMessage and a user
	 * built from the item's publisher.
	 */
	public boolean showAdminMenu(View anchor) {
		if (!canShowMenu()) {
			return false;
		}
		if (actionDialog == null) {
			actionDialog = new AdminActionDialog();
		}
		CacheUser user = item.getPublisher();
		CacheSpaceMessage cache = new CacheSpaceMessage();
		cache.setMessage_id(String.valueOf(item.getInfoId()));
		cache.setMessage_type(item.getMessageType());
		cache.setOwner_id(item.ownerId);
		CachePublisher cachePublisher = cache.getPublisher();
		cachePublisher.publisher_id = user.userId;
		cachePublisher.publisher_avatar = user.avatar;
		cachePublisher.publisher_name = user.name;

		Intent intent = new Intent();
		intent.putExtra("cache_element", cache);
		intent.putExtra("cache_user", user);
		intent.putExtra("message_id", String.valueOf(item.getInfoId()));
		intent.putExtra("type", String.valueOf(SmallClassify.getSmallClassifyType(cache.getMessage_type())));

		// News items offer only the recommend action and no per-item menu option; other items get
		// the full set, plus type selection unless they are web messages.
		EnumSet<AdminAction> options =null;
		if(!item.isNews()) {
			options = AdminActionDialog.optionsOf(AdminAction.SPACE_DELETE, AdminAction.USER_FORBID, AdminAction.ACCOUNT_FORBID,
					AdminAction.FUNCTION_FORBID,AdminAction.USER_VIEW,AdminAction.REMOVE_SPACE_FROM_HOME,AdminAction.SET_SPACE_TO_HOT, AdminAction.SCHOOLMATE_RECOMMEND_ADD);
			if (!item.isWebMessage()) {
				options.add(AdminAction.SCHOOLMATE_SELECT_TYPE);
			}
		}else{
			options = AdminActionDialog.optionsOf(AdminAction.SCHOOLMATE_RECOMMEND_ADD);
		}
		actionDialog.show(getContext(), item.isNews() ? null : item.getMenuOption(), options, null, intent);
		return true;
	}

	/**
	 * Releases what the cell holds before it is dropped: some cached icons, the placeholder
	 * loader, the nine-patch callbacks and the ad provider, if one is still set.
	 */
	public void recycle() {
		releaseBitmaps();
		imageView.release();
		multiPhotoBg.setCallback(null);
		frameBg.setCallback(null);
		if(ad != null){
			ad.onDestroy();
		}
	}

	/**
	 * Draws the ball mark in the top-left corner at 70% size and, for paired balls, a 70%-size
	 * number badge with the pair number centered in it.
	 */
	public void drawBall(Canvas canvas) {
		if(item.isBallMessage()){
			canvas.save();
			Bitmap pairBollBitmap = getPairBollBitmap();
			canvas.drawBitmap(pairBollBitmap, new Rect(0, 0, pairBollBitmap.getWidth(),pairBollBitmap.getHeight()), new Rect(0, 0, (int)(pairBollBitmap.getWidth() * 0.7f),(int)(pairBollBitmap.getHeight() * 0.7f)), bitmapPaint);
			canvas.restore();
			if(item.isBallPaired()){
				canvas.save();
				canvas.translate(0.7f * getResources().getDimension(R.dimen.pair_boll_left), 0.7f * getResources().getDimension(R.dimen.pair_boll_top));
				Bitmap bollNumberBgBitmap = getBollNumberBgBitmap();
				Rect dst = new Rect(0, 0, bollNumberBgBitmap.getWidth(), bollNumberBgBitmap.getHeight());
				int width=(int)(0.7f * bollNumberBgBitmap.getWidth());
				int height=(int)(0.7f * bollNumberBgBitmap.getHeight());
				canvas.drawBitmap(bollNumberBgBitmap,dst,new Rect(0, 0, width, height), bitmapPaint);
				Paint.FontMetrics textFontMetrics = tagPaint
						.getFontMetrics();
				float textWidth = tagPaint.measureText(item.getBufData().pairNumber);
				float textHeight = Math.abs(textFontMetrics.top
						- textFontMetrics.bottom);
				// Centers the number: for example, a 28 px badge holding 10 px of text starts at x
				// = 9, and the baseline is set so the text's full height is centered vertically.
				canvas.drawText(item.getBufData().pairNumber, 0.5f * (width - textWidth), 0.5f * (height - textHeight) + Math.abs(textFontMetrics.top), tagPaint);
				canvas.restore();
			}
		}
	}

	/**
	 * Clears images and the item so the next bind() does a full rebind, and hides the video child.
	 */
	public void reset() {
		pictureTarget.clearImage();
		avatarTarget.clearImage();
		item = null;
		descriptionLayout = null;
		video.setVisibility(View.INVISIBLE);
	}

	/**
	 * Drops the cached like, comment, verified, admin-badge, PK and anti icons and both target
	 * images; the other icon fields keep their bitmaps. The lazy getters reload any dropped icon
	 * on the next draw.
	 */
	public void releaseBitmaps() {
		vBitmap = null;
		verifiedBitmap = null;
		likeBitmap = null;
		pictureTarget.clearImage();
		avatarTarget.clearImage();
		pkBitmap = null;
		commentBitmap = null;
		antiBitmap = null;
	}

	/**
	 * Each icon getter below loads its resource synchronously through the image loader on first
	 * use and keeps it in a field, so later frames reuse the same bitmap.
	 */
	public Bitmap getAntiBitmap() {
		if(this.antiBitmap == null) {
			this.antiBitmap = Picasso.getInstance().load(R.drawable.ic_campus_waterfall_item_anti).get().first;
		}
		return antiBitmap;
	}

	public Bitmap getBollNumberBgBitmap() {
		if(this.bollNumberBgBitmap == null) {
			this.bollNumberBgBitmap = Picasso.getInstance().load(R.drawable.bg_tran_black_round_small).get().first;
		}
		return bollNumberBgBitmap;
	}

	public Bitmap getBonusBitmap() {
		if(this.bonusBitmap == null) {
			this.bonusBitmap = Picasso.getInstance().load(R.drawable.icon_water_fall_bonus).get().first;
		}
		return bonusBitmap;
	}

	public Bitmap getCommentBitmap() {
		if(this.commentBitmap == null) {
			this.commentBitmap = Picasso.getInstance().load(R.drawable.icon_comment_gray).get().first;
		}
		return commentBitmap;
	}

	public Bitmap getDoubleBitmap() {
		if(this.doubleBitmap == null) {
			this.doubleBitmap = Picasso.getInstance().load(R.drawable.ic_lover_cupid).get().first;
		}
		return doubleBitmap;
	}

	public int getFromWhere() {
		return fromWhere;
	}

	public Bitmap getFunnyTestCountBitmap() {
		if (this.funnyTestBitmap == null) {
			this.funnyTestBitmap = Picasso.getInstance().load(R.drawable.ic_home_funny_test_small).get().first;
		}
		return funnyTestBitmap;
	}

	public Bitmap getGifBitmap() {
		if(this.gifBitmap == null) {
			this.gifBitmap = Picasso.getInstance().load(com.teltano.loochadroid.R.drawable.icon_water_fall_gif).get().first;
		}
		return gifBitmap;
	}

	public Bitmap getLikeBitmap() {
		if(this.likeBitmap == null) {
			this.likeBitmap = Picasso.getInstance().load(R.drawable.icon_like_gray).get().first;
		}
		return likeBitmap;
	}

	public Bitmap getLiveBitmap() {
		if(this.liveBitmap == null) {
			this.liveBitmap = Picasso.getInstance().load(R.drawable.ic_campus_waterfall_item_live).get().first;
		}
		return liveBitmap;
	}

	public Bitmap getLiveLogoBitmap() {
		if(this.liveLogoBitmap == null) {
			this.liveLogoBitmap = Picasso.getInstance().load(R.drawable.ic_campus_waterfall_item_live_logo).get().first;
		}
		return liveLogoBitmap;
	}

	public Bitmap getMusicBitmap() {
		if(this.musicBitmap == null) {
			this.musicBitmap = Picasso.getInstance().load(R.drawable.icon_water_fall_music).get().first;
		}
		return musicBitmap;
	}

	public Bitmap getPKBitmap() {
		if(this.pkBitmap == null) {
			this.pkBitmap = Picasso.getInstance().load(R.drawable.ic_campus_waterfall_item_pk).get().first;
		}
		return pkBitmap;
	}

	public Bitmap getPKLogBitmap() {
		if(this.pkLogBitmap == null) {
			this.pkLogBitmap = Picasso.getInstance().load(R.drawable.icon_water_fall_compete).get().first;
		}
		return pkLogBitmap;
	}

	public Bitmap getPairBollBitmap() {
		if(this.pairBollBitmap == null) {
			this.pairBollBitmap = Picasso.getInstance().load(R.drawable.ic_pair_boll).get().first;
		}
		return pairBollBitmap;
	}

	public Bitmap getVBitmap() {
		if(this.vBitmap == null) {
			this.vBitmap = Picasso.getInstance().load(R.drawable.v).get().first;
		}
		return vBitmap;
	}

	public Bitmap getVerifyedBitmap() {
		if(this.verifiedBitmap == null) {
			this.verifiedBitmap = Picasso.getInstance().load(R.drawable.real_name_avatar_flag).get().first;
		}
		return verifiedBitmap;
	}

	public Bitmap getVoiceBitmap() {
		if(this.voiceBitmap == null) {
			this.voiceBitmap = Picasso.getInstance().load(R.drawable.icon_water_fall_voice).get().first;
		}
		return voiceBitmap;
	}

	/**
	 * Lets children handle the event first, then feeds it to the gesture detector. The
	 * non-short-circuit | makes sure the detector sees every event even when a child consumed it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatched = super.dispatchTouchEvent(ev);
		if (ev.getAction() != MotionEvent.ACTION_CANCEL) {
			return dispatched | gestureDetector.onTouchEvent(ev);
		}
		// A cancel skips the detector and calls onScroll directly, which clears any press
		// highlight.
		gestureListener.onScroll(null, null, 0, 0);
		return dispatched;
	}

	/**
	 * The menu is allowed in the ad build or when the item's own menu options permit it.
	 */
	protected boolean canShowMenu() {
		return CampusHelper.isAdVersion() || item.checkMenuOption();
	}

	/**
	 * Chooses between two targets from the last recorded touch point. A touch in the publisher row
	 * of a non-card cell opens the publisher's, group's or category's page; any other touch opens
	 * the item. Ad clicks are recorded after either path.
	 */
	@Override
	public void onClick(View v) {
		if (item != null) {
			// touchPoint comes from onDown, so it reflects where the finger first landed.
			boolean needIntercept = actionRect.contains((int)touchPoint[0], (int)touchPoint[1]) && ! isCardStyle();
			if (needIntercept) {
				openDetail();
			} else {
				onItemClick(getContext(), getFromWhere());
			}
			if(item.isAdvert()){
				AdStatisticsRecorder.getInstance().recordClick(item.getInfoId(), 1);
			}
		}
	}
	/**
	 * Target for taps on the publisher row. Groups open their group card, topics behave like a
	 * body tap, and tests open the test section. Code types 1, 6 and 7 open a profile. Anything
	 * else opens a filtered listing, which requires the context to be an Activity.
	 */
	private void openDetail() {
		if(item.isGroupMessage()){
			if(item.ownerId != null){
				GroupCardHelper.openGroupCard(getContext(), item.ownerId);
			}
			return;
		}else if(item.isTopicMessage()){
			onItemClick(getContext(),getFromWhere());
			return;
		}else if(item.isFunnyTest()){
			CampusHelper.startActivityByCode(getContext(), 8);
			return;
		}else if(item.codeType == 1
				|| item.codeType == 6
				|| item.codeType == 7){
			// Profile-style cards open the publisher's profile instead of a filtered list.
			openProfile();
			return;
		}else{
			if(item.isNews()){
				// News listings are titled with their type label; others are titled with the
				// publisher's name.
				CampusHelper.openScreeningPage((Activity)this.getContext(), item.getNewsType(),
						CampusHelper.getTypeLabel(item.getNewsType()), String.valueOf(item.getMessageType()),false);
			}else{
				CampusHelper.openScreeningPage((Activity)this.getContext(), item.getNewsType(),
						item.getPublisher().name, String.valueOf(item.getMessageType()),false);
			}
		}
	}

	/**
	 * Opens nothing when the publisher id is empty. The viewer's own card opens their own page
	 * (code 5); anyone else's opens the simple profile screen.
	 */
	private void openProfile() {
		if (!TextUtils.isEmpty(item.getPublisher().userId)) {
			if(!LoochaCookie.isLoginPass() ||
					!LoochaCookie.getLoochaUserId().equals(item.getPublisher().userId)) {
				Intent intent = new Intent(getContext(),
						ActSimpleProfile.class);
				intent.putExtra("cache_user", item.getPublisher());
				CampusActivityManager.startActivityWithCheck(getContext(),
						intent);
			} else {
				CampusHelper.startActivityByCode(getContext(), 5);
			}
		}
	}

	/**
	 * Draw order matters: each part reads offsetY as left by the previous one, and the highlight
	 * and frame come last so they cover the content. Adverts skip the description and action bar,
	 * and love items skip the action bar.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		offsetY = 0;
		drawMedia(canvas);
		// boll pair
		drawBall(canvas);

		if (!item.isAdvert()) {
			drawDescription(canvas);
			if (!item.isFallInLove()) {
				drawActionBar(canvas);
			}
		}
		drawDivider(canvas);
		drawInfoText(canvas);
		drawSelection(canvas);
		drawFrame(canvas);
	}

	/**
	 * Stretches the frame nine-patch over the measured size last, so it borders both the content
	 * and the highlight.
	 */
	private final void drawFrame(Canvas canvas) {
		frameBg.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		frameBg.draw(canvas);
	}

	/**
	 * Only reached through the view's long-click handling, because the gesture detector has long
	 * press disabled.
	 */
	@Override
	public boolean onLongClick(View v) {
		return showAdminMenu(v);
	}

	/**
	 * Width comes from the parent's spec and height is the value passed to bind(); when no item is
	 * bound, the rects keep their old values.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		cellWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (item != null) {	
			mediaRect.right = cellWidth;
			if (item.isCutted()) {
				// Cut images are shown at twice the width in height; for example, a 360 px cell
				// gets a 720 px media area.
				mediaRect.bottom = cellWidth * 2;
			} else {
				// Otherwise the image keeps its aspect ratio at the cell width, for example
				// 800x600 at 360 px gives 600 * 360 / 800 = 270, and never drops below
				// minImageHeight.
				mediaRect.bottom = Math.max(minImageHeight, item.getImageH()
						* cellWidth / item.getImageW());
			}		
			cardRect.right = cellWidth;
			// The publisher row takes the bottom profileZoneHeight; for example, a 500 px cell
			// with a 60 px row gives cardRect 0..441 and actionRect 442..500.
			cardRect.bottom = cellHeight - profileZoneHeight + 1;
			actionRect.top = cardRect.bottom + 1;
			actionRect.right = cellWidth;
			actionRect.bottom = cellHeight;
			pressedRect.right = cellWidth;
			pressedRect.bottom = cellHeight;			
		}
		setMeasuredDimension(cellWidth, cellHeight);
	}

	/**
	 * Only read by isCardStyle, which affects highlighting and click routing on the next touch.
	 */
	public void setClickType(int clickType){
		this.clickType = clickType;
	}

	/**
	 * Fallback when an ad fails to load: shows the item's own image, but only if the cell still
	 * holds the item with that infoId. The lock matches applyAdInfo so the two cannot interleave.
	 */
	public void setDefaultPic(long infoId){
		synchronized (this) {
			if(item != null && item.getInfoId() == infoId){
				pictureTarget.loadUrl(item.getImage());
				imageView.cancelLoad();
			}
		}

	}

	/**
	 * Read by drawTag and onClick, so it should be set before the cell is drawn or tapped.
	 */
	public void setFromWhere(int fromWhere) {
		this.fromWhere = fromWhere;
	}

	/** The user's position as the ad networks take it; null when none is known. */
	static android.location.Location toLocation(GeoLocation geo) {
		if (geo == null) {
			return null;
		}
		android.location.Location location = new android.location.Location("geo");
		location.setLatitude(geo.latitude);
		location.setLongitude(geo.longitude);
		location.setAccuracy(geo.accuracy);
		return location;
	}

	/**
	 * Loader target that keeps one bitmap and draws it into a given rect. Plain targets (the
	 * avatar) draw it stretched with no fade. Picture targets fade in network loads and draw an
	 * error image centered at no more than its natural size. The view is held weakly and only used
	 * to invalidate.
	 */
	static public class ImageTarget extends Target.BitmapTarget {
		public boolean failed;
		private String url;
		private long fadeStart;
		private final WeakReference<View> viewRef;
		private final Picasso picasso;
		private final boolean plain;
		private final int sizePx;
		private final Paint paint;

		/**
		 * The profile size is read once for avatar loads; the paint's alpha drives the fade-in.
		 */
		public ImageTarget(View view, boolean plain) {
			picasso = Picasso.getInstance();
			viewRef = new WeakReference<View>(view);
			this.plain = plain;
			sizePx = view.getResources().getDimensionPixelSize(R.dimen.grid_profile_size);
			paint = new Paint(7);
		}

		/**
		 * Redraws the owning view if it still exists; there is nothing to do after the view has
		 * been collected.
		 */
		private void invalidateView() {
			if (viewRef == null || viewRef.get() == null) {
				return;
			}
			viewRef.get().invalidate();
		}

		/**
		 * Replaces any current image or pending request with a resource bitmap loaded
		 * synchronously.
		 */
		public void setResourceImage(int resourceId) {
			clearImage();
			bitmap = picasso.load(resourceId).get().first;
		}

		/**
		 * A repeat call with the same URL does nothing. A new URL cancels the previous request,
		 * resets alpha, and requests the image scaled to fit half the screen in each direction,
		 * with a failure image.
		 */
		public void loadUrl(final String urlStr) {
			if (!TextUtils.equals(url, urlStr)) {
				clearImage();
				url = urlStr;
				paint.setAlpha(255);
				// Half of the screen's width and height bound the decoded size; for example, a
				// 1080x1920 screen requests at most 540x960.
				int width = AppContext.getInstance().getScreenWidth() / 2;
				int height = AppContext.getInstance().getScreenHeight() / 2;
				picasso.load(urlStr).noPlaceholder().resize(width, height)
						.centerInside().error(com.teltano.loochadroid.R.drawable.ic_campus_waterfall_item_load_failure).into(this);
			}
		}

		/**
		 * Avatar load: square at the profile size with 2.5 dp rounded corners, and the placeholder
		 * also used as the error image.
		 */
		public void loadWithPlaceholder(String urlStr, int placeholderId) {
			if (!TextUtils.equals(this.url, urlStr)) {
				clearImage();
				this.url = urlStr;
				picasso.load(urlStr)
						.placeholder(placeholderId)
						.error(placeholderId).resize(sizePx, sizePx)
						.centerInside().transform(new RoundedCornerTransform(ConvertUtil.convertDpToPixel(2.5f))).into(this);
			} else if(TextUtils.isEmpty(urlStr) && placeholderId != 0){
				// When the URL is unchanged and empty, for example null after clearImage(), the
				// placeholder is loaded synchronously instead of sending a request.
				bitmap = picasso.load(placeholderId).get().first;
			}
		}

		/**
		 * Returns false when no bitmap has arrived yet, which drawMedia takes as its cue to draw
		 * the loading placeholder.
		 */
		public boolean drawImage(Canvas canvas, Rect bounds) {
			Bitmap src = this.bitmap;
			if (src != null) {
				// Error images on picture targets are scaled to fit but never enlarged, then
				// centered; for example, a 200x200 image in 360x270 gets scale min(1.8, 1.35)
				// capped to 1, dx 80 and dy 35.
				if (failed && !plain) {
					int imageWidth = src.getWidth();
					int imageHeight = src.getHeight();
					int boundWidth = bounds.width();
					int boundHeight = bounds.height();
					float scale = Math.min(boundWidth / (float) imageWidth,
							boundHeight / (float) imageHeight);
					if (scale > 1) {
						scale = 1;
					}
					float dx = (boundWidth - imageWidth * scale) / 2;
					float dy = (boundHeight - imageHeight * scale) / 2;
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					matrix.postTranslate(dx, dy);
					canvas.drawBitmap(src, matrix, this.paint);
					return true;
				}
				// During a fade, alpha equals the milliseconds since the fade began, capped at
				// 255, so the fade takes about a quarter of a second. Each frame below 255
				// invalidates the view to request the next step.
				int alpha = paint.getAlpha();
				if (alpha != 255) {
					alpha = (int) (255L * (SystemClock.uptimeMillis() - fadeStart) / 255L);
					if (alpha > 255) {
						alpha = 255;
					}
					paint.setAlpha(alpha);
				}
				canvas.drawBitmap(src, null, bounds, paint);
				if (alpha != 255) {
					invalidateView();
				}
				return true;
			}
			return false;
		}

		/**
		 * Forgets the bitmap, failure flag and URL, and cancels any pending request so a late
		 * result for the old URL cannot land in this target.
		 */
		public void clearImage() {
			bitmap = null;
			failed = false;
			url = null;
			picasso.cancelRequest(this);
		}

		/**
		 * Marks the failure so drawImage switches to fitted drawing; only a bitmap-backed error
		 * drawable is shown.
		 */
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			failed = true;
			if (errorDrawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) errorDrawable).getBitmap();
				invalidateView();
			}
		}

		/**
		 * Only network loads on picture targets fade in; cached results and avatars appear at full
		 * alpha.
		 */
		@Override
		public void onBitmapLoaded(Drawable springDrawable, Bitmap bitmap,
				Picasso.LoadedFrom from) {
			if (bitmap != null) {
				if (!plain && from == Picasso.LoadedFrom.NETWORK) {
					fadeStart = SystemClock.uptimeMillis();
					paint.setAlpha(0);
				}
				this.bitmap = bitmap;
				invalidateView();
			}
		}

		/**
		 * Shows the placeholder bitmap while the request runs, if it is bitmap-backed.
		 */
		@Override
		public void onPrepareLoad(Drawable preparDrawable) {
			if (preparDrawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) preparDrawable).getBitmap();
				invalidateView();
			}
		}
	}
}
