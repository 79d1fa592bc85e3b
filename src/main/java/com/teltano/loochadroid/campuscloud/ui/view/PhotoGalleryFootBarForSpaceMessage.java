/*
 * Footer bar under a space message photo that shows like and comment counts and a download button.
 * bindData fills it from the space's realtime info, and onPrepare shows a "requesting" placeholder
 * in the like count. Clicks are logged and routed: like to onLoadSpace, comment to refresh, and
 * download to an optional listener. The presenter is set at the end of initViews.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SpaceMessagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpaceMessagePresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceMessageView;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class PhotoGalleryFootBarForSpaceMessage extends
		DetailHeadBase<CacheSpaceBase, SpaceMessagePresenter<CacheSpaceBase, SpaceMessageView<CacheSpaceBase>>> implements
		OnClickListener, SpaceMessageView<CacheSpaceBase> {

	private View preferView;
	private TextView preferCountView;

	private View commentView;
	private TextView commentCountView;

	private View downloadView;

	private DownloadClickListener downloadListener;
	
	public PhotoGalleryFootBarForSpaceMessage(Context context) {
		super(context);
		initViews(context);
	}

	public PhotoGalleryFootBarForSpaceMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PhotoGalleryFootBarForSpaceMessage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public void initViews(Context context) {

		inflate(context, R.layout.layout_photo_gallery_foot_bar_for_space_message, this);

		preferView = findViewById(R.id.ic_img_prefer);
		preferCountView = (TextView) findViewById(R.id.ic_img_prefer_num);

        commentView = findViewById(R.id.ic_img_comment);
        commentCountView = (TextView) findViewById(R.id.ic_img_comment_num);
		
		downloadView = findViewById(R.id.ic_img_download);
		downloadView.setOnClickListener(this);
		
		preferView.setOnClickListener(this);
        commentView.setOnClickListener(this);

		setPresenter(new SpaceMessagePresenterImpl());
	}
	
	/**
	 * Changes nothing when space or its realtime info is null. An already liked space makes the
	 * like view unclickable and shows the selected icon; otherwise the view is clickable and shows
	 * the unselected icon. Counts are shown as plain decimal text, so a count of 12 becomes "12".
	 * The second parameter is not read here.
	 */
	@Override
	public void bindData(CacheSpaceBase space,boolean preferForEver) {
		if (space != null) {
			CacheRealtimeInfo info = space.getRealtime_info();
			if (info != null) {
				if (info.isCommended()) {
					preferView.setClickable(false);
					preferCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_photowall_praise_select, 0, 0, 0);

				} else {
					preferView.setClickable(true);
					preferCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_photowall_praise_unselect, 0, 0, 0);
				}
				preferCountView.setText(String.valueOf(info.getCommended_count()));
				commentCountView.setText(String.valueOf(info.getComment_count()));

			}
		}
	}

	@Override
    public void onPrepare() {
        // The placeholder is wrapped in small tags and parsed with Html.fromHtml, so it renders
        // smaller than a count. It replaces the like count until bindData sets it again.
        String s = "<small>" +  getResources().getString(R.string.requesting) + "</small>";
		preferCountView.setText(Html.fromHtml(s));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ic_img_prefer) {
			//点赞
			StatisticsAgentUtil.onEvent(getContext(), "E_24_5_1");
			onLoadSpace();
		} else if (v.getId() == R.id.ic_img_comment) {
			//评论
			StatisticsAgentUtil.onEvent(getContext(), "E_24_5_2");
			refresh();
		}else if(v.getId() == R.id.ic_img_download){
			//下载
			if(downloadListener != null){
				StatisticsAgentUtil.onEvent(getContext(), "E_24_5_3");
				downloadListener.onDownloadClick();
			}
		}
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setDownLoadVisiable(int visiable){
		downloadView.setVisibility(visiable);
	}
	
	public void setOnDownloadImageClickListener(DownloadClickListener listener){
		this.downloadListener = listener;
	}

	public interface DownloadClickListener {
		void onDownloadClick();
	}
}
