package com.teltano.loochadroid.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.R;

/**
 * Bare dialog styled with CustomDialog. contentView is assigned by the Builder and installed
 * in onCreate.
 */
public class CustomPureDailog extends Dialog {
    private View contentView;

    public CustomPureDailog(Context context) {
        super(context,R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    public static class Builder {
        private Context context;
        private CustomPureDailog dialog;
        private RelativeLayout layout;

        /**
         * The layout is inflated without a parent and handed to the dialog as its content view.
         */
        public Builder(Context context) {
            this.context = context;
            dialog = new CustomPureDailog(context);

            LayoutInflater customInflater = LayoutInflater.from(context);
            layout = (RelativeLayout) customInflater.inflate(
                    com.teltano.loochadroid.campuscloud.R.layout.layout_custom_pure_dialog, null);
            dialog.contentView = layout;
        }
    }
}
