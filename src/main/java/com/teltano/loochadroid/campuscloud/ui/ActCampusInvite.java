/*
 * Shows a contact invite list, but only after the user has agreed to upload phone contacts.
 * initControl checks the stored consent flag and either shows the consent dialog or builds a
 * CampusInviteControl once. The control's adapter reports selection changes back through
 * updateAllState. Confirming the dialog stores consent, starts the contact import and calls
 * initControl again; cancelling stores refusal and closes the page. The title and SMS text come
 * from intent extras, and pause, resume and destroy are passed to the control only once it exists.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.provider.processor.ContactInviteProcessor;
import com.teltano.loochadroid.ui.adapter.LoadContentAdapter;
import com.teltano.loochadroid.ui.controls.CampusInviteControl;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.LogUtil2;

public class ActCampusInvite extends ActCampusThirdParent implements LoadContentAdapter.SelectionListener {
    private CampusInviteControl inviteControl;
    private String title;
    private CustomDialog dialog;
    private String inviteMessage;

    @Override
    protected void initControl() {
        // Unless the consent flag is stored as true, no list is built and only the dialog is
        // shown. Its buttons decide whether the list appears or the page closes.
        if (!PreferenceUtil.getBoolean(getApplicationContext(), "key_post_contacts")) {
            createDialog().show();
        } else {
            // The null check means repeated calls, such as the one from the confirm button, reuse
            // the existing control and only make it visible again.
            if (inviteControl == null) {
                inviteControl = new CampusInviteControl(this);
                // The SMS text is set before inflateContent. It is the invite_message extra, which
                // is null when that extra is absent.
                inviteControl.setSmsContent(inviteMessage);
                inviteControl.inflateContent(this);
                // Registers this page as the listener, so the adapter's selection changes reach
                // updateAllState.
                inviteControl.getLoadContentAdapter().setSelectionListener(this);
                // The control is started here by hand because this page's onResume only passes the
                // call on to a control that already exists.
                inviteControl.onResume();
                setBodyView(inviteControl);
            }
            inviteControl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateAllState(boolean all, int selectedCount) {
        // Reached only through the listener set in initControl, so inviteControl is already built.
        // The rows are redrawn first, then select-all mode follows the all flag.
        inviteControl.getLoadContentAdapter().notifyDataSetChanged();
        LogUtil2.log("ActCampusInvite", "updateAllState all selected is: ", all);
        inviteControl.setSelectAllMode(all);

    }

    // Asks whether the phone contacts may be uploaded before the invite list is shown.
    private CustomDialog createDialog() {
        // The dialog is built once and cached, so later calls return the same instance.
        if (dialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.menu_dialog_default_title);
            builder.setContentText(getString(R.string.str_enable_upload_contactes));
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Both buttons store true under this key. Only key_post_contacts and
                    // LoochaCookie.postContacts differ between agreeing and refusing.
                    PreferenceUtil.putBoolean(getApplicationContext(), "key_post_contacts_choice_show_in_contacts_invite_page", true);
                    PreferenceUtil.putBoolean(getApplicationContext(), "key_post_contacts", true);
                    LoochaCookie.postContacts = true;
                    ContactInviteProcessor.getInstance().importPhoneContactsAsync();
                    // With key_post_contacts now stored true, this call takes the list branch and
                    // builds the control.
                    initControl();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PreferenceUtil.putBoolean(getApplicationContext(), "key_post_contacts_choice_show_in_contacts_invite_page", true);
                    PreferenceUtil.putBoolean(getApplicationContext(), "key_post_contacts", false);
                    LoochaCookie.postContacts = false;
                    // Refusal stores false, so the next visit to this page asks again before
                    // showing anything.
                    finish();
                }
            });
            dialog = builder.create();
        }
        return dialog;
    }

    @Override
    protected View initHeader() {
        // The title is the "title" extra read in onCreate and may be null if the extra was not
        // sent.
        getTitleBar().setTitleText(title);
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Extras are read before super.onCreate, which may already call initControl and
        // initHeader that use them.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            inviteMessage = getIntent().getStringExtra("invite_message");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // inviteControl stays null when consent was never given, so every lifecycle call to it is
        // guarded.
        if (inviteControl != null) {
            inviteControl.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (inviteControl != null) {
            inviteControl.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (inviteControl != null) {
            inviteControl.onResume();
        }
    }

}
