/*
 * Plays a frame-by-frame start animation by drawing drawables named live_start_00, live_start_01
 * and so on, which are looked up by name at run time, into a fixed screen-centred box. start()
 * posts the first tick. Each tick calls invalidate, and each onDraw while COUNTING posts the next
 * tick 40 ms later, so the two drive each other. When the frame counter reaches frameCount, the
 * finish message hides the view, resets the counter and notifies the listener.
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
import android.view.View;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.text.MessageFormat;

public class LiveStartView extends View {

    /**
     * Message codes the handler switches on; tick advances a frame and finish ends the run.
     */
    final int tickWhat = 0x40;
    final int finishWhat = 0x100;
    enum CountState{
        IDEAL,
        COUNTING,
    }
    CountState state = CountState.IDEAL;
    int frame = 0;
    /**
     * Frames are numbered from 00; a frame n is drawn from live_start_ plus n mod 75, padded to
     * two digits.
     */
    int frameCount = 75;
    final int frameDelay = 40;

    Rect srcRect;
    Rect dstRect;
    Paint paint = new Paint(
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    String packageName;
    Resources resources;
    CountDownListener listener;

    public LiveStartView(Context context) {
        super(context);
        init();
    }

    public LiveStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveStartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Frame 00 is loaded once here only to size srcRect; every later frame is drawn with these
     * bounds, so frames are expected to share its size.
     */
    private void init(){
        packageName = AppContext.getInstance().getPackageName();
        resources = AppContext.getInstance().getResources();
        int width = ConvertUtil.convertDpToPixel(150);
        int height = ConvertUtil.convertDpToPixel(200);
        // The box is 150x200 dp centred on the screen's horizontal middle and 70 dp above its
        // vertical middle; these are screen coordinates used directly as view coordinates.
        int cx = AppContext.getInstance().getScreenWidth()/2;
        int cy = AppContext.getInstance().getScreenHeight()/2 - ConvertUtil.convertDpToPixel(70);
        String fileName = MessageFormat.format("live_start_{0}", String.format("%02d",0%frameCount));
        int id = resources.getIdentifier(fileName, "drawable", packageName);
        Bitmap bmp = Picasso.getInstance().load(id).get().first;
        srcRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        dstRect = new Rect(cx-width/2,cy-height/2,cx+width/2,cy+height/2);
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the view, which must have
     * one.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case tickWhat:
                    // Clears any tick already queued so that one chain of ticks runs at a time.
                    removeMessages(tickWhat);
                    // Trace: the tick that sees 74 invalidates and moves to 75, onDraw then draws
                    // 75 mod 75, which is frame 00, and the next tick sees 75 and ends the run.
                    if(frame == frameCount) {
                        state = CountState.IDEAL;
                        //最后一帧
                        handler.sendEmptyMessage(finishWhat);
                    }
                    invalidate();
                    // Incremented after invalidate but before the deferred onDraw runs, so the
                    // draw shows the new value.
                    frame++;
                    break;
                case finishWhat:
                    removeMessages(finishWhat);
                    state = CountState.IDEAL;
                    frame = 0;
                    setVisibility(INVISIBLE);
                    if(listener != null) {
                        listener.onCountDownFinished();
                    }
                    break;
            }
        }
    };

    public void start(){
        state = CountState.COUNTING;
        frame = 0;
        handler.sendEmptyMessage(tickWhat);
    }

    public void collectGarbage()
    {
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(state == CountState.COUNTING){
            String fileName = MessageFormat.format("live_start_{0}", String.format("%02d",frame%frameCount));
            int id = resources.getIdentifier(fileName, "drawable", packageName);
            Bitmap bmp = Picasso.getInstance().load(id).get().first;
            canvas.drawBitmap(bmp,srcRect,dstRect,paint);
            // This delayed tick is what keeps the animation going; once state leaves COUNTING, no
            // further ticks are posted.
            handler.sendEmptyMessageDelayed(tickWhat, frameDelay);
        }

    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public interface CountDownListener{
        void onCountDownFinished();
    }

}
