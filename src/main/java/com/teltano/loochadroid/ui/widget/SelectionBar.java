package com.teltano.loochadroid.ui.widget;

// SKELETON
public class SelectionBar extends android.widget.LinearLayout { public SelectionBar(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
