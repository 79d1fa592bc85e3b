/*
 * Header view for a funny-test result. It inflates a layout with a loadable image, a message text
 * and a share button, and installs a nested presenter that builds the share dialog. bindData fills
 * the image and text from the test's message content, and it triggers one refresh the first time
 * it gets data outside the first bind. The presenter composes the share text from the content's
 * short URL and message, and it passes activity results on to the Tencent share SDK.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheFunnyTest;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.FunnyTestService;
import com.teltano.loochadroid.campuscloud.mvp.view.DetailView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.BaseSpacePresenter;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.ShareDialogFactory;

public class FunnyTestResultHeadView extends DetailHeadBase<CacheFunnyTest, DetailPresenter<CacheFunnyTest, DetailView<CacheFunnyTest>>> {

	private LoadableImageView contentImage;
	private TextView messageView;
	private Button shareButton;
	/**
	 * Guards the one-off refresh in bindData; it is never reset, so refresh runs at most once per
	 * view instance.
	 */
	private boolean initialized = false;

	public FunnyTestResultHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public FunnyTestResultHeadView(Context context) {
		super(context);
		initView(context);
	}

	public FunnyTestResultHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		inflate(getContext(), R.layout.layout_campus_funny_test_result_head_view, this);
		contentImage = (LoadableImageView) findViewById(R.id.id_funny_test_image_content);
		messageView = (TextView) findViewById(R.id.id_funny_test_message_content);
		shareButton = (Button) findViewById(R.id.id_share_and_get_result);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPage(2012);
			}
		});
		setPresenter(new ShareResultPresenter());
	}

	@Override
	public void bindData(CacheFunnyTest data, boolean first) {
		if (data != null) {
			// Calls with first set to true never trigger the refresh; the first call with first
			// set to false does, and later calls skip it.
			if (!this.initialized && !first) {
				refresh();
				this.initialized = true;
			}
			CacheFunnyTest.FunnyTestContent    entityContent = data.getMessage_content();
			if (entityContent != null) {
				// When cover is empty the image keeps whatever it showed before; the text is set
				// either way.
				if (!TextUtils.isEmpty(entityContent.cover)){
					contentImage.load(entityContent.cover);
				}
				messageView.setText(entityContent.text_message);
			}
		}
	}


	/**
	 * A static nested class, so it holds no reference to the header view; it works with fields
	 * inherited from BaseSpacePresenter such as cacheElement, shareDialog and userId.
	 */
	private static class ShareResultPresenter extends BaseSpacePresenter {

		@Override
		public void showShareDialog(int shareSource) {
			if (cacheElement == null)
				return;
			// The dialog is created once, on the first call that has a cached element, and then
			// reused; it is created even if the content check below returns early.
			if (shareDialog == null) {
				shareDialog = ShareDialogFactory.create(getContext(), shareSource, null);
				shareDialog.setListener(this);
			}
			CacheFunnyTest.FunnyTestContent    entityContent = ((CacheFunnyTest)cacheElement).getMessage_content();
			if (entityContent == null)
				return;
			String note = entityContent.text_message;
			String shortUrl = entityContent.shortUrl;
			// The share text is the short URL, then a space and the message: with shortUrl "u" and
			// note "hi" it is "u hi", with no short URL it is " hi", and with no note it is just
			// the URL.
			if (TextUtils.isEmpty(shortUrl)){
				shortUrl = "";
			}
			if (!TextUtils.isEmpty(note)){
				shortUrl += " "+note;
			}
			shareDialog.setUserId(this.userId);
			shareDialog.setShareInfo(null,entityContent.message_title,shortUrl);
			shareDialog.setFriendIds(entityContent.cover);
			shareDialog.show();
		}

		protected CacheFunnyTest createCacheBean() {
			return new CacheFunnyTest();
		}

		@Override
		protected Uri getContentUri() {
			return ProviderUris.FUNNY_TEST_URI;
		}

		@Override
		protected CacheSpaceBase createCacheSpace() {
			// Returns a fresh CacheFunnyTest, the same kind of object createCacheBean builds.
			return createCacheBean();
		}

		@Override
		protected Class getEntityClass() {
			return FunnyTestService.class;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The base handling runs first; the result goes on to the Tencent SDK only when a
			// dialog exists and has a platform helper.
			super.onActivityResult(requestCode, resultCode, data);
			if (shareDialog!= null && shareDialog.getSharePlatformHelper() != null)
				com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog.getSharePlatformHelper());
		}
	}
}
