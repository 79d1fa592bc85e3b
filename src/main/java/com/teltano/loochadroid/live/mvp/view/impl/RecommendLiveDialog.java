/*
 * Shows a dialog offering two recommended live rooms side by side, or an information message in
 * their place, over the host Activity. The constructor builds the window once. Callers then switch
 * between the content state (showTitleAndButton, bindRecommendRooms, setNoDataText) and the
 * message state (showInfoText). bindRecommendRooms stores each room's VideoRoomElement as its
 * cover's tag, and onClick reads that tag back so openLiveRoom can pick which screen to start.
 * Every handled click dismisses the dialog and finishes the host Activity, so the constructor's
 * Context must be an Activity.
 */
package com.teltano.loochadroid.live.mvp.view.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.live.appui.ActCampusLiveLooker;
import com.teltano.loochadroid.live.appui.ActCampusLivePlayOrder;
import com.teltano.loochadroid.live.appui.ActCampusLivePre;
import com.teltano.loochadroid.live.appui.ActCampusLiveReplayVideo;
import com.teltano.loochadroid.live.cache.VideoRoomElement;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐直播间的对话框
 */
public class RecommendLiveDialog extends Dialog implements View.OnClickListener {

    /** 左右直播间的在线人数 */
    TextView leftOnlineText;
    /** 左右直播间的在线人数 */
    TextView rightOnlineText;
    // 左右直播间的封面
    LoadableImageView leftCover;
    LoadableImageView rightCover;

    TextView infoText;
    TextView titleText;
    TextView confirmButton;
    TextView noDataText;
    /**
     * Starts invisible in initViews; only showLoadingState shows it, and showContentState hides it
     * again.
     */
    RelativeLayout guideBackground;
    
    /**
     * Kept as passed in so onClick can cast it to Activity; getContext() returns the dialog's
     * themed wrapper instead.
     */
    Context context;

    public RecommendLiveDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the root element's layout params are dropped;
        // addContentView below supplies full-size params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_live_dialog_recommend, null);
        leftOnlineText = (TextView) view.findViewById(com.teltano.loochadroid.R.id.id_text1);
        rightOnlineText = (TextView) view.findViewById(com.teltano.loochadroid.R.id.id_text2);
        leftCover = (LoadableImageView) view.findViewById(R.id.id_image1);
        rightCover = (LoadableImageView) view.findViewById(R.id.id_image2);
        noDataText = (TextView) view.findViewById(R.id.id_text_no_data);
        titleText=(TextView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_title);
        confirmButton=(TextView) view.findViewById(R.id.id_confirm_apply);
        infoText=(TextView) view.findViewById(R.id.id_textview_info_content);
        guideBackground=(RelativeLayout) view.findViewById(R.id.id_guid_bg);
        guideBackground.setVisibility(View.INVISIBLE);
        // Must run before addContentView, because a Window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().setBackgroundDrawableResource(com.teltano.loochadroid.R.drawable.transparent);

