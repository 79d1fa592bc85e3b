/*
 * Draws grid divider lines over a GridView's visible children after they render. Each cell not in
 * the last row gets a 1-pixel line under it, and each cell not in the last column gets a
 * right-hand line inset by lineMargin at top and bottom. An incomplete last row gets extra
 * right-hand lines for its empty slots so the column lines continue.
 */
package com.teltano.loochadroid.ui.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.teltano.loochadroid.campuscloud.R;

public class LineGridView extends GridView{

    /**
     * Read from the first LineGridView attribute and 0 when absent; 0 draws vertical lines the
     * full cell height.
     */
    int lineMargin;

    public LineGridView(Context context) {
        this(context, null);
    }

    public LineGridView(Context context, AttributeSet attrs){
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if(attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineGridView);
            lineMargin=(int)typedArray.getDimension(0,0);
            typedArray.recycle();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int listViewCount=getNumColumns();
        /* 获得GridView中元素的总个数 */
        int childCount = getChildCount();

        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.grid_line));
        /* 遍历每一个元素并绘制分隔线 */
        for (int index = 0; index < childCount; index++) {
            View cellView = getChildAt(index);
            /*
            *要注意绘制顺序，该方法必须放在super.dispatchDraw(canvas);之后，不然会覆盖在item之下。
            *竖线上下各留出lineMargin的间距。
 */
        if ((index+1)%listViewCount==0){//最后一列
            // Compares 1-based row numbers. With 3 columns and 7 children, index 2 is in row 1 of
            // 3 and index 5 is in row 2, so both get a bottom line.
            if(Math.ceil(1f*(index + 1)/listViewCount)<Math.ceil(1f*childCount/listViewCount)){
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
            }
        }else {
            // True only inside an incomplete last row. With 7 children and 3 columns the threshold
            // is 6, so only index 6 qualifies; when the last row is full the threshold equals
            // childCount and this never matches.
            if(index+1>childCount-childCount%listViewCount){//最后一行
                canvas.drawLine(cellView.getRight(), cellView.getTop()+lineMargin, cellView.getRight(), cellView.getBottom()-lineMargin, paint);
            }else{
                canvas.drawLine(cellView.getRight(), cellView.getTop()+lineMargin, cellView.getRight(), cellView.getBottom()-lineMargin, paint);
                if(Math.ceil(1f*(index + 1)/listViewCount)<Math.ceil(1f*childCount/listViewCount)){
                    canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
                }
            }
        }
        }
        int remain =childCount%listViewCount;
        if (remain!=0){
            // Fills the empty slots: with 7 children and 3 columns it draws 2 lines, at the last
            // child's right edge and one cell width further.
            for (int i=0;i<  listViewCount-childCount%listViewCount;i++){
                View cellView = getChildAt(childCount - 1);
                canvas.drawLine(cellView.getRight()+i*cellView.getWidth(), cellView.getTop()+lineMargin, cellView.getRight()+i*cellView.getWidth(), cellView.getBottom()-lineMargin, paint);
            }
        }


    }

}
