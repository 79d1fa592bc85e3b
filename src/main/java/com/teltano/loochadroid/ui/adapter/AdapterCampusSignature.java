/*
 * Shows a cursor-backed list of signatures with their text, counters and time. createElement
 * builds a CacheSignature from each row. bindView fills the holder that newView created and tags
 * the row with the signature and the cursor position. A tap opens the signature detail page.
 * showContextMenu, an override of the base adapter, builds the action menu through
 * showSignatureMenu and shows it with the base class's menuDialog.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheSignature;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSignatureDetail;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.EnumSet;

public class AdapterCampusSignature extends CacheElementCursorAdapter implements View.OnClickListener {

	public AdapterCampusSignature(Context context) {
		super(context, R.layout.layout_signature_new_item);
	}

	public CacheSignature signatureFromCursor(Cursor cursor) {
		CacheSignature signature = new CacheSignature();
		signature.fromCursor(cursor);
		return signature;
	}

	@Override
	public boolean showContextMenu(CacheElement element, Integer position) {
		// Assumes every element in this adapter is a CacheSignature, because createElement makes
		// nothing else.
		CacheSignature signature = (CacheSignature) element;
		return this.showSignatureMenu(signature, position);
	}

	/**
	 * Returns false when no menu is shown, including when the signature or its content is null.
	 */
	public boolean showSignatureMenu(CacheSignature signature, Integer position) {
		if(signature == null || signature.getMessage_content() == null){
			return false;
		}
		MessageContent content = signature.getMessage_content();
		ArrayList<Integer> normalActions = new ArrayList<>();
		if(!TextUtils.isEmpty(content.text_message)) {
			normalActions.add(com.teltano.loochadroid.R.string.menu_message_copy);
		}
		// Either the wall owner or the publisher may delete, but only for positions above 0. The
		// signature at position 0 never gets delete; an owned one with text there offers only
		// copy.
		if (TextUtils.equals(signature.getOwner_id(), LoochaCookie.getLoochaUserId())
				|| TextUtils.equals(signature.getPublisher().publisher_id, LoochaCookie.getLoochaUserId())) {
			if (position != null && position > 0) {
				normalActions.add(R.string.menu_space_signature_delete);
			}
		}
		EnumSet<AdminAction> adminActions = AdminActionDialog.getAvailableActions(new AdminAction[] { AdminAction.SPACE_DELETE, AdminAction.USER_FORBID,
				AdminAction.ACCOUNT_FORBID, AdminAction.FUNCTION_FORBID });
		// No menu is shown when no normal action applies and the admin action set is null.
		if (normalActions.size() == 0 && adminActions == null) {
			return false;
		}
		Intent intent = new Intent();
		intent.putExtra("cache_element", signature);
		intent.putExtra("message_text", content.text_message);
		menuDialog.show(mContext, normalActions, adminActions, null, intent);
		return true;
	}

	@Override
	public CacheElement createElement(Cursor cursor) {
		return signatureFromCursor(cursor);
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		CacheSignature signature = (CacheSignature) getCacheElement(cursor.getPosition());
		if (signature == null) {
			return;
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			return;
		}
		// The counters are shown as bare numbers, with no label.
		holder.signatureText.setText(signature.getMessage_content().text_message);
		holder.preferText.setText(String.valueOf(signature.getRealtime_info().getCommended_count()));
		holder.commentText.setText(String.valueOf(signature.getRealtime_info().getComment_count()));
		holder.forwardText.setText(String.valueOf(signature.getRealtime_info().getShare_count()));
		holder.timeText.setText(TimeUtil.formatTime(context, signature.getCreate_time()));

		holder.itemGroup.setTag(com.teltano.loochadroid.circle.R.id.cache_element, signature);
		holder.itemGroup.setTag(com.teltano.loochadroid.R.id.position, cursor.getPosition());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			view.setTag(holder);
			holder.itemGroup = view.findViewById(R.id.id_signature_item_group);
			holder.signatureText = (TextView) view.findViewById(R.id.id_signature_item_signature);
			holder.preferText = (TextView) view.findViewById(R.id.id_signature_item_prefer);
			holder.commentText = (TextView) view.findViewById(R.id.id_signature_item_comment);
			holder.forwardText = (TextView) view.findViewById(R.id.id_signature_item_forward);
			holder.timeText = (TextView) view.findViewById(R.id.id_signature_item_time);

			// The long-click listener is this adapter too; the cast needs the base class to supply
			// that interface.
			holder.itemGroup.setOnClickListener(this);
			holder.itemGroup.setOnLongClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		StatisticsAgentUtil.onEvent(mContext, "E_24_7_1");
		CacheSignature signature = (CacheSignature) view.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
		// The detail page gets the message id, the owner id and the whole signature.
		Intent intent = new Intent(mContext, ActCampusSignatureDetail.class);
		intent.putExtra("message_id", signature.getMessage_id());
		intent.putExtra("owner_id", signature.getOwner_id());
		intent.putExtra("cache_element", signature);
		CampusActivityManager.startActivityWithCheck(mContext, intent);
	}

	static class ViewHolder {
		public View itemGroup;
		public TextView signatureText;
		public TextView preferText;
		public TextView commentText;
		public TextView forwardText;
		public TextView timeText;
	}
}
