package com.teltano.loochadroid.circle;

public final class R {
	
	public static final class string {
        public static final int web_server_scheme=2131366787;
        public static final int web_server_suffix=2131366788;
        public static final int weichat_share_title = 2131366797;
        public static final int word_no_more=2131366800;
        public static final int xmpp_connect_fail=2131366817;
        public static final int xmpp_connected=2131366818;
        public static final int xmpp_connecting=2131366819;
        public static final int xmpp_server_port=2131366820;
        public static final int xmpp_service_name=2131366821;
        public static final int you_have_been_disallowed_to_post=2131366827;
    }
	public static final class style {
        public static final int AbsDialog=2131230772;
        public static final int AlertDialog=2131230773;
        public static final int AlertDialogFullScreen=2131230774;
        public static final int Animation=2131230775;
        public static final int Animation_TypingFilter=2131230776;
        public static final int Animation_TypingFilterRestore=2131230777;
        public static final int AppBaseTheme=2131230769;
        public static final int AppTheme=2131230779;
        public static final int ChatRoomModifyNameInput=2131230784;
        public static final int CustomDialog=2131230787;
        public static final int CustomDialog_NoFrame=2131230788;
        public static final int CustomDialog_NoFrame_2=2131230789;
        public static final int CustomDialog_Translucent=2131230770;
        public static final int CustomDialog_Translucent_2=2131230790;
        public static final int FunctionPanelButtonStyle=2131230793;
        public static final int GrayButton=2131230794;
        public static final int GrayButtonFrame=2131230795;
        public static final int GrayFrameInputStyle=2131230796;
        public static final int GreenButton=2131230797;
        public static final int GreenButtonFrame=2131230798;
        public static final int NoAnimation=2131230752;
        public static final int PhotoGalleryPickerStyle=2131230802;
        public static final int RegisterAndLoginInputStyle=2131230803;
        public static final int RegisterAndLoginInputStyleBody=2131230804;
        public static final int RegisterAndLoginInputStyleFoot=2131230805;
        public static final int RegisterAndLoginInputStyleHead=2131230806;
        public static final int StandardButton=2131230807;
        public static final int Theme_CustomDialog=2131230808;
        public static final int TomatoButton=2131230809;
        public static final int TransNoTitleBar=2131230771;
        public static final int circle_detail_pre_theme=2131230820;
        public static final int circle_music_progressbar=2131230821;
        public static final int circle_progressbar=2131230822;
        public static final int pop_anim_style=2131230839;
        public static final int ptr_arrow=2131230841;
        public static final int ptr_header=2131230842;
        public static final int ptr_headerContainer=2131230843;
        public static final int ptr_last_updated=2131230844;
        public static final int ptr_spinner=2131230845;
        public static final int ptr_text=2131230846;
        public static final int ptr_textwrapper=2131230847;
        public static final int recorder_voice_circle_progressbar=2131230848;
        public static final int style_black_text=2131230851;
        public static final int style_check_box=2131230852;
        public static final int style_text_with_icon=2131230861;
    }
	