        // All three click targets share onClick, which dispatches on the view id.
        confirmButton.setOnClickListener(this);
        leftCover.setOnClickListener(this);
        rightCover.setOnClickListener(this);
    }

    /**
     * 跳转到直播间
     * 
     * @param element
     */
    private void openLiveRoom(VideoRoomElement element) {
        // Every handled state starts a different screen with the same five extras, sending the
        // video id as a String under room_id. States 4, 1, 8 and 2 open the replay, looker, pre
        // and play-order activities. Any other state starts nothing, even though onClick has
        // already dismissed the dialog and finished the host.
        String coverPath = element.getVideoUri();
        switch (element.state) {
        case 4:
            Intent intent = new Intent(getContext(), ActCampusLiveReplayVideo.class);
            intent.putExtra("room_id", String.valueOf(element.videoId));
            intent.putExtra("name", element.userName);
            intent.putExtra("avatar", element.avatar);
            intent.putExtra("userId", element.userId);
            intent.putExtra("cover_path", coverPath);
            CampusActivityManager.startActivity(getContext(), intent);
            break;
        case 1:
            Intent intentLooker = new Intent(getContext(), ActCampusLiveLooker.class);
            intentLooker.putExtra("room_id", String.valueOf(element.videoId));
            intentLooker.putExtra("name", element.userName);
            intentLooker.putExtra("avatar", element.avatar);
            intentLooker.putExtra("userId", element.userId);
            intentLooker.putExtra("cover_path", coverPath);
            CampusActivityManager.startActivity(getContext(), intentLooker);
            break;
        case 8:
            Intent intentPrepare = new Intent(getContext(), ActCampusLivePre.class);
            intentPrepare.putExtra("room_id", String.valueOf(element.videoId));
            intentPrepare.putExtra("name", element.userName);
            intentPrepare.putExtra("avatar", element.avatar);
            intentPrepare.putExtra("userId", element.userId);
            intentPrepare.putExtra("cover_path", coverPath);
            CampusActivityManager.startActivity(getContext(), intentPrepare);
            break;
        case 2:
            Intent intentPlay = new Intent(getContext(), ActCampusLivePlayOrder.class);
            intentPlay.putExtra("room_id", String.valueOf(element.videoId));
            intentPlay.putExtra("name", element.userName);
            intentPlay.putExtra("avatar", element.avatar);
            intentPlay.putExtra("userId", element.userId);
            intentPlay.putExtra("cover_path", coverPath);
            CampusActivityManager.startActivity(getContext(), intentPlay);
            break;
        }

    }
    
    /**
     * 隐藏推荐内容,显示信息背景
     */
    private void showLoadingState() {
        // The confirm button is not touched here, so it stays visible with its label.
        titleText.setVisibility(View.INVISIBLE);
        noDataText.setVisibility(View.INVISIBLE);
        leftOnlineText.setVisibility(View.INVISIBLE);
        rightOnlineText.setVisibility(View.INVISIBLE);
        leftCover.setVisibility(View.INVISIBLE);
        rightCover.setVisibility(View.INVISIBLE);
        guideBackground.setVisibility(View.VISIBLE);
    }
    /**
     * 显示内容的状态
     */
    private void showContentState() {
        // Reverses showLoadingState except for noDataText, whose visibility only setNoDataText
        // restores.
        titleText.setVisibility(View.VISIBLE);
        leftOnlineText.setVisibility(View.VISIBLE);
        rightOnlineText.setVisibility(View.VISIBLE);
        leftCover.setVisibility(View.VISIBLE);
        rightCover.setVisibility(View.VISIBLE);
        guideBackground.setVisibility(View.INVISIBLE);
    }
    /**
     * 仅仅显示信息
     * @param text
     */
    public void showInfoText(String text) {
        infoText.setText(text);
        // The label is replaced by a fixed string resource, which overrides any text set by
        // showTitleAndButton.
        showLoadingState();
        confirmButton.setText(getContext().getResources().getString(R.string.live_back_manview));
    }
    
    /**
     * 显示标题和按钮文字
     * @param title
     * @param confirmText
     */
    public void showTitleAndButton(String title,String confirmText) {
        showContentState();
        titleText.setText(title);
        confirmButton.setText(confirmText);
    }

    public void bindRecommendRooms(List<VideoRoom> rooms) {
        // Room数据
        VideoRoomElement left = new VideoRoomElement();
        // rooms must hold at least two entries: index 0 fills the left half and index 1 the right,
        // and List.get throws IndexOutOfBoundsException for a shorter list.
        left.copyFrom(rooms.get(0));
        try {
            // The cover comes from the JSON of the room's type-7 content. A non-empty uri gets
            // .jpg appended, so img/42 loads img/42.jpg. Otherwise a non-empty sub_uri is loaded
            // unchanged, and if both are empty no image is requested. A missing key throws
            // JSONException, which is caught, so the count and tag below are still set.
            JSONObject object = new JSONObject(left.contents.getMContentByType(7).getObject_data());
            String url_path = object.getString("uri");
            if (TextUtils.isEmpty(url_path)) 
            {
                url_path = object.getString("sub_uri");
                if (!TextUtils.isEmpty(url_path)) 
                {
                    leftCover.load(url_path);
                }
            } 
            else 
            {
                leftCover.load(url_path + ".jpg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // The count is followed by a localized suffix, so 35 shows as 35 plus the str_live_online
        // text.
        leftOnlineText.setText(left.getOnlineNumber() + getContext().getResources().getString(R.string.str_live_online));
        // onClick reads this tag back, and it stays unset until this method runs, so binding must
        // precede a cover click.
        leftCover.setTag(left);

        VideoRoomElement right = new VideoRoomElement();
        right.copyFrom(rooms.get(1));
        try {
            JSONObject object = new JSONObject(right.contents.getMContentByType(7).getObject_data());
            String url_path = object.getString("uri");
            if (TextUtils.isEmpty(url_path)) {
                url_path = object.getString("sub_uri");
                if (!TextUtils.isEmpty(url_path)) 
                {
                    rightCover.load(url_path);
                }
            } else {
                rightCover.load(url_path + ".jpg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rightOnlineText.setText(right.getOnlineNumber() + getContext().getResources().getString(R.string.str_live_online));
        rightCover.setTag(right);
    }

    public void setNoDataText(boolean display, String message) {
        // Visibility and text are independent: a null or empty message keeps the previous text
        // while display still applies.
        noDataText.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
        if (!TextUtils.isEmpty(message))
            noDataText.setText(message);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the switch, so each of the three handled clicks closes the dialog
        // first.
        dismiss();
        switch (v.getId()) {
     // 左边的
        case R.id.id_image1:
            // The cast needs the constructor's Context to be an Activity; that Activity is
            // finished before openLiveRoom starts the room screen.
            VideoRoomElement left = (VideoRoomElement) v.getTag();
            
            ((Activity)context).finish();
            openLiveRoom(left);
            break;
            // 右边的
        case R.id.id_image2:
            VideoRoomElement right = (VideoRoomElement) v.getTag();
            
            ((Activity)context).finish();
            openLiveRoom(right);
            break;
        // The confirm button only closes the dialog and the host Activity.
        case R.id.id_confirm_apply:
            ((Activity)context).finish();
            break;
        }

    }
}
