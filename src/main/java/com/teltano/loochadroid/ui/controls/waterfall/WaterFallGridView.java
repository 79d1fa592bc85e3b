/*
 * Lays out adapter items in a staggered grid of equal-width columns. When measured with an exact
 * width, placeItems gives each new item a rectangle at the foot of the currently shortest column
 * and stores it in the adapter, and the view's height becomes that of the tallest column. Layout
 * and scroll refreshes run relayout, which creates or reuses child views only for stored
 * rectangles that meet the visible area and detaches children that have left it into a reuse
 * queue. layoutPositions records which item positions currently have a child. A data change
 * recycles every child and clears those records before the next pass.
 */
package com.teltano.loochadroid.ui.controls.waterfall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.adapter.WaterFallAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**瀑布流自定义布局
 * <p>属性配置详见R.styleable.WaterFallGridView
 */
@SuppressLint("UseSparseArrays")
public class WaterFallGridView extends AdapterView<WaterFallAdapter>  {
    private static final String TAG = WaterFallGridView.class.getSimpleName();
    private int columnCount;

    /**
     * -1 marks "not set in XML"; initView then takes the value from a dimension resource.
     */
    private int columnPadding = -1;
    /**
     * Exact measure spec of columnWidth, used as every child's width spec.
     */
    private int columnMeasureSpec;
    private int columnWidth;
    /**
     * This view's locally visible area, filled by relayout and tested against each item rectangle.
     */
    private Rect visibleRect = new Rect();

    /**
     * Set by the data observer and by setAdapter; the next relayout drops all children and layout
     * records when it sees it.
     */
    private boolean dataChanged = false;
    /**
     * Keeps relayout from running again while a pass is in progress.
     */
    private boolean inLayout = false;
    /**
     * Detached views waiting to be handed to the adapter's getView as convertView.
     */
    private Queue<View> recycledViews = new LinkedList<View>();

    private WaterFallAdapter adapter;

    /**列高集合**/
    private List<Integer> columnHeights;

    /**已布局的数据位置集合**/
    private SparseArray<Integer> layoutPositions;

    private Rect childRect = new Rect();

    /**
     * When true, layoutVisibleItems does not recycle offscreen views after laying out, and
     * relayout recycles them at the start of each pass without a data change instead.
     */
    private boolean suspended = false;
    /**
     * While true, recycleOffscreenViews does nothing.
     */
    private boolean viewSlide = false;

    private int marginLeft;
    private int marginRight;

    /** 最小高度 **/
    private int minHeight;

    /**
     * Working values of placeItems for the item being placed.
     */
    int columnIndex;
    int itemHeight;
    int left;
    int top;
    int right;
    int bottom;

    private Paint paint;

    public WaterFallGridView(Context context) {
        super(context);
        initView(context);
    }

