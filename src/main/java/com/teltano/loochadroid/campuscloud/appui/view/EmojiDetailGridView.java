/*
 * A grid of emojis that shows an enlarged animated preview in a popup when an item is
 * long-pressed, then moves the preview as the finger drags across other items. onItemLongClick
 * caches the grid's children and reads the emoji list from the pressed view's tag. onTouchEvent
 * then hit-tests each move against that cache through findChildAt, which records the matched
 * child's position and index for showEmojiPopup. The popup and its inflated content are created
 * once and reused, and lifting the finger dismisses it.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.Emoji;
import com.teltano.loochadroid.ui.controls.download.AnimationEmojiLoadableImageView;
import com.teltano.loochadroid.ui.view.MenuPopupWindow;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TouchUtils;

import java.util.ArrayList;
import java.util.List;

public class EmojiDetailGridView extends GridView implements AdapterView.OnItemLongClickListener {

    private List<View> childViews;
    private View container;
    private Context context;
    private AnimationEmojiLoadableImageView emojiImage;
    private int viewLeft;
    private int viewTop;
    private List<Emoji> emojis;
    private MenuPopupWindow popupWindow;
    private View popupView = null;

    public EmojiDetailGridView(Context context) {
        this(context, null);
    }

    public EmojiDetailGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        childViews = new ArrayList<View>();
        setOnItemLongClickListener(this);

    }

    /**
     * Returns the first cached child containing the point. Its side effect is recording the
     * child's left, top and index, which onTouchEvent uses to place the popup and find the emoji.
     * Returns null while childViews is still empty, before any long click.
     */
    public View findChildAt(int x, int y) {
        for (int index = 0; index < childViews.size(); index++) {
            if (TouchUtils.isPointInView(childViews.get(index), x, y)) {
                viewLeft = childViews.get(index).getLeft();
                viewTop = childViews.get(index).getTop();
                Log.d("emojidetailgridview", "viewLEFT = " + viewLeft + "   viewTop = " + viewTop);
                selectedIndex = index;
                return childViews.get(index);
            }

        }
        return null;
    }

    private int selectedIndex;

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void showEmojiPopup(View anchor, String url, int x, int y, int position) {
        if (popupView == null || emojiImage == null || container == null) {
            popupView = LayoutInflater.from(context).inflate(R.layout.layout_campus_emoji_detail_popview, null);
            emojiImage = (AnimationEmojiLoadableImageView) popupView.findViewById(R.id.id_load_image);
            container = popupView.findViewById(R.id.id_container);
        }

        if (popupWindow == null) {
            popupWindow = new MenuPopupWindow(popupView);
        }

        // Picks the background by position modulo 5: a remainder of 4 gets the right-hand
        // background, 0 the left, and 1 to 3 the center. For example, position 9 gives 4, so the
        // right background.
        if(position%5>3){
            container.setBackgroundResource(R.drawable.bg_emoji_popup_right);
        }else if(position%5<1){
            container.setBackgroundResource(R.drawable.bg_emoji_popup_left);
        }else{
            container.setBackgroundResource(R.drawable.bg_emoji_popup_center);
        }

        emojiImage.load(url);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Shifts the popup 34dp left and 250dp down from the item, then clamps it so its 128dp
        // width stays on screen. For example, with a 1080px screen at 3x density the width is
        // 384px, so an x1 of 800 becomes 1080 - 384 = 696.
        int x1 = x - ConvertUtil.convertDpToPixel(34);
        int y1 = y + ConvertUtil.convertDpToPixel(250);

        int screenWidth= AppContext.getInstance().getScreenWidth();
        int contentWidth= ConvertUtil.convertDpToPixel(128);
        if(x1+contentWidth>screenWidth){
            x1=screenWidth- contentWidth;
        }

        popupWindow.showAtLocation(anchor, -1, x1, y1);
        // In PopupWindow.update, -1 for width and height keeps the current size, so only the
        // position changes.
        popupWindow.update(x1, y1, -1, -1, true);
    }

    /**
     * Appends the children at indexes 0 to getCount() - 1 to childViews.
     */
    public void getAllChilds() {
        for (int index = 0; index < getCount(); index++) {
            childViews.add(getChildAt(index));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        getAllChilds();

        // The emoji list is stored on each item view under the cache_element tag key and is
        // indexed by adapter position.
        emojis = (List<Emoji>) view.getTag(R.id.cache_element);
        showEmojiPopup(view, emojis.get(position).src + ".gif", view.getLeft(), view.getTop(), position);
        return false;// do not consume the long click
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            StatisticsAgentUtil.onEvent(context, "E_11_2_2");
            View childView = findChildAt((int) event.getX(), (int) event.getY());
            if (childView != null) {
                // selectedIndex counts from the first visible child, so adding
                // getFirstVisiblePosition turns it into an adapter position into emojis.
                int position = getFirstVisiblePosition() + selectedIndex;
                showEmojiPopup(childView, emojis.get(position).src + ".gif", viewLeft, viewTop, position);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismissPopup();
        }
        return super.onTouchEvent(event);
    }


}
