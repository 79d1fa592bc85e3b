/*
 * A frameless Dialog that inflates a given layout in onCreate, exposes the inflated root through
 * getView, makes the status bar translucent on KitKat and later, and dismisses itself when the
 * root view is tapped.
 */
package com.teltano.loochadroid.campuscloud.appui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.teltano.loochadroid.campuscloud.R;

public class LayoutDialog extends Dialog {

    private Context context;
    private int layoutId;
    private View view;

    public LayoutDialog(Context context, int resourceId) {
        // The two-argument constructor always uses the CustomDialog_NoFrame_2 style.
        super(context, R.style.CustomDialog_NoFrame_2);
        this.context = context;
        layoutId = resourceId;
    }

    public LayoutDialog(Context context, int theme, int resourceId) {
        super(context, theme);
        this.context = context;
        layoutId = resourceId;
    }

    public View getView() {
        // Null until onCreate has run, which happens when the dialog is first shown or created.
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);
        setContentView(view);
        this.view = view;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            Window window = getWindow();
            // Applied after setContentView, so the window exists and the flag covers the inflated
            // layout.
            window.setFlags(bits, bits);
        }
        // Only taps that reach the root view close the dialog; child views that consume clicks
        // keep it open.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
