/*
 * A radio button that draws a small filled dot in its top-right corner while its notice state is
 * on. The state lives in noticeVisible. It is set once from the notice manager at construction and
 * afterwards by onStatusChanged. Attachment tracking decides whether a state change also requests
 * a redraw.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.utils.ConvertUtil;

public class NoticeRadioButton extends RadioButton implements MessageNoticeManager.NoticeObserver {

    private int radius = ConvertUtil.convertDpToPixel(3.0F);
    private Paint paint;
    private boolean noticeVisible = false;
    /**
     * Tracks whether the view is in a window; onStatusChanged requests a redraw only while
     * attached, and otherwise just stores the state for the next onDraw.
     */
    private boolean attached = false;

    public int[] noticeIds;

    public NoticeRadioButton(Context context) {
        super(context);
        int color = context.getResources().getColor(R.color.color_notice_point);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // noticeIds has no value yet while the constructor runs, so getObservedTypes passes an
        // empty array to isAnyEnabled here.
        noticeVisible = MessageNoticeManager.getInstance().isAnyEnabled(getObservedTypes());
    }

    public NoticeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = context.getResources().getColor(R.color.color_notice_point);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        noticeVisible = MessageNoticeManager.getInstance().isAnyEnabled(getObservedTypes());
    }

    public NoticeRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int color = context.getResources().getColor(R.color.color_notice_point);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        noticeVisible = MessageNoticeManager.getInstance().isAnyEnabled(getObservedTypes());
    }

    @Override
    public int[] getObservedTypes() {
        if (noticeIds == null) {
            return new int[0];
        }
        return noticeIds;
    }

    @Override
    public void onStatusChanged(boolean visible) {
        noticeVisible = visible;
        if (attached) {
            // postInvalidate queues the redraw instead of drawing directly, so it may be called
            // from a thread other than the UI thread.
            postInvalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (noticeVisible) {
            int w = canvas.getWidth();
            // The circle's centre sits one radius in from the right edge and one radius down from
            // the top, so the dot touches both edges of the canvas.
            canvas.drawCircle(w - radius, radius, radius, paint);
        }
    }
}
