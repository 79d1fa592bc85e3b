package com.teltano.mvp.view;

import com.teltano.loochadroid.R;

/**
 * The function panel of a comment editor (voice, photo, music, ...).
 */
public interface CommentPanel extends IView {
    /**
     * A button of the function panel: its icon, its label and the notice types that badge it.
     */
    enum CommentFunction {
        VOICE(R.drawable.ic_comment_view_voice, R.string.function_panel_button_voice),
        PHOTO(R.drawable.ic_comment_view_new_image, R.string.photo_gallery),
        VIDEO(R.drawable.ic_comment_video_pick, R.string.video_gallery),
        MUSIC(R.drawable.ic_comment_music, R.string.dialog_music),
        PTT(R.drawable.ic_comment_ptt, R.string.function_panel_button_ptt),
        POSITION(R.drawable.ic_comment_view_position, R.string.function_panel_button_position),
        VCARD(R.drawable.ic_comment_vcard, R.string.function_panel_button_vcard),
        /**
         * Only these two buttons carry notice types. The trailing numbers are the notice ids that
         * badge them.
         */
        SNAPIMG(R.drawable.ic_comment_burn_after_reading, R.string.function_panel_button_burn_after_reading, 16),
        REDPACKAGE(R.drawable.ic_comment_red_package, R.string.red_package_send, 21);

        public final int iconResId;
        public final int textResId;
        public final int[] noticeIds;

        CommentFunction(int iconResId, int textResId, int... noticeIds) {
            this.iconResId = iconResId;
            this.textResId = textResId;
            // Without notice types the field is null rather than an empty array, so check it for
            // null before reading it.
            this.noticeIds = noticeIds.length == 0 ? null : noticeIds;
        }
    }
}
