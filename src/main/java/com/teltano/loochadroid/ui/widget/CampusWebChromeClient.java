package com.teltano.loochadroid.ui.widget;

// SKELETON
public class CampusWebChromeClient extends android.webkit.WebChromeClient {}
