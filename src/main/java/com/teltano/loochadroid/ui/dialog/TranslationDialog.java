package com.teltano.loochadroid.ui.dialog;

// SKELETON
public class TranslationDialog extends android.app.Dialog { public TranslationDialog(android.content.Context c){super(c);} }