	public static final class styleable {
        public static final int[] AbsListView=new int[] {2130771971,
                2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
                2130771978, 2130771979, 2130771980, 2130771981};
        public static final int AbsListView_cacheColorHint=6;
        public static final int AbsListView_choiceMode=9;
        public static final int AbsListView_drawSelectorOnTop=1;
        public static final int AbsListView_fastScrollAlwaysVisible=10;
        public static final int AbsListView_fastScrollEnabled=7;
        public static final int AbsListView_listSelector=0;
        public static final int AbsListView_scrollingCache=3;
        public static final int AbsListView_smoothScrollbar=8;
        public static final int AbsListView_stackFromBottom=2;
        public static final int AbsListView_textFilterEnabled=4;
        public static final int AbsListView_transcriptMode=5;
        public static final int[] DragSortListView=new int[] {2130772005,
                2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011,
                2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017,
                2130772018, 2130772019, 2130772020, 2130772021, 2130772022};
        public static final int DragSortListView_click_remove_id=16;
        public static final int DragSortListView_collapsed_height=0;
        public static final int DragSortListView_drag_enabled=10;
        public static final int DragSortListView_drag_handle_id=14;
        public static final int DragSortListView_drag_scroll_start=1;
        public static final int DragSortListView_drag_start_mode=13;
        public static final int DragSortListView_drop_animation_duration=9;
        public static final int DragSortListView_fling_handle_id=15;
        public static final int DragSortListView_float_alpha=6;
        public static final int DragSortListView_float_background_color=3;
        public static final int DragSortListView_max_drag_scroll_speed=2;
        public static final int DragSortListView_remove_animation_duration=8;
        public static final int DragSortListView_remove_enabled=12;
        public static final int DragSortListView_remove_mode=4;
        public static final int DragSortListView_slide_shuffle_speed=7;
        public static final int DragSortListView_sort_enabled=11;
        public static final int DragSortListView_track_drag_sort=5;
        public static final int DragSortListView_use_default_controller=17;
        public static final int[] GalleryPickerView=new int[] {2130772027,
                2130772028, 2130772029};
        public static final int GalleryPickerView_default_image=0;
        public static final int GalleryPickerView_limit_num=1;
        public static final int GalleryPickerView_max_num=2;
        public static final int[] KeyboardLayout=new int[] {2130772040};
        public static final int KeyboardLayout_scrollView=0;
        public static final int[] LayoutWithBluredBackground=new int[] {2130772041,
                2130772042, 2130772043};
        public static final int LayoutWithBluredBackground_blurRadius=0;
        public static final int LayoutWithBluredBackground_captureMode=1;
        public static final int LayoutWithBluredBackground_pureColor=2;
        public static final int[] LineGridView=new int[] {2130772044};
        public static final int LineGridView_line_padding=0;
        public static final int[] ListView=new int[] {16842930, 2130772045, 2130772046, 2130772047,
                2130772048, 2130772049, 2130772050};
        public static final int ListView_android_entries=0;
        public static final int ListView_divider=1;
        public static final int ListView_dividerHeight=2;
        public static final int ListView_footerDividersEnabled=4;
        public static final int ListView_headerDividersEnabled=3;
        public static final int ListView_overScrollFooter=6;
        public static final int ListView_overScrollHeader=5;
        public static final int[] LoadableImage=new int[] {2130772051,
                2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057,
                2130772058, 2130772059, 2130772060};
        public static final int LoadableImage_blur=6;
        public static final int LoadableImage_corner_radius=7;
        public static final int LoadableImage_drawable_broken=1;
        public static final int LoadableImage_drawable_default=0;
        public static final int LoadableImage_image_size=8;
        public static final int LoadableImage_needClick=4;
        public static final int LoadableImage_needStroke=3;
        public static final int LoadableImage_nofade=2;
        public static final int LoadableImage_rotate=5;
        public static final int LoadableImage_scale_resize=9;
        public static final int[] MainPageMenuItemView=new int[] {2130772061,
                2130772062, 2130772063, 2130772064, 2130772065, 2130772066};
        public static final int MainPageMenuItemView_gapInTextAndImg=1;
        public static final int MainPageMenuItemView_image=3;
        public static final int MainPageMenuItemView_menuTextColor=4;
        public static final int MainPageMenuItemView_menuTextSize=5;
        public static final int MainPageMenuItemView_orientation=0;
        public static final int MainPageMenuItemView_text=2;
        public static final int[] PagerNumberView=new int[] {2130772067,
                2130772068, 2130772069, 2130772070, 2130772071};
        public static final int PagerNumberView_displayCurrentNumber=3;
        public static final int PagerNumberView_indicatorMargin=2;
        public static final int PagerNumberView_numberTextSize=4;
        public static final int PagerNumberView_selectedIndicator=0;
        public static final int PagerNumberView_unselectedIndicator=1;
        public static final int[] PhotoVideoGalleryPickerView=new int[] {2130772072,
                2130772073, 2130772074};
        public static final int PhotoVideoGalleryPickerView_add_img=0;
        public static final int PhotoVideoGalleryPickerView_limit_count=1;
        public static final int PhotoVideoGalleryPickerView_max_count=2;
        public static final int[] PullToRefresh=new int[] {2130772075,
                2130772076, 2130772077, 2130772078, 2130772079, 2130772080, 2130772081,
                2130772082, 2130772083, 2130772084, 2130772085, 2130772086, 2130772087,
                2130772088, 2130772089, 2130772090, 2130772091, 2130772092, 2130772093,
                2130772094};
        public static final int PullToRefresh_needOnSizedChanged=16;
        public static final int PullToRefresh_ptrAdapterViewBackground=17;
        public static final int PullToRefresh_ptrAnimationStyle=12;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrDrawableBottom=19;
        public static final int PullToRefresh_ptrDrawableEnd=8;
        public static final int PullToRefresh_ptrDrawableStart=7;
        public static final int PullToRefresh_ptrDrawableTop=18;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
        public static final int[] RoundProgressBar=new int[] {2130772097,
                2130772098, 2130772099, 2130772100, 2130772101, 2130772102, 2130772103,
                2130772104, 2130772105};
        public static final int RoundProgressBar_max=5;
        public static final int RoundProgressBar_roundColor=0;
        public static final int RoundProgressBar_roundProgressColor=1;
        public static final int RoundProgressBar_roundProgressTag=8;
        public static final int RoundProgressBar_roundProgressTextColor=2;
        public static final int RoundProgressBar_roundProgressTextSize=3;
        public static final int RoundProgressBar_roundWidth=4;
        public static final int RoundProgressBar_style=7;
        public static final int RoundProgressBar_textIsDisplayable=6;
        public static final int[] SelectableRoundedImageView=new int[] {
                16843037, 2130772119, 2130772120, 2130772121, 2130772122,
                2130772123, 2130772124, 2130772125, 2130772126, 2130772127 };
        public static final int SelectableRoundedImageView_android_scaleType=0;
        public static final int SelectableRoundedImageView_broken_drawable=9;
        public static final int SelectableRoundedImageView_default_drawable=8;
        public static final int SelectableRoundedImageView_sriv_border_color=6;
        public static final int SelectableRoundedImageView_sriv_border_width=5;
        public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius=3;
        public static final int SelectableRoundedImageView_sriv_left_top_corner_radius=1;
        public static final int SelectableRoundedImageView_sriv_oval=7;
        public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius=4;
        public static final int SelectableRoundedImageView_sriv_right_top_corner_radius=2;
        public static final int[] ShareItemView=new int[] {2130772128,
                2130772129};
        public static final int ShareItemView_drawable_n=0;
        public static final int ShareItemView_drawable_s=1;
        public static final int[] SimpleLoadableImageView=new int[] {
            2130772130, 2130772131
        };
        public static final int SimpleLoadableImageView_simpleimageview_scale_x=0;
        public static final int SimpleLoadableImageView_simpleimageview_scale_y=1;
        public static final int[] TagCloudView=new int[] {2130772141,
                2130772142, 2130772143, 2130772144, 2130772145, 2130772146, 2130772147,
                2130772148, 2130772149, 2130772150, 2130772151, 2130772152, 2130772153,
                2130772154, 2130772155, 2130772156, 2130772157, 2130772158, 2130772159};
        public static final int TagCloudView_tcvBackground=0;
        public static final int TagCloudView_tcvBorder=2;
        public static final int TagCloudView_tcvBorderItem=5;
        public static final int TagCloudView_tcvCanTagClick=17;
        public static final int TagCloudView_tcvEndText=15;
        public static final int TagCloudView_tcvHeight=4;
        public static final int TagCloudView_tcvItemBorderHorizontal=7;
        public static final int TagCloudView_tcvItemBorderVertical=6;
        public static final int TagCloudView_tcvPaddingBottom=11;
        public static final int TagCloudView_tcvPaddingLeft=8;
        public static final int TagCloudView_tcvPaddingRight=10;
        public static final int TagCloudView_tcvPaddingTop=9;
        public static final int TagCloudView_tcvRightResId=16;
        public static final int TagCloudView_tcvShowEndText=13;
        public static final int TagCloudView_tcvShowRightImg=14;
        public static final int TagCloudView_tcvSingleLine=12;
        public static final int TagCloudView_tcvTagResId=18;
        public static final int TagCloudView_tcvTextColor=1;
        public static final int TagCloudView_tcvTextSize=3;
        public static final int[] UserAvatar=new int[] {2130772170,
                2130772171, 2130772172, 2130772173, 2130772174 };
        public static final int UserAvatar_corner_lower_right=2;
        public static final int UserAvatar_corner_upper_right=4;
        public static final int UserAvatar_drawable_cover=0;
        public static final int UserAvatar_drawable_lower_right=1;
        public static final int UserAvatar_drawable_upper_right=3;
        public static final int[] View=new int[] {16842851, 16842852,
                16842853, 16842854, 16842855, 16842856, 16842857, 16842879,
                16842960, 16842961, 16842962, 16842963, 16842964, 16842965,
                16842966, 16842967, 16842968, 16842969, 16842970, 16842971,
                16842972, 16842973, 16842974, 16842975, 16842976, 16842977,
                16842978, 16842979, 16842980, 16842981, 16842982, 16842983,
                16842984, 16842985, 16843071, 16843072, 16843285, 16843286,
                16843342, 16843358, 16843375, 16843379, 16843432, 16843433,
                16843434};
        public static final int View_android_background=12;
        public static final int View_android_clickable=29;
        public static final int View_android_contentDescription=41;
        public static final int View_android_drawingCacheQuality=32;
        public static final int View_android_duplicateParentState=33;
        public static final int View_android_fadeScrollbars=44;
        public static final int View_android_fadingEdge=23;
        public static final int View_android_fadingEdgeLength=24;
        public static final int View_android_fitsSystemWindows=21;
        public static final int View_android_focusable=18;
        public static final int View_android_focusableInTouchMode=19;
        public static final int View_android_hapticFeedbackEnabled=39;
        public static final int View_android_id=8;
        public static final int View_android_isScrollContainer=38;
        public static final int View_android_keepScreenOn=37;
        public static final int View_android_longClickable=30;
        public static final int View_android_minHeight=35;
        public static final int View_android_minWidth=34;
        public static final int View_android_nextFocusDown=28;
        public static final int View_android_nextFocusLeft=25;
        public static final int View_android_nextFocusRight=26;
        public static final int View_android_nextFocusUp=27;
        public static final int View_android_onClick=40;
        public static final int View_android_padding=13;
        public static final int View_android_paddingBottom=17;
        public static final int View_android_paddingLeft=14;
        public static final int View_android_paddingRight=16;
        public static final int View_android_paddingTop=15;
        public static final int View_android_saveEnabled=31;
        public static final int View_android_scrollX=10;
        public static final int View_android_scrollY=11;
        public static final int View_android_scrollbarAlwaysDrawHorizontalTrack=5;
        public static final int View_android_scrollbarAlwaysDrawVerticalTrack=6;
        public static final int View_android_scrollbarDefaultDelayBeforeFade=43;
        public static final int View_android_scrollbarFadeDuration=42;
        public static final int View_android_scrollbarSize=0;
        public static final int View_android_scrollbarStyle=7;
        public static final int View_android_scrollbarThumbHorizontal=1;
        public static final int View_android_scrollbarThumbVertical=2;
        public static final int View_android_scrollbarTrackHorizontal=3;
        public static final int View_android_scrollbarTrackVertical=4;
        public static final int View_android_scrollbars=22;
        public static final int View_android_soundEffectsEnabled=36;
        public static final int View_android_tag=9;
        public static final int View_android_visibility=20;
        public static final int[] audioPlayer=new int[] {2130772177,
                2130772178};
        public static final int audioPlayer_audioTextColor=1;
        public static final int audioPlayer_backgroundDrawable=0;
        public static final int[] popupMenu=new int[] {2130772180,
                2130772181, 2130772182, 2130772183, 2130772184, 2130772185, 2130772186,
                2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192,
                2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198 };
        public static final int popupMenu_expandType=2;
        public static final int popupMenu_itemBackgroundColor=16;
        public static final int popupMenu_itemBackgroundImage=15;
        public static final int popupMenu_itemHeight=14;
        public static final int popupMenu_itemListOffsetY=17;
        public static final int popupMenu_itemTextColor=11;
        public static final int popupMenu_itemTextColorChecked=18;
        public static final int popupMenu_itemTextSize=10;
        public static final int popupMenu_itemTextStyle=12;
        public static final int popupMenu_itemWidth=13;
        public static final int popupMenu_menuButtonBackground=7;
        public static final int popupMenu_menuButtonDrawableDown=9;
        public static final int popupMenu_menuButtonDrawableUp=8;
        public static final int popupMenu_menuButtonImageHeight=5;
        public static final int popupMenu_menuButtonImageScaleType=6;
        public static final int popupMenu_menuButtonImageWidth=4;
        public static final int popupMenu_menuButtonTextColor=1;
        public static final int popupMenu_menuButtonTextSize=0;
        public static final int popupMenu_menuButtonTextStyle=3;
        public static final int[] searchView=new int[] {2130772199,
                2130772200, 2130772201, 2130772202, 2130772203, 2130772204, 2130772205,
                2130772206, 2130772207, 2130772208, 2130772209};
        public static final int searchView_autoSearch=1;
        public static final int searchView_body=5;
        public static final int searchView_buttonTextColor=6;
        public static final int searchView_drawableLeft=8;
        public static final int searchView_hint=0;
        public static final int searchView_innerHeight=7;
        public static final int searchView_innerMarginBottom=4;
        public static final int searchView_innerMarginTop=3;
        public static final int searchView_inputBackground=2;
        public static final int searchView_inputTextSize=9;
        public static final int searchView_showButton=10;
        public static final int[] tabBar=new int[] {2130772210,
                2130772211, 2130772212, 2130772213, 2130772214};
        public static final int tabBar_checkedTabBGColor=1;
        public static final int tabBar_checkedTabTxtColor=3;
        public static final int tabBar_tabItemDividerColor=4;
        public static final int tabBar_uncheckedTabBGColor=0;
        public static final int tabBar_uncheckedTabTxtColor=2;
        public static final int[] textImageView=new int[] {2130772215,
                2130772216, 2130772217, 2130772218, 2130772219, 2130772220, 2130772221,
                2130772222, 2130772223, 2130772224};
        public static final int textImageView_background=8;
        public static final int textImageView_handleClickAction=9;
        public static final int textImageView_imageHeight=6;
        public static final int textImageView_imageScaleType=7;
        public static final int textImageView_imageWidth=5;
        public static final int textImageView_textColor=1;
        public static final int textImageView_textHeight=4;
        public static final int textImageView_textSize=0;
        public static final int textImageView_textStyle=2;
        public static final int textImageView_textWidth=3;
    }
}
