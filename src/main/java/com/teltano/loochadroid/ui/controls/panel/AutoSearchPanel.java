package com.teltano.loochadroid.ui.controls.panel;

// SKELETON
public class AutoSearchPanel extends android.widget.RelativeLayout { public AutoSearchPanel(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
