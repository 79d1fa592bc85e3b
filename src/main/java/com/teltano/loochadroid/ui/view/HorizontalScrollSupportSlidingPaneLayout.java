package com.teltano.loochadroid.ui.view;

// SKELETON
public class HorizontalScrollSupportSlidingPaneLayout extends android.support.v4.widget.SlidingPaneLayout { public HorizontalScrollSupportSlidingPaneLayout(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
