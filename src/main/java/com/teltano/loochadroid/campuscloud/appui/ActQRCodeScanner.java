/*
 * Shows a code-entry screen that sends the typed code to QrCodeScanPresenter. The OK button passes
 * trimmed, non-empty text to processBarcode, and the "my QR code" title item goes through
 * onActionSelected to showMyQrCode. The presenter then calls back into this screen. It can call
 * close, or promptNetLogin, whose dialog hands the name and password to startNetLogin. The frame
 * built by the base class must exist before the body layout is set, and the presenter must be set
 * before any click can call getPresenter().
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.QrCodeContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.QrCodeScanPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.QrCodeView;

/**
 * Reads a QR code: the code is typed in (the camera is the host's) and the presenter acts on it: a
 * chat room's code opens the room or its join page, a user's card opens the user's profile.
 */
public class ActQRCodeScanner extends ActSlidingBase<QrCodeContract<QrCodeView>> implements QrCodeView {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.qr_code_scan);
        // The simple page layout supplies id_title, id_content and id_ok, so it must be set before
        // the findViewById calls below.
        setBodyLayout(R.layout.layout_appui_simple_page);
        // Set before any listener is attached, because every click handler below calls
        // getPresenter().
        setPresenter(new QrCodeScanPresenter());
        // A click on this item arrives through the base class's onItemSelected as
        // onActionSelected(R.id.id_my_qr_code).
        addTitleButton(R.id.id_my_qr_code, getString(R.string.my_qr_code));
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        titleView.setText(R.string.qr_code_scan);
        contentView.setText(R.string.str_qr_code_input_hint);
        final EditText input = new EditText(this);
        input.setHint(R.string.str_qr_code_input_hint);
        ((ViewGroup) contentView.getParent()).addView(input, 2);
        Button okButton = (Button) findViewById(R.id.id_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a code of only spaces count as empty, and then the click does
                // nothing and gives no feedback.
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                getPresenter().processBarcode(text);
            }
        });
    }

    @Override
    public void onActionSelected(int id) {
        if (id == R.id.id_my_qr_code) {
            getPresenter().showMyQrCode();
        }
    }

    @Override
    public void close() {
        // Goes through the base class's finish, so the close animations of getCloseAnimations
        // play.
        finish();
    }

    /** A network login code with no saved account: the account is asked for, then the login runs. */
    @Override
    public void promptNetLogin(final String barcode) {
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        final EditText password = new EditText(this);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        fields.addView(name);
        fields.addView(password);
        new AlertDialog.Builder(this).setView(fields)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Name and password are passed exactly as typed: untrimmed, and possibly
                        // empty. Cancel only closes the dialog, and no login runs.
                        getPresenter().startNetLogin(barcode, name.getText().toString(), password.getText().toString());
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /** This screen shows no code of its own. */
    @Override
    public void showQrCode(Bitmap qrBitmap) {
    }

    @Override
    public void showStudent(CacheStudent currentStudent) {
    }
}
