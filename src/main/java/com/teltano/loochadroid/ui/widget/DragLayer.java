package com.teltano.loochadroid.ui.widget;

// SKELETON
public class DragLayer extends android.widget.FrameLayout { public DragLayer(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
