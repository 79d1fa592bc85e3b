package com.teltano.loochadroid.ui.controls.download;

// SKELETON
public class SimpleLoadableImageView extends LoadableImageView { public SimpleLoadableImageView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
