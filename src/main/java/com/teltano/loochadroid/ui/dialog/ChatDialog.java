package com.teltano.loochadroid.ui.dialog;

// SKELETON
public class ChatDialog extends android.app.Dialog { public ChatDialog(android.content.Context c){super(c);} }
