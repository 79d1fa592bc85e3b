/*
 * Renders each subscribed category as a list row from a cursor, with an avatar, a name, an
 * optional description, a "new" badge and two message previews, each with an optional photo and a
 * bottom stats bar. newView builds a ViewHolder once per row view, stores it as the view tag and
 * attaches the click listener. bindView looks up the CacheMyClassifyInfo for the cursor position
 * through getCacheElement, and createElement builds those elements with toClassifyInfo. localMode
 * decides whether the badge and the click bookkeeping rely on the stored flag and markRead, or on
 * a count comparison through the ClassifyContract processor. Clicks read the category back from a
 * tag that bindView sets, then open the category, a photo message, a message detail or a survey.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheMyClassifyInfo;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyContract;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;

public class AdapterMySubscription extends CacheElementCursorAdapter implements View.OnClickListener {

	/**
	 * Pixel sizes taken from 2dp and 5dp. smallGap is the name's top margin when a description is
	 * shown, and largeGap is applied as a negative margin to pull a bottom bar up when its photo
	 * is hidden.
	 */
	int smallGap = ConvertUtil.convertDpToPixel(2);
	int largeGap = ConvertUtil.convertDpToPixel(5);
	/**
	 * Starts true, so a new adapter uses the local read-tracking path until setLocalMode(false) is
	 * called.
	 */
	boolean localMode = true;

	public AdapterMySubscription(Context context) {
		super(context, R.layout.layout_schoolmate_subscription_common);
	}

	/**
	 * Reads whatever row the cursor is on now, so the caller must position the cursor first; each
	 * call returns a new element.
	 */
	public CacheMyClassifyInfo toClassifyInfo(Cursor cursor) {
		CacheMyClassifyInfo cacheMyClassifyInfo = new CacheMyClassifyInfo();
		cacheMyClassifyInfo.fromCursor(cursor);
		return cacheMyClassifyInfo;
	}

	/**
	 * Only stores the flag and does not rebind, so rows already on screen keep their badge state
	 * until they are bound again.
	 */
	public void setLocalMode(boolean pMode) {
		this.localMode = pMode;
	}

	@Override
	public CacheElement createElement(Cursor cursor) {
		return toClassifyInfo(cursor);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// If there is no element at this position or no holder on the view, the method returns
		// without touching the view, which keeps whatever an earlier binding put there.
		CacheMyClassifyInfo classifyInfo = (CacheMyClassifyInfo) getCacheElement(Integer.valueOf(cursor.getPosition()));
		if (classifyInfo == null) {
			return;
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			return;
		}

		int type = classifyInfo.type;

		holder.avatar.load(classifyInfo.icon);
		holder.nameText.setText(classifyInfo.getDisplayName());
		// hasNew is always required. In local mode it is enough; otherwise hasNewer(classifyId,
		// count) must also return true. For example, hasNew true with localMode false and hasNewer
		// false hides the badge.
		if (classifyInfo.hasNew && (localMode || (!localMode && ProcessorFactory.getProcessor(ClassifyContract.class).hasNewer(classifyInfo.classifyId, classifyInfo.count)))) {
			holder.newBadge.setVisibility(View.VISIBLE);
		} else {
			holder.newBadge.setVisibility(View.GONE);
		}

		// With no description the name is centred vertically and its top margin is cleared.
		// Otherwise it is aligned to the avatar's top, offset by smallGap, and the description is
		// shown.
		if ((classifyInfo.description == null || TextUtils.isEmpty(classifyInfo.description))) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.topMargin = 0;
			holder.nameText.setLayoutParams(lp);
			holder.descriptionText.setVisibility(View.GONE);
		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_TOP, com.teltano.loochadroid.R.id.id_avatar);
			lp.topMargin = smallGap;
			holder.nameText.setLayoutParams(lp);
			holder.descriptionText.setText(classifyInfo.getDisplayDescription());
			holder.descriptionText.setVisibility(View.VISIBLE);
		}

		// Both messages and their mediaContent are dereferenced below without null checks, so
		// bindView requires them to be non-null.
		CacheSpeakMessage cacheSpeakMessage1 = classifyInfo.cacheSpeakMessage1;
		CacheSpeakMessage cacheSpeakMessage2 = classifyInfo.cacheSpeakMessage2;

		/**
		 * image view1
		 */
		if (!TextUtils.isEmpty(cacheSpeakMessage1.mediaContent.photo_1_url)) {
			holder.image1.setVisibility(View.VISIBLE);
			holder.image1.load(cacheSpeakMessage1.mediaContent.photo_1_url);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.bottomBar1.getLayoutParams();
			lp.topMargin = 0;
			holder.bottomBar1.setLayoutParams(lp);
		} else {
			holder.image1.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.bottomBar1.getLayoutParams();
			lp.topMargin = -largeGap;
			holder.bottomBar1.setLayoutParams(lp);
		}

		// The title is used only for types 2 and 3, and only when it is non-empty; every other
		// case falls back to the message. For example, type 1 with title "A" still shows the
		// message.
		String text1 = cacheSpeakMessage1.getTitle();
		if (TextUtils.isEmpty(text1) || (type != 2 && type != 3)) {
			text1 = cacheSpeakMessage1.getMessage();
		}
		// An empty result is set as "" so a recycled row does not keep the previous row's text.
		if (!TextUtils.isEmpty(text1)) {
			SpannableString span1 = TextSpanUtil.toSpannable(text1, mContext, true);
			holder.text1.setText(span1);
		} else {
			holder.text1.setText("");
		}

		/**
		 * image view2
		 */
		if (!TextUtils.isEmpty(cacheSpeakMessage2.mediaContent.photo_1_url)) {
			holder.image2.setVisibility(View.VISIBLE);
			holder.image2.load(cacheSpeakMessage2.mediaContent.photo_1_url);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.bottomBar2.getLayoutParams();
			lp.topMargin = 0;
			holder.bottomBar2.setLayoutParams(lp);
		} else {
			holder.image2.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.bottomBar2.getLayoutParams();
			lp.topMargin = -largeGap;
			holder.bottomBar2.setLayoutParams(lp);
		}

		String text2 = cacheSpeakMessage2.getTitle();
		if (TextUtils.isEmpty(text2) || (type != 2 && type != 3)) {
			text2 = cacheSpeakMessage2.getMessage();
		}
		if (!TextUtils.isEmpty(text2)) {
			SpannableString span2 = TextSpanUtil.toSpannable(text2, mContext, true);
			holder.text2.setText(span2);
		} else {
			holder.text2.setText("");
		}

		// Types 1, 2 and 4 show time, read and like counts and make the test count INVISIBLE,
		// which keeps its space. Type 3 shows the test count, hides time and likes, and keeps the
		// read count's space. Both branches set the comment counts, and a count of 0 is shown as
		// empty text. Any other type leaves visibility and text from the view's previous binding.
		switch (type) {
			case 1:
			case 4:
			case 2:
				holder.time1.setVisibility(View.VISIBLE);
				holder.readCount1.setVisibility(View.VISIBLE);
				holder.testCount1.setVisibility(View.INVISIBLE);
				holder.loveCount1.setVisibility(View.VISIBLE);

				holder.time2.setVisibility(View.VISIBLE);
				holder.readCount2.setVisibility(View.VISIBLE);
				holder.testCount2.setVisibility(View.INVISIBLE);
				holder.loveCount2.setVisibility(View.VISIBLE);

				holder.time1.setText(cacheSpeakMessage1.getStatus());
				holder.readCount1.setText(0L == cacheSpeakMessage1.viewCount ? "" : String.valueOf(cacheSpeakMessage1.viewCount));
				holder.commentCount1.setText(0L == cacheSpeakMessage1.commendCount ? "" : String.valueOf(cacheSpeakMessage1.commendCount));
				holder.loveCount1.setText(0L == cacheSpeakMessage1.likeCount ? "" : String.valueOf(cacheSpeakMessage1.likeCount));

				holder.time2.setText(cacheSpeakMessage2.getStatus());
				holder.readCount2.setText(0L == cacheSpeakMessage2.viewCount ? "" : String.valueOf(cacheSpeakMessage2.viewCount));
				holder.commentCount2.setText(0L == cacheSpeakMessage2.commendCount ? "" : String.valueOf(cacheSpeakMessage2.commendCount));
				holder.loveCount2.setText(0L == cacheSpeakMessage2.likeCount ? "" : String.valueOf(cacheSpeakMessage2.likeCount));
				break;
			case 3:
				holder.time1.setVisibility(View.GONE);
				holder.readCount1.setVisibility(View.INVISIBLE);
				holder.testCount1.setVisibility(View.VISIBLE);
				holder.loveCount1.setVisibility(View.GONE);

				holder.time2.setVisibility(View.GONE);
				holder.readCount2.setVisibility(View.INVISIBLE);
				holder.testCount2.setVisibility(View.VISIBLE);
				holder.loveCount2.setVisibility(View.GONE);

				holder.testCount1.setText(0L == cacheSpeakMessage1.testCount ? "" : String.valueOf(cacheSpeakMessage1.testCount));
				holder.commentCount1.setText(0L == cacheSpeakMessage1.commendCount ? "" : String.valueOf(cacheSpeakMessage1.commendCount));

				holder.testCount2.setText(0L == cacheSpeakMessage2.testCount ? "" : String.valueOf(cacheSpeakMessage2.testCount));
				holder.commentCount2.setText(0L == cacheSpeakMessage2.commendCount ? "" : String.valueOf(cacheSpeakMessage2.commendCount));
				break;
		}

		// Rows are recycled, so the element is re-tagged on each bind; onClick relies on these
		// tags to know which category was tapped.
		holder.topContainer.setTag(com.teltano.loochadroid.circle.R.id.cache_element,classifyInfo);
		holder.group1.setTag(com.teltano.loochadroid.circle.R.id.cache_element,classifyInfo);
		holder.group2.setTag(com.teltano.loochadroid.circle.R.id.cache_element,classifyInfo);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The view from super.newView may already carry a holder, and in that case it is returned
		// unchanged. The tag is set before the lookups so it is in place even if a lookup fails
		// partway.
		View view = super.newView(context, cursor, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null) {
			return view;
		}
		holder = new ViewHolder();
		view.setTag(holder);
		holder.topContainer = view.findViewById(R.id.id_schoolmate_top);
		holder.avatar = (LoadableImageView) view.findViewById(com.teltano.loochadroid.R.id.id_avatar);
		holder.nameText = (TextView) view.findViewById(com.teltano.loochadroid.R.id.id_name);
		holder.moreButton = view.findViewById(com.teltano.loochadroid.R.id.id_more);
		holder.group1 = view.findViewById(R.id.id_group);
		holder.image1 = (LoadableImageView) view.findViewById(R.id.id_image1);
		holder.text1 = (TextView) view.findViewById(com.teltano.loochadroid.R.id.id_text1);
		holder.group2 = view.findViewById(R.id.id_group2);
		holder.image2 = (LoadableImageView) view.findViewById(R.id.id_image2);
		holder.text2 = (TextView) view.findViewById(com.teltano.loochadroid.R.id.id_text2);
		holder.bottomBar1 = view.findViewById(R.id.id_schoolmate_bottom1);
		// Both bottom bars contain children with the same ids, so each lookup is scoped to its own
		// bar. A search from the row root would find the first bar's child for both previews.
		holder.time1 = (TextView) holder.bottomBar1.findViewById(com.teltano.loochadroid.R.id.id_time);
		holder.readCount1 = (TextView) holder.bottomBar1.findViewById(R.id.id_schoolmate_read_count);
		holder.testCount1 = (TextView) holder.bottomBar1.findViewById(R.id.id_schoolmate_test_count);
		holder.commentCount1 = (TextView) holder.bottomBar1.findViewById(R.id.id_schoolmate_comment_count);
		holder.loveCount1 = (TextView) holder.bottomBar1.findViewById(R.id.id_schoolmate_love_count);

		holder.bottomBar2 = view.findViewById(R.id.id_schoolmate_bottom2);
		holder.time2 = (TextView) holder.bottomBar2.findViewById(com.teltano.loochadroid.R.id.id_time);
		holder.readCount2 = (TextView) holder.bottomBar2.findViewById(R.id.id_schoolmate_read_count);
		holder.testCount2 = (TextView) holder.bottomBar2.findViewById(R.id.id_schoolmate_test_count);
		holder.commentCount2 = (TextView) holder.bottomBar2.findViewById(R.id.id_schoolmate_comment_count);
		holder.loveCount2 = (TextView) holder.bottomBar2.findViewById(R.id.id_schoolmate_love_count);

		holder.descriptionText = (TextView) view.findViewById(com.teltano.loochadroid.R.id.id_description);
		holder.newBadge = view.findViewById(com.teltano.loochadroid.circle.R.id.id_new);

		// Only these three areas get the listener; moreButton is looked up but no listener is
		// attached here.
		holder.topContainer.setOnClickListener(this);
		holder.group1.setOnClickListener(this);
		holder.group2.setOnClickListener(this);

		return view;
	}

	/**
	 * Caches the child views of one row so bindView avoids repeated findViewById calls. The
	 * suffixes 1 and 2 mark the first and second preview.
	 */
	class ViewHolder {
		View topContainer;
		LoadableImageView avatar;
		TextView nameText;
		TextView descriptionText;
		View newBadge;
		View moreButton;

		View group1;
		LoadableImageView image1;
		TextView text1;
		TextView time1;
		View bottomBar1;
		TextView readCount1;
		TextView testCount1;
		TextView commentCount1;
		TextView loveCount1;

		View group2;
		LoadableImageView image2;
		TextView text2;
		TextView time2;
		View bottomBar2;
		TextView readCount2;
		TextView testCount2;
		TextView commentCount2;
		TextView loveCount2;
	}

	@Override
	public void onClick(View v) {
		// The tag is absent on a view that has not been bound yet, and then the click does
		// nothing.
		CacheMyClassifyInfo classify = (CacheMyClassifyInfo) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
		if (classify != null) {
			int type = classify.type;

			if (v.getId() == R.id.id_schoolmate_top || v.getId() == R.id.id_group || v.getId() == R.id.id_group2) {
				// Local mode marks the category read by its id. Otherwise the processor records
				// classifyId and count, and notifyDataSetChanged rebinds the rows so the badge is
				// re-checked with hasNewer.
				if (localMode) {
					ProcessorFactory.getProcessor(ClassifyContract.class).markRead(classify.id);
				} else {
					ProcessorFactory.getProcessor(ClassifyContract.class).updateCount(classify.classifyId, classify.count);
					notifyDataSetChanged();
				}

				if (v.getId() == R.id.id_schoolmate_top) {
					StatisticsAgentUtil.onEvent(mContext, "E_36_3_1");
					// classifyId is a string here, converted to a long with -1 given as the
					// fallback value.
					CampusActivityManager.openClassify(mContext, type, ConvertUtil.stringToLong(classify.classifyId, -1), classify.template, localMode);
				} else if (v.getId() == R.id.id_group || v.getId() == R.id.id_group2) {
					StatisticsAgentUtil.onEvent(mContext, "E_36_3_2");
					// The first message is the default, and group2 switches to the second,
					// matching the tags bindView set on each group.
					CacheSpeakMessage cacheSpeakMessage = classify.cacheSpeakMessage1;
					if (v.getId() == R.id.id_group2) {
						cacheSpeakMessage = classify.cacheSpeakMessage2;
					}
					// For types 1, 2 and 4, message types 17, 18 and 15 open the photo view and
					// all others open the detail view. The boolean passed in both calls is true
					// only when classifyId is "1" or "23".
					if (type == 1 || type == 2 || type == 4) {
						if (cacheSpeakMessage.getMessageType() == 17 || cacheSpeakMessage.getMessageType() == 18
								|| cacheSpeakMessage.getMessageType() == 15) {
							CampusActivityManager.openPhotoMessage(mContext, cacheSpeakMessage.msgId,
									TextUtils.equals(classify.classifyId, String.valueOf(1)) || TextUtils.equals(classify.classifyId, String.valueOf(23)),
									classify.classifyId);
						} else {
							CampusActivityManager.openMessageDetail(mContext, cacheSpeakMessage.getMessageType(), cacheSpeakMessage.getSpaceType(), cacheSpeakMessage.msgId,
									cacheSpeakMessage.getSpaceOwnerId(), classify.getActivityId(), cacheSpeakMessage.mediaContent.photo_1_url,
									ConvertUtil.stringToInt(cacheSpeakMessage.mediaContent.photo_1_w), ConvertUtil.stringToInt(cacheSpeakMessage.mediaContent.photo_1_h),
									cacheSpeakMessage.redirect, -1, cacheSpeakMessage.getSpaceOwnerId(), cacheSpeakMessage.isVideo(),
									TextUtils.equals(classify.classifyId, String.valueOf(1)) || TextUtils.equals(classify.classifyId, String.valueOf(23)));
						}
					} else if (type == 3) {
						// Type 3 opens a survey. Other types open nothing, though the read or
						// count update above has still run.
						CampusActivityManager.openSurvey(mContext, cacheSpeakMessage.msgId, cacheSpeakMessage.getSpaceOwnerId(), cacheSpeakMessage.userId, cacheSpeakMessage.mediaContent.photo_1_url,
								cacheSpeakMessage.redirect);
					}

				}
			}
		}
	}
}
