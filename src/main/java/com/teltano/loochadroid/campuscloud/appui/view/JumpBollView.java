/*
 * Plays a frame-by-frame animation from bundled drawables, then shows either its last frame or a
 * separate empty-state image with a centred text label below it. Every constructor calls
 * loadFrames, which loads all bitmaps up front. The public methods only set state and trigger a
 * redraw. onDraw branches on state: 0 draws nothing, 1 plays the animation, 2 shows the last frame
 * with the label in the theme colour, and 3 shows the empty image with a white label. During
 * playback onDraw schedules its own next redraw through handler.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.utils.StringUtil;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 跳球动画视图
 */
public class JumpBollView extends View {

    /** 动画所有帧，保存在List中 */
    private ArrayList<Bitmap> frames;
    /** 开始播放的时间 */
    private long startTime;
    /** 动画总时长 */
    private long duration;
    /** 画笔 */
    private Paint paint;

    private Rect srcRect;
    private Rect dstRect;
    private int viewWidth;
    private int viewHeight;
    private Bitmap emptyFrame = null;
    /**
     * Starts at 0, so nothing is drawn until one of the public methods is called.
     */
    private int state = 0;
    private int textSize;
    String label;

    public JumpBollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        label = getResources().getString(R.string.jump_boll_class);
        loadFrames();
    }

    public JumpBollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = getResources().getString(R.string.jump_boll_class);
        loadFrames();
    }

    public JumpBollView(Context context) {
        super(context);
        label = getResources().getString(R.string.jump_boll_class);
        loadFrames();
    }

    private void loadFrames() {
        frames = new ArrayList<Bitmap>();
        String pkg = AppContext.getInstance().getPackageName();
        Resources resources = AppContext.getInstance().getResources();
        // Loads indices 0 to 72, zero-padded to two digits to build the drawable names. An index
        // whose bitmap comes back null is skipped, so frames may hold fewer than 73.
        int count = 73;
        for (int i = 0; i < count; i++) {
            int id = resources.getIdentifier(MessageFormat.format("jump_boll_{0}", String.format("%02d", i)), "drawable",
                    pkg);
            Bitmap bm = Picasso.getInstance().load(id).get().first;
            if (bm != null) {
                frames.add(bm);
            }
        }
        emptyFrame = Picasso.getInstance().load(R.drawable.jump_boll_empty).get().first;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        // 40 ms per loaded frame, so 73 frames last 2920 ms.
        duration = 40 * frames.size();
        textSize = StringUtil.dpToPx(getContext(), 12);
    }

    public void startAnimation() {
        // Uses uptime millis, the same clock onDraw uses to pick frames.
        startTime = SystemClock.uptimeMillis();
        state = 1;
        invalidate();
    }

    public void showLabel() {
        state = 2;
        // The redraw is posted through handler rather than invalidated directly, so it runs on the
        // handler's thread and merges with any pending frame message.
        handler.sendEmptyMessage(frameMessage);
    }

    public void showEmpty() {
        state = 3;
        handler.sendEmptyMessage(frameMessage);
    }

    final int frameMessage = 0x400;

    private void drawLabel(Canvas canvas) {
        paint.setTextSize(textSize);
        FontMetrics fontMetrics = paint.getFontMetrics();
        float textWidth = paint.measureText(label);
        float textHeight = textSize;
        // The label baseline sits below a band 2.25 view widths tall, measured from the top, and
        // the label is centred horizontally. For viewWidth 200, textSize 36 and a font bottom of
        // 9, the baseline is at 450 + 36 - 9 = 477.
        final float frameBottomY = 2.25f * viewWidth;
        float textBottomY = (int) frameBottomY + textHeight - Math.abs(fontMetrics.bottom);
        float offset = (viewWidth - textWidth) / 2;
        canvas.drawText(label, offset, textBottomY, paint);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case frameMessage:
                    // Dropping any other pending frame messages keeps a single redraw in flight.
                    handler.removeMessages(frameMessage);
                    invalidate();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches in the upper half are reported as unhandled, so this view ignores them and the
        // parent may pass them to views beneath; only the lower half is dispatched normally.
        if (ev.getY() > getHeight() / 2) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 計算Rect
        if (dstRect == null || srcRect == null) {
            // Rects are computed once, on the first draw with a positive size, and then reused.
            viewWidth = getWidth();
            viewHeight = getHeight();
            if (viewWidth <= 0 || viewHeight <= 0) {
                return;
            }
            float bw = emptyFrame.getWidth() * 1f;
            float bh = emptyFrame.getHeight() * 1f;
            // The destination keeps the empty image's aspect ratio at full view width: a 200 x 450
            // image in a 300-pixel-wide view gives a 300 x 675 target. Every frame is drawn from
            // this same source rect, so frames are expected to match the empty image's size.
            float scale = bh / bw;
            float h = scale * viewWidth;
            dstRect = new Rect(0, 0, viewWidth, (int) h);
            srcRect = new Rect(0, 0, emptyFrame.getWidth(), emptyFrame.getHeight());
        }
        if (state != 0) {
            if (1 == state) {
                // 計算當前需要繪製哪一幀
                long currentTime = SystemClock.uptimeMillis();
                long timeElapsed = currentTime - startTime;
                if (timeElapsed < duration) {
                    // 每幀為40毫秒，求出當前需要繪製第幾幀
                    int index = Math.min(frames.size() - 1, (int) (1f * timeElapsed / 40));
                    Bitmap bitmap = frames.get(index);
                    // After drawing, the next redraw is scheduled at the following 40 ms boundary.
                    // With startTime 1000, now 1085 and index 2, the delay is 1000 + 120 - 1085 =
                    // 35 ms.
                    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                    // 繪製完當前一幀，使用Handler，在下一個幀的時間點再繪製
                    handler.sendEmptyMessageDelayed(frameMessage, startTime + 40 * (index + 1) - SystemClock.uptimeMillis());
                } else {
                    // Once the playback time has passed, the last frame is shown and state moves
                    // to 2 so the next redraw adds the label.
                    canvas.drawBitmap(frames.get(frames.size() - 1), srcRect, dstRect, paint);
                    state = 2;
                    handler.sendEmptyMessage(frameMessage);
                }
            } else if (2 == state) {
                canvas.drawBitmap(frames.get(frames.size() - 1), srcRect, dstRect, paint);
                // paint is shared with bitmap drawing, so its colour is set here before each
                // label.
                paint.setColor(getResources().getColor(R.color.theme_color));
                drawLabel(canvas);
            }
            else if (3 == state) {
                canvas.drawBitmap(emptyFrame, srcRect, dstRect, paint);
                paint.setColor(Color.WHITE);
                drawLabel(canvas);
            }
        }
    }
}
