package com.teltano.loochadroid.ui.dialog;

// SKELETON
public class MessageDialog extends android.app.Dialog { public MessageDialog(android.content.Context c){super(c);} }
