package com.teltano.loochadroid.ui.dialog;

// SKELETON
public class PaymentDialog extends android.app.Dialog { public PaymentDialog(android.content.Context c){super(c);} }
