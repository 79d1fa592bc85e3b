/*
 * Rich-text editor that embeds file attachments as spans covering their local path text, each on
 * its own line, and face icons as image spans covering their face text. Every file span inserted
 * is also appended to a list that is not pruned when text is deleted, so code using the list
 * checks getSpanStart to see whether a span is still in the editor. Drawable updates arrive
 * through onDrawableChanged and cause a redraw. onDraw adds dashed separators around lines tall
 * enough to hold an attachment, and splitByFiles turns the content into placeholder text followed
 * by the files in text order.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.drawable.CacheFileSpan;
import com.teltano.loochadroid.drawable.LocalImageDrawable;
import com.teltano.loochadroid.drawable.SyncFileDrawable;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.HandlerMovementMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BrowseEditView extends MonitorEditText implements SyncFileDrawable.OnDrawableChangeListener {

    /**
     * Tracks every CacheFileSpan inserted by the insert methods; entries stay after their text is
     * deleted and are dropped only in onDetachedFromWindow.
     */
    protected List<CacheFileSpan> spans = new ArrayList<CacheFileSpan>();

    public BrowseEditView(Context context) {
        super(context);
        initPaints(context);
    }

    public BrowseEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public BrowseEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    /**
     * Returns the index stored on the last file with this path, or -1 when the path is empty or
     * not yet collected, so the next search starts at 0.
     */
    private int indexOfPath(List<CacheFile> spans, String localPath) {
        int index = -1;
        if (!TextUtils.isEmpty(localPath)) {
            // The loop keeps the last match, so with a path inserted twice the second copy's
            // search starts after the first copy's position, e.g. first found at 10, next search
            // from 11.
            for (CacheFile owner : spans) {
                if (localPath.equals(owner.localPath)) {
                    index = owner.index;
                }
            }
        }
        return index;
    }

    private boolean containsText(String text) {
        return getText().toString().contains(text);
    }

    /**
     * Deletes the line break after each placeholder, repeating until a pass no longer shortens the
     * string, e.g. "P\n\nX" becomes "P\nX" and then "PX".
     */
    private String removeBlankLines(String text) {
        int length = text.length();
        String result = text.replace(StringUtil.SPAN_PLACEHOLDER + "\n", StringUtil.SPAN_PLACEHOLDER);
        if (length <= result.length()) {
            return result;
        } else {
            return removeBlankLines(result);
        }
    }

    @Override
    public void onDrawableChanged(Drawable drawable) {
        // Only the first span holding this drawable is checked, and the redraw is skipped if that
        // span has been removed from the text; postInvalidate may be called off the UI thread.
        for (CacheFileSpan span : spans) {
            if (span.getDrawable() == drawable) {
                if ((getText() instanceof SpannableStringBuilder) && ((SpannableStringBuilder) getText()).getSpanStart(span) != -1) {
                    postInvalidate();
                }
                break;
            }
        }
    }

    public void insertImage(CacheFile file) {
        String text = file.localPath;
        CacheFileSpan owner = new CacheFileSpan(new LocalImageDrawable(text, false, getViewWidth()), file);
        spans.add(owner);
        insertSpan(text, owner);
    }

    public void insertFace(FaceObject faceObject) {
        // newDrawable gives this span its own drawable instance built from the face's shared
        // state.
        ImageSpan imageSpan = TextSpanUtil.createImageSpan(getContext(), faceObject.getDrawable().getConstantState().newDrawable());
        String text = faceObject.getText();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int mSelectionStart = getSelectionStart();
        int mSelectionEnd = getSelectionEnd();
        // min and max order the bounds because the selection start can be after its end when
        // selected backwards; the face text replaces any selected text.
        getText().replace(Math.min(mSelectionStart, mSelectionEnd), Math.max(mSelectionStart, mSelectionEnd),
                spannableStringBuilder, 0, spannableStringBuilder.length());
    }

    protected void insertSpan(String text, Object span) {
        int mSelectionStart = getSelectionStart();
        int mSelectionEnd = getSelectionEnd();
        int len = text.length();
        Editable editable = getText();
        int offset = 0;
        try {
            // When the character before the cursor is not a line break, one is prepended so the
            // span starts on a new line, and offset shifts the span range past it. If this check
            // throws, insertion goes ahead without the leading break.
            if (mSelectionStart > 0 && !"\n".equals(editable.subSequence(mSelectionStart - 1, mSelectionStart).toString())) {
                offset = 1;
                text = "\n" + text;
                len = len + offset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A trailing line break is always added outside the span. Example: cursor after "abc" and
        // path "/a.jpg" inserts "\n/a.jpg\n" with the span on 1..7; EXCLUSIVE_EXCLUSIVE stops text
        // typed at either edge from joining the span.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text + "\n");
        spannableStringBuilder.setSpan(span, offset, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.replace(Math.min(mSelectionStart, mSelectionEnd), Math.max(mSelectionStart, mSelectionEnd),
                spannableStringBuilder, 0, spannableStringBuilder.length());
    }

    public void insertMedia(CacheFile file) {
        String text = file.localPath;
        CacheFileSpan owner = new CacheFileSpan(new LocalImageDrawable(text, true, getViewWidth()), file);
        spans.add(owner);
        insertSpan(text, owner);
    }

    public void insertSyncFile(CacheFile file) {
        String text = file.localPath;
        CacheFileSpan owner = new CacheFileSpan(new SyncFileDrawable(this, file.syncFile), file);
        spans.add(owner);
        insertSpan(text, owner);
    }

    public void insertMusic(CacheFile file) {
        String text = file.localPath;
        // The duplicate check is a plain substring search over the whole text, so the path counts
        // as present even when it was typed rather than inserted.
        if (containsText(text)) {
            ToastUtil.show(getContext(), com.teltano.loochadroid.campuscloud.R.string.same_music_in_edit, Toast.LENGTH_SHORT, 1);
            return;
        }
        CacheFileSpan owner = new CacheFileSpan(new SyncFileDrawable(this, file.syncFile), file);
        spans.add(owner);
        insertSpan(text, owner);
    }

    @Override
    protected MovementMethod getDefaultMovementMethod() {
        // Handler() binds to the looper of the thread that asks for the movement method.
        return new HandlerMovementMethod(new Handler());
    }

    /**
     * Prefers the measured width once the view has a measured height, then the laid-out width,
     * then the screen width, and subtracts horizontal padding, e.g. 1080 with 16 px padding each
     * side gives 1048.
     */
    public int getViewWidth() {
        int width;
        if (getMeasuredHeight() > 0) {
            width = getMeasuredWidth();
        } else {
            if (getWidth() > 0) {
                width = getWidth();
            } else {
                width = AppContext.getInstance().getScreenWidth();
            }
        }
        return width - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void handleContextMenuItem(int itemId, boolean isDownload) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Spans stay in the text after this, but they no longer trigger redraws or count in
        // countSpansOfType and splitByFiles.
        spans.clear();
    }

    private Paint linePaint;
    private float lineHeight;
    private float lineOffset;
    /**
     * Line tops collected afresh on each draw; a set keeps a boundary shared by two tall lines
     * from being drawn twice.
     */
    private Set<Float> lineTops = new HashSet<Float>();

    protected void initPaints(Context context) {
        // Software layer, so the dash path effect is applied when the lines are drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setLineSpacing(ConvertUtil.convertDpToPixel(5), 1.05f);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#00000000"));
        linePaint.setStrokeWidth(ConvertUtil.convertDpToPixel(0.8f));
        // Dash pattern of 5 dp drawn and 3 dp gap, starting with a phase of 1 px.
        PathEffect effect = new DashPathEffect(new float[]{ConvertUtil.convertDpToPixel(5), ConvertUtil.convertDpToPixel(3)}, 1);
        linePaint.setPathEffect(effect);
        // Threshold for a line holding an attachment: the music icon's bitmap height plus two 8 dp
        // margins.
        lineHeight = ((BitmapDrawable)(getResources().getDrawable(R.drawable.ic_edit_music))).getBitmap().getHeight() + 2 * getResources().getDimensionPixelSize(R.dimen.dimen_8_dp);
        int width = getResources().getDimensionPixelSize(R.dimen.cursor_width);
        // Shifts each separator by the top padding minus twice the cursor width.
        lineOffset = getPaddingTop() - 2 * width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (layout != null) {
            // dashed lines above and below every line tall enough to hold a media span
            lineTops.clear();
            int count = layout.getLineCount();
            float lastTop = 0;
            float currentTop;
            // getLineTop(i) is the bottom of line i-1, and getLineTop(count) is the bottom of the
            // last line. Example with lineHeight 80 and tops 0, 40, 140, 180: only the 40 to 140
            // line qualifies, adding 40 and 140.
            for (int i = 1; i <= count; i++) {
                currentTop = layout.getLineTop(i);
                if (currentTop - lastTop >= lineHeight) {
                    // A tall first line starts at 0, so no separator goes above it.
                    if (lastTop != 0) {
                        lineTops.add(lastTop);
                    }
                    lineTops.add(currentTop);
                }
                lastTop = currentTop;
            }
            if (!lineTops.isEmpty()) {
                for (float top : lineTops) {
                    currentTop = top + lineOffset;
                    canvas.drawLine(0f, currentTop, getMeasuredWidth(), currentTop, linePaint);
                }
            }
        }
    }

    /**
     * Sorts files ascending by the text position stored in index; positions are never negative, so
     * the subtraction cannot overflow.
     */
    private Comparator<CacheFile> indexComparator = new Comparator() {

        public int compareByIndex(CacheFile first, CacheFile second) {
            return first.index - second.index;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByIndex((CacheFile) o1, (CacheFile) o2);
        }
    };

    public int countSpansOfType(int type) {
        int count = 0;
        for (CacheFileSpan span : spans) {
            // Counts only spans still present in the text whose sync file type, parsed as an int,
            // equals the requested type.
            if (getText().getSpanStart(span) != -1 && ConvertUtil.stringToInt(span.getCacheFile().syncFile.type) == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the text as the first element, with every tracked file path replaced by the
     * placeholder, followed by the matching CacheFile objects in text order; it returns an empty
     * list when there are no files, no text and no prefix.
     */
    public List<Object> splitByFiles(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            prefix = "";
        }
        List<Object> spans = new ArrayList<Object>();
        List<CacheFile> files = new ArrayList<CacheFile>();
        String allText = getText().toString();
        for (CacheFileSpan span : this.spans) {
            CacheFile inner = span.getCacheFile();
            // Each path is searched after the position already recorded for that path, so repeated
            // inserts of one file map to successive occurrences; a file whose path is not found is
            // left out.
            int lastIndexOfOldLocalPath = indexOfPath(files, inner.localPath);
            int indexOfLocalPath = allText.indexOf(inner.localPath, lastIndexOfOldLocalPath + 1);
            if (indexOfLocalPath == -1 || indexOfLocalPath == lastIndexOfOldLocalPath) {
                continue;
            }
            // Writes the position into the shared CacheFile, which the sort below then uses.
            inner.index = indexOfLocalPath;
            files.add(inner);
        }
        if (files.isEmpty() && TextUtils.isEmpty(allText) && TextUtils.isEmpty(prefix)) {
            return spans;
        } else {
            // 对文件重新排序
            Collections.sort(files, indexComparator);
            for (CacheFile file : files) {
                // replace swaps every occurrence of the path, so a duplicated path is replaced in
                // one pass.
                allText = allText.replace(file.localPath, StringUtil.SPAN_PLACEHOLDER);
            }
            allText = allText.trim();
            allText = removeBlankLines(allText);
            allText = prefix + allText;
            String tempText = new String(allText);
            tempText = tempText.replace(StringUtil.SPAN_PLACEHOLDER, "");
            // When only placeholders and whitespace remain, the text becomes empty while the file
            // list is still returned.
            if (tempText.trim().length() == 0) {
                allText = tempText.trim();
            }
            spans.add(allText);
            spans.addAll(files);
            return spans;
        }
    }

}
