package com.teltano.loochadroid.ui.view;

// SKELETON
public class EmojiSelector {}
