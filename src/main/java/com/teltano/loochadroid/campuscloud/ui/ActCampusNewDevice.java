/*
 * Shows a single dialog asking whether to import phone contacts, and ends the activity when that
 * dialog goes away. Yes turns contact posting on, saves the change flag as true and starts an
 * asynchronous contact import; No saves the change flag and posting as false. Either button
 * dismisses the dialog, and its dismiss listener calls finish().
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.teltano.loochadroid.ActLoochaBase;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.provider.processor.ContactInviteProcessor;
import com.teltano.loochadroid.ui.dialog.CustomDialog;

/**
 * 功能描述:提示设备更换的Activity
 */

public class ActCampusNewDevice extends ActLoochaBase {

    private CustomDialog deviceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deviceDialog = new CustomDialog.Builder(this)
                .setTitle(R.string.menu_dialog_default_title)
                .setContentText(R.string.new_devices_contacts_toips)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        LoochaCookie.setPostContacts(true);
                        ContactInviteProcessor.getInstance().saveChangeFlag(true);
                        // Reads LoochaCookie.postContacts, which setPostContacts(true) was just
                        // called to set, so the import starts only if that flag reads true.
                        if(LoochaCookie.postContacts) {
                            ContactInviteProcessor.getInstance().importPhoneContactsAsync();
                        }
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ContactInviteProcessor.getInstance().saveChangeFlag(false);
                        LoochaCookie.setPostContacts(false);
                    }
                }).create();
        // Any dismissal, by either button or otherwise, finishes the activity, so it does not stay
        // open without its dialog.
        deviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        deviceDialog.show();
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed before the base teardown runs.
        if(deviceDialog != null && deviceDialog.isShowing()) {
            deviceDialog.dismiss();
        }
        super.onDestroy();
    }
}
