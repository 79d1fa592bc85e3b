package com.teltano.loochadroid.ui.dialog;

// SKELETON
public class DatePickerDialogCompat extends android.app.DatePickerDialog { public DatePickerDialogCompat(android.content.Context c, OnDateSetListener l, int y, int m, int d){super(c,l,y,m,d);} }
