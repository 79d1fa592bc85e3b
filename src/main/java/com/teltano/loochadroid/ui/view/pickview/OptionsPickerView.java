package com.teltano.loochadroid.ui.view.pickview;

// SKELETON
public class OptionsPickerView<T> {}
