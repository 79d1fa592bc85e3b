package com.teltano.loochadroid.ui.controls;

// SKELETON
public class YoungParticipantsControl extends android.widget.RelativeLayout { public YoungParticipantsControl(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
