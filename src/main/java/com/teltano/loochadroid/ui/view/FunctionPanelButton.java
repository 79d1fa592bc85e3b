/*
 * Extends MenuItemView with a notice dot, a small filled circle drawn near the top-right corner
 * whenever MessageNoticeManager reports a notice for the ids in noticeIds. The manager calls
 * getObservedTypes to learn which types to report and onStatusChanged to set the flag. A redraw is
 * requested only while the view is attached to a window. onMeasure forces the height to equal the
 * available width.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.utils.ConvertUtil;

public class FunctionPanelButton extends MenuItemView implements MessageNoticeManager.NoticeObserver {
    private Paint noticePaint;
    private boolean showNotice = false;
    /**
     * Sizes are converted from dp, e.g. at density 2 the radius is 6 px and padding 2 px.
     */
    private int radius = ConvertUtil.convertDpToPixel(3.0F);
    private int padding = ConvertUtil.convertDpToPixel(1.0F);
    private boolean attached = false;

    public int[] noticeIds;

    @Override
    public int[] getObservedTypes() {
        // A null noticeIds is reported as an empty array, so the manager receives no types rather
        // than null.
        if (noticeIds == null)
            return new int[0];
        return noticeIds;
    }

    @Override
    public void onStatusChanged(boolean showPoint) {
        showNotice = showPoint;
        // While detached the new flag is only stored and shows on the next draw; postInvalidate
        // may be called off the UI thread.
        if (attached)
            postInvalidate();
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

    public FunctionPanelButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final Resources res = context.getResources();
        int noticeColor = res.getColor(R.color.color_notice_point);

        noticePaint = new Paint();
        noticePaint.setColor(noticeColor);
        noticePaint.setAntiAlias(true);
        noticePaint.setStyle(Style.FILL);
        setClipChildren(false);

        // The initial flag reflects the types observed at construction; noticeIds assigned later
        // takes effect only through a later onStatusChanged.
        showNotice = MessageNoticeManager.getInstance().isAnyEnabled(getObservedTypes());

    }

    public FunctionPanelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = context.getResources();
        int noticeColor = res.getColor(R.color.color_notice_point);

        noticePaint = new Paint();
        noticePaint.setColor(noticeColor);
        noticePaint.setAntiAlias(true);
        noticePaint.setStyle(Style.FILL);
        setClipChildren(false);

        showNotice = MessageNoticeManager.getInstance().isAnyEnabled(getObservedTypes());

    }

    public FunctionPanelButton(Context context) {
        super(context);
        final Resources res = context.getResources();
        int noticeColor = res.getColor(R.color.color_notice_point);

        noticePaint = new Paint();
        noticePaint.setColor(noticeColor);
        noticePaint.setAntiAlias(true);
        noticePaint.setStyle(Style.FILL);
        setClipChildren(false);

        showNotice = MessageNoticeManager.getInstance().isAnyEnabled(getObservedTypes());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot centre sits 4 padding units in from the right and top edges, e.g. width 100 px
        // at density 2 gives (92, 8) with radius 6.
        if (showNotice)
            canvas.drawCircle(canvas.getWidth() - 4 * padding, 4 * padding, radius, noticePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec becomes EXACTLY the incoming width size, e.g. a width spec of AT_MOST
        // 120 forces a height of 120; the width spec passes through unchanged.
        int measureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }
}
