package com.teltano.loochadroid.ui.widget;

// SKELETON
public class MoveBar extends android.view.View { public MoveBar(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
