/*
 * Image view that shows a bitmap loaded by URL, or a placeholder until it arrives, stretched to
 * fill its bounds with a 1 px inset. It acts as its own loading target: loadImage cancels any
 * earlier request for this view and starts a new one, and onBitmapLoaded stores the result and
 * redraws. Attributes can add a grey circular border and a translucent dark circle drawn over the
 * image while pressed.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.Target;
import com.teltano.loochadroid.ui.controls.download.RoundedCornerTransform;
import com.teltano.loochadroid.utils.StringUtil;

public class CircleImageView extends View implements Target{

    private Paint bitmapPaint;
    private Bitmap placeholderBitmap;
    protected String url;
    private Bitmap loadedBitmap;
    private Rect destRect;

    /**
     * Black at about 40 percent alpha, the pressed overlay.
     */
    private int pressedColor = 0x66000000;
    private boolean showBorder;
    private boolean pressable;
    private Paint borderPaint;
    private RectF borderRect;
    /**
     * Inset in pixels between the view edge and the bitmap's destination rectangle.
     */
    private int borderWidth = 1;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        if(attrs!=null){
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.LoadableImage);
            // Attribute indices read from LoadableImage: 0 the placeholder resource, 3 the border
            // flag, 4 the pressable flag.
            int res = array.getResourceId(0,-1);
            showBorder = array.getBoolean(3,false);
            pressable = array.getBoolean(4,false);
            if(res!=-1){
                placeholderBitmap = Picasso.getInstance().load(res).get().first;
            }
            array.recycle();
        }
    }

    public void loadImage(String url){
        // A repeated URL is ignored, so an image already shown or loading is not requested again.
        if(TextUtils.equals(url,this.url)){
            return;
        }
        Picasso.getInstance().cancelRequest(this);
        this.url = url;
        // Clearing the old bitmap makes the placeholder show until the new image arrives.
        this.loadedBitmap = null;
        Picasso.getInstance().load(url).transform(new RoundedCornerTransform(-1)).into(this);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // Redraws on each pressed change so the overlay appears and disappears; it does not pass
        // the state to children.
        invalidate();
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onBitmapLoaded(Drawable drawable, Bitmap bitmap, Picasso.LoadedFrom from) {
        // Ignores a null bitmap and a repeat delivery of the one already shown.
        if(bitmap!=null&&loadedBitmap!=bitmap){
            loadedBitmap = bitmap;
            invalidate();
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The draw filter is set only on the first draw, when the paint is created.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        }
        int width = getWidth();
        int height = getHeight();
        Bitmap bitmap = (this.loadedBitmap != null) ? this.loadedBitmap : this.placeholderBitmap;
        if (bitmap != null) {
            if(destRect==null){
                // Built once from the size at the first draw that has a bitmap and reused
                // afterwards.
                destRect = new Rect(borderWidth,borderWidth,width-borderWidth,height-borderWidth);
            }
            bitmapPaint.setColor(Color.BLACK);
            canvas.drawBitmap(bitmap,null,destRect,bitmapPaint);
        }
        // draw pressed
        // 画选中的效果
        if(isPressed()&&pressable){
            float cx = width/2f;
            float cy = height/2f;
            // Radius is half the shorter side, so the overlay is the largest circle centred in the
            // view.
            float radius = Math.min(cx,cy);
            bitmapPaint.setColor(pressedColor);
            canvas.drawCircle(cx,cy,radius,bitmapPaint);
        }
        if(showBorder){
            if(borderPaint==null){
                borderPaint = new Paint();
                borderPaint.setColor(Color.parseColor("#D0D0D0"));
                borderPaint.setAntiAlias(true);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(StringUtil.dpToPx(this.getContext(), 1));
            }
            if(borderRect==null){
                // Inset of half a dp, half the 1 dp stroke width, so the whole stroke stays inside
                // the view.
                float deta = StringUtil.dpToPx(this.getContext(), 0.5f);
                borderRect = new RectF(deta,deta,width-deta,height-deta);
            }
            // A 360 degree arc in the inset rectangle draws a full oval border that traces the
            // view's edge.
            canvas.drawArc(borderRect,0,360,false,borderPaint);
        }
    }

}
