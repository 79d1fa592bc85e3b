package com.teltano.loochadroid.ui.controls.download;

// SKELETON
public class SelectableRoundedImageView extends android.widget.ImageView { public SelectableRoundedImageView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
