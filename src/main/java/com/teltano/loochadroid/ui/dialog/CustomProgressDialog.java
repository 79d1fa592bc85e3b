/*
 * A progress dialog that draws its own layout around a CustomProgressView instead of the platform
 * view. Messages set before onCreate are held in pendingMessage and applied once the view exists.
 * show only proceeds for a non-finishing Activity context and then starts the loading animation;
 * any exception during showing is printed instead of thrown. dismiss stops the animation before
 * closing.
 */
package com.teltano.loochadroid.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.ui.view.CustomProgressView;

public class CustomProgressDialog extends ProgressDialog {
    private Context context;
    /**
     * Holds the last message set before onCreate created progressView.
     */
    private CharSequence pendingMessage;
    private CustomProgressView progressView;

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    public void setMessageResource(int messageResId) {
        if (context != null) {
            setMessage(context.getString(messageResId));
        }
    }

    @Override
    public void dismiss() {
        // progressView is null until onCreate runs, so a dismiss before the first show only
        // closes.
        if (progressView != null) {
            progressView.stopLoading();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_bar);
        progressView = (CustomProgressView) findViewById(R.id.id_custom_progress_view);
        // Applies any message set earlier; it is null when none was set.
        progressView.setMessage(pendingMessage);
    }

    @Override
    public void setMessage(CharSequence message) {
        if (progressView == null) {
            pendingMessage = message;
        } else {
            progressView.setMessage(message);
        }
    }

    @Override
    public void show() {
        try {
            // Any other context type, or a finishing Activity, makes show do nothing.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                super.show();
                progressView.startLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
