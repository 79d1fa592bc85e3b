/*
 * Numeric PIN entry field that paints its own boxed row of passwordLength cells and fills one cell
 * per typed character, with a dot or, when showText is set, the character itself. Every
 * constructor calls initAttributes, which reads the attributes once. After that, onMeasure makes
 * each cell square, and onTextChanged stores the text length in count for onDraw. onTextChanged
 * also posts a delayed message that handler turns into an OnInputListener callback. onDraw never
 * calls the EditText implementation, so the framework does not render the text; all drawing is
 * custom.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;

/**
 * 密码输入框，支持显示数字与圆点
 */
public class InputPasswordView extends EditText {

    /**
     * 是否可见
     */
    private boolean showText;

    private float cornerRadius;

    /**
     * Number of characters currently entered; onTextChanged sets it and onDraw uses it as the
     * number of filled cells.
     */
    private int count = 0;

    private int passwordLength;

    private int lineColor;

    /**
     * Reused by every onDraw call so no rectangles are allocated per frame: outerRect spans the
     * whole view, and innerRect is the same box inset by borderWidth on every side.
     */
    RectF outerRect = new RectF();

    RectF innerRect = new RectF();

    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int dotColor;

    /**
     * In dot mode this is the dot radius. In text mode it only nudges the character's position. It
     * is also set as the dot paint's stroke width.
     */
    private float dotRadius;

    /**
     * Text size in dp for the visible-character mode, converted to pixels on each draw.
     */
    private int textSizeDp = 17;

    /**
     * 外框圆角的半径
     */
    private float radius;

    public InputPasswordView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public InputPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public InputPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Reads the styleable attributes by positional index into the fields, falling back to resource
     * defaults. It then sets the field up as a numeric input with no cursor, no padding and a
     * transparent background.
     */
    private void initAttributes(Context context, AttributeSet attrs) {

        Resources resources = getContext().getResources();

        int colorDefault = resources.getColor(R.color.color_lover_reload);
        float widthDefault = resources.getDimension(R.dimen.def_border_width);
        int lengthDefault = resources.getInteger(R.integer.def_password_length);
        int dotColorDefault = resources.getColor(R.color.black);
        float dotWidthDefault = resources.getDimension(R.dimen.def_password_width);
        // This local only serves as the default for cornerRadius; the box corners drawn in onDraw
        // use the field radius, whose default is 0.
        float radius = resources.getDimension(R.dimen.def_password_radius);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.InputPasswordView);
        try {
            lineColor = ta.getColor(1, colorDefault);
            borderWidth = ta.getDimension(0, widthDefault);
            this.radius = ta.getDimension(2, 0);
            passwordLength = ta.getInt(3, lengthDefault);
            dotColor = ta.getColor(6, dotColorDefault);
            dotRadius = ta.getDimension(5, dotWidthDefault);
            cornerRadius = ta.getDimension(7, radius);
            showText = ta.getBoolean(4, false);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            ta.recycle();
        }

