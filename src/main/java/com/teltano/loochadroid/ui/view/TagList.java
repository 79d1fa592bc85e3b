/*
 * A grid of selectable photo tags, capped in height. Attributes set text sizes, colours,
 * backgrounds, item height, the selection limit and an optional trailing "更多" cell. Callers load a
 * tag list and the selected count, and TagAdapter builds one TextView per tag, showing any count
 * in a smaller span. A tap does not change selection itself: it works out whether selecting would
 * pass maxChecked and passes that flag to the listener. It then rebinds all cells, so the listener
 * must update the tag's selection and, through loadTags, the count.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CachePhotoTag;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TagList extends GridView {
    /**
     * Kept for building item views inside the adapter.
     */
    Context context;
    /**
     * Sizes are in pixels: item views use COMPLEX_UNIT_PX and the count span uses absolute pixel
     * size, so the 16 default means 16 px unless an attribute supplies a dimension.
     */
    float tagTextSize = 16f;
    float countTextSize = 16f;
    int textColor = Color.WHITE;
    /**
     * Resource 0 passed to setBackgroundResource clears the background, so by default unselected
     * cells have none.
     */
    int normalBackgroundRes = 0;
    /**
     * This default is a colour value and is applied as a background colour, not a resource. It
     * only stands in when no selected background attribute is given.
     */
    int selectedBackgroundRes = Color.YELLOW;
    /**
     * Pixel height of each cell, rounded to an int when the layout params are built.
     */
    float itemHeight = 32f;
    /**
     * onClick compares this against checkedCount.
     */
    int maxChecked = 10;
    /**
     * When true, getCount reports one extra cell past the last tag, which shows the "更多" item.
     */
    boolean hasMoreTag = false;


    /**
     * Null until the "更多" cell is tapped. After that it holds the view that was tapped.
     */
    TextView moreView;
    OnTagItemClickListener tagClickListener;
    private TagAdapter adapter;
    /**
     * Defaults to 250 dp in pixels. onMeasure clamps the grid's height to this value.
     */
    private int maxHeight;

    /**
     * The second argument carries the over-limit flag computed in onClick, not the tag's selection
     * state.
     */
    public interface OnTagItemClickListener{
        void onTagItemClick(CachePhotoTag tag, boolean selected);
    }
    public TagList(Context context) {
        super(context);
        init(context, null);
    }

    public TagList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TagList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        maxHeight = StringUtil.dpToPx(getContext(), 250);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagList);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = typedArray.getIndex(i);
            // The case numbers must match the attribute order in R.styleable.TagList, because the
            // index returned by getIndex is a position in that styleable.
            switch (index) {
                case 0:
                    tagTextSize = typedArray.getDimension(index, tagTextSize);
                    break;
                case 1:
                    countTextSize = typedArray.getDimension(index, countTextSize);
                    break;
                case 2:
                    textColor = typedArray.getColor(index, textColor);
                    break;
                case 3:
                    normalBackgroundRes = typedArray.getResourceId(index, normalBackgroundRes);
                    break;
                case 4:
                    // When the attribute is present, its resource id replaces the colour default,
                    // and getView then treats it as a drawable resource.
                    selectedBackgroundRes = typedArray.getResourceId(index, selectedBackgroundRes);
                    break;
                case 5:
                    itemHeight = typedArray.getDimension(index, itemHeight);
                    break;
                case 6:
                    maxChecked = typedArray.getInt(index, maxChecked);
                    break;
                case 7:
                    hasMoreTag = typedArray.getBoolean(index, hasMoreTag);
                    break;
            }
        }
        // Built after the attributes are read, so the item views it creates use the configured
        // sizes and colours.
        adapter = new TagAdapter();
        setAdapter(adapter);
    }

    public int getMaxCheckedCount() {
        return maxChecked;
    }

    public void setMaxCheckedCount(int maxChecked) {
        this.maxChecked = maxChecked;
    }

    public void setHasMoreTag(boolean hasMoreTag) {
        this.hasMoreTag = hasMoreTag;
    }

    public TextView getMoreView() {
        return moreView;
    }

    /**
     * Counts tags whose selection flag is set. The list must be non-null, because it is iterated
     * directly.
     */
    public int countSelected(List<CachePhotoTag> tagList) {
        int count = 0;
        for (CachePhotoTag cachePhotoTag : tagList) {
            if (cachePhotoTag.selection) {
                ++count;
            }
        }
        return count;
    }

    /**
     * The adapter always takes the list, even null, which shows no tags. On null, checkedCount
     * keeps its previous value.
     */
    public void loadTags(List<CachePhotoTag> tagList, int selectedCount) {
        adapter.setTags(tagList);
        if (tagList == null)
            return;
        checkedCount = selectedCount;
    }

    /**
     * Derives the selected count from the list itself. tagList must be non-null here, because
     * countSelected iterates it first.
     */
    public void setList(List<CachePhotoTag> tagList) {
        loadTags(tagList, countSelected(tagList));
    }

    /**
     * Set only by loadTags. onClick reads it but never changes it, so after a selection change the
     * caller must reload to keep the limit check accurate.
     */
    int checkedCount;

    /**
     * Result of the most recent tap, passed to the listener.
     */
    boolean overLimit = false;

    public class TagAdapter extends BaseAdapter implements OnClickListener {
        List<CachePhotoTag> tags;
        boolean loaded = false;

        public TagAdapter() {
            tags = new ArrayList<>();
        }

        public List<CachePhotoTag> getTags() {
            return tags;
        }

        public void setTags(List<CachePhotoTag> tags) {
            this.tags = tags;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Five tags with hasMoreTag give 6 cells. A null list with hasMoreTag gives 1.
            int count = (tags == null ? 0 : tags.size());
            if (hasMoreTag) {
                ++count;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View converView, ViewGroup parent) {
            CachePhotoTag cachePhotoTag = null;
            // The last position becomes a fresh synthetic tag with id -1, which every other branch
            // uses to spot the "更多" cell.
            if (hasMoreTag && (i == (getCount() - 1))) {
                cachePhotoTag = new CachePhotoTag();
                cachePhotoTag.name = "更多";
                cachePhotoTag.id = -1;
            } else {
                cachePhotoTag = tags.get(i);
            }

            TextView textView = null;
            // A recycled view is reused only if it is a TextView. New views get the configured
            // text size, colour and fixed height.
            if (converView == null || !(converView instanceof TextView)) {
                textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
                textView.setTextColor(textColor);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 0, 0, 0);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(itemHeight)));
            } else {
                textView = (TextView) converView;
            }

            // A selected tag uses setBackgroundColor when selectedBackgroundRes still equals the
            // Color.YELLOW default, and otherwise uses it as a resource. The "更多" cell sets the
            // normal background only when it has none, so a reused view keeps its current
            // background.
            if (cachePhotoTag.id != -1) {
                if (cachePhotoTag.selection) {
                    if (selectedBackgroundRes == Color.YELLOW) {
                        textView.setBackgroundColor(selectedBackgroundRes);
                    } else {
                        textView.setBackgroundResource(selectedBackgroundRes);
                    }
                } else {
                    textView.setBackgroundResource(normalBackgroundRes);
                }
            } else if (textView.getBackground() == null) {
                textView.setBackgroundResource(normalBackgroundRes);
            }

            textView.setOnClickListener(this);
            // The view's tag carries the model so onClick can find it again.
            textView.setTag(cachePhotoTag);

            // A count above 999 shows as "999+". For "cat" with count 1500 the text is "cat
            // (999+)", and the span from index 3 to the end draws " (999+)" at countTextSize
            // pixels.
            if (cachePhotoTag.count > 0) {
                String result = cachePhotoTag.name + " (" + (cachePhotoTag.count > 999 ? "999+" : cachePhotoTag.count) + ")";
                Spannable spannable = new SpannableString(result.subSequence(0, result.length()));
                CharacterStyle sizeSpan = new AbsoluteSizeSpan(Math.round(countTextSize), false);
                spannable.setSpan(sizeSpan, cachePhotoTag.name.length() + 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannable);
            } else {
                textView.setText(cachePhotoTag.name);
                // Zero or negative counts are written back to the model as 0.
                cachePhotoTag.count = 0;
            }
            return textView;
        }

        @Override
        public void onClick(View view) {
            CachePhotoTag cachePhotoTag = (CachePhotoTag) view.getTag();
            if (cachePhotoTag == null) {
                return;
            }
            // overLimit is true only for a real tag that is not yet selected when checkedCount has
            // reached maxChecked. With maxChecked 10 and checkedCount 10, tapping an unselected
            // tag reports true and tapping a selected one reports false.
            overLimit = false;
            if (cachePhotoTag.id != -1) {
                if (!cachePhotoTag.selection && checkedCount >= maxChecked) {
                    overLimit = true;
                }
            } else {
                moreView = (TextView) view;
            }
            if (tagClickListener != null) {
                tagClickListener.onTagItemClick(cachePhotoTag, overLimit);
            }
            // Rebinds every cell so backgrounds match any selection change the listener made.
            notifyDataSetChanged();
        }
    }

    public void setTagListItemClickListener(OnTagItemClickListener listener) {
        tagClickListener = listener;
    }

    public OnTagItemClickListener getTagListItemClickListener() {
        return tagClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets GridView measure normally, then clamps only the height. With maxHeight at 500 px
        // and a measured height of 800 px, the grid becomes 500 px tall and the remaining cells
        // scroll.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (height > maxHeight) {
            this.setMeasuredDimension(width, maxHeight);
        }
    }

    /**
     * Does not request a new layout, so the cap applies from the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
