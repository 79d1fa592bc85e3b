/*
 * Shows a user's photo wall as a grid and lets the wall's owner add photos or files to it. The
 * message list is filled through updateMessages, addMessage and removeMessage, and each change
 * refreshes the grid. When updateSelfState finds that the viewer owns the wall, a fixed "add" cell
 * comes first and every message moves one slot later. getView tags each image with its message and
 * its list index so that onClick can either open the gallery at that index or, for the add cell,
 * show the fetch dialog. Which options that dialog offers depends on the type given to
 * setPhotoWallType.
 */
package com.teltano.loochadroid.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActPhotoGalleryForSpaceMessage;
import com.teltano.loochadroid.holder.BeanList;
import com.teltano.loochadroid.provider.processor.ActivityDetailProcessor;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class AdapterCampusNetEditPhotoWall extends BaseAdapter implements View.OnClickListener {
	/**
	 * Messages are stored newest first, because addMessage inserts at index 0. This list is also
	 * the one handed to the gallery in openGallery.
	 */
	private List<CacheSpaceMessage> messages;
	/**
	 * Public, so a caller can change the two limits before the gallery option is used.
	 */
	public int[] photoLimits;
	Context context;
	/**
	 * Built on the first showFetchDialog call and then reused.
	 */
	public CustomDialog dialog;
	/**
	 * Set only by updateSelfState. It decides both the extra leading cell and whether the gallery
	 * gets the extra "gallery_function" flag.
	 */
	private boolean isSelf;
	private int photoWallType;

	public AdapterCampusNetEditPhotoWall(Context context) {
		messages = new ArrayList<CacheSpaceMessage>();
		// Two limits handed to ImagePicker.pickImage as its second and third arguments when the
		// gallery option is chosen.
		this.photoLimits = new int[] { 6, 5 };
		this.context = context;
	}

	/**
	 * Builds the dialog only once, so the options it offers come from photoWallType at that
	 * moment. Call setPhotoWallType before the first showFetchDialog, because later changes to the
	 * type do not reach an existing dialog.
	 */
	public void showFetchDialog() {
		if (dialog == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.learn_pa_photo_gallery) {
						ImagePicker.pickImage((Activity) context, photoLimits[0], photoLimits[1], null, 6);
					} else if (v.getId() == R.id.learn_pa_upload_from_file) {
						ImagePicker.pickFile((Activity) context, 4);
					}
					// Every click on either option closes the dialog after the picker has been
					// started.
					dialog.dismiss();
				}
			};
			boolean imageSurpport = false, fileSurpport = false;
			View layout = inflater.inflate(R.layout.layout_campus_learn_pa_fetcg_dialog, null);
			View photoDivide = layout.findViewById(R.id.learn_pa_photo_divide);
			View photo = layout.findViewById(R.id.learn_pa_photo_gallery);
			View divide = layout.findViewById(R.id.learn_pa_divide);
			View videoDivide = layout.findViewById(R.id.learn_pa_video_divide);
			View video = layout.findViewById(R.id.learn_pa_upload_from_file);
			photo.setOnClickListener(listener);
			video.setOnClickListener(listener);
			// Type 2 supports both image and file uploads
			if (ActivityDetailProcessor.isImageTemplate(photoWallType) || 2 == photoWallType) {
				imageSurpport = true;
			}
			if (ActivityDetailProcessor.isVideoTemplate(photoWallType) || 2 == photoWallType) {
				fileSurpport = true;
			}
			// These views are only ever made visible here and never hidden in code, so whatever
			// the layout shows by default stays shown for an unsupported type.
			if (imageSurpport) {
				photoDivide.setVisibility(View.VISIBLE);
				photo.setVisibility(View.VISIBLE);
			}
			if (fileSurpport) {
				videoDivide.setVisibility(View.VISIBLE);
				video.setVisibility(View.VISIBLE);
			}
			// The middle divider appears only when both options are shown. With a single option it
			// would separate nothing.
			if (imageSurpport && fileSurpport) {
				divide.setVisibility(View.VISIBLE);
			}
			dialog = new CustomDialog.Builder(context)
					.setTitle(context.getString(R.string.learn_pa_sign_up_fetch_dialog_title)).addMarginContentView(layout).create();
		}
		dialog.show();
	}

	public void setPhotoWallType(int photoWallType) {
		this.photoWallType = photoWallType;
	}

	/**
	 * Position here is an index into messages, not an adapter position. For the owner, getView has
	 * already subtracted the add cell, so grid cell 3 opens messages.get(2). The anchor's screen
	 * location and measured size are sent so that the gallery knows the cell it starts from.
	 */
	protected void openGallery(int position, View anchor) {
		BeanList<CacheSpaceMessage> bean = new BeanList<CacheSpaceMessage>();
		bean.setItems(this.messages);
		Intent intent = new Intent(context, ActPhotoGalleryForSpaceMessage.class);
		intent.putExtra("cache_space_message", bean);
		intent.putExtra("need_custom_foot_bar", false);
		if (isSelf) {
			intent.putExtra("gallery_function", 1);
		}
		intent.putExtra("pic_index", position);
		int[] outScreenLocation = new int[2];
		anchor.getLocationOnScreen(outScreenLocation);
		intent.putExtra("scaleStartX", outScreenLocation[0]);
		intent.putExtra("scaleStartY", outScreenLocation[1]);
		intent.putExtra("scaleStartViewWidth", anchor.getMeasuredWidth());
		intent.putExtra("scaleStartViewHeight", anchor.getMeasuredHeight());
		CampusActivityManager.startActivityWithCheck(context, intent);
	}

	public void addMessage(CacheSpaceMessage message) {
		// Goes to the front of the list. For the owner, that means the slot right after the add
		// cell.
		messages.add(0, message);
		this.notifyDataSetChanged();
	}

	public void removeMessage(String messageId) {
		// Returning right after the remove keeps the for-each loop from going on over a changed
		// list. It also means only the first message with a matching id is removed, and an unknown
		// id changes nothing.
		for (CacheSpaceMessage message : messages) {
			if (message.getMessage_id().equals(messageId)) {
				messages.remove(message);
				this.notifyDataSetChanged();
				return;
			}
		}
	}

	/**
	 * A null list is ignored and the grid is not refreshed. When isNextPage is false the current
	 * messages are replaced; when it is true they are appended.
	 */
	public void updateMessages(List<CacheSpaceMessage> bean, boolean isNextPage) {
		if (bean != null) {
			if (!isNextPage) {
				messages.clear();
			}
			messages.addAll(bean);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Does not refresh the grid itself, so the add cell appears or disappears at the next
	 * notifyDataSetChanged.
	 */
	public void updateSelfState(String selfId) {
		isSelf = LoochaCookie.getLoochaUserId().equals(selfId);
	}

	@Override
	public int getCount() {
		int count = messages.size();
		// The owner gets an extra leading cell for adding photos
		if (isSelf) {
			// With 3 messages the owner sees 4 cells: the add cell plus the 3 photos.
			return ++count;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the message.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class PhotoHolder {
		public LoadableImageView image;
		public View playIcon;
		public TextView stateText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoHolder holder = null;
		if (convertView == null) {
			holder = new PhotoHolder();
			convertView = LayoutInflater.from(context).inflate(com.teltano.loochadroid.R.layout.layout_campus_photo_wall_grid_item, null);
			holder.image = (LoadableImageView) convertView.findViewById(com.teltano.loochadroid.R.id.id_campus_main_photo_wall_item);
			holder.playIcon = convertView.findViewById(com.teltano.loochadroid.R.id.id_campus_main_photo_wall_play);
			holder.stateText = (TextView) convertView.findViewById(R.id.id_campus_main_photo_wall_state);
			holder.image.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (PhotoHolder) convertView.getTag();
		}
		// The add cell clears both tags. A recycled view that used to show a photo would otherwise
		// still carry that photo's message, and onClick would open the gallery instead of the
		// dialog.
		if (isSelf && position == 0) {
			holder.image.load(null);
			holder.image.setImageResource(R.drawable.ic_campus_photo_wall_edit_);
			holder.playIcon.setVisibility(View.GONE);
			holder.stateText.setVisibility(View.GONE);
			holder.image.setTag(com.teltano.loochadroid.circle.R.id.cache_element, null);
			holder.image.setTag(com.teltano.loochadroid.R.id.position, null);
			return convertView;
		} else if (isSelf) {
			// Turns the adapter position into a list index. Owner position 1 becomes
			// messages.get(0).
			position -= 1;
		}
		CacheSpaceMessage message = this.messages.get(position);
		SpaceContent content = message.getMessage_content();
		holder.image.setTag(com.teltano.loochadroid.circle.R.id.cache_element, message);
		holder.image.setTag(com.teltano.loochadroid.R.id.position, position);
		holder.image.setVisibility(View.VISIBLE);
		int status = message.getStatus();
		String thumbUrl = content.thumb_1_url;
		// A video message shows its video thumbnail with the play icon. Any other message shows
		// its first image thumbnail.
		if (content.getVideo_count() > 0) {
			holder.playIcon.setVisibility(View.VISIBLE);
			thumbUrl = content.video_thumb_1_url;
		} else {
			holder.playIcon.setVisibility(View.GONE);
		}
		holder.image.load(thumbUrl);
		// Status 1 shows the upload-failed text and status -1 shows the uploading text. Any other
		// status hides the label.
		if (status == 1) {
			holder.stateText.setVisibility(View.VISIBLE);
			holder.stateText.setText(R.string.error_telecom_upload_fail);
		} else if (status == -1) {
			holder.stateText.setVisibility(View.VISIBLE);
			holder.stateText.setText(R.string.uploading);
		} else {
			holder.stateText.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// A null message can only come from the add cell's cleared tag, so a null here means "add
		// content".
		CacheSpaceMessage photoMessage = (CacheSpaceMessage) view.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
		if (photoMessage == null) {
			this.showFetchDialog();
			return;
		}
		int position = (Integer) view.getTag(com.teltano.loochadroid.R.id.position);
		this.openGallery(position, view);
	}

}
