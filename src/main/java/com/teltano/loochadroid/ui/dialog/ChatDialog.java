/*
 * Builds a titleless dialog with an avatar image, a message text and an upload button; setAvatar
 * and setMessage each show one of the image or the text and hide the other. The button starts an
 * image picker from the hosting activity, and the picked item comes back only when that activity
 * passes its result to this dialog's onActivityResult, which turns it into a file path.
 */
package com.teltano.loochadroid.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatAvatarCallbacks;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ImagePicker;

import java.io.File;

/**
 * The dialog of a chat about the user's avatar: it shows an avatar (or a message about it) and
 * lets the user pick a new avatar picture, which goes to the presenter.
 */
public class ChatDialog extends Dialog implements View.OnClickListener {

	/**
	 * The request code the answer must carry; onActivityResult ignores any other.
	 */
	static final int REQUEST_AVATAR = 0x7a1;

	private final ChatAvatarCallbacks presenter;
	private final LoadableImageView avatarView;
	private final TextView messageView;

	public ChatDialog(Context context, ChatAvatarCallbacks presenter) {
		super(context);
		this.presenter = presenter;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setGravity(Gravity.CENTER_HORIZONTAL);
		// 16 dp in pixels, used as padding and, times six, as the avatar's side: at density 2 that
		// is 32 px padding and a 192 px square.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
		body.setPadding(padding, padding, padding, padding);
		avatarView = new LoadableImageView(context);
		body.addView(avatarView, new LinearLayout.LayoutParams(padding * 6, padding * 6));
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		body.addView(messageView);
		Button upload = new Button(context);
		upload.setText(R.string.str_upload_avatar);
		upload.setOnClickListener(this);
		body.addView(upload);
		setContentView(body);
	}

	public void setAvatar(String path) {
		avatarView.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
		avatarView.load(path);
	}

	public void setMessage(String message) {
		avatarView.setVisibility(View.GONE);
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		// Only an Activity can start a picker for a result, so with any other context a tap does
		// nothing.
		if (context instanceof Activity) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			((Activity) context).startActivityForResult(intent, REQUEST_AVATAR);
		}
	}

	/** The picked picture becomes the new avatar. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, another request's answer or an answer without a URI leaves the dialog
		// as it is.
		if (requestCode != REQUEST_AVATAR || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		String path = ImagePicker.getPath(uri);
		// When no path is known, or it names no existing regular file, the item is copied into the
		// app's cache instead.
		if (path == null || !new File(path).isFile()) {
			path = ImagePicker.copy(uri);
		}
		// copy gives null when the item can't be read, and then nothing changes.
		if (path == null) {
			return;
		}
		presenter.updateAvatar(path);
		setAvatar(path);
	}
}
