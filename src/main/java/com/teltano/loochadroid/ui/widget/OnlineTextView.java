package com.teltano.loochadroid.ui.widget;

// SKELETON
public class OnlineTextView extends android.widget.TextView { public OnlineTextView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
