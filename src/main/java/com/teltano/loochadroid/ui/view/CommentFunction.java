package com.teltano.loochadroid.ui.view;

import com.teltano.loochadroid.R;

/**
 * The functions offered in the comment bar's function panel, each with its icon, its label and
 * the notice types whose new-notice mark it shows.
 */
public enum CommentFunction {
	/**
	 * The third value lists the notice ids whose new-notice mark the function shows. It is null
	 * for functions that show no mark.
	 */
	VOICE(R.drawable.ic_comment_view_voice, R.string.function_panel_button_voice, null),
	PHOTO(R.drawable.ic_comment_view_new_image, R.string.function_panel_button_camera, null),
	VIDEO(R.drawable.ic_comment_video_pick, R.string.function_panel_button_video_pick, null),
	MUSIC(R.drawable.ic_comment_music, R.string.function_panel_button_music, null),
	PTT(R.drawable.ic_comment_ptt, R.string.function_panel_button_ptt, null),
	POSITION(R.drawable.ic_comment_view_position, R.string.function_panel_button_position, null),
	VCARD(R.drawable.ic_comment_vcard, R.string.function_panel_button_vcard, null),
	/**
	 * Only SNAPIMG and REDPACKAGE show a mark, each for a single notice id.
	 */
	SNAPIMG(R.drawable.ic_comment_burn_after_reading, R.string.function_panel_button_burn_after_reading, new int[] { 16 }),
	REDPACKAGE(R.drawable.ic_comment_red_package, R.string.red_package_send, new int[] { 21 });

	public final int iconResId;
	public final int textResId;
	public final int[] noticeIds;

	CommentFunction(int iconResId, int textResId, int[] noticeIds) {
		this.iconResId = iconResId;
		this.textResId = textResId;
		this.noticeIds = noticeIds;
	}
}
