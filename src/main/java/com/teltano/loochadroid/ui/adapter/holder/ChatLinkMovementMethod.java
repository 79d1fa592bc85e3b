package com.teltano.loochadroid.ui.adapter.holder;

// SKELETON
public class ChatLinkMovementMethod extends android.text.method.LinkMovementMethod {}
