/*
 * Binds phone contact rows from a cursor into list items showing an avatar, name and number, and
 * sends an invite when the arrow on an item is tapped. The arrow's tag carries the phone number.
 * Its click reads a stored preference and either shows a confirm dialog or starts an InviteTask
 * directly. The confirm dialog and the progress dialog are each built once and reused, and the
 * dialog's confirm button reads the most recently selected number from a shared field. InviteTask
 * uploads the invite on a background thread, sends an SMS only if the upload succeeded and a SIM
 * is ready, then reports the outcome on the UI thread.
 */
package com.teltano.loochadroid.ui.adapter;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.Invite;
import com.teltano.loochadroid.model.server.campus.InviteContact;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.provider.processor.ContactInviteProcessor;
import com.teltano.loochadroid.provider.processor.InviteProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class AdapterFriendInvite extends LoadContentAdapter {
    private String filterText;

    public AdapterFriendInvite(Context context) {
        this(context, R.layout.layout_loocha_contact_invite_item);
    }

    public AdapterFriendInvite(Context context, int viewLayoutId) {
        super(context, viewLayoutId);
    }

    public final static String logTag = AdapterFriendInvite.class.getSimpleName();
    /**
     * When true, InviteTask sends the SMS even if the SIM is not in the ready state; it starts out
     * false.
     */
    static boolean ignoreSimState = false;
    /**
     * Built on the first call to buildConfirmDialog and reused for every later invite.
     */
    private CustomDialog confirmDialog;

    /**
     * Created lazily by getProgressDialog; InviteTask shows it in onPreExecute and dismisses it in
     * onInviteResult.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Loads the contact's photo through a contacts content URI built from contactId. The default
     * face drawable shows while loading and on error, for example when no contact matches the id.
     */
    private void loadAvatar(LoadableImageView view, String contactId) {
        long id = ConvertUtil.stringToLong(contactId);
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        Picasso.getInstance()
                .load(uri)
                .placeholder(com.teltano.loochadroid.R.drawable.ic_face_avatar)
                .error(com.teltano.loochadroid.R.drawable.ic_face_avatar)
                .noFade()
                .into(view);
    }

    /**
     * The number the confirm button invites. It is rewritten on every buildConfirmDialog call, so
     * the single cached dialog always acts on the latest tapped contact.
     */
    String selectedMobile;
    /**
     * Read when the user confirms; if it is checked, the preference that skips the confirm dialog
     * is saved.
     */
    CheckBox noPromptCheckBox;
    /**
     * Stores the number first, then builds the dialog only when none exists yet. Later calls
     * return the same dialog with the same checkbox instance, so its checked state carries over.
     */
    CustomDialog buildConfirmDialog(String mobile) {
        this.selectedMobile = mobile;
        if (confirmDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setTitle(com.teltano.loochadroid.R.string.menu_dialog_default_title);
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(20, 20, 20, 20);
            TextView textView=new TextView(getContext());
            textView.setText(getContext().getString(R.string.str_invite_sms_charge,getContext().getString(com.teltano.loochadroid.R.string.app_name)));
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            noPromptCheckBox=new CheckBox(getContext());
            noPromptCheckBox.setButtonDrawable(R.drawable.cb_close_friend);
            noPromptCheckBox.setTextColor(Color.GRAY);
            noPromptCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            noPromptCheckBox.setText(getContext().getString(R.string.do_not_prompt_again));
            layout.addView(textView,LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(noPromptCheckBox);
            builder.addMarginContentView(layout);
            builder.setPositiveButton(getContext().getString(com.teltano.loochadroid.R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The task starts before the preference is written. Once
                    // key_send_invite_no_dialog is saved, the arrow click skips this dialog and
                    // starts InviteTask directly.
                    new InviteTask(selectedMobile).execute();
                    if(noPromptCheckBox.isChecked()){
                        PreferenceUtil.putBoolean( getContext(),"key_send_invite_no_dialog", true);
                    }
                }
            }).setNegativeButton(getContext().getString(com.teltano.loochadroid.R.string.cancel), null);
            confirmDialog = builder.create();
        }
        return confirmDialog;
    }

    protected CustomProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(AppContext.getInstance().getString(R.string.sending_sms_now));
        }
        return progressDialog;
    }


    /**
     * View references found once in newView and kept as the row view's tag, so bindView needs no
     * repeated lookups.
     */
    class ItemHolder{
        public LoadableImageView avatar;
        public View itemGroup;
        public TextView nameView;
        public TextView titleView;
        public TextView phoneView;
        public TextView reasonView;
        public View arrow;
        public CheckBox checkBox;
    }
    /**
     * Called for clicks on the item group, whose position tag was set in bindView. In a non-zero
     * choice mode the click flips that row's checked state; in mode 0 it does nothing.
     */
    protected void onItemArrowClick(View view) {
    	if(getChoiceMode()!=0){
    		int position = (Integer)view.getTag(com.teltano.loochadroid.R.id.position);
    		toggleChecked(position);
    	}
    }
    /**
     * Shows exactly one of the checkbox, which mirrors the row's checked state, and the invite
     * arrow.
     */
    protected void updateCheckState(ItemHolder holder,int position){
    	if(getChoiceMode()!=0){
    		holder.arrow.setVisibility(View.GONE);
    		holder.checkBox.setVisibility(View.VISIBLE);
    		holder.checkBox.setChecked(isPositionChecked(position));
    	}else{
    		holder.checkBox.setVisibility(View.GONE);
    		holder.arrow.setVisibility(View.VISIBLE);
    	}
    }
    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    private int choiceMode = 0;

    @Override
	public int getChoiceMode() {
		return 0;
	}

	/** Keeps the mode that the list asked for; getChoiceMode above does not follow it. */
	public void setMode(int mode) {
		this.choiceMode = mode;
		notifyDataSetChanged();
	}
	/**
	 * Builds an InviteContact for each checked position by moving the adapter's cursor there and
	 * reading the same columns bindView reads. If a position cannot be reached, the loop stops and
	 * returns the contacts gathered so far, so the result can be shorter than the checked list.
	 * The cursor is left on the last row visited.
	 */
	public List<InviteContact> getCheckedContacts(){
		List<Integer> list = getCheckedPositions();
		Cursor cursor = getCursor();
		List<InviteContact> invitedList = new ArrayList<InviteContact>();
		for(Integer pos : list){
			Cursor currentCursor = cursor;
			boolean suc = getCursor().moveToPosition(pos);
			if(!suc){
				LogUtil2.warn(logTag, "couldn't move cursor to position ",pos);
				break;
			}
			String contactId = currentCursor.getString(currentCursor.getColumnIndex("_contact_id"));
			String displayName = currentCursor.getString(currentCursor.getColumnIndex("_display_name"));
			String phone = currentCursor.getString(currentCursor.getColumnIndex("_number"));
			// Uses the same ellipsize call and the same limit of 12 as bindView, so returned names
			// match what the rows display.
			displayName = StringUtil.ellipsize(displayName, 12, getContext().getResources().getString(com.teltano.loochadroid.R.string.one_char_with_three_dot), false);
			InviteContact c = new InviteContact();
			c.contactId = contactId;
			c.name = displayName;
			c.number = phone;
			invitedList.add(c);
		}
		LogUtil2.log(logTag, "checked friend: ", invitedList.size());
		return invitedList;
	}
    @Override
    public void bindView(View view, Context context,Cursor cursor) {
    	ItemHolder holder = (ItemHolder) view.getTag();
		String photoId = cursor.getString(cursor.getColumnIndex("_photo_id"));
		String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
		String phone = cursor.getString(cursor.getColumnIndex("_number"));
		String contactId = cursor.getString(cursor.getColumnIndex("_contact_id"));
		displayName = StringUtil.ellipsize(displayName, 12, getContext().getResources().getString(com.teltano.loochadroid.R.string.one_char_with_three_dot), false);
		final InviteContact c = new InviteContact();
		c.contactId = contactId;
		c.name = displayName;
		c.number = phone;
		int position = cursor.getPosition();
    	holder.itemGroup.setTag(com.teltano.loochadroid.R.id.position, position);
    	updateCheckState(holder, position);
    	loadAvatar(holder.avatar, contactId);
        holder.nameView.setText(displayName);
    	holder.phoneView.setText(phone);
    	holder.arrow.setTag(phone);
    	// The layout may have no title view, hence the null check. When the view exists it is
    	// hidden but still takes up its space.
    	if(holder.titleView!=null){
    		holder.titleView.setVisibility(View.INVISIBLE);
    	}
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
       View view = super.newView(context, cursor, parent);
       ItemHolder holder = new ItemHolder();
       holder.avatar = (LoadableImageView)view.findViewById(R.id.id_loocha_friends_item_avatar);
       holder.itemGroup = view.findViewById(R.id.id_loocha_friends_item_group);
       holder.itemGroup.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onItemArrowClick(v);
			
		}
	});
       holder.checkBox = (CheckBox) view.findViewById(R.id.id_loocha_friends_item_check);
       holder.nameView = (TextView)view.findViewById(R.id.id_loocha_friends_item_name);
       holder.titleView = (TextView)view.findViewById(R.id.id_loocha_friends_item_title);
       holder.phoneView = (TextView)view.findViewById(R.id.id_loocha_friends_item_phone);
       holder.reasonView = (TextView)view.findViewById(R.id.id_campus_friend_recommend_item_reason);
       holder.arrow = view.findViewById(R.id.id_loocha_friends_item_arrow);
		holder.arrow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				String phone = view.getTag().toString();
				// Once the no-dialog preference is set, invites start without any confirmation.
				boolean noDialog=PreferenceUtil.getBoolean(getContext(),"key_send_invite_no_dialog");
				if(!noDialog){
                    buildConfirmDialog(phone).show();
                }else{
                    new InviteTask(phone).execute();
                }

			}
		});
        view.setTag(holder);
       return view;
    }
    
    /**
     * Runs one invite for a single number. onPreExecute shows the shared progress dialog,
     * doInBackground delegates to inviteInBackground, and onPostExecute passes the result to
     * onInviteResult.
     */
    class InviteTask extends AsyncTask<Void, Void, String> {
    	String mobile;
    	public InviteTask(String mobile){
    		this.mobile = mobile;
    	}
    	/**
    	 * Returns "no sim card" only when the upload succeeded but no SIM is ready; every other
    	 * path returns the empty string. Network and request-status errors show a toast and leave
    	 * success false, so no SMS is sent.
    	 */
    	protected String inviteInBackground(Void... params) {
			List<String> allInvitedMobies = new ArrayList<String>();
			Invite invite = new Invite();
			invite.mobiles = new ArrayList<String>(1);
			invite.mobiles.add(mobile);
			boolean success = false;
			String failResponse = "";
            try {
                success = ProcessorFactory.getProcessor(InviteProcessor.class).uploadInvite(invite);
            } catch (ConnectException e){
	            onNetError();
            }catch (HttpException e) {
                onNetError();
            }catch(HttpRequestStatusException e){
				onInviteFailure();
            }
			if(!success){
				return failResponse;
			}
            try {
                // An exception from sendSms is printed and execution continues, so the number is
                // still passed on as invited.
                if(isSimReady() || ignoreSimState) {
                    CampusHelper.sendSms(getContext(),mobile, LoochaCookie.getInviteSmsText(null));
                }else{
                    failResponse = "no sim card";
                    return failResponse;
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
			allInvitedMobies.add(mobile);

			// Hands the one-element list to the contact invite processor, which handles it
			// asynchronously.
			ContactInviteProcessor.getInstance().inviteMobilesAsync(allInvitedMobies);
            return failResponse;
		}
        protected void onNetError(){
        	PreferenceUtil.showToast(AppContext.getInstance().getString(com.teltano.loochadroid.R.string.network_error_try_later));
        }
        protected void onInviteFailure(){
			PreferenceUtil.showToast(AppContext.getInstance().getString(com.teltano.loochadroid.R.string.invite_fail), 0, 1);
        }
         /**
          * Dismisses the progress dialog in every case. Only "no sim card" produces a toast here;
          * the empty string shows nothing.
          */
         protected void onInviteResult(String result){
             //发送失败的客户端处理
             getProgressDialog().dismiss();
             super.onPostExecute(result);
             if("no sim card".equals(result)) {
                 ToastUtil.show(AppContext.getInstance(),AppContext.getInstance().getString(R.string.send_invite_sms_failure_no_card), Toast.LENGTH_SHORT, 1);
             }
	        }

        /**
         * Returns true only for SIM_STATE_READY. Every other state, or any exception while
         * querying the telephony service, gives false.
         */
        public boolean isSimReady() {
            try {
                TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                int simState = tm.getSimState();
                switch (simState) {
                    case TelephonyManager.SIM_STATE_READY:
                        return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
		@Override
		protected String doInBackground(Void... params) {
			return inviteInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
	        onInviteResult(result);
		}

		@Override
		protected void onPreExecute() {
			getProgressDialog().show();
			super.onPreExecute();
		}
     }
}
