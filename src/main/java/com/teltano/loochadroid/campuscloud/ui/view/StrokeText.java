/*
 * Draws a TextView's text with an orange outline. Before the normal TextView pass, onDraw paints
 * the same string eight times with a separate paint, shifted by strokeWidth in every direction, so
 * the fill drawn by super ends up on top. setText keeps a plain string copy for that pass, and
 * onMeasure widens the view by strokeWidth so the shifted copies fit.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.TextView.BufferType;

public class StrokeText extends TextView {

    // TextView 描边的宽度
    private int strokeWidth = 2;
    // TextView 描边文字
    private String text;
    // 文字高度
    private float textHeight;
    // 基线到文字底部的距离
    private float descent;
    // TextView 描边画笔
    private Paint strokePaint;

    public StrokeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }

    public StrokeText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public StrokeText(Context context) {
        super(context);

        initPaint();
    }

    /**
     * The typeface and text size are copied once, so the outline uses the values the view had when
     * it was constructed.
     */
    private void initPaint() {
        strokePaint = new Paint();
        strokePaint.setTypeface(getTypeface());
        strokePaint.setAntiAlias(true);
        strokePaint.setTextSize(getTextSize());
        //设置描边的颜色
        strokePaint.setColor(Color.parseColor("#ff9c00"));

        // top is negative, so the baseline lands |top| below the top padding. For example, top -30
        // and bottom 8 give a height of 38, and the baseline is paddingTop + 38 - 8 = paddingTop +
        // 30.
        Paint.FontMetrics fontMetrics = strokePaint.getFontMetrics();
        descent = fontMetrics.bottom;
        textHeight = fontMetrics.bottom - fontMetrics.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            float x = 0;
            // 绘制描边
            float y = getPaddingTop() + textHeight - descent;
            // Eight copies offset by strokeWidth (2 px) form the outline. super.onDraw then paints
            // the normal text over their middle.
            canvas.drawText(text, x, y - strokeWidth, strokePaint);//上
            canvas.drawText(text,x,y+strokeWidth,strokePaint);//下
            canvas.drawText(text,x+strokeWidth,y,strokePaint);//右
            canvas.drawText(text,x+strokeWidth,y+strokeWidth,strokePaint);//右下
            canvas.drawText(text,x+strokeWidth,y-strokeWidth,strokePaint);//右上
            canvas.drawText(text,x-strokeWidth,y,strokePaint);//左
            canvas.drawText(text,x-strokeWidth,y+strokeWidth,strokePaint);//左下

            canvas.drawText(text,x-strokeWidth,y-strokeWidth,strokePaint);//左上
        }
        // 再绘制本来的文字
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (strokeWidth > 0) {
            // The extra 2 px of width leaves room for the copies shifted to the right.
            setMeasuredDimension(getMeasuredWidth() + strokeWidth, getMeasuredHeight());
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Kept as a plain string for the stroke pass; a null text is kept as an empty string.
        this.text = text == null ? "" : text.toString();
        invalidate();
    }
}
