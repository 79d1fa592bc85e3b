package com.teltano.loochadroid.ui.view;

// SKELETON
public class IdentifyCodeButton extends android.widget.Button { public IdentifyCodeButton(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
