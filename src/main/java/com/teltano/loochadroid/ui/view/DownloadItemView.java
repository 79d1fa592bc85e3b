/*
 * Renders one row of a download list and forwards its action button to a DownloadPresenterImpl
 * created during construction. The presenter supplies the current FileDownloadTask and drives the
 * row through the DownloadView callbacks. setTask fills in the name and thumbnail, and
 * setTotalSize, setCurrentDownloadSize, setDownloadRate and setProgress update the figures.
 * setStatus switches the button and the visible regions. A click reads the task's status back from
 * the presenter to choose pause, resume or open, so the button label and the action taken match
 * only while both see the same status.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DownloadItemPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.DownloadPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.DownloadView;
import com.teltano.loochadroid.model.server.FileDownload;
import com.teltano.loochadroid.model.server.FileDownloadTask;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;

public class DownloadItemView extends BaseLayout<DownloadItemPresenter<Context,DownloadView>> implements View.OnClickListener,DownloadView {
	private static final String TAG = DownloadItemView.class.getSimpleName();
	private LoadableImageView imageView;
	private TextView nameView;
	private TextView percentView;
	private ProgressBar progressBar;
	private TextView speedView;
	private TextView currentSizeView;
	private TextView totalSizeView;
	private TextView totalSizeFinishView;
	private Button actionButton;
	private View sizeRegion;
	
	public DownloadItemView(Context context) {
		super(context);
		initView(context, null);
	}
	
	public DownloadItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	public DownloadItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	private void initView(Context context,AttributeSet attrs){
		// Inflating with this as root attaches the row's children to this view; ids are looked up
		// in both the app and library R classes.
		LayoutInflater.from(context).inflate(R.layout.layout_file_download_list_item,this);
		imageView = (LoadableImageView)findViewById(com.teltano.loochadroid.R.id.image);
		nameView = (TextView)findViewById(com.teltano.loochadroid.R.id.name);
		percentView = (TextView)findViewById(R.id.tv_percent);
		progressBar = (ProgressBar)findViewById(com.teltano.loochadroid.R.id.progress_indicator);
		speedView = (TextView)findViewById(R.id.speed);
		currentSizeView = (TextView)findViewById(R.id.current_size);
		totalSizeView = (TextView)findViewById(R.id.total_size);
		totalSizeFinishView = (TextView)findViewById(R.id.total_size_finish);
		actionButton = (Button)findViewById(R.id.button);
		sizeRegion = findViewById(R.id.size_region);

		// The presenter must be set before any click, since onClick asks it for the task.
		setPresenter(new DownloadPresenterImpl());
		actionButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button) {
			FileDownloadTask fileDownloadTask = this.getPresenter().getTask();
			FileDownload download =fileDownloadTask.fileDownload;
			// With no FileDownload attached, the click does nothing.
			if (download!=null){
				// Active states pause, stopped or failed states resume, and a finished download is
				// opened; for example, a FAILED task resumes from this click.
				switch (download.status) {
					case LOADING:
						this.getPresenter().pauseDownload(fileDownloadTask);
						break;
					case WAITING:
						this.getPresenter().pauseDownload(fileDownloadTask);
						break;
					case PAUSE:
						this.getPresenter().resumeDownload(fileDownloadTask);
						break;
					case IDLE:
						this.getPresenter().resumeDownload(fileDownloadTask);
						break;
					case FAILED:
						this.getPresenter().resumeDownload(fileDownloadTask);
						break;
					case FINISH:
						this.getPresenter().openDownload(fileDownloadTask);
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	public void setCurrentDownloadSize(long size) {
		String currentSize = FileUtils.getFileLengthLabel(size);
		LogUtil2.log(TAG, "setCurrentDownloadSize: ", currentSize);
		currentSizeView.setText(currentSize);

	}

	@Override
	public void setDownloadRate(long rate) {
		String downloadRate = "";
		// Integer division truncates at each unit step: 1536 gives 1K/s, while 5,000,000 gives
		// 4882K, which is at least 1024, so it shows 4M/s.
		if (rate < 1024) {
			downloadRate = String.format("%dB/s", rate);
		} else {
			long rateK = rate / 1024;
			if (rateK < 1024) {
				downloadRate = String.format("%dK/s", rateK);
			} else {
				long rateM = rateK / 1024;
				downloadRate = String.format("%dM/s", rateM);
			}
		}
		LogUtil2.log(TAG, "setDownloadRate: ", downloadRate, " rate: ", rate);
		speedView.setText(downloadRate);
	}

	@Override
	public void setProgress(int progress) {
		LogUtil2.log(TAG, "setProgress: ", progress);
		// ProgressBar clamps values outside zero to its maximum.
		progressBar.setProgress(progress);
	}

	@Override
	public void setStatus(FileDownload.Status status) {
		// Every status first restores the common baseline of visible progress, sizes and speed, a
		// hidden finish size and the pause background, so a row shown after FINISH gets its
		// progress parts back.
		progressBar.setVisibility(View.VISIBLE);
		sizeRegion.setVisibility(View.VISIBLE);
		speedView.setVisibility(View.VISIBLE);
		totalSizeFinishView.setVisibility(View.GONE);
		actionButton.setBackgroundResource(R.drawable.bg_download_pause_button);
		switch (status) {
			case LOADING:
				// LOADING leaves the speed text alone, so the rate written by setDownloadRate
				// keeps showing.
				actionButton.setText(R.string.pause_download);
				actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_pause, 0, 0, 0);
				break;
			case WAITING:
				speedView.setText(R.string.download_waiting);
				actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_pause, 0, 0, 0);
				actionButton.setText(R.string.pause_download);
				break;
			case PAUSE:
				actionButton.setText(R.string.resume_download);
				actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_resume, 0, 0, 0);
				speedView.setText(R.string.download_paused);
				break;
			case IDLE:
				actionButton.setText(R.string.resume_download);
				actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_resume, 0, 0, 0);
				speedView.setText(R.string.download_idle);
				break;
			case FAILED:
				actionButton.setText(R.string.resume_download);
				actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_resume,0,0,0);
				speedView.setText(com.teltano.loochadroid.R.string.download_failed);
				break;
			case FINISH:
				actionButton.setBackgroundResource(R.drawable.bg_download_view_button);
				// endsWith is case-sensitive, so only URLs ending in lowercase .apk get the
				// install label.
				if (getPresenter().getTask().downloadFileUrl.endsWith(".apk")) {
					actionButton.setText(R.string.install_app);
				} else {
					actionButton.setText(R.string.view_download);
				}

				actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_play,0,0,0);
				// INVISIBLE keeps the space of the progress, size and speed views while the total
				// size is shown in their place.
				progressBar.setVisibility(View.INVISIBLE);
				sizeRegion.setVisibility(View.INVISIBLE);
				speedView.setVisibility(View.INVISIBLE);
				totalSizeFinishView.setVisibility(View.VISIBLE);
				speedView.setText(R.string.download_finish);
				break;
			default:


		}
		
	}

	@Override
	public void setTask(FileDownloadTask task) {
		// A null task leaves the row unchanged; an empty image path skips loading, so the image
		// view keeps whatever it showed before.
		if (task != null){
			nameView.setText(task.getFileName());
			String image = task.image;
			if (StringUtil.isNotEmpty(image)){
				imageView.load(image);
			}
		}
	}

	@Override
	public void setTotalSize(long size) {
		LogUtil2.log(TAG, "setTotalSize: ", size);
		totalSizeView.setText(FileUtils.getFileLengthLabel(size));
		// Both labels get the same text, so the total is ready whichever layout setStatus picks.
		totalSizeFinishView.setText(FileUtils.getFileLengthLabel(size));
	}
}
