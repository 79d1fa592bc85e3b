/*
 * A bare dialog in the CustomDialog style whose whole content is a RelativeLayout assembled by its
 * Builder. The Builder creates the dialog and inflates the layout up front, addView appends views
 * and remembers any LiverInfoView, and build hands the layout over. onCreate installs that layout,
 * so build has to run before the dialog is first shown.
 */
package com.teltano.loochadroid.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.campuscloud.appui.view.LiverInfoView;

public class CustomPureDialog extends Dialog {
    private View contentView;
    /**
     * Set only by Builder.addView when a LiverInfoView is added; stays null otherwise, and a later
     * LiverInfoView replaces an earlier one.
     */
    private LiverInfoView infoView;

    public CustomPureDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public LiverInfoView getInfoView() {
        return infoView;
    }

    /**
     * Package-private so only Builder.build supplies the content; returns this for chaining.
     */
    CustomPureDialog withContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public void setInfoView(LiverInfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    public static class Builder {
        private Context context;
        private CustomPureDialog dialog;
        private RelativeLayout layout;

        public Builder(Context context) {
            this.context = context;
            dialog = new CustomPureDialog(context);

            LayoutInflater customInflater = LayoutInflater.from(context);
            // Inflated with no parent; it gets its host only when build passes it to the dialog.
            layout = (RelativeLayout) customInflater.inflate(
                    com.teltano.loochadroid.campuscloud.R.layout.layout_custom_pure_dialog, null);
        }

        public Builder addView(View view) {
            RelativeLayout.LayoutParams paramsFull = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsFull.setMargins(20, 15, 20, 15);
            layout.addView(view);
            if (view instanceof LiverInfoView) {
                dialog.setInfoView((LiverInfoView) view);
            }
            return this;
        }

        /**
         * Repeated calls return the same dialog instance created in the constructor.
         */
        public CustomPureDialog build() {
            return dialog.withContentView(layout);
        }
    }
}
