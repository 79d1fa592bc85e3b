/*
 * Draws a looping frame-by-frame loading animation with a caption, positioned against a vertical
 * anchor on the screen. The frames are 17 bitmaps loaded once into a static list shared by every
 * instance, and recycleFrames releases them for all instances at once. start switches to REFRESH
 * and posts a message; the handler invalidates the view, and each onDraw in REFRESH draws the
 * current frame and schedules the next message, which keeps the loop going. stop switches back to
 * IDEAL and triggers one last draw that paints nothing visible, so no further messages are
 * scheduled.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class RefreshAnimView extends View {

    public enum AnimState {IDEAL, REFRESH}

    ;

    /**
     * Shared by all instances and loaded only while empty; recycling it affects every instance.
     */
    static List<Bitmap> frames = new ArrayList<Bitmap>();

    int frameIndex;
    int frameCount;
    public AnimState state = AnimState.IDEAL;

    Paint bitmapPaint;
    Paint textPaint;
    Rect frameBounds;
    Rect drawBounds;
    final int textSize = ConvertUtil.convertDpToPixel(12.0f);
    String refreshText;
    float ratio = 0.4f;
    /**
     * Default bottom edge of the animation: 40% of screen height plus 40dp scaled by 1.4. For
     * example, on a 1000-pixel screen at density 1 this is 400 + 56 = 456.
     */
    int anchorY = (int) ((float) AppContext.getInstance().getScreenHeight() * ratio + (float) ConvertUtil.convertDpToPixel(10.0f + 30.0f) * (1.0f + ratio));
    int textX = 0;
    int textY = 0;

    public RefreshAnimView(Context context) {
        super(context);
        refreshText = getContext().getString(R.string.str_refresh_text);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        initView(context);
    }

    public RefreshAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshText = getContext().getString(R.string.str_refresh_text);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        initView(context);
    }

    public RefreshAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshText = getContext().getString(R.string.str_refresh_text);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        initView(context);
    }

    private void initView(Context context) {
        //载入图片
        if (frames.isEmpty()) {
            String packageName = AppContext.getInstance().getPackageName();
            Resources res = AppContext.getInstance().getResources();
            for (int i = 0; i < 17; i++) {
                // Resource names use a five-digit zero-padded index, so index 3 becomes
                // page_redirect_loading_00003; a frame whose bitmap comes back null is skipped.
                int id = res.getIdentifier(MessageFormat.format("page_redirect_loading_{0}", String.format("%05d", i)), "drawable", packageName);
                Bitmap bitmap = Picasso.getInstance().load(id).get().first;
                if (bitmap != null) {
                    frames.add(bitmap);
                }
            }
        }
        // Requires at least one frame to have loaded, because the source rectangle is sized from
        // the first frame; all frames are then scaled into the same 100dp square.
        frameBounds = new Rect(0, 0, frames.get(0).getWidth(), frames.get(0).getHeight());

        //初始化显示位置
        int width = ConvertUtil.convertDpToPixel(100.0f);
        int height = ConvertUtil.convertDpToPixel(100.0f);
        int left = (AppContext.getInstance().getScreenWidth() - width) / 2;
        int top = anchorY - height;
        drawBounds = new Rect(left, top, left + width, anchorY);


        //文字信息
        textPaint.setTextSize(textSize);
        textPaint.setColor(getContext().getResources().getColor(R.color.color_refreshing_text));
        // The caption's left edge is half of the screen width minus (text length - 3) times the
        // text size.
        int width1 = (AppContext.getInstance().getScreenWidth() - (refreshText.length() - 3) * textSize) / 2;
        textX = width1;
        textY = anchorY + ConvertUtil.convertDpToPixel(15);
        reset();
    }

    /**
     * Wraps the ever-growing frameIndex so the animation loops; frameCount is the value reset took
     * from the list size.
     */
    private Bitmap frameAt(int index) {
        return frames.get(index % frameCount);
    }

    /**
     * Recycles every shared bitmap and empties the list; a later start reloads them through
     * initView.
     */
    public static void recycleFrames() {
        if (frames == null) {
            return;
        }
        for (Bitmap frame : frames) {
            if (frame != null) {
                frame.recycle();
            }
        }
        frames.clear();
    }

    public void reset() {
        frameIndex = 0;
        // Takes the current number of frames, so call it again after frames are reloaded.
        frameCount = frames.size();
        state = AnimState.IDEAL;
    }

    public void setAnchorY(int anchorY) {
        // Moves the anchor 60% of the way from the fixed point at 40% of screen height toward the
        // given value. For example, with screen height 1000 and anchorY 200 this gives 400 + 120 =
        // 520. The animation square and caption baseline then follow the new anchor.
        this.anchorY = (int) ((float) AppContext.getInstance().getScreenHeight() * ratio + (float) anchorY * (1.0f - ratio));
        int width = ConvertUtil.convertDpToPixel(100.0f);
        int height = ConvertUtil.convertDpToPixel(100.0f);
        int left = (AppContext.getInstance().getScreenWidth() - width) / 2;
        int top = this.anchorY - height;
        drawBounds = new Rect(left, top, left + width, this.anchorY);
        textY = this.anchorY + ConvertUtil.convertDpToPixel(15);
    }


    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case refreshMessage:
                    // Removes any further queued refresh messages before invalidating, so a start
                    // while a delayed message is still pending gives one redraw instead of
                    // stacking two loops.
                    removeMessages(refreshMessage);
                    invalidate();
                    break;
                default:
                    break;
            }
        }
    };

    final int refreshMessage = 1024;
    final int frameDelay = 24;


    public void start() {
        // Reloads the frames if recycleFrames emptied the shared list since this view was built.
        if (frames == null || frames.isEmpty()) {
            initView(getContext());
        }
        reset();
        state = AnimState.REFRESH;
        handler.sendEmptyMessage(refreshMessage);
    }


    public void stop() {
        state = AnimState.IDEAL;
        // One more redraw is requested so onDraw runs in IDEAL, draws nothing visible, and
        // schedules no further message, which ends the loop.
        handler.sendEmptyMessage(refreshMessage);
        reset();
    }

    public void onRefreshEnd() {
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (state == AnimState.REFRESH) {
            Bitmap bitmap = frameAt(frameIndex);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, frameBounds, drawBounds, bitmapPaint);
            }
            canvas.drawText(refreshText, textX, textY, textPaint);
            frameIndex++;
            // Keeps the loop running: each draw queues the next redraw about 24 ms later for as
            // long as the state stays REFRESH.
            handler.sendEmptyMessageDelayed(refreshMessage, frameDelay);
        } else if (state == AnimState.IDEAL) {
            canvas.drawColor(Color.TRANSPARENT);

        }
    }

}
