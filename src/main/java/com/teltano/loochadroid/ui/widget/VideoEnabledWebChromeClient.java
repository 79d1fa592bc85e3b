package com.teltano.loochadroid.ui.widget;

// SKELETON
public class VideoEnabledWebChromeClient extends android.webkit.WebChromeClient {}
