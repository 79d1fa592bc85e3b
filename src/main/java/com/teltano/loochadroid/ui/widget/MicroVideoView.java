package com.teltano.loochadroid.ui.widget;

// SKELETON
public class MicroVideoView extends android.widget.FrameLayout { public MicroVideoView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
