package com.teltano.loochadroid.ui.widget;

// SKELETON
public class DragImageView extends android.widget.ImageView { public DragImageView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
