/*
 * A translucent activity that exists to host a share dialog built from intent extras, and closes
 * once sharing ends. initShareDialog picks a dialog from ShareDialogFactory, applies the extras to
 * it, shows it, and works out share mode flags when the caller gives none. Share outcomes arrive
 * through the two ShareCallback onResult methods, which broadcast ACTION_SHARE_RESULT with state 1
 * or 0 and the target name. onActivityResult hands results to the Tencent SDK and then finishes.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.teltano.share.ShareCallback;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.ui.dialog.ShareDialogFactory;
import com.teltano.loochadroid.ui.dialog.ShareDialogNew;
import com.teltano.loochadroid.ui.dialog.ShareInfoDialog;
import com.teltano.loochadroid.utils.ServerConfig;
import com.tencent.tauth.Tencent;

import java.io.Serializable;

public class ActShareDialog extends ActSlidingBase implements
		View.OnClickListener, ShareCallback {
	/**
	 * Set in initShareDialog; set to null after a result has been forwarded to Tencent, so a later
	 * result is not forwarded again.
	 */
	ShareDialogNew shareDialog;

	@Override
	protected int[] getOpenAnimations() {
		return new int[] { 0, 0 };
	}

	@Override
	public int getThemeResId() {
		return R.style.CustomDialog_Translucent;
	}

	@Override
	protected int[] getCloseAnimations() {
		return new int[] { 0, 0 };
	}

	/**
	 * Receivers get the state under "share_state" and the share target under "share_target".
	 */
	private void broadcastShareState(int reusltCode, String msg) {

		Intent intent = new Intent(BroadcastActions.ACTION_SHARE_RESULT);
		intent.putExtra("share_state", reusltCode);
		intent.putExtra("share_target", msg);
		sendBroadcast(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// The dialog's platform helper receives the SDK result as its listener. The activity
		// finishes whether or not anything was forwarded.
		if (shareDialog != null && shareDialog.getSharePlatformHelper() != null) {
			Tencent.onActivityResultData(requestCode, responseCode, data, shareDialog.getSharePlatformHelper());
			shareDialog = null;
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_gray_body:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_light_gray_translate);
		findViewById(R.id.id_gray_body).setOnClickListener(this);
		initShareDialog();
	}

	private void initShareDialog() {
		Intent intent = getIntent();
		String shrare_title = intent.getStringExtra("title");
		String share_content = intent.getStringExtra("message_text");
		String share_icon = intent.getStringExtra("image_url");
		String share_url = intent.getStringExtra("http_url");
		boolean from_web = intent.getBooleanExtra("from_web", true);
		String community_id = intent.getStringExtra("community_id");
		String qr_code = intent.getStringExtra("code");
		Serializable shareContent = intent.getSerializableExtra("share_content");
		int shareType = intent.getIntExtra("share_type", 2012);
		// A share_mode below 0, which is also the default, means the mode is derived further down
		// from the other extras.
		int share_mode = intent.getIntExtra("share_mode_type", -1);
		String Id = intent.getStringExtra("message_id");
		String share_comment_info = intent.getStringExtra("input_text");
		String add_friend_user_id = intent.getStringExtra("add_url");
		boolean need_copy = intent.getBooleanExtra("share_need_copy", false);
		Serializable send2 = intent.getSerializableExtra("share_user_entity");
		if(!TextUtils.isEmpty(share_url) && !share_url.startsWith("http")){
			// A relative URL is joined to the server base URL with exactly one slash; for example,
			// both "a/b" and "/a/b" become base + "/a/b". Values that start with "http" are kept
			// as they are.
			share_url = ServerConfig.getInstance().getBaseUrl() + (share_url.startsWith("/")?"":"/") + share_url;
		}

		if (shareContent != null) {
			shareDialog = ShareDialogFactory.createContentShareDialog(this, shareContent, shareType, this);
		}
		// A community id takes priority over serialized content because it overwrites the dialog.
		// The factory default is used only when neither extra is present.
		if (!TextUtils.isEmpty(community_id)) {
			shareDialog = ShareDialogFactory.createCommunityShareDialog(this, community_id, qr_code, shareType, this);
		}
		if (shareDialog == null) {
			shareDialog = ShareDialogFactory.create(this, shareType, this);
		}

		if (send2 != null && send2 instanceof UserEntity && shareDialog instanceof ShareInfoDialog) {
			((ShareInfoDialog) shareDialog).setUserEntity((UserEntity) send2);
		}
		if (Id != null) {
			shareDialog.setUserId(Id);
		}
		if(share_comment_info != null){
			shareDialog.setShareInfo(share_comment_info, shrare_title, share_content);
		}
		if(!need_copy){
			shareDialog.clearCopyFlag();
		}
		shareDialog.setFromFriendList(from_web);
		shareDialog.setShareParams(shrare_title, share_content, share_url,
				share_icon, false);
		// The dismiss listener finishes the activity only when the dialog's ready flag is set;
		// otherwise the activity stays open.
		shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(shareDialog!=null&&shareDialog.ready)
				finish();
			}
		});
		shareDialog.show();

		// Derivation: an image URL sets 0x2 and becomes the friend ids; a share URL sets 0x10; a
		// title or content sets 0x1, and a missing title or content copies the other one. When all
		// three are set, 0x2 is dropped. For example, 0x13 becomes 0x11, while an image alone
		// gives 0x2.
		if (share_mode < 0) {

			boolean hasMpChat = false;
			boolean hasMpTimeLine = false;
			int modeFlags = 0;

			if (!TextUtils.isEmpty(share_icon)) {
				hasMpChat = true;
				shareDialog.setFriendIds(new String[] { share_icon });
			}

			if (!TextUtils.isEmpty(share_url)) {
				modeFlags |= 0x00000010;
				shareDialog.setShareUrl(share_url);
			}

			if (!TextUtils.isEmpty(shrare_title)
					|| !TextUtils.isEmpty(share_content)) {
				if(TextUtils.isEmpty(share_content)){
					share_content = shrare_title;
				}else if(TextUtils.isEmpty(shrare_title)){
					shrare_title = share_content;
				}
				hasMpTimeLine = true;
				shareDialog.setShareInfo(null, shrare_title,
						share_content);
			}

			if (hasMpChat) {
				modeFlags |= 0x00000002;
			}

			if (hasMpTimeLine) {
				modeFlags |= 0x00000001;
			}

			if (modeFlags == (0x00000001 | 0x00000002 | 0x00000010)) {
				modeFlags = 0x00000001 | 0x00000010;
			}
			share_mode = modeFlags;
		}

		// A non-empty "add_url" extra replaces any friend ids set from the image URL.
		if(!TextUtils.isEmpty(add_friend_user_id))
		shareDialog.setFriendIds(new String[] { add_friend_user_id });
		shareDialog.setShareMode(share_mode);
	}

	@Override
	public void onResult(final String shareTarget, final int statusCode) {

		// For any target other than "QQ", the activity finishes here. For "QQ" it stays open until
		// onActivityResult finishes it. The broadcast is sent in both cases.
		if(!(TextUtils.equals(shareTarget, "QQ")||TextUtils.equals(shareTarget, "QQ"))){
			finish();
		}

		broadcastShareState(1, shareTarget);
	}
	@Override
	public void onResult(final String shareTarget, final Object reason) {

		if(!(TextUtils.equals(shareTarget, "QQ")||TextUtils.equals(shareTarget, "QQ"))){
			finish();
		}

		// The failure path broadcasts state 0; the reason object is not passed on.
		broadcastShareState(0, shareTarget);
	}
}
