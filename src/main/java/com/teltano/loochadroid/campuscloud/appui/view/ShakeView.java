/*
 * Draws a square shake panel sized from the screen width: an animated center image surrounded by
 * six tappable icons on an arc, with two lines of text below. A small state machine picks the
 * center animation: idle frames loop in IDEAL, shake frames play in SHAKING and ENTER, and loading
 * frames loop in LOADING. onDraw and the handler drive each other: each draw posts a frame
 * message, and each message advances frameTick and invalidates, so the animation runs for as long
 * as the view keeps drawing. A tap on the center starts a shake, and a tap on an icon reports a
 * selection id to the listener. showResult then returns the view to IDEAL with the chosen icon
 * highlighted.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ShakeView extends View implements View.OnTouchListener {

    /**
     * Mutable float pair used only while computing the six icon centers in loadResources.
     */
    private class FloatPoint {
        public float x;
        public float y;

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Callbacks fired from touch handling and startShake. onItemSelected receives the selection id
     * also used by onDraw and showResult, not the icon's slot on the ring.
     */
    public interface OnShakeListener {
        // 选中
        void onItemSelected(int selectedIndex);

        // 开始shake
        void onShakeStarted();
    }

    /**
     * IDEAL loops the idle frames and is the only state that accepts taps. SHAKING plays the shake
     * frames once and then moves to LOADING by itself. LOADING loops until showResult is called.
     * ENTER loops the shake frames until playEnterAnimation's delayed reset.
     */
    enum ShakeState {
        IDEAL,
        SHAKING,
        LOADING,
        ENTER,
    }

    OnShakeListener listener;

    ShakeState state = ShakeState.IDEAL;

    /**
     * Touch-down position, kept so ACTION_UP can check that the press began and ended inside the
     * same target.
     */
    int downX, downY;

    int upX, upY;

    /**
     * Selection id, -1 for none. Ids 0 to 5 map to ring slots 3, 0, 4, 1, 5, 2, both in onDraw and
     * in onTouch.
     */
    int selectedIndex = -1;

    List<Bitmap> idleFrames;

    List<Bitmap> shakeFrames;

    List<Bitmap> loadFrames;

    /**
     * Normal icons sit at indices 0-5 and highlighted icons at 6-11, in the same slot order, as
     * long as all twelve resources load. A skipped null shifts every later index.
     */
    List<Bitmap> iconBitmaps;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    Rect centerBounds;

    float centerSize;
    float iconSize;

    float ringRadius;

    /**
     * Destination rectangles for the six ring slots. Slot 0 sits at angleOffset, and each
     * following slot is 44 degrees further counterclockwise on screen.
     */
    Rect iconBounds0, iconBounds1, iconBounds2, iconBounds3, iconBounds4, iconBounds5;

    float angleOffset = 20; // 起始角度

    /**
     * Arc in degrees spread over the six slots: five gaps of 220 / 5 = 44 degrees each.
     */
    float angleSpan = 220;

    int centerX;
    int centerY;
    int shakeTextX;
    int shakeTextY;
    int hintTextX;
    int hintTextY;
    int shakeTextSize;
    int hintTextSize;
    int shakeTextColor;
    int hintTextColor;
    /**
     * Counts handler ticks since the last state change. getFrameIndex wraps it into the active
     * frame list.
     */
    int frameTick;

    /**
     * Source rectangles come from the first idle frame and the first icon, and every frame and
     * icon is drawn through them. All frames are therefore expected to share the first idle
     * frame's size, and all icons the first icon's size.
     */
    Rect frameSrc;
    Rect iconSrc;

    String shakeText;
    String hintText;

    final int MSG_FRAME = 1024;
    /**
     * 16 * 3 / 2 = 24 ms between frame messages, which caps the rate at about 41 frames per
     * second.
     */
    final int FRAME_DELAY = 16 * 3 / 2;

    /**
     * The text fields are set before loadResources because it reads the lengths of shakeText and
     * hintText to center them.
     */
    public ShakeView(Context context) {
        super(context);
        shakeText = getContext().getString(R.string.str_shake);
        shakeTextSize = ConvertUtil.convertDpToPixel(18);
        shakeTextColor = getResources().getColor(R.color.color_shake);
        hintText = getContext().getString(R.string.str_shake_text2);
        hintTextSize = ConvertUtil.convertDpToPixel(12);
        hintTextColor = getResources().getColor(R.color.color_shake_text);
        loadResources();
    }

    /**
     * Same set-up, in the same order, as the one-argument constructor.
     */
    public ShakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shakeText = getContext().getString(R.string.str_shake);
        shakeTextSize = ConvertUtil.convertDpToPixel(18);
        shakeTextColor = getResources().getColor(R.color.color_shake);
        hintText = getContext().getString(R.string.str_shake_text2);
        hintTextSize = ConvertUtil.convertDpToPixel(12);
        hintTextColor = getResources().getColor(R.color.color_shake_text);
        loadResources();
    }

    /**
     * Same set-up, in the same order, as the one-argument constructor.
     */
    public ShakeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shakeText = getContext().getString(R.string.str_shake);
        shakeTextSize = ConvertUtil.convertDpToPixel(18);
        shakeTextColor = getResources().getColor(R.color.color_shake);
        hintText = getContext().getString(R.string.str_shake_text2);
        hintTextSize = ConvertUtil.convertDpToPixel(12);
        hintTextColor = getResources().getColor(R.color.color_shake_text);
        loadResources();
    }

    /**
     * Places both baselines below the center image's bottom edge (centerY + centerSize / 2). The
     * shake text goes at the converted dy offset and the hint text 24 units lower, so dy 100 puts
     * the hint at an offset converted from 124.
     */
    private void updateTextPosition(float dy) {
        shakeTextY = (int) (centerY + centerSize / 2 + ConvertUtil.convertDpToPixel(dy));
        hintTextY = (int) (centerY + centerSize / 2 + ConvertUtil.convertDpToPixel(dy + 24));
    }

    /**
     * Returns early if the state is unchanged, so no extra frame message is queued. Otherwise it
     * restarts the frame count at 0 for the new animation and sends MSG_FRAME at once to start the
     * draw loop.
     */
    private void setState(ShakeState state) {
        if (this.state == state) return;
        this.state = state;
        frameTick = 0;
        handler.sendEmptyMessage(MSG_FRAME);
    }

    /**
     * Runs once from each constructor. It makes this view its own touch listener, loads every
     * bitmap, then derives all layout geometry from the screen width, so it must run after the
     * text fields are set.
     */
    private void loadResources() {
        setOnTouchListener(this);
        String pkgName = AppContext.getInstance().getPackageName();
        Resources res = AppContext.getInstance().getResources();

        idleFrames = new ArrayList<Bitmap>();
        String idleFrameNames = "ic_shake_prim_{0}";
        for (int i = 0; i < 9; i++) {
            // Builds names with a two-digit suffix, so i = 3 gives ic_shake_prim_03, and looks
            // each one up by name among the app package's drawables.
            int resId = res.getIdentifier(MessageFormat.format(idleFrameNames, String.format("%02d", i)), "drawable", pkgName);
            Bitmap bd = Picasso.getInstance().load(resId).get().first;
            // A frame that fails to load is skipped, so the list can hold fewer than nine frames,
            // and frame indices then count only the loaded ones.
            if(bd == null){
                continue;
            }
            idleFrames.add(bd);
        }

        shakeFrames = new ArrayList<Bitmap>();
        String shakeFrameNames = "ic_shake_{0}";
        // Same pattern with up to 16 shake frames. The last loaded one marks the end of a shake in
        // the handler.
        for (int i = 0; i < 16; i++) {
            int resId = res.getIdentifier(MessageFormat.format(shakeFrameNames, String.format("%02d", i)), "drawable", pkgName);
            Bitmap bd = Picasso.getInstance().load(resId).get().first;
            if(bd == null){
                continue;
            }
            shakeFrames.add(bd);
        }

        loadFrames = new ArrayList<Bitmap>();
        String loadFrameNames = "ic_shake_load_{0}";
        // Up to 22 loading frames, looped while waiting for showResult.
        for (int i = 0; i < 22; i++) {
            int resId = res.getIdentifier(MessageFormat.format(loadFrameNames, String.format("%02d", i)), "drawable", pkgName);
            Bitmap bd = Picasso.getInstance().load(resId).get().first;
            if(bd == null){
                continue;
            }
            loadFrames.add(bd);
        }

        iconBitmaps = new ArrayList<Bitmap>();
        List<String> iconNames = new ArrayList<String>();
        // This order defines the slot order: entries 0-5 are the normal icons for slots 0-5, and
        // entries 6-11 are their highlighted forms.
        iconNames.add("ic_shake_fate_n");
        iconNames.add("ic_shake_group_n");
        iconNames.add("ic_shake_city_n");
        iconNames.add("ic_shake_sight_n");
        iconNames.add("ic_shake_near_n");
        iconNames.add("ic_shake_mate_n");

        iconNames.add("ic_shake_fate_s");
        iconNames.add("ic_shake_group_s");
        iconNames.add("ic_shake_city_s");
        iconNames.add("ic_shake_sight_s");
        iconNames.add("ic_shake_near_s");
        iconNames.add("ic_shake_mate_s");

        for (String name : iconNames) {
            int resId = res.getIdentifier(name, "drawable", pkgName);
            Bitmap bd = Picasso.getInstance().load(resId).get().first;
            if(bd == null){
                continue;
            }
            iconBitmaps.add(bd);
        }

        // 按屏幕宽度（以320为基准）缩放尺寸
        int screenWidth = AppContext.getInstance().getScreenWidth();
        // Sizes scale with the screen width against a 320-wide layout. At width 320 the icon is
        // 80, the center image 106 and the ring radius 110 px; at 1080 they are 270, 357.75 and
        // 371.25.
        iconSize = 1f * (screenWidth * 80) / 320;
        centerSize = 1f * (screenWidth * 106) / 320;
        ringRadius = 1f * (screenWidth * 110) / 320;
        // centerY also comes from the width, so the panel is laid out in a square as wide as the
        // screen, centered at (w/2, w/2), for example (160, 160) at width 320.
        centerX = screenWidth / 2;
        centerY = screenWidth / 2;
        List<FloatPoint> iconPositions = new ArrayList<FloatPoint>();
        for (int i = 0; i < 6; i++) {
            // Converts degrees to radians. With y pointing down, slot 0 sits at 20 degrees (right
            // of and slightly below center). The slots then step by -44 degrees down to -200 (left
            // of and slightly below center), so the arc passes over the top.
            double angle = 0.017453292519943295 * (angleOffset - angleSpan / 5 * i);
            // At width 320, slot 0 lands at about (263.4, 197.6).
            iconPositions.add(new FloatPoint((float) (centerX + ringRadius * Math.cos(angle)), (float) (centerY + ringRadius * Math.sin(angle))));
        }

        // 生成矩形
        frameSrc = new Rect(0, 0, idleFrames.get(0).getWidth(), idleFrames.get(0).getHeight());
        // Both get(0) calls need at least one idle frame and one icon to have loaded, or
        // construction throws.
        iconSrc = new Rect(0, 0, iconBitmaps.get(0).getWidth(), iconBitmaps.get(0).getHeight());
        centerBounds = new Rect((int) (centerX - centerSize / 2), (int) (centerY - centerSize / 2), (int) (centerX + centerSize / 2), (int) (centerY + centerSize / 2));
        // Each icon rect is an iconSize square centered on its slot, with coordinates truncated to
        // int. At width 320, slot 0 gives (223, 157, 303, 237).
        iconBounds0 = new Rect((int) (iconPositions.get(0).x - iconSize / 2), (int) (iconPositions.get(0).y - iconSize / 2), (int) (iconPositions.get(0).x + iconSize / 2), (int) (iconPositions.get(0).y + iconSize / 2));
        iconBounds1 = new Rect((int) (iconPositions.get(1).x - iconSize / 2), (int) (iconPositions.get(1).y - iconSize / 2), (int) (iconPositions.get(1).x + iconSize / 2), (int) (iconPositions.get(1).y + iconSize / 2));
        iconBounds2 = new Rect((int) (iconPositions.get(2).x - iconSize / 2), (int) (iconPositions.get(2).y - iconSize / 2), (int) (iconPositions.get(2).x + iconSize / 2), (int) (iconPositions.get(2).y + iconSize / 2));
        iconBounds3 = new Rect((int) (iconPositions.get(3).x - iconSize / 2), (int) (iconPositions.get(3).y - iconSize / 2), (int) (iconPositions.get(3).x + iconSize / 2), (int) (iconPositions.get(3).y + iconSize / 2));
        iconBounds4 = new Rect((int) (iconPositions.get(4).x - iconSize / 2), (int) (iconPositions.get(4).y - iconSize / 2), (int) (iconPositions.get(4).x + iconSize / 2), (int) (iconPositions.get(4).y + iconSize / 2));
        iconBounds5 = new Rect((int) (iconPositions.get(5).x - iconSize / 2), (int) (iconPositions.get(5).y - iconSize / 2), (int) (iconPositions.get(5).x + iconSize / 2), (int) (iconPositions.get(5).y + iconSize / 2));

        // Centers the text by estimating its width as character count times text size. For
        // example, 2 characters at 36 px start 36 px left of centerX.
        shakeTextX = centerX - (shakeText.length() * shakeTextSize) / 2;
        hintTextX = centerX - (hintText.length() * hintTextSize) / 2;
        updateTextPosition(100); // 默认位置偏下
    }

    /**
     * Wraps frameTick into the frame list of the current state; with nine idle frames, tick 10
     * gives frame 1. SHAKING and ENTER share the shake frames.
     */
    private int getFrameIndex() {
        if (state == ShakeState.IDEAL) {
            return frameTick % idleFrames.size();
        } else if (state == ShakeState.SHAKING || state == ShakeState.ENTER) {
            return frameTick % shakeFrames.size();
        } else if (state == ShakeState.LOADING) {
            return frameTick % loadFrames.size();
        }
        return 0;
    }

    /**
     * ENTER loops the shake frames without ever reaching LOADING, because the handler only ends
     * SHAKING. The posted reset moves to IDEAL after 1400 ms from whatever state the view is in by
     * then.
     */
    public void playEnterAnimation() {
        setState(ShakeState.ENTER);

        // 入场动画结束后回到空闲状态
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(ShakeState.IDEAL);
            }
        }, 1400);
    }

    /**
     * Ends loading. It stores the selection id the caller gives (same numbering as onDraw), raises
     * the text to offset 35 and resumes the idle loop, which also re-enables taps.
     */
    public void showResult(int index) {
        selectedIndex = index;
        updateTextPosition(35); // 选中后文字位置上移
        setState(ShakeState.IDEAL);
    }

    /**
     * 以代码触发的方式开始摇一摇
     */
    public void startShake() {
        // Ignored unless idle, so a shake cannot restart while shaking, loading or entering. Any
        // highlighted icon is cleared first.
        if (state == ShakeState.IDEAL) {
            selectedIndex = -1;
            setState(ShakeState.SHAKING);
            if (listener != null) {
                listener.onShakeStarted();
            }
        }
    }

    /**
     * Frees every loaded bitmap. onDraw reads these lists, so the view must not draw again
     * afterwards.
     */
    public void recycleBitmaps() {
        for (Bitmap b : idleFrames) {
            b.recycle();
        }
        for (Bitmap b : shakeFrames) {
            b.recycle();
        }
        for (Bitmap b : loadFrames) {
            b.recycle();
        }
        for (Bitmap b : iconBitmaps) {
            b.recycle();
        }
        System.gc(); // 及时手动回收
    }

    /**
     * Baseline y of the hint text, the lowest text line. It follows updateTextPosition, so it
     * changes after showResult or an icon tap.
     */
    public int getUiBottom() {
        return hintTextY;
    }

    /**
     * Draws the six icons, then the current state's center frame, then both texts, and finally
     * queues the next frame message, which keeps the animation running as long as the view is
     * drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Bitmap b = null;
        // Each slot shows its highlighted icon (index + 6) only when selectedIndex equals that
        // slot's id; slot 0 uses id 1.
        if (selectedIndex != 1)
            b = iconBitmaps.get(0);
        else
            b = iconBitmaps.get(6);
        canvas.drawBitmap(b, iconSrc, iconBounds0, paint);

        if (selectedIndex != 3)
            b = iconBitmaps.get(1);
        else
            b = iconBitmaps.get(7);
        canvas.drawBitmap(b, iconSrc, iconBounds1, paint);

        if (selectedIndex != 5)
            b = iconBitmaps.get(2);
        else
            b = iconBitmaps.get(8);
        canvas.drawBitmap(b, iconSrc, iconBounds2, paint);

        if (selectedIndex != 0)
            b = iconBitmaps.get(3);
        else
            b = iconBitmaps.get(9);
        canvas.drawBitmap(b, iconSrc, iconBounds3, paint);

        if (selectedIndex != 2)
            b = iconBitmaps.get(4);
        else
            b = iconBitmaps.get(10);
        canvas.drawBitmap(b, iconSrc, iconBounds4, paint);

        if (selectedIndex != 4)
            b = iconBitmaps.get(5);
        else
            b = iconBitmaps.get(11);
        canvas.drawBitmap(b, iconSrc, iconBounds5, paint);

        // 动画播放
        if (state == ShakeState.IDEAL) {
            Bitmap frame = idleFrames.get(getFrameIndex());
            canvas.drawBitmap(frame, frameSrc, centerBounds, paint);
        } else if (state == ShakeState.SHAKING || state == ShakeState.ENTER) {
            Bitmap frame = shakeFrames.get(getFrameIndex());
            canvas.drawBitmap(frame, frameSrc, centerBounds, paint);
        } else if (state == ShakeState.LOADING) {
            Bitmap frame = loadFrames.get(getFrameIndex());
            canvas.drawBitmap(frame, frameSrc, centerBounds, paint);
        }

        // 摇一摇
        paint.setTextSize(shakeTextSize);
        paint.setColor(shakeTextColor);
        canvas.drawText(shakeText, shakeTextX, shakeTextY, paint);
        // 提示文字
        paint.setTextSize(hintTextSize);
        paint.setColor(hintTextColor);
        canvas.drawText(hintText, hintTextX, hintTextY, paint);

        // 安排下一帧
        handler.sendEmptyMessageDelayed(MSG_FRAME, FRAME_DELAY);
    }

    /**
     * Created on the looper of the thread that constructs the view, so ticks and invalidate run on
     * that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FRAME:
                    // Drops any other pending frame message, so the immediate message from
                    // setState and the delayed one from onDraw do not double the frame rate.
                    removeMessages(MSG_FRAME);
                    frameTick++;
                    invalidate();
                    // The check runs after the tick advances. With 16 shake frames, the switch to
                    // LOADING happens when frameTick reaches 15, at the earliest about 15 × 24 =
                    // 360 ms in. setState then resets the tick to 0.
                    if (state == ShakeState.SHAKING && getFrameIndex() == shakeFrames.size() - 1) {
                        setState(ShakeState.LOADING);
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only records the press; every decision waits for ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
            // Taps count only while idle, and only when both down and up fall in the same
            // rectangle, so a drag from one target to another selects nothing. The center is
            // checked first, so it wins wherever it overlaps an icon.
            if (state == ShakeState.IDEAL) {
                if (centerBounds.contains(downX, downY) && centerBounds.contains(upX, upY)) {
                    selectedIndex = -1;
                    setState(ShakeState.SHAKING);
                    if (listener != null) {
                        listener.onShakeStarted();
                    }
                } else if (iconBounds0.contains(downX, downY) && iconBounds0.contains(upX, upY)) {
                    // Slot ids follow the same table as onDraw: slot 0 reports 1, slot 1 reports
                    // 3, slot 2 reports 5, slot 3 reports 0, slot 4 reports 2 and slot 5 reports
                    // 4.
                    selectedIndex = 1;
                    if (listener != null) {
                        listener.onItemSelected(selectedIndex);
                        updateTextPosition(100);
                    }
                } else if (iconBounds1.contains(downX, downY) && iconBounds1.contains(upX, upY)) {
                    selectedIndex = 3;
                    if (listener != null) {
                        listener.onItemSelected(selectedIndex);
                        updateTextPosition(100);
                    }
                } else if (iconBounds2.contains(downX, downY) && iconBounds2.contains(upX, upY)) {
                    selectedIndex = 5;
                    if (listener != null) {
                        listener.onItemSelected(selectedIndex);
                        updateTextPosition(100);
                    }
                } else if (iconBounds3.contains(downX, downY) && iconBounds3.contains(upX, upY)) {
                    selectedIndex = 0;
                    if (listener != null) {
                        listener.onItemSelected(selectedIndex);
                    }
                } else if (iconBounds4.contains(downX, downY) && iconBounds4.contains(upX, upY)) {
                    selectedIndex = 2;
                    if (listener != null) {
                        listener.onItemSelected(selectedIndex);
                        updateTextPosition(100);
                    }
                } else if (iconBounds5.contains(downX, downY) && iconBounds5.contains(upX, upY)) {
                    selectedIndex = 4;
                    if (listener != null) {
                        listener.onItemSelected(selectedIndex);
                        updateTextPosition(100);
                    }
                }
            }
        }
        // Returning true for every event consumes ACTION_DOWN, which is what lets this view
        // receive the matching ACTION_UP.
        return true;
    }

    /**
     * Only one listener is kept. Passing null stops the callbacks, since every call site checks
     * for null.
     */
    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }
}
