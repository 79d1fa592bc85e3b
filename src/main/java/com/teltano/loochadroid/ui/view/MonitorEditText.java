package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.TextSpanUtil;

/**
 * An {@code EditText} that re-processes its text after a paste from the
 * context menu.
 */
public class MonitorEditText extends EditText {

    private final static String TAG = MonitorEditText.class.getSimpleName();

    public MonitorEditText(Context context) {
        super(context);
        applyLayerWorkaround();
    }

    public MonitorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLayerWorkaround();
    }

    public MonitorEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyLayerWorkaround();
    }

    // Software layer on API levels 14 to 18 only.
    private void applyLayerWorkaround() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        LogUtil2.log(TAG, "onTextContextMenuItem");

        boolean consumed = super.onTextContextMenuItem(id);
        // Runs after the superclass has inserted the pasted text, so the processing sees the full
        // result.
        handleContextMenuItem(id, consumed);

        return consumed;
    }

    /**
     * After a paste, replaces the text with its processed form.
     * @param id
     * @param consumed
     */
    public void handleContextMenuItem(int id, boolean consumed) {
        if (id == android.R.id.paste) {
            LogUtil2.log(TAG, "onTextContextMenuItem paste consumed: ", consumed);
            // Replacing the text this way moves the cursor according to setText, not to the paste
            // position.
            setText(TextSpanUtil.toSpannable(getText().toString(), getContext()));
        }
    }
}
