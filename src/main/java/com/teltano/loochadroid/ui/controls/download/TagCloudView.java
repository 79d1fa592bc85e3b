package com.teltano.loochadroid.ui.controls.download;

// SKELETON
public class TagCloudView extends android.view.ViewGroup { public TagCloudView(android.content.Context c, android.util.AttributeSet a){super(c,a);} protected void onLayout(boolean b,int l,int t,int r,int bb){} }
