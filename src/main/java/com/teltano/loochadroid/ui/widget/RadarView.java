package com.teltano.loochadroid.ui.widget;

// SKELETON
public class RadarView extends android.view.View { public RadarView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
