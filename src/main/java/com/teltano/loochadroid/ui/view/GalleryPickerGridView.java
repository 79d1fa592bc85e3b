package com.teltano.loochadroid.ui.view;

// SKELETON
public class GalleryPickerGridView extends android.widget.GridView { public GalleryPickerGridView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
