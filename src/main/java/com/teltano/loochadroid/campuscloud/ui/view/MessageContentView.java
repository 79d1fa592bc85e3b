/*
 * Shows a space message's text and up to two thumbnails. bindMessage hides the text when there is
 * none and takes the first two entries of the content's thumb sequence, mapping each to a url with
 * thumbUrl. The first time a thumbnail is needed, it inflates the image group from its ViewStub.
 * Later binds reuse those image views or hide the group.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * Body of a space message in a list: its text and, from a ViewStub inflated when first needed,
 * its first two thumbnails (photos before videos, in the message's thumb order).
 */
public class MessageContentView extends BaseLayout<BasePresenter> {

    private TextView textView;
    private ViewStub imageStub;
    /**
     * Null until the stub is first inflated. It and both image fields are set together at that
     * moment.
     */
    private View imageGroup;
    private LoadableImageView firstImage;
    private LoadableImageView secondImage;
    private CacheUser cacheUser;

    public MessageContentView(Context context) {
        super(context);
        initView(context);
    }

    public MessageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MessageContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_message_content_view, this);
        textView = (TextView) findViewById(R.id.id_text);
        imageStub = (ViewStub) findViewById(R.id.id_view_stub);
        setPresenter(new BasePresenter());
    }

    /**
     * The publisher of the message shown.
     */
    public void setCacheUser(CacheUser user) {
        cacheUser = user;
    }

    public void setMessage(CacheSpaceMessage message) {
        bindMessage(message);
    }

    public void bindMessage(CacheSpaceMessage message) {
        SpaceContent content = message == null ? null : message.getMessage_content();
        if (content == null || TextUtils.isEmpty(content.text_message)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(TextSpanUtil.toSpannable(content.text_message, getContext(), true));
        }
        // A null message or content counts as no thumbnails, which hides the image group if it was
        // ever inflated.
        String[] sequence = content == null ? new String[0] : content.getThumbSequence();
        String first = sequence.length > 0 ? thumbUrl(content, sequence[0]) : null;
        String second = sequence.length > 1 ? thumbUrl(content, sequence[1]) : null;
        // Only the first entry decides whether images show. If it is missing or maps to no url,
        // the group is hidden even when a second url exists.
        if (first == null) {
            if (imageGroup != null) {
                imageGroup.setVisibility(View.GONE);
            }
            return;
        }
        // A ViewStub can be inflated only once, since it replaces itself in the layout. The null
        // check keeps later binds on the views made the first time.
        if (imageGroup == null) {
            imageGroup = imageStub.inflate();
            firstImage = (LoadableImageView) imageGroup.findViewById(R.id.id_image_show1);
            secondImage = (LoadableImageView) imageGroup.findViewById(R.id.id_image_show2);
        }
        imageGroup.setVisibility(View.VISIBLE);
        firstImage.load(first);
        // Example: the sequence ["video1", "photo1"] loads video_thumb_1_url first and thumb_1_url
        // second. ["photo2"] alone shows one image and hides the second view.
        if (second == null) {
            secondImage.setVisibility(View.GONE);
        } else {
            secondImage.setVisibility(View.VISIBLE);
            secondImage.load(second);
        }
    }

    /**
     * Maps an entry of the thumb order ("photo1", "video2", ...) to its thumbnail url.
     */
    private static String thumbUrl(SpaceContent content, String entry) {
        if ("photo1".equals(entry)) {
            return content.thumb_1_url;
        } else if ("photo2".equals(entry)) {
            return content.thumb_2_url;
        } else if ("video1".equals(entry)) {
            return content.video_thumb_1_url;
        } else if ("video2".equals(entry)) {
            return content.video_thumb_2_url;
        }
        // Any other entry, null included, yields no url.
        return null;
    }
}
