package com.teltano.loochadroid.ui.adapter.holder;

// SKELETON
public class AppDownloadStatusManager {}
