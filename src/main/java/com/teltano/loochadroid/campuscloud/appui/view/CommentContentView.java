/*
 * Shows a comment's attachments: up to two thumbnails with a photo count, a video icon, an audio
 * player and a voice player. Each part is inflated from its own ViewStub only the first time it is
 * needed. The presenter bound in initView calls the load, play and visibility methods. Each of
 * these first inflates its part if the field is still null, then returns quietly if the part is
 * still missing. Clicks on thumbnails and the video icon go back to the presenter, and each
 * player's presenter is added as its sub-presenter once inflated.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CommentContentPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CommentContentPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.ICommentContentView;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.AudioPlayerView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.mvp.view.IView;

public class CommentContentView extends BaseLayout<CommentContentPresenter<IView>> implements View.OnClickListener, ICommentContentView {

    /**
     * A ViewStub can be inflated only once, so the callers here reach each inflate method only
     * while its target field is still null.
     */
    private ViewStub groupStub;
    private ViewStub audioStub;
    private ViewStub voiceStub;

    private ImageView videoIcon;
    private LoadableImageView picture;
    private LoadableImageView pictureSecond;
    private TextView pictureNumber;

    private AudioPlayerView audioPlayer;
    private AudioPlayerView voicePlayer;
    private View imageGroup;

    public CommentContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CommentContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_comment_content_view, this);
        groupStub = (ViewStub) findViewById(R.id.id_comment_content_view_group_stub);
        audioStub = (ViewStub) findViewById(R.id.id_comment_content_audio_stub);
        voiceStub = (ViewStub) findViewById(R.id.id_comment_content_voice_stub);
        setPresenter(new CommentContentPresenterImpl());
    }

    @Override
    public void loadPicture(String url) {
        if (picture == null)
            inflateImages();
        // picture is set only by inflateImages, so this second check covers a stub that yielded
        // nothing.
        if (picture == null)
            return;
        picture.load(url);
    }

    @Override
    public void loadPictureSecond(String url) {
        if (pictureSecond == null)
            inflateImages();
        if (pictureSecond == null)
            return;
        pictureSecond.load(url);
    }

    /**
     * Binds the image views from the inflated group and routes their clicks to onClick. The
     * AppContext check comes after binding, so if it returns early the thumbnails keep their
     * layout size.
     */
    public void inflateImages() {
        if (groupStub != null) {
            View content = groupStub.inflate();
            if (content != null) {
                picture = (LoadableImageView) content.findViewById(R.id.id_comment_content_picture);
                pictureSecond = (LoadableImageView) content.findViewById(R.id.id_comment_image);
                pictureNumber = (TextView) content.findViewById(R.id.id_comment_content_picture_number);
                videoIcon = (ImageView) content.findViewById(R.id.id_comment_content_video_icon);
                imageGroup = content.findViewById(R.id.id_comment_content_view_group);
                picture.setOnClickListener(this);
                pictureSecond.setOnClickListener(this);
                videoIcon.setOnClickListener(this);
                AppContext appContext = AppContext.getInstance();
                if (null == appContext) {
                    return;
                }
                // Three thumbnails across, less 96 px of margins: a 1080 px screen gives (1080 -
                // 96) / 3 = 328 px per side, rounded down by integer division.
                setPictureWidthHeight((appContext.getScreenWidth() - 96) / 3);
            }
        }
    }

    @Override
    public void playVoice(String uuid, SyncFile syncFile) {
        // Only a non-null syncFile triggers inflation. With a null syncFile and no player yet,
        // nothing plays; an already inflated player is still handed the null file.
        if (syncFile != null && voicePlayer == null)
            inflateVoice();
        if (voicePlayer == null)
            return;
        voicePlayer.getPresenter().loadAudio(uuid, syncFile);
        voicePlayer.getPresenter().onStart();
    }

    public void inflateVoice() {
        if (voiceStub != null) {
            View content = voiceStub.inflate();
            if (content != null) {
                voicePlayer = (AudioPlayerView) content.findViewById(R.id.id_comment_content_voice);
                // Registers the player's presenter right after inflation, so each player is
                // registered once.
                getPresenter().addSubPresenter(voicePlayer.getPresenter());
            }
        }
    }

    @Override
    public void playAudio(String uuid, SyncFile syncFile) {
        if (syncFile != null && audioPlayer == null)
            inflateAudio();
        if (audioPlayer == null)
            return;
        audioPlayer.getPresenter().loadAudio(uuid, syncFile);
        audioPlayer.getPresenter().onStart();
    }

    public void inflateAudio() {
        if (audioStub != null) {
            View content = audioStub.inflate();
            if (content != null) {
                audioPlayer = (AudioPlayerView) content.findViewById(R.id.id_comment_content_audio);
                getPresenter().addSubPresenter(audioPlayer.getPresenter());
            }
        }
    }

    @Override
    public void setImageGroupVisibility(int visibility) {
        // Only a request to show inflates a part. Hiding a part that was never inflated does
        // nothing, and setVisibility is skipped when the state already matches; the setters below
        // follow the same pattern.
        if (visibility == View.VISIBLE && imageGroup == null)
            inflateImages();
        if (imageGroup == null)
            return;
        if (visibility == imageGroup.getVisibility())
            return;
        imageGroup.setVisibility(visibility);
    }

    @Override
    public void setVideoIconVisibility(int visibility) {
        if (visibility == View.VISIBLE && videoIcon == null)
            inflateImages();
        if (videoIcon == null)
            return;
        if (visibility == videoIcon.getVisibility())
            return;
        videoIcon.setVisibility(visibility);
    }


    @Override
    public void setAudioVisibility(int visibility) {
        if (visibility == View.VISIBLE && audioPlayer == null)
            inflateAudio();
        if (audioPlayer == null)
            return;
        if (visibility == audioPlayer.getVisibility())
            return;
        audioPlayer.setVisibility(visibility);
    }

    @Override
    public void setVoiceVisibility(int visibility) {
        if (visibility == View.VISIBLE && voicePlayer == null)
            inflateVoice();
        if (voicePlayer == null)
            return;
        if (visibility == voicePlayer.getVisibility())
            return;
        voicePlayer.setVisibility(visibility);
    }

    @Override
    public void setPictrueVisibility(int visibility) {
        if (visibility == View.VISIBLE && picture == null)
            inflateImages();
        if (picture == null)
            return;
        if (visibility == picture.getVisibility())
            return;
        picture.setVisibility(visibility);
    }

    @Override
    public void setPictrueSecVisibility(int visibility) {
        if (visibility == View.VISIBLE && pictureSecond == null)
            inflateImages();
        if (pictureSecond == null)
            return;
        if (visibility == pictureSecond.getVisibility())
            return;
        pictureSecond.setVisibility(visibility);
    }

    @Override
    public void setPictureNumber(int number) {
        // A count of zero or less never inflates the group, and with 1 or 2 the label is hidden.
        // For example, 5 shows multi_photo_count_total filled with "5".
        if (number > 0 && pictureNumber == null)
            inflateImages();
        if (null == pictureNumber) {
            return;
        }
        if (number > 2) {// 3张以上才需要数字标示
            if (pictureNumber.getVisibility() != View.VISIBLE)
                pictureNumber.setVisibility(View.VISIBLE);
            pictureNumber.setText(getContext().getString(R.string.multi_photo_count_total, String.valueOf(number)));
        } else if (View.GONE != pictureNumber.getVisibility())
            pictureNumber.setVisibility(View.GONE);
    }

    /**
     * Changes both thumbnails' existing LayoutParams in place, making each a square of number
     * pixels. picture and pictureSecond must already be bound, as they are when inflateImages
     * calls this.
     */
    public void setPictureWidthHeight(int number) {
        picture.getLayoutParams().width = number;
        picture.getLayoutParams().height = number;
        pictureSecond.getLayoutParams().width = number;
        pictureSecond.getLayoutParams().height = number;
    }

    @Override
    public void onClick(View v) {
        // The index passed to onPictureClick follows the thumbnail's position: 0 for picture, 1
        // for pictureSecond, 2 for id_comment_image_more.
        if (v.getId() == R.id.id_comment_content_picture) {
            getPresenter().onPictureClick(0, v);
        } else if (v.getId() == R.id.id_comment_content_video_icon) {
            getPresenter().onVideoClick();
        } else if (v.getId() == R.id.id_comment_image) {
            getPresenter().onPictureClick(1, v);
        } else if (v.getId() == R.id.id_comment_image_more) {
            getPresenter().onPictureClick(2, v);
        }
    }

    @Override
    public void setAudioPlayerUUID(String uuid) {
        // Both players are inflated if needed, and the uuid is set only when both exist, so
        // neither gets it alone.
        if (audioPlayer == null)
            inflateAudio();
        if (audioPlayer != null) {
            if (voicePlayer == null)
                inflateVoice();
            if (voicePlayer != null) {
                audioPlayer.setPlayerUUID(uuid);
                voicePlayer.setPlayerUUID(uuid);
            }
        }
    }
}
