/*
 * A TextView kept square by forcing its height to its measured width. It can also draw an icon,
 * given as a drawable resource id, centered horizontally with its bottom edge at the vertical
 * middle.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SquareTextView extends TextView {
    public SquareTextView(Context context) {
        super(context);
        initialize();
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // Makes sure onDraw runs, since the icon is painted there rather than through the
        // TextView's compound drawables.
        setWillNotDraw(false);
    }

    /**
     * -1 means no icon. Any other value is read as a drawable resource id on each draw.
     */
    private int drawableTopRes = -1;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if( drawableTopRes != -1 ) {
            Drawable drawable = getResources().getDrawable(drawableTopRes);
            int iconWidth = drawable.getIntrinsicWidth();
            int iconHeight = drawable.getIntrinsicHeight();
            canvas.save();
            // The icon is centered horizontally, and its bottom edge sits at the view's vertical
            // middle. For example, a 100 × 100 view with a 40 × 40 icon moves the origin to (30,
            // 10), so the icon covers y from 10 to 50.
            canvas.translate((getMeasuredWidth() - iconWidth) / 2, getMeasuredHeight() / 2 - iconHeight);
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height takes the width from the normal measure. A width of 120 px gives a 120 × 120
        // view.
        setMeasuredDimension(width, width);
    }

    /**
     * Only stores the id and does not call invalidate, so the icon appears on the next redraw.
     */
    public void setDrawableTop(int drawableTopRes) {
        this.drawableTopRes = drawableTopRes;
    }
}
