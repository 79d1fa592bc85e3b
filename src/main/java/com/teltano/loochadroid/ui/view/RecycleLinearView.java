package com.teltano.loochadroid.ui.view;

// SKELETON
public class RecycleLinearView extends android.widget.LinearLayout { public RecycleLinearView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
