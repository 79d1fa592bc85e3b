/*
 * Lists contacts to invite by SMS, with a search header, a select-all box and a confirm button.
 * Search text becomes the only selection argument and restarts the query. Confirm opens a dialog
 * about SMS charges whose positive button runs SendInvitesTask. That task shows a progress dialog,
 * uploads the checked numbers through InviteProcessor in the background, sends the SMS when the
 * upload succeeds, hands the numbers to ContactInviteProcessor and dismisses the progress dialog.
 * The search header and invite adapter are created lazily by getHeadView and
 * getLoadContentAdapter.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.Invite;
import com.teltano.loochadroid.model.server.campus.InviteContact;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ContactInviteProcessor;
import com.teltano.loochadroid.provider.processor.InviteProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.adapter.AdapterFriendInvite;
import com.teltano.loochadroid.ui.adapter.LoadContentAdapter;
import com.teltano.loochadroid.ui.controls.panel.SearchPanelListener;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class CampusInviteControl extends AbstractControl implements SearchPanelListener {

    protected AutoSearchWithAdd searchHeader;
    protected AdapterFriendInvite friendAdapter;
    private CheckBox selectAllBox;
    private View confirmButton;
    /**
     * Built on the first confirm and reused afterwards.
     */
    private CustomDialog tipsDialog;
    /**
     * Passed to the adapter as filter text only when the adapter is first created.
     */
    private String smsContent;

    private CustomProgressDialog progressDialog;

    public CampusInviteControl(Context context) {
        super(context);
    }

    public CampusInviteControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private CustomDialog getTipsDialog() {
        if (tipsDialog == null) {
            // The content text inserts the app name into the charge notice.
            final CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setTitle(R.string.menu_dialog_default_title);
            builder.setContentText(getContext().getString(com.teltano.loochadroid.campuscloud.R.string.str_invite_sms_charge, getContext().getString(R.string.app_name)));
            builder.setPositiveButton(getContext().getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface pDialog, int pWhich) {
                            pDialog.dismiss();
                            // A new task is created each time, because an AsyncTask instance can
                            // execute only once.
                            new SendInvitesTask().execute();
                        }
                    });
            builder.setNegativeButton(getContext().getString(R.string.cancel), null);
            tipsDialog = builder.create();
        }
        return tipsDialog;
    }

    public void onSelectClick() {
        LogUtil2.log("AsyncControl", "onSelectClick, and selected is: ", selectAllBox.isChecked());
        // Passes the box's checked state to contentAdapter, the base class's adapter, through
        // setAllSelected.
        if (selectAllBox.isChecked()) {
            contentAdapter.setAllSelected(true);
        } else {
            contentAdapter.setAllSelected(false);
        }
    }

    @Override
    public void inflateContent(Context context) {
        // searchHeader and friendAdapter are assigned only in getHeadView and
        // getLoadContentAdapter, so super.inflateContent must have called both before they are
        // used below.
        super.inflateContent(context);
        listView.setHeaderDividersEnabled(false);
        selectAllBox = (CheckBox) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_select_all);
        selectAllBox.setChecked(false);
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectClick();
            }
        });
        confirmButton = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
        // The add button is hidden in this control whatever getVisibilityAdd returned when the
        // header was made.
        searchHeader.setAddVisibility(View.GONE);
        friendAdapter.setMode(2);
    }

    @Override
    public void onSearch(String text) {
        // Blank text leaves no arguments at all. Otherwise the text is the only argument.
        selectionArgs.clear();
        if (!StringUtil.isEmpty(text))
            selectionArgs.add(text);
        startQuery();
    }

    @Override
    protected boolean showEmptyView() {
        return false;
    }

    /**
     * Left empty so no loading indicator is shown for this list.
     */
    @Override
    public void showLoading() {
    }

    /**
     * Left empty so the search text set in onSearch is not cleared.
     */
    @Override
    public void clearSelectionArgs() {

    }

    @Override
    public int getAsyncQueryToken() {
        return 90012;
    }

    @Override
    public Uri getAsyncQueryUri() {
        return ProviderUris.CONTACTS_INVITE;
    }

    @Override
    protected int getAsyncUpdateToken() {
        return 90013;
    }

    @Override
    protected Uri getAsyncUpdateUri() {
        return ProviderUris.CONTACTS_INVITE_UPDATE;
    }

    @Override
    protected Drawable getDividerDrawable() {
        return getContext().getResources().getDrawable(R.drawable.sc_space_message_divider);
    }

    @Override
    protected int getDividerHeight() {
        return 2;
    }

    @Override
    protected int getEmptyString() {
        return com.teltano.loochadroid.campuscloud.R.string.str_no_data_contact_invite;
    }

    @Override
    public View getHeadView() {
        // Created once, and later calls return the same header, so the hint and add visibility are
        // set only on the first call.
        if (searchHeader == null) {
            searchHeader = new AutoSearchWithAdd(getContext());
            searchHeader.setSearchPanelListener(this);
            searchHeader.setSearchHint(com.teltano.loochadroid.campuscloud.R.string.hint_search_contact_list);
            searchHeader.setAddVisibility(getVisibilityAdd());
        }
        return searchHeader;
    }

    @Override
    public int getInflateLayout() {
        return com.teltano.loochadroid.campuscloud.R.layout.layout_contact_invite_body_control;
    }

    @Override
    public LoadContentAdapter getLoadContentAdapter() {
        // Created once, so setSmsContent must be called before the first call for its text to
        // reach the adapter.
        if (friendAdapter == null) {
            friendAdapter = new AdapterFriendInvite(getContext());
            friendAdapter.setFilterText(smsContent);
        }
        return friendAdapter;
    }

    protected CustomProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            // Created once with a spinner and the sending message, then shown and dismissed by
            // SendInvitesTask.
            progressDialog = new CustomProgressDialog(getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.sending_sms_now));
        }
        return progressDialog;
    }

    protected int getVisibilityAdd() {
        return View.VISIBLE;
    }

    public void onConfirmClick() {
        getTipsDialog().show();
    }

    /**
     * setChecked does not fire the box's click listener, so this changes only the box and not the
     * adapter's selection.
     */
    public void setSelectAllMode(boolean selected) {
        LogUtil2.log("AsyncControl", "setSelectAllMode, and selected is: ", selected);
        selectAllBox.setChecked(selected);
    }

    public void setSmsContent(String content) {
        this.smsContent = content;
    }

    /**
     * Runs the invite upload off the UI thread, between showing and dismissing the progress
     * dialog.
     */
    class SendInvitesTask extends AsyncTask<Void, Void, String> {

        /**
         * For example, checked contacts with numbers 111 and 222 give invite.mobiles [111, 222].
         * If the upload returns true, "111;222;" goes to CampusHelper.sendSms and both numbers go
         * to inviteMobilesAsync. If the upload returns false or throws, no SMS is sent and
         * inviteMobilesAsync gets an empty list. The method returns null in every case.
         */
        protected String sendInvites(Void... params) {
            if (getLoadContentAdapter() != null) {
                List<InviteContact> contacts = ((AdapterFriendInvite) getLoadContentAdapter()).getCheckedContacts();
                int size = contacts.size();
                List<String> mobiles = new ArrayList<String>();
                boolean sendSmsSuccess = false;
                Invite invite = new Invite();
                invite.mobiles = new ArrayList<String>(size);
                for (InviteContact contact : contacts) {
                    invite.mobiles.add(contact.number);
                }
                // Connection and HTTP errors show the network error toast, and a request status
                // error shows the invite failure toast. Both count as a failed upload.
                try {
                    sendSmsSuccess = ProcessorFactory.get(InviteProcessor.class).uploadInvite(invite);
                } catch (ConnectException | HttpException e) {
                    ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                    sendSmsSuccess = false;
                } catch (HttpRequestStatusException e) {
                    ToastUtil.show(getContext(), R.string.invite_fail, Toast.LENGTH_SHORT, 1);
                    sendSmsSuccess = false;
                }
                // Each number is followed by ";", so the string ends with a trailing separator.
                String sendMobileNumber = "";
                if (sendSmsSuccess) {
                    for (InviteContact contact : contacts) {
                        mobiles.add(contact.number);
                        sendMobileNumber += contact.number + ";";
                    }
                    CampusHelper.sendSms(getContext(), sendMobileNumber, LoochaCookie.getInviteSmsText(null));
                }
                // Called whether or not the upload succeeded, and the list holds numbers only
                // after a success.
                ContactInviteProcessor.getInstance().inviteMobilesAsync(mobiles);
            }
            return null;
        }

        protected void onSendFinished(String result) {
            // Runs on the UI thread after the background work and closes the progress dialog.
            getProgressDialog().dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(Void... params) {
            return sendInvites(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSendFinished(result);
        }

        @Override
        protected void onPreExecute() {
            // Shows the progress dialog on the UI thread before doInBackground starts.
            getProgressDialog().show();
            super.onPreExecute();
        }
    }

}