    public WaterFallGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WaterFallGridView);
        // 索引1: 列数, 索引0: 列间距
        columnCount = a.getInteger(1, 2);
        // A default of -1 keeps the "unset" marker that initView checks.
        columnPadding = a.getDimensionPixelSize(0, -1);
        a.recycle();
        initView(context);
    }

    public WaterFallGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WaterFallGridView);
        // 索引1: 列数, 索引0: 列间距
        columnCount = a.getInteger(1, 2);
        columnPadding = a.getDimensionPixelSize(0, -1);
        a.recycle();
        initView(context);
    }

    /**
     * Splits the width left after both margins and the gaps between columns evenly. For example,
     * width 1080, margins 20 each and 3 columns with padding 10 give (1080-40-20)/3 = 340. Widths
     * of zero or less keep the previous values, and integer division drops any remainder.
     */
    private void updateColumnWidth(int width) {
        if(width <= 0) return ;
        columnCount = Math.max(1 , columnCount);
        columnWidth = (width - marginLeft - marginRight -
                (columnPadding * (columnCount - 1))) / columnCount;
        columnMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
    }

    private void initView(Context context) {
        // Starts with offscreen recycling after layout switched on.
        setBackground(false);
        Resources resources = getContext().getResources();
        columnWidth = 0;
        if (columnPadding == -1) {
            columnPadding = resources.getDimensionPixelSize(R.dimen.dimen_grid_cell_padding);
        }
        marginLeft = resources.getDimensionPixelSize(R.dimen.grid_margin_left);
        marginRight = resources.getDimensionPixelSize(R.dimen.grid_margin_right);
        dataObserver = new DataSetObserver() {

            @Override
            public void onChanged() {
                // Only marks the data stale and asks for layout; the rebuild itself happens in
                // relayout.
                synchronized (WaterFallGridView.this) {
                    dataChanged = true;
                    requestLayout();
                }
            }

            @Override
            public void onInvalidated() {
                // Unlike onChanged, also empties the column heights and layout records at once, so
                // later placement starts from empty columns.
                reset();
                dataChanged = true;
                requestLayout();
            }

        };
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getContext().getResources().getColor(com.teltano.loochadroid.R.color.black));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        setChildrenDrawnWithCacheEnabled(true);
        setChildrenDrawingCacheEnabled(true);
    }

    /** The grid is going away: its children and kept views let go of their pictures. */
    public void release() {
        // Attached children and queued views both carry holders, so both are recycled before the
        // queue is cleared.
        for (int i = 0; i < getChildCount(); i++) {
            recycleViewHolder(getChildAt(i));
        }
        for (View view : recycledViews) {
            recycleViewHolder(view);
        }
        recycledViews.clear();
        removeAllViews();
    }

    /**
     * viewHolder回收
     * @param convertView
     */
    private void recycleViewHolder(View convertView) {
        Object tag = convertView.getTag();
        // Views without a WaterFallAdapter.ViewHolder tag are skipped.
        if (!(tag instanceof WaterFallAdapter.ViewHolder)) return;
        WaterFallAdapter.ViewHolder viewHolder = (WaterFallAdapter.ViewHolder) tag;
        viewHolder.recycle();
    }

    /**
     * 布局子视图
     * @param child
     * 子View 视图
     * @param rect
     * 矩阵参数
     * @param listPosition
     * view下标位置，有效调用于添加到屏幕位置的功能
     * @param position
     * view所代表的数据节点
     * @param invalidate
     * 是否为新视图（新视图需添加，否则重新附加）
     */
    @SuppressLint("UseValueOf")
	private void layoutChild(View child, Rect rect, int listPosition, int position, boolean invalidate) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Wrap-content params are used when the child has none; they only matter for attaching it.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        Integer keyPosition = Integer.valueOf(position);
        int height = adapter.getItemHeight(position);
        // Width is fixed to the column width and height is capped at the adapter's item height.
        // The child is then placed at the rectangle stored by placeItems, whatever it measured.
        child.measure(columnMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        child.layout(rect.left , rect.top , rect.right , rect.bottom);
        // This tag lets recycleOffscreenViews remove the right entry from layoutPositions.
        child.setTag(R.string.TAG_INDEX , keyPosition);
        // A view the adapter newly made must be added; a reused view was only detached and is
        // reattached.
        if (invalidate) {
            addViewInLayout(child, listPosition, lp, true);
        } else {
            attachViewToParent(child, listPosition, lp);
        }

        layoutPositions.put(position, keyPosition);
    }

    /**
     * Goes over every placed rectangle and creates a child for each one that meets visibleRect and
     * has no child yet.
     */
    private void layoutVisibleItems(boolean invalidate) {

        boolean layoutApplied = false;
        SparseArray<Integer> positions = layoutPositions;
        int startPosition = 0;
        int endPosition = 0;

        int dataSize = adapter.getItemRects().size();

        //计算已布局的最开始位置与最后位置
        if (positions.size() > 0) {
            // SparseArray keeps its keys sorted, so these are the lowest and highest laid-out
            // positions.
            startPosition = positions.keyAt(0);
            endPosition = positions.keyAt(positions.size() - 1);
        }

        //在当前节点页面范围内，置位页面可显示区域
        for (int i = 0; i < dataSize; i++) {
            // Positions inside the laid-out range that already have an entry are skipped. With
            // children at 3..7, items 0-2 and 8 onward are checked, plus any gap in that range
            // such as a recycled 5.
            if (i < startPosition || i > endPosition || positions.get(i) == null) {
                Rect childRect = adapter.getItemRects().get(i);
                if (Rect.intersects(childRect , this.visibleRect)) {
                    View convertView = recycledViews.poll();
                    View child = adapter.getView(i , convertView , this);
                    // If a recycled view was passed to getView(), returned view
                    // is exactly the same view as was given in.
                    boolean isNewView = (child != convertView);
                    // Index 0 puts the new child first in the child list.
                    layoutChild(child, childRect, 0, i, isNewView);
                    layoutApplied = true;
                }
            }
        }

        // After a data change invalidate is false, so a recycle pass runs only if something was
        // laid out.
        if (!suspended && (invalidate || layoutApplied)) {
            recycleOffscreenViews();
        }
    }

    private void resetLayoutState() {
        // Starts empty layout records and recomputes the column width from the last measured
        // width.
        layoutPositions = new SparseArray<Integer>();
        int width = getMeasuredWidth();
        updateColumnWidth(width);
    }

    private void relayout() {
        //不可见或正在布局时不进行relayout
        if(!getLocalVisibleRect(visibleRect) || inLayout){
            return;
        }
        inLayout = true;
        boolean invalidate = true;
        // Without an adapter the columns and layout records are reset and nothing is laid out.
        if(adapter == null){
            reset();
            inLayout = false;
            return;
        }
        if (dataChanged) {
            resetLayoutState();
            int childCount = getChildCount();
            // Every child's holder is recycled and the view queued for reuse before all children
            // are detached at once.
            for(int i = 0 ; i < childCount ; i++){
                recycleViewHolder(getChildAt(i));
                recycledViews.offer(getChildAt(i));
            }
            detachAllViewsFromParent();
            layoutPositions.clear();
            dataChanged = false;
            // False keeps layoutVisibleItems from forcing a recycle pass straight after this
            // rebuild.
            invalidate = false;
        } else if(suspended) {
            recycleOffscreenViews();
        }
        layoutVisibleItems(invalidate);
        inLayout = false;
    }

    /**
     * Children are collected first and detached in a second loop, since detaching inside the first
     * loop would shift the indexes getChildAt reads.
     */
    private void recycleOffscreenViews() {
        if(!viewSlide){
            List<View> offscreenViews = new ArrayList<View>();
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View viewChild = getChildAt(i);
                if(viewChild == null) continue;
                // A child with no part inside this view's visible area counts as offscreen.
                boolean isVisible = viewChild.getLocalVisibleRect(childRect);
                if (!isVisible) {
                    Integer keyPosition = (Integer) viewChild.getTag(R.string.TAG_INDEX);
                    layoutPositions.remove(keyPosition);
                    recycleViewHolder(viewChild);
                    recycledViews.offer(viewChild);
                    offscreenViews.add(viewChild);
                }
            }
            int offscreenViewsCount = offscreenViews.size();
            for (int i = 0; i < offscreenViewsCount; i++) {
                detachViewFromParent(offscreenViews.get(i));
            }
        }
    }

    /**
     * 重新计算布局节点函数<p>
     * 数据放置区域计数器，有效于一次添加多条数据时最短列数据的
     * 计算
     */
    private void placeItems() {
        if(adapter == null) return ;
        // Items that already have a rectangle keep it; only positions from the stored count up to
        // getCount() are placed, so appended data extends the layout without moving earlier items.
        int placedItems = adapter.getItemRects().size();
        int totalItems = adapter.getCount();

        Collections.min(columnHeights);

        for (int i = placedItems; i < totalItems; i++) {
            //取出最短列并记录其位置
            columnIndex = getShortColIndex();

            itemHeight = adapter.getItemHeight(i);
            // With columnWidth 340, padding 10 and a left margin of 20, column 2 starts at 2*340 +
            // 2*10 + 20 = 720.
            left = columnIndex * columnWidth + columnIndex * columnPadding + marginLeft;
            top = getShortColVal();
            right = left + columnWidth;
            bottom = top + itemHeight;

            Rect itemRect = new Rect(left , top , right , bottom);
            adapter.setItemRect(i, itemRect);

            //更新最短列高度值
            int newVal = top  + columnPadding + adapter.getItemHeight(i);
            columnHeights.set(columnIndex, newVal);
        }
    }

    /**重置方法**/
    void reset() {
        // Empties every column and the layout records, and recomputes the column width.
        resetColumnHeights();
        resetLayoutState();
    }

    /**
     * The scroll arguments are not read; each call lays out against the current visible area and
     * redraws.
     */
    public void refreshOnScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount,
                                int scrollState) {
        relayout();
        invalidate();
    }

    public void recycleAllViews() {
        // Gathers attached children and queued views into one list, calls release on every
        // ViewHolder among their tags, then removes all children and empties the queue.
        int childCount = getChildCount();
        List<View> allViews = new ArrayList<>();
        for(int i = 0; i < childCount; i++) {
            allViews.add(getChildAt(i));
        }
        allViews.addAll(recycledViews);
        int count = allViews.size();
        for (int i = 0; i < count; ++i) {
            Object tag = allViews.get(i).getTag();
            if (tag instanceof WaterFallAdapter.ViewHolder) {
                ((WaterFallAdapter.ViewHolder) tag).release();
            }
        }
        removeAllViewsInLayout();
        recycledViews.clear();
    }

    /**初始化列高度数组**/
    public void resetColumnHeights(){
        columnHeights = new ArrayList<Integer>();
        // At least one column, so placement always has a shortest column.
        columnCount = Math.max(1 , columnCount);
        for(int i = 0; i < columnCount; ++i){
            columnHeights.add(0);
        }
    }

    @Override
    public WaterFallAdapter getAdapter() {
        return adapter;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public View getSelectedView() {
        return null;
    }

    /**获取最短列索引**/
    public int getShortColIndex(){
        // indexOf returns the first match, so ties go to the leftmost column; heights [300, 120,
        // 120] give 1.
        int value = getShortColVal();
        return columnHeights.indexOf(value);
    }

    /**获取最短列列高**/
    public int getShortColVal(){
        // Starting at Integer.MAX_VALUE makes the first column always replace it; an empty list
        // would return MAX_VALUE.
        int value = Integer.MAX_VALUE;
        for(int i = 0; i < columnHeights.size(); ++i){
            if(columnHeights.get(i) < value){
                value = columnHeights.get(i);
            }
        }
        return value;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are positioned by relayout itself before the superclass call.
        relayout();
        super.onLayout(changed, left, top, right, bottom);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is capped at the screen width less this view's own left and right margins.
        int maxWidth = AppContext.getInstance().getScreenWidth();
        if(getLayoutParams() instanceof MarginLayoutParams){
            MarginLayoutParams marginParams = (MarginLayoutParams) getLayoutParams();
            maxWidth = maxWidth - marginParams.leftMargin - marginParams.rightMargin;
        }
        if(maxWidth > 0 && width > maxWidth) width = maxWidth;
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an exact width drives column sizing and placement; in other modes the superclass
        // measurement stands.
        if (mode == MeasureSpec.EXACTLY) {
            updateColumnWidth(width);
            placeItems();
            // Before column heights exist, only the superclass measurement is kept.
            if(columnHeights == null) return ;
            // Height is the tallest column, but at least minHeight; columns [900, 1200] give 1200.
            int max = Collections.max(columnHeights);
            if(max < minHeight){
                max = minHeight;
            }
            if(width == 0)
                setMeasuredDimension(0 , max);
            else
                setMeasuredDimension(width , max);
        }
    }

    /**设置适配器,并设置监听绑定**/
    @Override
    public void setAdapter(WaterFallAdapter adapter) {
        // The observer moves from the old adapter to the new one; a null adapter also empties the
        // reuse queue.
        if(this.adapter != null){
        	this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if(this.adapter != null){
        	this.adapter.registerDataSetObserver(dataObserver);
        } else {
            recycledViews.clear();
        }
        // Marks the data stale and clears the columns, so the next measure and layout start from
        // scratch.
        dataChanged = true;
        reset();
    }

    /**设置为true时，布局新视图后不再回收屏幕外视图**/
    public void setBackground(boolean suspended){
        this.suspended = suspended;
    }

    @Override
    public void setSelection(int position) {

    }

    public void setViewSlide(boolean viewSlide) {
        this.viewSlide = viewSlide;
    }

    /**
     * Created in initView and registered with whichever adapter is set.
     */
    private DataSetObserver dataObserver;
}
