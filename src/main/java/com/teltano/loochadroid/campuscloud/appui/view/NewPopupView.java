/*
 * A full-screen pop-up that plays an 18-frame bitmap animation and then shows seven round buttons.
 * The view runs a state machine: startAnimation goes from END to POP_ANIMATION, onDraw moves it to
 * POP_INCOMPLETE when the frames run out, and startRetractAnimation or a tap outside the buttons
 * plays the frames backwards down to END. A Handler message triggers invalidate(), and onDraw
 * schedules the next one. Touches are hit-tested against button rectangles laid out on the first
 * draw, and the listener receives a proxy view whose id is the button index.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.utils.StringUtil;

import java.text.MessageFormat;
import java.util.ArrayList;

public class NewPopupView extends View implements OnTouchListener {

	/**
	 * Milliseconds per frame, so 18 frames take 720 ms.
	 */
	private static final int REFRESH_INTERVALS = 40;
	private static final int STATE_END = 0x0;
	private static final int STATE_POP_ANIMATION = 0x01;
	private static final int STATE_END_ANIMATION = 0x03;
	private static final int STATE_POP_INCOMPLETE = 0x02;

	private int state = STATE_END;

	private long startTime;
	private Paint framePaint;
	private Rect dstRect;
	private Rect srcRect;
	private int left, top, right, bottom;
	private int slideDistanceY, slideDistanceX;

	ArrayList<Bitmap> frames;
	ArrayList<Bitmap> pressedFrames;

	private Paint textPaint;
	private int textSize;

	private int buttonRadius = 38;// 按钮热点区域半径

	/**
	 * Centres in a 540-px-wide design, scaled once to the real width in drawFrame.
	 */
	private int[][] buttonCenters = new int[][] { { 196, 78 }, { 344, 78 }, { 122, 206 }, { 270, 206 },
			{ 418, 206 }, { 196, 334 }, { 345, 334 } };

	private Rect[] buttonRects = new Rect[buttonCenters.length];

	private int[] buttonNameIds = new int[] { R.string.str_button_name_1, R.string.str_button_name_2,
			R.string.str_button_name_3, R.string.str_button_name_4, R.string.str_button_name_5, R.string.str_button_name_6,
			R.string.str_button_name_7, };
	private String[] buttonLabels = new String[7];

	private int pressedIndex = -1;
	private Rect[] pressedBounds = new Rect[7];

	private OnClickListener clickListener;

	/**
	 * Reused for every callback; only its id, set to the button index, tells the buttons apart.
	 */
	private View clickProxy = new View(getContext());

	final int refreshMessage = 1025;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case refreshMessage:
				// Drops queued duplicates, so several requests made before this runs still cause
				// one redraw.
				removeMessages(refreshMessage);
				NewPopupView.this.invalidate();
				break;
			}
		}
	};

	public NewPopupView(Context context) {
		super(context);

		init();
	}

	public NewPopupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public NewPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void drawFrame(Canvas canvas, Bitmap frame, float devride) {
		// framePaint stays null until a draw happens at a non-zero size, so the layout and the
		// in-place scaling of buttonCenters below run only once.
		if (null == framePaint) {

			int canvasWidth = getWidth();
			int canvasHeight = getHeight();

			int bmpWidth = frame.getWidth();
			int bmpHeight = frame.getHeight();

			if (0 != canvasWidth && 0 != canvasHeight) {
				left = 0;
				// The bitmap spans the full width and is centred on a square. For a 1080x1920
				// canvas and a 540x540 bitmap, top is 420 and bottom is 1500.
				top = (canvasHeight - canvasWidth) / 2;
				right = canvasWidth;
				bottom = top + (int) (canvasWidth * (1.0f * bmpHeight / bmpWidth));

				// The gap the picture slides in from. If 100dp is 300 px, the example gives 1920 -
				// 300 - 1500 = 120.
				slideDistanceY = canvasHeight - StringUtil.dpToPx(getContext(), 100) - bottom;
				slideDistanceX = 0;

				srcRect = new Rect(0, 0, bmpWidth, bmpHeight);

				framePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

				// 调整button大小与位置
				float ratio = 1.0f * canvasWidth / 540;// 基准宽度 540
				// With width 1080 the ratio is 2: radius 76, first centre (392,156), rect x
				// 316..468, y 500..652.
				buttonRadius = (int) (buttonRadius * ratio);
				for (int i = 0; i < buttonCenters.length; i++) {
					for (int axis = 0; axis < 2; axis++) {
						buttonCenters[i][axis] = (int) (buttonCenters[i][axis] * ratio);
					}

					int minX = buttonCenters[i][0] - buttonRadius;
					int minY = top + buttonCenters[i][1] - buttonRadius;
					int maxX = buttonCenters[i][0] + buttonRadius;
					int maxY = top + buttonCenters[i][1] + buttonRadius;

					buttonRects[i] = new Rect(minX, minY, maxX, maxY);
				}
			}
		}

		if (0.5f >= devride) {
			// 前一半动画中，贴图从下方滑入到最终位置
			int offsetY = (int) ((1.0f - devride / 0.5f) * slideDistanceY);
			// The factor falls from 1 to 0 as devride goes from 0 to 0.5. For example, 5/18 gives
			// about 0.44, which is an offset of about 53 px from 120.
			int offsetX = (int) ((1.0f - devride / 0.5f) * slideDistanceX);

			dstRect = new Rect(left + offsetX, top + offsetY, right + offsetX, bottom + offsetY);
		} else {
			dstRect = new Rect(left, top, right, bottom);
		}

		canvas.drawBitmap(frame, srcRect, dstRect, framePaint);

		// 如果稳定状态，绘制button文字
		if ((1.0f == devride) && (STATE_POP_INCOMPLETE == state)) {
			// Labels sit under each circle: centre y plus radius plus 1.5 text sizes, raised by
			// the font's descent.
			for (int i = 0; i < buttonCenters.length; i++) {
				textPaint.setTextSize(textSize);
				FontMetrics metric = textPaint.getFontMetrics();
				String text = String.valueOf(buttonLabels[i]);
				float textWidth = textPaint.measureText(text);

				float posY = top + buttonCenters[i][1] + buttonRadius + 1.5f * textSize
						- Math.abs(metric.bottom);
				canvas.drawText(text, buttonCenters[i][0] - textWidth / 2.0f, posY, textPaint);
			}
		}
	}

	/**
	 * Records the first rectangle that contains the point as pressed, and redraws only when the
	 * index changes. A miss clears the index and always redraws. buttonRects must already have
	 * been filled by drawFrame.
	 */
	private boolean hitTestButton(int x, int y) {
		for (int i = 0; i < buttonCenters.length; i++) {
			if (buttonRects[i].contains(x, y)) {
				if (i != pressedIndex) {
					pressedIndex = i;
					handler.sendEmptyMessage(refreshMessage);
				}
				return true;
			}
		}

		pressedIndex = -1;
		handler.sendEmptyMessage(refreshMessage);
		return false;
	}

	private void init() {
		loadResources();

		setOnTouchListener(this);
	}

	private void loadResources() {
		// 载入弹出动画帧
		frames = new ArrayList<Bitmap>();
		// Frames are fetched synchronously by resource name; a frame that fails to load is
		// skipped, so frames.size() can be below 18.
		String pckName = AppContext.getInstance().getPackageName();
		Resources resource = AppContext.getInstance().getResources();

		for (int i = 1; i <= 18; ++i) {
			String framePath = MessageFormat.format("pop_{0}", String.format("%02d", i));
			int id = resource.getIdentifier(framePath, "drawable", pckName);
			Bitmap bmPoPFrame = Picasso.getInstance().load(id).get().first;

			if (bmPoPFrame != null) {
				frames.add(bmPoPFrame);
			}
		}

		// 载入高亮按钮
		pressedFrames = new ArrayList<Bitmap>();
		for (int i = 1; i <= 7; ++i) {
			String framePath = MessageFormat.format("pop_btn_press_{0}", String.format("%1d", i));
			int id = resource.getIdentifier(framePath, "drawable", pckName);
			Bitmap bmPoPFrame = Picasso.getInstance().load(id).get().first;

			if (bmPoPFrame != null) {
				pressedFrames.add(bmPoPFrame);
				// Source bounds for drawing the highlighted bitmap into the button's rectangle.
				pressedBounds[i - 1] = new Rect(0, 0, bmPoPFrame.getWidth(), bmPoPFrame.getHeight());
			}
		}

		// 设置好文字
		textSize = StringUtil.dpToPx(getContext(), 12);
		for (int i = 0; i < buttonNameIds.length; i++) {
			buttonLabels[i] = resource.getString(buttonNameIds[i]);
		}
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		textPaint.setColor(0xffffffff);// 全白色文字
	}

	public void startAnimation() {
		// 调用此来开始弹出
		if (STATE_END != state) {
			// Ignored unless idle, so repeated calls do not restart a running pop.
			return;
		}

		if (null == frames) {
			loadResources();
		}

		state = STATE_POP_ANIMATION;
		startTime = SystemClock.uptimeMillis();
		handler.sendEmptyMessage(refreshMessage);
	}

	public void startRetractAnimation() {
		// 调用此来收回
		if (STATE_POP_INCOMPLETE != state) {
			// Only a fully popped view can retract.
			return;
		}

		state = STATE_END_ANIMATION;
		startTime = SystemClock.uptimeMillis();
		handler.sendEmptyMessage(refreshMessage);
	}

	public void reset() {
		// 调用此来重置状态，必须时候才用，建议还是用正常的收回来实现逻辑
		state = STATE_END;
		startTime = 0;
		pressedIndex = -1;
		handler.sendEmptyMessage(refreshMessage);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The tinted background is drawn in every state, even END.
		canvas.drawColor(getResources().getColor(R.color.tran_gray));
		if (STATE_END == state) {
			return;// 停止状态结束绘制
		}

		if (STATE_POP_INCOMPLETE == state) {

			drawFrame(canvas, frames.get(frames.size() - 1), 1.0f);
			if (-1 != pressedIndex) {
				canvas.drawBitmap(pressedFrames.get(pressedIndex), pressedBounds[pressedIndex],
						buttonRects[pressedIndex], framePaint);
			}
		} else if (STATE_POP_ANIMATION == state) {
			long delta = SystemClock.uptimeMillis() - startTime;
			// For example, at delta 100 the index is 2 and devride is 3/18.
			if (delta < REFRESH_INTERVALS * frames.size()) {
				// 贴图计算,由于帧率是固定的所以只要与REFRESH_INTERVALS大小恒定就可以
				int index = Math.min(frames.size() - 1, (int) (delta / REFRESH_INTERVALS));

				drawFrame(canvas, frames.get(index), 1.0f * (index + 1) / frames.size());// 在帧动画过程中，spread动画并未完成

				handler.sendEmptyMessageDelayed(refreshMessage,
						REFRESH_INTERVALS * (index + 1) - SystemClock.uptimeMillis());
			} else {
				// 動畫已經結束，結束狀態修改為STATE_POP_INCOMPLETE，同時不request Relayout
				drawFrame(canvas, frames.get(frames.size() - 1), 1.0f);

				// Reaching this state makes the next draw show the labels and accept touches.
				state = STATE_POP_INCOMPLETE;
				handler.sendEmptyMessage(refreshMessage);
			}
		} else if (STATE_END_ANIMATION == state) {
			long currentTime = SystemClock.uptimeMillis();
			// Time left in the retract; it indexes the frames backwards, so 620 ms left gives
			// index 15.
			long delta = startTime + REFRESH_INTERVALS * frames.size() - currentTime;

			if (delta > 0) {
				int index = Math.min(frames.size() - 1, (int) (delta / REFRESH_INTERVALS));

				drawFrame(canvas, frames.get(index), 1.0f * (index + 1) / frames.size());// 在帧动画过程中，spread动画并未完成

				handler.sendEmptyMessageDelayed(refreshMessage,
						REFRESH_INTERVALS * (index + 1) - SystemClock.uptimeMillis());
			} else {
				// 動畫已經結束，結束狀態修改為STATE_END，同時不request Relayout
				drawFrame(canvas, frames.get(0), 0.0f);

				state = STATE_END;
				// A retract that ends with no button pressed also notifies the listener, with id
				// -1.
				if (-1 == pressedIndex && clickListener != null) {
					clickProxy.setId(pressedIndex);
					clickListener.onClick(clickProxy);
				}
				handler.sendEmptyMessage(refreshMessage);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch is consumed, but only acted on once the pop has finished.
		if (STATE_POP_INCOMPLETE == state) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				boolean hitTest = hitTestButton((int) event.getX(), (int) event.getY());
				if (!hitTest) {
					startRetractAnimation();
				}
			}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// Fires only if the finger is still on a button when lifted, because MOVE clears
				// pressedIndex when the finger slides off.
				if (-1 != pressedIndex && clickListener != null) {
					clickProxy.setId(pressedIndex);
					clickListener.onClick(clickProxy);
				}

				pressedIndex = -1;
				handler.sendEmptyMessage(refreshMessage);
			}
				break;

			case MotionEvent.ACTION_MOVE: {
				hitTestButton((int) event.getX(), (int) event.getY());
			}
				break;
			}
		}

		return true;
	}

	public void setListener(OnClickListener listener) {
		clickListener = listener;
	}
}
