/*
 * Draws a column chart where each column pairs a download bar and an update bar in two colours.
 * The bars sit over two grid lines and a baseline, with value labels to the right and optional
 * x-axis labels below. setValues stores both lists, takes the column count from the longer one,
 * and raises the scale maximum to the first step above the data. draw lays out the grid, sets
 * barOffset, calls drawBars, then writes the labels. Bar heights are each value's share of that
 * maximum, multiplied by the chart height.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.model.ChartBarModel;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;
import java.util.Map;

public class ChartControl extends View {
    private ChartBarModel barModel;
    private int columnCount = 0;
    private float maxValue = 0;
    private String unitSuffix = "";
    private Paint paint;

    private List<Float> downloadValues;
    private List<Float> updateValues;
    private Map<Integer, String> xAxisLabels;
    private int textSize = 16;

    private int barWidth = 15;
    /**
     * Overwritten in draw as two thirds of a column width, just before drawBars reads it.
     */
    private int barOffset = 15;
    /**
     * Candidate scale tops. setValues picks the first one strictly greater than the largest value.
     */
    private float[] scaleSteps = new float[]{1.5f, 3, 7.5f, 15, 30, 75, 150, 300, 750};



    public ChartControl(Context context) {
        super(context);
        init();
    }

    public ChartControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A value equal to maxValue fills the whole chart height.
     */
    private int scaleToHeight(Float value) {
        return (int)(getChartHeight() * value / maxValue);
    }

    /**
     * Values of 10 or more are truncated to an integer. Smaller values keep float text, so 0
     * prints as "0.0" and 2.5 as "2.5".
     */
    private String formatLabel(float f) {
        if (f >= 10) {
            return String.valueOf((int) f) + unitSuffix;
        }
        return String.valueOf(f) + unitSuffix;
    }

    /**
     * Leaves 12dp under the chart for the x-axis labels.
     */
    private int getChartHeight() {
        return getMeasuredHeight() - ConvertUtil.convertDpToPixel(12);
    }

    /**
     * Leaves 34dp on the right for the value labels drawn at lineWidth + 5.
     */
    private int getLineWidth() {
        return getMeasuredWidth() - ConvertUtil.convertDpToPixel(34);
    }

    protected void init() {
        barModel = new ChartBarModel();
        paint = new Paint();
        paint.setAntiAlias(true);
        textSize = (int) getContext().getResources().getDimension(R.dimen.chat_view_text);
    }

    public void drawBars(Canvas canvas) {
        // The extra column leaves room at the edge. Example: lineWidth 600 with 5 columns gives
        // columnWidth 100 and barOffset 66. The bar width is min(15, 33) = 15, so download bars
        // start at 66 + 100i and update bars 15 pixels to the right.
        int columnWidth = getLineWidth() / (1 + columnCount);
        int columnBarWidth = Math.min(barWidth, columnWidth / 3);
        barModel.width = columnBarWidth;
        barModel.chartHeight = getChartHeight();
        //draw bars
        for (int i = 0; i < columnCount; i++) {
            int x = barOffset + (columnWidth * i);
            // The column count is the longer list's size. A shorter or null list therefore throws
            // here, and the empty catch just skips that bar.
            try {
                paint.setColor(getContext().getResources().getColor(R.color.color_flow_chart_download));
                barModel.height = scaleToHeight(downloadValues.get(i));
                barModel.x = x;
                barModel.draw(canvas, paint);
            } catch (Exception e) {
            }

            try {
                paint.setColor(getContext().getResources().getColor(R.color.color_flow_chart_update));
                barModel.height = scaleToHeight(updateValues.get(i));
                barModel.x = x + columnBarWidth;
                barModel.draw(canvas, paint);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null list leaves the previously stored list in place. A null download list also leaves
     * columnCount starting from its previous value.
     */
    public void setValues(List<Float> downloadValues, List<Float> updateValues, String unitSuffix) {
        if (null == unitSuffix) {
            unitSuffix = "";
        }
        this.unitSuffix = unitSuffix;
        maxValue = 0;
        if (null != downloadValues) {
            this.downloadValues = downloadValues;
            for (Float f : downloadValues) {
                // maxValue is recomputed from the values passed to this call.
                maxValue = Math.max(f, maxValue);
            }
            columnCount = downloadValues.size();
        }
        if (null != updateValues) {
            this.updateValues = updateValues;
            for (Float f : updateValues) {
                maxValue = Math.max(f, maxValue);
            }
            columnCount = Math.max(columnCount, updateValues.size());
        }

        // If the values peak at 20, the steps 1.5, 3, 7.5 and 15 are not above it, so maxValue
        // becomes 30. With all values at 0 it becomes 1.5. Peaks of 750 or more keep the raw
        // maximum.
        for (float f : scaleSteps) {
            if (f > maxValue) {
                maxValue = f;
                break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // getChartHeight is divided as an int before widening, so the gap is a whole number of
        // pixels. Grid lines sit at one and two gaps, and the baseline at three.
        float lineGap = getChartHeight() / 3;
        float lineWidth = getLineWidth();
        int columnWidth = (int)(lineWidth / (1 + columnCount));
        barOffset = 2 * columnWidth / 3;
        paint.setColor(getContext().getResources().getColor(R.color.color_flow_chart_line));//color:line
        paint.setStrokeWidth(2);
        canvas.drawLine(10, lineGap, lineWidth, lineGap, paint);
        canvas.drawLine(10, 2 * lineGap, lineWidth, 2 * lineGap, paint);
        drawBars(canvas);
        paint.setColor(getContext().getResources().getColor(R.color.color_flow_chart_line_bottom));
        paint.setStrokeWidth(3);
        canvas.drawLine(10, 3 * lineGap, lineWidth, 3 * lineGap, paint);
        paint.setTextSize(textSize);
        // With maxValue 30 and suffix "M", the labels read "20M", "10M" and "0.0M" from top to
        // bottom.
        canvas.drawText(formatLabel(2 * maxValue / 3), lineWidth + 5, lineGap, paint);
        canvas.drawText(formatLabel(1 * maxValue / 3), lineWidth + 5, 2 * lineGap, paint);
        canvas.drawText(formatLabel(0), lineWidth + 5, 3 * lineGap, paint);
        for (int i = 0; i < columnCount; i++) {
            // Only column indexes present as keys get a tick and a label, so sparse labelling
            // works.
            if (null != xAxisLabels && xAxisLabels.containsKey(i)) {
                int x = barOffset + (columnWidth * i);
                canvas.drawLine(x, 3 * lineGap, x, 3 * lineGap + 4, paint);
                canvas.drawText(xAxisLabels.get(i), x, getMeasuredHeight() - 3, paint);
            }
        }
    }


    public int getCount() {
        return columnCount;
    }

    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        draw(canvas);
    }

    public void setXAxisText(Map<Integer, String> xAxisLabels) {
        this.xAxisLabels = xAxisLabels;
    }
}
