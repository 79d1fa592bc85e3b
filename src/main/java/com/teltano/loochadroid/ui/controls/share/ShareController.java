package com.teltano.loochadroid.ui.controls.share;

// SKELETON
public class ShareController { public interface ShareListener {} }
