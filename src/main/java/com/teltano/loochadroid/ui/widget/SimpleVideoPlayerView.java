package com.teltano.loochadroid.ui.widget;

// SKELETON
public class SimpleVideoPlayerView extends android.widget.FrameLayout { public SimpleVideoPlayerView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
