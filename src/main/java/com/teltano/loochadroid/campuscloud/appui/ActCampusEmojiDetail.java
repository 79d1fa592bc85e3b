/*
 * Shows one emoji set passed under "cache_element": its picture, name and description at the top,
 * and its emojis in an EmojiDetailGridView fed by an anonymous adapter. Each grid cell loads its
 * emoji's thumbnail and name and carries the whole emoji list in its tag, which the grid reads for
 * its long-press preview. Without a set in the intent the page closes at once.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.teltano.loochadroid.cachebean.CacheEmojisDetail;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.EmojiDetailGridView;
import com.teltano.loochadroid.model.server.Emoji;
import com.teltano.loochadroid.ui.controls.download.AnimationEmojiLoadableImageView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An emoji set of the emoji store ("cache_element"): its picture, name and description, and its
 * emojis in a grid that previews one large on a long press.
 */
public class ActCampusEmojiDetail extends ActSlidingBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_animaion_emoji);
        View body = setBodyLayout(R.layout.layout_campus_emoji_detail);
        CacheEmojisDetail detail = (CacheEmojisDetail) getIntent().getSerializableExtra("cache_element");
        // With no set the page finishes before any view is filled; the return keeps the code below
        // from reading a null detail.
        if (detail == null) {
            finish();
            return;
        }
        ((LoadableImageView) body.findViewById(R.id.id_icon)).load(detail.img);
        ((TextView) body.findViewById(R.id.id_name)).setText(detail.name);
        ((TextView) body.findViewById(R.id.id_desc)).setText(detail.desc);
        // A set with no emoji list gets an empty one, so the adapter reports zero cells instead of
        // failing on null; the variable is final so the anonymous adapter can read it.
        final List<Emoji> emojis = detail.emojis != null ? detail.emojis : new ArrayList<Emoji>();
        EmojiDetailGridView grid = (EmojiDetailGridView) body.findViewById(R.id.id_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojis.size();
            }

            @Override
            public Object getItem(int position) {
                return emojis.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id; the list does not change once the adapter is
                // made.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is only refilled; a new one is inflated from the emoji item
                // layout with no parent.
                View view = convertView != null ? convertView
                        : View.inflate(ActCampusEmojiDetail.this, R.layout.layout_emotion_view_pager_panel_emoji_item, null);
                ((AnimationEmojiLoadableImageView) view.findViewById(R.id.id_image)).load(emojis.get(position).src + Emoji.THUMB_APPENDIX);
                ((TextView) view.findViewById(R.id.id_name)).setText(emojis.get(position).name);
                // the grid's long press previews from the list in the cell's tag
                view.setTag(R.id.cache_element, emojis);
                // Every cell, new or recycled, leaves here with its image, name and tag set for
                // its current position.
                return view;
            }
        });
    }
}
