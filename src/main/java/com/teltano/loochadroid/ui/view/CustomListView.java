/*
 * Turns ListView's single scroll listener into a set. The list registers itself once through the
 * superclass, and its scroll callbacks forward to every listener added. setOnScrollListener is
 * overridden to add to that set. It also offers an optional overlay drawn after the children and a
 * touch hook that sees each event before normal dispatch.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.teltano.loochadroid.drawing.CanvasDrawable;

import java.util.HashSet;
import java.util.Set;

public class CustomListView extends ListView implements OnScrollListener {

    private static final String TAG = CustomListView.class.getSimpleName();
	
	/**
	 * A HashSet, so a listener added twice gets each callback once, and the call order is
	 * unspecified.
	 */
	private Set<OnScrollListener> scrollListeners = new HashSet<OnScrollListener>();
	
	public CustomListView(Context context) {
		super(context);
		init();
	}
	
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CustomListView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	protected void init(){
		// Calls the superclass directly, since the override would only add this list to its own
		// set.
		super.setOnScrollListener(this);
	}
	
	public void addScrollListener(OnScrollListener scrollListener){
		scrollListeners.add(scrollListener);
	}
	
	private CanvasDrawable dispatchDrawListener;	
	/**
	 * The overlay draws after the children, so it appears on top of the rows.
	 */
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(dispatchDrawListener !=null){
			dispatchDrawListener.draw(canvas);
		}
	}	
	
	private OnTouchListener touchListener;	
	/**
	 * The hook gets a null view, and its return value is ignored, so it cannot stop dispatch.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(touchListener !=null){
			touchListener.onTouch(null, ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	private boolean scrolled = false;

	/**
	 * Each listener gets the same arguments the list received.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(scrollListeners!=null){
			for(OnScrollListener listner : scrollListeners){
				listner.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollListeners!=null){
			for(OnScrollListener listner : scrollListeners){
				listner.onScrollStateChanged(view, scrollState);
			}
		}
	}

	public void setDispatchDrawListener(
			CanvasDrawable dispatchDrawListener) {
		this.dispatchDrawListener = dispatchDrawListener;
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Never replaces: each call adds, and earlier listeners keep receiving events. Null adds nothing.
		if(listener != null){
			addScrollListener(listener);
		}
	}
}
