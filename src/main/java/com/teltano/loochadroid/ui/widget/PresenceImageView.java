package com.teltano.loochadroid.ui.widget;

// SKELETON
public class PresenceImageView extends android.widget.ImageView { public PresenceImageView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