        // Padding and the platform background are cleared because onDraw paints the whole area
        // itself.
        setPadding(0, 0, 0, 0);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setBackgroundResource(R.drawable.transparent);
        // The digit-only filter is installed only in dot mode; in text mode input is limited by
        // the numeric input type alone.
        if (!showText) {
            setFilters(new InputFilter[]{numberFilter});
        }
        dotPaint.setStrokeWidth(dotRadius);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);
    }

    private final int maxLength = 5;
    private final float strokeWidth = .5f;

    @Deprecated
    private float borderWidth;

    /**
     * Fills the whole view with lineColor, then fills a white inner box inset by borderWidth,
     * which leaves a frame borderWidth wide. linePaint keeps the default fill style, so these are
     * filled shapes rather than outlines.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int x = getMeasuredWidth();
        int y = getMeasuredHeight();
        outerRect.set(0, 0, x, y);
        linePaint.setStrokeWidth(ConvertUtil.convertDpToPixel(strokeWidth));
        linePaint.setColor(lineColor);
        canvas.drawRoundRect(outerRect, radius, radius, linePaint);
        innerRect.set(outerRect.left + borderWidth, outerRect.top + borderWidth, outerRect.right - borderWidth, outerRect.bottom
                - borderWidth);
        linePaint.setColor(Color.WHITE);
        canvas.drawRoundRect(innerRect, radius, radius, linePaint);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(ConvertUtil.convertDpToPixel(strokeWidth));
        // Draws passwordLength - 1 dividers at (i * x) / passwordLength, computed in int before
        // becoming float: for x = 600 and 6 cells they fall at 100, 200, 300, 400 and 500.
        for (int i = 1; i < passwordLength; i++) {
            float vertical = (i * x) / passwordLength;
            canvas.drawLine(vertical, 0, vertical, y, linePaint);
        }
        float textY = y / 2;
        // Half a cell width; this local shadows the corner-radius field. With x = 600 and 6 cells
        // it is 50, so the loop centres items at 50, 150, 250 and so on.
        float radius = (x / passwordLength / 2);
        for (int i = 0; i < count; i++) {
            float offset = radius + (i * x) / passwordLength;
            if (!showText) {
                canvas.drawCircle(offset, textY, dotRadius, dotPaint);
            } else {
                // In text mode each cell shows the character at the same index, drawn slightly
                // left of and below the cell centre by fractions of dotRadius.
                String text = getText().subSequence(i, i + 1).toString();
                dotPaint.setTextSize(ConvertUtil.convertDpToPixel(textSizeDp));
                canvas.drawText(text, offset - dotRadius / 4, textY + dotRadius / 3, dotPaint);
            }
        }
    }

    /**
     * 仅允许输入数字
     */
    InputFilter numberFilter = new InputFilter() {
        // Rejects the whole inserted chunk, not just its bad characters, when StringUtil.isNumber
        // says it is not numeric; it shows a toast and inserts nothing. Deletions arrive as empty
        // source and come back as empty, so they still go through.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (TextUtils.isEmpty(source)) {
                source = "";
            } else {
                String text = source.toString();
                if (!StringUtil.isNumber(text)) {
                    ToastUtil.show(getContext(), R.string.str_number_only, Toast.LENGTH_SHORT, 1);
                    source = "";
                }
            }
            return source;
        }
    };

    /**
     * Keeps the measured width and sets the height to width / passwordLength so every cell is
     * square: a 600-pixel width with 6 cells gives a height of 100. Requires passwordLength above
     * zero.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width / passwordLength);
    }

    /**
     * Runs on every edit. A full-length text schedules message 2 and a shorter one schedules
     * message -1, each 150 ms later. A text longer than passwordLength schedules nothing.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        String textString = text.toString();
        count = textString.length();
        // handler is set by a field initializer, which runs only after the superclass constructor
        // returns, so a text change during superclass construction would find it null.
        if (handler != null) {
            if (count == passwordLength) {
                handler.sendEmptyMessageDelayed(2, 150L);
            } else if (count < passwordLength) {
                handler.sendEmptyMessageDelayed(-1, 150L);
                return;
            }
        }
    }

    public interface OnInputListener {
        public void onPasswordComplete(String password);

        public void onInputIncomplete();
    }

    private OnInputListener listener;

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Removing the other queued 2 messages makes a burst of completions within the
                    // delay report only once. The text is read again at delivery and reported only
                    // if it still holds passwordLength characters; just the first passwordLength
                    // are passed on.
                    handler.removeMessages(2);
                    String text = getText().toString();
                    if (listener != null && !TextUtils.isEmpty(text) && text.length() >= passwordLength) {
                        listener.onPasswordComplete(text.substring(0, passwordLength));
                    }
                    break;
                case -1:
                    // Likewise collapses queued -1 messages into a single onInputIncomplete call.
                    handler.removeMessages(-1);
                    if (listener != null) {
                        listener.onInputIncomplete();
                    }
                    break;
            }
        }
    };

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

}
