/*
 * Page frame that inflates a layout with a head, a body and optional popup menu, navigation
 * button, title menu and tab bar, and lets callers put content in the body and actions in the
 * head. The optional views may be absent, in which case their setters return without doing
 * anything, while headView and bodyLayout are used without checks. A double tap on the head
 * container calls clean() on the current content if it is Cleanable. ensureInitialized calls the
 * onFirstShow hook once.
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.drawing.Cleanable;
import com.teltano.loochadroid.ui.view.NavigationImageButton;
import com.teltano.loochadroid.ui.view.PopupMenu;
import com.teltano.loochadroid.ui.view.TitleMenu;
import com.teltano.loochadroid.ui.view.TitleTabBar;

public class PageContentControl extends RelativeLayout {

    protected InputMethodManager inputMethodManager;
    /**
     * Built in init from gestureListener and fed only by touches on the head container.
     */
    GestureDetectorCompat gestureDetector;
    public View headView;
    public PopupMenu popupMenu;
    public TitleMenu titleMenu;
    /**
     * The view most recently added through addContent or addFullScreenContent; it is the
     * double-tap target.
     */
    View contentView;
    private RelativeLayout bodyLayout;
    private NavigationImageButton navButton;
    private TitleTabBar tabBar;
    private LinearLayout headContainer;
    /**
     * Set before onFirstShow runs, so a call to ensureInitialized from inside the hook does not
     * run it again.
     */
    private boolean initialized = false;
    private LinearLayout actionLayout;
    private OnClickListener actionClickListener;
    /**
     * This initializer runs after the superclass constructor and before the constructor body calls
     * init, so the listener already exists when the detector is built.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onDoubleTap(MotionEvent e) {
            if (contentView != null && contentView instanceof Cleanable) {
                ((Cleanable) contentView).clean();
            }
            return true;
        }
    };

    public PageContentControl(Context context) {
        super(context);
        init();
    }

    public PageContentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageContentControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from every constructor. It calls the overridable getInflateLayout during
     * construction, so a subclass override runs before that subclass's own fields are set and must
     * not depend on them.
     */
    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(getInflateLayout(), this, true);
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        headView = findViewById(R.id.id_page_content_control_head);
        bodyLayout = (RelativeLayout) findViewById(R.id.id_page_content_control_body);
        popupMenu = (PopupMenu) findViewById(R.id.popup_menu);
        navButton = (NavigationImageButton) findViewById(R.id.navigation_image_button);
        titleMenu = (TitleMenu) findViewById(R.id.text_image_title);
        tabBar = (TitleTabBar) findViewById(R.id.id_title_tab_bar);
        headContainer = (LinearLayout) findViewById(R.id.id_page_content_control_head_container);
        if (headContainer != null) {
            headContainer.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    // Returning true claims each touch stream that reaches the container, so the
                    // detector sees the full down and up sequence it needs to spot a double tap.
                    return true;
                }
            });
        }
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showPopupMenuItem(int resId, String tip) {
        if (popupMenu == null) {
            return;
        }
        popupMenu.addItem(resId, tip);
    }

    public void onContentAttached(View content) {

    }

    public void addContent(View content, LayoutParams params) {
        // Null or already-attached views are ignored. Earlier content stays in the body; only the
        // contentView reference moves to the new view.
        if (content == null || bodyLayout.indexOfChild(content) > -1) {
            return;
        }
        contentView = content;
        bodyLayout.addView(content, params);
    }

    public void ensureInitialized() {
        if (!initialized) {
            initialized = true;
            onFirstShow();
        }
    }


    /**
     * addDefaultContent, addContentView and addSimpleContent all fill the body here; subclasses
     * can override each one on its own.
     */
    public void addDefaultContent(View content) {
        addFullScreenContent(content);
    }

    protected void onFirstShow() {

    }

    public void addContentView(View content) {
        addFullScreenContent(content);
    }

    public void openPopupMenu() {
        if (popupMenu == null) {
            return;
        }
        // Opens the menu by sending the menu view itself to its own click handler.
        popupMenu.onClick(popupMenu);
    }

    public void addSimpleContent(View content) {
        addFullScreenContent(content);
    }

    public void addFullScreenContent(View content) {
        if (content == null || bodyLayout.indexOfChild(content) > -1) {
            return;
        }
        contentView = content;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bodyLayout.addView(content, params);
    }

    protected int getInflateLayout() {
        return R.layout.layout_page_content_control;
    }

    public void setHeadBackground(int resId) {
        headView.setBackgroundResource(resId);
    }

    /**
     * Replaces everything in the head container; the layout must contain that container, or this
     * throws.
     */
    public void setHeadView(View headerView) {
        headContainer.removeAllViews();
        headContainer.addView(headerView);
    }

    public void setNavigationType(NavigationImageButton.NavigationType navigationType) {
        if (navButton == null) {
            return;
        }
        navButton.setNavigationType(navigationType);
    }

    public void setPopupMenuOnItemClickListener(PopupMenu.OnItemSelectedListener listener) {
        if (popupMenu != null) {
            popupMenu.setPopupMenuOnItemClickListener(listener);
        }
    }

    public void setTitleMenuOnItemClickListener(TitleMenu.OnTitleMenuListener listener) {
        if (titleMenu != null) {
            titleMenu.setTitleMenuOnItemClickListener(listener);
        }
    }

    public void setTitleTabBarOnItemClickListener(TitleTabBar.OnItemClickListener listener) {
        if (tabBar != null) {
            tabBar.setTitleTabBarOnItemClickListener(listener);
        }
    }

    public void setTitleText(int resId) {
        if (titleMenu == null) {
            return;
        }
        titleMenu.setTitleText(getContext().getString(resId));
    }

    public void setTitleText(CharSequence title) {
        if (titleMenu == null) {
            return;
        }
        titleMenu.setTitleText(title);
    }

    public void setOnActionClickListener(OnClickListener listener) {
        actionClickListener = listener;
    }

    /**
     * Adds a text action at the right of the head; its clicks go to the action click listener.
     */
    public void addAction(int id, CharSequence text) {
        TextView action = new TextView(getContext());
        action.setId(id);
        action.setText(text);
        action.setGravity(Gravity.CENTER);
        action.setTextColor(getResources().getColor(R.color.white));
        // The padding values are raw pixels, not dp.
        action.setPadding(20, 0, 20, 0);
        // The listener is captured at this moment, so setOnActionClickListener must be called
        // before addAction; a later change does not reach actions already added.
        action.setOnClickListener(actionClickListener);
        addActionView(action);
    }

    /**
     * On the first call it creates a horizontal container aligned to the right of the head, which
     * requires headView to be a RelativeLayout; later calls reuse that container.
     */
    public void addActionView(View view) {
        if (actionLayout == null) {
            actionLayout = new LinearLayout(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.addRule(ALIGN_PARENT_RIGHT);
            ((RelativeLayout) headView).addView(actionLayout, params);
        }
        actionLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the actions are removed; the container stays, so new actions go into it again.
     */
    public void clearActions() {
        if (actionLayout != null) {
            actionLayout.removeAllViews();
        }
    }
}
