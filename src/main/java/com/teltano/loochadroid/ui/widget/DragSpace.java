package com.teltano.loochadroid.ui.widget;

// SKELETON
public class DragSpace extends android.view.ViewGroup { public DragSpace(android.content.Context c, android.util.AttributeSet a){super(c,a);} protected void onLayout(boolean b,int l,int t,int r,int bb){} }
