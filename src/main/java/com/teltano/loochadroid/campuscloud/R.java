package com.teltano.loochadroid.campuscloud;

public final class R {
	public static final class anim {
		public static final int anim_activity_bottom_flip_in = 0x7f040000;
		public static final int anim_activity_bottom_flip_out = 0x7f040001;
		public static final int anim_activity_left_flip_in = 0x7f040002;
		public static final int anim_activity_right_flip_out = 0x7f040003;
		public static final int anim_bonus_show = 0x7f040004;
		public static final int anim_card_in_from_up = 0x7f040005;
		public static final int anim_customer_foot_bar_bottom_flip_in = 0x7f040006;
		public static final int anim_customer_foot_bar_bottom_flip_out = 0x7f040007;
		public static final int anim_foot_bar_bottom_flip_in = 0x7f040008;
		public static final int anim_foot_bar_bottom_flip_out = 0x7f040009;
		public static final int anim_guide_pop_in = 0x7f04000a;
		public static final int anim_guide_pop_out = 0x7f04000b;
		public static final int anim_hide_off = 0x7f04000c;
		public static final int anim_in_from_up = 0x7f04000d;
		public static final int anim_interpolator = 0x7f04000e;
		public static final int anim_layout_menu = 0x7f04000f;
		public static final int anim_layout_menu_left = 0x7f040010;
		public static final int anim_layout_publish_show = 0x7f040011;
		public static final int anim_like = 0x7f040012;
		public static final int anim_little_friend_refresh = 0x7f040013;
		public static final int anim_lovers_loading_progress = 0x7f040014;
		public static final int anim_menu_move = 0x7f040015;
		public static final int anim_menu_move_left = 0x7f040016;
		public static final int anim_out_from_up = 0x7f040017;
		public static final int anim_publish_item_show = 0x7f040018;
		public static final int anim_reward = 0x7f040019;
		public static final int anim_scale_large_self = 0x7f04001a;
		public static final int anim_show_out = 0x7f04001b;
		public static final int anim_subcribe = 0x7f04001c;
		public static final int anim_trick_exit_hide = 0x7f04001d;
		public static final int anim_trick_exit_show = 0x7f04001e;
		public static final int anim_trick_translate_hide = 0x7f04001f;
		public static final int anim_trick_translate_show = 0x7f040020;
		public static final int anim_type_push_up_fade = 0x7f040021;
		public static final int anim_view_bottom_flip_in = 0x7f040022;
		public static final int anim_view_bottom_flip_out = 0x7f040023;
		public static final int anim_view_top_flip_in = 0x7f040024;
		public static final int anim_view_top_flip_out = 0x7f040025;
		public static final int anim_window_bottom_in = 0x7f040026;
		public static final int anim_window_bottom_out = 0x7f040027;
		public static final int anim_window_close_bottom_in = 0x7f040028;
		public static final int anim_window_close_bottom_out = 0x7f040029;
		public static final int anim_window_close_in = 0x7f04002a;
		public static final int anim_window_close_out = 0x7f04002b;
		public static final int anim_window_in = 0x7f04002c;
		public static final int anim_window_out = 0x7f04002d;
		public static final int dialog_flide_in_anim = 0x7f04002e;
		public static final int dialog_flide_out_anim = 0x7f04002f;
		public static final int fade_in = 0x7f040030;
		public static final int fade_out = 0x7f040031;
		public static final int flipper_slide_left_in = 0x7f040032;
		public static final int flipper_slide_left_out = 0x7f040033;
		public static final int flipper_slide_right_in = 0x7f040034;
		public static final int flipper_slide_right_out = 0x7f040035;
		public static final int grow_fade_in_center = 0x7f040036;
		public static final int my_bounce_interpolator = 0x7f040037;
		public static final int popup_menu_enter = 0x7f040038;
		public static final int popup_menu_exit = 0x7f040039;
		public static final int push_top_in = 0x7f04003a;
		public static final int push_top_out = 0x7f04003b;
		public static final int share_dialog_flide_in_anim = 0x7f04003c;
		public static final int share_dialog_flide_out_anim = 0x7f04003d;
		public static final int shrink_fade_out_center = 0x7f04003e;
		public static final int slide_in_bottom = 0x7f04003f;
		public static final int slide_out_bottom = 0x7f040040;
		public static final int xjhui_gd_left_in = 0x7f040041;
		public static final int xjhui_gd_left_out = 0x7f040042;
		public static final int xjhui_gd_man = 0x7f040043;
		public static final int xjhui_gd_right_in = 0x7f040044;
		public static final int xjhui_gd_right_out = 0x7f040045;
		public static final int xjhui_gd_slide_in_top = 0x7f040046;
		public static final int xjhui_gd_slide_out_bottom = 0x7f040047;
	}
	public static final class array {
		public static final int emo_old_phrase = 0x7f090000;
		public static final int admin_operation_menu = 0x7f090001;
		public static final int app_update_address = 0x7f090002;
		public static final int array_store_refund_reasons = 0x7f090003;
		public static final int bet_score_array = 0x7f090004;
		public static final int circle_server_ip = 0x7f090005;
		public static final int class_select_options = 0x7f090006;
		public static final int cover_date_array = 0x7f090007;
		public static final int cover_date_array_2 = 0x7f090008;
		public static final int day_array = 0x7f090009;
		public static final int emo_phrase = 0x7f09000a;
		public static final int file_server_address = 0x7f09000b;
		public static final int forbid_reason_array = 0x7f09000c;
		public static final int forbid_time_array = 0x7f09000d;
		public static final int get_telecom_server_address = 0x7f09000e;
		public static final int group_entainment_tags = 0x7f09000f;
		public static final int group_hottopic_tags = 0x7f090010;
		public static final int group_new_tags = 0x7f090011;
		public static final int group_sports_tags = 0x7f090012;
		public static final int group_system_tags = 0x7f090013;
		public static final int group_update_max = 0x7f090014;
		public static final int live_server_ip = 0x7f090015;
		public static final int month_array = 0x7f090016;
		public static final int new_group_create_group = 0x7f090017;
		public static final int rtmp_server_ip = 0x7f090018;
		public static final int show_to_home_tags = 0x7f090019;
		public static final int show_to_home_tags_the_youth_olypic_games = 0x7f09001a;
		public static final int space_visible_array = 0x7f09001b;
		public static final int store_main_url = 0x7f09001c;
		public static final int store_server_ip = 0x7f09001d;
		public static final int stun_server_ip = 0x7f09001e;
		public static final int top_ten_sign_up_select_upload_way = 0x7f09001f;
		public static final int unshow_ads_province = 0x7f090020;
		public static final int unsupport_live_hw = 0x7f090021;
		public static final int upload_server_ip = 0x7f090022;
		public static final int video_server_address = 0x7f090023;
		public static final int web_server_ip = 0x7f090024;
		public static final int week_day = 0x7f090025;
		public static final int xmpp_server_ip = 0x7f090026;
	}
	public static final class attr {
		public static final int SwapFlingStyle = 0x7f0100a7;
		public static final int absListViewStyle = 0x7f010000;
		public static final int add_img = 0x7f010068;
		public static final int arrowTab = 0x7f01003f;
		public static final int arrowView = 0x7f0100ac;
		public static final int audioTextColor = 0x7f0100d2;
		public static final int autoSearch = 0x7f0100e8;
		public static final int avatarCount = 0x7f0100d3;
		public static final int backgroud = 0x7f010093;
		public static final int background = 0x7f0100ff;
		public static final int backgroundColor = 0x7f01001a;
		public static final int backgroundDrawable = 0x7f0100d1;
		public static final int blur = 0x7f010059;
		public static final int blurRadius = 0x7f010049;
		public static final int body = 0x7f0100ec;
		public static final int borderColor = 0x7f010041;
		public static final int borderRadius = 0x7f010042;
		public static final int borderWidth = 0x7f010040;
		public static final int brickPadding = 0x7f0100cf;
		public static final int broken_drawable = 0x7f01009f;
		public static final int buttonTextColor = 0x7f0100ed;
		public static final int cacheColorHint = 0x7f010009;
		public static final int captureMode = 0x7f01004a;
		public static final int checkedTabBGColor = 0x7f0100f3;
		public static final int checkedTabTxtColor = 0x7f0100f5;
		public static final int choiceMode = 0x7f01000c;
		public static final int circleSolid = 0x7f010012;
		public static final int circleStroke = 0x7f010010;
		public static final int circle_count = 0x7f01007f;
		public static final int circle_drawable = 0x7f010080;
		public static final int classification_icon = 0x7f010024;
		public static final int classification_normal_color = 0x7f010022;
		public static final int classification_pressed_color = 0x7f010023;
		public static final int classification_subtitle = 0x7f01001f;
		public static final int classification_title = 0x7f01001e;
		public static final int classification_title4Jump = 0x7f010020;
		public static final int classification_type = 0x7f010021;
		public static final int click_remove_id = 0x7f010035;
		public static final int collapsed_height = 0x7f010025;
		public static final int corner_lower_right = 0x7f0100cc;
		public static final int corner_radius = 0x7f01005a;
		public static final int corner_upper_right = 0x7f0100ce;
		public static final int countTextSize = 0x7f0100c1;
		public static final int default_drawable = 0x7f01009e;
		public static final int default_image = 0x7f01003b;
		public static final int displayCurrentNumber = 0x7f010066;
		public static final int divider = 0x7f01004d;
		public static final int dividerColor = 0x7f010106;
		public static final int dividerHeight = 0x7f01004e;
		public static final int drag_enabled = 0x7f01002f;
		public static final int drag_handle_id = 0x7f010033;
		public static final int drag_scroll_start = 0x7f010026;
		public static final int drag_start_mode = 0x7f010032;
		public static final int drawSelectorOnTop = 0x7f010004;
		public static final int drawableLeft = 0x7f0100ef;
		public static final int drawable_broken = 0x7f010054;
		public static final int drawable_cover = 0x7f0100ca;
		public static final int drawable_default = 0x7f010053;
		public static final int drawable_init = 0x7f01008e;
		public static final int drawable_lower_right = 0x7f0100cb;
		public static final int drawable_n = 0x7f0100a0;
		public static final int drawable_s = 0x7f0100a1;
		public static final int drawable_show = 0x7f01008f;
		public static final int drawable_upper_right = 0x7f0100cd;
		public static final int drop_animation_duration = 0x7f01002e;
		public static final int expandType = 0x7f0100d6;
		public static final int fastScrollAlwaysVisible = 0x7f01000d;
		public static final int fastScrollEnabled = 0x7f01000a;
		public static final int fling_handle_id = 0x7f010034;
		public static final int float_alpha = 0x7f01002b;
		public static final int float_background_color = 0x7f010028;
		public static final int float_button_image = 0x7f010037;
		public static final int float_button_shadow = 0x7f01003a;
		public static final int float_button_text = 0x7f010038;
		public static final int float_button_wave = 0x7f010039;
		public static final int footerDividersEnabled = 0x7f010050;
		public static final int gapInTextAndImg = 0x7f01005e;
		public static final int gravity = 0x7f010102;
		public static final int gridViewStyle = 0x7f010001;
		public static final int handleClickAction = 0x7f010100;
		public static final int hasMoreTag = 0x7f0100c7;
		public static final int headerDividersEnabled = 0x7f01004f;
		public static final int hint = 0x7f0100e7;
		public static final int icon = 0x7f010094;
		public static final int iconSolid = 0x7f010011;
		public static final int iconSolidLowSDK = 0x7f010013;
		public static final int iconStroke = 0x7f01000f;
		public static final int image = 0x7f010060;
		public static final int imageHeight = 0x7f0100fd;
		public static final int imageScaleType = 0x7f0100fe;
		public static final int imageWidth = 0x7f0100fc;
		public static final int image_margin = 0x7f010018;
		public static final int image_size = 0x7f01005b;
		public static final int indicatorMargin = 0x7f010065;
		public static final int innerHeight = 0x7f0100ee;
		public static final int innerMarginBottom = 0x7f0100eb;
		public static final int innerMarginTop = 0x7f0100ea;
		public static final int inputBackground = 0x7f0100e9;
		public static final int inputTextSize = 0x7f0100f0;
		public static final int is_show_all = 0x7f01008d;
		public static final int itemBackgroundColor = 0x7f0100e4;
		public static final int itemBackgroundImage = 0x7f0100e3;
		public static final int itemHeight = 0x7f0100e2;
		public static final int itemListOffsetY = 0x7f0100e5;
		public static final int itemSize = 0x7f010014;
		public static final int itemTextColor = 0x7f0100df;
		public static final int itemTextColorChecked = 0x7f0100e6;
		public static final int itemTextSize = 0x7f0100de;
		public static final int itemTextStyle = 0x7f0100e0;
		public static final int itemWidth = 0x7f0100e1;
		public static final int item_text_color = 0x7f010092;
		public static final int item_width = 0x7f010090;
		public static final int limit_count = 0x7f010069;
		public static final int limit_num = 0x7f01003c;
		public static final int line_padding = 0x7f01004c;
		public static final int listSelector = 0x7f010003;
		public static final int listViewStyle = 0x7f010002;
		public static final int max = 0x7f010086;
		public static final int maxCheckedCount = 0x7f0100c6;
		public static final int maxProgress = 0x7f01001c;
		public static final int max_count = 0x7f01006a;
		public static final int max_drag_scroll_speed = 0x7f010027;
		public static final int max_num = 0x7f01003d;
		public static final int max_visible = 0x7f0100a8;
		public static final int menuButtonBackground = 0x7f0100db;
		public static final int menuButtonDrawableDown = 0x7f0100dd;
		public static final int menuButtonDrawableUp = 0x7f0100dc;
		public static final int menuButtonImageHeight = 0x7f0100d9;
		public static final int menuButtonImageScaleType = 0x7f0100da;
		public static final int menuButtonImageWidth = 0x7f0100d8;
		public static final int menuButtonTextColor = 0x7f0100d5;
		public static final int menuButtonTextSize = 0x7f0100d4;
		public static final int menuButtonTextStyle = 0x7f0100d7;
		public static final int menuTextColor = 0x7f010061;
		public static final int menuTextSize = 0x7f010062;
		public static final int minMarginRight = 0x7f010015;
		public static final int min_adapter_stack = 0x7f0100a9;
		public static final int nameTextSize = 0x7f0100c0;
		public static final int needClick = 0x7f010057;
		public static final int needOnSizedChanged = 0x7f01007b;
		public static final int needStroke = 0x7f010056;
		public static final int need_replace_text = 0x7f010091;
		public static final int nofade = 0x7f010055;
		public static final int numColumns = 0x7f0100d0;
		public static final int numberTextSize = 0x7f010067;
		public static final int orientation = 0x7f01005d;
		public static final int overScrollFooter = 0x7f010052;
		public static final int overScrollHeader = 0x7f010051;
		public static final int passwordColor = 0x7f010046;
		public static final int passwordLength = 0x7f010043;
		public static final int passwordRadius = 0x7f010047;
		public static final int passwordWidth = 0x7f010045;
		public static final int popup_background = 0x7f01008b;
		public static final int popup_item_background = 0x7f01008c;
		public static final int progress = 0x7f01001d;
		public static final int progressColor = 0x7f01001b;
		public static final int prop_height = 0x7f010017;
		public static final int prop_width = 0x7f010016;
		public static final int ptrAdapterViewBackground = 0x7f01007c;
		public static final int ptrAnimationStyle = 0x7f010077;
		public static final int ptrDrawable = 0x7f010071;
		public static final int ptrDrawableBottom = 0x7f01007e;
		public static final int ptrDrawableEnd = 0x7f010073;
		public static final int ptrDrawableStart = 0x7f010072;
		public static final int ptrDrawableTop = 0x7f01007d;
		public static final int ptrHeaderBackground = 0x7f01006c;
		public static final int ptrHeaderSubTextColor = 0x7f01006e;
		public static final int ptrHeaderTextAppearance = 0x7f010075;
		public static final int ptrHeaderTextColor = 0x7f01006d;
		public static final int ptrListViewExtrasEnabled = 0x7f010079;
		public static final int ptrMode = 0x7f01006f;
		public static final int ptrOverScroll = 0x7f010074;
		public static final int ptrRefreshableViewBackground = 0x7f01006b;
		public static final int ptrRotateDrawableWhilePulling = 0x7f01007a;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010078;
		public static final int ptrShowIndicator = 0x7f010070;
		public static final int ptrSubHeaderTextAppearance = 0x7f010076;
		public static final int pureColor = 0x7f01004b;
		public static final int remove_animation_duration = 0x7f01002d;
		public static final int remove_enabled = 0x7f010031;
		public static final int remove_mode = 0x7f010029;
		public static final int rotate = 0x7f010058;
		public static final int rotation_degrees = 0x7f0100aa;
		public static final int roundColor = 0x7f010081;
		public static final int roundProgressColor = 0x7f010082;
		public static final int roundProgressTag = 0x7f010089;
		public static final int roundProgressTextColor = 0x7f010083;
		public static final int roundProgressTextSize = 0x7f010084;
		public static final int roundWidth = 0x7f010085;
		public static final int scaleValue = 0x7f01008a;
		public static final int scale_resize = 0x7f01005c;
		public static final int scale_x = 0x7f0100a4;
		public static final int scale_y = 0x7f0100a5;
		public static final int scrollView = 0x7f010048;
		public static final int scrollingCache = 0x7f010006;
		public static final int selectedIndicator = 0x7f010063;
		public static final int showButton = 0x7f0100f1;
		public static final int showPageNumberView = 0x7f01000e;
		public static final int simpleimageview_scale_x = 0x7f0100a2;
		public static final int simpleimageview_scale_y = 0x7f0100a3;
		public static final int slide_shuffle_speed = 0x7f01002c;
		public static final int smoothScrollbar = 0x7f01000b;
		public static final int sort_enabled = 0x7f010030;
		public static final int sriv_border_color = 0x7f01009c;
		public static final int sriv_border_width = 0x7f01009b;
		public static final int sriv_left_bottom_corner_radius = 0x7f010099;
		public static final int sriv_left_top_corner_radius = 0x7f010097;
		public static final int sriv_oval = 0x7f01009d;
		public static final int sriv_right_bottom_corner_radius = 0x7f01009a;
		public static final int sriv_right_top_corner_radius = 0x7f010098;
		public static final int stackFromBottom = 0x7f010005;
		public static final int stokeWidth = 0x7f010019;
		public static final int style = 0x7f010088;
		public static final int tabItemDividerColor = 0x7f0100f6;
		public static final int tabLayout = 0x7f01003e;
		public static final int tabView = 0x7f0100ab;
		public static final int tagBg = 0x7f0100c3;
		public static final int tagBgChecked = 0x7f0100c4;
		public static final int tagItemHeight = 0x7f0100c5;
		public static final int tagTextColor = 0x7f0100c2;
		public static final int tcvBackground = 0x7f0100ad;
		public static final int tcvBorder = 0x7f0100af;
		public static final int tcvBorderItem = 0x7f0100b2;
		public static final int tcvCanTagClick = 0x7f0100be;
		public static final int tcvEndText = 0x7f0100bc;
		public static final int tcvHeight = 0x7f0100b1;
		public static final int tcvItemBorderHorizontal = 0x7f0100b4;
		public static final int tcvItemBorderVertical = 0x7f0100b3;
		public static final int tcvPaddingBottom = 0x7f0100b8;
		public static final int tcvPaddingLeft = 0x7f0100b5;
		public static final int tcvPaddingRight = 0x7f0100b7;
		public static final int tcvPaddingTop = 0x7f0100b6;
		public static final int tcvRightResId = 0x7f0100bd;
		public static final int tcvShowEndText = 0x7f0100ba;
		public static final int tcvShowRightImg = 0x7f0100bb;
		public static final int tcvSingleLine = 0x7f0100b9;
		public static final int tcvTagResId = 0x7f0100bf;
		public static final int tcvTextColor = 0x7f0100ae;
		public static final int tcvTextSize = 0x7f0100b0;
		public static final int text = 0x7f01005f;
		public static final int textColor = 0x7f0100f8;
		public static final int textColorCenter = 0x7f010105;
		public static final int textColorOut = 0x7f010104;
		public static final int textEnable = 0x7f010044;
		public static final int textFilterEnabled = 0x7f010007;
		public static final int textHeight = 0x7f0100fb;
		public static final int textIsDisplayable = 0x7f010087;
		public static final int textSize = 0x7f0100f7;
		public static final int textSize_2 = 0x7f010103;
		public static final int textStyle = 0x7f0100f9;
		public static final int textWidth = 0x7f0100fa;
		public static final int title = 0x7f010095;
		public static final int title_icon = 0x7f0100c8;
		public static final int title_text = 0x7f0100c9;
		public static final int track_drag_sort = 0x7f01002a;
		public static final int transcriptMode = 0x7f010008;
		public static final int type = 0x7f010096;
		public static final int uncheckedTabBGColor = 0x7f0100f2;
		public static final int uncheckedTabTxtColor = 0x7f0100f4;
		public static final int unselectedIndicator = 0x7f010064;
		public static final int use_default_controller = 0x7f010036;
		public static final int use_micro_video_view_in_GINGERBREAD = 0x7f0100a6;
		public static final int user_avatar_cover = 0x7f010101;
	}
	public static final class bool {
		public static final int ad_version = 0x7f0b0000;
		public static final int auto_resend = 0x7f0b0001;
		public static final int campus_version = 0x7f0b0002;
		public static final int college_version = 0x7f0b0003;
		public static final int is_debug = 0x7f0b0004;
		public static final int is_test_version = 0x7f0b0005;
		public static final int load_opus_from_net = 0x7f0b0006;
		public static final int pickerview_customTextSize = 0x7f0b0007;
		public static final int use_pushed_server_url = 0x7f0b0008;
	}
	public static final class color {
		public static final int trans_gray = 0x7f0c01b1;
		public static final int tran_gray = 0x7f0c01b0;
		public static final int topic_detail_relavant_topic = 0x7f0c0201;
		public static final int theme_color = 0x7f0c0182;
		public static final int text_gray = 0x7f0c0200;
		public static final int text_enable = 0x7f0c017e;
		public static final int score_charts_red = 0x7f0c01ff;
		public static final int red = 0x7f0c015d;
		public static final int fg_school_item_normal = 0x7f0c01fe;
		public static final int cover_figure_color_girl = 0x7f0c01fd;
		public static final int cover_figure_color_boy = 0x7f0c01fc;
		public static final int color_topic_new = 0x7f0c01fb;
		public static final int color_topic_hot = 0x7f0c01fa;
		public static final int color_theme_gray = 0x7f0c01f9;
		public static final int color_tag_3 = 0x7f0c01f8;
		public static final int color_store_cancel = 0x7f0c01f7;
		public static final int color_shake_text = 0x7f0c01f6;
		public static final int color_shake = 0x7f0c01f5;
		public static final int color_school_tab = 0x7f0c01f4;
		public static final int color_red_package_red = 0x7f0c01f3;
		public static final int color_record_normal = 0x7f0c01f2;
		public static final int color_order_pay_text = 0x7f0c01f1;
		public static final int color_main_percent = 0x7f0c00a6;
		public static final int color_lover_reload = 0x7f0c01f0;
		public static final int color_live_follow = 0x7f0c01ef;
		public static final int color_live_already_follow = 0x7f0c01ee;
		public static final int color_cover_people_list_item_name_male = 0x7f0c01ed;
		public static final int color_cover_people_list_item_name_female = 0x7f0c01ec;
		public static final int color_anonymouse_main_woman = 0x7f0c01eb;
		public static final int color_anonymouse_main = 0x7f0c01ea;
		public static final int col_beauty_num = 0x7f0c01e9;
		public static final int white = 0x7f0c01c7;
		public static final int transparent = 0x7f0c01b3;
		public static final int theme_color_title_bar = 0x7f0c01a8;
		public static final int theme_color_background = 0x7f0c0183;
		public static final int text_disable = 0x7f0c01e8;
		public static final int light_black = 0x7f0c01e7;
		public static final int learn_pa_item_count_text_color = 0x7f0c01e6;
		public static final int learn_pa_item_count_color = 0x7f0c01e5;
		public static final int decrease_credit = 0x7f0c01e4;
		public static final int custom_dialog_title = 0x7f0c0103;
		public static final int color_text_green = 0x7f0c01e3;
		public static final int color_space_message_editor_base_text_hint = 0x7f0c01e2;
		public static final int color_space_message_editor_base_text = 0x7f0c00df;
		public static final int color_secret_crush_title_unsel = 0x7f0c01e1;
		public static final int color_secret_crush_title_sel = 0x7f0c01e0;
		public static final int color_secret_crush_divider = 0x7f0c01df;
		public static final int color_pk_win = 0x7f0c01de;
		public static final int color_pk_fail = 0x7f0c01dd;
		public static final int color_online_time_stroke = 0x7f0c01dc;
		public static final int classification_verify_pressed = 0x7f0c01db;
		public static final int classification_search_pressed = 0x7f0c01da;
		public static final int activities_blue = 0x7f0c0000;
		public static final int activities_green = 0x7f0c0001;
		public static final int add_photo_text = 0x7f0c0002;
		public static final int alert = 0x7f0c0003;
		public static final int appinfos_odd_item_bg = 0x7f0c0004;
		public static final int at_sign_color = 0x7f0c0005;
		public static final int backgroud_color = 0x7f0c0006;
		public static final int bet_score_color = 0x7f0c0007;
		public static final int bet_score_color_miss = 0x7f0c0008;
		public static final int bgColor_overlay = 0x7f0c0009;
		public static final int bg_bet_button_text = 0x7f0c01cf;
		public static final int bg_color_blue = 0x7f0c01d0;
		public static final int bg_emo = 0x7f0c000a;
		public static final int bg_emo_grid = 0x7f0c000b;
		public static final int bg_friend_item_pressed = 0x7f0c000c;
		public static final int bg_group_send_comment_sel = 0x7f0c000d;
		public static final int bg_group_send_comment_unsel = 0x7f0c000e;
		public static final int bg_hi_pick_up = 0x7f0c000f;
		public static final int bg_home_footbar_item_chat = 0x7f0c0010;
		public static final int bg_home_footbar_item_hi_classmates = 0x7f0c0011;
		public static final int bg_home_footbar_item_my = 0x7f0c0012;
		public static final int bg_home_footbar_item_school = 0x7f0c0013;
		public static final int bg_home_title_item_chat = 0x7f0c0014;
		public static final int bg_home_title_item_hi_classmates = 0x7f0c0015;
		public static final int bg_home_title_item_mine = 0x7f0c0016;
		public static final int bg_home_title_item_school = 0x7f0c0017;
		public static final int bg_info_alert = 0x7f0c0018;
		public static final int bg_item_deep_green = 0x7f0c0019;
		public static final int bg_item_pressed = 0x7f0c001a;
		public static final int bg_list_pop_item_gray = 0x7f0c001b;
		public static final int bg_list_pop_item_gray2 = 0x7f0c001c;
		public static final int bg_list_pop_item_white = 0x7f0c001d;
		public static final int bg_mood_item_pressed = 0x7f0c001e;
		public static final int bg_photo_first = 0x7f0c001f;
		public static final int bg_pk_title_left = 0x7f0c0020;
		public static final int bg_pk_title_right = 0x7f0c0021;
		public static final int bg_pm_pressed = 0x7f0c0022;
		public static final int bg_rank_number1 = 0x7f0c0023;
		public static final int bg_rank_number2 = 0x7f0c0024;
		public static final int bg_rank_number3 = 0x7f0c0025;
		public static final int bg_send = 0x7f0c0026;
		public static final int bg_send_chat_request_to_females_blue_noraml = 0x7f0c0027;
		public static final int bg_send_chat_request_to_females_blue_pressed = 0x7f0c0028;
		public static final int bg_send_chat_request_to_females_green_noraml = 0x7f0c0029;
		public static final int bg_send_chat_request_to_females_green_pressed = 0x7f0c002a;
		public static final int bg_send_disabled = 0x7f0c002b;
		public static final int bg_send_pressed = 0x7f0c002c;
		public static final int bg_setting_item_pressed = 0x7f0c002d;
		public static final int bg_settings_gray_color = 0x7f0c002e;
		public static final int bg_spread_view = 0x7f0c002f;
		public static final int bg_title_tab_txt_black = 0x7f0c01d1;
		public static final int bg_top_ten_zone_pressed = 0x7f0c0030;
		public static final int bg_topic_edit = 0x7f0c0031;
		public static final int black = 0x7f0c0032;
		public static final int button_pressed_bg = 0x7f0c0033;
		public static final int button_text_color = 0x7f0c0034;
		public static final int buzzing_alert = 0x7f0c0035;
		public static final int buzzing_alert_trans = 0x7f0c0036;
		public static final int caldroid_black = 0x7f0c0037;
		public static final int campus_secret_crush_bg = 0x7f0c0038;
		public static final int chinanet_information = 0x7f0c0039;
		public static final int classification_frined_norml = 0x7f0c003a;
		public static final int classification_frined_pressed = 0x7f0c003b;
	}
	public static final class drawable {
		public static final int ic_guide_selected_1 = 0x7f0205b9;
		public static final int ic_guide_selected_0 = 0x7f0205b8;
		public static final int ic_group_list_nearby_group = 0x7f020bfd;
		public static final int ic_group_list_my_group = 0x7f020bfc;
		public static final int ic_group_list_hot_group = 0x7f020bfb;
		public static final int ic_gift_voice_done = 0x7f020bfa;
		public static final int ic_gift_pause = 0x7f020bf9;
		public static final int ic_gift_in_surprise = 0x7f020bf8;
		public static final int ic_gift_add_voice = 0x7f020bf7;
		public static final int ic_gamepad = 0x7f020bf6;
		public static final int ic_game_download = 0x7f020bf5;
		public static final int ic_friend_unchecked = 0x7f020bf4;
		public static final int ic_friend_checked = 0x7f020bf3;
		public static final int ic_free_wifi = 0x7f020bf2;
		public static final int ic_double_arrow_up = 0x7f020bf1;
		public static final int ic_crown_year = 0x7f020bf0;
		public static final int ic_crown_month = 0x7f020bef;
		public static final int ic_cover_title_year = 0x7f020511;
		public static final int ic_cover_title_month = 0x7f020510;
		public static final int ic_pop_scan_qr = 0x7f020be8;
		public static final int image_loocha_ptt_tips_excalmatory = 0x7f020be7;
		public static final int icon_new_praised = 0x7f020be6;
		public static final int icon_new_praise = 0x7f020be5;
		public static final int icon_more_tag_default = 0x7f020be4;
		public static final int icon_liked = 0x7f020be3;
		public static final int ic_weichat = 0x7f020be2;
		public static final int ic_tucao_keyboard = 0x7f020be1;
		public static final int ic_tucao_face = 0x7f020be0;
		public static final int ic_tencent_b = 0x7f020bdf;
		public static final int ic_support = 0x7f020bde;
		public static final int ic_sina_b = 0x7f020bdd;
		public static final int ic_sign_up_new = 0x7f020bdc;
		public static final int ic_sex_w = 0x7f020bdb;
		public static final int ic_sex_m = 0x7f020bda;
		public static final int ic_send_gift_new = 0x7f020bd9;
		public static final int ic_score_white = 0x7f020bd8;
		public static final int ic_renren_b = 0x7f020bd7;
		public static final int ic_province = 0x7f020bd6;
		public static final int ic_progress_small = 0x7f020bd5;
		public static final int ic_pop_gender_woman = 0x7f020bd4;
		public static final int ic_pop_gender_man = 0x7f020bd3;
		public static final int ic_pop = 0x7f020bd2;
		public static final int ic_pk_score_green = 0x7f020bd1;
		public static final int ic_photowall_praise_unselect = 0x7f020bd0;
		public static final int ic_photowall_praise_select = 0x7f020bcf;
		public static final int ic_launcher = 0x7f0205f1;
		public static final int ic_group_default = 0x7f0205b0;
		public static final int ic_girl_red = 0x7f020bce;
		public static final int ic_gender_girl_checked = 0x7f020bcd;
		public static final int ic_gender_boy_checked = 0x7f020bcc;
		public static final int ic_face_avatar = 0x7f02054b;
		public static final int ic_double_arrow_down = 0x7f020bcb;
		public static final int ic_delete = 0x7f020bca;
		public static final int ic_credit_decrease_new = 0x7f020bc9;
		public static final int ic_country = 0x7f020bc8;
        public static final int about_app_logo = 0x7f020000;
        public static final int acount_safe = 0x7f020001;
        public static final int activity_checkbox_normal = 0x7f020002;
        public static final int activity_checkbox_selected = 0x7f020003;
        public static final int activity_radio_normal = 0x7f020004;
        public static final int activity_radio_selected = 0x7f020005;
        public static final int add_emotion = 0x7f020006;
        public static final int add_emotion_red = 0x7f020007;
        public static final int add_friend_by_common_friend = 0x7f020008;
        public static final int add_friend_by_nearby = 0x7f020009;
        public static final int add_friend_by_third_part_friend = 0x7f02000a;
        public static final int add_photo = 0x7f02000b;
        public static final int alertdialog_bg = 0x7f02000c;
        public static final int anim_audio_play = 0x7f02000d;
        public static final int anim_bell = 0x7f02000e;
        public static final int anim_bonus_show_0 = 0x7f02000f;
        public static final int anim_bonus_show_1 = 0x7f020010;
        public static final int anim_bonus_show_10 = 0x7f020011;
        public static final int anim_bonus_show_11 = 0x7f020012;
        public static final int anim_bonus_show_12 = 0x7f020013;
        public static final int anim_bonus_show_13 = 0x7f020014;
        public static final int anim_bonus_show_14 = 0x7f020015;
        public static final int anim_bonus_show_15 = 0x7f020016;
        public static final int anim_bonus_show_16 = 0x7f020017;
        public static final int anim_bonus_show_17 = 0x7f020018;
        public static final int anim_bonus_show_18 = 0x7f020019;
        public static final int anim_bonus_show_19 = 0x7f02001a;
        public static final int anim_bonus_show_2 = 0x7f02001b;
        public static final int anim_bonus_show_20 = 0x7f02001c;
        public static final int anim_bonus_show_21 = 0x7f02001d;
        public static final int anim_bonus_show_22 = 0x7f02001e;
        public static final int anim_bonus_show_23 = 0x7f02001f;
        public static final int anim_bonus_show_24 = 0x7f020020;
        public static final int anim_bonus_show_25 = 0x7f020021;
        public static final int anim_bonus_show_26 = 0x7f020022;
        public static final int anim_bonus_show_27 = 0x7f020023;
        public static final int anim_bonus_show_28 = 0x7f020024;
        public static final int anim_bonus_show_29 = 0x7f020025;
        public static final int anim_bonus_show_3 = 0x7f020026;
        public static final int anim_bonus_show_4 = 0x7f020027;
        public static final int anim_bonus_show_5 = 0x7f020028;
        public static final int anim_bonus_show_6 = 0x7f020029;
        public static final int anim_bonus_show_7 = 0x7f02002a;
        public static final int anim_bonus_show_8 = 0x7f02002b;
        public static final int anim_bonus_show_9 = 0x7f02002c;
        public static final int anim_grab = 0x7f02002d;
        public static final int anim_like = 0x7f02002e;
        public static final int anim_page_redirect_lading = 0x7f02002f;
        public static final int anim_reward_00000 = 0x7f020030;
        public static final int anim_reward_00001 = 0x7f020031;
        public static final int anim_reward_00002 = 0x7f020032;
        public static final int anim_reward_00003 = 0x7f020033;
        public static final int anim_reward_00004 = 0x7f020034;
        public static final int anim_reward_00005 = 0x7f020035;
        public static final int anim_reward_00006 = 0x7f020036;
        public static final int anim_reward_00007 = 0x7f020037;
        public static final int anim_reward_00008 = 0x7f020038;
        public static final int anim_reward_00009 = 0x7f020039;
        public static final int anim_reward_00010 = 0x7f02003a;
        public static final int anim_reward_00011 = 0x7f02003b;
        public static final int anim_reward_00012 = 0x7f02003c;
        public static final int anim_reward_00013 = 0x7f02003d;
        public static final int anim_reward_00014 = 0x7f02003e;
        public static final int anim_reward_00015 = 0x7f02003f;
        public static final int anim_reward_00016 = 0x7f020040;
        public static final int anim_reward_00017 = 0x7f020041;
		public static final int anim_reward_00018=0x7f020042;
		public static final int anim_reward_00019=0x7f020043;
		public static final int anim_reward_00020=0x7f020044;
		public static final int anim_reward_00021=0x7f020045;
		public static final int anim_reward_00022=0x7f020046;
		public static final int anim_reward_00023=0x7f020047;
		public static final int anim_reward_00024=0x7f020048;
		public static final int anim_reward_00025=0x7f020049;
		public static final int anim_reward_00026=0x7f02004a;
		public static final int anim_reward_00027=0x7f02004b;
		public static final int anim_reward_00028=0x7f02004c;
		public static final int anim_reward_00029=0x7f02004d;
		public static final int arrow_right=0x7f02004e;
		public static final int attention=0x7f02004f;
		public static final int bell_0=0x7f020050;
		public static final int bell_1=0x7f020051;
		public static final int bell_10=0x7f020052;
		public static final int bell_11=0x7f020053;
		public static final int bell_12=0x7f020054;
		public static final int bell_13=0x7f020055;
		public static final int bell_14=0x7f020056;
		public static final int bell_15=0x7f020057;
		public static final int bell_2=0x7f020058;
		public static final int bell_3=0x7f020059;
		public static final int bell_4=0x7f02005a;
		public static final int bell_5=0x7f02005b;
		public static final int bell_6=0x7f02005c;
		public static final int bell_7=0x7f02005d;
		public static final int bell_8=0x7f02005e;
		public static final int bell_9=0x7f02005f;
		public static final int bg__add_friend_title=0x7f020060;
		public static final int bg_activities_item_all=0x7f020061;
		public static final int bg_activities_item_body=0x7f020062;
		public static final int bg_activities_item_foot=0x7f020063;
		public static final int bg_activities_item_head=0x7f020064;
		public static final int bg_activity_logo_bord=0x7f020065;
		public static final int bg_add_friend_dialog_voice_button=0x7f020066;
		public static final int bg_add_friend_dianlg_voice_button_click=0x7f020067;
		public static final int bg_add_friend_dianlg_voice_button_normal=0x7f020068;
		public static final int bg_add_photo=0x7f020069;
		public static final int bg_aegis=0x7f02006a;
		public static final int bg_aegis_repeat=0x7f02006b;
		public static final int bg_all_selected=0x7f02006c;
		public static final int bg_all_tags=0x7f02006d;
		public static final int bg_anony_avatar_man=0x7f02006e;
		public static final int bg_anony_avatar_woman=0x7f02006f;
		public static final int bg_anony_boy_select=0x7f020070;
		public static final int bg_anony_girl_select=0x7f020071;
		public static final int bg_anony_main_exit_man=0x7f020072;
		public static final int bg_anony_main_exit_woman=0x7f020073;
		public static final int bg_anony_main_login_man=0x7f020074;
		public static final int bg_anony_main_login_woman=0x7f020075;
		public static final int bg_anony_progress_back=0x7f020076;
		public static final int bg_anony_progress_woman_back=0x7f020077;
		public static final int bg_anonymous_chat_button=0x7f020078;
		public static final int bg_anonymous_chat_unmasked_apply=0x7f020079;
		public static final int bg_anonymous_chat_unmasked_receipt=0x7f02007a;
		public static final int bg_anonymous_tease_her=0x7f02007b;
		public static final int bg_anonymous_tease_him=0x7f02007c;
		public static final int bg_anti_gradient_shadow=0x7f02007d;
		public static final int bg_at_cancel=0x7f02007e;
		public static final int bg_at_friend_avatar_cover=0x7f02007f;
		public static final int bg_at_friend_normal=0x7f020080;
		public static final int bg_at_friend_press=0x7f020081;
		public static final int bg_at_friend_select_frame=0x7f020082;
		public static final int bg_avatar_frame_dig=0x7f020083;
		public static final int bg_avatar_frame_dig_info=0x7f020084;
		public static final int bg_avatar_kuang=0x7f020085;
		public static final int bg_back_home=0x7f020086;
		public static final int bg_begin_encounters_btn=0x7f020087;
		public static final int bg_begin_encounters_font=0x7f020088;
		public static final int bg_bet_button=0x7f020089;
		public static final int bg_bet_button_checked=0x7f02008a;
		public static final int bg_bet_button_normal=0x7f02008b;
		public static final int bg_bet_button_score=0x7f02008c;
		public static final int bg_big_voal=0x7f02008d;
		public static final int bg_blue_arrow=0x7f02008e;
		public static final int bg_bottom_corner_white=0x7f02008f;
		public static final int bg_bottom_trans_item=0x7f020090;
		public static final int bg_btn_blue_corner_shadow=0x7f020091;
		public static final int bg_btn_pink_corner_shadow=0x7f020092;
		public static final int bg_btn_regist_and_login_blue=0x7f020093;
		public static final int bg_btn_regist_and_login_blue_click=0x7f020094;
		public static final int bg_btn_regist_and_login_blue_normal=0x7f020095;
		public static final int bg_btn_regist_and_login_gray=0x7f020096;
		public static final int bg_btn_regist_and_login_green=0x7f020097;
		public static final int bg_btn_regist_and_login_green_click=0x7f020098;
		public static final int bg_btn_regist_and_login_green_normal=0x7f020099;
		public static final int bg_btn_secret_crush_tab_cell=0x7f02009a;
		public static final int bg_btn_secret_crush_title=0x7f02009b;
		public static final int bg_btn_send=0x7f02009c;
		public static final int bg_btn_send_red_package=0x7f02009d;
		public static final int bg_btn_send_text=0x7f02009e;
		public static final int bg_btn_tab_cell=0x7f02009f;
		public static final int bg_btn_vote_normal=0x7f0200a0;
		public static final int bg_btn_vote_pressed=0x7f0200a1;
		public static final int bg_button_accost_text=0x7f0200a2;
		public static final int bg_button_challenge_lose=0x7f0200a3;
		public static final int bg_button_challenge_win=0x7f0200a4;
		public static final int bg_button_comment=0x7f0200a5;
		public static final int bg_button_comment_default=0x7f0200a6;
		public static final int bg_button_comment_disable=0x7f0200a7;
		public static final int bg_button_comment_selected=0x7f0200a8;
		public static final int bg_button_conn=0x7f0200a9;
		public static final int bg_button_conn_default=0x7f0200aa;
		public static final int bg_button_conn_disable=0x7f0200ab;
		public static final int bg_button_conn_selected=0x7f0200ac;
		public static final int bg_button_friend_cancel_default=0x7f0200ad;
		public static final int bg_button_friend_cancel_selected=0x7f0200ae;
		public static final int bg_button_friend_send_default=0x7f0200af;
		public static final int bg_button_friend_send_selected=0x7f0200b0;
		public static final int bg_button_get_money_from_my_wallet=0x7f0200b1;
		public static final int bg_button_get_money_from_my_wallet_new=0x7f0200b2;
		public static final int bg_button_gife_back=0x7f0200b3;
		public static final int bg_button_group_accost=0x7f0200b4;
		public static final int bg_button_kuang=0x7f0200b5;
		public static final int bg_button_pay_money_from_my_wallet_new=0x7f0200b6;
		public static final int bg_button_praised=0x7f0200b7;
		public static final int bg_button_praised_default=0x7f0200b8;
		public static final int bg_button_praised_selected=0x7f0200b9;
		public static final int bg_button_recorder_voice_player=0x7f0200ba;
		public static final int bg_button_send=0x7f0200bb;
		public static final int bg_button_theme_message_title=0x7f0200bc;
		public static final int bg_button_to_like=0x7f0200bd;
		public static final int bg_button_use=0x7f0200be;
		public static final int bg_button_video_play=0x7f0200bf;
		public static final int bg_button_waterfall_item_publis=0x7f0200c0;
		public static final int bg_button_waterfall_item_publis_ui=0x7f0200c1;
		public static final int bg_buy_normal=0x7f0200c2;
		public static final int bg_buy_special=0x7f0200c3;
		public static final int bg_buzz_alert=0x7f0200c4;
		public static final int bg_buzzing_avatar=0x7f0200c5;
		public static final int bg_buzzing_chat=0x7f0200c6;
		public static final int bg_buzzing_delete=0x7f0200c7;
		public static final int bg_buzzing_heart=0x7f0200c8;
		public static final int bg_buzzing_hi=0x7f0200c9;
		public static final int bg_buzzing_ok=0x7f0200ca;
		public static final int bg_campus_activity_radio=0x7f0200cb;
		public static final int bg_campus_bind=0x7f0200cc;
		public static final int bg_campus_content_pressed=0x7f0200cd;
		public static final int bg_campus_music_playorpause=0x7f0200ce;
		public static final int bg_campus_music_playorpause_progress=0x7f0200cf;
		public static final int bg_campus_music_seek=0x7f0200d0;
		public static final int bg_campus_real_name_title_bg=0x7f0200d1;
		public static final int bg_campus_remind=0x7f0200d2;
		public static final int bg_campus_voice_seek=0x7f0200d3;
		public static final int bg_center_voice=0x7f0200d4;
		public static final int bg_center_voice_pressed=0x7f0200d5;
		public static final int bg_challenge_bet_edittext=0x7f0200d6;
		public static final int bg_challenge_bet_selected=0x7f0200d7;
		public static final int bg_challenge_bet_spinner=0x7f0200d8;
		public static final int bg_challenge_prefer_challenger=0x7f0200d9;
		public static final int bg_challenge_prefer_challenger_default=0x7f0200da;
		public static final int bg_challenge_prefer_challenger_press=0x7f0200db;
		public static final int bg_challenge_prefer_champion=0x7f0200dc;
		public static final int bg_challenge_prefer_champion_default=0x7f0200dd;
		public static final int bg_challenge_prefer_champion_press=0x7f0200de;
		public static final int bg_chat_bonus=0x7f0200df;
		public static final int bg_chat_info=0x7f0200e0;
		public static final int bg_chat_tool_bt=0x7f0200e1;
		public static final int bg_chat_tool_bt_normal=0x7f0200e2;
		public static final int bg_chat_tool_bt_pressed=0x7f0200e3;
		public static final int bg_chatroom_del_pic=0x7f0200e4;
		public static final int bg_check_buzzing=0x7f0200e5;
		public static final int bg_check_buzzing_checked=0x7f0200e6;
		public static final int bg_check_buzzing_normal=0x7f0200e7;
		public static final int bg_check_buzzing_unuse=0x7f0200e8;
		public static final int bg_check_wifi_fail=0x7f0200e9;
		public static final int bg_check_wifi_success=0x7f0200ea;
		public static final int bg_checked=0x7f0200eb;
		public static final int bg_checking=0x7f0200ec;
		public static final int bg_chest_open=0x7f0200ed;
		public static final int bg_china_telecom_advert=0x7f0200ee;
		public static final int bg_china_telecom_button=0x7f0200ef;
		public static final int bg_china_telecom_get_flow_unsel=0x7f0200f0;
		public static final int bg_circle_blue=0x7f0200f1;
		public static final int bg_circle_corner_right=0x7f0200f2;
		public static final int bg_circle_gray=0x7f0200f3;
		public static final int bg_circle_green=0x7f0200f4;
		public static final int bg_circle_pink=0x7f0200f5;
		public static final int bg_circle_purple=0x7f0200f6;
		public static final int bg_circle_red=0x7f0200f7;
		public static final int bg_circle_register_agree=0x7f0200f8;
		public static final int bg_circle_textview=0x7f0200f9;
		public static final int bg_circle_view=0x7f0200fa;
		public static final int bg_circle_viridity=0x7f0200fb;
		public static final int bg_circle_yellow=0x7f0200fc;
		public static final int bg_commend_item=0x7f0200fd;
		public static final int bg_comment_btn=0x7f0200fe;
		public static final int bg_comment_reply=0x7f0200ff;
		public static final int bg_comment_user_group=0x7f020100;
		public static final int bg_comment_view_face_click=0x7f020101;
		public static final int bg_comment_view_face_normal=0x7f020102;
		public static final int bg_comment_view_function_click=0x7f020103;
		public static final int bg_comment_view_function_normal=0x7f020104;
		public static final int bg_comment_view_new=0x7f020105;
		public static final int bg_comment_view_new_item=0x7f020106;
		public static final int bg_comment_view_new_item_click=0x7f020107;
		public static final int bg_comment_view_new_item_normal=0x7f020108;
		public static final int bg_comment_view_new_radio_face=0x7f020109;
		public static final int bg_comment_view_new_radio_function=0x7f02010a;
		public static final int bg_comment_view_new_send_click=0x7f02010b;
		public static final int bg_comment_view_voice_record_click=0x7f02010c;
		public static final int bg_comment_view_voice_record_normal=0x7f02010d;
		public static final int bg_common_item=0x7f02010e;
		public static final int bg_common_reply_item=0x7f02010f;
		public static final int bg_content_item=0x7f020110;
		public static final int bg_content_item_normal=0x7f020111;
		public static final int bg_content_item_pressed=0x7f020112;
		public static final int bg_corner_12_white=0x7f020113;
		public static final int bg_corner_16_blue=0x7f020114;
		public static final int bg_corner_16_pink=0x7f020115;
		public static final int bg_corner_16_white=0x7f020116;
		public static final int bg_corner_blue=0x7f020117;
		public static final int bg_corner_blue_13dp=0x7f020118;
		public static final int bg_corner_blue_5dp=0x7f020119;
		public static final int bg_corner_gray=0x7f02011a;
		public static final int bg_corner_gray_1=0x7f02011b;
		public static final int bg_corner_gray_13dp=0x7f02011c;
		public static final int bg_corner_light_blue=0x7f02011d;
		public static final int bg_corner_light_gray=0x7f02011e;
		public static final int bg_corner_light_green=0x7f02011f;
		public static final int bg_corner_light_orange=0x7f020120;
		public static final int bg_corner_radius=0x7f020121;
		public static final int bg_corner_solid_gray=0x7f020122;
		public static final int bg_corner_strokeblack_solidred=0x7f020123;
		public static final int bg_corner_white=0x7f020124;
		public static final int bg_corner_white_outline=0x7f020125;
		public static final int bg_corner_white_without_stroke=0x7f020126;
		public static final int bg_cover_create_item=0x7f020127;
		public static final int bg_cover_people_list_item=0x7f020128;
		public static final int bg_cover_share_man=0x7f020129;
		public static final int bg_cover_share_woman=0x7f02012a;
		public static final int bg_default_img=0x7f02012b;
		public static final int bg_default_pop_item=0x7f02012c;
		public static final int bg_delwords=0x7f02012d;
		public static final int bg_delwords_nor=0x7f02012e;
		public static final int bg_delwords_sel=0x7f02012f;
		public static final int bg_dig_normal=0x7f020130;
		public static final int bg_dig_pressed=0x7f020131;
		public static final int bg_dotted_line=0x7f020132;
		public static final int bg_dotted_line_repeat=0x7f020133;
		public static final int bg_double_rank_item=0x7f020134;
		public static final int bg_download_pause_bt_normal=0x7f020135;
		public static final int bg_download_pause_bt_pressed=0x7f020136;
		public static final int bg_download_pause_button=0x7f020137;
		public static final int bg_download_view_bt_normal=0x7f020138;
		public static final int bg_download_view_bt_pressed=0x7f020139;
		public static final int bg_download_view_button=0x7f02013a;
		public static final int bg_dream_credits=0x7f02013b;
		public static final int bg_edit_frame=0x7f02013c;
		public static final int bg_edit_input_normal=0x7f02013d;
		public static final int bg_edittext_share_from_browser=0x7f02013e;
		public static final int bg_emoji_content=0x7f02013f;
		public static final int bg_emoji_detail_category=0x7f020140;
		public static final int bg_emoji_detail_download=0x7f020141;
		public static final int bg_emoji_popup_center=0x7f020142;
		public static final int bg_emoji_popup_left=0x7f020143;
		public static final int bg_emoji_popup_right=0x7f020144;
		public static final int bg_empty_content=0x7f020145;
		public static final int bg_encounters=0x7f020146;
		public static final int bg_fall_in_love_edit=0x7f020147;
		public static final int bg_female_select=0x7f020148;
		public static final int bg_female_select_btn=0x7f020149;
		public static final int bg_female_select_pre=0x7f02014a;
		public static final int bg_file_download_progress=0x7f02014b;
		public static final int bg_floor_bottom=0x7f02014c;
		public static final int bg_floor_center=0x7f02014d;
		public static final int bg_floor_top=0x7f02014e;
		public static final int bg_frame_outline=0x7f02014f;
		public static final int bg_friend_add_frame=0x7f020150;
		public static final int bg_friend_add_inner_frame=0x7f020151;
		public static final int bg_friend_avatar=0x7f020152;
		public static final int bg_friend_list_item=0x7f020153;
		public static final int bg_friend_search=0x7f020154;
		public static final int bg_full_line=0x7f020155;
		public static final int bg_get_pair_boll=0x7f020156;
		public static final int bg_get_pair_boll_post=0x7f020157;
		public static final int bg_get_pair_boll_star_flash_1=0x7f020158;
		public static final int bg_get_pair_boll_star_flash_2=0x7f020159;
		public static final int bg_get_pair_boll_star_flash_3=0x7f02015a;
		public static final int bg_gift_detail=0x7f02015b;
		public static final int bg_gift_detail_bottom=0x7f02015c;
		public static final int bg_gift_detail_repeat=0x7f02015d;
		public static final int bg_gift_message=0x7f02015e;
		public static final int bg_go_to_post_msg=0x7f02015f;
		public static final int bg_gradient_lightblue_pic=0x7f020160;
		public static final int bg_gradient_shadow=0x7f020161;
		public static final int bg_group_comment_view_new_send=0x7f020162;
		public static final int bg_group_empty_selected=0x7f020163;
		public static final int bg_group_female_add=0x7f020164;
		public static final int bg_group_female_has_add=0x7f020165;
		public static final int bg_group_head_white=0x7f020166;
		public static final int bg_group_list_selected_new_n=0x7f020167;
		public static final int bg_group_list_selected_new_p=0x7f020168;
		public static final int bg_group_logo=0x7f020169;
		public static final int bg_group_male_add=0x7f02016a;
		public static final int bg_group_male_has_add=0x7f02016b;
		public static final int bg_group_pickup=0x7f02016c;
		public static final int bg_group_pickup_comment_bar=0x7f02016d;
		public static final int bg_group_search=0x7f02016e;
		public static final int bg_group_search_edit=0x7f02016f;
		public static final int bg_group_search_grid_item=0x7f020170;
		public static final int bg_group_search_item=0x7f020171;
		public static final int bg_group_search_item_pressed=0x7f020172;
		public static final int bg_group_search_new=0x7f020173;
		public static final int bg_group_tab=0x7f020174;
		public static final int bg_grouppickup_content_select=0x7f020175;
		public static final int bg_grouppickup_content_unselect=0x7f020176;
		public static final int bg_guide_button_1=0x7f020177;
		public static final int bg_guide_button_2=0x7f020178;
		public static final int bg_guide_button_3=0x7f020179;
		public static final int bg_guide_button_4=0x7f02017a;
		public static final int bg_guide_control_avatar=0x7f02017b;
		public static final int bg_guide_page_0=0x7f02017c;
		public static final int bg_guide_page_1=0x7f02017d;
		public static final int bg_guide_page_2=0x7f02017e;
		public static final int bg_guide_page_3=0x7f02017f;
		public static final int bg_guide_page_4=0x7f020180;
		public static final int bg_hi_classmates_text_button=0x7f020181;
		public static final int bg_hi_classmates_text_button_p=0x7f020182;
		public static final int bg_home_footbar_item_top=0x7f020183;
		public static final int bg_home_footbar_item_top1=0x7f020184;
		public static final int bg_home_image_normal=0x7f020185;
		public static final int bg_home_show_white=0x7f020186;
		public static final int bg_honorary_itle=0x7f020187;
		public static final int bg_image_loader_bottom=0x7f020188;
		public static final int bg_in_love_gray=0x7f020189;
		public static final int bg_in_love_red=0x7f02018a;
		public static final int bg_indeterminate_pull_to_scale_view_progress=0x7f02018b;
		public static final int bg_info_alert_dialog=0x7f02018c;
		public static final int bg_input_register_and_login=0x7f02018d;
		public static final int bg_input_register_and_login_body=0x7f02018e;
		public static final int bg_input_register_and_login_foot=0x7f02018f;
		public static final int bg_input_register_and_login_head=0x7f020190;
		public static final int bg_invite_reward_head=0x7f020191;
		public static final int bg_item_center=0x7f020192;
		public static final int bg_item_gray=0x7f020193;
		public static final int bg_item_kuang=0x7f020194;
		public static final int bg_item_up_top=0x7f020195;
		public static final int bg_layout_white=0x7f020196;
		public static final int bg_learn_pa_bottom=0x7f020197;
		public static final int bg_learn_pa_mid=0x7f020198;
		public static final int bg_learn_pa_tab_arrow=0x7f020199;
		public static final int bg_learn_pa_top=0x7f02019a;
		public static final int bg_learn_pa_upload_item=0x7f02019b;
		public static final int bg_level=0x7f02019c;
		public static final int bg_level_up_use_disable=0x7f02019d;
		public static final int bg_level_up_use_pressed=0x7f02019e;
		public static final int bg_level_up_use_unpress=0x7f02019f;
		public static final int bg_light_green=0x7f0201a0;
		public static final int bg_like_pressed=0x7f0201a1;
		public static final int bg_like_unpress=0x7f0201a2;
		public static final int bg_list_button=0x7f0201a3;
		public static final int bg_list_button_normal=0x7f0201a4;
		public static final int bg_list_button_pressed=0x7f0201a5;
		public static final int bg_list_item=0x7f0201a6;
		public static final int bg_live_attention=0x7f0201a7;
		public static final int bg_live_corner=0x7f0201a8;
		public static final int bg_live_dialog=0x7f0201a9;
		public static final int bg_live_dialog_text=0x7f0201aa;
		public static final int bg_live_gifttext=0x7f0201ab;
		public static final int bg_live_info=0x7f0201ac;
		public static final int bg_live_mine_item_select=0x7f0201ad;
		public static final int bg_live_mine_item_unselect=0x7f0201ae;
		public static final int bg_live_recommend_text=0x7f0201af;
		public static final int bg_live_start=0x7f0201b0;
		public static final int bg_live_tab_bar=0x7f0201b1;
		public static final int bg_live_tab_text=0x7f0201b2;
		public static final int bg_live_text_corner=0x7f0201b3;
		public static final int bg_live_text_round=0x7f0201b4;
		public static final int bg_live_text_whitecorner=0x7f0201b5;
		public static final int bg_live_video_record=0x7f0201b6;
		public static final int bg_live_white_avatar=0x7f0201b7;
		public static final int bg_loading_lovers=0x7f0201b8;
		public static final int bg_main_activities_divider=0x7f0201b9;
		public static final int bg_main_live_tab=0x7f0201ba;
		public static final int bg_mainpage_tab=0x7f0201bb;
		public static final int bg_male_select_btn=0x7f0201bc;
		public static final int bg_man_hidden=0x7f0201bd;
		public static final int bg_man_select=0x7f0201be;
		public static final int bg_man_select_pre=0x7f0201bf;
		public static final int bg_man_send_gift=0x7f0201c0;
		public static final int bg_members_admin=0x7f0201c1;
		public static final int bg_members_owner=0x7f0201c2;
		public static final int bg_meme_recommend_tag=0x7f0201c3;
		public static final int bg_meme_user=0x7f0201c4;
		public static final int bg_message_dig=0x7f0201c5;
		public static final int bg_message_new=0x7f0201c6;
		public static final int bg_message_unread_new=0x7f0201c7;
		public static final int bg_mgr_pressed=0x7f0201c8;
		public static final int bg_mission_radio_group_head=0x7f0201c9;
		public static final int bg_more=0x7f0201ca;
		public static final int bg_more_menu=0x7f0201cb;
		public static final int bg_more_topic_item=0x7f0201cc;
		public static final int bg_more_topic_item_body=0x7f0201cd;
		public static final int bg_more_topic_item_body_click=0x7f0201ce;
		public static final int bg_more_topic_item_body_normal=0x7f0201cf;
		public static final int bg_more_topic_item_click=0x7f0201d0;
		public static final int bg_more_topic_item_foot=0x7f0201d1;
		public static final int bg_more_topic_item_head=0x7f0201d2;
		public static final int bg_more_topic_item_head_click=0x7f0201d3;
		public static final int bg_more_topic_item_head_normal=0x7f0201d4;
		public static final int bg_more_topic_item_normal=0x7f0201d5;
		public static final int bg_move_bar=0x7f0201d6;
		public static final int bg_multi_comment_view_emoji=0x7f0201d7;
		public static final int bg_multi_comment_view_image=0x7f0201d8;
		public static final int bg_multi_comment_view_keyboard=0x7f0201d9;
		public static final int bg_multi_comment_view_music=0x7f0201da;
		public static final int bg_multi_comment_view_video=0x7f0201db;
		public static final int bg_multi_comment_view_voice=0x7f0201dc;
		public static final int bg_multi_emoji=0x7f0201dd;
		public static final int bg_multi_hide_voice=0x7f0201de;
		public static final int bg_multi_media_bar=0x7f0201df;
		public static final int bg_multi_photo=0x7f0201e0;
		public static final int bg_multi_pk_voice=0x7f0201e1;
		public static final int bg_multi_voice=0x7f0201e2;
		public static final int bg_music_play_frame=0x7f0201e3;
		public static final int bg_my_college_appinfos_divider=0x7f020bb6;
		public static final int bg_my_group_item_body=0x7f0201e4;
		public static final int bg_my_group_item_foot=0x7f0201e5;
		public static final int bg_my_group_item_head=0x7f0201e6;
		public static final int bg_my_order_list=0x7f0201e7;
		public static final int bg_myqrcode=0x7f0201e8;
		public static final int bg_near_by_list=0x7f0201e9;
		public static final int bg_near_by_map=0x7f0201ea;
		public static final int bg_nearby_group_list_item=0x7f0201eb;
		public static final int bg_nearby_item_circle=0x7f0201ec;
		public static final int bg_nearby_setbtn=0x7f0201ed;
		public static final int bg_nearby_tab_cell=0x7f0201ee;
		public static final int bg_new_audio_player=0x7f0201ef;
		public static final int bg_new_msgs=0x7f0201f0;
		public static final int bg_new_system_message=0x7f0201f1;
		public static final int bg_new_topic_comment_bar=0x7f0201f2;
		public static final int bg_no1=0x7f0201f3;
		public static final int bg_no2=0x7f0201f4;
		public static final int bg_no3=0x7f0201f5;
		public static final int bg_not_vote_btn=0x7f0201f6;
		public static final int bg_once_alert_text=0x7f0201f7;
		public static final int bg_order_menu_text=0x7f0201f8;
		public static final int bg_order_pay_red=0x7f0201f9;
		public static final int bg_order_rebate=0x7f0201fa;
		public static final int bg_order_rebate_text=0x7f0201fb;
		public static final int bg_original_flag=0x7f0201fc;
		public static final int bg_oval_roller_view_pager_title=0x7f0201fd;
		public static final int bg_pair_number=0x7f0201fe;
		public static final int bg_pay_disable_confirm=0x7f0201ff;
		public static final int bg_pay_password_confirm=0x7f020200;
		public static final int bg_personal_chat=0x7f020201;
		public static final int bg_photo_comment_title=0x7f020202;
		public static final int bg_photo_detail_bottom=0x7f020203;
		public static final int bg_photo_detail_top=0x7f020204;
		public static final int bg_photo_search=0x7f020205;
		public static final int bg_photo_wall_gallery_default=0x7f020206;
		public static final int bg_photo_wall_gallery_pressed=0x7f020207;
		public static final int bg_photos_tag_menu_2=0x7f020208;
		public static final int bg_photos_tag_title=0x7f020209;
		public static final int bg_photowall_button_comment=0x7f02020a;
		public static final int bg_photowall_button_normal=0x7f02020b;
		public static final int bg_photowall_button_praised=0x7f02020c;
		public static final int bg_photowall_button_upload=0x7f02020d;
		public static final int bg_picture_frame=0x7f02020e;
		public static final int bg_pink_arrow=0x7f02020f;
		public static final int bg_pk_bet_dialog_spanner=0x7f020210;
		public static final int bg_pk_dialog_head=0x7f020211;
		public static final int bg_pk_result_lose=0x7f020212;
		public static final int bg_pk_result_win=0x7f020213;
		public static final int bg_pk_title_left=0x7f020214;
		public static final int bg_pk_video_delete=0x7f020215;
		public static final int bg_pk_video_play=0x7f020216;
		public static final int bg_pkeditor_player_pause=0x7f020217;
		public static final int bg_pkeditor_player_play=0x7f020218;
		public static final int bg_plain_text=0x7f020219;
		public static final int bg_poll=0x7f02021a;
		public static final int bg_poplist_divider=0x7f02021b;
		public static final int bg_popup_list=0x7f02021c;
		public static final int bg_popup_loc=0x7f02021d;
		public static final int bg_popup_menu_item=0x7f02021e;
		public static final int bg_profile_corner=0x7f02021f;
		public static final int bg_profile_scrollview=0x7f020220;
		public static final int bg_profile_simple=0x7f020221;
		public static final int bg_profile_white_corner=0x7f020222;
		public static final int bg_progress_loading=0x7f020223;
		public static final int bg_publish_dlg_pk_list=0x7f020224;
		public static final int bg_pull_to_scale_view_progress_bar=0x7f020225;
		public static final int bg_question_option=0x7f020226;
		public static final int bg_radius_top_both=0x7f020227;
		public static final int bg_rank_credit=0x7f020228;
		public static final int bg_rank_credit_select=0x7f020229;
		public static final int bg_rank_gift=0x7f02022a;
		public static final int bg_rank_gift_select=0x7f02022b;
		public static final int bg_rank_message=0x7f02022c;
		public static final int bg_rank_message_select=0x7f02022d;
		public static final int bg_rank_pk=0x7f02022e;
		public static final int bg_rank_pk_select=0x7f02022f;
		public static final int bg_rank_praise=0x7f020230;
		public static final int bg_rank_praise_select=0x7f020231;
		public static final int bg_recommend_read_tab_item=0x7f020232;
		public static final int bg_record_voice_btn=0x7f020233;
		public static final int bg_rect_gray=0x7f020234;
		public static final int bg_rect_gray_frame=0x7f020235;
		public static final int bg_rect_white=0x7f020236;
		public static final int bg_red_arrow=0x7f020237;
		public static final int bg_red_package_button_blue=0x7f020238;
		public static final int bg_red_package_send_input_area=0x7f020239;
		public static final int bg_regist_and_login_head=0x7f02023a;
		public static final int bg_relevant_topic_item_btn=0x7f02023b;
		public static final int bg_remind_comment=0x7f02023c;
		public static final int bg_report_btn=0x7f02023d;
		public static final int bg_report_layout=0x7f02023e;
		public static final int bg_right_corner_blue=0x7f02023f;
		public static final int bg_right_corner_gray=0x7f020240;
		public static final int bg_right_corner_orange=0x7f020241;
		public static final int bg_right_corner_red=0x7f020242;
		public static final int bg_right_tag=0x7f020243;
		public static final int bg_round_corner_square=0x7f020244;
		public static final int bg_round_corner_square_trans_black=0x7f020245;
		public static final int bg_round_corner_square_trans_pink=0x7f020246;
		public static final int bg_school_corner=0x7f020247;
		public static final int bg_school_corner_button=0x7f020248;
		public static final int bg_school_corner_color=0x7f020249;
		public static final int bg_school_item=0x7f02024a;
		public static final int bg_school_listview_item=0x7f02024b;
		public static final int bg_school_listview_item_normal=0x7f02024c;
		public static final int bg_school_tab=0x7f02024d;
		public static final int bg_school_tab_select=0x7f02024e;
		public static final int bg_school_text_corner=0x7f02024f;
		public static final int bg_school_up_corner=0x7f020250;
		public static final int bg_schoolmate_tag_selector=0x7f020251;
		public static final int bg_search_friend_edit_text=0x7f020252;
		public static final int bg_search_tag_item_normal=0x7f020253;
		public static final int bg_search_tag_item_pressed=0x7f020254;
		public static final int bg_search_white=0x7f020255;
		public static final int bg_secret_crush_unlock=0x7f020256;
		public static final int bg_select_pair_number=0x7f020257;
		public static final int bg_selection_bar=0x7f020258;
		public static final int bg_selection_bar_transition=0x7f020259;
		public static final int bg_send_button=0x7f02025a;
		public static final int bg_send_button_disable=0x7f02025b;
		public static final int bg_send_button_normal=0x7f02025c;
		public static final int bg_send_button_pressed=0x7f02025d;
		public static final int bg_send_msg_at_group_left=0x7f02025e;
		public static final int bg_send_msg_at_group_right=0x7f02025f;
		public static final int bg_send_red_package_dialog_title=0x7f020260;
		public static final int bg_send_task_text=0x7f020261;
		public static final int bg_send_task_view=0x7f020262;
		public static final int bg_seratch=0x7f020263;
		public static final int bg_setting_item=0x7f020264;
		public static final int bg_shape_brown_red=0x7f020265;
		public static final int bg_shape_corner=0x7f020266;
		public static final int bg_shape_corner_red_10dp=0x7f020267;
		public static final int bg_shape_dodger_blue=0x7f020268;
		public static final int bg_shape_gold=0x7f020269;
		public static final int bg_shape_gray=0x7f02026a;
		public static final int bg_shape_gray_out=0x7f02026b;
		public static final int bg_shape_gray_reload_btn=0x7f02026c;
		public static final int bg_shape_green=0x7f02026d;
		public static final int bg_shape_input_white=0x7f02026e;
		public static final int bg_shape_light_blue=0x7f02026f;
		public static final int bg_shape_orange=0x7f020270;
		public static final int bg_shape_plum=0x7f020271;
		public static final int bg_shape_powderblue=0x7f020272;
		public static final int bg_shape_profile_setting_dialog_title=0x7f020273;
		public static final int bg_shape_province=0x7f020274;
		public static final int bg_shape_province_item=0x7f020275;
		public static final int bg_shape_sandybrown=0x7f020276;
		public static final int bg_shape_sea_green=0x7f020277;
		public static final int bg_shape_search_grid_item=0x7f020278;
		public static final int bg_shape_secrite_love=0x7f020279;
		public static final int bg_shape_theme_top_red=0x7f02027a;
		public static final int bg_shape_theme_top_tag_blue=0x7f02027b;
		public static final int bg_shape_visitor_month=0x7f02027c;
		public static final int bg_shape_visitor_month_top=0x7f02027d;
		public static final int bg_shape_white=0x7f02027e;
		public static final int bg_share_bonus_confirm=0x7f02027f;
		public static final int bg_share_bonus_ignore=0x7f020280;
		public static final int bg_share_message=0x7f020281;
		public static final int bg_share_message_normal=0x7f020282;
		public static final int bg_show=0x7f020283;
		public static final int bg_show_logistics=0x7f020284;
		public static final int bg_show_order_detail_logistics=0x7f020285;
		public static final int bg_show_unread_floor=0x7f020286;
		public static final int bg_sight_in_love_cover=0x7f020287;
		public static final int bg_silence_time_item=0x7f020288;
		public static final int bg_single_click=0x7f020289;
		public static final int bg_single_selection_list=0x7f02028a;
		public static final int bg_skip_nav_btn=0x7f02028b;
		public static final int bg_sliding_item=0x7f02028c;
		public static final int bg_sliding_pane=0x7f02028d;
		public static final int bg_small_voal=0x7f02028e;
		public static final int bg_solid_original_flag=0x7f02028f;
		public static final int bg_space_cover_avatar=0x7f020290;
		public static final int bg_space_message_editor_base_block=0x7f020291;
		public static final int bg_space_message_item_selected=0x7f020292;
		public static final int bg_space_message_noshadow_item_selected=0x7f020293;
		public static final int bg_space_voice_dialog=0x7f020294;
		public static final int bg_space_voice_dialog_title=0x7f020295;
		public static final int bg_spinner_dropdown=0x7f020296;
		public static final int bg_start_anony_man_select=0x7f020297;
		public static final int bg_start_anony_woman_select=0x7f020298;
		public static final int bg_store_detail_contact=0x7f020299;
		public static final int bg_str_theme=0x7f02029a;
		public static final int bg_student_profile=0x7f02029b;
		public static final int bg_tab_gradient=0x7f02029c;
		public static final int bg_tab_nearby=0x7f02029d;
		public static final int bg_tab_ranks=0x7f02029e;
		public static final int bg_tab_ranks_normal=0x7f02029f;
		public static final int bg_tab_ranks_selected=0x7f0202a0;
		public static final int bg_tag_item_normal=0x7f0202a1;
		public static final int bg_tag_item_normal_img=0x7f0202a2;
		public static final int bg_tag_item_select=0x7f0202a3;
		public static final int bg_tag_item_select_img=0x7f0202a4;
		public static final int bg_tag_selector=0x7f0202a5;
		public static final int bg_tags_head_search=0x7f0202a6;
		public static final int bg_tags_new=0x7f0202a7;
		public static final int bg_task_checkbox=0x7f0202a8;
		public static final int bg_task_choice=0x7f0202a9;
		public static final int bg_task_count=0x7f0202aa;
		public static final int bg_task_receive=0x7f0202ab;
		public static final int bg_task_send=0x7f0202ac;
		public static final int bg_telecom_online_time=0x7f0202ad;
		public static final int bg_test_wifi_point_fail=0x7f0202ae;
		public static final int bg_test_wifi_point_success=0x7f0202af;
		public static final int bg_textview_corner=0x7f0202b0;
		public static final int bg_theme_cover=0x7f0202b1;
		public static final int bg_theme_tag=0x7f0202b2;
		public static final int bg_tip_tag_click=0x7f0202b3;
		public static final int bg_title_background=0x7f0202b4;
		public static final int bg_title_menu_item_list=0x7f0202b5;
		public static final int bg_title_menu_tab_style_item_list=0x7f0202b6;
		public static final int bg_title_tab_bar_item_point=0x7f0202b7;
		public static final int bg_top_ten_item=0x7f0202b8;
		public static final int bg_top_ten_item_normal=0x7f0202b9;
		public static final int bg_top_ten_item_pressed=0x7f0202ba;
		public static final int bg_top_ten_opt=0x7f0202bb;
		public static final int bg_top_ten_opt_bar=0x7f0202bc;
		public static final int bg_top_ten_opt_normal=0x7f0202bd;
		public static final int bg_top_ten_opt_pressed=0x7f0202be;
		public static final int bg_top_ten_record=0x7f0202bf;
		public static final int bg_top_ten_record_n=0x7f0202c0;
		public static final int bg_top_ten_record_p=0x7f0202c1;
		public static final int bg_top_ten_search=0x7f0202c2;
		public static final int bg_top_ten_sign_dialog_title=0x7f0202c3;
		public static final int bg_top_ten_sign_up_image=0x7f0202c4;
		public static final int bg_top_ten_sign_up_image_add=0x7f0202c5;
		public static final int bg_top_ten_vote_count=0x7f0202c6;
		public static final int bg_top_ten_zone_item=0x7f0202c7;
		public static final int bg_top_trans_item=0x7f0202c8;
		public static final int bg_topic_comment_round=0x7f0202c9;
		public static final int bg_topic_outline=0x7f0202ca;
		public static final int bg_topic_radio_group_head=0x7f0202cb;
		public static final int bg_topic_share_click=0x7f0202cc;
		public static final int bg_topic_tags=0x7f0202cd;
		public static final int bg_tran_black_round_small=0x7f0202ce;
		public static final int bg_trans_black=0x7f0202cf;
		public static final int bg_trans_item=0x7f0202d0;
		public static final int bg_translucent_rounded=0x7f0202d1;
		public static final int bg_update_templates=0x7f0202d2;
		public static final int bg_update_templates_cancel=0x7f0202d3;
		public static final int bg_update_templates_ok=0x7f0202d4;
		public static final int bg_update_templates_title_divider_repeat=0x7f0202d5;
		public static final int bg_upload_avatar_btn=0x7f0202d6;
		public static final int bg_upload_avatar_dlg=0x7f0202d7;
		public static final int bg_video_play_back_btn=0x7f0202d8;
		public static final int bg_visit_count=0x7f0202d9;
		public static final int bg_voice_introduce=0x7f0202da;
		public static final int bg_vote_btn=0x7f0202db;
		public static final int bg_water_fall_frame=0x7f0202dc;
		public static final int bg_water_fall_frame_top=0x7f0202dd;
		public static final int bg_water_fall_tag_menu=0x7f0202de;
		public static final int bg_water_fall_tag_menu_normal=0x7f0202df;
		public static final int bg_water_fall_tag_menu_selected=0x7f0202e0;
		public static final int bg_waterfall_activity=0x7f0202e1;
		public static final int bg_waterfall_group=0x7f0202e2;
		public static final int bg_waterfall_guan=0x7f0202e3;
		public static final int bg_waterfall_new=0x7f0202e4;
		public static final int bg_waterfall_test=0x7f0202e5;
		public static final int bg_waterfall_tui=0x7f0202e6;
		public static final int bg_white_item=0x7f0202e7;
		public static final int bg_white_rounded=0x7f0202e8;
		public static final int bg_white_rounded_with_border=0x7f0202e9;
		public static final int bg_white_with_border=0x7f0202ea;
		public static final int bg_wifi_login_edit_text=0x7f0202eb;
		public static final int bg_xms_bottom_white_with_border=0x7f0202ec;
		public static final int bg_xms_center_white_with_border=0x7f0202ed;
		public static final int bg_xms_head_white_with_border=0x7f0202ee;
		public static final int bg_xms_whole_white_with_border=0x7f0202ef;
		public static final int bg_xms_whole_white_with_border_no_touch=0x7f0202f0;
		public static final int bind_phone_remind=0x7f0202f1;
		public static final int brid_body=0x7f0202f2;
		public static final int brid_head=0x7f0202f3;
		public static final int brid_mouth_loading=0x7f0202f4;
		public static final int brid_refreshing=0x7f0202f5;
		public static final int btn=0x7f0202f6;
		public static final int btn_campus=0x7f0202f7;
		public static final int btn_campus_add_friend_cancel=0x7f0202f8;
		public static final int btn_campus_add_friend_send=0x7f0202f9;
		public static final int btn_campus_normal=0x7f0202fa;
		public static final int btn_campus_pressed=0x7f0202fb;
		public static final int btn_gender_boy=0x7f0202fc;
		public static final int btn_gender_boy_color=0x7f0202fd;
		public static final int btn_gender_girl=0x7f0202fe;
		public static final int btn_gender_girl_color=0x7f0202ff;
		public static final int btn_honorary_title=0x7f020300;
		public static final int btn_like_txt=0x7f020301;
		public static final int btn_login_enter=0x7f020302;
		public static final int btn_no_pwd_check=0x7f020303;
		public static final int btn_play=0x7f020304;
		public static final int btn_start_invite_contact=0x7f020305;
		public static final int btn_start_search=0x7f020306;
		public static final int btn_tab_cell=0x7f020307;
		public static final int btn_top_ten_left=0x7f020308;
		public static final int btn_top_ten_left_normal=0x7f020309;
		public static final int btn_top_ten_left_pressed=0x7f02030a;
		public static final int btn_top_ten_right=0x7f02030b;
		public static final int btn_top_ten_right_normal=0x7f02030c;
		public static final int btn_top_ten_right_pressed=0x7f02030d;
		public static final int btn_txt_color=0x7f02030e;
		public static final int button_emoji_listing_download=0x7f02030f;
		public static final int button_emoji_listing_no_download=0x7f020310;
		public static final int button_stronke_blue=0x7f020311;
		public static final int button_stronke_green=0x7f020312;
		public static final int button_stronke_orange=0x7f020313;
		public static final int buzzing_care=0x7f020314;
		public static final int buzzing_circle=0x7f020315;
		public static final int buzzing_solid=0x7f020316;
		public static final int campus_bind_qq_accounts_line=0x7f020317;
		public static final int campus_bind_renren_accounts_line=0x7f020318;
		public static final int campus_bind_sina_accounts_line=0x7f020319;
		public static final int campus_bind_third_part_btn_bg=0x7f02031a;
		public static final int cb_close_friend=0x7f02031b;
		public static final int cb_close_friend_checked=0x7f02031c;
		public static final int cb_close_friend_normal=0x7f02031d;
		public static final int cb_more_arrow=0x7f02031e;
		public static final int cb_tab_blue_txt=0x7f02031f;
		public static final int cb_tab_green_txt=0x7f020320;
		public static final int cb_tab_orange_txt=0x7f020321;
		public static final int cb_tab_photo_txt=0x7f020322;
		public static final int cb_tab_red_txt=0x7f020323;
		public static final int cb_tab_txt=0x7f020324;
		public static final int chat_circle_solid=0x7f020325;
		public static final int chat_circle_stroke=0x7f020326;
		public static final int chat_icon_solid=0x7f020327;
		public static final int chat_icon_stroke=0x7f020328;
		public static final int chat_recoder_bg=0x7f020329;
		public static final int chat_room_search=0x7f02032a;
		public static final int checklogo3=0x7f02032b;
		public static final int chinanet_information=0x7f02032c;
		public static final int chinanet_logo=0x7f02032d;
		public static final int chinanet_psw=0x7f02032e;
		public static final int chinanet_username=0x7f02032f;
		public static final int close_normal=0x7f020330;
		public static final int close_press=0x7f020331;
		public static final int close_selector=0x7f020332;
		public static final int color_anony_avatar_man=0x7f020bb7;
		public static final int color_anony_avatar_man_p=0x7f020bb8;
		public static final int color_anony_avatar_woman=0x7f020bb9;
		public static final int color_anony_avatar_woman_p=0x7f020bba;
		public static final int color_cursor=0x7f020333;
		public static final int color_progress=0x7f020334;
		public static final int connectedtimes=0x7f020335;
		public static final int consum_record_empty=0x7f020336;
		public static final int consum_record_net_error=0x7f020337;
		public static final int cover_people_tag_female=0x7f020338;
		public static final int cover_people_tag_male=0x7f020339;
		public static final int cover_people_title_female=0x7f02033a;
		public static final int cover_people_title_male=0x7f02033b;
		public static final int custom_dialog_bottom=0x7f02033c;
		public static final int custom_dialog_checkbox_checked=0x7f02033d;
		public static final int custom_dialog_checkbox_uncheck=0x7f02033e;
		public static final int custom_dialog_cover_figure_boy=0x7f02033f;
		public static final int custom_dialog_cover_figure_girl=0x7f020340;
		public static final int custom_dialog_gray=0x7f020341;
		public static final int custom_dialog_head=0x7f020342;
		public static final int custom_dialog_list_checkbox=0x7f020343;
		public static final int custom_dialog_title_icon=0x7f020344;
		public static final int custom_dialog_white=0x7f020345;
		public static final int custom_dialog_white_top=0x7f020346;
		public static final int custom_progress=0x7f020347;
		public static final int custom_progress_repeat=0x7f020348;
		public static final int cv_top_ten_avatar=0x7f020349;
		public static final int default_ptr_flip=0x7f02034a;
		public static final int default_share_scrshot=0x7f02034b;
		public static final int emo_01=0x7f02034c;
		public static final int emo_02=0x7f02034d;
		public static final int emo_03=0x7f02034e;
		public static final int emo_04=0x7f02034f;
		public static final int emo_05=0x7f020350;
		public static final int emo_06=0x7f020351;
		public static final int emo_07=0x7f020352;
		public static final int emo_08=0x7f020353;
		public static final int emo_09=0x7f020354;
		public static final int emo_10=0x7f020355;
		public static final int emo_11=0x7f020356;
		public static final int emo_12=0x7f020357;
		public static final int emo_13=0x7f020358;
		public static final int emo_14=0x7f020359;
		public static final int emo_15=0x7f02035a;
		public static final int emo_16=0x7f02035b;
		public static final int emo_17=0x7f02035c;
		public static final int emo_18=0x7f02035d;
		public static final int emo_19=0x7f02035e;
		public static final int emo_20=0x7f02035f;
		public static final int emo_21=0x7f020360;
		public static final int emo_22=0x7f020361;
		public static final int emo_23=0x7f020362;
		public static final int emo_24=0x7f020363;
		public static final int emo_25=0x7f020364;
		public static final int emo_26=0x7f020365;
		public static final int emo_27=0x7f020366;
        public static final int emo_28 = 0x7f020367;
        public static final int emo_29 = 0x7f020368;
        public static final int emo_30 = 0x7f020369;
        public static final int emo_31 = 0x7f02036a;
        public static final int emo_32 = 0x7f02036b;
        public static final int emo_33 = 0x7f02036c;
        public static final int emo_34 = 0x7f02036d;
        public static final int emo_35 = 0x7f02036e;
        public static final int emo_36 = 0x7f02036f;
        public static final int emo_37 = 0x7f020370;
        public static final int emo_38 = 0x7f020371;
        public static final int emo_39 = 0x7f020372;
        public static final int emo_40 = 0x7f020373;
        public static final int emo_41 = 0x7f020374;
        public static final int emo_42 = 0x7f020375;
        public static final int emo_43 = 0x7f020376;
        public static final int emo_44 = 0x7f020377;
        public static final int emo_45 = 0x7f020378;
        public static final int emo_46 = 0x7f020379;
        public static final int emo_47 = 0x7f02037a;
        public static final int emo_48 = 0x7f02037b;
        public static final int emotion_selected_new = 0x7f02037c;
        public static final int emotion_view_pager_item_bg = 0x7f02037d;
        public static final int emotion_view_pager_item_bg_add = 0x7f02037e;
        public static final int empty_schoolinfo = 0x7f02037f;
        public static final int eye_hide_pwd = 0x7f020380;
        public static final int eye_show_pwd = 0x7f020381;
        public static final int face_group_selected = 0x7f020382;
        public static final int face_group_unselected = 0x7f020383;
        public static final int facenew_1001 = 0x7f020384;
        public static final int facenew_1002 = 0x7f020385;
        public static final int facenew_1003 = 0x7f020386;
        public static final int facenew_1004 = 0x7f020387;
        public static final int facenew_1005 = 0x7f020388;
        public static final int facenew_1006 = 0x7f020389;
        public static final int facenew_1007 = 0x7f02038a;
        public static final int facenew_1008 = 0x7f02038b;
        public static final int facenew_1009 = 0x7f02038c;
        public static final int facenew_1010 = 0x7f02038d;
        public static final int facenew_1011 = 0x7f02038e;
        public static final int facenew_1012 = 0x7f02038f;
        public static final int facenew_1013 = 0x7f020390;
        public static final int facenew_1014 = 0x7f020391;
        public static final int facenew_1015 = 0x7f020392;
        public static final int facenew_1016 = 0x7f020393;
        public static final int facenew_1017 = 0x7f020394;
        public static final int facenew_1018 = 0x7f020395;
        public static final int facenew_1019 = 0x7f020396;
        public static final int facenew_1020 = 0x7f020397;
        public static final int facenew_1021 = 0x7f020398;
        public static final int facenew_1022 = 0x7f020399;
        public static final int facenew_1023 = 0x7f02039a;
        public static final int facenew_1024 = 0x7f02039b;
        public static final int facenew_1025 = 0x7f02039c;
        public static final int facenew_1026 = 0x7f02039d;
        public static final int facenew_1027 = 0x7f02039e;
        public static final int facenew_1028 = 0x7f02039f;
        public static final int facenew_1029 = 0x7f0203a0;
        public static final int facenew_1030 = 0x7f0203a1;
        public static final int facenew_1031 = 0x7f0203a2;
        public static final int facenew_1032 = 0x7f0203a3;
        public static final int facenew_1033 = 0x7f0203a4;
        public static final int facenew_1034 = 0x7f0203a5;
        public static final int facenew_1035 = 0x7f0203a6;
        public static final int facenew_1036 = 0x7f0203a7;
        public static final int facenew_1037 = 0x7f0203a8;
        public static final int facenew_1038 = 0x7f0203a9;
        public static final int facenew_1039 = 0x7f0203aa;
        public static final int facenew_1040 = 0x7f0203ab;
        public static final int facenew_1041 = 0x7f0203ac;
        public static final int facenew_1042 = 0x7f0203ad;
        public static final int facenew_1043 = 0x7f0203ae;
        public static final int facenew_1044 = 0x7f0203af;
        public static final int facenew_1045 = 0x7f0203b0;
        public static final int facenew_1046 = 0x7f0203b1;
        public static final int facenew_1047 = 0x7f0203b2;
        public static final int facenew_1048 = 0x7f0203b3;
        public static final int facenew_1049 = 0x7f0203b4;
        public static final int facenew_1050 = 0x7f0203b5;
        public static final int facenew_1051 = 0x7f0203b6;
        public static final int facenew_1052 = 0x7f0203b7;
        public static final int facenew_1053 = 0x7f0203b8;
        public static final int facenew_1054 = 0x7f0203b9;
        public static final int facenew_1055 = 0x7f0203ba;
        public static final int facenew_1056 = 0x7f0203bb;
        public static final int facenew_1057 = 0x7f0203bc;
        public static final int facenew_1058 = 0x7f0203bd;
        public static final int facenew_1059 = 0x7f0203be;
        public static final int facenew_1060 = 0x7f0203bf;
        public static final int facenew_1061 = 0x7f0203c0;
        public static final int facenew_1062 = 0x7f0203c1;
        public static final int facenew_1063 = 0x7f0203c2;
        public static final int facenew_1064 = 0x7f0203c3;
        public static final int facenew_1065 = 0x7f0203c4;
        public static final int facenew_1066 = 0x7f0203c5;
        public static final int facenew_1067 = 0x7f0203c6;
        public static final int facenew_1068 = 0x7f0203c7;
        public static final int facenew_1069 = 0x7f0203c8;
        public static final int facenew_1070 = 0x7f0203c9;
        public static final int facenew_1071 = 0x7f0203ca;
        public static final int facenew_1072 = 0x7f0203cb;
        public static final int facenew_1073 = 0x7f0203cc;
        public static final int facenew_1074 = 0x7f0203cd;
        public static final int facenew_1075 = 0x7f0203ce;
        public static final int facenew_1076 = 0x7f0203cf;
        public static final int facenew_1077 = 0x7f0203d0;
        public static final int facenew_1078 = 0x7f0203d1;
        public static final int facenew_1079 = 0x7f0203d2;
        public static final int facenew_1080 = 0x7f0203d3;
        public static final int facenew_1081 = 0x7f0203d4;
        public static final int facenew_1082 = 0x7f0203d5;
        public static final int facenew_1083 = 0x7f0203d6;
        public static final int facenew_1084 = 0x7f0203d7;
        public static final int facenew_2001 = 0x7f0203d8;
        public static final int facenew_2002 = 0x7f0203d9;
        public static final int facenew_2003 = 0x7f0203da;
        public static final int facenew_2004 = 0x7f0203db;
        public static final int facenew_2005 = 0x7f0203dc;
        public static final int facenew_2006 = 0x7f0203dd;
        public static final int facenew_2007 = 0x7f0203de;
        public static final int facenew_2008 = 0x7f0203df;
        public static final int facenew_2009 = 0x7f0203e0;
        public static final int facenew_2010 = 0x7f0203e1;
        public static final int facenew_2011 = 0x7f0203e2;
        public static final int facenew_2012 = 0x7f0203e3;
        public static final int facenew_2013 = 0x7f0203e4;
        public static final int facenew_2014 = 0x7f0203e5;
        public static final int facenew_2015 = 0x7f0203e6;
        public static final int facenew_2016 = 0x7f0203e7;
        public static final int facenew_2017 = 0x7f0203e8;
        public static final int facenew_2018 = 0x7f0203e9;
        public static final int facenew_2019 = 0x7f0203ea;
        public static final int facenew_2020 = 0x7f0203eb;
        public static final int facenew_2021 = 0x7f0203ec;
        public static final int facenew_2022 = 0x7f0203ed;
        public static final int facenew_2023 = 0x7f0203ee;
        public static final int facenew_2024 = 0x7f0203ef;
        public static final int facenew_2025 = 0x7f0203f0;
        public static final int facenew_2026 = 0x7f0203f1;
        public static final int facenew_2027 = 0x7f0203f2;
        public static final int facenew_2028 = 0x7f0203f3;
        public static final int facenew_2029 = 0x7f0203f4;
        public static final int fg_school_item = 0x7f0203f5;
        public static final int frame_avatar_pm = 0x7f0203f6;
        public static final int group_new_user_direction_receive = 0x7f0203f7;
        public static final int group_new_user_direction_send = 0x7f0203f8;
        public static final int hangup = 0x7f0203f9;
        public static final int heart_beat_cirle = 0x7f0203fa;
        public static final int hi_classmates_circle_solid = 0x7f0203fb;
        public static final int hi_classmates_circle_stroke = 0x7f0203fc;
        public static final int hi_classmates_icon_solid = 0x7f0203fd;
        public static final int hi_classmates_icon_stroke = 0x7f0203fe;
        public static final int hot_group_reco_logo = 0x7f0203ff;
        public static final int ic_accept_order = 0x7f020400;
        public static final int ic_ack_tip = 0x7f020401;
        public static final int ic_activities_city = 0x7f020402;
        public static final int ic_activities_country = 0x7f020403;
        public static final int ic_activities_more = 0x7f020404;
        public static final int ic_activities_province = 0x7f020405;
        public static final int ic_activities_time = 0x7f020406;
        public static final int ic_add_accost_friend = 0x7f020407;
        public static final int ic_add_app = 0x7f020408;
        public static final int ic_add_apply_avatar = 0x7f020409;
        public static final int ic_add_avatar = 0x7f02040a;
        public static final int ic_add_banner_default = 0x7f02040b;
        public static final int ic_add_friend_by_newest = 0x7f02040c;
        public static final int ic_add_friend_dialog_close = 0x7f02040d;
        public static final int ic_add_friend_dianlg_voice_button = 0x7f02040e;
        public static final int ic_add_friend_exact = 0x7f02040f;
        public static final int ic_add_friend_search_big = 0x7f020410;
        public static final int ic_add_img = 0x7f020411;
        public static final int ic_add_part = 0x7f020412;
        public static final int ic_add_show_imag = 0x7f020413;
        public static final int ic_add_voice = 0x7f020414;
        public static final int ic_aegis = 0x7f020415;
        public static final int ic_already_care = 0x7f020416;
        public static final int ic_anonoymous_chat_button_sel = 0x7f020417;
        public static final int ic_anonoymous_chat_button_unsel = 0x7f020418;
        public static final int ic_anony_add_img = 0x7f020419;
        public static final int ic_anony_introduce = 0x7f02041a;
        public static final int ic_anony_progress_wait = 0x7f02041b;
        public static final int ic_app_recommend = 0x7f02041c;
        public static final int ic_apply_station_manager = 0x7f02041d;
        public static final int ic_arrow_buzzing = 0x7f02041e;
        public static final int ic_arrow_down = 0x7f02041f;
        public static final int ic_arrow_right_small = 0x7f020420;
        public static final int ic_arrow_up = 0x7f020421;
        public static final int ic_at_cancel_normal = 0x7f020422;
        public static final int ic_at_cancel_press = 0x7f020423;
        public static final int ic_audio_player_1 = 0x7f020424;
        public static final int ic_audio_player_1_n = 0x7f020425;
        public static final int ic_audio_player_1_p = 0x7f020426;
        public static final int ic_audio_player_2 = 0x7f020427;
        public static final int ic_audio_player_2_n = 0x7f020428;
        public static final int ic_audio_player_2_p = 0x7f020429;
        public static final int ic_avatar_cover_man = 0x7f02042a;
        public static final int ic_avatar_cover_women = 0x7f02042b;
        public static final int ic_avatar_shadow = 0x7f02042c;
        public static final int ic_bg_search = 0x7f02042d;
        public static final int ic_bg_userprofile_corner = 0x7f02042e;
        public static final int ic_big_icon = 0x7f02042f;
        public static final int ic_big_world_divider=0x7f020bbb;
        public static final int ic_bird_refreshing_0 = 0x7f020430;
        public static final int ic_bird_refreshing_1 = 0x7f020431;
        public static final int ic_bird_refreshing_10 = 0x7f020432;
        public static final int ic_bird_refreshing_2 = 0x7f020433;
        public static final int ic_bird_refreshing_3 = 0x7f020434;
        public static final int ic_bird_refreshing_4 = 0x7f020435;
        public static final int ic_bird_refreshing_5 = 0x7f020436;
        public static final int ic_bird_refreshing_6 = 0x7f020437;
        public static final int ic_bird_refreshing_7 = 0x7f020438;
        public static final int ic_bird_refreshing_8 = 0x7f020439;
        public static final int ic_bird_refreshing_9 = 0x7f02043a;
        public static final int ic_block = 0x7f02043b;
        public static final int ic_block_accostuser = 0x7f02043c;
        public static final int ic_blue_checked = 0x7f02043d;
        public static final int ic_blue_right_arrow = 0x7f02043e;
        public static final int ic_blue_uncheck = 0x7f02043f;
        public static final int ic_bonus_1 = 0x7f020440;
        public static final int ic_bonus_2 = 0x7f020441;
        public static final int ic_bonus_3 = 0x7f020442;
        public static final int ic_bonus_4 = 0x7f020443;
        public static final int ic_bonus_5 = 0x7f020444;
        public static final int ic_bonus_item = 0x7f020445;
        public static final int ic_bottom_cancel = 0x7f020446;
        public static final int ic_boy_blue = 0x7f020447;
        public static final int ic_brid_eye_small_1 = 0x7f020448;
        public static final int ic_brid_eye_small_2 = 0x7f020449;
        public static final int ic_brid_eye_small_3 = 0x7f02044a;
        public static final int ic_brid_eye_small_4 = 0x7f02044b;
        public static final int ic_brid_eye_small_5 = 0x7f02044c;
        public static final int ic_brid_eye_small_6 = 0x7f02044d;
        public static final int ic_brid_mouth_1 = 0x7f02044e;
        public static final int ic_brid_mouth_2 = 0x7f02044f;
        public static final int ic_brid_mouth_3 = 0x7f020450;
        public static final int ic_brid_mouth_4 = 0x7f020451;
        public static final int ic_brid_mouth_5 = 0x7f020452;
        public static final int ic_brid_mouth_6 = 0x7f020453;
        public static final int ic_broadband = 0x7f020454;
        public static final int ic_btn = 0x7f020455;
        public static final int ic_btn_login_pressed = 0x7f020456;
        public static final int ic_btn_login_unpress = 0x7f020457;
        public static final int ic_btn_normal = 0x7f020458;
        public static final int ic_btn_pressed = 0x7f020459;
        public static final int ic_buzz_close = 0x7f02045a;
        public static final int ic_buzz_user_close = 0x7f02045b;
        public static final int ic_buzz_user_delete = 0x7f02045c;
        public static final int ic_buzz_user_delete_click = 0x7f02045d;
        public static final int ic_buzzing_alert = 0x7f02045e;
        public static final int ic_buzzing_chat_normal = 0x7f02045f;
        public static final int ic_buzzing_chat_press = 0x7f020460;
        public static final int ic_buzzing_checked = 0x7f020461;
        public static final int ic_buzzing_friends = 0x7f020462;
        public static final int ic_buzzing_func_select = 0x7f020463;
        public static final int ic_buzzing_hi_click = 0x7f020464;
        public static final int ic_buzzing_hi_normal = 0x7f020465;
        public static final int ic_buzzing_off = 0x7f020466;
        public static final int ic_buzzing_ok_click = 0x7f020467;
        public static final int ic_buzzing_ok_normal = 0x7f020468;
        public static final int ic_buzzing_on = 0x7f020469;
        public static final int ic_buzzing_unchecked = 0x7f02046a;
        public static final int ic_cai_like = 0x7f02046b;
        public static final int ic_camera_disable = 0x7f02046c;
        public static final int ic_camera_normal = 0x7f02046d;
        public static final int ic_camera_theme_disable = 0x7f02046e;
        public static final int ic_camera_theme_live = 0x7f02046f;
        public static final int ic_camera_theme_live_p = 0x7f020470;
        public static final int ic_camera_theme_n = 0x7f020471;
        public static final int ic_camera_theme_p = 0x7f020472;
        public static final int ic_campus_accept_challenge = 0x7f020473;
        public static final int ic_campus_accept_challenge_default = 0x7f020474;
        public static final int ic_campus_accept_challenge_disable = 0x7f020475;
        public static final int ic_campus_accept_challenge_failed = 0x7f020476;
        public static final int ic_campus_accept_challenge_pressed = 0x7f020477;
        public static final int ic_campus_acitvity_logo_fail = 0x7f020478;
        public static final int ic_campus_acitvity_logo_loading = 0x7f020479;
        public static final int ic_campus_activities_focus = 0x7f02047a;
        public static final int ic_campus_activity = 0x7f02047b;
        public static final int ic_campus_activity_condition_bg = 0x7f02047c;
        public static final int ic_campus_activity_condition_count = 0x7f02047d;
        public static final int ic_campus_activity_props_success = 0x7f02047e;
        public static final int ic_campus_activity_result_type = 0x7f02047f;
        public static final int ic_campus_call = 0x7f020480;
        public static final int ic_campus_challenge_challenger = 0x7f020481;
        public static final int ic_campus_challenge_champion = 0x7f020482;
        public static final int ic_campus_find_friend_search_head = 0x7f020483;
        public static final int ic_campus_group_pop_bg_left = 0x7f020484;
        public static final int ic_campus_loved = 0x7f020485;
        public static final int ic_campus_photo_add = 0x7f020486;
        public static final int ic_campus_photo_item_bg = 0x7f020487;
        public static final int ic_campus_photo_wall_edit_ = 0x7f020488;
        public static final int ic_campus_pk = 0x7f020489;
        public static final int ic_campus_secret_crush_heart_gray = 0x7f02048a;
        public static final int ic_campus_secret_crush_heart_red = 0x7f02048b;
        public static final int ic_campus_topic = 0x7f02048c;
        public static final int ic_campus_waterfall_item_anti = 0x7f02048d;
        public static final int ic_campus_waterfall_item_bg = 0x7f02048e;
        public static final int ic_campus_waterfall_item_deep_red_n=0x7f020bbc;
        public static final int ic_campus_waterfall_item_deep_red_p=0x7f020bbd;
        public static final int ic_campus_waterfall_item_ink_blue_bg_n=0x7f020bbe;
        public static final int ic_campus_waterfall_item_ink_blue_bg_p=0x7f020bbf;
        public static final int ic_campus_waterfall_item_live = 0x7f02048f;
        public static final int ic_campus_waterfall_item_live_logo = 0x7f020490;
        public static final int ic_campus_waterfall_item_load_failure = 0x7f020491;
        public static final int ic_campus_waterfall_item_pink_n=0x7f020bc0;
        public static final int ic_campus_waterfall_item_pink_p=0x7f020bc1;
        public static final int ic_campus_waterfall_item_pk = 0x7f020492;
        public static final int ic_campus_waterfall_item_search = 0x7f020493;
        public static final int ic_campus_waterfall_item_yellow_bg_n=0x7f020bc2;
        public static final int ic_campus_waterfall_item_yellow_bg_p=0x7f020bc3;
        public static final int ic_campus_waterfall_scroll_to_top = 0x7f020494;
        public static final int ic_campus_young_operate_bg = 0x7f020495;
        public static final int ic_campus_young_operate_comment = 0x7f020496;
        public static final int ic_campus_young_operate_detail = 0x7f020497;
        public static final int ic_campus_young_operate_donate = 0x7f020498;
        public static final int ic_campus_young_operate_join = 0x7f020499;
        public static final int ic_campus_young_operate_n = 0x7f02049a;
        public static final int ic_campus_young_operate_p = 0x7f02049b;
        public static final int ic_campus_young_operate_player = 0x7f02049c;
        public static final int ic_campus_young_operate_result = 0x7f02049d;
        public static final int ic_campus_young_operate_reward = 0x7f02049e;
        public static final int ic_campus_young_operate_support = 0x7f02049f;
        public static final int ic_campus_young_operate_video = 0x7f0204a0;
        public static final int ic_cancel = 0x7f0204a1;
        public static final int ic_cancel_top = 0x7f0204a2;
        public static final int ic_cancel_upload_avatar = 0x7f0204a3;
        public static final int ic_card_item_left = 0x7f0204a4;
        public static final int ic_card_item_right = 0x7f0204a5;
        public static final int ic_card_left = 0x7f0204a6;
        public static final int ic_card_left_item_n = 0x7f0204a7;
        public static final int ic_card_left_item_p = 0x7f0204a8;
        public static final int ic_card_right = 0x7f0204a9;
        public static final int ic_card_right_item_n = 0x7f0204aa;
        public static final int ic_card_right_item_p = 0x7f0204ab;
        public static final int ic_care = 0x7f0204ac;
        public static final int ic_challenge_result_lose = 0x7f0204ad;
        public static final int ic_challenge_result_win = 0x7f0204ae;
        public static final int ic_chat_income_bonus = 0x7f0204af;
        public static final int ic_chat_income_bonus_bg = 0x7f0204b0;
        public static final int ic_chat_income_bonus_p = 0x7f0204b1;
        public static final int ic_chat_room = 0x7f0204b2;
        public static final int ic_chat_room_add_friend = 0x7f0204b3;
        public static final int ic_chat_room_default = 0x7f0204b4;
        public static final int ic_chat_room_del_friend = 0x7f0204b5;
        public static final int ic_chat_room_list = 0x7f0204b6;
        public static final int ic_chat_send_out_bonus = 0x7f0204b7;
        public static final int ic_chat_send_out_bonus_bg = 0x7f0204b8;
        public static final int ic_chat_send_out_bonus_p = 0x7f0204b9;
        public static final int ic_chat_task_content_bg = 0x7f0204ba;
        public static final int ic_check_box_checked = 0x7f0204bb;
        public static final int ic_check_box_unchecked = 0x7f0204bc;
        public static final int ic_check_wifi_fail = 0x7f0204bd;
        public static final int ic_check_wifi_success = 0x7f0204be;
        public static final int ic_checkbox_friend = 0x7f0204bf;
        public static final int ic_checkbox_home = 0x7f0204c0;
        public static final int ic_checkbox_home_checked = 0x7f0204c1;
        public static final int ic_checkbox_home_green = 0x7f0204c2;
        public static final int ic_checkbox_home_green_checked = 0x7f0204c3;
        public static final int ic_checkbox_home_green_nomal = 0x7f0204c4;
        public static final int ic_checkbox_home_nomal = 0x7f0204c5;
        public static final int ic_checkbox_home_small = 0x7f0204c6;
        public static final int ic_checkbox_home_small_checked = 0x7f0204c7;
        public static final int ic_checkbox_home_small_nomal = 0x7f0204c8;
        public static final int ic_chest_cliver = 0x7f0204c9;
        public static final int ic_chest_cliver_desc = 0x7f0204ca;
        public static final int ic_chest_copper = 0x7f0204cb;
        public static final int ic_chest_copper_desc = 0x7f0204cc;
        public static final int ic_chest_gold = 0x7f0204cd;
        public static final int ic_chest_gold_desc = 0x7f0204ce;
        public static final int ic_circle_avatar_at = 0x7f0204cf;
        public static final int ic_circle_chat = 0x7f0204d0;
        public static final int ic_circle_create = 0x7f0204d1;
        public static final int ic_circle_group = 0x7f0204d2;
        public static final int ic_circle_main_head_divider = 0x7f0204d3;
        public static final int ic_circle_no_data_default = 0x7f0204d4;
        public static final int ic_circle_notice = 0x7f0204d5;
        public static final int ic_circle_people_count = 0x7f0204d6;
        public static final int ic_circle_phone = 0x7f0204d7;
        public static final int ic_circle_progressbar_determinate_drawable = 0x7f0204d8;
        public static final int ic_circle_progressbar_determinate_music_drawable = 0x7f0204d9;
        public static final int ic_circle_progressbar_determinate_recorder_voice_drawable = 0x7f0204da;
        public static final int ic_circle_progressbar_indeterminate_drawable = 0x7f0204db;
        public static final int ic_circle_progressbar_indeterminate_music_drawable = 0x7f0204dc;
        public static final int ic_circle_small = 0x7f0204dd;
        public static final int ic_circle_vertify = 0x7f0204de;
        public static final int ic_city = 0x7f0204df;
        public static final int ic_comment_b = 0x7f0204e0;
        public static final int ic_comment_burn_after_reading = 0x7f0204e1;
        public static final int ic_comment_count = 0x7f0204e2;
        public static final int ic_comment_music = 0x7f0204e3;
        public static final int ic_comment_normal_b = 0x7f0204e4;
        public static final int ic_comment_pressd_b = 0x7f0204e5;
        public static final int ic_comment_ptt = 0x7f0204e6;
        public static final int ic_comment_red_package = 0x7f0204e7;
        public static final int ic_comment_vcard = 0x7f0204e8;
        public static final int ic_comment_video_pick = 0x7f0204e9;
        public static final int ic_comment_view_new_image = 0x7f0204ea;
        public static final int ic_comment_view_new_photo_delete = 0x7f0204eb;
        public static final int ic_comment_view_photo_add_button = 0x7f0204ec;
        public static final int ic_comment_view_position = 0x7f0204ed;
        public static final int ic_comment_view_voice = 0x7f0204ee;
        public static final int ic_comment_view_voice_record = 0x7f0204ef;
        public static final int ic_commodity_gift_bg = 0x7f0204f0;
        public static final int ic_complaint = 0x7f0204f1;
        public static final int ic_confirm_top = 0x7f0204f2;
        public static final int ic_connect_station_mgr = 0x7f0204f3;
        public static final int ic_constellation_aquarius = 0x7f0204f4;
        public static final int live_loading_00034=0x7f0209ae;
        public static final int live_loading_00035=0x7f0209af;
        public static final int live_loading_00036=0x7f0209b0;
        public static final int live_loading_00037=0x7f0209b1;
        public static final int live_loading_00038=0x7f0209b2;
        public static final int live_loading_00039=0x7f0209b3;
        public static final int live_loading_00040=0x7f0209b4;
        public static final int live_loading_00041=0x7f0209b5;
        public static final int live_loading_00042=0x7f0209b6;
        public static final int live_loading_00043=0x7f0209b7;
        public static final int live_loading_00044=0x7f0209b8;
        public static final int live_loading_00045=0x7f0209b9;
        public static final int live_looker_management_close=0x7f0209ba;
        public static final int live_start_00=0x7f0209bb;
        public static final int live_start_01=0x7f0209bc;
        public static final int live_start_02=0x7f0209bd;
        public static final int live_start_03=0x7f0209be;
        public static final int live_start_04=0x7f0209bf;

        public static final int live_start_05=0x7f0209c0;
        public static final int live_start_06=0x7f0209c1;
        public static final int live_start_07=0x7f0209c2;
        public static final int live_start_08=0x7f0209c3;
        public static final int live_start_09=0x7f0209c4;
        public static final int live_start_10=0x7f0209c5;
        public static final int live_start_11=0x7f0209c6;
        public static final int live_start_12=0x7f0209c7;
        public static final int live_start_13=0x7f0209c8;
        public static final int live_start_14=0x7f0209c9;
        public static final int live_start_15=0x7f0209ca;
        public static final int live_start_16=0x7f0209cb;
        public static final int live_start_17=0x7f0209cc;

        public static final int live_start_18=0x7f0209cd;
        public static final int live_start_19=0x7f0209ce;
        public static final int live_start_20=0x7f0209cf;
        public static final int live_start_21=0x7f0209d0;
        public static final int live_start_22=0x7f0209d1;
        public static final int live_start_23=0x7f0209d2;
        public static final int live_start_24=0x7f0209d3;
        public static final int live_start_25=0x7f0209d4;
        public static final int live_start_26=0x7f0209d5;
        public static final int live_start_27=0x7f0209d6;
        public static final int live_start_28=0x7f0209d7;
        public static final int live_start_29=0x7f0209d8;
        public static final int live_start_30=0x7f0209d9;

        public static final int live_start_31=0x7f0209da;
        public static final int live_start_32=0x7f0209db;
        public static final int live_start_33=0x7f0209dc;
        public static final int live_start_34=0x7f0209dd;
        public static final int live_start_35=0x7f0209de;
        public static final int live_start_36=0x7f0209df;
        public static final int live_start_37=0x7f0209e0;
        public static final int live_start_38=0x7f0209e1;
        public static final int live_start_39=0x7f0209e2;
        public static final int live_start_40=0x7f0209e3;
        public static final int live_start_41=0x7f0209e4;
        public static final int live_start_42=0x7f0209e5;
        public static final int live_start_43=0x7f0209e6;

        public static final int live_start_44=0x7f0209e7;
        public static final int live_start_45=0x7f0209e8;
        public static final int live_start_46=0x7f0209e9;
        public static final int live_start_47=0x7f0209ea;
        public static final int live_start_48=0x7f0209eb;
        public static final int live_start_49=0x7f0209ec;
        public static final int live_start_50=0x7f0209ed;
        public static final int live_start_51=0x7f0209ee;
        public static final int live_start_52=0x7f0209ef;
        public static final int live_start_53=0x7f0209f0;
        public static final int live_start_54=0x7f0209f1;
        public static final int live_start_55=0x7f0209f2;
        public static final int live_start_56=0x7f0209f3;

        public static final int live_start_57=0x7f0209f4;
        public static final int live_start_58=0x7f0209f5;
        public static final int live_start_59=0x7f0209f6;
        public static final int live_start_60=0x7f0209f7;
        public static final int live_start_61=0x7f0209f8;
        public static final int live_start_62=0x7f0209f9;
        public static final int live_start_63=0x7f0209fa;
        public static final int live_start_64=0x7f0209fb;
        public static final int live_start_65=0x7f0209fc;
        public static final int live_start_66=0x7f0209fd;
        public static final int live_start_67=0x7f0209fe;
        public static final int live_start_68=0x7f0209ff;
        public static final int live_start_69=0x7f020a00;

        public static final int live_start_70=0x7f020a01;
        public static final int live_start_71=0x7f020a02;
        public static final int live_start_72=0x7f020a03;
        public static final int live_start_73=0x7f020a04;
        public static final int live_start_74=0x7f020a05;

        public static final int livevideo_light_000=0x7f020a06;
        public static final int livevideo_light_001=0x7f020a07;
        public static final int livevideo_light_002=0x7f020a08;
        public static final int livevideo_light_003=0x7f020a09;
        public static final int livevideo_light_004=0x7f020a0a;
        public static final int livevideo_light_005=0x7f020a0b;
        public static final int livevideo_light_006=0x7f020a0c;
        public static final int livevideo_light_007=0x7f020a0d;
        public static final int livevideo_light_008=0x7f020a0e;
        public static final int livevideo_light_009=0x7f020a0f;
        public static final int livevideo_light_010=0x7f020a10;
        public static final int livevideo_light_011=0x7f020a11;
        public static final int livevideo_light_012=0x7f020a12;

        public static final int livevideo_light_013=0x7f020a13;
        public static final int livevideo_light_014=0x7f020a14;
        public static final int livevideo_light_015=0x7f020a15;
        public static final int livevideo_light_016=0x7f020a16;
        public static final int livevideo_light_017=0x7f020a17;
        public static final int livevideo_light_018=0x7f020a18;
        public static final int livevideo_light_019=0x7f020a19;
        public static final int livevideo_light_020=0x7f020a1a;
        public static final int livevideo_light_021=0x7f020a1b;
        public static final int livevideo_light_022=0x7f020a1c;
        public static final int livevideo_light_023=0x7f020a1d;
        public static final int livevideo_light_024=0x7f020a1e;
        public static final int livevideo_light_025=0x7f020a1f;
        public static final int livevideo_light_green_000=0x7f020a20;
        public static final int livevideo_light_green_001=0x7f020a21;
        public static final int livevideo_light_green_002=0x7f020a22;

        public static final int livevideo_light_green_003=0x7f020a23;
        public static final int livevideo_light_green_004=0x7f020a24;
        public static final int livevideo_light_green_005=0x7f020a25;
        public static final int livevideo_light_green_006=0x7f020a26;
        public static final int livevideo_light_green_007=0x7f020a27;
        public static final int livevideo_light_green_008=0x7f020a28;
        public static final int livevideo_light_green_009=0x7f020a29;
        public static final int livevideo_light_green_010=0x7f020a2a;
        public static final int livevideo_light_green_011=0x7f020a2b;
        public static final int livevideo_light_green_012=0x7f020a2c;
        public static final int livevideo_light_green_013=0x7f020a2d;
        public static final int livevideo_light_green_014=0x7f020a2e;

        public static final int livevideo_light_green_015=0x7f020a2f;
        public static final int livevideo_light_green_016=0x7f020a30;
        public static final int livevideo_light_green_017=0x7f020a31;
        public static final int livevideo_light_green_018=0x7f020a32;
        public static final int livevideo_light_green_019=0x7f020a33;
        public static final int livevideo_light_green_020=0x7f020a34;
        public static final int livevideo_light_green_021=0x7f020a35;
        public static final int livevideo_light_green_022=0x7f020a36;
        public static final int livevideo_light_green_023=0x7f020a37;
        public static final int livevideo_light_green_024=0x7f020a38;
        public static final int livevideo_light_green_025=0x7f020a39;

        public static final int livevideo_light_red_000=0x7f020a3a;
        public static final int livevideo_light_red_001=0x7f020a3b;
        public static final int livevideo_light_red_002=0x7f020a3c;
        public static final int livevideo_light_red_003=0x7f020a3d;
        public static final int livevideo_light_red_004=0x7f020a3e;
        public static final int livevideo_light_red_005=0x7f020a3f;
        public static final int livevideo_light_red_006=0x7f020a40;
        public static final int livevideo_light_red_007=0x7f020a41;
        public static final int livevideo_light_red_008=0x7f020a42;
        public static final int livevideo_light_red_009=0x7f020a43;
        public static final int livevideo_light_red_010=0x7f020a44;

        public static final int livevideo_light_red_011=0x7f020a45;
        public static final int livevideo_light_red_012=0x7f020a46;
        public static final int livevideo_light_red_013=0x7f020a47;
        public static final int livevideo_light_red_014=0x7f020a48;
        public static final int livevideo_light_red_015=0x7f020a49;
        public static final int livevideo_light_red_016=0x7f020a4a;
        public static final int livevideo_light_red_017=0x7f020a4b;
        public static final int livevideo_light_red_018=0x7f020a4c;
        public static final int livevideo_light_red_019=0x7f020a4d;
        public static final int livevideo_light_red_020=0x7f020a4e;
        public static final int livevideo_light_red_021=0x7f020a4f;
        public static final int livevideo_light_red_022=0x7f020a50;
        public static final int livevideo_light_red_023=0x7f020a51;
        public static final int livevideo_light_red_024=0x7f020a52;
        public static final int livevideo_light_red_025=0x7f020a53;

        public static final int loading = 0x7f020a54;
        public static final int loading_goddess = 0x7f020a55;
        public static final int loading_male_god = 0x7f020a56;
        public static final int login_pwd = 0x7f020a57;
        public static final int login_user = 0x7f020a58;
        public static final int loginpwdbg = 0x7f020a59;
        public static final int loginuserbg = 0x7f020a5a;
        public static final int loocha_status_bar_notifications = 0x7f020a5b;
        public static final int loocha_status_bar_notifications_group = 0x7f020a5c;
        public static final int loocha_status_bar_notifications_icon = 0x7f020a5d;

        public static final int love_heartbeat_00001 = 0x7f020a5e;
        public static final int love_heartbeat_00002 = 0x7f020a5f;

        public static final int love_heartbeat_00003 = 0x7f020a60;
        public static final int love_heartbeat_00004 = 0x7f020a61;
        public static final int love_heartbeat_00005 = 0x7f020a62;
        public static final int love_heartbeat_00006 = 0x7f020a63;
        public static final int love_heartbeat_00007 = 0x7f020a64;
        public static final int love_heartbeat_00008 = 0x7f020a65;
        public static final int love_heartbeat_00009 = 0x7f020a66;
        public static final int love_heartbeat_00010 = 0x7f020a67;
        public static final int love_heartbeat_00011 = 0x7f020a68;
        public static final int love_heartbeat_00012 = 0x7f020a69;
        public static final int love_heartbeat_00013 = 0x7f020a6a;
        public static final int love_heartbeat_00014 = 0x7f020a6b;

        public static final int love_heartbeat_00015 = 0x7f020a6c;
        public static final int love_heartbeat_00016 = 0x7f020a6d;
        public static final int love_heartbeat_00017 = 0x7f020a6e;
        public static final int love_heartbeat_00018 = 0x7f020a6f;
        public static final int love_heartbeat_00019 = 0x7f020a70;
        public static final int love_heartbeat_00020 = 0x7f020a71;
        public static final int love_heartbeat_00021 = 0x7f020a72;
        public static final int love_heartbeat_00022 = 0x7f020a73;
        public static final int love_heartbeat_00023 = 0x7f020a74;
        public static final int love_heartbeat_00024 = 0x7f020a75;
        public static final int love_heartbeat_00025 = 0x7f020a76;

        public static final int love_heartbeat_00026 = 0x7f020a77;
        public static final int love_heartbeat_00027 = 0x7f020a78;
        public static final int love_heartbeat_00028 = 0x7f020a79;
        public static final int love_heartbeat_00029 = 0x7f020a7a;
        public static final int love_heartbeat_00030 = 0x7f020a7b;

        public static final int  me_login_button_bg=0x7f020a7c;
        public static final int  me_login_button_bg_press=0x7f020a7d;
        public static final int  me_login_button_selector=0x7f020a7e;

        public static final int meme_ba=0x7f020a7f;
        public static final int meme_da=0x7f020a80;
        public static final int meme_hui=0x7f020a81;
        public static final int meme_quan=0x7f020a82;
        public static final int meme_ta=0x7f020a83;

        public static final int move_bar_thumb=0x7f020a84;
        public static final int  my_circle_solid=0x7f020a85;
        public static final int my_circle_stroke=0x7f020a86;
        public static final int my_qr_code=0x7f020a87;

        public static final int my_wallet_button_click =0x7f020a88;
        public static final int my_wallet_button_disable =0x7f020a89;
        public static final int my_wallet_button_normal =0x7f020a8a;
        public static final int no_banner=0x7f020a8b;
        public static final int no_disturbing=0x7f020a8c;
        public static final int not_vote_click=0x7f020a8d;
        public static final int not_vote_normal=0x7f020a8e;
        public static final int notices_divider=0x7f020a8f;
        public static final int other_setting=0x7f020a90;

        public static final int page_redirect_loading_00000=0x7f020a91;
        public static final int page_redirect_loading_00001=0x7f020a92;
        public static final int page_redirect_loading_00002=0x7f020a93;
        public static final int page_redirect_loading_00003=0x7f020a94;
        public static final int page_redirect_loading_00004=0x7f020a95;
        public static final int page_redirect_loading_00005=0x7f020a96;
        public static final int page_redirect_loading_00006=0x7f020a97;
        public static final int page_redirect_loading_00007=0x7f020a98;
        public static final int page_redirect_loading_00008=0x7f020a99;
        public static final int page_redirect_loading_00009=0x7f020a9a;
        public static final int page_redirect_loading_00010=0x7f020a9b;
        public static final int page_redirect_loading_00011=0x7f020a9c;

        public static final int page_redirect_loading_00012=0x7f020a9d;
        public static final int page_redirect_loading_00013=0x7f020a9e;

        public static final int page_redirect_loading_00014=0x7f020a9f;
        public static final int page_redirect_loading_00015=0x7f020aa0;

        public static final int page_redirect_loading_00016=0x7f020aa1;


        public static final int pager_unright=0x7f020aa2;
        public static final int pop_01=0x7f020aa3;
        public static final int pop_02=0x7f020aa4;
        public static final int pop_03=0x7f020aa5;
        public static final int pop_04=0x7f020aa6;
        public static final int pop_05=0x7f020aa7;

        public static final int pop_06=0x7f020aa8;
        public static final int pop_07=0x7f020aa9;
        public static final int pop_08=0x7f020aaa;
        public static final int pop_09=0x7f020aab;
        public static final int pop_10=0x7f020aac;

        public static final int pop_11=0x7f020aad;
        public static final int pop_12=0x7f020aae;
        public static final int pop_13=0x7f020aaf;
        public static final int pop_14=0x7f020ab0;
        public static final int pop_15=0x7f020ab1;
        public static final int pop_16=0x7f020ab2;
        public static final int pop_17=0x7f020ab3;
        public static final int pop_18=0x7f020ab4;
        public static final int pop_btn_press_1=0x7f020ab5;
        public static final int pop_btn_press_2=0x7f020ab6;
        public static final int pop_btn_press_3=0x7f020ab7;

        public static final int pop_btn_press_4=0x7f020ab8;
        public static final int pop_btn_press_5=0x7f020ab9;
        public static final int pop_btn_press_6=0x7f020aba;
        public static final int pop_btn_press_7=0x7f020abb;

        public static final int progress_audio=0x7f020abc;
        public static final int progress_bar_bg=0x7f020abd;
        public static final int progress_bar_progress_kuang=0x7f020abe;
        public static final int progress_download=0x7f020abf;
        public static final int progress_drawable=0x7f020ac0;
        public static final int progress_live_video_player=0x7f020ac1;
        public static final int progress_repeat=0x7f020ac2;
        public static final int progress_sending_image=0x7f020ac3;
        public static final int progress_video_player=0x7f020ac4;
        public static final int progress_voice=0x7f020ac5;
        public static final int progressbar_once_photo=0x7f020ac6;
        public static final int real_name_avatar_flag=0x7f020ac7;
        public static final int red_package_dialog_bg=0x7f020ac8;
        public static final int red_package_dialog_button=0x7f020ac9;
        public static final int red_package_dialog_info_failure=0x7f020aca;
        public static final int red_package_dialog_info_out_of_time=0x7f020acb;
        public static final int red_package_dialog_info_success=0x7f020acc;

        public static final int red_package_dialog_title_failure=0x7f020acd;
        public static final int red_package_dialog_title_out_of_time=0x7f020ace;
        public static final int red_package_dialog_title_success=0x7f020acf;

        public static final int red_package_for_group_detail_avatar_bg=0x7f020ad0;
        public static final int red_package_for_group_detial_head_small_avatar=0x7f020ad1;
        public static final int red_package_for_single_detail_button=0x7f020ad2;
        public static final int red_package_for_single_detial_bg=0x7f020ad3;
        public static final int red_package_for_single_detial_bg_2=0x7f020ad4;

        public static final int red_packet_send_top=0x7f020ad5;
        public static final int register_school=0x7f020ad6;
        public static final int register_sex_select=0x7f020ad7;

        public static final int register_upload_photo=0x7f020ad8;
        public static final int renren_sdk_android_title_bg=0x7f020ad9;
        public static final int renren_sdk_android_title_logo=0x7f020ada;
        public static final int renren_sdk_login_button_down=0x7f020adb;
        public static final int renren_sdk_login_button_up=0x7f020adc;
        public static final int renren_sdk_logout_button_down=0x7f020add;
        public static final int renren_sdk_logout_button_up=0x7f020ade;
        public static final int right_arrow=0x7f020adf;
        public static final int sc_cover_divider=0x7f020ae0;
        public static final int sc_input_enabled=0x7f020ae1;
        public static final int sc_space_header_divider=0x7f020ae2;
        public static final int sc_space_message_divider=0x7f020ae3;
        public static final int school_circle_solid=0x7f020ae4;
        public static final int school_circle_stroke=0x7f020ae5;
        public static final int school_icon_solid=0x7f020ae6;
        public static final int school_icon_stroke=0x7f020ae7;
        public static final int school_view_arrow_left=0x7f020ae8;
        public static final int school_view_arrow_right=0x7f020ae9;

        public static final int scrollbar_vertical_thumb=0x7f020aea;
        public static final int scrollbar_vertical_track=0x7f020aeb;

        public static final int search_rd_commit=0x7f020aec;
        public static final int search_rd_school=0x7f020aed;
        public static final int search_rd_user=0x7f020aee;
        public static final int second=0x7f020aef;
        public static final int secret_crush_lock=0x7f020af0;

        public static final int select_type_discover=0x7f020af1;
        public static final int select_type_entertainment=0x7f020af2;
        public static final int select_type_food=0x7f020af3;
        public static final int select_type_happy_moment=0x7f020af4;
        public static final int select_type_help=0x7f020af5;

        public static final int select_type_image=0x7f020af6;
        public static final int select_type_life=0x7f020af7;
        public static final int select_type_love=0x7f020af8;
        public static final int select_type_market=0x7f020af9;
        public static final int select_type_newthing=0x7f020afa;

        public static final int select_type_pet=0x7f020afb;
        public static final int select_type_self=0x7f020afc;
        public static final int select_type_sport=0x7f020afd;
        public static final int select_type_study=0x7f020afe;
        public static final int select_type_vivid=0x7f020aff;
        public static final int select_type_word_news=0x7f020b00;
        public static final int select_type_work=0x7f020b01;
        public static final int select_type_xingyuxinyuan=0x7f020b02;

        public static final int selector_pickerview_btn=0x7f020b03;
        public static final int shan=0x7f020b04;
        public static final int show=0x7f020b05;
        public static final int show_home_page=0x7f020b06;
        public static final int silencel_sharp_bg=0x7f020b07;
        public static final int sliding_base_background_expand_sliding=0x7f020b08;
        public static final int sliding_base_background_expand_sliding_has_notice=0x7f020b09;

        public static final int space=0x7f020b0a;
        public static final int space_message_pressed=0x7f020b0b;
        public static final int space_message_unpressed=0x7f020b0c;

        public static final int speak0=0x7f020b0d;
        public static final int speak1=0x7f020b0e;
        public static final int speak2=0x7f020b0f;
        public static final int speak3=0x7f020b10;
        public static final int speak4=0x7f020b11;

        public static final int subcribe_type_select=0x7f020b12;
        public static final int sys_setting=0x7f020b13;
        public static final int tab_cell_selected=0x7f020b14;
        public static final int tag_background=0x7f020b15;
        public static final int task_apply_choice=0x7f020b16;
        public static final int task_apply_unchoice=0x7f020b17;
        public static final int task_checkbox_checked=0x7f020b18;
        public static final int task_checkbox_normal=0x7f020b19;
        public static final int the_youth_olympic_games_qsls=0x7f020b1a;
        public static final int theme_background_fillet=0x7f020b1b;
        public static final int theme_button_blue=0x7f020b1c;
        public static final int theme_button_blue_light=0x7f020b1d;

        public static final int theme_button_blue_tran_light=0x7f020b1e;
        public static final int theme_button_cyan=0x7f020b1f;
        public static final int theme_button_darkblue=0x7f020b20;
        public static final int theme_button_gray=0x7f020b21;

        public static final int theme_button_gray_frame=0x7f020b22;
        public static final int theme_button_green=0x7f020b23;
        public static final int theme_button_green_frame=0x7f020b24;
        public static final int theme_button_green_tran_frame=0x7f020b25;
        public static final int theme_button_light_blue=0x7f020b26;
        public static final int theme_button_light_green=0x7f020b27;
        public static final int theme_button_no_enabled=0x7f020b28;
        public static final int theme_button_pink=0x7f020b29;
        public static final int theme_button_record_song=0x7f020b2a;
        public static final int theme_button_tomato=0x7f020b2b;
        public static final int theme_button_wifi_frame=0x7f020b2c;
        public static final int theme_tab_title_menu=0x7f020b2d;
        public static final int title_tab_bar_divider=0x7f020b2e;
        public static final int toolback=0x7f020b2f;
        public static final int toolback_press=0x7f020b30;
        public static final int transparent=0x7f020b31;

        public static final int unvisible_eye=0x7f020b32;

        public static final int v=0x7f020b33;
        public static final int visible_eey=0x7f020b34;

        public static final int vote_button_default=0x7f020b35;
        public static final int vote_button_disabled=0x7f020b36;
        public static final int vote_button_selected=0x7f020b37;
        public static final int vote_button_selected_1=0x7f020b38;
        public static final int vote_button_selected_2=0x7f020b39;
        public static final int vote_button_selected_3=0x7f020b3a;
        public static final int vote_button_selected_4=0x7f020b3b;
        public static final int vote_button_selected_5=0x7f020b3c;
        public static final int vote_button_selected_6=0x7f020b3d;

        public static final int vote_click=0x7f020b3e;
        public static final int vote_normal=0x7f020b3f;


        public static final int xjhui_gd_about_app_logo=0x7f020b40;
        public static final int xjhui_gd_alertdialog_bg=0x7f020b41;
        public static final int xjhui_gd_check_bg=0x7f020b42;
        public static final int xjhui_gd_check_bt=0x7f020b43;

        public static final int xjhui_gd_check_bt_press=0x7f020b44;
        public static final int xjhui_gd_check_button_selector=0x7f020b45;
        public static final int xjhui_gd_check_close=0x7f020b46;
        public static final int xjhui_gd_check_fail_bg=0x7f020b47;
        public static final int xjhui_gd_check_false=0x7f020b48;
        public static final int xjhui_gd_check_finish_bg=0x7f020b49;
        public static final int xjhui_gd_check_jj=0x7f020b4a;
        public static final int xjhui_gd_check_open=0x7f020b4b;
        public static final int xjhui_gd_check_true=0x7f020b4c;
        public static final int xjhui_gd_check_x=0x7f020b4d;
        public static final int xjhui_gd_checkinggif=0x7f020b4e;

        public static final int xjhui_gd_checkinggif1=0x7f020b4f;
        public static final int xjhui_gd_checklogo1=0x7f020b50;
        public static final int xjhui_gd_checklogo2=0x7f020b51;
        public static final int xjhui_gd_checklogo3=0x7f020b52;
        public static final int xjhui_gd_checklogo4=0x7f020b53;
        public static final int xjhui_gd_checklogo5=0x7f020b54;
        public static final int xjhui_gd_checkpic=0x7f020b55;
        public static final int xjhui_gd_checkstop_button_selector=0x7f020b56;

        public static final int theme_bg_title_bar=0x7f020bc5;
        public static final int transparent_background=0x7f020bc7;
        public static final int theme_bg_title_tab=0x7f020bc6;
		public static final int xjhui_gd_enter = 0x7f020b57;
		public static final int xjhui_gd_freeaccount = 0x7f020b58;
		public static final int xjhui_gd_freeaccount_press = 0x7f020b59;
		public static final int xjhui_gd_freenumtry_selector = 0x7f020b5a;
		public static final int xjhui_gd_head_logo = 0x7f020b5b;
		public static final int xjhui_gd_help1 = 0x7f020b5c;
		public static final int xjhui_gd_help2 = 0x7f020b5d;
		public static final int xjhui_gd_help_sel = 0x7f020b5e;
		public static final int xjhui_gd_hlep_guide = 0x7f020b5f;
		public static final int xjhui_gd_ic_launcher = 0x7f020b60;
		public static final int xjhui_gd_input = 0x7f020b61;
		public static final int xjhui_gd_jt_back_nor = 0x7f020b62;
		public static final int xjhui_gd_jt_back_press = 0x7f020b63;
		public static final int xjhui_gd_jt_back_selector = 0x7f020b64;
		public static final int xjhui_gd_login_button_out_selector = 0x7f020b65;
		public static final int xjhui_gd_login_button_selector = 0x7f020b66;
		public static final int xjhui_gd_login_checkbox_selector = 0x7f020b67;
		public static final int xjhui_gd_login_focus = 0x7f020b68;
		public static final int xjhui_gd_login_out = 0x7f020b69;
		public static final int xjhui_gd_login_out_press = 0x7f020b6a;
		public static final int xjhui_gd_login_press = 0x7f020b6b;
		public static final int xjhui_gd_login_pwd = 0x7f020b6c;
		public static final int xjhui_gd_login_user = 0x7f020b6d;
		public static final int xjhui_gd_loginpwdbg = 0x7f020b6e;
		public static final int xjhui_gd_loginuserbg = 0x7f020b6f;
		public static final int xjhui_gd_look_forward_to = 0x7f020b70;
		public static final int xjhui_gd_look_forward_to_0000000 = 0x7f020b71;
		public static final int xjhui_gd_me1 = 0x7f020b72;
		public static final int xjhui_gd_me2 = 0x7f020b73;
		public static final int xjhui_gd_me_about_school = 0x7f020b74;
		public static final int xjhui_gd_me_login_button_bg = 0x7f020b75;
		public static final int xjhui_gd_me_login_button_bg_press = 0x7f020b76;
		public static final int xjhui_gd_me_login_button_selector = 0x7f020b77;
		public static final int xjhui_gd_me_three_bg = 0x7f020b78;
		public static final int xjhui_gd_me_tips_left_selector = 0x7f020b79;
		public static final int xjhui_gd_me_tips_right_selector = 0x7f020b7a;
		public static final int xjhui_gd_me_two_bg = 0x7f020b7b;
		public static final int xjhui_gd_more = 0x7f020b7c;
		public static final int xjhui_gd_network1 = 0x7f020b7d;
		public static final int xjhui_gd_network2 = 0x7f020b7e;
		public static final int xjhui_gd_network_bg2 = 0x7f020b7f;
		public static final int xjhui_gd_network_check = 0x7f020b80;
		public static final int xjhui_gd_network_check_press = 0x7f020b81;
		public static final int xjhui_gd_network_check_selector = 0x7f020b82;
		public static final int xjhui_gd_network_news_bg = 0x7f020b83;
		public static final int xjhui_gd_news_bg = 0x7f020b84;
		public static final int xjhui_gd_news_enter = 0x7f020b85;
		public static final int xjhui_gd_news_horn = 0x7f020b86;
		public static final int xjhui_gd_newversion_left1 = 0x7f020b87;
		public static final int xjhui_gd_newversion_left2 = 0x7f020b88;
		public static final int xjhui_gd_newversion_right1 = 0x7f020b89;
		public static final int xjhui_gd_newversion_right2 = 0x7f020b8a;
		public static final int xjhui_gd_online_money = 0x7f020b8b;
		public static final int xjhui_gd_online_money_press = 0x7f020b8c;
		public static final int xjhui_gd_online_money_selector = 0x7f020b8d;
		public static final int xjhui_gd_onlinemoney1 = 0x7f020b8e;
		public static final int xjhui_gd_onlinemoney2 = 0x7f020b8f;
		public static final int xjhui_gd_pc_unline_button_selector = 0x7f020b90;
		public static final int xjhui_gd_pcpic = 0x7f020b91;
		public static final int xjhui_gd_phonepic = 0x7f020b92;
		public static final int xjhui_gd_radio1_selector = 0x7f020b93;
		public static final int xjhui_gd_radio2_selector = 0x7f020b94;
		public static final int xjhui_gd_radio3_selector = 0x7f020b95;
		public static final int xjhui_gd_reset_pwd_button_selector = 0x7f020b96;
		public static final int xjhui_gd_resetpwd_bt = 0x7f020b97;
		public static final int xjhui_gd_resetpwd_bt_press = 0x7f020b98;
		public static final int xjhui_gd_sdk_help = 0x7f020b99;
		public static final int xjhui_gd_sdk_me = 0x7f020b9a;
		public static final int xjhui_gd_sdk_tool = 0x7f020b9b;
		public static final int xjhui_gd_stop_check = 0x7f020b9c;
		public static final int xjhui_gd_stop_check_press = 0x7f020b9d;
		public static final int xjhui_gd_tool1 = 0x7f020b9e;
		public static final int xjhui_gd_tool2 = 0x7f020b9f;
		public static final int xjhui_gd_tool_title_bg = 0x7f020ba0;
		public static final int xjhui_gd_toolback = 0x7f020ba1;
		public static final int xjhui_gd_toolback_press = 0x7f020ba2;
		public static final int xjhui_gd_toolpic1 = 0x7f020ba3;
		public static final int xjhui_gd_toolpic2 = 0x7f020ba4;
		public static final int xjhui_gd_toolpic3 = 0x7f020ba5;
		public static final int xjhui_gd_toolpic4 = 0x7f020ba6;
		public static final int xjhui_gd_toolpic5 = 0x7f020ba7;
		public static final int xjhui_gd_toolpic6 = 0x7f020ba8;
		public static final int xjhui_gd_toolpic7 = 0x7f020ba9;
		public static final int xjhui_gd_toolpng1 = 0x7f020baa;
		public static final int xjhui_gd_toolpng2 = 0x7f020bab;
		public static final int xjhui_gd_top_gb = 0x7f020bac;
		public static final int xjhui_gd_unconnect_school_botton = 0x7f020bad;
		public static final int xjhui_gd_unline = 0x7f020bae;
		public static final int xjhui_gd_unline_press = 0x7f020baf;
		public static final int xjhui_gd_unvisible_eye = 0x7f020bb0;
		public static final int xjhui_gd_v2_myprogressbar = 0x7f020bb1;
		public static final int xjhui_gd_v2_schedule_progress = 0x7f020bb2;
		public static final int xjhui_gd_version_update = 0x7f020bb3;
		public static final int xjhui_gd_visible_eey = 0x7f020bb4;
		public static final int xjhui_gd_wait_check = 0x7f020bb5;
	}
	public static final class dimen {
		public static final int web_loading_bar_height = 0x7f06015a;
        public static final int about_16sp = 0x7f060036;
        public static final int actionbar_home_width = 0x7f06004f;
        public static final int activity_home_page_logo = 0x7f060025;
        public static final int activity_horizontal_margin = 0x7f06004d;
        public static final int activity_operation_left_margin = 0x7f060000;
        public static final int activity_operation_right_margin = 0x7f060001;
        public static final int activity_vertical_margin = 0x7f060050;
        public static final int ad_avatar_big = 0x7f06000c;
        public static final int ad_avatar_big_new = 0x7f06000d;
        public static final int ad_avatar_small = 0x7f06000e;
        public static final int ad_avatar_small_new = 0x7f06000f;
        public static final int ad_img_group_margin = 0x7f060010;
        public static final int ad_text_margin_bottom = 0x7f060011;
        public static final int ad_text_margin_top = 0x7f060012;
        public static final int ad_top_no_group_img = 0x7f060013;
        public static final int ad_top_no_group_img_margin = 0x7f060014;
        public static final int ad_top_no_group_name_height = 0x7f060015;
        public static final int ad_top_no_group_name_size = 0x7f060016;
        public static final int ad_top_no_width_and_height = 0x7f060017;
        public static final int ad_topic_content_text_size = 0x7f060018;
        public static final int ad_topic_content_text_space_extra = 0x7f060019;
        public static final int ad_topic_text_margin_right = 0x7f06001a;
        public static final int ad_topic_title_margin_bottom = 0x7f06001b;
        public static final int ad_topic_title_text_size = 0x7f06001c;
        public static final int ad_user_img_group_margin_right = 0x7f06001d;
        public static final int answer_img_height = 0x7f060002;
        public static final int answer_img_width = 0x7f06004e;
        public static final int answer_options_text = 0x7f060003;
        public static final int answer_options_title = 0x7f060004;
        public static final int answer_padding = 0x7f060005;
        public static final int answer_radio_height = 0x7f060006;
        public static final int big_button = 0x7f060051;
        public static final int bottun_high_50dp = 0x7f060037;
        public static final int button_get_psw = 0x7f060052;
        public static final int campus_avatar_size = 0x7f060053;
        public static final int campus_create_grid_item_check_padding = 0x7f060054;
        public static final int campus_create_grid_item_font_size = 0x7f060055;
        public static final int campus_mainpage_popupmsg_bar_move = 0x7f060026;
        public static final int campus_photo_size = 0x7f060056;
        public static final int campus_search_grid_item_font_size = 0x7f060057;
        public static final int campus_space_padding_bottom = 0x7f060058;
        public static final int campus_space_padding_normal = 0x7f060059;
        public static final int campus_space_padding_top = 0x7f06005a;
        public static final int chat_item_padding = 0x7f06005b;
        public static final int chat_item_padding_large = 0x7f06005c;
        public static final int chat_view_text = 0x7f060022;
        public static final int check_tv_16sp = 0x7f060038;
        public static final int check_tv_margin_3dp = 0x7f060039;
        public static final int check_wifi_point_half_width = 0x7f06005d;
        public static final int check_wifi_point_width = 0x7f06005e;
        public static final int circle_progress_stroke = 0x7f06005f;
        public static final int comment_padding_leftright = 0x7f060060;
        public static final int conversation_padding_bottom = 0x7f060061;
        public static final int cursor_width = 0x7f060062;
        public static final int def_border_width = 0x7f060063;
        public static final int def_password_radius = 0x7f060064;
        public static final int def_password_width = 0x7f060065;
        public static final int dialog_bottom_margin = 0x7f060066;
        public static final int dialog_btn_close_right_margin = 0x7f060067;
        public static final int dialog_btn_close_top_margin = 0x7f060068;
        public static final int dialog_left_margin = 0x7f060069;
        public static final int dialog_max_height = 0x7f06006a;
        public static final int dialog_right_margin = 0x7f06006b;
        public static final int dialog_title_height = 0x7f06006c;
        public static final int dialog_title_logo_left_margin = 0x7f06006d;
        public static final int dialog_top_margin = 0x7f06006e;
        public static final int dimen_100_dp = 0x7f06006f;
        public static final int dimen_10_dp = 0x7f060070;
        public static final int dimen_130_dp = 0x7f060071;
        public static final int dimen_13_dp = 0x7f060072;
        public static final int dimen_14_dp = 0x7f060073;
        public static final int dimen_15_dp = 0x7f060074;
        public static final int dimen_18_dp = 0x7f060075;
        public static final int dimen_1_dp = 0x7f060076;
        public static final int dimen_25_dp = 0x7f060077;
        public static final int dimen_26_dp = 0x7f060078;
        public static final int dimen_32_dp = 0x7f060079;
        public static final int dimen_50_dp = 0x7f06007a;
        public static final int dimen_5_dp = 0x7f06007b;
        public static final int dimen_6_dp = 0x7f06007c;
        public static final int dimen_80_dp = 0x7f06007d;
        public static final int dimen_8_dp = 0x7f06007e;
        public static final int dimen_activity_item_title_pading = 0x7f06007f;
        public static final int dimen_challenge_middle = 0x7f060080;
        public static final int dimen_challenge_padding = 0x7f060081;
        public static final int dimen_circle = 0x7f060082;
        public static final int dimen_circle_big = 0x7f060083;
        public static final int dimen_gift_type_height = 0x7f060084;
        public static final int dimen_grid_cell_padding = 0x7f060085;
        public static final int dimen_icon_width = 0x7f060086;
        public static final int dimen_lbs_grid_cell_bottom = 0x7f06004a;
        public static final int dimen_lbs_grid_cell_padding = 0x7f06004b;
        public static final int dimen_lbs_grid_cell_radius_padding = 0x7f06004c;
        public static final int dimen_lbs_grid_cell_text_height = 0x7f060087;
        public static final int dimen_lbs_titile_show_off_y = 0x7f060088;
        public static final int dimen_lbs_titile_show_width = 0x7f060089;
        public static final int dimen_league_header = 0x7f06008a;
        public static final int dimen_login_control_top_margin = 0x7f06008b;
        public static final int dimen_main_footbar_display_height = 0x7f06008c;
        public static final int dimen_map_item = 0x7f06008d;
        public static final int dimen_map_vertical_margin_top = 0x7f06008e;
        public static final int dimen_page_control_top_margin = 0x7f06003a;
        public static final int dimen_pm_item_content_max_width = 0x7f06008f;
        public static final int dimen_praise_rank_bottom_margin = 0x7f060090;
        public static final int dimen_praise_rank_right_margin = 0x7f060091;
        public static final int dimen_publish_pk_text_height = 0x7f060092;
        public static final int dimen_register_control_top_margin = 0x7f060093;
        public static final int dimen_search_option_padding_bottom = 0x7f060094;
        public static final int dimen_search_option_padding_left = 0x7f060095;
        public static final int dimen_search_option_padding_top = 0x7f060096;
        public static final int dimen_search_option_show_off_y = 0x7f060097;
        public static final int dimen_search_option_show_width = 0x7f060098;
        public static final int dimen_secondary_act_title = 0x7f060099;
        public static final int dimen_setting_divider_margin_left = 0x7f06009a;
        public static final int dimen_shape_corner = 0x7f06009b;
        public static final int dimen_tab_indicator_padding_h = 0x7f06009c;
        public static final int dimen_tab_indicator_padding_v = 0x7f06009d;
        public static final int dimens_10_dp = 0x7f06009e;
        public static final int dimens_5_dp = 0x7f06009f;
        public static final int dimens_group_cover_height = 0x7f0600a0;
        public static final int dimens_group_drawablepadding = 0x7f0600a1;
        public static final int dimens_share_btn_size = 0x7f060007;
        public static final int dimens_share_btn_size_h = 0x7f0600a2;
        public static final int dimens_share_btn_size_share = 0x7f0600a3;
        public static final int dimens_sign_up_share_btn_size = 0x7f0600a4;
        public static final int dimens_space_module_text_size = 0x7f060008;
        public static final int drag_image_padding = 0x7f0600a5;
        public static final int emo_item_height = 0x7f0600a6;
        public static final int floor_view_divider = 0x7f0600a7;
        public static final int floor_view_padding = 0x7f0600a8;
        public static final int full_screen_content_padding = 0x7f0600a9;
        public static final int function_panel_size = 0x7f060023;
        public static final int get_psw_head_height = 0x7f0600aa;
        public static final int get_psw_normal_head_height = 0x7f0600ab;
        public static final int grid_bottom = 0x7f0600ac;
        public static final int grid_cell_margin = 0x7f0600ad;
        public static final int grid_desc_font = 0x7f0600ae;
        public static final int grid_divide_padding = 0x7f0600af;
        public static final int grid_divider_height = 0x7f0600b0;
        public static final int grid_item_padding = 0x7f0600b1;
        public static final int grid_like_padding = 0x7f0600b2;
        public static final int grid_like_width = 0x7f0600b3;
        public static final int grid_margin_left = 0x7f0600b4;
        public static final int grid_margin_right = 0x7f0600b5;
        public static final int grid_margin_top = 0x7f0600b6;
        public static final int grid_meta_font = 0x7f0600b7;
        public static final int grid_name_font = 0x7f0600b8;
        public static final int grid_padding_bottom = 0x7f0600b9;
        public static final int grid_padding_ic = 0x7f0600ba;
        public static final int grid_pic_min_height = 0x7f0600bb;
        public static final int grid_pk_status_height = 0x7f0600bc;
        public static final int grid_profile_margin_top = 0x7f0600bd;
        public static final int grid_profile_padding = 0x7f0600be;
        public static final int grid_profile_size = 0x7f0600bf;
        public static final int grid_profile_zone_height = 0x7f0600c0;
        public static final int grid_publisher_time_font = 0x7f0600c1;
        public static final int grid_side_padding = 0x7f0600c2;
        public static final int grid_subtitle_font = 0x7f0600c3;
        public static final int grid_tag_height = 0x7f0600c4;
        public static final int grid_tag_padding_horizontal = 0x7f0600c5;
        public static final int grid_tag_right = 0x7f0600c6;
        public static final int grid_tag_top = 0x7f0600c7;
        public static final int grid_text_ajust = 0x7f0600c8;
        public static final int grid_time_top_margin = 0x7f0600c9;
        public static final int grid_v_space = 0x7f0600ca;
        public static final int grid_v_width = 0x7f0600cb;
        public static final int grid_wrapper_padding_left = 0x7f0600cc;
        public static final int grid_wrapper_padding_right = 0x7f0600cd;
        public static final int gridview_space = 0x7f0600ce;
        public static final int group_divider_height = 0x7f0600cf;
        public static final int group_main_page_divider_height = 0x7f0600d0;
        public static final int guide_item_poor = 0x7f060009;
        public static final int guide_margin_bottom = 0x7f0600d1;
        public static final int guide_text_size = 0x7f0600d2;
        public static final int head_padding_top = 0x7f060024;
        public static final int head_padding_top_detail = 0x7f060027;
        public static final int head_padding_top_old = 0x7f06003b;
        public static final int header_footer_left_right_padding = 0x7f0600d3;
        public static final int header_footer_top_bottom_padding = 0x7f0600d4;
        public static final int headview_gap = 0x7f0600d5;
        public static final int high_40dp = 0x7f06003c;
        public static final int home_menu_layout_height = 0x7f0600d6;
        public static final int honorary_title_divider_heigh = 0x7f0600d7;
        public static final int hot_bubble_speed_fast = 0x7f0600d8;
        public static final int hot_bubble_speed_normal = 0x7f0600d9;
        public static final int hot_bubble_speed_slow = 0x7f0600da;
        public static final int ic_text_size = 0x7f0600db;
        public static final int image_guide_slide_h = 0x7f060028;
        public static final int image_guide_slide_paddingright = 0x7f060029;
        public static final int in_text_emoticons = 0x7f0600dc;
        public static final int in_text_emoticons_small = 0x7f0600dd;
        public static final int indicator_corner_radius = 0x7f0600de;
        public static final int indicator_internal_padding = 0x7f0600df;
        public static final int indicator_right_padding = 0x7f0600e0;
        public static final int list_padding = 0x7f0600e1;
        public static final int little_friend_sliding_margin = 0x7f0600e2;
        public static final int login_auto_scroll_height = 0x7f0600e3;
        public static final int main_activities_ad_height = 0x7f0600e4;
        public static final int main_page_control_height = 0x7f0600e5;
        public static final int main_page_margin_top = 0x7f0600e6;
        public static final int main_page_padding = 0x7f0600e7;
        public static final int main_page_padding_inner_b = 0x7f0600e8;
        public static final int main_page_padding_inner_h = 0x7f0600e9;
        public static final int main_page_padding_inner_t = 0x7f0600ea;
        public static final int map_location_address_size = 0x7f0600eb;
        public static final int map_location_title_margin_bottom = 0x7f0600ec;
        public static final int map_location_title_size = 0x7f0600ed;
        public static final int map_popup_bg_width = 0x7f0600ee;
        public static final int margin_top_login = 0x7f06002a;
        public static final int margin_view = 0x7f0600ef;
        public static final int max_image_height = 0x7f0600f0;
        public static final int max_photo_height = 0x7f06002b;
        public static final int me_tv_14sp = 0x7f06003d;
        public static final int menu_header_line = 0x7f0600f1;
        public static final int menu_header_padding_top = 0x7f0600f2;
        public static final int menu_icon_side = 0x7f0600f3;
        public static final int menu_item_drawable_padding = 0x7f0600f4;
        public static final int menu_item_padding = 0x7f0600f5;
        public static final int menu_item_padding_left = 0x7f0600f6;
        public static final int menu_message_send_padding_bottom = 0x7f0600f7;
        public static final int menu_message_send_padding_top = 0x7f0600f8;
        public static final int min_image_height = 0x7f0600f9;
        public static final int mineplus_name_width = 0x7f06002c;
        public static final int mmflipper_height = 0x7f0600fa;
        public static final int multi_op_menu_item_height = 0x7f0600fb;
        public static final int multi_op_menu_item_width = 0x7f0600fc;
        public static final int multi_op_menu_margen = 0x7f0600fd;
        public static final int multi_op_menu_padding = 0x7f0600fe;
        public static final int multi_op_menu_text_size = 0x7f0600ff;
        public static final int my_university_entry_body_bottom_padding = 0x7f060100;
        public static final int my_university_entry_body_top_padding = 0x7f060101;
        public static final int my_university_region_side_padding = 0x7f06000a;
        public static final int nav_gradient_radius = 0x7f060034;
        public static final int navigation_avatar_margin_left = 0x7f060102;
        public static final int new_group_tag_margin = 0x7f060103;
        public static final int padding_extra = 0x7f060104;
        public static final int padding_h = 0x7f060105;
        public static final int padding_head_label = 0x7f060106;
        public static final int padding_large = 0x7f06002d;
        public static final int padding_medium = 0x7f06002e;
        public static final int padding_small = 0x7f06002f;
        public static final int padding_w = 0x7f060107;
        public static final int page_content_control_head = 0x7f060030;
        public static final int page_horizontal_margin = 0x7f060108;
        public static final int page_vertival_margin = 0x7f060109;
        public static final int pair_boll_dialog_top = 0x7f06010a;
        public static final int pair_boll_left = 0x7f06010b;
        public static final int pair_boll_top = 0x7f06010c;
        public static final int personal_chat_drooping_line_margin_top = 0x7f060031;
        public static final int personal_chat_move = 0x7f060032;
        public static final int personal_chat_remind = 0x7f060033;
        public static final int photowall_button_corner_radius = 0x7f06010d;
        public static final int pickerview_textsize = 0x7f06010e;
        public static final int pickerview_topbar_btn_textsize = 0x7f06010f;
        public static final int pickerview_topbar_height = 0x7f060110;
        public static final int pickerview_topbar_paddingleft = 0x7f060111;
        public static final int pickerview_topbar_paddingright = 0x7f060112;
        public static final int pickerview_topbar_title_textsize = 0x7f060113;
        public static final int pk_min_height = 0x7f060114;
        public static final int pk_padding = 0x7f060115;
        public static final int price_height = 0x7f060116;
        public static final int price_text_size = 0x7f060117;
        public static final int price_width = 0x7f060118;
        public static final int progress_bg_radius = 0x7f060119;
        public static final int psw_get_psw = 0x7f06011a;
        public static final int pull_to_refresh_header_height = 0x7f06011b;
        public static final int record_guide_slide_h = 0x7f06011c;
        public static final int record_guide_slide_paddingright = 0x7f06011d;
        public static final int school_switch_item_width = 0x7f06011e;
        public static final int scroll_moving_distance = 0x7f06011f;
        public static final int shadow_width = 0x7f060120;
        public static final int share_photowall_body_margin_bottom = 0x7f06001e;
        public static final int share_photowall_title_margin_top = 0x7f06001f;
        public static final int share_title_height = 0x7f060020;
        public static final int share_title_margin_bottom = 0x7f060021;
        public static final int skip_talking = 0x7f06000b;
        public static final int sliding_background_pane_width = 0x7f060035;
        public static final int span_add_width = 0x7f060121;
        public static final int span_d_value = 0x7f060122;
        public static final int span_gap = 0x7f060123;
        public static final int status_height = 0x7f060124;
        public static final int stroke_width = 0x7f060125;
        public static final int table_first_columns_width = 0x7f060126;
        public static final int table_head_columns_height = 0x7f060127;
        public static final int table_item_max_height = 0x7f060128;
        public static final int table_line_wide = 0x7f060129;
        public static final int table_text_size = 0x7f06012a;
        public static final int text_size = 0x7f06012b;
        public static final int theme_dimen_action_bar_margin_bottom = 0x7f06012c;
        public static final int theme_dimen_avatar_big = 0x7f06012d;
        public static final int theme_dimen_avatar_huge = 0x7f06012e;
        public static final int theme_dimen_avatar_large = 0x7f06012f;
        public static final int theme_dimen_avatar_less_large = 0x7f060130;
        public static final int theme_dimen_avatar_less_large2 = 0x7f060131;
        public static final int theme_dimen_avatar_medium = 0x7f060132;
        public static final int theme_dimen_avatar_pm = 0x7f060133;
        public static final int theme_dimen_avatar_small = 0x7f060134;
        public static final int theme_dimen_avatar_smaller = 0x7f060135;
        public static final int theme_dimen_corner_radius = 0x7f060136;
        public static final int theme_dimen_dialog_title_bar_height = 0x7f060137;
        public static final int theme_dimen_divider_height = 0x7f060138;
        public static final int theme_dimen_edit_image = 0x7f060139;
        public static final int theme_dimen_main_foot_bar_height = 0x7f06013a;
        public static final int theme_dimen_message_margin = 0x7f06013b;
        public static final int theme_dimen_other_space_blurview_height = 0x7f06013c;
        public static final int theme_dimen_page_margin = 0x7f06013d;
        public static final int theme_dimen_page_vertival_margin = 0x7f06013e;
        public static final int theme_dimen_popupmenu_item_height = 0x7f06013f;
        public static final int theme_dimen_sub_title_tab_bar_height = 0x7f060140;
        public static final int theme_dimen_text_button = 0x7f060141;
        public static final int theme_dimen_text_ex_medium = 0x7f060142;
        public static final int theme_dimen_text_ex_small = 0x7f060143;
        public static final int theme_dimen_text_large = 0x7f060144;
        public static final int theme_dimen_text_largest = 0x7f060145;
        public static final int theme_dimen_text_medium = 0x7f060146;
        public static final int theme_dimen_text_small = 0x7f060147;
        public static final int theme_dimen_text_smallest = 0x7f060148;
        public static final int theme_dimen_text_space_name = 0x7f060149;
        public static final int theme_dimen_text_tag = 0x7f06014a;
        public static final int theme_dimen_text_title_bar = 0x7f06014b;
        public static final int theme_dimen_title_bar_height = 0x7f06014c;
        public static final int theme_dimen_waterfall_page_margin = 0x7f06014d;
        public static final int tip_get_psw = 0x7f06014e;
        public static final int titeltv_22sp = 0x7f06003e;
        public static final int titeltv_28sp = 0x7f06003f;
        public static final int title_header_margin = 0x7f06014f;
        public static final int tool_30dp = 0x7f060040;
        public static final int tool_80dp = 0x7f060041;
        public static final int tool_85dp = 0x7f060042;
        public static final int tool_tv_12sp = 0x7f060043;
        public static final int tool_tv_16sp = 0x7f060044;
        public static final int topic_function_btn_height = 0x7f060150;
        public static final int topic_item_spilt = 0x7f060151;
        public static final int tv_12sp = 0x7f060045;
        public static final int tv_14sp = 0x7f060046;
        public static final int tv_18sp = 0x7f060047;
        public static final int user_image_size = 0x7f060152;
        public static final int video_channel_land_width = 0x7f060153;
        public static final int video_channel_player_control_size = 0x7f060154;
        public static final int video_channel_player_height = 0x7f060155;
        public static final int video_channel_recommand_height = 0x7f060156;
        public static final int video_hot_channels_header_height = 0x7f060157;
        public static final int viewflipper_pic_20dp = 0x7f060048;
        public static final int viewflipper_tv_12sp = 0x7f060049;
        public static final int water_fall_margin = 0x7f060158;
        public static final int water_fall_margin_side = 0x7f060159;
	}
	public static final class id {
		public static final int sliding_pane_layout = 0x7f0d0adb;
		public static final int id_title_shadow = 0x7f0d11d6;
		public static final int id_loading_text = 0x7f0d0547;
		public static final int id_data_loading_stub = 0x7f0d02e3;
		public static final int id_data_loading = 0x7f0d02e2;
		public static final int id_customer_title_bar = 0x7f0d02e0;
		public static final int id_wifi_pwd_show = 0x7f0d11d5;
		public static final int id_sh_wifi_scanner = 0x7f0d11d4;
		public static final int id_sh_wifi_remember = 0x7f0d11d3;
		public static final int id_sh_wifi_refresh = 0x7f0d11d2;
		public static final int id_sh_wifi_qrcode = 0x7f0d11d1;
		public static final int id_sh_wifi_password = 0x7f0d11d0;
		public static final int id_sh_wifi_online = 0x7f0d11cf;
		public static final int id_sh_wifi_ok = 0x7f0d11ce;
		public static final int id_sh_wifi_logout = 0x7f0d11cd;
		public static final int id_sh_wifi_login = 0x7f0d11cc;
		public static final int id_sh_wifi_kill = 0x7f0d11cb;
		public static final int id_sh_wifi_change_account = 0x7f0d11ca;
		public static final int id_sh_wifi_account = 0x7f0d11c9;
		public static final int id_schoolmate_title = 0x7f0d11c8;
		public static final int id_schoolmate_msg = 0x7f0d11c7;
		public static final int id_schoolmate_love_count = 0x7f0d11c6;
		public static final int id_schoolmate_item_layout = 0x7f0d11c5;
		public static final int id_schoolmate_content = 0x7f0d11c4;
		public static final int id_query_bonus_show = 0x7f0d11c3;
		public static final int id_qrcode = 0x7f0d11c2;
		public static final int id_qr_code_scan = 0x7f0d11c1;
		public static final int id_publish = 0x7f0d11c0;
		public static final int id_my_qr_code = 0x7f0d11bf;
		public static final int id_kickoff_device = 0x7f0d11be;
		public static final int id_img_1 = 0x7f0d11bd;
		public static final int id_head_layout = 0x7f0d11bc;
		public static final int id_china_telecom_passwd_list = 0x7f0d11bb;
		public static final int id_check_environment = 0x7f0d11ba;
		public static final int videoLayout = 0x7f0d11b9;
		public static final int toolbar = 0x7f0d11b8;
		public static final int title = 0x7f0d0af2;
		public static final int text_image_title = 0x7f0d0aef;
		public static final int tab2 = 0x7f0d11b7;
		public static final int tab1 = 0x7f0d11b6;
		public static final int setting_about_software_version = 0x7f0d11b5;
		public static final int progress = 0x7f0d0ab8;
		public static final int position = 0x7f0d0ab5;
		public static final int popup_menu = 0x7f0d0ab4;
		public static final int nonVideoLayout = 0x7f0d11b4;
		public static final int no_activity_text = 0x7f0d11b3;
		public static final int navigation_image_button = 0x7f0d0aa9;
		public static final int indexPosition = 0x7f0d0a85;
		public static final int id_work = 0x7f0d11b2;
		public static final int id_wave = 0x7f0d11b1;
		public static final int id_voice_player_stub = 0x7f0d11b0;
		public static final int id_view_stub_tab_1 = 0x7f0d11af;
		public static final int id_view_stub_6 = 0x7f0d11ae;
		public static final int id_view_stub_5 = 0x7f0d11ad;
		public static final int id_view_stub_4 = 0x7f0d11ac;
		public static final int id_view_stub_3 = 0x7f0d11ab;
		public static final int id_view_stub_2 = 0x7f0d11aa;
		public static final int id_view_stub_1 = 0x7f0d11a9;
		public static final int id_view_stub = 0x7f0d11a8;
		public static final int id_view_2 = 0x7f0d11a7;
		public static final int id_view_1 = 0x7f0d11a6;
		public static final int id_video_play_wifi_check = 0x7f0d11a5;
		public static final int id_video_play_never_check = 0x7f0d11a4;
		public static final int id_video_play_check = 0x7f0d11a3;
		public static final int id_video_play = 0x7f0d0a08;
		public static final int id_vertical_sliding_front = 0x7f0d0a01;
		public static final int id_user_info_group = 0x7f0d11a2;
		public static final int id_user = 0x7f0d11a1;
		public static final int id_use_sdcard_plugin_img = 0x7f0d11a0;
		public static final int id_use_sdcard_plugin = 0x7f0d119f;
		public static final int id_upload_cover = 0x7f0d119e;
		public static final int id_upload_content = 0x7f0d119d;
		public static final int id_unlock = 0x7f0d119c;
		public static final int id_top_zone_list = 0x7f0d119b;
		public static final int id_top_ten_zone_time = 0x7f0d119a;
		public static final int id_top_ten_zone_switch = 0x7f0d1199;
		public static final int id_top_ten_zone_search_area = 0x7f0d1198;
		public static final int id_top_ten_zone_search = 0x7f0d1197;
		public static final int id_top_ten_zone_province = 0x7f0d1196;
		public static final int id_top_ten_zone_name = 0x7f0d1195;
		public static final int id_top_ten_zone_line = 0x7f0d1194;
		public static final int id_top_ten_zone_level = 0x7f0d1193;
		public static final int id_top_ten_zone_judge = 0x7f0d1192;
		public static final int id_top_ten_zone_city = 0x7f0d1191;
		public static final int id_top_ten_zone_action = 0x7f0d1190;
		public static final int id_top_ten_header_btn_vote_divider = 0x7f0d118f;
		public static final int id_top_ten_header_btn_vote = 0x7f0d118e;
		public static final int id_top_ten_header_btn_result_divider = 0x7f0d118d;
		public static final int id_top_ten_header_btn_result = 0x7f0d118c;
		public static final int id_top_ten_header_btn_rank_divider = 0x7f0d118b;
		public static final int id_top_ten_header_btn_rank = 0x7f0d118a;
		public static final int id_top_ten_header_btn_player_divider = 0x7f0d1189;
		public static final int id_top_ten_header_btn_player = 0x7f0d1188;
		public static final int id_top_ten_header_btn_new = 0x7f0d1187;
		public static final int id_top_ten_header_btn_judge_home_divider = 0x7f0d1186;
		public static final int id_top_ten_header_btn_judge_home = 0x7f0d1185;
		public static final int id_top_ten_header_btn_judge_comments_divider = 0x7f0d1184;
		public static final int id_top_ten_header_btn_judge_comments = 0x7f0d1183;
		public static final int id_top_ten_header_btn_detail_divider = 0x7f0d1182;
		public static final int id_top_ten_header_btn_detail = 0x7f0d1181;
		public static final int id_top_ten_header_btn_comment_divider = 0x7f0d1180;
		public static final int id_top_ten_header_btn_comment = 0x7f0d117f;
		public static final int id_top_ten_header_btn_apply_divider = 0x7f0d117e;
		public static final int id_top_ten_header_btn_apply = 0x7f0d117d;
		public static final int id_top_ten_contestant_remind = 0x7f0d117c;
		public static final int id_top_group = 0x7f0d117b;
		public static final int id_title_tab_bar = 0x7f0d09a6;
		public static final int id_title = 0x7f0d117a;
		public static final int id_time = 0x7f0d0998;
		public static final int id_third_bind_group = 0x7f0d1179;
		public static final int id_theme_top_tag = 0x7f0d1178;
		public static final int id_theme_switcher_body = 0x7f0d1177;
		public static final int id_theme_anonymous = 0x7f0d1176;
		public static final int id_text_show = 0x7f0d1175;
		public static final int id_text_count = 0x7f0d097b;
		public static final int id_text = 0x7f0d0978;
		public static final int id_temp_line1 = 0x7f0d0968;
		public static final int id_temp_hidden = 0x7f0d1174;
		public static final int id_temp = 0x7f0d1173;
		public static final int id_telecom_office_package = 0x7f0d1172;
		public static final int id_telecom_office_charge = 0x7f0d1171;
		public static final int id_telecom_office_buy_phone = 0x7f0d1170;
		public static final int id_telecom_office_buy_card = 0x7f0d116f;
		public static final int id_telecom_office_business = 0x7f0d116e;
		public static final int id_telecom_office_broadband = 0x7f0d116d;
		public static final int id_telecom_office_bill = 0x7f0d116c;
		public static final int id_telecom_office_bandwidth = 0x7f0d116b;
		public static final int id_telecom_office_balance = 0x7f0d116a;
		public static final int id_tag = 0x7f0d1169;
		public static final int id_tab_radio4 = 0x7f0d1168;
		public static final int id_tab_radio3 = 0x7f0d1167;
		public static final int id_tab_radio2 = 0x7f0d1166;
		public static final int id_tab_radio1 = 0x7f0d1165;
		public static final int id_tab_layout = 0x7f0d1164;
		public static final int id_tab_area = 0x7f0d1163;
		public static final int id_tab_2 = 0x7f0d1162;
		public static final int id_tab_1 = 0x7f0d1161;
		public static final int id_switch_secondary_school = 0x7f0d1160;
		public static final int id_switch_high_school = 0x7f0d115f;
		public static final int id_switch_college = 0x7f0d115e;
		public static final int id_status = 0x7f0d115d;
		public static final int id_star = 0x7f0d115c;
		public static final int id_space_message_item_time = 0x7f0d115b;
		public static final int id_space_message_item_name_right = 0x7f0d115a;
		public static final int id_space_message_item_name_left = 0x7f0d1159;
		public static final int id_space_message_item_name = 0x7f0d1158;
		public static final int id_space_message_item_constellation_right = 0x7f0d1157;
		public static final int id_space_message_item_constellation_left = 0x7f0d1156;
		public static final int id_space_message_item_avatar_right = 0x7f0d1155;
		public static final int id_space_message_item_avatar_left = 0x7f0d1154;
		public static final int id_space_message_item_avatar = 0x7f0d1153;
		public static final int id_space_message_dig_area = 0x7f0d1152;
		public static final int id_space_double_image_content = 0x7f0d1151;
		public static final int id_space = 0x7f0d1150;
		public static final int id_simple_video_view_stub = 0x7f0d114f;
		public static final int id_simple_video_player = 0x7f0d114e;
		public static final int id_signature_item_time = 0x7f0d114d;
		public static final int id_signature_item_signature = 0x7f0d114c;
		public static final int id_signature_item_name = 0x7f0d114b;
		public static final int id_signature_item_avatar = 0x7f0d114a;
		public static final int id_sign = 0x7f0d1149;
		public static final int id_show_to_home_first = 0x7f0d1148;
		public static final int id_share_user = 0x7f0d1147;
		public static final int id_share_txt = 0x7f0d1146;
		public static final int id_share_layout = 0x7f0d1145;
		public static final int id_share_area = 0x7f0d1144;
		public static final int id_share_and_get_result = 0x7f0d1143;
		public static final int id_setting_micro_video = 0x7f0d1142;
		public static final int id_setting_gif = 0x7f0d1141;
		public static final int id_set_no_pwd_pay = 0x7f0d1140;
		public static final int id_send = 0x7f0d113f;
		public static final int id_select_popup_line = 0x7f0d113e;
		public static final int id_secret_crush_heart = 0x7f0d113d;
		public static final int id_search_group = 0x7f0d113c;
		public static final int id_search_content = 0x7f0d113b;
		public static final int id_scroll_view = 0x7f0d113a;
		public static final int id_schoolmate_read_count = 0x7f0d1139;
		public static final int id_schoolmate_comment_count = 0x7f0d1138;
		public static final int id_school_newer = 0x7f0d1137;
		public static final int id_school_name = 0x7f0d1136;
		public static final int id_school_info_header_item_linear = 0x7f0d1135;
		public static final int id_school_group = 0x7f0d1134;
		public static final int id_school_big = 0x7f0d1133;
		public static final int id_school_3d = 0x7f0d1132;
		public static final int id_save = 0x7f0d1131;
		public static final int id_resize_layout = 0x7f0d1130;
		public static final int id_report = 0x7f0d112f;
		public static final int id_remind = 0x7f0d112e;
		public static final int id_real_name_upload_confirm = 0x7f0d112d;
		public static final int id_real_name_upload_cancel = 0x7f0d112c;
		public static final int id_ranking_web_loading = 0x7f0d112b;
		public static final int id_ranking_web_linked = 0x7f0d112a;
		public static final int id_radio_group = 0x7f0d1129;
		public static final int id_query = 0x7f0d1128;
		public static final int id_pull_to_scale_view = 0x7f0d1127;
		public static final int id_pull_to_scale_cover = 0x7f0d1126;
		public static final int id_pull_to_scale_body = 0x7f0d1125;
		public static final int id_pull_list_view = 0x7f0d1124;
		public static final int id_prefer_champion = 0x7f0d1123;
		public static final int id_prefer_challenger = 0x7f0d1122;
		public static final int id_praise_txt = 0x7f0d1121;
		public static final int id_praise_area = 0x7f0d1120;
		public static final int id_post_status_layout = 0x7f0d111f;
		public static final int id_post_owner = 0x7f0d111e;
		public static final int id_post_new = 0x7f0d111d;
		public static final int id_post_msg = 0x7f0d111c;
		public static final int id_post_jing = 0x7f0d111b;
		public static final int id_post_hot = 0x7f0d111a;
		public static final int id_post_ding = 0x7f0d1119;
		public static final int id_pk_video_cover_shadow = 0x7f0d1118;
		public static final int id_pk_video_cover = 0x7f0d1117;
		public static final int id_pk_play = 0x7f0d1116;
		public static final int id_pk_delete = 0x7f0d1115;
		public static final int id_pk_add_video = 0x7f0d1114;
		public static final int id_photo_count = 0x7f0d1113;
		public static final int id_photo = 0x7f0d1112;
		public static final int id_password_modify = 0x7f0d1111;
		public static final int id_pair_boll_photo = 0x7f0d1110;
		public static final int id_pair_boll_number = 0x7f0d110f;
		public static final int id_pair_boll_area = 0x7f0d110e;
		public static final int id_pair_boll_add_photo = 0x7f0d110d;
		public static final int id_page_content_control_head_container = 0x7f0d110c;
		public static final int id_page_content_control_head = 0x7f0d110b;
		public static final int id_page_content_control_body = 0x7f0d110a;
		public static final int id_original_message_time = 0x7f0d1109;
		public static final int id_original_message_love_count = 0x7f0d1108;
		public static final int id_original_message_group = 0x7f0d1107;
		public static final int id_original_message_forward_count = 0x7f0d1106;
		public static final int id_original_message_comment_count = 0x7f0d1105;
		public static final int id_original_message = 0x7f0d1104;
		public static final int id_original_info_stub = 0x7f0d1103;
		public static final int id_original_info_area = 0x7f0d1102;
		public static final int id_original_flag = 0x7f0d1101;
		public static final int id_online_status = 0x7f0d1100;
		public static final int id_online_state_value = 0x7f0d10ff;
		public static final int id_one_key_test = 0x7f0d10fe;
		public static final int id_no_unlock = 0x7f0d062a;
		public static final int id_new_group_my_group_logo = 0x7f0d10fd;
		public static final int id_network_test = 0x7f0d10fc;
		public static final int id_name3 = 0x7f0d10fb;
		public static final int id_name2 = 0x7f0d10fa;
		public static final int id_name1 = 0x7f0d10f9;
		public static final int id_name = 0x7f0d05f9;
		public static final int id_my_chat_room_list = 0x7f0d10f8;
		public static final int id_music_player_stub = 0x7f0d10f7;
		public static final int id_music_group = 0x7f0d05ce;
		public static final int id_more_test = 0x7f0d10f6;
		public static final int id_more = 0x7f0d05c0;
		public static final int id_modify_school = 0x7f0d10f5;
		public static final int id_modify_pay = 0x7f0d10f4;
		public static final int id_micro_video_group = 0x7f0d10f3;
		public static final int id_message_text_layout = 0x7f0d10f2;
		public static final int id_message_item_champion_voice_group = 0x7f0d10f1;
		public static final int id_message_item_challenger_voice_group = 0x7f0d10f0;
		public static final int id_message_content = 0x7f0d10ef;
		public static final int id_message = 0x7f0d10ee;
		public static final int id_member_count = 0x7f0d10ed;
		public static final int id_media_bar = 0x7f0d10ec;
		public static final int id_loocha_push_to_talk_wave = 0x7f0d10eb;
		public static final int id_loocha_push_to_talk_u_icon = 0x7f0d10ea;
		public static final int id_loocha_push_to_talk_switch = 0x7f0d10e9;
		public static final int id_loocha_push_to_talk_status_name = 0x7f0d10e8;
		public static final int id_loocha_push_to_talk_push = 0x7f0d10e7;
		public static final int id_loocha_push_to_talk_duration = 0x7f0d10e6;
		public static final int id_loocha_ptt_exit = 0x7f0d10e5;
		public static final int id_loocha_photo_third = 0x7f0d10e4;
		public static final int id_loocha_photo_second = 0x7f0d10e3;
		public static final int id_loocha_photo_first = 0x7f0d10e2;
		public static final int id_loocha_password_submit = 0x7f0d10e1;
		public static final int id_loocha_password_edit_old = 0x7f0d10e0;
		public static final int id_loocha_password_edit_new = 0x7f0d10df;
		public static final int id_loocha_password_edit_confirm = 0x7f0d10de;
		public static final int id_loocha_item_sex = 0x7f0d10dd;
		public static final int id_loocha_item_profile_create_time = 0x7f0d10dc;
		public static final int id_loocha_item_name = 0x7f0d10db;
		public static final int id_loocha_item_mobile_icon = 0x7f0d10da;
		public static final int id_loocha_item_mobile = 0x7f0d10d9;
		public static final int id_loocha_item_create_time_section = 0x7f0d10d8;
		public static final int id_loocha_item_constellation = 0x7f0d10d7;
		public static final int id_loocha_item_college_year = 0x7f0d10d6;
		public static final int id_loocha_item_college_faculty_class = 0x7f0d10d5;
		public static final int id_loocha_item_college_faculty = 0x7f0d10d4;
		public static final int id_loocha_item_college = 0x7f0d10d3;
		public static final int id_loocha_item_birthday = 0x7f0d10d2;
		public static final int id_loocha_item_avatar_online = 0x7f0d10d1;
		public static final int id_loocha_item_avatar = 0x7f0d10d0;
		public static final int id_loocha_item_address = 0x7f0d10cf;
		public static final int id_loocha_groups_item_signature = 0x7f0d10ce;
		public static final int id_loocha_groups_item_name = 0x7f0d10cd;
		public static final int id_loocha_groups_item_logo = 0x7f0d10cc;
		public static final int id_loocha_groups_item_group = 0x7f0d10cb;
		public static final int id_loocha_groups_item_count = 0x7f0d10ca;
		public static final int id_loocha_friends_item_vote = 0x7f0d10c9;
		public static final int id_loocha_friends_item_title = 0x7f0d10c8;
		public static final int id_loocha_friends_item_phone = 0x7f0d10c7;
		public static final int id_loocha_friends_item_name = 0x7f0d10c6;
		public static final int id_loocha_friends_item_group = 0x7f0d10c5;
		public static final int id_loocha_friends_item_avatar = 0x7f0d10c4;
		public static final int id_loocha_friends_item_arrow = 0x7f0d10c3;
		public static final int id_loocha_base_list = 0x7f0d10c2;
		public static final int id_login_mobile_tv = 0x7f0d10c1;
		public static final int id_location = 0x7f0d10c0;
		public static final int id_load_image = 0x7f0d10bf;
		public static final int id_list = 0x7f0d04e8;
		public static final int id_line1 = 0x7f0d10be;
		public static final int id_layout_post_classification = 0x7f0d10bd;
		public static final int id_layout_image_count_right = 0x7f0d10bc;
		public static final int id_layout_image_count_left = 0x7f0d10bb;
		public static final int id_layout_content_title = 0x7f0d10ba;
		public static final int id_key = 0x7f0d10b9;
		public static final int id_jump = 0x7f0d10b8;
		public static final int id_join_count = 0x7f0d10b7;
		public static final int id_item_head = 0x7f0d10b6;
		public static final int id_item_bottom = 0x7f0d10b5;
		public static final int id_item_body = 0x7f0d10b4;
		public static final int id_image_show2 = 0x7f0d10b3;
		public static final int id_image_show1 = 0x7f0d10b2;
		public static final int id_image_show = 0x7f0d0471;
		public static final int id_image_list = 0x7f0d10b1;
		public static final int id_image = 0x7f0d045e;
		public static final int id_holder = 0x7f0d10b0;
		public static final int id_head_info_text = 0x7f0d10af;
		public static final int id_head_image_layout = 0x7f0d10ae;
		public static final int id_head_image = 0x7f0d10ad;
		public static final int id_head_bg = 0x7f0d0423;
		public static final int id_head_at = 0x7f0d10ac;
		public static final int id_group_third_root = 0x7f0d10ab;
		public static final int id_group_search_hint = 0x7f0d10aa;
		public static final int id_group_search_grid = 0x7f0d10a9;
		public static final int id_group_position = 0x7f0d10a8;
		public static final int id_group_news = 0x7f0d10a7;
		public static final int id_group_name = 0x7f0d10a6;
		public static final int id_group_layout = 0x7f0d10a5;
		public static final int id_group_keywords = 0x7f0d10a4;
		public static final int id_group_introduction = 0x7f0d10a3;
		public static final int id_group_empty_l = 0x7f0d10a2;
		public static final int id_grid = 0x7f0d03f0;
		public static final int id_grab_bonus = 0x7f0d10a1;
		public static final int id_gps_location = 0x7f0d10a0;
		public static final int id_gift_store_head_view = 0x7f0d109f;
		public static final int id_gift_name = 0x7f0d109e;
		public static final int id_gift_message = 0x7f0d109d;
		public static final int id_gender_woman = 0x7f0d109c;
		public static final int id_gender_man = 0x7f0d109b;
		public static final int id_gender = 0x7f0d109a;
		public static final int id_gallery_image_content = 0x7f0d1099;
		public static final int id_gallery = 0x7f0d1098;
		public static final int id_funny_test_message_content = 0x7f0d1097;
		public static final int id_funny_test_image_content = 0x7f0d1096;
		public static final int id_forget_pay = 0x7f0d1095;
		public static final int id_floor_view = 0x7f0d1094;
		public static final int id_floor = 0x7f0d1093;
		public static final int id_extra_layout = 0x7f0d1092;
		public static final int id_expand_floor = 0x7f0d1091;
		public static final int id_enable_accost = 0x7f0d1090;
		public static final int id_empty_group = 0x7f0d108f;
		public static final int id_empty = 0x7f0d033c;
		public static final int id_emotion_face_panel_viewpager = 0x7f0d033b;
		public static final int id_double_people_photo_right = 0x7f0d108e;
		public static final int id_double_people_photo_left = 0x7f0d108d;
		public static final int id_double_people_add_photo = 0x7f0d108c;
		public static final int id_divider_3 = 0x7f0d108b;
		public static final int id_divider_2 = 0x7f0d030b;
		public static final int id_divider_1 = 0x7f0d108a;
		public static final int id_divider = 0x7f0d0308;
		public static final int id_divide_line = 0x7f0d1089;
		public static final int id_dig_message_area = 0x7f0d1088;
		public static final int id_dig_message = 0x7f0d1087;
		public static final int id_dialog_custom_title_text = 0x7f0d0d82;
		public static final int id_dialog_custom_content_layout = 0x7f0d0b66;
		public static final int id_dialog_custom_content = 0x7f0d0b65;
		public static final int id_dialog_custom_button_layout = 0x7f0d0b68;
		public static final int id_description = 0x7f0d02f1;
		public static final int id_delete = 0x7f0d1086;
		public static final int id_default_zone = 0x7f0d1085;
		public static final int id_date = 0x7f0d1084;
		public static final int id_current_micro_setting = 0x7f0d1083;
		public static final int id_current_gif_setting = 0x7f0d1082;
		public static final int id_create_time = 0x7f0d1081;
		public static final int id_create_group = 0x7f0d1080;
		public static final int id_count = 0x7f0d02c7;
		public static final int id_content = 0x7f0d02a8;
		public static final int id_constellation_right = 0x7f0d107f;
		public static final int id_constellation_left = 0x7f0d107e;
		public static final int id_comment_media_content = 0x7f0d107d;
		public static final int id_comment_content_voice_original = 0x7f0d107c;
		public static final int id_comment_content_voice_champion = 0x7f0d107b;
		public static final int id_comment_content_voice_challenge = 0x7f0d107a;
		public static final int id_comment_content_voice = 0x7f0d1079;
		public static final int id_comment_content_music_champion = 0x7f0d1078;
		public static final int id_comment_content_music_challenge = 0x7f0d1077;
		public static final int id_comment_content_audio_original = 0x7f0d1076;
		public static final int id_comment_content_audio = 0x7f0d1075;
		public static final int id_comment = 0x7f0d1074;
		public static final int id_clear_key = 0x7f0d1073;
		public static final int id_clear_cache = 0x7f0d1072;
		public static final int id_check = 0x7f0d01f0;
		public static final int id_chat_stub_dynmaic_emoji_frame = 0x7f0d1071;
		public static final int id_chat_stub_dynmaic_emoji = 0x7f0d1070;
		public static final int id_champion_video_play = 0x7f0d106f;
		public static final int id_champion_result_group = 0x7f0d106e;
		public static final int id_champion_result = 0x7f0d106d;
		public static final int id_challenger_video_play = 0x7f0d106c;
		public static final int id_challenger_result_group = 0x7f0d106b;
		public static final int id_challenger_result = 0x7f0d106a;
		public static final int id_challenge_wait_accept = 0x7f0d1069;
		public static final int id_challenge_voice_group = 0x7f0d1068;
		public static final int id_challenge_user_info_group = 0x7f0d1067;
		public static final int id_challenge_score = 0x7f0d1066;
		public static final int id_challenge_remain_time = 0x7f0d1065;
		public static final int id_challenge_image_content = 0x7f0d1064;
		public static final int id_challenge_comment = 0x7f0d1063;
		public static final int id_challenge_challenger_group = 0x7f0d1062;
		public static final int id_challenge_bet = 0x7f0d1061;
		public static final int id_cancel = 0x7f0d01c4;
		public static final int id_campus_voice_check = 0x7f0d1060;
		public static final int id_campus_vibrate_check = 0x7f0d105f;
		public static final int id_campus_type = 0x7f0d105e;
		public static final int id_campus_top_ten_vote_count = 0x7f0d105d;
		public static final int id_campus_top_ten_vote = 0x7f0d105c;
		public static final int id_campus_top_ten_time = 0x7f0d105b;
		public static final int id_campus_top_ten_share_count = 0x7f0d105a;
		public static final int id_campus_top_ten_school_info = 0x7f0d1059;
		public static final int id_campus_top_ten_rank = 0x7f0d1058;
		public static final int id_campus_top_ten_name = 0x7f0d1057;
		public static final int id_campus_top_ten_music_name = 0x7f0d1056;
		public static final int id_campus_top_ten_gift_k_desc = 0x7f0d1055;
		public static final int id_campus_top_ten_gift_k = 0x7f0d1054;
		public static final int id_campus_top_ten_gift_count = 0x7f0d1053;
		public static final int id_campus_top_ten_gender = 0x7f0d1052;
		public static final int id_campus_top_ten_fans_count = 0x7f0d1051;
		public static final int id_campus_top_ten_desc = 0x7f0d1050;
		public static final int id_campus_top_ten_comment_count = 0x7f0d104f;
		public static final int id_campus_top_ten_attention = 0x7f0d104e;
		public static final int id_campus_title_area = 0x7f0d104d;
		public static final int id_campus_title = 0x7f0d104c;
		public static final int id_campus_sv = 0x7f0d104b;
		public static final int id_campus_space_pr = 0x7f0d104a;
		public static final int id_campus_space_post = 0x7f0d1049;
		public static final int id_campus_setting_voice = 0x7f0d1048;
		public static final int id_campus_setting_vibrate = 0x7f0d1047;
		public static final int id_campus_setting_update = 0x7f0d1046;
		public static final int id_campus_setting_traffic = 0x7f0d1045;
		public static final int id_campus_setting_test = 0x7f0d1044;
		public static final int id_campus_setting_statistic = 0x7f0d1043;
		public static final int id_campus_setting_space = 0x7f0d1042;
		public static final int id_campus_setting_school_type = 0x7f0d1041;
		public static final int id_campus_setting_post_contacts = 0x7f0d1040;
		public static final int id_campus_setting_nickname = 0x7f0d103f;
		public static final int id_campus_setting_name_privacy = 0x7f0d103e;
		public static final int id_campus_setting_name = 0x7f0d103d;
		public static final int id_campus_setting_mobile_pr = 0x7f0d103c;
		public static final int id_campus_setting_mobile = 0x7f0d103b;
		public static final int id_campus_setting_logout = 0x7f0d103a;
		public static final int id_campus_setting_hide_my_gps_location = 0x7f0d1039;
		public static final int id_campus_setting_group_notify = 0x7f0d1038;
		public static final int id_campus_setting_gender = 0x7f0d1037;
		public static final int id_campus_setting_feed_back = 0x7f0d1036;
		public static final int id_campus_setting_export = 0x7f0d1035;
		public static final int id_campus_setting_constellation = 0x7f0d1034;
		public static final int id_campus_setting_college_faculty_year = 0x7f0d1033;
		public static final int id_campus_setting_college_faculty_pr = 0x7f0d1032;
		public static final int id_campus_setting_college_faculty_line = 0x7f0d1031;
		public static final int id_campus_setting_college_faculty_class = 0x7f0d1030;
		public static final int id_campus_setting_college_faculty = 0x7f0d102f;
		public static final int id_campus_setting_college = 0x7f0d102e;
		public static final int id_campus_setting_clean_login_num = 0x7f0d102d;
		public static final int id_campus_setting_birthday_pri = 0x7f0d102c;
		public static final int id_campus_setting_birthday = 0x7f0d102b;
		public static final int id_campus_setting_avatar = 0x7f0d102a;
		public static final int id_campus_setting_address = 0x7f0d1029;
		public static final int id_campus_setting_about = 0x7f0d1028;
		public static final int id_campus_send = 0x7f0d1027;
		public static final int id_campus_real_school_text = 0x7f0d1026;
		public static final int id_campus_real_school = 0x7f0d1025;
		public static final int id_campus_real_name_text = 0x7f0d1024;
		public static final int id_campus_real_name = 0x7f0d1023;
		public static final int id_campus_real_birth_text = 0x7f0d1022;
		public static final int id_campus_real_birth = 0x7f0d1021;
		public static final int id_campus_push_to_talk_group = 0x7f0d1020;
		public static final int Common_tools = 0x7f0d0fd5;
		public static final int FILL = 0x7f0d0b24;
		public static final int FIT = 0x7f0d0b13;
		public static final int ImageType = 0x7f0d0000;
		public static final int LARGER = 0x7f0d0b14;
		public static final int LR_INSIDE = 0x7f0d0b26;
		public static final int LR_OUTSIDE = 0x7f0d0b27;
		public static final int MIDDLE = 0x7f0d0b15;
		public static final int ORIGINAL = 0x7f0d0b16;
		public static final int STROKE = 0x7f0d0b25;
		public static final int THUMB = 0x7f0d0b17;
		public static final int UR_INSIDE = 0x7f0d0b28;
		public static final int UR_OUTSIDE = 0x7f0d0b29;
		public static final int _background = 0x7f0d0001;
		public static final int _front = 0x7f0d0002;
		public static final int _scrollview = 0x7f0d0003;
		public static final int _slide_id = 0x7f0d0004;
		public static final int _webview = 0x7f0d0005;
		public static final int about_app_back_iv = 0x7f0d0b3c;
		public static final int about_app_rule_tv = 0x7f0d0fa3;
		public static final int account_query_back_iv = 0x7f0d0fa5;
		public static final int account_query_webview = 0x7f0d0fa6;
		public static final int action_app_quit = 0x7f0d101f;
		public static final int activity_test_adenterscreen = 0x7f0d0fce;
		public static final int activity_test_adview = 0x7f0d0fc4;
		public static final int ad_image = 0x7f0d0006;
		public static final int ad_pager = 0x7f0d0007;
		public static final int add_friend_by_common_friend = 0x7f0d0008;
		public static final int add_friend_by_common_school = 0x7f0d0009;
		public static final int add_friend_by_invite = 0x7f0d000a;
		public static final int add_friend_by_nearby = 0x7f0d000b;
		public static final int add_friend_by_newest = 0x7f0d000c;
		public static final int add_friend_by_qr_code = 0x7f0d000d;
		public static final int add_friend_by_radar = 0x7f0d000e;
		public static final int add_friend_by_school = 0x7f0d000f;
		public static final int add_friend_by_third_part_friend = 0x7f0d0010;
		public static final int add_friend_exact = 0x7f0d0011;
		public static final int add_photo = 0x7f0d0012;
		public static final int add_school_friend = 0x7f0d0013;
		public static final int add_voice = 0x7f0d0c28;
		public static final int adview_layout = 0x7f0d0fc3;
		public static final int adview_layout_open = 0x7f0d0fcd;
		public static final int alwaysScroll = 0x7f0d0b04;
		public static final int am_tv = 0x7f0d0b3d;
		public static final int assistant = 0x7f0d0014;
		public static final int attention_wechat_tips_content = 0x7f0d0ff8;
		public static final int attention_wechat_tips_left = 0x7f0d0ff9;
		public static final int attention_wechat_tips_right = 0x7f0d0ffa;
		public static final int audio = 0x7f0d0015;
		public static final int audio_play_tips = 0x7f0d0b87;
		public static final int audio_player = 0x7f0d0016;
		public static final int audio_seekbar = 0x7f0d0b88;
		public static final int background = 0x7f0d0017;
		public static final int background_pane = 0x7f0d0018;
		public static final int bg_top_bar = 0x7f0d0df8;
		public static final int body = 0x7f0d0019;
		public static final int body_frame = 0x7f0d001a;
		public static final int bold = 0x7f0d0b2c;
		public static final int bold_italic = 0x7f0d0b2d;
		public static final int both = 0x7f0d0b1c;
		public static final int bottom_bar = 0x7f0d001b;
		public static final int btnCancel = 0x7f0d0b58;
		public static final int btnSubmit = 0x7f0d0b5a;
		public static final int btn_cancel = 0x7f0d0f4d;
		public static final int btn_confirm = 0x7f0d0f4e;
		public static final int btn_voice_record = 0x7f0d001c;
		public static final int button = 0x7f0d001d;
		public static final int cache_element = 0x7f0d001e;
		public static final int calendar_title_view = 0x7f0d001f;
		public static final int cameraPreview_afl = 0x7f0d0e70;
		public static final int cameraPreview_surfaceView = 0x7f0d0e71;
		public static final int campus_search_for = 0x7f0d0020;
		public static final int cancel = 0x7f0d0f7e;
		public static final int cancel_bt = 0x7f0d0edf;
		public static final int center = 0x7f0d0b32;
		public static final int centerCrop = 0x7f0d0b18;
		public static final int centerInside = 0x7f0d0b19;
		public static final int center_crop = 0x7f0d0b33;
		public static final int center_inside = 0x7f0d0b34;
		public static final int center_line = 0x7f0d0f77;
		public static final int center_play_button = 0x7f0d0021;
		public static final int change_data = 0x7f0d0022;
		public static final int chatfriend = 0x7f0d0023;
		public static final int check_background = 0x7f0d100e;
		public static final int check_big_tv = 0x7f0d1015;
		public static final int check_click_btn = 0x7f0d1013;
		public static final int check_follow_tv = 0x7f0d101c;
		public static final int check_item_pic_iv = 0x7f0d1014;
		public static final int check_listview = 0x7f0d1012;
		public static final int check_open_content = 0x7f0d101a;
		public static final int check_open_or_close_iv = 0x7f0d1019;
		public static final int check_small_tv = 0x7f0d1016;
		public static final int check_yellow_pictv = 0x7f0d1011;
		public static final int check_yellow_tv = 0x7f0d101b;
		public static final int checking_gif_iv = 0x7f0d1018;
		public static final int checking_iv = 0x7f0d1017;
		public static final int child = 0x7f0d0024;
		public static final int chinanet_connect = 0x7f0d0b63;
		public static final int chinanet_driver = 0x7f0d0b60;
		public static final int chinanet_get_psw = 0x7f0d0b64;
		public static final int chinanet_login_username = 0x7f0d0b61;
		public static final int chinanet_psw = 0x7f0d0b5f;
		public static final int chinanet_tip = 0x7f0d0b62;
		public static final int chinanet_top = 0x7f0d0b5d;
		public static final int chinanet_username = 0x7f0d0b5e;
		public static final int clickRemove = 0x7f0d0b0b;
		public static final int comment = 0x7f0d0025;
		public static final int comment_scroll_view = 0x7f0d0026;
		public static final int comment_view = 0x7f0d0027;
		public static final int comment_view_bar = 0x7f0d0028;
		public static final int comment_view_bar_tabs = 0x7f0d0029;
		public static final int comment_view_editor_text_field = 0x7f0d002a;
		public static final int comment_view_function_panel = 0x7f0d002b;
		public static final int comment_view_function_panel_viewpager = 0x7f0d002c;
		public static final int comment_view_music_panel = 0x7f0d002d;
		public static final int comment_view_panel = 0x7f0d002e;
		public static final int comment_view_photos = 0x7f0d002f;
		public static final int comment_view_photos_hint = 0x7f0d0030;
		public static final int comment_view_photos_panel = 0x7f0d0031;
		public static final int comment_view_send = 0x7f0d0032;
		public static final int comment_view_tab_emotion = 0x7f0d0033;
		public static final int comment_view_tab_function = 0x7f0d0034;
		public static final int comment_view_video_panel = 0x7f0d0035;
		public static final int comment_view_voice_panel = 0x7f0d0036;
		public static final int container = 0x7f0d0037;
		public static final int content = 0x7f0d0038;
		public static final int content_bg = 0x7f0d0f78;
		public static final int content_container = 0x7f0d0b91;
		public static final int content_frame = 0x7f0d0ca1;
		public static final int content_layout = 0x7f0d0e5d;
		public static final int conversation_category = 0x7f0d0039;
		public static final int cover = 0x7f0d003a;
		public static final int crush_count = 0x7f0d003b;
		public static final int current_size = 0x7f0d003c;
		public static final int customer_foot_bar = 0x7f0d003d;
		public static final int data_init = 0x7f0d003e;
		public static final int delete = 0x7f0d003f;
		public static final int delete_data = 0x7f0d0040;
		public static final int disabled = 0x7f0d0b05;
		public static final int divider = 0x7f0d0c7c;
		public static final int divider1 = 0x7f0d0ec9;
		public static final int divider_0 = 0x7f0d0d0a;
		public static final int divider_1 = 0x7f0d0041;
		public static final int divider_10 = 0x7f0d0042;
		public static final int divider_11 = 0x7f0d0043;
		public static final int divider_12 = 0x7f0d0044;
		public static final int divider_13 = 0x7f0d0045;
		public static final int divider_14 = 0x7f0d0046;
		public static final int divider_15 = 0x7f0d0047;
		public static final int divider_16 = 0x7f0d0048;
		public static final int divider_17 = 0x7f0d0049;
		public static final int divider_18 = 0x7f0d004a;
		public static final int divider_19 = 0x7f0d004b;
		public static final int divider_2 = 0x7f0d004c;
		public static final int divider_20 = 0x7f0d0d19;
		public static final int divider_21 = 0x7f0d0d1b;
		public static final int divider_22 = 0x7f0d0d1d;
		public static final int divider_23 = 0x7f0d0d1f;
		public static final int divider_3 = 0x7f0d004d;
		public static final int divider_4 = 0x7f0d004e;
		public static final int divider_5 = 0x7f0d004f;
		public static final int divider_6 = 0x7f0d0050;
		public static final int divider_7 = 0x7f0d0051;
		public static final int divider_8 = 0x7f0d0052;
		public static final int divider_9 = 0x7f0d0053;
		public static final int divider_micro_video = 0x7f0d0d13;
		public static final int editTextPassword = 0x7f0d0fab;
		public static final int editor_emoflipper = 0x7f0d0054;
		public static final int editor_emoflipper_stub = 0x7f0d0055;
		public static final int eiv_draw = 0x7f0d0df7;
		public static final int empty_detail = 0x7f0d0e43;
		public static final int empty_friend_news_header = 0x7f0d0b55;
		public static final int empty_header = 0x7f0d0056;
		public static final int end_time = 0x7f0d0ded;
		public static final int end_time_text = 0x7f0d0dee;
		public static final int et = 0x7f0d0df1;
		public static final int et_search = 0x7f0d0e7e;
		public static final int et_search_wrapper = 0x7f0d0e7d;
		public static final int et_verificatecode = 0x7f0d0fb4;
		public static final int fill_parent = 0x7f0d0b2f;
		public static final int find_friend_by_city = 0x7f0d0057;
		public static final int find_friend_by_place = 0x7f0d0058;
		public static final int find_friend_by_school = 0x7f0d0059;
		public static final int find_newversion_tv = 0x7f0d0ff7;
		public static final int fit_center = 0x7f0d0b35;
		public static final int fit_end = 0x7f0d0b36;
		public static final int fit_start = 0x7f0d0b37;
		public static final int fit_xy = 0x7f0d0b38;
		public static final int fl_inner = 0x7f0d0f9d;
		public static final int flash_light_bt = 0x7f0d0ee0;
		public static final int flingRemove = 0x7f0d0b0c;
		public static final int flip = 0x7f0d0b22;
		public static final int foot = 0x7f0d005a;
		public static final int foreground_pane = 0x7f0d005b;
		public static final int forward = 0x7f0d005c;
		public static final int fraa_mProgressBar = 0x7f0d0fdb;
		public static final int fraa_mWebView2 = 0x7f0d0fda;
		public static final int fragment_base_body = 0x7f0d005d;
		public static final int fragment_base_footer = 0x7f0d005e;
		public static final int fragment_tab_bar = 0x7f0d005f;
		public static final int frame = 0x7f0d0060;
		public static final int free_back_iv = 0x7f0d0fd9;
		public static final int free_wechat_linear = 0x7f0d0fd8;
		public static final int front = 0x7f0d0061;
		public static final int function_panel_button_burn_after_reading = 0x7f0d0062;
		public static final int function_panel_button_music = 0x7f0d0063;
		public static final int function_panel_button_photo = 0x7f0d0064;
		public static final int function_panel_button_position = 0x7f0d0065;
		public static final int function_panel_button_ptt = 0x7f0d0066;
		public static final int function_panel_button_vcard = 0x7f0d0067;
		public static final int function_panel_button_video_pick = 0x7f0d0068;
		public static final int function_panel_button_voice = 0x7f0d0069;
		public static final int get_meme_advert_local = 0x7f0d006a;
		public static final int get_meme_advert_net = 0x7f0d006b;
		public static final int get_user_location = 0x7f0d006c;
		public static final int get_validate_code = 0x7f0d0eaf;
		public static final int gridview = 0x7f0d006d;
		public static final int group = 0x7f0d0ec8;
		public static final int groupPosition = 0x7f0d006e;
		public static final int group_count = 0x7f0d006f;
		public static final int head = 0x7f0d0070;
		public static final int head_center_area = 0x7f0d0071;
		public static final int head_left_area = 0x7f0d0072;
		public static final int head_region = 0x7f0d0eab;
		public static final int head_right_area = 0x7f0d0073;
		public static final int help_guide_back_iv = 0x7f0d0fdd;
		public static final int help_guide_webview = 0x7f0d0fde;
		public static final int helpguide_linear = 0x7f0d0fdc;
		public static final int highest_record = 0x7f0d0074;
		public static final int highest_record_value = 0x7f0d0075;
		public static final int home_page_visitors_praisers = 0x7f0d0076;
		public static final int horizontal = 0x7f0d0b1a;
		public static final int ic_cloud = 0x7f0d0f76;
		public static final int ic_cloud_hand = 0x7f0d0f79;
		public static final int ic_cloud_house = 0x7f0d0f7a;
		public static final int ic_img_comment = 0x7f0d0eda;
		public static final int ic_img_comment_num = 0x7f0d0edb;
		public static final int ic_img_download = 0x7f0d0edc;
		public static final int ic_img_prefer = 0x7f0d0ed8;
		public static final int ic_img_prefer_num = 0x7f0d0ed9;
		public static final int ic_title = 0x7f0d0f7b;
		public static final int ic_title_divider = 0x7f0d0f7c;
		public static final int id_accept_and_notice = 0x7f0d0077;
		public static final int id_accept_mission = 0x7f0d0078;
		public static final int id_accept_no_notice = 0x7f0d0079;
		public static final int id_accept_order = 0x7f0d007a;
		public static final int id_access_invite = 0x7f0d0ce4;
		public static final int id_accost = 0x7f0d007b;
		public static final int id_accost_check = 0x7f0d007c;
		public static final int id_account_bind = 0x7f0d007d;
		public static final int id_account_safe = 0x7f0d007e;
		public static final int id_acquire_red_packet = 0x7f0d007f;
		public static final int id_activities_field_player_selected = 0x7f0d0b6e;
		public static final int id_activities_field_sign_up_selected = 0x7f0d0b6c;
		public static final int id_activities_field_tab_player = 0x7f0d0b6d;
		public static final int id_activities_field_tab_signup = 0x7f0d0b6b;
		public static final int id_activities_type = 0x7f0d0080;
		public static final int id_activities_user = 0x7f0d0081;
		public static final int id_activities_user1 = 0x7f0d0082;
		public static final int id_activities_user2 = 0x7f0d0083;
		public static final int id_activities_user3 = 0x7f0d0084;
		public static final int id_activities_user4 = 0x7f0d0085;
		public static final int id_activitis = 0x7f0d0086;
		public static final int id_activity_center_point = 0x7f0d0087;
		public static final int id_activity_circle_point = 0x7f0d0088;
		public static final int id_activity_dialog_background = 0x7f0d0b71;
		public static final int id_activity_dialog_count = 0x7f0d0b77;
		public static final int id_activity_dialog_message = 0x7f0d0b78;
		public static final int id_activity_dialog_name = 0x7f0d0b72;
		public static final int id_activity_dialog_need = 0x7f0d0b76;
		public static final int id_activity_dialog_src = 0x7f0d0b74;
		public static final int id_activity_dialog_title = 0x7f0d0b73;
		public static final int id_activity_dialog_type = 0x7f0d0b75;
		public static final int id_activity_head_show = 0x7f0d0089;
		public static final int id_activity_order = 0x7f0d008a;
		public static final int id_activity_search = 0x7f0d008b;
		public static final int id_activity_type = 0x7f0d008c;
		public static final int id_ad_image_bg = 0x7f0d008d;
		public static final int id_ad_image_left = 0x7f0d008e;
		public static final int id_ad_image_right = 0x7f0d008f;
		public static final int id_ad_left = 0x7f0d0090;
		public static final int id_ad_right = 0x7f0d0091;
		public static final int id_ad_view = 0x7f0d0092;
		public static final int id_ad_view_stub = 0x7f0d0093;
		public static final int id_add = 0x7f0d0094;
		public static final int id_add_audio_bar = 0x7f0d0095;
		public static final int id_add_banner = 0x7f0d0096;
		public static final int id_add_complete = 0x7f0d0097;
		public static final int id_add_emoji = 0x7f0d0098;
		public static final int id_add_emoji_button = 0x7f0d0099;
		public static final int id_add_emoji_cb = 0x7f0d009a;
		public static final int id_add_emoji_shadow = 0x7f0d009b;
		public static final int id_add_friend = 0x7f0d009c;
		public static final int id_add_friend_button_region = 0x7f0d0c29;
		public static final int id_add_group = 0x7f0d009d;
		public static final int id_add_image = 0x7f0d009e;
		public static final int id_add_img = 0x7f0d009f;
		public static final int id_add_music = 0x7f0d00a0;
		public static final int id_add_new_post = 0x7f0d00a1;
		public static final int id_add_part = 0x7f0d00a2;
		public static final int id_add_photo = 0x7f0d00a3;
		public static final int id_add_photo_group1 = 0x7f0d0ee7;
		public static final int id_add_photo_group2 = 0x7f0d0eea;
		public static final int id_add_video = 0x7f0d00a4;
		public static final int id_add_voice = 0x7f0d00a5;
		public static final int id_add_voice_cb = 0x7f0d00a6;
		public static final int id_address = 0x7f0d00a7;
		public static final int id_address_item = 0x7f0d00a8;
		public static final int id_address_layout = 0x7f0d00a9;
		public static final int id_adinall_ad = 0x7f0d00aa;
		public static final int id_advance_label = 0x7f0d00ab;
		public static final int id_advert = 0x7f0d00ac;
		public static final int id_age = 0x7f0d00ad;
		public static final int id_agree = 0x7f0d00ae;
		public static final int id_agree_apply = 0x7f0d00af;
		public static final int id_albums = 0x7f0d00b0;
		public static final int id_alert_info = 0x7f0d00b1;
		public static final int id_alert_layout = 0x7f0d00b2;
		public static final int id_alert_text_1 = 0x7f0d0ed4;
		public static final int id_all = 0x7f0d00b3;
		public static final int id_all_charts = 0x7f0d00b4;
		public static final int id_all_lover_watched = 0x7f0d00b5;
		public static final int id_all_task = 0x7f0d00b6;
		public static final int id_all_task_number = 0x7f0d00b7;
		public static final int id_allow_join = 0x7f0d00b8;
		public static final int id_allow_join_check = 0x7f0d00b9;
		public static final int id_allow_join_g = 0x7f0d00ba;
		public static final int id_allow_join_l = 0x7f0d00bb;
		public static final int id_already_crush = 0x7f0d00bc;
		public static final int id_already_unlock = 0x7f0d00bd;
		public static final int id_ani_gift = 0x7f0d0c32;
		public static final int id_anony_answer = 0x7f0d00be;
		public static final int id_anony_avatar = 0x7f0d00bf;
		public static final int id_anony_chat = 0x7f0d00c0;
		public static final int id_anony_chat_00 = 0x7f0d00c1;
		public static final int id_anony_chat_01 = 0x7f0d00c2;
		public static final int id_anony_chat_02 = 0x7f0d00c3;
		public static final int id_anony_chat_03 = 0x7f0d00c4;
		public static final int id_anony_chat_04 = 0x7f0d00c5;
		public static final int id_anony_main_backgound = 0x7f0d00c6;
		public static final int id_anony_page = 0x7f0d00c7;
		public static final int id_anony_progress = 0x7f0d00c8;
		public static final int id_anony_store = 0x7f0d00c9;
		public static final int id_anony_viewstub_00 = 0x7f0d00ca;
		public static final int id_anony_viewstub_01 = 0x7f0d00CB;
		public static final int id_anony_viewstub_02 = 0x7f0d00CC;
		public static final int id_anony_viewstub_03= 0x7f0d00CD;
		public static final int id_anony_viewstub_04= 0x7f0d00CE;
		public static final int id_anonychat_enter = 0x7f0d00CF;
		public static final int id_anonymous = 0x7f0d00D0;
        public static final int id_anonymouse_gossip = 0x7f0d00D1;
        public static final int id_anoymous = 0x7f0d00D2;
        public static final int id_answer = 0x7f0d00D3;
        public static final int id_answer_a = 0x7f0d00D4;
        public static final int id_answer_b = 0x7f0d00D5;
	    public static final int id_answer_c = 0x7f0d00D6;
        public static final int id_answer_content  = 0x7f0d00D7;
        public static final int id_answer_d= 0x7f0d00D8;
        public static final int id_answer_options = 0x7f0d00D9;
        public static final int id_app_info = 0x7f0d00DA;
	    public static final int id_app_recommend = 0x7f0d00DB;
	    public static final int id_apply = 0x7f0d00DC;
	    public static final int id_apply_avatar = 0x7f0d00DD;
	    public static final int id_apply_circle = 0x7f0d00DE;
	    public static final int id_apply_count = 0x7f0d00DF;
	    public static final int id_apply_info = 0x7f0d00E0;
	    public static final int id_apply_join_verify_tip = 0x7f0d00E1;
	    public static final int id_apply_list = 0x7f0d00E2;
	    public static final int id_apply_logo = 0x7f0d00E3;
	    public static final int id_apply_logo_edit = 0x7f0d00E4;
	    public static final int id_apply_manage = 0x7f0d00E5;
	    public static final int id_apply_manager = 0x7f0d00E6;
	    public static final int id_apply_mission_l = 0x7f0d00E7;
	    public static final int id_apply_mission_tip = 0x7f0d00E8;
	    public static final int id_apply_mobile = 0x7f0d00E9;
	    public static final int id_apply_name = 0x7f0d00EA;
	    public static final int id_apply_number = 0x7f0d00EB;
	    public static final int id_apply_profile = 0x7f0d00EC;
	    public static final int id_apply_question = 0x7f0d00ED;
	    public static final int id_apply_verify = 0x7f0d00EE;
	    public static final int id_apply_verify_l = 0x7f0d00EF;
	    public static final int id_applyer_1 = 0x7f0d00F0;
	    public static final int id_applyer_2 = 0x7f0d00F1;
	    public static final int id_applyer_3 = 0x7f0d00F2;
	    public static final int id_applyer_count = 0x7f0d00F3;
	    public static final int id_area = 0x7f0d00F4;
		public static final int id_arrow = 0x7f0d00F5;
		public static final int id_arrow_bottom = 0x7f0d00F6;
		public static final int id_arrow_small = 0x7f0d00F7;
		public static final int id_arrow_top = 0x7f0d00F8;
		public static final int id_association = 0x7f0d00F9;
		public static final int id_async_contacts = 0x7f0d00FA;
		public static final int id_at = 0x7f0d00FB;
		public static final int id_at_friend_editor = 0x7f0d00FC;
		public static final int id_at_friends = 0x7f0d00FD;
		public static final int id_at_friends_list = 0x7f0d00FE;
		public static final int id_at_new_friend= 0x7f0d00FF;
		public static final int id_at_select_dialog = 0x7f0d0100;
		public static final int id_attend_query_category = 0x7f0d0B49;
        public static final int id_attend_query_time = 0x7f0d0B4A;
        public static final int id_attention = 0x7f0d0101;
        public static final int id_atuo_match = 0x7f0d0102;
        public static final int id_audio_player_group = 0x7f0d0103;
        public static final int id_audio_player_line = 0x7f0d0104;
        public static final int id_auto_key = 0x7f0d0105;
        public static final int id_auto_scroll_list = 0x7f0d0106;
		public static final int id_avatar = 0x7f0d0107;
		public static final int id_avatar0 = 0x7f0d0108;
		public static final int id_avatar1 = 0x7f0d0109;
		public static final int id_avatar2 = 0x7f0d010A;
		public static final int id_avatar_0 = 0x7f0d010B;
		public static final int id_avatar_1 = 0x7f0d010C;
		public static final int id_avatar_2 = 0x7f0d010D;
		public static final int id_avatar_3 = 0x7f0d010E;
		public static final int id_avatar_4 = 0x7f0d010F;
		public static final int id_avatar_big = 0x7f0d0110;
		public static final int id_avatar_cover = 0x7f0d0111;
		public static final int id_avatar_editor = 0x7f0d0112;
        public static final int id_avatar_group = 0x7f0d0C66;
		public static final int id_avatar_group_pickup = 0x7f0d0113;
		public static final int id_avatar_hint  = 0x7f0d0114;
		public static final int id_avatar_holder = 0x7f0d0115;
		public static final int id_avatar_item = 0x7f0d0116;
		public static final int id_avatar_item_delete = 0x7f0d0117;
		public static final int id_avatar_layout = 0x7f0d0118;
		public static final int id_avatar_shadow = 0x7f0d0119;
		public static final int id_avatar_sign = 0x7f0d011A;
		public static final int id_avatar_view = 0x7f0d011B;
        public static final int id_avatar_view00 = 0x7f0d0EC1;
		public static final int id_award_logo = 0x7f0d011C;
		public static final int id_award_ok = 0x7f0d011D;
        public static final int id_award_stub = 0x7f0d011E;
        public static final int id_back = 0x7f0d011F;
        public static final int id_back_my_school = 0x7f0d0120;
        public static final int id_background = 0x7f0d0121;
        public static final int id_background_avatar = 0x7f0d0C94;
        public static final int id_background_avatar_tip = 0x7f0d0C95;
        public static final int id_background_name = 0x7f0d0C99;
        public static final int id_background_view = 0x7f0d0122;
        public static final int id_banner = 0x7f0d0123;
        public static final int id_banner_list = 0x7f0d0124;
        public static final int id_banner_logo = 0x7f0d0125;
        public static final int id_banner_tip = 0x7f0d0126;
        public static final int id_banner_top = 0x7f0d0127;
        public static final int id_banner_viewpager = 0x7f0d0128;
        public static final int id_beauty_0 = 0x7f0d0129;
        public static final int id_beauty_1 = 0x7f0d012A;
        public static final int id_beauty_2 = 0x7f0d012B;
        public static final int id_beauty_lovers = 0x7f0d012C;
        public static final int id_beauty_more = 0x7f0d012D;
        public static final int id_beauty_num_0 = 0x7f0d012E;
        public static final int id_beauty_num_1 = 0x7f0d012F;
        public static final int id_beauty_num_2 = 0x7f0d0130;
        public static final int id_beauty_title = 0x7f0d0131;
        public static final int id_begin_progress  = 0x7f0d0132;
        public static final int id_beizhu = 0x7f0d0133;
        public static final int id_best_double = 0x7f0d0134;
        public static final int id_bet_btn_1 = 0x7f0d0135;
        public static final int id_bet_btn_2 = 0x7f0d0136;
        public static final int id_bet_btn_3 = 0x7f0d0137;
        public static final int id_bet_btn_custom = 0x7f0d0138;
        public static final int id_bet_challenger_name = 0x7f0d0DD3;
        public static final int id_bet_challenger_to_win = 0x7f0d0DCF;
        public static final int id_bet_challenger_to_win_selected = 0x7f0d0DD1;
        public static final int id_bet_champion_name = 0x7f0d0DD2;
        public static final int id_bet_champion_to_win = 0x7f0d0DCE;
        public static final int id_bet_champion_to_win_selected = 0x7f0d0DD0;
        public static final int id_bet_score = 0x7f0d0DD4;
        public static final int id_bet_score_custom_edit = 0x7f0d0DD5;
        public static final int id_bet_tag = 0x7f0d0139;
        public static final int id_bet_user_group = 0x7f0d0DCD;
        public static final int id_bg = 0x7f0d013A;
        public static final int id_bg_encounter = 0x7f0d013B;
        public static final int id_bg_live_position = 0x7f0d013C;
        public static final int id_big_1 = 0x7f0d013D;
        public static final int id_big_1_fake = 0x7f0d013E;
        public static final int id_big_2 = 0x7f0d013F;
        public static final int id_big_2_fake = 0x7f0d0140;
        public static final int id_big_3 = 0x7f0d0141;
        public static final int id_big_3_fake = 0x7f0d0142;
        public static final int id_bill = 0x7f0d0143;
        public static final int id_bind_account = 0x7f0d0144;
        public static final int id_bind_account_control = 0x7f0d0145;
        public static final int id_bind_phone_number_group = 0x7f0d0146;
        public static final int id_bind_submit = 0x7f0d0147;
        public static final int id_bind_text = 0x7f0d0148;
        public static final int id_birth = 0x7f0d0149;
        public static final int id_birth_item = 0x7f0d014A;
        public static final int id_black_bg = 0x7f0d014B;
        public static final int id_bless_area = 0x7f0d014C;
        public static final int id_bless_content = 0x7f0d014D;
        public static final int id_block = 0x7f0d014E;
        public static final int id_body_stub = 0x7f0d014F;
        public static final int id_body_view = 0x7f0d0150;
        public static final int id_bonus_group  = 0x7f0d0151;
        public static final int id_bonus_info = 0x7f0d0152;
        public static final int id_bonus_show = 0x7f0d0153;
        public static final int id_bonus_show_iv = 0x7f0d0154;
		public static final int id_bottom = 0x7f0d0155;
		public static final int id_bottom_group = 0x7f0d0156;
		public static final int id_bottom_line = 0x7f0d0157;
		public static final int id_bottom_view = 0x7f0d0158;
		public static final int id_bouns = 0x7f0d0159;
		public static final int id_bouns_item_detail = 0x7f0d015A;
		public static final int id_broadband_apply = 0x7f0d015B;
		public static final int id_browse = 0x7f0d015C;
		public static final int id_btn = 0x7f0d0E6E;
		public static final int id_btn_1 = 0x7f0d015D;
        public static final int id_btn_2 = 0x7f0d015E;
        public static final int id_btn_dislike = 0x7f0d015F;
        public static final int id_btn_dislike_shadow= 0x7f0d0160;
        public static final int id_btn_like  = 0x7f0d0161;
        public static final int id_btn_like_shadow= 0x7f0d0162;
        public static final int id_btn_not_vote = 0x7f0d0F8D;
        public static final int id_btn_notice_1 = 0x7f0d0163;
        public static final int id_btn_notice_2  = 0x7f0d0164;
        public static final int id_btn_shadow = 0x7f0d0165;
        public static final int id_btn_text_1 = 0x7f0d0166;
        public static final int id_btn_text_2 = 0x7f0d0167;
        public static final int id_btn_vote = 0x7f0d0F8C;
        public static final int id_button_1 = 0x7f0d0168;
        public static final int id_button_2 = 0x7f0d0169;
        public static final int id_button_comment = 0x7f0d016A;
		public static final int id_button_content_title = 0x7f0d016B;
		public static final int id_button_finish = 0x7f0d0C9C;
		public static final int id_button_group = 0x7f0d016C;
		public static final int id_button_group_layout = 0x7f0d016D;
		public static final int id_button_main = 0x7f0d016E;
		public static final int id_button_next = 0x7f0d016F;
		public static final int id_button_pre = 0x7f0d0170;
		public static final int id_button_prefer = 0x7f0d0171;
		public static final int id_button_share = 0x7f0d0172;
		public static final int id_button_skip = 0x7f0d0C98;
		public static final int id_button_submit = 0x7f0d0C97;
		public static final int id_button_vote = 0x7f0d0EA1;
		public static final int id_button_vote_gift = 0x7f0d0EA6;
		public static final int id_buy_phone  = 0x7f0d0173;
		public static final int id_buzz = 0x7f0d0174;
		public static final int id_buzz_friend_query = 0x7f0d0175;
		public static final int id_buzz_image = 0x7f0d0BA5;
		public static final int id_buzz_modify = 0x7f0d0176;
		public static final int id_buzz_query = 0x7f0d0177;
		public static final int id_buzz_text = 0x7f0d0BA6;
		public static final int id_buzz_users = 0x7f0d0178;
		public static final int id_buzzing_delete = 0x7f0d0179;
		public static final int id_buzzing_delete_image = 0x7f0d017A;
		public static final int id_buzzing_delete_text = 0x7f0d017B;
		public static final int id_buzzing_friends = 0x7f0d017C;
		public static final int id_buzzing_fun_switch = 0x7f0d017D;
		public static final int id_buzzing_fun_switch_img = 0x7f0d0D16;
		public static final int id_buzzing_fun_text = 0x7f0d017E;
		public static final int id_buzzing_func_location = 0x7f0d017F;
		public static final int id_buzzing_func_select = 0x7f0d0180;
		public static final int id_buzzing_func_shake = 0x7f0d0181;
		public static final int id_buzzing_history_list = 0x7f0d0182;
		public static final int id_buzzing_location_switch = 0x7f0d0183;
		public static final int id_buzzing_notice = 0x7f0d0184;
		public static final int id_buzzing_notice_name = 0x7f0d0185;
		public static final int id_buzzing_position = 0x7f0d0186;
        public static final int id_buzzing_shake_switch = 0x7f0d0187;
        public static final int id_buzzing_shake_switch_img = 0x7f0d0D17;
        public static final int id_cache = 0x7f0d0188;
        public static final int id_cache_data = 0x7f0d0189;
        public static final int id_cache_element = 0x7f0d018A;
        public static final int id_cache_space_message = 0x7f0d018B;
        public static final int id_camera = 0x7f0d018C;
        public static final int id_camera_point = 0x7f0d018D;
        public static final int id_campus_activity_bar = 0x7f0d0D6E;
        public static final int id_campus_activity_empty = 0x7f0d0D80;
        public static final int id_campus_activity_layout1 = 0x7f0d0D67;
        public static final int id_campus_activity_link_loading = 0x7f0d0BB3;
        public static final int id_campus_activity_link_web = 0x7f0d0BB0;
        public static final int id_campus_activity_logo = 0x7f0d0D6B;
        public static final int id_campus_activity_pop_cout = 0x7f0d0C76;
        public static final int id_campus_activity_pop_list = 0x7f0d0DA5;
        public static final int id_campus_activity_search_people = 0x7f0d0D69;
        public static final int id_campus_activity_search_people_layout = 0x7f0d0D68;
        public static final int id_campus_activity_signup = 0x7f0d0DA6;
        public static final int id_campus_activity_to_signup = 0x7f0d0D81;
        public static final int id_campus_address = 0x7f0d0D55;
        public static final int id_campus_all_gift = 0x7f0d0C36;
        public static final int id_campus_anim_layout = 0x7f0d018E;
        public static final int id_campus_appmarket_desc = 0x7f0d0BC2;
        public static final int id_campus_appmarket_icon = 0x7f0d0BBE;
        public static final int id_campus_appmarket_info = 0x7f0d0BC0;
        public static final int id_campus_appmarket_install = 0x7f0d0BBF;
        public static final int id_campus_appmarket_name = 0x7f0d0BC1;
        public static final int id_campus_avatar = 0x7f0d0C33;
        public static final int id_campus_bind_0 = 0x7f0d0BC6;
        public static final int id_campus_bind_1 = 0x7f0d0BC9;
        public static final int id_campus_bind_2 = 0x7f0d0BCC;
        public static final int id_campus_bind_3 = 0x7f0d0BCF;
        public static final int id_campus_bind_4 = 0x7f0d0BD2;
        public static final int id_campus_bind_account = 0x7f0d0D0C;
        public static final int id_campus_bind_content = 0x7f0d0BD5;
        public static final int id_campus_bind_desc_0 = 0x7f0d0BC7;
        public static final int id_campus_bind_desc_1 = 0x7f0d0BCA;
        public static final int id_campus_bind_desc_2 = 0x7f0d0BCD;
        public static final int id_campus_bind_desc_3 = 0x7f0d0BD0;
        public static final int id_campus_bind_desc_4 = 0x7f0d0BD3;
        public static final int id_campus_bind_group = 0x7f0d0BC5;
        public static final int id_campus_bind_icon = 0x7f0d0BA1;
        public static final int id_campus_bind_indicator_0 = 0x7f0d0BC8;
        public static final int id_campus_bind_indicator_1 = 0x7f0d0BCB;
        public static final int id_campus_bind_indicator_2 = 0x7f0d0BCE;
        public static final int id_campus_bind_indicator_3 = 0x7f0d0BD1;
        public static final int id_campus_bind_indicator_4 = 0x7f0d0BD4;
        public static final int id_campus_bind_no_exist = 0x7f0d0B9D;
        public static final int id_campus_bind_no_exist_icon = 0x7f0d0B9E;
        public static final int id_campus_bind_no_exist_tips = 0x7f0d0B9F;
        public static final int id_campus_bind_tips = 0x7f0d0BA2;
        public static final int id_campus_birthday = 0x7f0d0D4F;
        public static final int id_campus_birthday_pr = 0x7f0d0D53;
        public static final int id_campus_body_bottom_left = 0x7f0d018F;
        public static final int id_campus_body_bottom_left_2 = 0x7f0d0190;
        public static final int id_campus_body_bottom_middle = 0x7f0d0191;
        public static final int id_campus_body_bottom_middle_2 = 0x7f0d0192;
        public static final int id_campus_body_bottom_right = 0x7f0d0193;
        public static final int id_campus_body_bottom_right_2 = 0x7f0d0194;
        public static final int id_campus_body_center_left = 0x7f0d0195;
        public static final int id_campus_body_center_right = 0x7f0d0196;
        public static final int id_campus_body_top_drooping_line_left = 0x7f0d0197;
        public static final int id_campus_body_top_drooping_line_right= 0x7f0d0198;
        public static final int id_campus_body_top_left = 0x7f0d0199;
        public static final int id_campus_body_top_line = 0x7f0d019A;
        public static final int id_campus_body_top_right = 0x7f0d019B;
        public static final int id_campus_business_card = 0x7f0d0D4A;
        public static final int id_campus_cancel = 0x7f0d0C21;
        public static final int id_campus_cancel_btn = 0x7f0d0D3A;
        public static final int id_campus_catch_task_line = 0x7f0d0DA9;
        public static final int id_campus_challenge_message_group = 0x7f0d0F37;
        public static final int id_campus_challenger_message = 0x7f0d0F1D;
        public static final int id_campus_champion_message = 0x7f0d0F1B;
        public static final int id_campus_champion_message_divider = 0x7f0d0F38;
        public static final int id_campus_change_next = 0x7f0d0C48;
        public static final int id_campus_change_passwd = 0x7f0d0D0B;
        public static final int id_campus_change_pwd = 0x7f0d0D4D;
        public static final int id_campus_chart_3g = 0x7f0d0C14;
        public static final int id_campus_chart_3g_remind = 0x7f0d0C15;
        public static final int id_campus_chart_wifi = 0x7f0d0C17;
        public static final int id_campus_chart_wifi_remind = 0x7f0d0C18;
        public static final int id_campus_chest = 0x7f0d0BD6;
        public static final int id_campus_chest_desc = 0x7f0d0BD7;
        public static final int id_campus_chest_open = 0x7f0d0BD8;
        public static final int id_campus_college = 0x7f0d0D59;
        public static final int id_campus_college_faculty = 0x7f0d0D5B;
        public static final int id_campus_college_faculty_class = 0x7f0d0D5E;
        public static final int id_campus_college_faculty_pr = 0x7f0d0D62;
        public static final int id_campus_college_faculty_year = 0x7f0d0D60;
        public static final int id_campus_confirm = 0x7f0d0BDD;
        public static final int id_campus_constellation = 0x7f0d0D51;
        public static final int id_campus_content_tips = 0x7f0d0C0F;
        public static final int id_campus_cover = 0x7f0d0C3C;
        public static final int id_campus_cover_create = 0x7f0d0C3E;
        public static final int id_campus_cover_gallery = 0x7f0d0C41;
        public static final int id_campus_cover_local = 0x7f0d0C3B;
        public static final int id_campus_cover_selected = 0x7f0d0C3D;
        public static final int id_campus_credit = 0x7f0d019C;
        public static final int id_campus_credit_area = 0x7f0d0BDB;
        public static final int id_campus_credit_desc = 0x7f0d0BDA;
        public static final int id_campus_credit_image0 = 0x7f0d0BF8;
        public static final int id_campus_credit_image1 = 0x7f0d0BFB;
        public static final int id_campus_credit_title0 = 0x7f0d0BF7;
        public static final int id_campus_credit_title1 = 0x7f0d0BFA;
        public static final int id_campus_daily_record_credit = 0x7f0d0F4A;
        public static final int id_campus_daily_record_other = 0x7f0d0F4C;
        public static final int id_campus_daily_record_write = 0x7f0d0F4B;
        public static final int id_campus_desc = 0x7f0d0BAE;
        public static final int id_campus_double_tab = 0x7f0d019D;
        public static final int id_campus_download_progressbar = 0x7f0d0BC3;
        public static final int id_campus_download_progressbar_value = 0x7f0d0BC4;
        public static final int id_campus_dummy = 0x7f0d0BDC;
        public static final int id_campus_edit_content = 0x7f0d0C0E;
        public static final int id_campus_edu_start_select_page_list = 0x7f0d0DF5;
        public static final int id_campus_emo_pop = 0x7f0d0BBB;
        public static final int id_campus_emo_pop_parse = 0x7f0d0BBC;
        public static final int id_campus_et_feedback = 0x7f0d0C11;
        public static final int id_campus_flow_total_3g = 0x7f0d0C13;
        public static final int id_campus_flow_total_wifi = 0x7f0d0C16;
        public static final int id_campus_friend_add_avatar = 0x7f0d0C23;
        public static final int id_campus_friend_add_name = 0x7f0d0C1B;
        public static final int id_campus_friend_recommend_item_reason = 0x7f0d0E81;
        public static final int id_campus_friend_send = 0x7f0d0C12;
        public static final int id_campus_gender = 0x7f0d0D44;
        public static final int id_campus_get = 0x7f0d019E;
        public static final int id_campus_get_bonus = 0x7f0d0C53;
        public static final int id_campus_gift_cancel = 0x7f0d0C39;
        public static final int id_campus_gift_confirm = 0x7f0d0C35;
        public static final int id_campus_gift_send_desc = 0x7f0d0C3A;
        public static final int id_campus_group_hide_my_gps_location_check = 0x7f0d0D11;
        public static final int id_campus_group_info_left = 0x7f0d0C75;
        public static final int id_campus_group_notify_check = 0x7f0d019F;
        public static final int id_campus_groups_head_hint = 0x7f0d01A0;
        public static final int id_campus_groups_head_me = 0x7f0d01A1;
        public static final int id_campus_groups_head_search = 0x7f0d01A2;
        public static final int id_campus_groups_head_search_line = 0x7f0d01A3;
        public static final int id_campus_guide = 0x7f0d01A4;
        public static final int id_campus_has_already_invite = 0x7f0d0C4C;
        public static final int id_campus_has_already_invite_count = 0x7f0d0C4D;
        public static final int id_campus_has_already_invite_start = 0x7f0d0C4B;
        public static final int id_campus_has_successful_invite_start = 0x7f0d0C4F;
        public static final int id_campus_head_home = 0x7f0d0C43;
        public static final int id_campus_head_icon = 0x7f0d01A5;
        public static final int id_campus_head_other = 0x7f0d0C45;
        public static final int id_campus_head_search = 0x7f0d01A6;
        public static final int id_campus_head_title  = 0x7f0d0C44;
        public static final int id_campus_ignore = 0x7f0d0C22;
        public static final int id_campus_image_divider = 0x7f0d0F3A;
        public static final int id_campus_invite__get_bonus_count = 0x7f0d0C55;
        public static final int id_campus_invite_get_bonus = 0x7f0d0C54;
        public static final int id_campus_invite_phone_number = 0x7f0d0C4A;
        public static final int id_campus_invite_reward_all = 0x7f0d0C4E;
        public static final int id_campus_invite_reward_result = 0x7f0d0C56;
        public static final int id_campus_invite_reward_success = 0x7f0d0C52;
        public static final int id_campus_invite_successful = 0x7f0d0C50;
        public static final int id_campus_invite_successful_count = 0x7f0d0C51;
        public static final int id_campus_jobs_detail_item_group = 0x7f0d0F87;
        public static final int id_campus_keyboard_layout_voice_send = 0x7f0d01A7;
        public static final int id_campus_legal_statement = 0x7f0d0D07;
        public static final int id_campus_level_icon = 0x7f0d0F93;
        public static final int id_campus_level_txt = 0x7f0d0F92;
        public static final int id_campus_level_view = 0x7f0d0E2C;
        public static final int id_campus_list = 0x7f0d0BE7;
        public static final int id_campus_loading_area = 0x7f0d0B8B;
        public static final int id_campus_loading_pb = 0x7f0d01A8;
        public static final int id_campus_loading_tips = 0x7f0d0B8C;
        public static final int id_campus_logo = 0x7f0d0CFD;
        public static final int id_campus_love_area_double_jump = 0x7f0d01A9;
        public static final int id_campus_love_area_pick_jump = 0x7f0d01AA;
        public static final int id_campus_love_area_rank_jump = 0x7f0d01AB;
        public static final int id_campus_love_area_send_jump = 0x7f0d01AC;
        public static final int id_campus_main_photo_box_bg = 0x7f0d0CF3;
        public static final int id_campus_main_photo_wall_item = 0x7f0d0CF4;
        public static final int id_campus_main_photo_wall_play = 0x7f0d0CF5;
        public static final int id_campus_main_photo_wall_state = 0x7f0d0CF6;
        public static final int id_campus_message = 0x7f0d0C1D;
        public static final int id_campus_message_limit = 0x7f0d0C1E;
        public static final int id_campus_mobile = 0x7f0d0D64;
        public static final int id_campus_mobile_pr = 0x7f0d0D66;
        public static final int id_campus_modify_mobile = 0x7f0d0D0D;
        public static final int id_campus_my_qrcode = 0x7f0d0D45;
        public static final int id_campus_name = 0x7f0d0C34;
        public static final int id_campus_name_privacy = 0x7f0d0D42;
        public static final int id_campus_nickname = 0x7f0d0D3E;
        public static final int id_campus_normal = 0x7f0d0BDE;
        public static final int id_campus_normal_desc = 0x7f0d0BDF;
        public static final int id_campus_normal_indicator = 0x7f0d0BE0;
        public static final int id_campus_page_content_bottom_over = 0x7f0d01AD;
        public static final int id_campus_page_content_top_over = 0x7f0d01AE;
        public static final int id_campus_pager = 0x7f0d01AF;
        public static final int id_campus_phone = 0x7f0d0EAD;
        public static final int id_campus_photo_detail_day = 0x7f0d0F91;
        public static final int id_campus_photo_detail_month = 0x7f0d0F8F;
        public static final int id_campus_photo_detail_time = 0x7f0d0F90;
        public static final int id_campus_post_contacts_check = 0x7f0d0D0F;
        public static final int id_campus_profile_edit_photo_wall = 0x7f0d0D46;
        public static final int id_campus_push_text_big_content = 0x7f0d0BEB;
        public static final int id_campus_push_text_big_publisher = 0x7f0d0BEC;
        public static final int id_campus_push_text_big_time = 0x7f0d0BED;
        public static final int id_campus_push_text_big_title = 0x7f0d0BEA;
        public static final int id_campus_push_text_small0 = 0x7f0d0BE9;
	}
	public static final class layout {
		public static final int layout_auto_search = 0x7f03034e;
		public static final int layout_activity_chinanet_login = 0x7f03034d;
		public static final int empty_theme_message_list_header_view = 0x7f03034c;
		public static final int auto_scroll_list_head_view = 0x7f03034b;
		public static final int layout_base_content_control = 0x7f030056;
		public static final int layout_base_content_control_pull_to_refresh = 0x7f030057;
		public static final int layout_base_content_grid_control = 0x7f030058;
		public static final int layout_base_content_grid_search_control = 0x7f030059;
		public static final int layout_base_province_grid_view = 0x7f03005a;
		public static final int layout_basepickerview = 0x7f03005b;
		public static final int layout_best_double_post_item_large = 0x7f03005c;
		public static final int layout_best_double_post_item_normal = 0x7f03005d;
		public static final int layout_bind_account_friend_relation = 0x7f03005e;
		public static final int layout_bind_phone_number = 0x7f03005f;
		public static final int layout_bind_view = 0x7f030060;
		public static final int layout_bonus_show_dialog = 0x7f030061;
		public static final int layout_bonus_show_view = 0x7f030062;
		public static final int layout_buzz_user_item = 0x7f030063;
		public static final int layout_buzzing_alert = 0x7f030064;
		public static final int layout_buzzing_head = 0x7f030065;
		public static final int layout_buzzing_list_item = 0x7f030066;
		public static final int layout_buzzing_prompt = 0x7f030067;
		public static final int layout_campus_about_legal = 0x7f030068;
		public static final int layout_campus_activity_link_page = 0x7f030069;
		public static final int layout_campus_activity_select_item = 0x7f03006a;
		public static final int layout_campus_animation_emo_pop = 0x7f03006b;
		public static final int layout_campus_app_infos = 0x7f03006c;
		public static final int layout_campus_best_works = 0x7f03006d;
		public static final int layout_campus_bind_tab = 0x7f03006e;
		public static final int layout_campus_chest_credit = 0x7f03006f;
		public static final int layout_campus_commditys_type_header = 0x7f030070;
		public static final int layout_campus_credit = 0x7f030071;
		public static final int layout_campus_credit_info_news = 0x7f030072;
		public static final int layout_campus_credit_info_other = 0x7f030073;
		public static final int layout_campus_credit_space = 0x7f030074;
		public static final int layout_campus_double_full_item = 0x7f030075;
		public static final int layout_campus_edit_body = 0x7f030076;
		public static final int layout_campus_edu_start_date_item = 0x7f030077;
		public static final int layout_campus_emo_pop = 0x7f030078;
		public static final int layout_campus_emoji_buy_history_item = 0x7f030079;
		public static final int layout_campus_emoji_detail = 0x7f03007a;
		public static final int layout_campus_emoji_detail_info = 0x7f03007b;
		public static final int layout_campus_emoji_detail_popview = 0x7f03007c;
		public static final int layout_campus_emoji_listing = 0x7f03007d;
		public static final int layout_campus_emoji_listing_adview = 0x7f03007e;
		public static final int layout_campus_emoji_listing_adview_new = 0x7f03007f;
		public static final int layout_campus_emoji_sorting = 0x7f030080;
		public static final int layout_campus_emoji_sorting_infos = 0x7f030081;
		public static final int layout_campus_expression_listing_infos = 0x7f030082;
		public static final int layout_campus_expression_sorting_head = 0x7f030083;
		public static final int layout_campus_feedback_send = 0x7f030084;
		public static final int layout_campus_flow_chart = 0x7f030085;
		public static final int layout_campus_friends_add_dialog = 0x7f030086;
		public static final int layout_campus_friends_add_with_voice_dialog = 0x7f030087;
		public static final int layout_campus_funny_test_result_head_view = 0x7f030088;
		public static final int layout_campus_gift_detail = 0x7f030089;
		public static final int layout_campus_gift_item = 0x7f03008a;
		public static final int layout_campus_gift_send = 0x7f03008b;
		public static final int layout_campus_gifts = 0x7f03008c;
		public static final int layout_campus_group_cover_item = 0x7f03008d;
		public static final int layout_campus_group_cover_select = 0x7f03008e;
		public static final int layout_campus_groups_list = 0x7f03008f;
		public static final int layout_campus_head_group_label = 0x7f030090;
		public static final int layout_campus_headlines = 0x7f030091;
		public static final int layout_campus_info_comment_big_head = 0x7f030092;
		public static final int layout_campus_invite_reward_head = 0x7f030093;
		public static final int layout_campus_invite_reward_item = 0x7f030094;
		public static final int layout_campus_learn_pa_fetcg_dialog = 0x7f030095;
		public static final int layout_campus_learn_pa_item = 0x7f030096;
		public static final int layout_campus_learn_pa_pop_item = 0x7f030097;
		public static final int layout_campus_learn_pa_sign_up = 0x7f030098;
		public static final int layout_campus_learn_pa_vote_item = 0x7f030099;
		public static final int layout_campus_level_up_dialog = 0x7f03009a;
		public static final int layout_campus_live_main = 0x7f03009b;
		public static final int layout_campus_local_photo_wall = 0x7f03009c;
		public static final int layout_campus_main_search_pk_control = 0x7f03009d;
		public static final int layout_campus_me_guide_avata_view = 0x7f03009e;
		public static final int layout_campus_me_guide_name_view = 0x7f03009f;
		public static final int layout_campus_me_setting_guide = 0x7f0300a0;
		public static final int layout_campus_message = 0x7f0300a1;
		public static final int layout_campus_message_new = 0x7f0300a2;
		public static final int layout_campus_micro_setting = 0x7f0300a3;
		public static final int layout_campus_music_play_notification = 0x7f0300a4;
		public static final int layout_campus_my_emoji = 0x7f0300a5;
		public static final int layout_campus_my_emoji_child_item = 0x7f0300a6;
		public static final int layout_campus_my_emoji_footview = 0x7f0300a7;
		public static final int layout_campus_myorder_detail_of_store = 0x7f0300a8;
		public static final int layout_campus_new_group_create = 0x7f0300a9;
		public static final int layout_campus_new_group_detail = 0x7f0300aa;
		public static final int layout_campus_notices = 0x7f0300ab;
		public static final int layout_campus_photo_wall_grid_item = 0x7f0300ac;
		public static final int layout_campus_pk_full_item = 0x7f0300ad;
		public static final int layout_campus_product_guide = 0x7f0300ae;
		public static final int layout_campus_pull_refresh_list = 0x7f0300af;
		public static final int layout_campus_push_to_talk_body = 0x7f0300b0;
		public static final int layout_campus_push_to_talk_dialog = 0x7f0300b1;
		public static final int layout_campus_push_to_talk_page = 0x7f0300b2;
		public static final int layout_campus_secret_crush_head = 0x7f0300b3;
		public static final int layout_campus_setting_about = 0x7f0300b4;
		public static final int layout_campus_settings = 0x7f0300b5;
		public static final int layout_campus_shopping_store = 0x7f0300b6;
		public static final int layout_campus_space_post = 0x7f0300b7;
		public static final int layout_campus_space_voice_dialog = 0x7f0300b8;
		public static final int layout_campus_store_mygift = 0x7f0300b9;
		public static final int layout_campus_store_pay_for_another = 0x7f0300ba;
		public static final int layout_campus_student_profile = 0x7f0300bb;
		public static final int layout_campus_student_profile_edit = 0x7f0300bc;
		public static final int layout_campus_template_leave_head = 0x7f0300bd;
		public static final int layout_campus_titled_head_control = 0x7f0300be;
		public static final int layout_campus_top_ten_header = 0x7f0300bf;
		public static final int layout_campus_top_ten_players_item = 0x7f0300c0;
		public static final int layout_campus_top_ten_sign_up_dialog = 0x7f0300c1;
		public static final int layout_campus_top_ten_sign_up_next = 0x7f0300c2;
		public static final int layout_campus_top_ten_slogan_input = 0x7f0300c3;
		public static final int layout_campus_top_ten_vote_header = 0x7f0300c4;
		public static final int layout_campus_top_ten_zone_item = 0x7f0300c5;
		public static final int layout_campus_top_ten_zones_header = 0x7f0300c6;
		public static final int layout_campus_user_gift_header_new = 0x7f0300c7;
		public static final int layout_campus_user_rank_header_view = 0x7f0300c8;
		public static final int layout_campus_vote_gift_send = 0x7f0300c9;
		public static final int layout_campus_vote_new_gifts_send = 0x7f0300ca;
		public static final int layout_campus_web_control = 0x7f0300cb;
		public static final int layout_card_left_item = 0x7f0300cc;
		public static final int layout_card_right_item = 0x7f0300cd;
		public static final int layout_challenge_bet_view = 0x7f0300ce;
		public static final int layout_challenge_result = 0x7f0300cf;
		public static final int layout_chat_base = 0x7f0300d0;
		public static final int layout_chat_item_info_message = 0x7f0300d1;
		public static final int layout_chat_item_offical_news = 0x7f0300d2;
		public static final int layout_chat_room_edit_body = 0x7f0300d3;
		public static final int layout_chat_room_send_editor = 0x7f0300d4;
		public static final int layout_chatroom_at_select_dialog = 0x7f0300d5;
		public static final int layout_chatroom_at_select_list = 0x7f0300d6;
		public static final int layout_chatroom_at_select_list_item = 0x7f0300d7;
		public static final int layout_chatroom_friends_select = 0x7f0300d8;
		public static final int layout_china_telecom_advert = 0x7f0300d9;
		public static final int layout_china_telecom_fall_in_love_item = 0x7f0300da;
		public static final int layout_china_telecom_passwd = 0x7f0300db;
		public static final int layout_china_telecom_passwd_list_item = 0x7f0300dc;
		public static final int layout_china_telecom_password_adview = 0x7f0300dd;
		public static final int layout_china_telecom_password_experience_online = 0x7f0300de;
		public static final int layout_china_telecom_password_head = 0x7f0300df;
		public static final int layout_china_telecom_password_normal = 0x7f0300e0;
		public static final int layout_china_telecom_password_one_key_online = 0x7f0300e1;
		public static final int layout_chinatelecom_office = 0x7f0300e2;
		public static final int layout_circle_banner_item = 0x7f0300e3;
		public static final int layout_circle_banner_view = 0x7f0300e4;
		public static final int layout_circle_chat = 0x7f0300e5;
		public static final int layout_circle_chat_send_editor = 0x7f0300e6;
		public static final int layout_circle_deatil = 0x7f0300e7;
		public static final int layout_circle_detail_qrcode = 0x7f0300e8;
		public static final int layout_circle_examine = 0x7f0300e9;
		public static final int layout_circle_main_label = 0x7f0300ea;
		public static final int layout_circle_main_list = 0x7f0300eb;
		public static final int layout_circle_main_recommend_item = 0x7f0300ec;
		public static final int layout_circle_main_school = 0x7f0300ed;
		public static final int layout_circle_main_self = 0x7f0300ee;
		public static final int layout_circle_member = 0x7f0300ef;
		public static final int layout_circle_message_content = 0x7f0300f0;
		public static final int layout_circle_message_item_left = 0x7f0300f1;
		public static final int layout_circle_message_item_right = 0x7f0300f2;
		public static final int layout_circle_modify_verify = 0x7f0300f3;
		public static final int layout_circle_translate = 0x7f0300f4;
		public static final int layout_circle_verify = 0x7f0300f5;
		public static final int layout_circle_wave = 0x7f0300f6;
		public static final int layout_college_profile_head_view = 0x7f0300f7;
		public static final int layout_commdity_honorary_title = 0x7f0300f8;
		public static final int layout_comment_content_view = 0x7f0300f9;
		public static final int layout_comment_content_view_for_audio = 0x7f0300fa;
		public static final int layout_comment_content_view_for_image = 0x7f0300fb;
		public static final int layout_comment_content_view_for_voice = 0x7f0300fc;
		public static final int layout_comment_view = 0x7f0300fd;
		public static final int layout_comment_view_function_grid_view = 0x7f0300fe;
		public static final int layout_comment_view_view_pager = 0x7f0300ff;
		public static final int layout_commodity_item = 0x7f030100;
		public static final int layout_common_pwd = 0x7f030101;
		public static final int layout_community_notices = 0x7f030102;
		public static final int layout_community_notices_item = 0x7f030103;
		public static final int layout_complain = 0x7f030104;
		public static final int layout_complain_item = 0x7f030105;
		public static final int layout_confirm_add_chat_room = 0x7f030106;
		public static final int layout_confirm_share_bonus = 0x7f030107;
		public static final int layout_consum_record = 0x7f030108;
		public static final int layout_consum_record_item = 0x7f030109;
		public static final int layout_consummate_data = 0x7f03010a;
		public static final int layout_contact_invite_body_control = 0x7f03010b;
		public static final int layout_content_for_chat_task_list = 0x7f03010c;
		public static final int layout_content_for_my_task_list = 0x7f03010d;
		public static final int layout_content_for_task_list = 0x7f03010e;
		public static final int layout_conversation = 0x7f03010f;
		public static final int layout_cover_gift_send = 0x7f030110;
		public static final int layout_cover_people = 0x7f030111;
		public static final int layout_cover_people_list = 0x7f030112;
		public static final int layout_cover_people_list_item = 0x7f030113;
		public static final int layout_custom_attend_query_control = 0x7f030114;
		public static final int layout_custom_progress_view = 0x7f030115;
		public static final int layout_custom_pure_dialog = 0x7f030116;
		public static final int layout_data_loading_view = 0x7f030117;
		public static final int layout_demo = 0x7f030118;
		public static final int layout_dialog_custom = 0x7f030119;
		public static final int layout_double_people_editor_message_info = 0x7f03011a;
		public static final int layout_double_people_editor_photo_selector = 0x7f03011b;
		public static final int layout_double_rank = 0x7f03011c;
		public static final int layout_duang = 0x7f03011d;
		public static final int layout_edit_delete_remind = 0x7f03011e;
		public static final int layout_edit_introduce = 0x7f03011f;
		public static final int layout_edit_mission = 0x7f030120;
		public static final int layout_edu_start_date_select_page = 0x7f030121;
		public static final int layout_emotion_view_pager_panel = 0x7f030122;
		public static final int layout_emotion_view_pager_panel_emoji_item = 0x7f030123;
		public static final int layout_emotion_view_pager_panel_tag_item_image = 0x7f030124;
		public static final int layout_expand_img = 0x7f030125;
		public static final int layout_fall_in_love_item = 0x7f030126;
		public static final int layout_fall_in_love_main = 0x7f030127;
		public static final int layout_fall_in_love_personal_info = 0x7f030128;
		public static final int layout_fallinlove_spread_view = 0x7f030129;
		public static final int layout_fans_manager_item = 0x7f03012a;
		public static final int layout_file_download_list_item = 0x7f03012b;
		public static final int layout_file_download_task_list = 0x7f03012c;
		public static final int layout_fill_address = 0x7f03012d;
		public static final int layout_float_button = 0x7f03012e;
		public static final int layout_foot_item = 0x7f03012f;
		public static final int layout_for_none_avatar = 0x7f030130;
		public static final int layout_forbid_detail_dlg = 0x7f030131;
		public static final int layout_forbid_time_item = 0x7f030132;
		public static final int layout_forget_pwd = 0x7f030133;
		public static final int layout_frag_secret_crushq = 0x7f030134;
		public static final int layout_friend_list = 0x7f030135;
		public static final int layout_friend_list_function = 0x7f030136;
		public static final int layout_friend_list_item = 0x7f030137;
		public static final int layout_friend_list_search_view = 0x7f030138;
		public static final int layout_friend_news = 0x7f030139;
		public static final int layout_friend_news_item = 0x7f03013a;
		public static final int layout_friend_search_page_body = 0x7f03013b;
		public static final int layout_friend_select_dialog = 0x7f03013c;
		public static final int layout_friend_select_new = 0x7f03013d;
		public static final int layout_friends_select_view = 0x7f03013e;
		public static final int layout_from_right_to_left_text = 0x7f03013f;
		public static final int layout_function_item = 0x7f030140;
		public static final int layout_funny_test = 0x7f030141;
		public static final int layout_funny_test_more_item = 0x7f030142;
		public static final int layout_gallery_add_item = 0x7f030143;
		public static final int layout_gallery_imgs = 0x7f030144;
		public static final int layout_gallery_picker = 0x7f030145;
		public static final int layout_gallery_show_item = 0x7f030146;
		public static final int layout_game_center = 0x7f030147;
		public static final int layout_game_center_weak_item = 0x7f030148;
		public static final int layout_game_item = 0x7f030149;
		public static final int layout_get_pair_boll = 0x7f03014a;
		public static final int layout_gift_confirm = 0x7f03014b;
		public static final int layout_gift_empty_bottom_view = 0x7f03014c;
		public static final int layout_gift_list_head = 0x7f03014d;
		public static final int layout_gift_order_complete = 0x7f03014e;
		public static final int layout_gift_store = 0x7f03014f;
		public static final int layout_gift_store_head_view = 0x7f030150;
		public static final int layout_gift_store_list_item = 0x7f030151;
		public static final int layout_gps_dialog_body = 0x7f030152;
		public static final int layout_gps_dialog_body_new = 0x7f030153;
		public static final int layout_gray_translate = 0x7f030154;
		public static final int layout_group_announce_refresh = 0x7f030155;
		public static final int layout_group_chat_room_grid_item = 0x7f030156;
		public static final int layout_group_chats_room_qrcode = 0x7f030157;
		public static final int layout_group_chats_room_settings = 0x7f030158;
		public static final int layout_group_detail_tags_item = 0x7f030159;
		public static final int layout_group_list = 0x7f03015a;
		public static final int layout_group_list_header = 0x7f03015b;
		public static final int layout_group_member_item = 0x7f03015c;
		public static final int layout_group_member_list = 0x7f03015d;
		public static final int layout_group_member_list_item = 0x7f03015e;
		public static final int layout_group_notice_default_item = 0x7f03015f;
		public static final int layout_group_notice_extend_item = 0x7f030160;
		public static final int layout_group_notice_item = 0x7f030161;
		public static final int layout_group_pick_up = 0x7f030162;
		public static final int layout_group_select_item = 0x7f030163;
		public static final int layout_group_select_list = 0x7f030164;
		public static final int layout_group_space = 0x7f030165;
		public static final int layout_group_space_item = 0x7f030166;
		public static final int layout_guide = 0x7f030167;
		public static final int layout_guide_page_0 = 0x7f030168;
		public static final int layout_guide_page_1 = 0x7f030169;
		public static final int layout_guide_page_2 = 0x7f03016a;
		public static final int layout_guide_page_3 = 0x7f03016b;
		public static final int layout_guide_page_4 = 0x7f03016c;
		public static final int layout_hand_in_hand_top = 0x7f03016d;
		public static final int layout_handle_detail_dlg = 0x7f03016e;
		public static final int layout_heart_beat = 0x7f03016f;
		public static final int layout_hi_classmate_plus = 0x7f030170;
		public static final int layout_home_customer_title_bar = 0x7f030171;
		public static final int layout_home_foot_bar = 0x7f030172;
		public static final int layout_home_group_message_detail = 0x7f030173;
		public static final int layout_honorary_title_new = 0x7f030174;
		public static final int layout_honorary_view = 0x7f030175;
		public static final int layout_hotsearch = 0x7f030176;
		public static final int layout_hotview = 0x7f030177;
		public static final int layout_image_video_gallery_add_item = 0x7f030178;
		public static final int layout_image_video_gallery_show_item = 0x7f030179;
		public static final int layout_inflate_dynamic_emoji = 0x7f03017a;
		public static final int layout_info_alert = 0x7f03017b;
		public static final int layout_input_login_password = 0x7f03017c;
		public static final int layout_input_pay_password = 0x7f03017d;
		public static final int layout_input_verify_identify = 0x7f03017e;
		public static final int layout_internet_bind = 0x7f03017f;
		public static final int layout_label_topices = 0x7f030180;
		public static final int layout_label_topices_item = 0x7f030181;
		public static final int layout_learn_pa_content = 0x7f030182;
		public static final int layout_learn_pa_contestant = 0x7f030183;
		public static final int layout_learn_pa_editor = 0x7f030184;
		public static final int layout_learn_pa_message_content_item = 0x7f030185;
		public static final int layout_learn_pa_personal_item = 0x7f030186;
		public static final int layout_learn_pa_topic_comment_item = 0x7f030187;
		public static final int layout_light_gray_translate = 0x7f030188;
		public static final int layout_little_friend = 0x7f030189;
		public static final int layout_little_friend_head_item = 0x7f03018a;
		public static final int layout_live_apply = 0x7f03018b;
		public static final int layout_live_attention_hosts = 0x7f03018c;
		public static final int layout_live_begin = 0x7f03018d;
		public static final int layout_live_comm_item = 0x7f03018e;
		public static final int layout_live_comment_item = 0x7f03018f;
		public static final int layout_live_comment_view = 0x7f030190;
		public static final int layout_live_configuration = 0x7f030191;
		public static final int layout_live_cover = 0x7f030192;
		public static final int layout_live_dialog_recommend = 0x7f030193;
		public static final int layout_live_fans_manager = 0x7f030194;
		public static final int layout_live_fans_view = 0x7f030195;
		public static final int layout_live_favor_view = 0x7f030196;
		public static final int layout_live_gift_show_view = 0x7f030197;
		public static final int layout_live_gift_sub_item = 0x7f030198;
		public static final int layout_live_group_view = 0x7f030199;
		public static final int layout_live_info_view = 0x7f03019a;
		public static final int layout_live_list = 0x7f03019b;
		public static final int layout_live_looker_pull_refresh_list = 0x7f03019c;
		public static final int layout_live_mutilhuman_view = 0x7f03019d;
		public static final int layout_live_new_item = 0x7f03019e;
		public static final int layout_live_new_mine = 0x7f03019f;
		public static final int layout_live_on = 0x7f0301a0;
		public static final int layout_live_order_contain = 0x7f0301a1;
		public static final int layout_live_photo_view = 0x7f0301a2;
		public static final int layout_live_publish_contain = 0x7f0301a3;
		public static final int layout_live_publish_contain_qiniu = 0x7f0301a4;
		public static final int layout_live_recommend = 0x7f0301a5;
		public static final int layout_live_recommend_head = 0x7f0301a6;
		public static final int layout_live_recommend_item = 0x7f0301a7;
		public static final int layout_live_silence_item = 0x7f0301a8;
		public static final int layout_live_spend_item = 0x7f0301a9;
		public static final int layout_live_spend_list = 0x7f0301aa;
		public static final int layout_live_start = 0x7f0301ab;
		public static final int layout_loading_foot = 0x7f0301ac;
		public static final int layout_location_position = 0x7f0301ad;
		public static final int layout_location_position_item = 0x7f0301ae;
		public static final int layout_location_position_item_new = 0x7f0301af;
		public static final int layout_location_position_new = 0x7f0301b0;
		public static final int layout_login = 0x7f0301b1;
		public static final int layout_login_register = 0x7f0301b2;
		public static final int layout_logs_item = 0x7f0301b3;
		public static final int layout_loocha_audio_record_dialog = 0x7f0301b4;
		public static final int layout_loocha_audio_record_dialog_move_up = 0x7f0301b5;
		public static final int layout_loocha_auto_search = 0x7f0301b6;
		public static final int layout_loocha_contact_invite_item = 0x7f0301b7;
		public static final int layout_loocha_force_update = 0x7f0301b8;
		public static final int layout_loocha_friend_list_header = 0x7f0301b9;
		public static final int layout_loocha_friends_recommend_item = 0x7f0301ba;
		public static final int layout_loocha_groups_item = 0x7f0301bb;
		public static final int layout_loocha_messagerank_item = 0x7f0301bc;
		public static final int layout_loocha_messagerank_top_item = 0x7f0301bd;
		public static final int layout_loocha_password_control = 0x7f0301be;
		public static final int layout_loocha_province_item = 0x7f0301bf;
		public static final int layout_loocha_school_item = 0x7f0301c0;
		public static final int layout_loocha_userrank_first_item = 0x7f0301c1;
		public static final int layout_loocha_userrank_item = 0x7f0301c2;
		public static final int layout_loocha_userrank_second_item = 0x7f0301c3;
		public static final int layout_loocha_visitors_item = 0x7f0301c4;
		public static final int layout_loocha_vote_item = 0x7f0301c5;
		public static final int layout_loocha_young_participants_default_item = 0x7f0301c6;
		public static final int layout_loocha_young_participants_promotion_item = 0x7f0301c7;
		public static final int layout_main_activities = 0x7f0301c8;
		public static final int layout_main_activities_header = 0x7f0301c9;
		public static final int layout_main_activities_item = 0x7f0301ca;
		public static final int layout_main_activities_item_type = 0x7f0301cb;
		public static final int layout_main_live_view = 0x7f0301cc;
		public static final int layout_mainpage_frame = 0x7f0301cd;
		public static final int layout_mainpage_menu_item_1 = 0x7f0301ce;
		public static final int layout_mainpage_menu_item_2 = 0x7f0301cf;
		public static final int layout_man = 0x7f0301d0;
		public static final int layout_man_head_view = 0x7f0301d1;
		public static final int layout_member_normal_view = 0x7f0301d2;
		public static final int layout_member_team_view = 0x7f0301d3;
		public static final int layout_members_group_view = 0x7f0301d4;
		public static final int layout_meme_answer = 0x7f0301d5;
		public static final int layout_meme_answer_banner = 0x7f0301d6;
		public static final int layout_meme_answer_item = 0x7f0301d7;
        public static final int layout_meme_answer_recommend=0x7f0301d8;
        public static final int layout_meme_head=0x7f0301d9;
        public static final int layout_meme_recommend=0x7f0301da;
        public static final int layout_meme_recommend_enter=0x7f0301db;
        public static final int layout_meme_school_item=0x7f0301dc;
        public static final int layout_meme_school_remind=0x7f0301dd;
        public static final int layout_meme_schools=0x7f0301de;
        public static final int layout_meme_user=0x7f0301df;
        public static final int layout_memes_item=0x7f0301e0;
        public static final int layout_message_content_view=0x7f0301e1;
        public static final int layout_message_content_view_image_stub=0x7f0301e2;
        public static final int layout_message_content_view_micro_video_stub=0x7f0301e3;
        public static final int layout_message_content_view_music_stub=0x7f0301e4;
        public static final int layout_message_content_view_voice_stub=0x7f0301e5;
        public static final int layout_message_rank_regular=0x7f0301e6;
        public static final int layout_message_search=0x7f0301e7;
        public static final int layout_mine_favor_item=0x7f0301e8;
        public static final int layout_mine_plus_e_surfing=0x7f0301e9;
        public static final int layout_mine_plus_entertainment_center=0x7f0301ea;
        public static final int layout_mission_apply_item=0x7f0301eb;
        public static final int layout_mission_detail=0x7f0301ec;
        public static final int layout_mission_list_item=0x7f0301ed;
        public static final int layout_mission_list_view=0x7f0301ee;
        public static final int layout_modify_mobile=0x7f0301ef;
        public static final int layout_most_double_normal_item=0x7f0301f0;
        public static final int layout_most_original_item=0x7f0301f1;
        public static final int layout_multi_comment_view=0x7f0301f2;
        public static final int layout_multi_vote_view=0x7f0301f3;
        public static final int layout_music_area=0x7f0301f4;
        public static final int layout_my_chat_room_item=0x7f0301f5;
        public static final int layout_my_chat_room_list=0x7f0301f6;
        public static final int layout_my_group_content_item=0x7f0301f7;
        public static final int layout_my_group_search_item=0x7f0301f8;
        public static final int layout_my_mission_list=0x7f0301f9;
        public static final int layout_my_order_item=0x7f0301fa;
        public static final int layout_my_order_of_store=0x7f0301fb;
        public static final int layout_my_qr_code=0x7f0301fc;
        public static final int layout_my_qr_code_dialog=0x7f0301fd;
        public static final int layout_my_subscription=0x7f0301fe;
        public static final int layout_my_subscription_empty=0x7f0301ff;
        public static final int layout_my_wallet=0x7f030200;
        public static final int layout_myspace_control_blurview=0x7f030201;
        public static final int layout_near_by=0x7f030202;
        public static final int layout_near_by_group_item=0x7f030203;
        public static final int layout_near_by_map=0x7f030204;
        public static final int layout_nearby_people_item=0x7f030205;
        public static final int layout_nearby_person_list=0x7f030206;
        public static final int layout_nearby_user=0x7f030207;
        public static final int layout_net_login_dialog=0x7f030208;
        public static final int layout_new_friends_item=0x7f030209;
        public static final int layout_new_friends_list=0x7f03020a;
        public static final int layout_new_group_mine_list_group=0x7f03020b;
        public static final int layout_new_group_search=0x7f03020c;
        public static final int layout_new_group_search_by_tag=0x7f03020d;
        public static final int layout_new_group_space_control=0x7f03020e;
        public static final int layout_new_group_tag_control=0x7f03020f;
        public static final int layout_new_nav=0x7f030210;
        public static final int layout_new_subcribe=0x7f030211;
        public static final int layout_new_theme_view=0x7f030212;
        public static final int layout_newer_list_item=0x7f030213;
        public static final int layout_news_of_one_image=0x7f030214;
        public static final int layout_once_photo=0x7f030215;
        public static final int layout_online_devices_page=0x7f030216;
        public static final int layout_online_devices_page_item=0x7f030217;
        public static final int layout_order_gift_list_item=0x7f030218;
        public static final int layout_otherspace_control_blurview=0x7f030219;
        public static final int layout_page_content_control=0x7f03021a;
        public static final int layout_page_content_control_wrap=0x7f03021b;
        public static final int layout_pair_boll_editor_photo_selector=0x7f03021c;
        public static final int layout_password_stub=0x7f03021d;
        public static final int layout_pay_manager=0x7f03021e;
        public static final int layout_personal_chat_send_editor=0x7f03021f;
        public static final int layout_personal_chat_tool_bar=0x7f030220;
        public static final int layout_personal_message_content=0x7f030221;
        public static final int layout_personal_message_item_left=0x7f030222;
        public static final int layout_personal_message_item_right=0x7f030223;
        public static final int layout_personal_photos=0x7f030224;
        public static final int layout_photo_gallery=0x7f030225;
        public static final int layout_photo_gallery_foot_bar_default=0x7f030226;
        public static final int layout_photo_gallery_foot_bar_for_space_message=0x7f030227;
        public static final int layout_photo_gallery_picker=0x7f030228;
        public static final int layout_photo_gallery_title_bar=0x7f030229;
        public static final int layout_pk_challenge_view=0x7f03022a;
        public static final int layout_pk_editor_base_bet_view=0x7f03022b;
        public static final int layout_pk_editor_video_selector=0x7f03022c;
        public static final int layout_pk_spinner_content=0x7f03022d;
        public static final int layout_pk_spinner_item=0x7f03022e;
        public static final int layout_pkeditor_for_audio=0x7f03022f;
        public static final int layout_pkeditor_for_image=0x7f030230;
        public static final int layout_pkeditor_for_music=0x7f030231;
        public static final int layout_player_for_audio=0x7f030232;
        public static final int layout_player_for_music=0x7f030233;
        public static final int layout_pmessage_conversations_item=0x7f030234;
        public static final int layout_popup_menu_items=0x7f030235;
        public static final int layout_post_classification=0x7f030236;
        public static final int layout_post_item=0x7f030237;
        public static final int layout_post_status=0x7f030238;
        public static final int layout_praise_list=0x7f030239;
        public static final int layout_praise_list_head=0x7f03023a;
        public static final int layout_praised_list_item=0x7f03023b;
        public static final int layout_profile=0x7f03023c;
        public static final int layout_profile_view=0x7f03023d;
        public static final int layout_publish_dialog=0x7f03023e;
        public static final int layout_pull_refresh_gridview=0x7f03023f;
        public static final int layout_pull_refresh_list=0x7f030240;
        public static final int layout_pull_refresh_list_without_divider=0x7f030241;
        public static final int layout_pull_to_scale_view=0x7f030242;
        public static final int layout_pulltorefresh_frame=0x7f030243;
        public static final int layout_qrcode_online_time=0x7f030244;
        public static final int layout_qrcode_scanner=0x7f030245;
        public static final int layout_real_name=0x7f030246;
        public static final int layout_recommend_new=0x7f030247;
        public static final int layout_recommend_view_body=0x7f030248;
        public static final int layout_recommend_view_enter=0x7f030249;
        public static final int layout_recommend_view_show=0x7f03024a;
        public static final int layout_recommend_views=0x7f03024b;
        public static final int layout_recommod_honorary_head_view=0x7f03024c;
        public static final int layout_record_video=0x7f03024d;
        public static final int layout_recorder_for_audio=0x7f03024e;
        public static final int layout_recorder_voice_player=0x7f03024f;
        public static final int layout_red_package_dialog=0x7f030250;
        public static final int layout_red_package_for_group_foot=0x7f030251;
        public static final int layout_red_package_for_group_head_big_avatar=0x7f030252;
        public static final int layout_red_package_for_group_head_small_avatar=0x7f030253;
        public static final int layout_red_package_for_group_list=0x7f030254;
        public static final int layout_red_package_for_single_detail=0x7f030255;
        public static final int layout_red_package_list_item=0x7f030256;
        public static final int layout_red_package_send_for_group=0x7f030257;
        public static final int layout_red_package_send_for_single=0x7f030258;
        public static final int layout_red_package_send_for_topic=0x7f030259;
        public static final int layout_refund=0x7f03025a;
        public static final int layout_register=0x7f03025b;
        public static final int layout_report_avatar_item=0x7f03025c;
        public static final int layout_report_detail=0x7f03025d;
        public static final int layout_report_in_chat=0x7f03025e;
        public static final int layout_report_listitem=0x7f03025f;
        public static final int layout_report_user=0x7f030260;
        public static final int layout_rich_big_item=0x7f030261;
        public static final int layout_rich_media_editor=0x7f030262;
        public static final int layout_rich_media_top_at=0x7f030263;
        public static final int layout_rich_media_top_show=0x7f030264;
        public static final int layout_rich_normal_item=0x7f030265;
        public static final int layout_right_notice_view=0x7f030266;
        public static final int layout_roll_tab_bar_item=0x7f030267;
        public static final int layout_roll_title=0x7f030268;
        public static final int layout_school_circle_item=0x7f030269;
        public static final int layout_school_head_view=0x7f03026a;
        public static final int layout_school_info_header_item=0x7f03026b;
        public static final int layout_school_info_header_view=0x7f03026c;
        public static final int layout_school_info_item=0x7f03026d;
        public static final int layout_school_item=0x7f03026e;
        public static final int layout_school_manage_list=0x7f03026f;
        public static final int layout_school_select=0x7f030270;
        public static final int layout_school_view=0x7f030271;
        public static final int layout_school_view_item=0x7f030272;
        public static final int layout_schoolmate_audio=0x7f030273;
        public static final int layout_schoolmate_classify=0x7f030274;
        public static final int layout_schoolmate_footer=0x7f030275;
        public static final int layout_schoolmate_guide=0x7f030276;
        public static final int layout_schoolmate_invitation=0x7f030277;
        public static final int layout_schoolmate_mytheme_head=0x7f030278;
        public static final int layout_schoolmate_recommand=0x7f030279;
        public static final int layout_schoolmate_subscription_common=0x7f03027a;
        public static final int layout_schoolmate_test=0x7f03027b;
        public static final int layout_schoolmate_theme=0x7f03027c;
        public static final int layout_schoolmate_topic=0x7f03027d;
        public static final int layout_schoolmate_video=0x7f03027e;
        public static final int layout_score_charts=0x7f03027f;
        public static final int layout_score_charts_item=0x7f030280;
        public static final int layout_screening_dialog_new=0x7f030281;
        public static final int layout_scroll_to_top=0x7f030282;
        public static final int layout_search_activities=0x7f030283;
        public static final int layout_search_activities_header=0x7f030284;
        public static final int layout_search_activities_item=0x7f030285;
        public static final int layout_search_activities_search_group=0x7f030286;
        public static final int layout_search_edit_grid_item=0x7f030287;
        public static final int layout_search_friend=0x7f030288;
        public static final int layout_search_friend_item=0x7f030289;
        public static final int layout_search_friend_list_item=0x7f03028a;
        public static final int layout_search_friends_item=0x7f03028b;
        public static final int layout_search_grid_item=0x7f03028c;
        public static final int layout_search_label=0x7f03028d;
        public static final int layout_search_label_small=0x7f03028e;
        public static final int layout_search_my_friends=0x7f03028f;
        public static final int layout_search_pop_window=0x7f030290;
        public static final int layout_secondary_parent_page=0x7f030291;
        public static final int layout_secondary_parent_wrap_page=0x7f030292;
        public static final int layout_secret_crush=0x7f030293;
        public static final int layout_secret_crush_lock=0x7f030294;
        public static final int layout_secret_crush_unlock=0x7f030295;
        public static final int layout_select_friend_item=0x7f030296;
        public static final int layout_select_group=0x7f030297;
        public static final int layout_select_money_to_pay=0x7f030298;
        public static final int layout_select_report=0x7f030299;
        public static final int layout_select_report_item=0x7f03029a;
        public static final int layout_send_chat_request_to_femailes_comment_bar=0x7f03029b;
        public static final int layout_send_gift=0x7f03029c;
        public static final int layout_send_tu_cao=0x7f03029d;
        public static final int layout_send_video=0x7f03029e;
        public static final int layout_services_item=0x7f03029f;
        public static final int layout_sh_online_item=0x7f0302a0;
        public static final int layout_sh_wifi_head=0x7f0302a1;
        public static final int layout_sh_wifi_login=0x7f0302a2;
        public static final int layout_sh_wifi_online=0x7f0302a3;
        public static final int layout_sh_wifi_qrcode_head=0x7f0302a4;
        public static final int layout_share=0x7f0302a5;
        public static final int layout_share_link=0x7f0302a6;
        public static final int layout_share_select=0x7f0302a7;
        public static final int layout_sight_in_love_detail=0x7f0302a8;
        public static final int layout_sight_in_love_item=0x7f0302a9;
        public static final int layout_sight_notice_item=0x7f0302aa;
        public static final int layout_signature_detail_head_view=0x7f0302ab;
        public static final int layout_signature_new_item=0x7f0302ac;
        public static final int layout_silence_time_view=0x7f0302ad;
        public static final int layout_simple_profile=0x7f0302ae;
        public static final int layout_simple_video_player_view=0x7f0302af;
        public static final int layout_single_selection_list=0x7f0302b0;
        public static final int layout_sliding_base_background=0x7f0302b1;
        public static final int layout_sliding_frame=0x7f0302b2;
        public static final int layout_sliding_frame_foregroundpane=0x7f0302b3;
        public static final int layout_sliding_frame_foregroundpane_new=0x7f0302b4;
        public static final int layout_sort_homemenu=0x7f0302b5;
        public static final int layout_space_browse_detail_head_view=0x7f0302b6;
        public static final int layout_space_content_control_pull_to_refresh_width_pull_scale_head=0x7f0302b7;
        public static final int layout_space_double_pick_up=0x7f0302b8;
        public static final int layout_space_message_announce=0x7f0302b9;
        public static final int layout_space_message_detail_base=0x7f0302ba;
        public static final int layout_space_message_detail_comment_item=0x7f0302bb;
        public static final int layout_space_message_detail_head_for_double=0x7f0302bc;
        public static final int layout_space_message_detail_head_view=0x7f0302bd;
        public static final int layout_space_message_detail_head_view_for_pk=0x7f0302be;
        public static final int layout_space_message_detail_head_view_music_stub=0x7f0302bf;
        public static final int layout_space_message_detail_head_view_original_info_stub=0x7f0302c0;
        public static final int layout_space_message_detail_head_view_video_player_stub=0x7f0302c1;
        public static final int layout_space_message_detail_head_view_voice_stub=0x7f0302c2;
        public static final int layout_space_message_editor_base=0x7f0302c3;
        public static final int layout_space_message_item_friends_news_avatar=0x7f0302c4;
        public static final int layout_space_message_item_friends_news_group=0x7f0302c5;
        public static final int layout_space_message_item_friends_news_header=0x7f0302c6;
        public static final int layout_space_view=0x7f0302c7;
        public static final int layout_spinner_content=0x7f0302c8;
        public static final int layout_spinner_item=0x7f0302c9;
        public static final int layout_spread_view=0x7f0302ca;
        public static final int layout_store_gift_list=0x7f0302cb;
        public static final int layout_store_pay_for_another=0x7f0302cc;
        public static final int layout_stub_microvideoview=0x7f0302cd;
        public static final int layout_stub_simplevideoview=0x7f0302ce;
        public static final int layout_subcribe=0x7f0302cf;
        public static final int layout_subcribe_item=0x7f0302d0;
        public static final int layout_subcribe_item_new=0x7f0302d1;
        public static final int layout_subcribe_type=0x7f0302d2;
        public static final int layout_support_view=0x7f0302d3;
        public static final int layout_tag_detail_tip=0x7f0302d4;
        public static final int layout_tag_topic_item=0x7f0302d5;
        public static final int layout_tag_topic_list=0x7f0302d6;
        public static final int layout_tags=0x7f0302d7;
        public static final int layout_task_content_view=0x7f0302d8;
        public static final int layout_task_thumb_view=0x7f0302d9;
        public static final int layout_telecom_bind_faq_dialog_view=0x7f0302da;
        public static final int layout_telecom_prompt_send_sms_view=0x7f0302db;
        public static final int layout_telecom_qr_code_dialog=0x7f0302dc;
        public static final int layout_temlate_upload_item=0x7f0302dd;
        public static final int layout_template_all_area_judge_item=0x7f0302de;
        public static final int layout_template_all_judge_comment_item=0x7f0302df;
        public static final int layout_template_all_judge_item=0x7f0302e0;
        public static final int layout_template_all_singer_comment_item=0x7f0302e1;
        public static final int layout_template_all_singer_for_judge_item=0x7f0302e2;
        public static final int layout_template_judge_personal_detail=0x7f0302e3;
        public static final int layout_template_judge_sign_up=0x7f0302e4;
        public static final int layout_template_leave_detail_comment_item=0x7f0302e5;
        public static final int layout_template_ranks=0x7f0302e6;
        public static final int layout_test_network=0x7f0302e7;
        public static final int layout_text_send=0x7f0302e8;
        public static final int layout_text_tab_item=0x7f0302e9;
        public static final int layout_theme_editor_anonymouse=0x7f0302ea;
        public static final int layout_theme_list_title=0x7f0302eb;
        public static final int layout_theme_message_list=0x7f0302ec;
        public static final int layout_theme_post_list=0x7f0302ed;
        public static final int layout_theme_tags=0x7f0302ee;
        public static final int layout_theme_title_background=0x7f0302ef;
        public static final int layout_third_login=0x7f0302f0;
        public static final int layout_title_background=0x7f0302f1;
        public static final int layout_title_menu_button=0x7f0302f2;
        public static final int layout_title_menu_items=0x7f0302f3;
        public static final int layout_title_tab_bar_item=0x7f0302f4;
        public static final int layout_title_view=0x7f0302f5;
        public static final int layout_toast_alert_dialog=0x7f0302f6;
        public static final int layout_top_ten_home_view=0x7f0302f7;
        public static final int layout_top_ten_players_search=0x7f0302f8;
        public static final int layout_top_ten_zone_search=0x7f0302f9;
        public static final int layout_top_ten_zones=0x7f0302fa;
        public static final int layout_topic_detail=0x7f0302fb;
        public static final int layout_topic_detail_comment_item_child=0x7f0302fc;
        public static final int layout_topic_detail_comment_item_group=0x7f0302fd;
        public static final int layout_topic_detail_head=0x7f0302fe;
        public static final int layout_topic_detail_relative_group_title=0x7f0302ff;
        public static final int layout_topic_head=0x7f030300;
        public static final int layout_topic_item=0x7f030301;
        public static final int layout_topic_sort_menu=0x7f030302;
        public static final int layout_topic_view=0x7f030303;
        public static final int layout_topices_item=0x7f030304;
        public static final int layout_translate=0x7f030305;
        public static final int layout_tucao_detail_head=0x7f030306;
        public static final int layout_tucao_editor=0x7f030307;
        public static final int layout_two_vote_view=0x7f030308;
        public static final int layout_update_templates=0x7f030309;
        public static final int layout_updating_notification=0x7f03030a;
        public static final int layout_upload_show=0x7f03030b;
        public static final int layout_user_avatar_view=0x7f03030c;
        public static final int layout_user_space_item=0x7f03030d;
        public static final int layout_valid_no_pwd_pay=0x7f03030e;
        public static final int layout_verify_mobile=0x7f03030f;
        public static final int layout_video_player=0x7f030310;
        public static final int layout_view_stub_comment_view=0x7f030311;
        public static final int layout_view_stub_custom_footbar=0x7f030312;
        public static final int layout_view_stub_footbar=0x7f030313;
        public static final int layout_visitors_item=0x7f030314;
        public static final int layout_vote_dialog_body=0x7f030315;
        public static final int layout_wallet_result=0x7f030316;
        public static final int layout_waterfall=0x7f030317;
        public static final int layout_waterfall_activity=0x7f030318;
        public static final int layout_waterfall_boll=0x7f030319;
        public static final int layout_waterfall_func=0x7f03031a;
        public static final int layout_waterfall_func_item=0x7f03031b;
        public static final int layout_waterfall_young=0x7f03031c;
        public static final int layout_web_space_detail=0x7f03031d;
        public static final int layout_web_submit=0x7f03031e;
        public static final int layout_web_view_comment=0x7f03031f;
        public static final int layout_xmpp_oberver=0x7f030320;
        public static final int layout_you_dao_view=0x7f030321;
        public static final int layout_young_participant_header=0x7f030322;
        public static final int lbs_cell_voice_view_group=0x7f030323;
        public static final int level_view=0x7f030324;
        public static final int media_loading_view=0x7f030325;
        public static final int notification_content_view=0x7f030326;
        public static final int page_logo_image=0x7f030327;
        public static final int photo_item_view=0x7f030328;
        public static final int pickerview_options=0x7f030329;
        public static final int pull_to_refresh_header_horizontal=0x7f03032a;
        public static final int pull_to_refresh_header_vertical=0x7f03032b;
        public static final int reward_template=0x7f03032c;
        public static final int single_list_text=0x7f03032d;
        public static final int stub_theme_schoolmate=0x7f03032e;
        public static final int stub_theme_subscription=0x7f03032f;
        public static final int typing_filter=0x7f030330;
        public static final int xjhui_gd_about_app=0x7f030331;
        public static final int xjhui_gd_account_query=0x7f030332;
        public static final int xjhui_gd_activity_login=0x7f030333;
        public static final int xjhui_gd_activity_main=0x7f030334;
        public static final int xjhui_gd_activity_me=0x7f030335;
        public static final int xjhui_gd_activity_network=0x7f030336;
        public static final int xjhui_gd_activity_open_news=0x7f030337;
        public static final int xjhui_gd_activity_recharge=0x7f030338;
        public static final int xjhui_gd_activity_tool=0x7f030339;
        public static final int xjhui_gd_announcement=0x7f03033a;
        public static final int xjhui_gd_announcement_item=0x7f03033b;
        public static final int xjhui_gd_free_account_query=0x7f03033c;
        public static final int xjhui_gd_help_guide_index=0x7f03033d;
        public static final int xjhui_gd_internet_terminal_management=0x7f03033e;
        public static final int xjhui_gd_internet_terminal_management_bottom=0x7f03033f;
        public static final int xjhui_gd_internet_terminal_management_item=0x7f030340;
        public static final int xjhui_gd_login_out=0x7f030341;
        public static final int xjhui_gd_mainui_viewflipper=0x7f030342;
        public static final int xjhui_gd_me_newversion_update_tips=0x7f030343;
        public static final int xjhui_gd_onlinemoney_app=0x7f030344;
        public static final int xjhui_gd_out_app_tips=0x7f030345;
        public static final int xjhui_gd_querytime_app=0x7f030346;
        public static final int xjhui_gd_test=0x7f030347;
        public static final int xjhui_gd_tool_item=0x7f030348;
        public static final int xjhui_gd_wait_check=0x7f030349;
        public static final int xjhui_gd_wait_check_item=0x7f03034a;
	}
	public static final class menu {
        public static final int main=0x7f0e0000;
	}
	public static final class raw {
        public static final int beep=0x7f050000;
        public static final int bestpayclientlite=0x7f050001;
        public static final int cross_1=0x7f050002;
        public static final int cross_10=0x7f050003;
        public static final int cross_11=0x7f050004;
        public static final int cross_2=0x7f050005;
        public static final int cross_3=0x7f050006;
        public static final int cross_4=0x7f050007;
        public static final int cross_5=0x7f050008;
        public static final int cross_6=0x7f050009;
        public static final int cross_7=0x7f05000a;
        public static final int cross_8=0x7f05000b;
        public static final int cross_9=0x7f05000c;
        public static final int fragment_shader_beauty=0x7f05000d;
        public static final int fragment_shader_ext_tone_curve=0x7f05000e;
        public static final int fragment_shader_mosaic=0x7f05000f;
        public static final int fragment_shader_no_filter=0x7f050010;
        public static final int phonenumber_metadata_proto_cn=0x7f050011;
        public static final int phonenumber_metadata_proto_us=0x7f050012;
        public static final int vertex_shader=0x7f050013;
        public static final int vertex_shader_two_input=0x7f050014;
	}
	public static final class string {
		public static final int str_no_data = 0x7f0a0eaa;
		public static final int str_data_loading = 0x7f0a0cd0;
		public static final int no_more_data = 0x7f0a0774;
		public static final int str_qrcode = 0x7f0a1429;
		public static final int str_is_download_apk = 0x7f0a1428;
		public static final int str_qq = 0x7f0a1427;
		public static final int str_province = 0x7f0a1426;
		public static final int str_please_enter_tucao_text = 0x7f0a1425;
		public static final int str_pair_rank = 0x7f0a1424;
		public static final int str_modify_pay = 0x7f0a1423;
		public static final int str_mobile_info = 0x7f0a1422;
		public static final int str_mine_plus_unrequited_love = 0x7f0a1421;
		public static final int str_mine_plus_ranking = 0x7f0a1420;
		public static final int str_micro_video_play_wifi = 0x7f0a141f;
		public static final int str_micro_video_play_never = 0x7f0a141e;
		public static final int str_micro_video_play_anyway = 0x7f0a141d;
		public static final int str_micro_video = 0x7f0a141c;
		public static final int str_max_accost = 0x7f0a141b;
		public static final int str_manager_set_theme_top_remove = 0x7f0a141a;
		public static final int str_manager_set_theme_top = 0x7f0a1419;
		public static final int str_manager_set_theme_essence_remove = 0x7f0a1418;
		public static final int str_manager_set_theme_essence = 0x7f0a1417;
		public static final int str_input_topic_content = 0x7f0a1416;
		public static final int str_input_can_not_empty = 0x7f0a1415;
		public static final int str_gif = 0x7f0a1414;
		public static final int str_forget_password = 0x7f0a1413;
		public static final int str_first_space_message_comment = 0x7f0a1412;
		public static final int str_enable_upload_contactes = 0x7f0a1411;
		public static final int str_edit_anonymous_tucao = 0x7f0a1410;
		public static final int str_double_credit = 0x7f0a140f;
		public static final int str_country = 0x7f0a140e;
		public static final int str_city = 0x7f0a140d;
		public static final int str_campus_young_vote_detail_failure = 0x7f0a140c;
		public static final int str_campus_young_vote_detail = 0x7f0a140b;
		public static final int str_campus_young_result_failure = 0x7f0a140a;
		public static final int str_campus_young_result = 0x7f0a1409;
		public static final int str_campus_young_game_failure = 0x7f0a1408;
		public static final int str_campus_young_game = 0x7f0a1407;
		public static final int pull_to_refresh_more_label = 0x7f0a1406;
		public static final int publish = 0x7f0a1405;
		public static final int profile_edit_name_titled = 0x7f0a1404;
		public static final int profile_edit_college = 0x7f0a1403;
		public static final int profile_business_card = 0x7f0a1402;
		public static final int pri_public = 0x7f0a1401;
		public static final int pri_private = 0x7f0a1400;
		public static final int pri_friend = 0x7f0a13ff;
		public static final int press_to_talk = 0x7f0a13fe;
		public static final int prefer_one = 0x7f0a13fd;
		public static final int praised = 0x7f0a13fc;
		public static final int pop = 0x7f0a13fb;
		public static final int pm_sending = 0x7f0a13fa;
		public static final int pm_send_fail = 0x7f0a13f9;
		public static final int please_bet = 0x7f0a13f8;
		public static final int please_add_pic = 0x7f0a13f7;
		public static final int play_start = 0x7f0a13f6;
		public static final int pk_state_over = 0x7f0a13f5;
		public static final int pk_rules = 0x7f0a13f4;
		public static final int pair_boll_text_unenough = 0x7f0a13f3;
		public static final int pair_boll_number_remind = 0x7f0a13f2;
		public static final int pair_boll_no_text = 0x7f0a13f1;
		public static final int other_space_message = 0x7f0a13f0;
		public static final int open_chest_gift = 0x7f0a13ef;
		public static final int open_chest_credit = 0x7f0a13ee;
		public static final int open_chest = 0x7f0a13ed;
		public static final int open_app = 0x7f0a13ec;
		public static final int one_press_conversation = 0x7f0a13eb;
		public static final int one_char_with_three_dot = 0x7f0a07e4;
		public static final int ok = 0x7f0a07e3;
		public static final int not_start = 0x7f0a13ea;
		public static final int normal_h_t = 0x7f0a13e9;
		public static final int no_connect_wifi = 0x7f0a13e8;
		public static final int no_activity = 0x7f0a13e7;
		public static final int no = 0x7f0a13e6;
		public static final int news_enter_group = 0x7f0a13e5;
		public static final int new_user_student_guide = 0x7f0a13e4;
		public static final int new_group_tags = 0x7f0a13e3;
		public static final int new_group_detail = 0x7f0a13e2;
		public static final int new_group_create_title = 0x7f0a13e1;
		public static final int new_devices_contacts_toips = 0x7f0a13e0;
		public static final int network_error_try_later = 0x7f0a0709;
		public static final int need_bind_mobile = 0x7f0a06f6;
		public static final int my_university_school = 0x7f0a13df;
		public static final int my_university_hall = 0x7f0a13de;
		public static final int my_university = 0x7f0a13dd;
		public static final int my_real_name = 0x7f0a13dc;
		public static final int multi_photo_count = 0x7f0a13db;
		public static final int multi_photo = 0x7f0a13da;
		public static final int message_love_area = 0x7f0a13d9;
		public static final int menu_friends_alias = 0x7f0a13d8;
		public static final int menu_dialog_default_title = 0x7f0a0640;
		public static final int loading_more = 0x7f0a13d7;
		public static final int live_slience_setting = 0x7f0a13d6;
		public static final int live_online_member = 0x7f0a13d5;
		public static final int live_mute = 0x7f0a13d4;
		public static final int legal_statement = 0x7f0a13d3;
		public static final int learn_pa_vote_title = 0x7f0a13d2;
		public static final int learn_pa_search_player = 0x7f0a13d1;
		public static final int learn_pa_other_detail = 0x7f0a13d0;
		public static final int learn_pa_news = 0x7f0a13cf;
		public static final int learn_pa_mine_detail = 0x7f0a13ce;
		public static final int kuaidi_error_msg = 0x7f0a13cd;
		public static final int judge_verify = 0x7f0a13cc;
		public static final int judge_out_member = 0x7f0a13cb;
		public static final int judge_not_verify = 0x7f0a13ca;
		public static final int judge_not_support = 0x7f0a13c9;
        public static final int JOB_ACCOUNT_ERR=0x7f0a0001;
        public static final int JOB_SERVER_ERROR1=0x7f0a0002;
   
 	   public static final int JOB_SUBMITTED=0x7f0a0003;  
 	 public static final int JOB_SUCCESS=0x7f0a0004;   
 	  public static final int JOB_fail=0x7f0a0005;   
     public static final int TAG_INDEX=0x7f0a0006;     
          
      public static final int accept_challenge=0x7f0a0007;
     
      
      public static final int accept_challenge_failed=0x7f0a0008;

      public static final int accept_challenge_success=0x7f0a0009;



      public static final int accept_challenge_wait=0x7f0a000a;

      
      public static final int accept_gift=0x7f0a000b;

      
      public static final int accept_sms_request_with_name=0x7f0a000c;

      
      public static final int accost_block_alert_msg=0x7f0a000d;

      public static final int accost_send_count_use_up=0x7f0a000e;

      
      public static final int accost_send_delay_not_finish=0x7f0a000f;

      
      public static final int accost_trick_reach_max=0x7f0a0010;

      
      public static final int accost_unblock_alert_msg=0x7f0a0011;

      
      public static final int account_blocked=0x7f0a0012;

      public static final int account_error=0x7f0a0013;

      
      public static final int account_registed=0x7f0a0014;

      
      public static final int account_safe=0x7f0a0015;

      
      public static final int act_add_friend=0x7f0a0016;

      
      public static final int action_settings=0x7f0a0017;

      
      public static final int activities_field_create=0x7f0a0018;

      
      public static final int activities_field_swith_city=0x7f0a0019;

      
      public static final int activities_field_swith_province=0x7f0a001a;

      
      public static final int activities_field_swith_school=0x7f0a001b;

      
      public static final int activities_field_tab_city=0x7f0a001c;

      
      public static final int activities_field_tab_country=0x7f0a001d;

      
      public static final int activities_field_tab_province=0x7f0a001e;

      
      public static final int activities_field_tab_school=0x7f0a001f;

      
      public static final int activities_field_time=0x7f0a0020;

      
      public static final int activities_history=0x7f0a0021;

      
      public static final int activities_sign_up=0x7f0a0022;

      
      public static final int activities_switch_city=0x7f0a0023;

      
      public static final int activities_switch_province=0x7f0a0024;

      
      public static final int activities_switch_school=0x7f0a0025;

      
      public static final int activity_all_judges=0x7f0a0026;

      
      public static final int activity_area=0x7f0a0027;

      
      public static final int activity_beauty=0x7f0a0028;

      
      public static final int activity_city=0x7f0a0029;

      
      public static final int activity_create_name=0x7f0a002a;

      
      public static final int activity_deleted=0x7f0a002b;

      
      public static final int activity_end_time=0x7f0a002c;

      
      public static final int activity_enrolling=0x7f0a002d;

      
      public static final int activity_has_end=0x7f0a002e;

      
      public static final int activity_illege_name=0x7f0a002f;

      
      public static final int activity_level=0x7f0a0030;

      
      public static final int activity_no_enroll=0x7f0a0031;

      
      public static final int activity_not_start=0x7f0a0032;

      
      public static final int activity_not_support_judge_enroll=0x7f0a0033;

      
      public static final int activity_people_address=0x7f0a0034;

      
      public static final int activity_people_count=0x7f0a0035;

      
      public static final int activity_props=0x7f0a0036;

      
      public static final int activity_props_condition=0x7f0a0037;

      
      public static final int activity_props_notify_formate=0x7f0a0038;

      
      public static final int activity_props_used=0x7f0a0039;

      
      public static final int activity_province=0x7f0a003a;

      
      public static final int activity_start_end_middle=0x7f0a003b;

      
      public static final int activity_start_time=0x7f0a003c;

      
      public static final int activity_template_not_exist=0x7f0a003d;

      
      public static final int activity_users=0x7f0a003e;

      
      public static final int actvitiy=0x7f0a003f;

      
      public static final int add_backgroud_music=0x7f0a0040;

      
      public static final int add_beauty_photo=0x7f0a0041;

      
      public static final int add_btn=0x7f0a0042;

      
      public static final int add_chat_room_friend_fail=0x7f0a0043;

      
      public static final int add_close_friend=0x7f0a0044;

      
      public static final int add_close_friend_by_the_way=0x7f0a0045;

      
      public static final int add_content=0x7f0a0046;

      
      public static final int add_content_empty_toast=0x7f0a0047;

      
      public static final int add_friend=0x7f0a0048;

      
      public static final int add_friend_by_common_friend=0x7f0a0049;

      
      public static final int add_friend_by_common_school=0x7f0a004a;

      
      public static final int add_friend_by_invite=0x7f0a004b;

      
      public static final int add_friend_by_nearby=0x7f0a004c;

      
      public static final int add_friend_by_qr_code=0x7f0a004d;

      
      public static final int add_friend_by_radar=0x7f0a004e;

      
      public static final int add_friend_by_school=0x7f0a004f;

      
      public static final int add_friend_by_third_part_friend=0x7f0a0050;

      
      public static final int add_friend_format=0x7f0a0051;

      
      public static final int add_friends_title=0x7f0a0052;

      
      public static final int add_friends_with_name=0x7f0a0053;

      
      public static final int add_group_chat_by_scan_qr_code=0x7f0a0054;

      
      public static final int add_me_as_friend_by_scan_qr_code=0x7f0a0055;

      
      public static final int add_pk_image=0x7f0a0056;

      
      public static final int add_player_fail=0x7f0a0057;

      
      public static final int add_player_ing=0x7f0a0058;

      
      public static final int add_player_success=0x7f0a0059;

      
      public static final int add_red_package_voice_hint=0x7f0a005a;

      
      public static final int add_self_introduction_voice=0x7f0a005b;

      
      public static final int add_self_introduction_voice_hint=0x7f0a005c;

      
      public static final int add_show_staionery_select=0x7f0a005d;

      
      public static final int add_show_staionery_text=0x7f0a005e;

      
      public static final int add_show_tags=0x7f0a005f;

      
      public static final int add_tag=0x7f0a0060;

      
      public static final int add_to_download_list=0x7f0a0061;

      
      public static final int add_video=0x7f0a0062;

      
      public static final int address=0x7f0a0063;

      
      public static final int adinall_advertise_banner_key=0x7f0a0064;

      
      public static final int adinall_advertise_dispaly_key=0x7f0a0065;

      
      public static final int adinall_advertise_native_key=0x7f0a0066;

      
      public static final int admin_operations=0x7f0a0067;

      
      public static final int adorable=0x7f0a0068;

      
      public static final int after_tomorrow=0x7f0a0069;

      
      public static final int age_year=0x7f0a006a;

      
      public static final int alert_info_for_judge=0x7f0a006b;

      
      public static final int alert_info_for_judge_up=0x7f0a006c;

      
      public static final int alert_title=0x7f0a006d;

      
      public static final int alias_modified_fail=0x7f0a006e;

      
      public static final int alias_modified_successfully=0x7f0a006f;

      
      public static final int alias_null_not_allowed=0x7f0a0070;

      
      public static final int all_activities=0x7f0a0071;

      
      public static final int all_city=0x7f0a0072;

      
      public static final int all_country=0x7f0a0073;

      
      public static final int all_gifts=0x7f0a0074;

      
      public static final int all_judges=0x7f0a0075;

      
      public static final int all_props=0x7f0a0076;

      
      public static final int all_province=0x7f0a0077;

      
      public static final int already_crush=0x7f0a0078;

      
      public static final int already_downloaded=0x7f0a0079;

      
      public static final int already_end=0x7f0a007a;

      
      public static final int already_in_task=0x7f0a007b;

      
      public static final int already_invite_list=0x7f0a007c;

      
      public static final int already_lock=0x7f0a007d;

      
      public static final int already_real_name_user=0x7f0a007e;

      
      public static final int already_second_win=0x7f0a007f;

      
      public static final int already_unlock=0x7f0a0080;

      
      public static final int already_view_snapchat_img=0x7f0a0081;

      
      public static final int am_hour_format=0x7f0a0082;

      
      public static final int android_contact=0x7f0a0083;

      
      public static final int announce_result_remain_time=0x7f0a0084;

      
      public static final int anony_get_role_fail=0x7f0a0085;

      
      public static final int anonymous=0x7f0a0086;

      
      public static final int anonymous_chat=0x7f0a0087;

      
      public static final int anonymous_name=0x7f0a0088;

      
      public static final int anonymous_pair=0x7f0a0089;

      
      public static final int anonymous_send=0x7f0a008a;

      
      public static final int anonymous_user=0x7f0a008b;

      public static final int app_cannot_open=0x7f0a008c;



      public static final int app_download_app_tips=0x7f0a008d;



      public static final int app_download_title=0x7f0a008e;

      
      public static final int app_downloading=0x7f0a008f;

      
      public static final int app_infos=0x7f0a0090;

      
      public static final int app_name=0x7f0a0091;

      
      public static final int application_error=0x7f0a0092;

      
      public static final int apply_live=0x7f0a0093;

      
      public static final int apply_live_confirm=0x7f0a0094;

      
      public static final int apply_live_presonal_show=0x7f0a0095;

      
      public static final int apply_live_response=0x7f0a0096;

      
      public static final int apply_live_type_identify_input=0x7f0a0097;

      
      public static final int apply_live_type_identifyvideo_input=0x7f0a0098;

      
      public static final int apply_live_type_input=0x7f0a0099;

      
      public static final int apply_live_type_personalphoto_input=0x7f0a009a;

      
      public static final int apply_live_upload_identify=0x7f0a009b;

      
      public static final int apply_live_upload_photo=0x7f0a009c;

      
      public static final int appoint_manager=0x7f0a009d;

      
      public static final int at_can_not_more_than_ten=0x7f0a009e;

      
      public static final int at_friends=0x7f0a009f;

      
      public static final int at_friends_count=0x7f0a00a0;

      
      public static final int at_friends_formate=0x7f0a00a1;

      
      public static final int at_least_one_photo=0x7f0a00a2;

      
      public static final int at_sign=0x7f0a00a3;

      
      public static final int attention=0x7f0a00a4;

      
      public static final int audit_space_message_success=0x7f0a00a5;

      
      public static final int auto_async_contacts=0x7f0a00a6;

      
      public static final int auto_login=0x7f0a00a7;

      
      public static final int average_count=0x7f0a00a8;

      
      public static final int back_my_school=0x7f0a00a9;

      
      public static final int back_to_login_from_other_login=0x7f0a00aa;

      
      public static final int baidu_ad_id=0x7f0a00ab;

      
      public static final int baidu_ad_position_list=0x7f0a00ac;

      
      public static final int bandwidth_title=0x7f0a00ad;

      
      public static final int basket=0x7f0a00ae;

      
      public static final int beauty=0x7f0a00af;

      
      public static final int beauty_activity_message_pass_undelete=0x7f0a00b0;

      
      public static final int beauty_activity_message_undelete=0x7f0a00b1;

      
      public static final int beauty_activity_message_unvalid=0x7f0a00b2;

      
      public static final int beauty_boy_girl=0x7f0a00b3;

      
      public static final int benifit_profile=0x7f0a00b4;

      
      public static final int best_double_post=0x7f0a00b5;

      
      public static final int best_hand_in_hand=0x7f0a00b6;

      
      public static final int bet=0x7f0a00b7;

      
      public static final int bet_challenger_score=0x7f0a00b8;

      
      public static final int bet_challenger_to_win=0x7f0a00b9;

      
      public static final int bet_champion_score=0x7f0a00ba;

      
      public static final int bet_champion_to_win=0x7f0a00bb;

      
      public static final int bet_champion_to_win_title=0x7f0a00bc;

      
      public static final int bet_control=0x7f0a00bd;

      
      public static final int bet_fail_credits_lack=0x7f0a00be;

      
      public static final int bet_now=0x7f0a00bf;

      
      public static final int bet_score=0x7f0a00c0;

      
      public static final int bet_score_custom=0x7f0a00c1;

      
      public static final int bet_score_one=0x7f0a00c2;

      
      public static final int bet_score_three=0x7f0a00c3;

      
      public static final int bet_score_two=0x7f0a00c4;

      
      public static final int bet_success=0x7f0a00c5;

      
      public static final int bind_account=0x7f0a00c6;

      public static final int bind_account_already=0x7f0a00c7;

      
      public static final int bind_account_error=0x7f0a00c8;

      
      public static final int bind_account_exist=0x7f0a00c9;

      
      public static final int bind_account_fail=0x7f0a00ca;

      
      public static final int bind_account_invalid=0x7f0a00cb;

      
      public static final int bind_account_login_invalid=0x7f0a00cc;

      
      public static final int bind_account_tip=0x7f0a00cd;

      
      public static final int bind_account_unexist=0x7f0a00ce;

      
      public static final int bind_accounts=0x7f0a00cf;

      
      public static final int bind_has_bind_mobile=0x7f0a00d0;

      
      public static final int bind_mobile=0x7f0a00d1;

      
      public static final int bind_mobile_failed=0x7f0a00d2;

      
      public static final int bind_mobile_occupied=0x7f0a00d3;

      
      public static final int bind_mobile_success=0x7f0a00d4;

      
      public static final int bind_mobile_tip=0x7f0a00d5;

      
      public static final int bind_phone=0x7f0a00d6;

      
      public static final int binded_by_qrcode_rebind=0x7f0a00d7;

      
      public static final int binded_by_qrcode_success=0x7f0a00d8;

      
      public static final int binded_by_qrcode_waitting=0x7f0a00d9;

      
      public static final int birthday=0x7f0a00da;

      
      public static final int birthday_set_wrong=0x7f0a00db;

      
      public static final int bonus=0x7f0a00dc;

      
      public static final int bonus_add=0x7f0a00dd;

      
      public static final int bonus_get=0x7f0a00de;

      
      public static final int bonus_record=0x7f0a00df;

      
      public static final int bonus_who=0x7f0a00e0;

      
      public static final int boy=0x7f0a00e1;

      
      public static final int business_expire=0x7f0a00e2;

      
      public static final int business_fail=0x7f0a00e3;

      
      public static final int business_has_run=0x7f0a00e4;

      
      public static final int business_inconformity=0x7f0a00e5;

      
      public static final int business_not_exit=0x7f0a00e6;

      
      public static final int business_success=0x7f0a00e7;

      
      public static final int buy_commodity_fail=0x7f0a00e8;

      
      public static final int buy_confirm_from_cloud=0x7f0a00e9;

      
      public static final int buy_gift_exceed_limit=0x7f0a00ea;

      
      public static final int buy_gift_not_exsit=0x7f0a00eb;

      
      public static final int buy_gift_success=0x7f0a00ec;

      
      public static final int buy_gifts=0x7f0a00ed;

      
      public static final int buy_honorary_aleady_have=0x7f0a00ee;

      
      public static final int buy_honorary_fail=0x7f0a00ef;

      
      public static final int buy_honorary_not_exsit=0x7f0a00f0;

      
      public static final int buy_honorary_title=0x7f0a00f1;

      
      public static final int buy_props=0x7f0a00f2;

      
      public static final int buy_q=0x7f0a00f3;

      
      public static final int buy_success=0x7f0a00f4;

      
      public static final int buy_success_and_use=0x7f0a00f5;

      
      public static final int buzz_near=0x7f0a00f6;

      
      public static final int buzz_online=0x7f0a00f7;

      
      public static final int buzz_user_both=0x7f0a00f8;

      
      public static final int buzz_user_nearby=0x7f0a00f9;

      
      public static final int buzz_user_online=0x7f0a00fa;

      
      public static final int buzzing_already=0x7f0a00fb;

      
      public static final int buzzing_care_setting=0x7f0a00fc;

      
      public static final int buzzing_closed=0x7f0a00fd;

      
      public static final int buzzing_failure=0x7f0a00fe;

      
      public static final int buzzing_func_location=0x7f0a00ff;

      
      public static final int buzzing_func_select=0x7f0a0100;

      
      public static final int buzzing_func_select_hint=0x7f0a0101;

      
      public static final int buzzing_func_select_switch=0x7f0a0102;

      
      public static final int buzzing_func_shake=0x7f0a0103;

      
      public static final int buzzing_func_shake_hint=0x7f0a0104;

      
      public static final int buzzing_me_delete=0x7f0a0105;

      
      public static final int buzzing_me_heart=0x7f0a0106;

      
      public static final int buzzing_me_hi=0x7f0a0107;

      
      public static final int buzzing_me_ok=0x7f0a0108;

      
      public static final int buzzing_me_profile=0x7f0a0109;

      
      public static final int buzzing_success=0x7f0a010a;

      
      public static final int buzzing_without_distance=0x7f0a010b;

      
      public static final int campus_activities=0x7f0a010c;

      
      public static final int campus_activities_add_err=0x7f0a010d;

      
      public static final int campus_activities_add_had=0x7f0a010e;

      
      public static final int campus_activities_add_not_found=0x7f0a010f;

      
      public static final int campus_activities_add_sucess=0x7f0a0110;

      
      public static final int campus_activities_address=0x7f0a0111;

      
      public static final int campus_activities_blackboard_show_label=0x7f0a0112;

      
      public static final int campus_activities_contestant=0x7f0a0113;

      
      public static final int campus_activities_create_check=0x7f0a0114;

      
      public static final int campus_activities_create_end_time=0x7f0a0115;

      
      public static final int campus_activities_create_fail=0x7f0a0116;

      
      public static final int campus_activities_create_invalid_words=0x7f0a0117;

      
      public static final int campus_activities_create_label=0x7f0a0118;

      
      public static final int campus_activities_create_need_credit=0x7f0a0119;

      
      public static final int campus_activities_create_no_enough_credit=0x7f0a011a;

      
      public static final int campus_activities_create_progress=0x7f0a011b;

      
      public static final int campus_activities_create_start_time=0x7f0a011c;

      
      public static final int campus_activities_create_sucess=0x7f0a011d;

      
      public static final int campus_activities_create_time_out=0x7f0a011e;

      public static final int campus_activities_home=0x7f0a011f;

      
      public static final int campus_activities_label_address=0x7f0a0120;

      
      public static final int campus_activities_label_contestant=0x7f0a0121;

      
      public static final int campus_activities_label_cover=0x7f0a0122;

      
      public static final int campus_activities_label_organizers=0x7f0a0123;

      
      public static final int campus_activities_label_scope=0x7f0a0124;

      
      public static final int campus_activities_label_subject=0x7f0a0125;

      
      public static final int campus_activities_label_time=0x7f0a0126;

      
      public static final int campus_activities_organizers=0x7f0a0127;

      
      public static final int campus_activities_picture=0x7f0a0128;

      
      public static final int campus_activities_player=0x7f0a0129;

      
      public static final int campus_activities_result=0x7f0a012a;

      
      public static final int campus_activities_scope_city=0x7f0a012b;

      
      public static final int campus_activities_scope_province=0x7f0a012c;

      
      public static final int campus_activities_scope_school=0x7f0a012d;

      
      public static final int campus_activities_select_create_member_plus=0x7f0a012e;

      
      public static final int campus_activities_select_create_new_result=0x7f0a012f;

      
      public static final int campus_activities_select_create_new_result_plus=0x7f0a0130;

      
      public static final int campus_activities_select_organizers=0x7f0a0131;

      
      public static final int campus_activities_select_result_member=0x7f0a0132;

      
      public static final int campus_activities_sign_up=0x7f0a0133;

      
      public static final int campus_activities_signup=0x7f0a0134;

      
      public static final int campus_activities_vote=0x7f0a0135;

      
      public static final int campus_activities_vote_count=0x7f0a0136;

      
      public static final int campus_activities_warning_address_not_check=0x7f0a0137;

      
      public static final int campus_activities_warning_address_not_null=0x7f0a0138;

      
      public static final int campus_activities_warning_contestant_not_null=0x7f0a0139;

      
      public static final int campus_activities_warning_conver_not_null=0x7f0a013a;

      
      public static final int campus_activities_warning_detial_not_null=0x7f0a013b;

      
      public static final int campus_activities_warning_end_time_not_null=0x7f0a013c;

      
      public static final int campus_activities_warning_picture_not_check=0x7f0a013d;

      
      public static final int campus_activities_warning_select=0x7f0a013e;

      
      public static final int campus_activities_warning_start_time_not_null=0x7f0a013f;

      
      public static final int campus_activities_warning_start_time_not_valid=0x7f0a0140;

      
      public static final int campus_activities_warning_subject_not_null=0x7f0a0141;

      
      public static final int campus_activities_warning_time_not_valid=0x7f0a0142;

      
      public static final int campus_activities_warning_vote_count_not_check=0x7f0a0143;

      
      public static final int campus_admin=0x7f0a0144;

      
      public static final int campus_attend=0x7f0a0145;

      
      public static final int campus_attend_query=0x7f0a0146;

      
      public static final int campus_bind_student_code=0x7f0a0147;

      
      public static final int campus_both_love=0x7f0a0148;

      
      public static final int campus_buy=0x7f0a0149;

      
      public static final int campus_care_start=0x7f0a014a;

      
      public static final int campus_catch_most=0x7f0a014b;

      
      public static final int campus_choose_class=0x7f0a014c;

      
      public static final int campus_choose_department=0x7f0a014d;

      
      public static final int campus_choose_province=0x7f0a014e;

      
      public static final int campus_choose_school=0x7f0a014f;

      
      public static final int campus_choose_schooltime=0x7f0a0150;

      
      public static final int campus_city=0x7f0a0151;

      
      public static final int campus_clear_cache_data=0x7f0a0152;

      
      public static final int campus_consume_no_student_code_tip=0x7f0a0153;

      
      public static final int campus_consume_query=0x7f0a0154;

      
      public static final int campus_consume_type_in=0x7f0a0155;

      
      public static final int campus_consume_type_out=0x7f0a0156;

      
      public static final int campus_contact_invite_all=0x7f0a0157;

      
      public static final int campus_count_comment=0x7f0a0158;

      
      public static final int campus_count_test=0x7f0a0159;

      
      public static final int campus_credit_most=0x7f0a015a;

      
      public static final int campus_crush_waring_dialog_message=0x7f0a015b;

      
      public static final int campus_end_time=0x7f0a015c;

      
      public static final int campus_end_time_empty=0x7f0a015d;

      
      public static final int campus_friend_add_message=0x7f0a015e;

      
      public static final int campus_friend_recommend_change_page=0x7f0a015f;

      
      public static final int campus_friend_recommend_title=0x7f0a0160;

      
      public static final int campus_friends=0x7f0a0161;

      
      public static final int campus_funny_test=0x7f0a0162;

      
      public static final int campus_funny_test_done=0x7f0a0163;

      
      public static final int campus_get_honorary=0x7f0a0164;

      
      public static final int campus_get_message=0x7f0a0165;

      
      public static final int campus_gift_most=0x7f0a0166;

      
      public static final int campus_guide_in=0x7f0a0167;

      
      public static final int campus_hot_message=0x7f0a0168;

      
      public static final int campus_info=0x7f0a0169;

      
      public static final int campus_love=0x7f0a016a;

      
      public static final int campus_message_most=0x7f0a016b;

      
      public static final int campus_more_test=0x7f0a016c;

      
      public static final int campus_notice=0x7f0a016d;

      
      public static final int campus_pk_message=0x7f0a016e;

      
      public static final int campus_praise_most=0x7f0a016f;

      
      public static final int campus_province=0x7f0a0170;

      
      public static final int campus_province_and_school=0x7f0a0171;

      
      public static final int campus_query_category=0x7f0a0172;

      
      public static final int campus_query_empty_message=0x7f0a0173;

      
      public static final int campus_query_error_tips=0x7f0a0174;

      
      public static final int campus_query_limit=0x7f0a0175;

      
      public static final int campus_query_price=0x7f0a0176;

      
      public static final int campus_query_punch_record=0x7f0a0177;

      
      public static final int campus_query_punch_time=0x7f0a0178;

      
      public static final int campus_query_time=0x7f0a0179;

      
      public static final int campus_query_type=0x7f0a017a;

      
      public static final int campus_quick_query=0x7f0a017b;

      
      public static final int campus_recommend_test=0x7f0a017c;

      
      public static final int campus_search=0x7f0a017d;

      
      public static final int campus_search_birthprovince=0x7f0a017e;

      
      public static final int campus_search_faculty=0x7f0a017f;

      
      public static final int campus_search_for=0x7f0a0180;

      
      public static final int campus_search_gender=0x7f0a0181;

      
      public static final int campus_search_gender_all=0x7f0a0182;

      
      public static final int campus_search_gender_man=0x7f0a0183;

      
      public static final int campus_search_gender_woman=0x7f0a0184;

      
      public static final int campus_search_group_all=0x7f0a0185;

      
      public static final int campus_search_middle=0x7f0a0186;

      
      public static final int campus_search_p=0x7f0a0187;

      
      public static final int campus_search_province=0x7f0a0188;

      
      public static final int campus_search_school=0x7f0a0189;

      
      public static final int campus_search_secondary=0x7f0a018a;

      
      public static final int campus_search_start=0x7f0a018b;

      
      public static final int campus_search_student=0x7f0a018c;

      
      public static final int campus_search_time=0x7f0a018d;

      
      public static final int campus_search_university=0x7f0a018e;

      
      public static final int campus_select_birth_province=0x7f0a018f;

      
      public static final int campus_select_faculty=0x7f0a0190;

      
      public static final int campus_select_faculty_class=0x7f0a0191;

      
      public static final int campus_select_first=0x7f0a0192;

      
      public static final int campus_select_province=0x7f0a0193;

      
      public static final int campus_select_school=0x7f0a0194;

      
      public static final int campus_select_year=0x7f0a0195;

      
      public static final int campus_send=0x7f0a0196;

      
      public static final int campus_share_and_get_result=0x7f0a0197;

      
      public static final int campus_single_love=0x7f0a0198;

      
      public static final int campus_start_query=0x7f0a0199;

      
      public static final int campus_start_test=0x7f0a019a;

      
      public static final int campus_start_time=0x7f0a019b;

      
      public static final int campus_start_time_empty=0x7f0a019c;

      
      public static final int campus_student_count=0x7f0a019d;

      
      public static final int campus_surround=0x7f0a019e;

      
      public static final int campus_ten_million=0x7f0a019f;

      
      public static final int campus_ten_thousand=0x7f0a01a0;

      
      public static final int campus_test_count=0x7f0a01a1;

      
      public static final int campus_test_result_flag=0x7f0a01a2;

      
      public static final int campus_test_with_select_answer=0x7f0a01a3;

      
      public static final int campus_testmember_comment=0x7f0a01a4;

      
      public static final int campus_video=0x7f0a01a5;

      
      public static final int campus_video_s=0x7f0a01a6;

      
      public static final int campus_want_to_test=0x7f0a01a7;

      
      public static final int campus_young_comment=0x7f0a01a8;

      
      public static final int campuscloud_friends=0x7f0a01a9;

      
      public static final int can_not_get_location=0x7f0a01aa;

      
      public static final int can_not_levelup=0x7f0a01ab;

      
      public static final int can_not_open_camera=0x7f0a01ac;

      
      public static final int can_only_select_num_of_tags=0x7f0a01ad;

      
      public static final int cancel=0x7f0a01ae;

      
      public static final int cancel_send=0x7f0a01af;

      
      public static final int cannot_answer_trick=0x7f0a01b0;

      
      public static final int cannot_connect_to_server=0x7f0a01b1;

      
      public static final int cannot_download_this_file=0x7f0a01b2;

      
      public static final int cannot_open_qr_code_scan_page=0x7f0a01b3;

      
      public static final int cannot_scan_qr_code=0x7f0a01b4;

      
      public static final int cannot_scan_wifi_qr_code=0x7f0a01b5;

      
      public static final int capture=0x7f0a01b6;

      
      public static final int category_chosen=0x7f0a01b7;

      
      public static final int change_alias=0x7f0a01b8;

      
      public static final int change_buzzing_state_fail=0x7f0a01b9;

      
      public static final int change_password_fail=0x7f0a01ba;

      
      public static final int change_password_fail_old_password_wrong=0x7f0a01bb;

      public static final int change_password_illegal=0x7f0a01bc;

      
      public static final int change_password_success=0x7f0a01bd;
        public static final int change_password_success_needrelogin=0x7f0a01be;
        public static final int channel=0x7f0a01bf;
        public static final int channel_create_exist=0x7f0a01c0;
        public static final int charting=0x7f0a01c1;
        public static final int charts_for_all=0x7f0a01c2;
        public static final int charts_for_friend=0x7f0a01c3;
        public static final int chat_auto_be_friend=0x7f0a01c4;
        public static final int chat_msg_update=0x7f0a01c5;
        public static final int chat_one_see_love=0x7f0a01c6;
        public static final int chat_one_see_love_with=0x7f0a01c7;
        public static final int chat_room=0x7f0a01c8;
        public static final int chat_room_above_caps=0x7f0a01c9;
        public static final int chat_room_add_error=0x7f0a01ca;
        public static final int chat_room_be_kicked=0x7f0a01cb;
        public static final int chat_room_can_not_speak=0x7f0a01cc;
        public static final int chat_room_del_name=0x7f0a01cd;
        public static final int chat_room_exit=0x7f0a01ce;
        public static final int chat_room_friends_count=0x7f0a01cf;
        public static final int chat_room_has_been_delete=0x7f0a01d0;
        public static final int chat_room_invite_add=0x7f0a01d1;
        public static final int chat_room_is_member=0x7f0a01d2;
        public static final int chat_room_join_by_qrcode=0x7f0a01d3;
        public static final int chat_room_member_add=0x7f0a01d4;
        public static final int chat_room_member_full=0x7f0a01d5;
        public static final int chat_room_modify_name=0x7f0a01d6;
        public static final int chat_room_msg_notify_formate=0x7f0a01d7;
        public static final int chat_room_msg_notify_formate_only_one=0x7f0a01d8;
        public static final int chat_room_name_can_not_empty=0x7f0a01d9;
        public static final int chat_room_not_exist=0x7f0a01da;
        public static final int chat_room_not_member=0x7f0a01db;
        public static final int chat_room_other_be_kicked=0x7f0a01dc;
        public static final int chat_room_other_member=0x7f0a01dd;
        public static final int chat_room_root_exit_owner_not_self=0x7f0a01de;
        public static final int chat_room_root_exit_owner_self=0x7f0a01df;
        public static final int chat_room_root_kick=0x7f0a01e0;
        public static final int chat_room_send_message_fail=0x7f0a01e1;
        public static final int chat_room_size=0x7f0a01e2;
        public static final int check_camera_authority=0x7f0a01e3;
        public static final int china_telecom_password_phone_number=0x7f0a01e4;
        public static final int china_telecom_password_re_phone_number=0x7f0a01e5;
        public static final int chinanet_connect_fail=0x7f0a01e6;
        public static final int chinanet_connection=0x7f0a01e7;
        public static final int chinanet_connection_success=0x7f0a01e8;
        public static final int chinanet_disconnection=0x7f0a01e9;
        public static final int chinanet_get_psw=0x7f0a01ea;
        public static final int chinanet_need_root=0x7f0a01eb;
        public static final int chinanet_psw=0x7f0a01ec;
        public static final int chinanet_psw_hint=0x7f0a01ed;
        public static final int chinanet_username=0x7f0a01ee;
        public static final int chinanet_username_hint=0x7f0a01ef;
        public static final int chinanet_waitting=0x7f0a01f0;
        public static final int choose_bet=0x7f0a01f1;
        public static final int choose_complain_reason=0x7f0a01f2;
        public static final int choose_picture=0x7f0a01f3;
        public static final int chose_upload_type=0x7f0a01f4;
        public static final int chosen_tag=0x7f0a01f5;
        public static final int circle=0x7f0a01f6;
        public static final int circle_attention=0x7f0a01f7;
        public static final int circle_master_agreement=0x7f0a01f8;
        public static final int circle_server_port=0x7f0a01f9;
        public static final int circle_server_scheme=0x7f0a01fa;
        public static final int circle_server_suffix=0x7f0a01fb;
        public static final int city_activities=0x7f0a01fc;
        public static final int class_hall=0x7f0a01fd;
        public static final int class_member=0x7f0a01fe;
        public static final int class_profile_member_list=0x7f0a01ff;
        public static final int class_tags=0x7f0a0200;
        public static final int class_year=0x7f0a0201;
        public static final int classmate_meet=0x7f0a0202;
        public static final int classmate_meet_for_myself=0x7f0a0203;
        public static final int classmates_count=0x7f0a0204;
        public static final int clear_and_quit=0x7f0a0205;
        public static final int clear_and_quit_error=0x7f0a0206;
        public static final int clear_cache=0x7f0a0207;
        public static final int clear_up=0x7f0a0208;
        public static final int clear_up_msg=0x7f0a0209;
        public static final int clear_up_remind=0x7f0a020a;
        public static final int clear_up_tips=0x7f0a020b;
        public static final int clearing_cache=0x7f0a020c;
        public static final int click_enter_world_affairs=0x7f0a020d;
        public static final int click_to_load_photo=0x7f0a020e;
        public static final int click_to_refresh_messages=0x7f0a020f;
        public static final int cliver=0x7f0a0210;
        public static final int close=0x7f0a0211;
        public static final int close_buzz=0x7f0a0212;
        public static final int close_flash_light_=0x7f0a0213;
        public static final int close_friend=0x7f0a0214;
        public static final int close_friend_add=0x7f0a0215;
        public static final int close_friend_response=0x7f0a0216;
        public static final int close_friends_most=0x7f0a0217;
        public static final int close_up=0x7f0a0218;
        public static final int cloud_file_cloud=0x7f0a0219;
        public static final int cloud_file_local=0x7f0a021a;
        public static final int collection_ga_format=0x7f0a021b;
        public static final int college=0x7f0a021c;
        public static final int college_address=0x7f0a021d;
        public static final int college_end_string=0x7f0a021e;
        public static final int college_faculty=0x7f0a021f;
        public static final int college_faculty_class=0x7f0a0220;
        public static final int college_in_year=0x7f0a0221;
        public static final int colon=0x7f0a0222;
        public static final int color_world=0x7f0a0223;
        public static final int comment=0x7f0a0224;
        public static final int comment_fail=0x7f0a0225;
        public static final int comment_not_null=0x7f0a0226;
        public static final int comment_player_count=0x7f0a0227;
        public static final int comment_report_tip=0x7f0a0228;
        public static final int comment_singer_count=0x7f0a0229;
        public static final int comment_success=0x7f0a022a;
        public static final int comment_view_photos_hint=0x7f0a022b;
        public static final int commit_count=0x7f0a022c;
        public static final int community_message=0x7f0a022d;
        public static final int company_name=0x7f0a022e;
        public static final int company_or_scholl=0x7f0a022f;
        public static final int company_or_scholl_not_null=0x7f0a0230;
        public static final int company_work=0x7f0a0231;
        public static final int complain=0x7f0a0232;
        public static final int complain_reason_hint=0x7f0a0233;
        public static final int complain_reason_screen=0x7f0a0234;
        public static final int complaints=0x7f0a0235;
        public static final int complete=0x7f0a0236;
        public static final int complete_profile=0x7f0a0237;
        public static final int complete_time=0x7f0a0238;
        public static final int concurrent_jobs=0x7f0a0239;
        public static final int condition_unenough_all_credit=0x7f0a023a;
        public static final int condition_unenough_chest=0x7f0a023b;
        public static final int condition_unenough_credit=0x7f0a023c;
        public static final int condition_unenough_level=0x7f0a023d;
        public static final int condition_unenough_praise=0x7f0a023e;
        public static final int condition_unenough_rank=0x7f0a023f;
        public static final int condition_unenough_relation=0x7f0a0240;
        public static final int confirm=0x7f0a0241;
        public static final int confirm_add_chat_room=0x7f0a0242;
        public static final int confirm_contribute=0x7f0a0243;
        public static final int confirm_create_shortcut=0x7f0a0244;
        public static final int confirm_del=0x7f0a0245;
        public static final int confirm_fail=0x7f0a0246;
        public static final int confirm_logout=0x7f0a0247;
        public static final int confirm_modify=0x7f0a0248;
        public static final int confirm_send_iden_sms=0x7f0a0249;
        public static final int confirm_success=0x7f0a024a;
        public static final int confirm_version_download=0x7f0a024b;
        public static final int congra_u_to_get_point=0x7f0a024c;
        public static final int connect_people=0x7f0a024d;
        public static final int connect_to_chinacn_fail=0x7f0a024e;
        public static final int connect_to_chinacn_fail_know=0x7f0a024f;
        public static final int constellation=0x7f0a0250;
        public static final int constellation_p=0x7f0a0251;
        public static final int contact_fbsj=0x7f0a0252;
        public static final int contact_friends=0x7f0a0253;
        public static final int contact_gsdz=0x7f0a0254;
        public static final int contact_gsgm=0x7f0a0255;
        public static final int contact_gshy=0x7f0a0256;
        public static final int contact_gsjs=0x7f0a0257;
        public static final int contact_gslx=0x7f0a0258;
        public static final int contact_gzdd=0x7f0a0259;
        public static final int contact_gzjy=0x7f0a025a;
        public static final int contact_gzsj=0x7f0a025b;
        public static final int contact_info=0x7f0a025c;
        public static final int contact_invite_content=0x7f0a025d;
        public static final int contact_invite_toast=0x7f0a025e;
        public static final int contact_lxdh=0x7f0a025f;
        public static final int contact_lxr=0x7f0a0260;
        public static final int contact_name=0x7f0a0261;
        public static final int contact_xlyq=0x7f0a0262;
        public static final int contact_xzdy=0x7f0a0263;
        public static final int contact_zprs=0x7f0a0264;
        public static final int contact_zwmc=0x7f0a0265;
        public static final int contact_zwms=0x7f0a0266;
        public static final int content_error=0x7f0a0267;
        public static final int content_lenght_error=0x7f0a0268;
        public static final int continu_login=0x7f0a0269;
        public static final int continu_login_desc=0x7f0a026a;
        public static final int continue_grab=0x7f0a026b;
        public static final int contribute=0x7f0a026c;
        public static final int contribute_editor_topic_failure=0x7f0a026d;
        public static final int conversation_group_message=0x7f0a026e;
        public static final int conversation_group_notice=0x7f0a026f;
        public static final int conversation_notice=0x7f0a0270;
        public static final int conversation_tmp_txt=0x7f0a0271;
        public static final int copper=0x7f0a0272;
        public static final int copy_full=0x7f0a0273;
        public static final int copy_paragraph=0x7f0a0274;
        public static final int copy_to_clipboard=0x7f0a0275;
        public static final int copy_to_clipboard_success=0x7f0a0276;
        public static final int copy_url=0x7f0a0277;
        public static final int copy_url_clipboard=0x7f0a0278;
        public static final int country_activities=0x7f0a0279;
        public static final int course_address=0x7f0a027a;
        public static final int course_ady_count=0x7f0a027b;
        public static final int course_ady_count_format=0x7f0a027c;
        public static final int course_ady_count_format_s=0x7f0a027d;
        public static final int course_copy=0x7f0a027e;
        public static final int course_copy_ing=0x7f0a027f;
        public static final int course_copy_success=0x7f0a0280;
        public static final int course_create=0x7f0a0281;
        public static final int course_create_ing=0x7f0a0282;
        public static final int course_create_success=0x7f0a0283;
        public static final int course_create_tips=0x7f0a0284;
        public static final int course_delete=0x7f0a0285;
        public static final int course_delete_fail=0x7f0a0286;
        public static final int course_delete_ing=0x7f0a0287;
        public static final int course_delete_success=0x7f0a0288;
        public static final int course_detail=0x7f0a0289;
        public static final int course_duration=0x7f0a028a;
        public static final int course_duration_formate_hou=0x7f0a028b;
        public static final int course_duration_formate_hou_min=0x7f0a028c;
        public static final int course_duration_formate_min=0x7f0a028d;
        public static final int course_duration_pick=0x7f0a028e;
        public static final int course_edit=0x7f0a028f;
        public static final int course_edit_fail_parar=0x7f0a0290;
        public static final int course_edit_ing=0x7f0a0291;
        public static final int course_edit_success=0x7f0a0292;
        public static final int course_name=0x7f0a0293;
        public static final int course_photo=0x7f0a0294;
        public static final int course_photo_empy_my=0x7f0a0295;
        public static final int course_photo_empy_other=0x7f0a0296;
        public static final int course_teacher=0x7f0a0297;
        public static final int course_week_count=0x7f0a0298;
        public static final int course_week_count_all=0x7f0a0299;
        public static final int course_week_count_double=0x7f0a029a;
        public static final int course_week_count_fromate=0x7f0a029b;
        public static final int course_week_count_pick=0x7f0a029c;
        public static final int course_week_count_pick_now=0x7f0a029d;
        public static final int course_week_count_single=0x7f0a029e;
        public static final int cover_index=0x7f0a029f;
        public static final int cover_index_2=0x7f0a02a0;
        public static final int cover_people_is_loading_failure=0x7f0a02a1;
        public static final int cover_people_list=0x7f0a02a2;
        public static final int cover_type_horizontal=0x7f0a02a3;
        public static final int cover_type_vertical=0x7f0a02a4;
        public static final int create_activity_message_successful=0x7f0a02a5;
        public static final int create_channel=0x7f0a02a6;
        public static final int create_chat_room_error=0x7f0a02a7;
        public static final int create_chat_room_invite_member=0x7f0a02a8;
        public static final int create_cover=0x7f0a02a9;
        public static final int create_group=0x7f0a02aa;
        public static final int create_group_waiting=0x7f0a02ab;
        public static final int create_leave_message_successful=0x7f0a02ac;
        public static final int create_my_channel=0x7f0a02ad;
        public static final int create_share_message_successful=0x7f0a02ae;
        public static final int create_space_message_fail_credits_lack=0x7f0a02af;
        public static final int create_space_message_fail_permissions=0x7f0a02b0;
        public static final int create_space_message_fail_upper_limit=0x7f0a02b1;
        public static final int create_space_message_successful=0x7f0a02b2;
        public static final int create_text_message_successful=0x7f0a02b3;
        public static final int credit_continu_login_receive=0x7f0a02b4;
        public static final int credit_counted=0x7f0a02b5;
        public static final int credit_level_title=0x7f0a02b6;
        public static final int credit_not_enough=0x7f0a02b7;
        public static final int credit_point=0x7f0a02b8;
        public static final int credit_rank_receive=0x7f0a02b9;
        public static final int credit_receive=0x7f0a02ba;
        public static final int credit_receive_con=0x7f0a02bb;
        public static final int creidt_most=0x7f0a02bc;
        public static final int crop_discard_text=0x7f0a02bd;
        public static final int crop_label=0x7f0a02be;
        public static final int crop_save_text=0x7f0a02bf;
        public static final int cs_relation=0x7f0a02c0;
        public static final int cs_search=0x7f0a02c1;
        public static final int currentVersionCode=0x7f0a02c2;
        public static final int currentVersionInstruction=0x7f0a02c3;
        public static final int current_activity_no_enroll=0x7f0a02c4;
        public static final int current_get=0x7f0a02c5;
        public static final int current_group_no_space_message=0x7f0a02c6;
        public static final int current_tag_no_group=0x7f0a02c7;
        public static final int cz_get_telecom_success=0x7f0a02c8;
        public static final int data_loading=0x7f0a02c9;
        public static final int date_friday=0x7f0a02ca;
        public static final int date_monday=0x7f0a02cb;
        public static final int date_saturday=0x7f0a02cc;
        public static final int date_suffix=0x7f0a02cd;
        public static final int date_sunday=0x7f0a02ce;
        public static final int date_thursday=0x7f0a02cf;
        public static final int date_tuesday=0x7f0a02d0;
        public static final int date_wednesday=0x7f0a02d1;
        public static final int day=0x7f0a02d2;
        public static final int day_format=0x7f0a02d3;
        public static final int db_data_upgrade=0x7f0a02d4;
        public static final int default_honorary_title=0x7f0a02d5;
        public static final int default_telcom_activity_share_url=0x7f0a02d6;
        public static final int del_member=0x7f0a02d7;
        public static final int del_pic=0x7f0a02d8;
        public static final int delete=0x7f0a02d9;
        public static final int delete_activity_player=0x7f0a02da;
        public static final int delete_all=0x7f0a02db;
        public static final int delete_all_with_no_message=0x7f0a02dc;
        public static final int delete_buzzing_failure=0x7f0a02dd;
        public static final int delete_buzzing_success=0x7f0a02de;
        public static final int delete_chat_room_friend_fail=0x7f0a02df;
        public static final int delete_close=0x7f0a02e0;
        public static final int delete_counted=0x7f0a02e1;
        public static final int delete_fail=0x7f0a02e2;
        public static final int delete_file_remind=0x7f0a02e3;
        public static final int delete_friend=0x7f0a02e4;
        public static final int delete_member_fail=0x7f0a02e5;
        public static final int delete_member_fail_no_network=0x7f0a02e6;
        public static final int delete_member_success=0x7f0a02e7;
        public static final int delete_success=0x7f0a02e8;
        public static final int delete_target=0x7f0a02e9;
        public static final int delieve_love_failed=0x7f0a02ea;
        public static final int delieve_love_success=0x7f0a02eb;
        public static final int density_title=0x7f0a0000;
        public static final int desc_facial_expression=0x7f0a02ec;
        public static final int detail_faculty=0x7f0a02ed;
        public static final int detail_hometown=0x7f0a02ee;
        public static final int detail_intake_school=0x7f0a02ef;
        public static final int detail_more=0x7f0a02f0;
        public static final int details_hms=0x7f0a02f1;
        public static final int details_ms=0x7f0a02f2;
        public static final int dialog_file=0x7f0a02f3;
        public static final int dialog_image=0x7f0a02f4;
        public static final int dialog_image_video=0x7f0a02f5;
        public static final int dialog_music=0x7f0a02f6;
        public static final int dialog_video=0x7f0a02f7;
        public static final int dig_credit=0x7f0a02f8;
        public static final int disallow_post_time=0x7f0a02f9;
        public static final int dismiss_love=0x7f0a02fa;
        public static final int dissatisfy_condition=0x7f0a02fb;
        public static final int distance_10_inside=0x7f0a02fc;
        public static final int distance_formate_km=0x7f0a02fd;
        public static final int distance_formate_m=0x7f0a02fe;
        public static final int distance_formate_m_inner=0x7f0a02ff;
        public static final int distance_in_1km=0x7f0a0300;
        public static final int distance_in_500=0x7f0a0301;
        public static final int distance_value_km=0x7f0a0302;
        public static final int distance_value_m=0x7f0a0303;
        public static final int do_action=0x7f0a0304;
        public static final int do_not_prompt_again=0x7f0a0305;
        public static final int dont_get_code_too_often=0x7f0a0306;
        public static final int double_post_number=0x7f0a0307;
        public static final int double_space=0x7f0a0308;
        public static final int double_space_no_image=0x7f0a0309;
        public static final int double_space_no_text=0x7f0a030a;
        public static final int double_space_no_voice=0x7f0a030b;
        public static final int double_space_no_voice_2=0x7f0a030c;
        public static final int double_space_no_voice_3=0x7f0a030d;
        public static final int download_cover=0x7f0a030e;
        public static final int download_error_message=0x7f0a030f;
        public static final int download_fail=0x7f0a0310;
        public static final int download_failed=0x7f0a0311;
        public static final int download_failed_no_enough_storage_space=0x7f0a0312;
        public static final int download_finish=0x7f0a0313;
        public static final int download_idle=0x7f0a0314;
        public static final int download_invite_request=0x7f0a0315;
        public static final int download_management=0x7f0a0316;
        public static final int download_music_select_app=0x7f0a0317;
        public static final int download_paused=0x7f0a0318;
        public static final int download_scale=0x7f0a0319;
        public static final int download_success=0x7f0a031a;
        public static final int download_tips=0x7f0a031b;
        public static final int download_url=0x7f0a031c;
        public static final int download_waiting=0x7f0a031d;
        public static final int downloading=0x7f0a031e;
        public static final int edit=0x7f0a031f;
        public static final int edit_address=0x7f0a0320;
        public static final int edit_btn=0x7f0a0321;
        public static final int edit_group_profile=0x7f0a0322;
        public static final int edit_message=0x7f0a0323;
        public static final int edit_profile=0x7f0a0324;
        public static final int edit_tag=0x7f0a0325;
        public static final int editor_write_topic=0x7f0a0326;
        public static final int empty=0x7f0a0327;
        public static final int enable_gps_dialog=0x7f0a0328;
        public static final int enable_message=0x7f0a0329;
        public static final int enable_message_tips=0x7f0a032a;
        public static final int encode_video_failure=0x7f0a032b;
        public static final int enroll_condition_unmatch=0x7f0a032c;
        public static final int enroll_fail=0x7f0a032d;
        public static final int enroll_judge=0x7f0a032e;
        public static final int enroll_play=0x7f0a032f;
        public static final int enroll_player=0x7f0a0330;
        public static final int enroll_player_original=0x7f0a0331;
        public static final int enroll_player_repeat=0x7f0a0332;
        public static final int enter_login_password=0x7f0a0333;
        public static final int enter_login_user_name=0x7f0a0334;
        public static final int enter_new_login_mobile=0x7f0a0335;
        public static final int enter_original_password=0x7f0a0336;
        public static final int enter_praise_rank=0x7f0a0337;
        public static final int enter_world_affairs=0x7f0a0338;
        public static final int entertainment=0x7f0a0339;
        public static final int err_share_params=0x7f0a033a;
        public static final int err_validate_code=0x7f0a033b;
        public static final int err_validate_code_expire=0x7f0a033c;
        public static final int err_validate_code_timeout=0x7f0a033d;
        public static final int error_telecom_activity_declaration_null=0x7f0a033e;
        public static final int error_telecom_activity_has_enrolled=0x7f0a033f;
        public static final int error_telecom_activity_mobile=0x7f0a0340;
        public static final int error_telecom_activity_music_null=0x7f0a0341;
        public static final int error_telecom_activity_photo_null=0x7f0a0342;
        public static final int error_telecom_sign_up_fail=0x7f0a0343;
        public static final int error_telecom_upload_fail=0x7f0a0344;
        public static final int esuring_internet=0x7f0a0345;
        public static final int etongEntry=0x7f0a0346;
        public static final int exceed_send_activity_content=0x7f0a0347;
        public static final int exchange_avatar=0x7f0a0348;
        public static final int exist_in_download_list=0x7f0a0349;
        public static final int exit_login=0x7f0a034a;
        public static final int faculty_default=0x7f0a034b;
        public static final int fail_record_video=0x7f0a034c;
        public static final int fail_to_delete_space_message=0x7f0a034d;
        public static final int fail_to_delete_user_account=0x7f0a034e;
        public static final int fail_to_disallow_user_to_post=0x7f0a034f;
        public static final int fans=0x7f0a0350;
        public static final int feedback=0x7f0a0351;
        public static final int female_god=0x7f0a0352;
        public static final int file_album=0x7f0a0353;
        public static final int file_exist=0x7f0a0354;
        public static final int file_files=0x7f0a0355;
        public static final int file_in_used=0x7f0a0356;
        public static final int file_music=0x7f0a0357;
        public static final int file_music_show=0x7f0a0358;
        public static final int file_name=0x7f0a0359;
        public static final int file_not_exist=0x7f0a035a;
        public static final int file_not_exist_memory=0x7f0a035b;
        public static final int file_size=0x7f0a035c;
        public static final int file_text_show=0x7f0a035d;
        public static final int file_vcard=0x7f0a035e;
        public static final int file_video=0x7f0a035f;
        public static final int file_video_show=0x7f0a0360;
        public static final int file_voice=0x7f0a0361;
        public static final int file_voice_show=0x7f0a0362;
        public static final int files_upload_already=0x7f0a0363;
        public static final int files_upload_failed=0x7f0a0364;
        public static final int files_upload_success=0x7f0a0365;
        public static final int find_yuanfen=0x7f0a0366;
        public static final int finish_after=0x7f0a0367;
        public static final int finished_number=0x7f0a0368;
        public static final int first_into_topic_detail=0x7f0a0369;
        public static final int first_login_create_profile=0x7f0a036a;
        public static final int first_sight_lover=0x7f0a036b;
        public static final int flash_light=0x7f0a036c;
        public static final int flash_light_=0x7f0a036d;
        public static final int flash_light_unavailable=0x7f0a036e;
        public static final int floor_number=0x7f0a036f;
        public static final int flowers_count=0x7f0a0370;
        public static final int folder=0x7f0a0371;
        public static final int fonction_developing=0x7f0a0372;
        public static final int font_unit=0x7f0a0373;
        public static final int food=0x7f0a0374;
        public static final int for_love_better_than_gold=0x7f0a0375;
        public static final int for_love_is_you=0x7f0a0376;
        public static final int for_love_life=0x7f0a0377;
        public static final int forbid_acount=0x7f0a0378;
        public static final int forbid_device_to_post=0x7f0a0379;
        public static final int forbid_function=0x7f0a037a;
        public static final int forbid_user_to_post=0x7f0a037b;
        public static final int forget_password=0x7f0a037c;
        public static final int forget_password_to=0x7f0a037d;
        public static final int format_duration_hour=0x7f0a037e;
        public static final int format_duration_minute=0x7f0a037f;
        public static final int format_duration_second=0x7f0a0380;
        public static final int forward_friend_fail_network_err=0x7f0a0381;
        public static final int free_bandwidth_desc=0x7f0a0382;
        public static final int free_bandwidth_get=0x7f0a0383;
        public static final int free_bandwidth_tips_1=0x7f0a0384;
        public static final int free_bandwidth_tips_2=0x7f0a0385;
        public static final int free_bandwidth_tips_3=0x7f0a0386;
        public static final int free_bandwidth_tips_4=0x7f0a0387;
        public static final int free_bandwidth_title=0x7f0a0388;
        public static final int free_h_t=0x7f0a0389;
        public static final int free_register=0x7f0a038a;
        public static final int free_register_0=0x7f0a038b;
        public static final int freecall=0x7f0a038c;
        public static final int fresh_things=0x7f0a038d;
        public static final int friend_accept=0x7f0a038e;
        public static final int friend_add=0x7f0a038f;
        public static final int friend_common=0x7f0a0390;
		public static final int friend_common_count=0x7f0a0391;
		public static final int friend_contact=0x7f0a0392;
		public static final int friend_delete=0x7f0a0393;
		public static final int friend_delete_error=0x7f0a0394;
		public static final int friend_has_add=0x7f0a0395;
		public static final int friend_ignore=0x7f0a0396;
		public static final int friend_list_add=0x7f0a0397;
		public static final int friend_list_new=0x7f0a0398;
		public static final int friend_others=0x7f0a0399;
		public static final int friend_recommend_add=0x7f0a039a;
		public static final int friend_refuse=0x7f0a039b;
		public static final int friend_request_sended=0x7f0a039c;
		public static final int friend_request_sending=0x7f0a039d;
		public static final int friend_school=0x7f0a039e;
		public static final int friend_search_tips=0x7f0a039f;
		public static final int friend_starts_conversation=0x7f0a03a0;
		public static final int friend_ver=0x7f0a03a1;
		public static final int friends=0x7f0a03a2;
		public static final int friends_all=0x7f0a03a3;
		public static final int friends_blacklist=0x7f0a03a4;
		public static final int friends_chats=0x7f0a03a5;
		public static final int friends_circle=0x7f0a03a6;
		public static final int friends_head_title=0x7f0a03a7;
		public static final int friends_nearby_buzzing=0x7f0a03a8;
		public static final int friends_news=0x7f0a03a9;
		public static final int friends_news_en=0x7f0a03aa;
		public static final int friends_online_buzzing=0x7f0a03ab;
		public static final int friends_ptt_head_title=0x7f0a03ac;
		public static final int friends_select_limit=0x7f0a03ad;
		public static final int friends_stranger=0x7f0a03ae;
		public static final int friends_stranger_head_title=0x7f0a03af;
		public static final int from_renren=0x7f0a03b0;
		public static final int from_sina=0x7f0a03b1;
		public static final int from_tencent=0x7f0a03b2;
		public static final int from_where=0x7f0a03b3;
		public static final int fromnet=0x7f0a03b4;
		public static final int function_offline=0x7f0a03b5;
		public static final int function_panel_button_burn_after_reading=0x7f0a03b6;
		public static final int function_panel_button_camera=0x7f0a03b7;
		public static final int function_panel_button_position=0x7f0a03b8;
		public static final int function_panel_button_ptt=0x7f0a03b9;
		public static final int function_panel_button_vcard=0x7f0a03ba;
		public static final int function_panel_button_voice=0x7f0a03bb;
		public static final int galleryPickerNotFound=0x7f0a03bc;
		public static final int game_apk_name=0x7f0a03bd;
		public static final int game_center=0x7f0a03be;
		public static final int game_center_head=0x7f0a03bf;
		public static final int gdt_ad_banner_id=0x7f0a03c0;
		public static final int gdt_ad_position_id=0x7f0a03c1;
		public static final int gdt_app_id=0x7f0a03c2;
		public static final int gender=0x7f0a03c3;
		public static final int gender_select=0x7f0a03c4;
		public static final int get_bonus=0x7f0a03c5;
		public static final int get_bonus_confim=0x7f0a03c6;
		public static final int get_chat_room_info_fail=0x7f0a03c7;
		public static final int get_credit=0x7f0a03c8;
		public static final int get_credit_1000=0x7f0a03c9;
		public static final int get_friend_request=0x7f0a03ca;
		public static final int get_game_token_fail=0x7f0a03cb;
		public static final int get_group_content_fail=0x7f0a03cc;
		public static final int get_group_group_content_fail=0x7f0a03cd;
		public static final int get_identify_sms=0x7f0a03ce;
		public static final int get_judge_error=0x7f0a03cf;
		public static final int get_link_fail=0x7f0a03d0;
		public static final int get_loc_ing=0x7f0a03d1;
		public static final int get_location_city=0x7f0a03d2;
		public static final int get_location_error=0x7f0a03d3;
		public static final int get_location_info=0x7f0a03d4;
		public static final int get_location_position=0x7f0a03d5;
		public static final int get_location_timeout=0x7f0a03d6;
		public static final int get_money_from_my_wallet=0x7f0a03d7;
		public static final int get_nearby_groups_fail=0x7f0a03d8;
		public static final int get_no_photo_for_wait=0x7f0a03d9;
		public static final int get_no_postion=0x7f0a03da;
		public static final int get_original_img_failed=0x7f0a03db;
		public static final int get_other_avatar=0x7f0a03dc;
		public static final int get_pair_boll_remind=0x7f0a03dd;
		public static final int get_password_success=0x7f0a03de;
		public static final int get_photo_fail=0x7f0a03df;
		public static final int get_qrcode_error_need_back=0x7f0a03e0;
		public static final int get_share_url_error=0x7f0a03e1;
		public static final int get_share_user_error=0x7f0a03e2;
		public static final int get_sms_request=0x7f0a03e3;
		public static final int get_telecom_fail_not_telecom_phone=0x7f0a03e4;
		public static final int get_telecom_password_description1=0x7f0a03e5;
		public static final int get_telecom_password_description2=0x7f0a03e6;
		public static final int get_telecom_password_description3=0x7f0a03e7;
		public static final int get_telecom_psw_fail_contect_yingyeting=0x7f0a03e8;
		public static final int get_telecom_psw_fail_other=0x7f0a03e9;
		public static final int get_telecom_psw_tip1=0x7f0a03ea;
		public static final int get_telecom_psw_tip2=0x7f0a03eb;
		public static final int get_telecom_pwd_sms_match=0x7f0a03ec;
		public static final int get_topic_detail=0x7f0a03ed;
		public static final int get_validate_code_fail=0x7f0a03ee;
		public static final int get_validate_code_success=0x7f0a03ef;
		public static final int gift=0x7f0a03f0;
		public static final int gift_counted=0x7f0a03f1;
		public static final int gift_hot_recommend=0x7f0a03f2;
		public static final int gift_in_return=0x7f0a03f3;
		public static final int gift_mgr=0x7f0a03f4;
		public static final int gift_mgr_count=0x7f0a03f5;
		public static final int gift_most=0x7f0a03f6;
		public static final int gift_notify_formate=0x7f0a03f7;
		public static final int gift_props=0x7f0a03f8;
		public static final int gift_store=0x7f0a03f9;
		public static final int gifts_notify_formate=0x7f0a03fa;
		public static final int girl=0x7f0a03fb;
		public static final int give_a_title=0x7f0a03fc;
		public static final int go_charting=0x7f0a03fd;
		public static final int go_to_be_first_who_create_group=0x7f0a03fe;
		public static final int go_to_invite_at_group=0x7f0a03ff;
		public static final int go_to_post_msg=0x7f0a0400;
		public static final int go_to_post_msg_at_group=0x7f0a0401;
		public static final int gold=0x7f0a0402;
		public static final int got_bonus=0x7f0a0403;
		public static final int got_bonus_2=0x7f0a0404;
		public static final int got_bonus_3=0x7f0a0405;
		public static final int got_bonus_4=0x7f0a0406;
		public static final int goto_get_gift=0x7f0a0407;
		public static final int goto_pay_order=0x7f0a0408;
		public static final int gps_is_not_open=0x7f0a0409;
		public static final int grab_failure=0x7f0a040a;
		public static final int grab_success=0x7f0a040b;
		public static final int group=0x7f0a040c;
		public static final int group_0_level_cannot_create=0x7f0a040d;
		public static final int group_accept_invite=0x7f0a040e;
		public static final int group_activity_count=0x7f0a040f;
		public static final int group_all=0x7f0a0410;
		public static final int group_announcement=0x7f0a0411;
		public static final int group_announcement_hint=0x7f0a0412;
		public static final int group_chat_clear_record=0x7f0a0413;
		public static final int group_chat_info=0x7f0a0414;
		public static final int group_chat_my_nickname=0x7f0a0415;
		public static final int group_chat_name=0x7f0a0416;
		public static final int group_chat_no_disturb=0x7f0a0417;
		public static final int group_chat_pic=0x7f0a0418;
		public static final int group_chat_qrcode=0x7f0a0419;
		public static final int group_chat_query_record=0x7f0a041a;
		public static final int group_chat_report=0x7f0a041b;
		public static final int group_chat_save_addr=0x7f0a041c;
		public static final int group_chat_set_background=0x7f0a041d;
		public static final int group_chat_show_nickname=0x7f0a041e;
		public static final int group_chat_size=0x7f0a041f;
		public static final int group_create=0x7f0a0420;
		public static final int group_create_fail=0x7f0a0421;
		public static final int group_create_fail_league_count=0x7f0a0422;
		public static final int group_create_fail_level_limit=0x7f0a0423;
		public static final int group_create_fail_limit=0x7f0a0424;
		public static final int group_create_success=0x7f0a0425;
		public static final int group_create_success_wait_for_verify=0x7f0a0426;
		public static final int group_create_time=0x7f0a0427;
		public static final int group_creater=0x7f0a0428;
		public static final int group_desc_empty=0x7f0a0429;
		public static final int group_description=0x7f0a042a;
		public static final int group_description_exceed_limit=0x7f0a042b;
		public static final int group_description_hint=0x7f0a042c;
		public static final int group_detail=0x7f0a042d;
		public static final int group_detail_info=0x7f0a042e;
		public static final int group_dismiss=0x7f0a042f;
		public static final int group_dismiss_tips=0x7f0a0430;
		public static final int group_edit=0x7f0a0431;
		public static final int group_empty_chat=0x7f0a0432;
		public static final int group_enter=0x7f0a0433;
		public static final int group_examine_accept=0x7f0a0434;
		public static final int group_examine_refuse=0x7f0a0435;
		public static final int group_format=0x7f0a0436;
		public static final int group_full=0x7f0a0437;
		public static final int group_group_announcement_hint=0x7f0a0438;
		public static final int group_group_create_fail_level_limit=0x7f0a0439;
		public static final int group_group_create_fail_limit=0x7f0a043a;
		public static final int group_group_description_hint=0x7f0a043b;
		public static final int group_group_has_deleted=0x7f0a043c;
		public static final int group_group_has_deleted_success=0x7f0a043d;
		public static final int group_group_member_full=0x7f0a043e;
		public static final int group_group_privacy_not_public=0x7f0a043f;
		public static final int group_has_deleted=0x7f0a0440;
		public static final int group_has_join=0x7f0a0441;
		public static final int group_has_no_detail=0x7f0a0442;
		public static final int group_hot_nearby=0x7f0a0443;
		public static final int group_ignore_invite=0x7f0a0444;
		public static final int group_illege_name=0x7f0a0445;
		public static final int group_info=0x7f0a0446;
		public static final int group_insufficient_permissions=0x7f0a0447;
		public static final int group_invite=0x7f0a0448;
		public static final int group_invite_friend=0x7f0a0449;
		public static final int group_invite_notify_formate=0x7f0a044a;
		public static final int group_invite_request=0x7f0a044b;
		public static final int group_invited=0x7f0a044c;
		public static final int group_invition_exceeds_limit=0x7f0a044d;
		public static final int group_invition_sended=0x7f0a044e;
		public static final int group_join_request=0x7f0a044f;
		public static final int group_join_response=0x7f0a0450;
		public static final int group_logo=0x7f0a0451;
		public static final int group_manager=0x7f0a0452;
		public static final int group_member_count=0x7f0a0453;
		public static final int group_member_count_full=0x7f0a0454;
		public static final int group_member_count_full_plz_upgrade=0x7f0a0455;
		public static final int group_member_delete=0x7f0a0456;
		public static final int group_member_full=0x7f0a0457;
		public static final int group_member_item_count=0x7f0a0458;
		public static final int group_member_item_count_new=0x7f0a0459;
		public static final int group_memebers=0x7f0a045a;
		public static final int group_message_count=0x7f0a045b;
		public static final int group_modify_col_success=0x7f0a045c;
		public static final int group_modify_fail=0x7f0a045d;
		public static final int group_modify_success=0x7f0a045e;
		public static final int group_msg_notify_formate=0x7f0a045f;
		public static final int group_name=0x7f0a0460;
		public static final int group_name_exceed_limit=0x7f0a0461;
		public static final int group_name_hint=0x7f0a0462;
		public static final int group_new_message_notify=0x7f0a0463;
		public static final int group_news=0x7f0a0464;
		public static final int group_not_exist=0x7f0a0465;
		public static final int group_pms=0x7f0a0466;
		public static final int group_position=0x7f0a0467;
		public static final int group_position_add_remind=0x7f0a0468;
		public static final int group_privacy_not_public=0x7f0a0469;
		public static final int group_profile=0x7f0a046a;
		public static final int group_profile_edit_save=0x7f0a046b;
		public static final int group_profile_format=0x7f0a046c;
		public static final int group_profile_invite=0x7f0a046d;
		public static final int group_profile_member=0x7f0a046e;
		public static final int group_profile_member_list=0x7f0a046f;
		public static final int group_profile_receive_message=0x7f0a0470;
		public static final int group_quit=0x7f0a0471;
		public static final int group_receive_message=0x7f0a0472;
		public static final int group_recommend=0x7f0a0473;
		public static final int group_red_package=0x7f0a0474;
		public static final int group_request_verify=0x7f0a0475;
		public static final int group_search=0x7f0a0476;
		public static final int group_setting=0x7f0a0477;
		public static final int group_space=0x7f0a0478;
		public static final int group_tag=0x7f0a0479;
		public static final int group_tag_exceed_limit=0x7f0a047a;
		public static final int group_tag_hint=0x7f0a047b;
		public static final int group_tag_name_exceed_limit=0x7f0a047c;
		public static final int group_tags=0x7f0a047d;
		public static final int group_tags_empty_hint=0x7f0a047e;
		public static final int group_tags_hint=0x7f0a047f;
		public static final int group_type=0x7f0a0480;
		public static final int group_type_private=0x7f0a0481;
		public static final int group_type_private_desc=0x7f0a0482;
		public static final int group_type_public=0x7f0a0483;
		public static final int group_type_public_desc=0x7f0a0484;
		public static final int group_unreceive_message=0x7f0a0485;
		public static final int group_valid=0x7f0a0486;
		public static final int group_wonderful=0x7f0a0487;
		public static final int groupdepart=0x7f0a0488;
		public static final int guide_experience=0x7f0a0489;
		public static final int guide_five_five=0x7f0a048a;
		public static final int guide_five_four=0x7f0a048b;
		public static final int guide_five_one=0x7f0a048c;
		public static final int guide_five_three=0x7f0a048d;
		public static final int guide_five_two=0x7f0a048e;
		public static final int guide_four_five=0x7f0a048f;
		public static final int guide_four_four=0x7f0a0490;
		public static final int guide_four_one=0x7f0a0491;
		public static final int guide_four_three=0x7f0a0492;
		public static final int guide_four_two=0x7f0a0493;
		public static final int guide_group_entertainment=0x7f0a0494;
		public static final int guide_group_life=0x7f0a0495;
		public static final int guide_group_other=0x7f0a0496;
		public static final int guide_group_personal=0x7f0a0497;
		public static final int guide_one_five=0x7f0a0498;
		public static final int guide_one_four=0x7f0a0499;
		public static final int guide_one_one=0x7f0a049a;
		public static final int guide_one_three=0x7f0a049b;
		public static final int guide_one_two=0x7f0a049c;
		public static final int guide_three_five=0x7f0a049d;
		public static final int guide_three_four=0x7f0a049e;
		public static final int guide_three_one=0x7f0a049f;
		public static final int guide_three_three=0x7f0a04a0;
		public static final int guide_three_two=0x7f0a04a1;
		public static final int guide_two_four=0x7f0a04a2;
		public static final int guide_two_one=0x7f0a04a3;
		public static final int guide_two_three=0x7f0a04a4;
		public static final int guide_two_two=0x7f0a04a5;
		public static final int had_bind=0x7f0a04a6;
		public static final int handler_filter_group_members=0x7f0a04a7;
		public static final int handler_getting_group_members=0x7f0a04a8;
		public static final int handler_gift=0x7f0a04a9;
		public static final int handler_gift_format=0x7f0a04aa;
		public static final int handsome_boy=0x7f0a04ab;
		public static final int hang_up=0x7f0a04ac;
		public static final int has_3d_result=0x7f0a04ad;
		public static final int has_add_group=0x7f0a04ae;
		public static final int has_already_invite=0x7f0a04af;
		public static final int has_bet=0x7f0a04b0;
		public static final int has_no_group=0x7f0a04b1;
		public static final int has_no_praised=0x7f0a04b2;
		public static final int has_no_sdcard=0x7f0a04b3;
		public static final int has_no_visitors=0x7f0a04b4;
		public static final int haspraised=0x7f0a04b5;
		public static final int hasshared=0x7f0a04b6;
		public static final int have_no_all_tag=0x7f0a04b7;
		public static final int have_no_type_tag=0x7f0a04b8;
		public static final int have_post_number_of_double=0x7f0a04b9;
		public static final int have_success_connect_wifi=0x7f0a04ba;
		public static final int have_success_connect_wifi_alert_info=0x7f0a04bb;
		public static final int have_success_connect_wifi_experience=0x7f0a04bc;
		public static final int have_unanswered_question=0x7f0a04bd;
		public static final int have_uploaded=0x7f0a04be;
		public static final int heart_beat_distance=0x7f0a04bf;
		public static final int hello=0x7f0a04c0;
		public static final int hello_world=0x7f0a04c1;
		public static final int help=0x7f0a04c2;
		public static final int hi_classmate=0x7f0a04c3;
		public static final int hi_new_friend=0x7f0a04c4;
		public static final int highest_levelup=0x7f0a04c5;
		public static final int highest_record=0x7f0a04c6;
		public static final int hint_campus_search_friend=0x7f0a04c7;
		public static final int hint_campus_space_post=0x7f0a04c8;
		public static final int hint_confirm_password=0x7f0a04c9;
		public static final int hint_get_identify=0x7f0a04ca;
		public static final int hint_get_identify_short=0x7f0a04cb;
		public static final int hint_get_identify_sms=0x7f0a04cc;
		public static final int hint_identify=0x7f0a04cd;
		public static final int hint_input_phone_nunber=0x7f0a04ce;
		public static final int hint_mobile=0x7f0a04cf;
		public static final int hint_name=0x7f0a04d0;
		public static final int hint_password=0x7f0a04d1;
		public static final int hint_phone=0x7f0a04d2;
		public static final int hint_profile_birthday=0x7f0a04d3;
		public static final int hint_school=0x7f0a04d4;
		public static final int hint_search_close_friend_list=0x7f0a04d5;
		public static final int hint_search_contact_list=0x7f0a04d6;
		public static final int hint_search_school=0x7f0a04d7;
		public static final int hint_search_user=0x7f0a04d8;
		public static final int hint_validate_sms_success=0x7f0a04d9;
		public static final int his_phone_number=0x7f0a04da;
		public static final int history_mood=0x7f0a04db;
		public static final int home_guangdong_telecom=0x7f0a04dc;
		public static final int home_menu_sort=0x7f0a04dd;
		public static final int home_music=0x7f0a04de;
		public static final int home_photo=0x7f0a04df;
		public static final int home_pk=0x7f0a04e0;
		public static final int home_space_cannot_empty_image=0x7f0a04e1;
		public static final int home_telecom_password=0x7f0a04e2;
		public static final int home_telecom_password_gd=0x7f0a04e3;
		public static final int home_telecom_password_hn=0x7f0a04e4;
		public static final int home_text=0x7f0a04e5;
		public static final int home_video=0x7f0a04e6;
		public static final int home_voice=0x7f0a04e7;
		public static final int honorary_title=0x7f0a04e8;
		public static final int honorary_title_forever=0x7f0a04e9;
		public static final int honorary_title_in_use=0x7f0a04ea;
		public static final int honorary_title_use=0x7f0a04eb;
		public static final int honorary_use_title=0x7f0a04ec;
		public static final int honorary_use_title_success=0x7f0a04ed;
		public static final int hot_group=0x7f0a04ee;
		public static final int hot_topic=0x7f0a04ef;
		public static final int hotest=0x7f0a04f0;
		public static final int hotpoint=0x7f0a04f1;
		public static final int hotpush=0x7f0a04f2;
		public static final int hour_formate=0x7f0a04f3;
		public static final int humor=0x7f0a04f4;
		public static final int hunan=0x7f0a04f5;
		public static final int i_want_to_say=0x7f0a04f6;
		public static final int id_add_to_friend_list=0x7f0a04f7;
		public static final int id_address=0x7f0a04f8;
		public static final int id_all_news_tab=0x7f0a04f9;
		public static final int id_anonymous_chat_attack_other=0x7f0a04fa;
		public static final int id_anonymous_chat_eye_attack=0x7f0a04fb;
		public static final int id_anonymous_chat_test_other=0x7f0a04fc;
		public static final int id_anonymous_chat_title=0x7f0a04fd;
		public static final int id_banner_ad_640_180=0x7f0a04fe;
		public static final int id_banner_ad_640_240=0x7f0a04ff;
		public static final int id_banner_ad_page=0x7f0a0500;
		public static final int id_birth=0x7f0a0501;
		public static final int id_card=0x7f0a0502;
		public static final int id_card_not_null=0x7f0a0503;
		public static final int id_card_photo_not_null=0x7f0a0504;
		public static final int id_chat=0x7f0a0505;
		public static final int id_chat_tab=0x7f0a0506;
		public static final int id_come_across=0x7f0a0507;
		public static final int id_date=0x7f0a0508;
		public static final int id_expand_floor=0x7f0a0509;
		public static final int id_expanding_floor=0x7f0a050a;
		public static final int id_friend=0x7f0a050b;
		public static final int id_group_pickup=0x7f0a050c;
		public static final int id_hi_classmates_tab=0x7f0a050d;
		public static final int id_like_count=0x7f0a050e;
		public static final int id_little_friend=0x7f0a050f;
		public static final int id_love_count=0x7f0a0510;
		public static final int id_most_popular=0x7f0a0511;
		public static final int id_my_tab=0x7f0a0512;
		public static final int id_nearest=0x7f0a0513;
		public static final int id_new_friends=0x7f0a0514;
		public static final int id_newest=0x7f0a0515;
		public static final int id_news_from=0x7f0a0516;
		public static final int id_profile_detail=0x7f0a0517;
		public static final int id_rush_pair=0x7f0a0518;
		public static final int id_school=0x7f0a0519;
		public static final int id_share=0x7f0a051a;
		public static final int id_sync_friends_running=0x7f0a051b;
		public static final int if_clear_all_pm=0x7f0a051c;
		public static final int if_friend_visit=0x7f0a051d;
		public static final int ignore_message=0x7f0a051e;
		public static final int ignore_message_tips=0x7f0a051f;
		public static final int illegal_version_update=0x7f0a0520;
		public static final int image=0x7f0a0521;
		public static final int image_loader_download=0x7f0a0522;
		public static final int img_destroyed=0x7f0a0523;
		public static final int important_activity=0x7f0a0524;
		public static final int important_activity_english=0x7f0a0525;
		public static final int include_illege_word=0x7f0a0526;
		public static final int info_area=0x7f0a0527;
		public static final int information_subscribe=0x7f0a0528;
		public static final int informationdetail=0x7f0a0529;
		public static final int init_bmap_failed=0x7f0a052a;
		public static final int input_kuai_order=0x7f0a052b;
		public static final int input_legal_account=0x7f0a052c;
		public static final int input_legal_account_duplicate=0x7f0a052d;
		public static final int input_legal_commend_account=0x7f0a052e;
		public static final int input_live_text=0x7f0a052f;
		public static final int input_search_words=0x7f0a0530;
		public static final int input_something=0x7f0a0531;
		public static final int input_title=0x7f0a0532;
		public static final int insert_sd_card=0x7f0a0533;
		public static final int install_app=0x7f0a0534;
		public static final int intrestgroup=0x7f0a0535;
		public static final int intrestingthings=0x7f0a0536;
		public static final int invalid_file_name=0x7f0a0537;
		public static final int invalid_text_content=0x7f0a0538;
		public static final int invitation_send_failed=0x7f0a0539;
		public static final int invitation_sent_success=0x7f0a053a;
		public static final int inviteFriend=0x7f0a053b;
		public static final int inviteFriend_en=0x7f0a053c;
		public static final int invite_add=0x7f0a053d;
		public static final int invite_contact=0x7f0a053e;
		public static final int invite_fail=0x7f0a053f;
		public static final int invite_friend=0x7f0a0540;
		public static final int invite_friend_fail=0x7f0a0541;
		public static final int invite_friends=0x7f0a0542;
		public static final int invite_friends_tips=0x7f0a0543;
		public static final int invite_group_member=0x7f0a0544;
		public static final int invite_message=0x7f0a0545;
		public static final int invite_phone_number=0x7f0a0546;
		public static final int invite_sms_content=0x7f0a0547;
		public static final int invite_successful=0x7f0a0548;
		public static final int inviting_list=0x7f0a0549;
		public static final int io_exception_sdcard=0x7f0a054a;
		public static final int isUpdate=0x7f0a054b;
		public static final int is_friend=0x7f0a054c;
		public static final int is_player_not_judge=0x7f0a054d;
		public static final int is_updating=0x7f0a054e;
		public static final int jiangsu=0x7f0a054f;
		public static final int job=0x7f0a0550;
		public static final int job_info=0x7f0a0551;
		public static final int job_salary=0x7f0a0552;
		public static final int job_update_time=0x7f0a0553;
		public static final int join_chat_room=0x7f0a0554;
		public static final int join_disscuss=0x7f0a0555;
		public static final int join_group_success=0x7f0a0556;
		public static final int jokes=0x7f0a0557;
		public static final int judge_activity_out=0x7f0a0558;
		public static final int judge_comment_limit=0x7f0a0559;
		public static final int judge_comment_limit_out=0x7f0a055a;
		public static final int judge_comment_msg=0x7f0a055b;
		public static final int judge_commented=0x7f0a055c;
		public static final int judge_done=0x7f0a055d;
		public static final int judge_enroll_first=0x7f0a055e;
		public static final int judge_enter=0x7f0a055f;
		public static final int judge_enter_post=0x7f0a0560;
		public static final int judge_error=0x7f0a0561;
		public static final int judge_has_cancel=0x7f0a0562;
		public static final int judge_info=0x7f0a0563;
		public static final int judge_info_checking=0x7f0a0564;
		public static final int judge_info_refused=0x7f0a0565;
		public static final int pure_text_message_limit = 0x7f0a08e8;
		public static final int push_to_audio = 0x7f0a08e9;
		public static final int push_to_audio_error = 0x7f0a08ea;
		public static final int put_community_task = 0x7f0a08eb;
		public static final int qr_code_prefix = 0x7f0a08ec;
		public static final int qr_code_prefix2 = 0x7f0a08ed;
		public static final int qr_code_scan = 0x7f0a08ee;
		public static final int qr_code_share_fail = 0x7f0a08ef;
		public static final int qr_code_share_ok = 0x7f0a08f0;
		public static final int qrcode_desc = 0x7f0a08f1;
		public static final int qrcode_not_exist = 0x7f0a08f2;
		public static final int qrcode_saved_in_path = 0x7f0a08f3;
		public static final int query_profile = 0x7f0a08f4;
		public static final int rank_count = 0x7f0a08f5;
		public static final int rank_order = 0x7f0a08f6;
		public static final int rank_order_by_school = 0x7f0a08f7;
		public static final int rank_point = 0x7f0a08f8;
		public static final int rank_with_no_message = 0x7f0a08f9;
		public static final int re_match_user = 0x7f0a08fa;
		public static final int read_all = 0x7f0a08fb;
		public static final int read_and_agree = 0x7f0a08fc;
		public static final int read_contact_info = 0x7f0a08fd;
		public static final int read_tips = 0x7f0a08fe;
		public static final int real_name_authentication = 0x7f0a08ff;
		public static final int real_name_authentication_en = 0x7f0a0900;
		public static final int real_name_in_verifyed = 0x7f0a0901;
		public static final int real_name_in_verifying = 0x7f0a0902;
		public static final int realtime_has_praise = 0x7f0a0903;
		public static final int realtime_love = 0x7f0a0904;
		public static final int realtime_praise = 0x7f0a0905;
		public static final int receive_all_credit = 0x7f0a0906;
		public static final int receive_all_credit_running = 0x7f0a0907;
		public static final int receive_all_credit_title = 0x7f0a0908;
		public static final int receive_credit_from_message = 0x7f0a0909;
		public static final int receive_credit_from_message_fail = 0x7f0a090a;
		public static final int receive_credit_no = 0x7f0a090b;
		public static final int receive_gift = 0x7f0a090c;
		public static final int receive_my_gift = 0x7f0a090d;
		public static final int receive_sms_request = 0x7f0a090e;
		public static final int receive_sms_response_no = 0x7f0a090f;
		public static final int receive_sms_response_ok = 0x7f0a0910;
		public static final int receiver_friend_request = 0x7f0a0911;
		public static final int receiver_friend_response = 0x7f0a0912;
		public static final int receiver_friend_response_accepted = 0x7f0a0913;
		public static final int receiver_sms_request = 0x7f0a0914;
		public static final int receiver_sms_response_accepted = 0x7f0a0915;
		public static final int receiver_sms_response_clear = 0x7f0a0916;
		public static final int recently_online = 0x7f0a0917;
		public static final int record_error = 0x7f0a0918;
		public static final int record_time_low = 0x7f0a0919;
		public static final int red_package = 0x7f0a091a;
		public static final int red_package_change_tip_1 = 0x7f0a091b;
		public static final int red_package_change_tip_2 = 0x7f0a091c;
		public static final int red_package_count = 0x7f0a091d;
		public static final int red_package_count_2 = 0x7f0a091e;
		public static final int red_package_ge = 0x7f0a091f;
		public static final int red_package_get_in_wallet = 0x7f0a0920;
		public static final int red_package_hint = 0x7f0a0921;
		public static final int red_package_hint2 = 0x7f0a0922;
		public static final int red_package_money_can_turn_to_cash = 0x7f0a0923;
		public static final int red_package_people_count = 0x7f0a0924;
		public static final int red_package_record = 0x7f0a0925;
		public static final int red_package_record_check = 0x7f0a0926;
		public static final int red_package_record_menu = 0x7f0a0927;
		public static final int red_package_rule = 0x7f0a0928;
		public static final int red_package_send = 0x7f0a0929;
		public static final int red_package_tip = 0x7f0a092a;
		public static final int red_package_tip_2 = 0x7f0a092b;
		public static final int red_package_unrecieved = 0x7f0a092c;
		public static final int red_package_yuan = 0x7f0a092d;
		public static final int refresh_empty_remind = 0x7f0a092e;
		public static final int refresh_rush_pair_decrease_confirm = 0x7f0a092f;
		public static final int refresh_to_prefecture_top = 0x7f0a0930;
		public static final int refresh_to_top = 0x7f0a0931;
		public static final int refresh_to_top_decrease_confirm = 0x7f0a0932;
		public static final int refresh_to_top_decrease_credit = 0x7f0a0933;
		public static final int refresh_to_top_fail = 0x7f0a0934;
		public static final int refresh_to_top_success = 0x7f0a0935;
		public static final int refresh_weather = 0x7f0a0936;
		public static final int refreshing = 0x7f0a0937;
		public static final int reg_add_avatar = 0x7f0a0938;
		public static final int register = 0x7f0a0939;
		public static final int register_error = 0x7f0a093a;
		public static final int register_illege_name = 0x7f0a093b;
		public static final int register_textview_occupied = 0x7f0a093c;
		public static final int registration_uri = 0x7f0a093d;
		public static final int relate_group_to_ta = 0x7f0a093e;
		public static final int relevant_topic = 0x7f0a093f;
		public static final int remember_password = 0x7f0a0940;
		public static final int remind_friend = 0x7f0a0941;
		public static final int remind_game_warn_simulator = 0x7f0a0942;
		public static final int remind_game_warn_usb = 0x7f0a0943;
		public static final int remind_warning = 0x7f0a0944;
		public static final int reminder = 0x7f0a0945;
		public static final int renren_friends = 0x7f0a0946;
		public static final int renren_sdk_album_description_hint = 0x7f0a0947;
		public static final int renren_sdk_album_description_label = 0x7f0a0948;
		public static final int renren_sdk_album_location_hint = 0x7f0a0949;
		public static final int renren_sdk_album_location_label = 0x7f0a094a;
		public static final int renren_sdk_album_name_hint = 0x7f0a094b;
		public static final int renren_sdk_album_name_label = 0x7f0a094c;
		public static final int renren_sdk_album_visible_label = 0x7f0a094d;
		public static final int renren_sdk_cancel = 0x7f0a094e;
		public static final int renren_sdk_login = 0x7f0a094f;
		public static final int renren_sdk_long_status = 0x7f0a0950;
		public static final int renren_sdk_mobile_album = 0x7f0a0951;
		public static final int renren_sdk_object_init_error = 0x7f0a0952;
		public static final int renren_sdk_password = 0x7f0a0953;
		public static final int renren_sdk_pay_repair_btn_text = 0x7f0a0954;
		public static final int renren_sdk_pay_repair_order_amount = 0x7f0a0955;
		public static final int renren_sdk_pay_repair_order_bid = 0x7f0a0956;
		public static final int renren_sdk_pay_repair_order_des = 0x7f0a0957;
		public static final int renren_sdk_pay_repair_order_number = 0x7f0a0958;
		public static final int renren_sdk_pay_repair_order_status = 0x7f0a0959;
		public static final int renren_sdk_pay_repair_order_time = 0x7f0a095a;
		public static final int renren_sdk_pay_repair_overview = 0x7f0a095b;
		public static final int renren_sdk_pay_repair_remove_all = 0x7f0a095c;
		public static final int renren_sdk_photo_caption_hint = 0x7f0a095d;
		public static final int renren_sdk_publish_null_status_alert = 0x7f0a095e;
		public static final int renren_sdk_publish_status_hint = 0x7f0a095f;
		public static final int renren_sdk_status_cancel = 0x7f0a0960;
		public static final int renren_sdk_status_hint = 0x7f0a0961;
		public static final int renren_sdk_status_publish = 0x7f0a0962;
		public static final int renren_sdk_status_publish_failed = 0x7f0a0963;
		public static final int renren_sdk_status_publish_success = 0x7f0a0964;
		public static final int renren_sdk_submit = 0x7f0a0965;
		public static final int renren_sdk_title_label = 0x7f0a0966;
		public static final int renren_sdk_title_upload_label = 0x7f0a0967;
		public static final int renren_sdk_upload = 0x7f0a0968;
		public static final int renren_sdk_upload_photo_change_user = 0x7f0a0969;
		public static final int renren_sdk_username = 0x7f0a096a;
		public static final int repeat_error = 0x7f0a096b;
		public static final int replied = 0x7f0a096c;
		public static final int replied_colon = 0x7f0a096d;
		public static final int replied_floor = 0x7f0a096e;
		public static final int reply = 0x7f0a096f;
		public static final int reply_to = 0x7f0a0970;
		public static final int reply_with_music = 0x7f0a0971;
		public static final int reply_with_photo = 0x7f0a0972;
		public static final int reply_with_video = 0x7f0a0973;
		public static final int reply_with_voice = 0x7f0a0974;
		public static final int report_operations = 0x7f0a0975;
		public static final int request_error = 0x7f0a0976;
		public static final int request_frequently = 0x7f0a0977;
		public static final int request_handling = 0x7f0a0978;
		public static final int requestfailed = 0x7f0a0979;
		public static final int requesting = 0x7f0a097a;
		public static final int reset = 0x7f0a097b;
		public static final int reset_tips = 0x7f0a097c;
		public static final int rest_fail = 0x7f0a097d;
		public static final int rest_fail_timeout = 0x7f0a097e;
		public static final int rest_fail_unmatch = 0x7f0a097f;
		public static final int rest_success = 0x7f0a0980;
		public static final int rest_ticket_count = 0x7f0a0981;
		public static final int rest_ticket_count_remind = 0x7f0a0982;
		public static final int resume_download = 0x7f0a0983;
		public static final int resume_playing_message = 0x7f0a0984;
		public static final int resume_playing_restart = 0x7f0a0985;
		public static final int resume_playing_resume = 0x7f0a0986;
		public static final int resume_playing_title = 0x7f0a0987;
		public static final int retry = 0x7f0a0988;
		public static final int return_own_city = 0x7f0a0989;
		public static final int return_own_province = 0x7f0a098a;
		public static final int return_own_school = 0x7f0a098b;
		public static final int reward_count_rewards = 0x7f0a098c;
		public static final int reward_fail_not_start_again = 0x7f0a098d;
		public static final int reward_fail_time_out = 0x7f0a098e;
		public static final int reward_fail_try_again = 0x7f0a098f;
		public static final int reward_max_rewards_reminder = 0x7f0a0990;
		public static final int reward_no_rewards = 0x7f0a0991;
		public static final int reward_one_count_rewards = 0x7f0a0992;
		public static final int reward_publisher_count_rewards = 0x7f0a0993;
		public static final int reward_time_fail_try_again = 0x7f0a0994;
		public static final int reward_unsupport_publisher = 0x7f0a0995;
		public static final int right_brackets = 0x7f0a0996;
		public static final int rob = 0x7f0a0997;
		public static final int route_line_not_found = 0x7f0a0998;
		public static final int running_face_detection = 0x7f0a0999;
		public static final int rush_count = 0x7f0a099a;
		public static final int rush_pair_already = 0x7f0a099b;
		public static final int rush_pair_boll = 0x7f0a099c;
		public static final int rush_user_with_name = 0x7f0a099d;
		public static final int rushing = 0x7f0a099e;
		public static final int salary = 0x7f0a099f;
		public static final int same_classify_message = 0x7f0a09a0;
		public static final int same_hometown = 0x7f0a09a1;
		public static final int same_music_in_edit = 0x7f0a09a2;
		public static final int same_school = 0x7f0a09a3;
		public static final int sapce_message = 0x7f0a09a4;
		public static final int save = 0x7f0a09a5;
		public static final int save_cover = 0x7f0a09a6;
		public static final int save_qr_code = 0x7f0a09a7;
		public static final int saving_image = 0x7f0a09a8;
		public static final int say_something_i_want = 0x7f0a09a9;
		public static final int say_something_interesting = 0x7f0a09aa;
		public static final int scan_qr_code = 0x7f0a09ab;
		public static final int school_activities = 0x7f0a09ac;
		public static final int school_app = 0x7f0a09ad;
		public static final int school_association = 0x7f0a09ae;
		public static final int school_campus_space = 0x7f0a09af;
		public static final int school_info = 0x7f0a09b0;
		public static final int school_input = 0x7f0a09b1;
		public static final int school_internet_password = 0x7f0a09b2;
		public static final int school_nearby = 0x7f0a09b3;
		public static final int school_not_found = 0x7f0a09b4;
		public static final int school_result = 0x7f0a09b5;
		public static final int school_search_nouse = 0x7f0a09b6;
		public static final int school_search_nouse2 = 0x7f0a09b7;
		public static final int school_type = 0x7f0a09b8;
		public static final int sdcard_err = 0x7f0a09b9;
		public static final int search = 0x7f0a09ba;
		public static final int search_activity = 0x7f0a09bb;
		public static final int search_by_phone_or_name = 0x7f0a09bc;
		public static final int search_campus_friend_name = 0x7f0a09bd;
		public static final int search_city_hint = 0x7f0a09be;
		public static final int search_city_prompt = 0x7f0a09bf;
		public static final int search_count = 0x7f0a09c0;
		public static final int search_faculty = 0x7f0a09c1;
		public static final int search_for_ta = 0x7f0a09c2;
		public static final int search_for_ta_2 = 0x7f0a09c3;
		public static final int search_friend_not_found = 0x7f0a09c4;
		public static final int search_friend_result_is_empty = 0x7f0a09c5;
		public static final int search_friend_wait = 0x7f0a09c6;
		public static final int search_friends = 0x7f0a09c7;
		public static final int search_game = 0x7f0a09c8;
		public static final int search_group = 0x7f0a09c9;
		public static final int search_group_by_map = 0x7f0a09ca;
		public static final int search_group_hint = 0x7f0a09cb;
		public static final int search_hiba = 0x7f0a09cc;
		public static final int search_new_group_hint = 0x7f0a09cd;
		public static final int search_no_msg = 0x7f0a09ce;
		public static final int search_photos_by_school = 0x7f0a09cf;
		public static final int search_photos_find_ta = 0x7f0a09d0;
		public static final int search_province = 0x7f0a09d1;
		public static final int search_route_line = 0x7f0a09d2;
		public static final int search_school = 0x7f0a09d3;
		public static final int search_school_hint = 0x7f0a09d4;
		public static final int search_ta = 0x7f0a09d5;
		public static final int search_you_want = 0x7f0a09d6;
		public static final int second_win = 0x7f0a09d7;
		public static final int secret_crush_all_unlock = 0x7f0a09d8;
		public static final int secret_crush_count = 0x7f0a09d9;
		public static final int secret_crush_lock_btn = 0x7f0a09da;
		public static final int secret_crush_me = 0x7f0a09db;
		public static final int secret_crush_me_count = 0x7f0a09dc;
		public static final int secret_crush_me_count_remind = 0x7f0a09dd;
		public static final int secret_crush_me_count_remind_aid = 0x7f0a09de;
		public static final int secret_crush_me_count_remind_getting = 0x7f0a09df;
		public static final int secret_crush_me_count_unlock = 0x7f0a09e0;
		public static final int secret_crush_me_count_unlock_aid = 0x7f0a09e1;
		public static final int secret_crush_no_lock = 0x7f0a09e2;
		public static final int secret_crush_no_unlock = 0x7f0a09e3;
		public static final int secret_crush_unlock = 0x7f0a09e4;
		public static final int secret_crush_unlock_dialog_message = 0x7f0a09e5;
		public static final int secret_crush_unlock_dialog_title = 0x7f0a09e6;
		public static final int secret_crush_unlock_error = 0x7f0a09e7;
		public static final int secret_crush_unlock_progress_dialog = 0x7f0a09e8;
		public static final int secret_crush_you_count_remind = 0x7f0a09e9;
		public static final int secret_crush_you_count_remind_home = 0x7f0a09ea;
		public static final int select_all = 0x7f0a09eb;
		public static final int select_chat_room_friends = 0x7f0a09ec;
		public static final int select_city = 0x7f0a09ed;
		public static final int select_count_suffix = 0x7f0a09ee;
		public static final int select_cover_type = 0x7f0a09ef;
		public static final int select_friends = 0x7f0a09f0;
		public static final int select_friends_new = 0x7f0a09f1;
		public static final int select_group_position = 0x7f0a09f2;
		public static final int select_kuai_company = 0x7f0a09f3;
		public static final int select_music_from_other_app = 0x7f0a09f4;
		public static final int select_photo_tag_error = 0x7f0a09f5;
		public static final int select_position = 0x7f0a09f6;
		public static final int select_province = 0x7f0a09f7;
		public static final int select_province_first = 0x7f0a09f8;
		public static final int select_target = 0x7f0a09f9;
		public static final int select_type_discover = 0x7f0a09fa;
		public static final int select_type_entertainment = 0x7f0a09fb;
		public static final int select_type_food = 0x7f0a09fc;
		public static final int select_type_happy_moment = 0x7f0a09fd;
		public static final int select_type_help = 0x7f0a09fe;
		public static final int select_type_humor = 0x7f0a09ff;
		public static final int select_type_image = 0x7f0a0a00;
		public static final int select_type_life = 0x7f0a0a01;
		public static final int select_type_love = 0x7f0a0a02;
		public static final int select_type_market = 0x7f0a0a03;
		public static final int select_type_music = 0x7f0a0a04;
		public static final int select_type_newthing = 0x7f0a0a05;
		public static final int select_type_pet = 0x7f0a0a06;
		public static final int select_type_picture = 0x7f0a0a07;
		public static final int select_type_pk = 0x7f0a0a08;
		public static final int select_type_pk_no_challenger = 0x7f0a0a09;
		public static final int select_type_self = 0x7f0a0a0a;
		public static final int select_type_sport = 0x7f0a0a0b;
		public static final int select_type_study = 0x7f0a0a0c;
		public static final int select_type_text = 0x7f0a0a0d;
		public static final int select_type_video = 0x7f0a0a0e;
		public static final int select_type_vivid = 0x7f0a0a0f;
		public static final int select_type_voice = 0x7f0a0a10;
		public static final int select_type_word_news = 0x7f0a0a11;
		public static final int select_type_work = 0x7f0a0a12;
		public static final int select_type_xingyuxinyuan = 0x7f0a0a13;
		public static final int send = 0x7f0a0a14;
		public static final int send_anonymously = 0x7f0a0a15;
		public static final int send_beauty_failure = 0x7f0a0a16;
		public static final int send_beauty_space = 0x7f0a0a17;
		public static final int send_bind_mobile_info = 0x7f0a0a18;
		public static final int send_chat_to_females = 0x7f0a0a19;
		public static final int send_chat_to_females_price_part_1 = 0x7f0a0a1a;
		public static final int send_chat_to_females_price_part_2 = 0x7f0a0a1b;
		public static final int send_chat_with_all = 0x7f0a0a1c;
		public static final int send_chat_with_females = 0x7f0a0a1d;
		public static final int send_chat_with_females_hint = 0x7f0a0a1e;
		public static final int send_chat_with_females_only = 0x7f0a0a1f;
		public static final int send_chat_with_females_title = 0x7f0a0a20;
		public static final int send_chat_with_females_wait_for_hint = 0x7f0a0a21;
		public static final int send_chat_with_males = 0x7f0a0a22;
		public static final int send_chat_with_males_and_females = 0x7f0a0a23;
		public static final int send_chat_with_males_only = 0x7f0a0a24;
		public static final int send_close_friend_req_fail = 0x7f0a0a25;
		public static final int send_close_friend_req_fail_non_tel = 0x7f0a0a26;
		public static final int send_close_friend_req_success = 0x7f0a0a27;
		public static final int send_editor_topic_comment_failure = 0x7f0a0a28;
		public static final int send_editor_topic_failure = 0x7f0a0a29;
		public static final int send_fail = 0x7f0a0a2a;
		public static final int send_failed = 0x7f0a0a2b;
		public static final int send_flowers_success = 0x7f0a0a2c;
		public static final int send_friend_request = 0x7f0a0a2d;
		public static final int send_friend_response = 0x7f0a0a2e;
		public static final int send_friend_response_accepted = 0x7f0a0a2f;
		public static final int send_gift = 0x7f0a0a30;
		public static final int send_gift_back = 0x7f0a0a31;
		public static final int send_gift_btn = 0x7f0a0a32;
		public static final int send_gift_empty = 0x7f0a0a33;
		public static final int send_gift_fail_toast = 0x7f0a0a34;
		public static final int send_gift_friend_select = 0x7f0a0a35;
		public static final int send_gift_friend_select_toast = 0x7f0a0a36;
		public static final int send_gift_message_hint = 0x7f0a0a37;
		public static final int send_gift_space = 0x7f0a0a38;
		public static final int send_gift_success_toast = 0x7f0a0a39;
		public static final int send_gift_title = 0x7f0a0a3a;
		public static final int send_gift_up_to_limit = 0x7f0a0a3b;
		public static final int send_gift_up_to_limit_today = 0x7f0a0a3c;
		public static final int send_gifts_str = 0x7f0a0a3d;
		public static final int send_gifts_success = 0x7f0a0a3e;
		public static final int send_gifts_support = 0x7f0a0a3f;
		public static final int send_group_space = 0x7f0a0a40;
		public static final int send_invite_sms_failure_no_card = 0x7f0a0a41;
		public static final int send_invite_sms_successful = 0x7f0a0a42;
		public static final int send_map_position_error = 0x7f0a0a43;
		public static final int send_message = 0x7f0a0a44;
		public static final int send_message_counted = 0x7f0a0a45;
		public static final int send_mood_fail = 0x7f0a0a46;
		public static final int send_mood_fain = 0x7f0a0a47;
		public static final int send_mood_success = 0x7f0a0a48;
		public static final int send_pair_boll = 0x7f0a0a49;
		public static final int send_personal_message = 0x7f0a0a4a;
		public static final int send_personal_message_format = 0x7f0a0a4b;
		public static final int send_register_info = 0x7f0a0a4c;
		public static final int send_register_sms_try_later = 0x7f0a0a4d;
		public static final int send_rest_info = 0x7f0a0a4e;
		public static final int send_secret_message = 0x7f0a0a4f;
		public static final int send_sms_request = 0x7f0a0a50;
		public static final int send_sms_response_accepted = 0x7f0a0a51;
		public static final int send_sms_response_clear = 0x7f0a0a52;
		public static final int send_sms_response_no = 0x7f0a0a53;
		public static final int send_sms_response_ok = 0x7f0a0a54;
		public static final int send_success = 0x7f0a0a55;
		public static final int send_sucess = 0x7f0a0a56;
		public static final int send_vote_up_to_limit_today = 0x7f0a0a57;
		public static final int sending_close_friend_req = 0x7f0a0a58;
		public static final int sending_gift = 0x7f0a0a59;
		public static final int sending_in_background = 0x7f0a0a5a;
		public static final int sending_love_request = 0x7f0a0a5b;
		public static final int sending_sms_now = 0x7f0a0a5c;
		public static final int sending_unlove_request = 0x7f0a0a5d;
		public static final int senior_fellow = 0x7f0a0a5e;
		public static final int server_error = 0x7f0a0a5f;
		public static final int set_avatar = 0x7f0a0a60;
		public static final int set_challenge = 0x7f0a0a61;
		public static final int set_challenge_desc = 0x7f0a0a62;
		public static final int set_read = 0x7f0a0a63;
		public static final int setting_about_copyright = 0x7f0a0a64;
		public static final int setting_about_description = 0x7f0a0a65;
		public static final int setting_about_distribute_date = 0x7f0a0a66;
		public static final int setting_about_legal_statement = 0x7f0a0a67;
		public static final int setting_about_version = 0x7f0a0a68;
		public static final int setting_change_password_empty_newpw = 0x7f0a0a69;
		public static final int setting_change_password_empty_newpwconfirm = 0x7f0a0a6a;
		public static final int setting_change_password_empty_oldpw = 0x7f0a0a6b;
		public static final int setting_change_password_hint_input_new_password = 0x7f0a0a6c;
		public static final int setting_change_password_hint_new_password = 0x7f0a0a6d;
		public static final int setting_change_password_hint_old_password = 0x7f0a0a6e;
		public static final int setting_change_password_new_password = 0x7f0a0a6f;
		public static final int setting_change_password_new_password_confirm = 0x7f0a0a70;
		public static final int setting_change_password_not_same_password = 0x7f0a0a71;
		public static final int setting_change_password_old_password = 0x7f0a0a72;
		public static final int setting_change_password_password_too_short = 0x7f0a0a73;
		public static final int setting_change_password_same_password = 0x7f0a0a74;
		public static final int settings_feedback_none = 0x7f0a0a75;
		public static final int settingtag = 0x7f0a0a76;
		public static final int share = 0x7f0a0a77;
		public static final int share_accept_error_gag = 0x7f0a0a78;
		public static final int share_at_users_formate = 0x7f0a0a79;
		public static final int share_audio_default_input = 0x7f0a0a7a;
		public static final int share_authorize_renren = 0x7f0a0a7b;
		public static final int share_authorize_sina = 0x7f0a0a7c;
		public static final int share_authorize_tencent = 0x7f0a0a7d;
		public static final int share_boll_default_input = 0x7f0a0a7e;
		public static final int share_campus = 0x7f0a0a7f;
		public static final int share_campus_app = 0x7f0a0a80;
		public static final int share_content = 0x7f0a0a81;
		public static final int share_default_input = 0x7f0a0a82;
		public static final int share_dialog_title = 0x7f0a0a83;
		public static final int share_done = 0x7f0a0a84;
		public static final int share_fail = 0x7f0a0a85;
		public static final int share_failed = 0x7f0a0a86;
		public static final int share_fans_count = 0x7f0a0a87;
		public static final int share_from = 0x7f0a0a88;
		public static final int share_from_app_campus = 0x7f0a0a89;
		public static final int share_group = 0x7f0a0a8a;
		public static final int share_hand_pull_default_input = 0x7f0a0a8b;
		public static final int share_html_default_input = 0x7f0a0a8c;
		public static final int share_image_college_default_path = 0x7f0a0a8d;
		public static final int share_image_default_name = 0x7f0a0a8e;
		public static final int share_image_hi_default_path = 0x7f0a0a8f;
		public static final int share_input = 0x7f0a0a90;
		public static final int share_link = 0x7f0a0a91;
		public static final int share_live_order = 0x7f0a0a92;
		public static final int share_live_room = 0x7f0a0a93;
		public static final int share_live_room_notice = 0x7f0a0a94;
		public static final int share_message_desc = 0x7f0a0a95;
		public static final int share_message_pre = 0x7f0a0a96;
		public static final int share_myspace = 0x7f0a0a97;
		public static final int share_name_replace = 0x7f0a0a98;
		public static final int share_no_pic = 0x7f0a0a99;
		public static final int share_photo_default_input = 0x7f0a0a9a;
		public static final int share_photos = 0x7f0a0a9b;
		public static final int share_pic = 0x7f0a0a9c;
		public static final int share_pk_default_input = 0x7f0a0a9d;
		public static final int share_qr_code = 0x7f0a0a9e;
		public static final int share_red_package_cancel = 0x7f0a0a9f;
		public static final int share_red_package_message = 0x7f0a0aa0;
		public static final int share_red_package_ok = 0x7f0a0aa1;
		public static final int share_renren = 0x7f0a0aa2;
		public static final int share_select = 0x7f0a0aa3;
		public static final int share_self_error = 0x7f0a0aa4;
		public static final int share_sina = 0x7f0a0aa5;
		public static final int share_success = 0x7f0a0aa6;
		public static final int share_support_little = 0x7f0a0aa7;
		public static final int share_tag_qq=0x7f0a0aa8;
		public static final int share_tag_qzone=0x7f0a0aa9;
		public static final int share_tag_sina=0x7f0a0aaa;
		public static final int share_tag_tencent=0x7f0a0aab;
		public static final int share_tag_weichat_circle=0x7f0a0aac;
		public static final int share_tag_weichat_friend=0x7f0a0aad;
		public static final int share_tencent=0x7f0a0aae;
		public static final int share_title=0x7f0a0aaf;
		public static final int share_to_campus=0x7f0a0ab0;
		public static final int share_to_campus_error=0x7f0a0ab1;
		public static final int share_to_friends=0x7f0a0ab2;
		public static final int share_to_friends_fail=0x7f0a0ab3;
		public static final int share_to_friends_fail_not_exist=0x7f0a0ab4;
		public static final int share_to_friends_suc=0x7f0a0ab5;
		public static final int share_to_other=0x7f0a0ab6;
		public static final int share_to_space_d_error=0x7f0a0ab7;
		public static final int share_to_space_error=0x7f0a0ab8;
		public static final int share_topic_message_pre=0x7f0a0ab9;
		public static final int share_video_default_input=0x7f0a0aba;
		public static final int share_where=0x7f0a0abb;
		public static final int sharesuccess=0x7f0a0abc;
		public static final int shield_error=0x7f0a0abd;
		public static final int shield_success=0x7f0a0abe;
		public static final int show_beauty_photo=0x7f0a0abf;
		public static final int show_beauty_photo_empty=0x7f0a0ac0;
		public static final int show_beauty_photo_once=0x7f0a0ac1;
		public static final int show_beauty_title_empty=0x7f0a0ac2;
		public static final int show_image_date_formate=0x7f0a0ac3;
		public static final int show_month_formate=0x7f0a0ac4;
		public static final int show_online_friends=0x7f0a0ac5;
		public static final int show_photo=0x7f0a0ac6;
		public static final int sign_up_remind=0x7f0a0ac7;
		public static final int sign_up_submit=0x7f0a0ac8;
		public static final int simple_profile_delete_group_member=0x7f0a0ac9;
		public static final int sina_friends=0x7f0a0aca;
		public static final int singer_competition_all_student=0x7f0a0acb;
		public static final int singer_competition_comment_student=0x7f0a0acc;
		public static final int singer_competition_flowers=0x7f0a0acd;
		public static final int singer_competition_judge_sign_up=0x7f0a0ace;
		public static final int singer_competition_name=0x7f0a0acf;
		public static final int singer_competition_school=0x7f0a0ad0;
		public static final int singer_competition_send_flowers=0x7f0a0ad1;
		public static final int singer_competition_work=0x7f0a0ad2;
		public static final int singer_not_this_activity=0x7f0a0ad3;
		public static final int single_red_package=0x7f0a0ad4;
		public static final int size_unknown=0x7f0a0ad5;
		public static final int skip=0x7f0a0ad6;
		public static final int skip_with_blank=0x7f0a0ad7;
		public static final int sms_code_compare_captcha=0x7f0a0ad8;
		public static final int sms_code_compare_teltano=0x7f0a0ad9;
		public static final int sms_invite_request=0x7f0a0ada;
		public static final int softwareSuggest=0x7f0a0adb;
		public static final int sort_by_comment=0x7f0a0adc;
		public static final int sort_by_hot=0x7f0a0add;
		public static final int sort_by_time=0x7f0a0ade;
		public static final int sort_by_time_pop=0x7f0a0adf;
		public static final int sp_post_fail=0x7f0a0ae0;
		public static final int sp_posting=0x7f0a0ae1;
		public static final int space=0x7f0a0ae2;
		public static final int space_collection_ga=0x7f0a0ae3;
		public static final int space_comment_count=0x7f0a0ae4;
		public static final int space_crush=0x7f0a0ae5;
		public static final int space_detail_date_formate=0x7f0a0ae6;
		public static final int space_double_photo=0x7f0a0ae7;
		public static final int space_double_send_title=0x7f0a0ae8;
		public static final int space_double_share_message=0x7f0a0ae9;
		public static final int space_double_voice=0x7f0a0aea;
		public static final int space_group=0x7f0a0aeb;
		public static final int space_handler_gift=0x7f0a0aec;
		public static final int space_is_low=0x7f0a0aed;
		public static final int space_leave_message=0x7f0a0aee;
		public static final int space_limit=0x7f0a0aef;
		public static final int space_log_empty=0x7f0a0af0;
		public static final int space_message_deleted=0x7f0a0af1;
		public static final int space_message_has_deleted=0x7f0a0af2;
		public static final int space_message_home=0x7f0a0af3;
		public static final int space_message_image=0x7f0a0af4;
		public static final int space_message_most=0x7f0a0af5;
		public static final int space_message_not_exist=0x7f0a0af6;
		public static final int space_message_personal=0x7f0a0af7;
		public static final int space_message_photo=0x7f0a0af8;
		public static final int space_message_resend=0x7f0a0af9;
		public static final int space_message_share=0x7f0a0afa;
		public static final int space_message_upload_fail_resend=0x7f0a0afb;
		public static final int space_message_upload_fail_resend_tip=0x7f0a0afc;
		public static final int space_not_open=0x7f0a0afd;
		public static final int space_pair_boll=0x7f0a0afe;
		public static final int space_praise=0x7f0a0aff;
		public static final int space_visitor=0x7f0a0b00;
		public static final int space_voice=0x7f0a0b01;
		public static final int space_voice_time_limit=0x7f0a0b02;
		public static final int speak_for_beauty=0x7f0a0b03;
		public static final int speak_hot=0x7f0a0b04;
		public static final int special=0x7f0a0b05;
		public static final int special_gift=0x7f0a0b06;
		public static final int special_h_t=0x7f0a0b07;
		public static final int special_props=0x7f0a0b08;
		public static final int special_share_text=0x7f0a0b09;
		public static final int special_share_text_a=0x7f0a0b0a;
		public static final int sport=0x7f0a0b0b;
		public static final int sports=0x7f0a0b0c;
		public static final int src_package_root=0x7f0a0b0d;
		public static final int srch_label=0x7f0a0b0e;
		public static final int ssp_server_ip=0x7f0a0b0f;
		public static final int start_chat_room=0x7f0a0b10;
		public static final int start_gps=0x7f0a0b11;
		public static final int start_search=0x7f0a0b12;
		public static final int stationery_selection=0x7f0a0b13;
		public static final int stop_press_button=0x7f0a0b14;
		public static final int store=0x7f0a0b15;
		public static final int store_server_port=0x7f0a0b16;
		public static final int store_server_scheme=0x7f0a0b17;
		public static final int store_server_suffix=0x7f0a0b18;
		public static final int str_about=0x7f0a0b19;
		public static final int str_accept_no_notice=0x7f0a0b1a;
		public static final int str_accept_notice=0x7f0a0b1b;
		public static final int str_accept_order=0x7f0a0b1c;
		public static final int str_account_login=0x7f0a0b1d;
		public static final int str_act_counts=0x7f0a0b1e;
		public static final int str_action_failed=0x7f0a0b1f;
		public static final int str_activities_top_title=0x7f0a0b20;
		public static final int str_activity_not_in_voting_period=0x7f0a0b21;
		public static final int str_activity_not_support_vote=0x7f0a0b22;
		public static final int str_activity_space_message=0x7f0a0b23;
		public static final int str_activity_vote_repeat=0x7f0a0b24;
		public static final int str_add=0x7f0a0b25;
		public static final int str_add_banner=0x7f0a0b26;
		public static final int str_add_banner_image=0x7f0a0b27;
		public static final int str_add_comment=0x7f0a0b28;
		public static final int str_add_friend_exact=0x7f0a0b29;
		public static final int str_add_voice=0x7f0a0b2a;
		public static final int str_admin_clean_fail=0x7f0a0b2b;
		public static final int str_admin_clean_ok=0x7f0a0b2c;
		public static final int str_admin_clean_start=0x7f0a0b2d;
		public static final int str_admin_delete_message_tip=0x7f0a0b2e;
		public static final int str_admin_set_theme_essence=0x7f0a0b2f;
		public static final int str_admin_set_theme_essence_remove=0x7f0a0b30;
		public static final int str_admin_set_theme_top=0x7f0a0b31;
		public static final int str_admin_set_theme_top_remove=0x7f0a0b32;
		public static final int str_adv_detail=0x7f0a0b33;
		public static final int str_agree=0x7f0a0b34;
		public static final int str_agree_join=0x7f0a0b35;
		public static final int str_agree_live_treaty=0x7f0a0b36;
		public static final int str_alert_not_login=0x7f0a0b37;
		public static final int str_alert_not_wifi=0x7f0a0b38;
		public static final int str_alipay_accounts=0x7f0a0b39;
		public static final int str_alipay_name=0x7f0a0b3a;
		public static final int str_all_group_list=0x7f0a0b3b;
		public static final int str_all_task=0x7f0a0b3c;
		public static final int str_allow_join=0x7f0a0b3d;
		public static final int str_already_apply_task=0x7f0a0b3e;
		public static final int str_already_connected=0x7f0a0b3f;
		public static final int str_already_experienced=0x7f0a0b40;
		public static final int str_already_pair=0x7f0a0b41;
		public static final int str_already_record=0x7f0a0b42;
		public static final int str_animaion_emoji=0x7f0a0b43;
		public static final int str_animation=0x7f0a0b44;
		public static final int str_anniversary=0x7f0a0b45;
		public static final int str_announce_detail=0x7f0a0b46;
		public static final int str_anonymous_tucao=0x7f0a0b47;
		public static final int str_another_pay_create_time=0x7f0a0b48;
		public static final int str_another_pay_prompt=0x7f0a0b49;
		public static final int str_another_pay_proposer=0x7f0a0b4a;
		public static final int str_answer_null=0x7f0a0b4b;
		public static final int str_apply=0x7f0a0b4c;
		public static final int str_apply_agree=0x7f0a0b4d;
		public static final int str_apply_agreed=0x7f0a0b4e;
		public static final int str_apply_bill_finish=0x7f0a0b4f;
		public static final int str_apply_by_love_sing=0x7f0a0b50;
		public static final int str_apply_circle=0x7f0a0b51;
		public static final int str_apply_for_refund=0x7f0a0b52;
		public static final int str_apply_join_verify=0x7f0a0b53;
		public static final int str_apply_live=0x7f0a0b54;
		public static final int str_apply_logo=0x7f0a0b55;
		public static final int str_apply_manager=0x7f0a0b56;
		public static final int str_apply_master_success=0x7f0a0b57;
		public static final int str_apply_mission=0x7f0a0b58;
		public static final int str_apply_name=0x7f0a0b59;
		public static final int str_apply_number=0x7f0a0b5a;
		public static final int str_apply_pay_for_another=0x7f0a0b5b;
		public static final int str_apply_profile=0x7f0a0b5c;
		public static final int str_apply_prompt=0x7f0a0b5d;
		public static final int str_apply_see_avatar=0x7f0a0b5e;
		public static final int str_apply_verify=0x7f0a0b5f;
		public static final int str_applyer=0x7f0a0b60;
		public static final int str_applyer_count=0x7f0a0b61;
		public static final int str_area_code=0x7f0a0b62;
		public static final int str_at=0x7f0a0b63;
		public static final int str_attention=0x7f0a0b64;
		public static final int str_avatar_view_allowed=0x7f0a0b65;
		public static final int str_avatar_view_request=0x7f0a0b66;
		public static final int str_award_list=0x7f0a0b67;
		public static final int str_award_yuan=0x7f0a0b68;
		public static final int str_back_home=0x7f0a0b69;
		public static final int str_back_to_mainpage=0x7f0a0b6a;
		public static final int str_banner_add=0x7f0a0b6b;
		public static final int str_banner_add_fail=0x7f0a0b6c;
		public static final int str_banner_add_mgr=0x7f0a0b6d;
		public static final int str_banner_add_success=0x7f0a0b6e;
		public static final int str_banner_del_tip=0x7f0a0b6f;
		public static final int str_banner_manage=0x7f0a0b70;
		public static final int str_banner_tip=0x7f0a0b71;
		public static final int str_beauty_lovers=0x7f0a0b72;
		public static final int str_been_scanned=0x7f0a0b73;
		public static final int str_befor_love_unreal_photo=0x7f0a0b74;
		public static final int str_befor_love_without_photo=0x7f0a0b75;
		public static final int str_begin_encounters=0x7f0a0b76;
		public static final int str_bill=0x7f0a0b77;
		public static final int str_bind_acount=0x7f0a0b78;
		public static final int str_bind_faq_dialog_1=0x7f0a0b79;
		public static final int str_bind_faq_dialog_2=0x7f0a0b7a;
		public static final int str_bind_faq_dialog_3=0x7f0a0b7b;
		public static final int str_bind_to_online=0x7f0a0b7c;
		public static final int str_bind_to_online_bind_phone_number=0x7f0a0b7d;
		public static final int str_bind_to_online_buy_phone=0x7f0a0b7e;
		public static final int str_bind_wifi_1=0x7f0a0b7f;
		public static final int str_bind_wifi_2=0x7f0a0b80;
		public static final int str_bind_wifi_3=0x7f0a0b81;
		public static final int str_bind_wifi_fail=0x7f0a0b82;
		public static final int str_bind_wifi_rebind=0x7f0a0b83;
		public static final int str_bind_wifi_success=0x7f0a0b84;
		public static final int str_bind_wifi_ts=0x7f0a0b85;
		public static final int str_bless=0x7f0a0b86;
		public static final int str_broadband_apply=0x7f0a0b87;
		public static final int str_broadband_null=0x7f0a0b88;
		public static final int str_broadband_tip=0x7f0a0b89;
		public static final int str_button_name_1=0x7f0a0b8a;
		public static final int str_button_name_2=0x7f0a0b8b;
		public static final int str_button_name_3=0x7f0a0b8c;
		public static final int str_button_name_4=0x7f0a0b8d;
		public static final int str_button_name_5=0x7f0a0b8e;
		public static final int str_button_name_6=0x7f0a0b8f;
		public static final int str_button_name_7=0x7f0a0b90;
		public static final int str_buy_history=0x7f0a0b91;
		public static final int str_buy_phone=0x7f0a0b92;
		public static final int str_byte=0x7f0a0b93;
		public static final int str_campus_activities_address=0x7f0a0b94;
		public static final int str_campus_activities_content=0x7f0a0b95;
		public static final int str_campus_activities_create=0x7f0a0b96;
		public static final int str_campus_activities_create_failure=0x7f0a0b97;
		public static final int str_campus_activities_create_success=0x7f0a0b98;
		public static final int str_campus_activities_creating=0x7f0a0b99;
		public static final int str_campus_activities_delete=0x7f0a0b9a;
		public static final int str_campus_activities_delete_failure=0x7f0a0b9b;
		public static final int str_campus_activities_delete_success=0x7f0a0b9c;
		public static final int str_campus_activities_deleting=0x7f0a0b9d;
		public static final int str_campus_activities_description_is_null=0x7f0a0b9e;
		public static final int str_campus_activities_detail=0x7f0a0b9f;
		public static final int str_campus_activities_hint_address=0x7f0a0ba0;
		public static final int str_campus_activities_hint_description=0x7f0a0ba1;
		public static final int str_campus_activities_hint_name=0x7f0a0ba2;
		public static final int str_campus_activities_name_is_null=0x7f0a0ba3;
		public static final int str_campus_activities_proposer=0x7f0a0ba4;
		public static final int str_campus_activities_proposer_add=0x7f0a0ba5;
		public static final int str_campus_activities_proposer_add_failure=0x7f0a0ba6;
		public static final int str_campus_activities_proposer_add_success=0x7f0a0ba7;
		public static final int str_campus_activities_proposer_adding=0x7f0a0ba8;
		public static final int str_campus_activities_proposer_delete=0x7f0a0ba9;
		public static final int str_campus_activities_proposer_delete_failure=0x7f0a0baa;
		public static final int str_campus_activities_proposer_delete_success=0x7f0a0bab;
		public static final int str_campus_activities_proposer_deleting=0x7f0a0bac;
		public static final int str_campus_activities_special_chat=0x7f0a0bad;
		public static final int str_campus_activities_special_empty_1=0x7f0a0bae;
		public static final int str_campus_activities_special_empty_2=0x7f0a0baf;
		public static final int str_campus_activities_special_empty_3=0x7f0a0bb0;
		public static final int str_campus_activities_special_game=0x7f0a0bb1;
		public static final int str_campus_activities_special_music=0x7f0a0bb2;
		public static final int str_campus_activities_special_no_data=0x7f0a0bb3;
		public static final int str_campus_activities_special_no_more_data=0x7f0a0bb4;
		public static final int str_campus_activities_special_no_newer_data=0x7f0a0bb5;
		public static final int str_campus_activities_special_other=0x7f0a0bb6;
		public static final int str_campus_activities_special_physical=0x7f0a0bb7;
		public static final int str_campus_activities_special_trip=0x7f0a0bb8;
		public static final int str_campus_activities_special_trip_unicom=0x7f0a0bb9;
		public static final int str_campus_activities_starttime=0x7f0a0bba;
		public static final int str_campus_activities_subscrible_time=0x7f0a0bbb;
		public static final int str_campus_activities_type_is_null=0x7f0a0bbc;
		public static final int str_campus_activity_prompt=0x7f0a0bbd;
		public static final int str_campus_activity_rank=0x7f0a0bbe;
		public static final int str_campus_arm_not_support=0x7f0a0bbf;
		public static final int str_campus_consume_buy=0x7f0a0bc0;
		public static final int str_campus_fellow_recommend_table=0x7f0a0bc1;
		public static final int str_campus_friend_online_title=0x7f0a0bc2;
		public static final int str_campus_friend_recommend_table=0x7f0a0bc3;
		public static final int str_campus_funny_test_again=0x7f0a0bc4;
		public static final int str_campus_funny_test_browse_comemnt=0x7f0a0bc5;
		public static final int str_campus_get_look=0x7f0a0bc6;
		public static final int str_campus_gift_send=0x7f0a0bc7;
		public static final int str_campus_hall_title=0x7f0a0bc8;
		public static final int str_campus_handling=0x7f0a0bc9;
		public static final int str_campus_info_portal_hall_label=0x7f0a0bca;
		public static final int str_campus_info_portal_jobs_label=0x7f0a0bcb;
		public static final int str_campus_info_portal_not_open=0x7f0a0bcc;
		public static final int str_campus_input_error=0x7f0a0bcd;
		public static final int str_campus_jobs_title=0x7f0a0bce;
		public static final int str_campus_live_onplay=0x7f0a0bcf;
		public static final int str_campus_live_order_cancel=0x7f0a0bd0;
		public static final int str_campus_live_pre=0x7f0a0bd1;
		public static final int str_campus_live_recommend=0x7f0a0bd2;
		public static final int str_campus_live_replay=0x7f0a0bd3;
		public static final int str_campus_local_school_activities_create=0x7f0a0bd4;
		public static final int str_campus_look_props=0x7f0a0bd5;
		public static final int str_campus_look_ta=0x7f0a0bd6;
		public static final int str_campus_music_pick_none=0x7f0a0bd7;
		public static final int str_campus_music_pick_title=0x7f0a0bd8;
		public static final int str_campus_music_unkown_suffix=0x7f0a0bd9;
		public static final int str_campus_open=0x7f0a0bda;
		public static final int str_campus_orderlive_confirm=0x7f0a0bdb;
		public static final int str_campus_orderlive_vide=0x7f0a0bdc;
		public static final int str_campus_possible_friend=0x7f0a0bdd;
		public static final int str_campus_praised=0x7f0a0bde;
		public static final int str_campus_profile_edit_photo_wall=0x7f0a0bdf;
		public static final int str_campus_publish_comment_title=0x7f0a0be0;
		public static final int str_campus_push_to_talk_accept=0x7f0a0be1;
		public static final int str_campus_push_to_talk_enter=0x7f0a0be2;
		public static final int str_campus_push_to_talk_ignore=0x7f0a0be3;
		public static final int str_campus_push_to_talk_title=0x7f0a0be4;
		public static final int str_campus_rank_number1=0x7f0a0be5;
		public static final int str_campus_rank_number2=0x7f0a0be6;
		public static final int str_campus_rank_number3=0x7f0a0be7;
		public static final int str_campus_recommend_city=0x7f0a0be8;
		public static final int str_campus_recommend_college=0x7f0a0be9;
		public static final int str_campus_recommend_contact=0x7f0a0bea;
		public static final int str_campus_recommend_friends=0x7f0a0beb;
		public static final int str_campus_recommend_random=0x7f0a0bec;
		public static final int str_campus_recommend_school=0x7f0a0bed;
		public static final int str_campus_recommend_townee=0x7f0a0bee;
		public static final int str_campus_self_presence_invisible=0x7f0a0bef;
		public static final int str_campus_self_presence_online=0x7f0a0bf0;
		public static final int str_campus_self_presence_title=0x7f0a0bf1;
		public static final int str_campus_show_to_home=0x7f0a0bf2;
		public static final int str_campus_show_to_home_with_content=0x7f0a0bf3;
		public static final int str_campus_space_comment_title=0x7f0a0bf4;
		public static final int str_campus_space_content_title=0x7f0a0bf5;
		public static final int str_campus_switch_school_nm=0x7f0a0bf6;
		public static final int str_campus_the_youth_olypic_games_home_QCFY=0x7f0a0bf7;
		public static final int str_campus_the_youth_olypic_games_home_QGJX=0x7f0a0bf8;
		public static final int str_campus_the_youth_olypic_games_home_QSLS=0x7f0a0bf9;
		public static final int str_campus_the_youth_olypic_games_home_YDFC=0x7f0a0bfa;
		public static final int str_campus_the_youth_olypic_games_home_ZYZ=0x7f0a0bfb;
		public static final int str_campus_the_youth_olypic_games_home_title=0x7f0a0bfc;
		public static final int str_campus_the_youth_olypic_games_water_fall_tag=0x7f0a0bfd;
		public static final int str_campus_throw=0x7f0a0bfe;
		public static final int str_campus_to_create=0x7f0a0bff;
		public static final int str_campus_to_enroll=0x7f0a0c00;
		public static final int str_campus_to_publish_in_group=0x7f0a0c01;
		public static final int str_campus_visitor_count=0x7f0a0c02;
		public static final int str_campus_visitors=0x7f0a0c03;
		public static final int str_campus_waterfall_goback=0x7f0a0c04;
		public static final int str_campus_waterfall_item_class_enter=0x7f0a0c05;
		public static final int str_campus_waterfall_item_class_label=0x7f0a0c06;
		public static final int str_campus_waterfall_item_constellation_label=0x7f0a0c07;
		public static final int str_campus_waterfall_item_crush_label=0x7f0a0c08;
		public static final int str_campus_waterfall_item_discover_label=0x7f0a0c09;
		public static final int str_campus_waterfall_item_food_label=0x7f0a0c0a;
		public static final int str_campus_waterfall_item_game_label=0x7f0a0c0b;
		public static final int str_campus_waterfall_item_group_find=0x7f0a0c0c;
		public static final int str_campus_waterfall_item_hall_label=0x7f0a0c0d;
		public static final int str_campus_waterfall_item_hall_new=0x7f0a0c0e;
		public static final int str_campus_waterfall_item_hot_rank=0x7f0a0c0f;
		public static final int str_campus_waterfall_item_image_label=0x7f0a0c10;
		public static final int str_campus_waterfall_item_joke_lable=0x7f0a0c11;
		public static final int str_campus_waterfall_item_know_person=0x7f0a0c12;
		public static final int str_campus_waterfall_item_leisure_ohter_label=0x7f0a0c13;
		public static final int str_campus_waterfall_item_look_around=0x7f0a0c14;
		public static final int str_campus_waterfall_item_near_by=0x7f0a0c15;
		public static final int str_campus_waterfall_item_net_err_label=0x7f0a0c16;
		public static final int str_campus_waterfall_item_news_joy=0x7f0a0c17;
		public static final int str_campus_waterfall_item_news_video=0x7f0a0c18;
		public static final int str_campus_waterfall_item_news_video_label=0x7f0a0c19;
		public static final int str_campus_waterfall_item_pet_label=0x7f0a0c1a;
		public static final int str_campus_waterfall_item_play=0x7f0a0c1b;
		public static final int str_campus_waterfall_item_pms_label=0x7f0a0c1c;
		public static final int str_campus_waterfall_item_pms_main_label=0x7f0a0c1d;
		public static final int str_campus_waterfall_item_pms_unread=0x7f0a0c1e;
		public static final int str_campus_waterfall_item_portal_label=0x7f0a0c1f;
		public static final int str_campus_waterfall_item_portal_photo_wall=0x7f0a0c20;
		public static final int str_campus_waterfall_item_portal_tip=0x7f0a0c21;
		public static final int str_campus_waterfall_item_recommend_label=0x7f0a0c22;
		public static final int str_campus_waterfall_item_recommend_label_hlj=0x7f0a0c23;
		public static final int str_campus_waterfall_item_scroll_end=0x7f0a0c24;
		public static final int str_campus_waterfall_item_search_label=0x7f0a0c25;
		public static final int str_campus_waterfall_item_search_label_en=0x7f0a0c26;
		public static final int str_campus_waterfall_item_sport_news_label=0x7f0a0c27;
		public static final int str_campus_waterfall_item_technology_label=0x7f0a0c28;
		public static final int str_campus_waterfall_item_universal_news_label=0x7f0a0c29;
		public static final int str_campus_waterfall_item_video_label=0x7f0a0c2a;
		public static final int str_campus_waterfall_item_visitor_count_label=0x7f0a0c2b;
		public static final int str_campus_waterfall_item_visitor_praise_label=0x7f0a0c2c;
		public static final int str_campus_waterfall_item_visitor_praise_label_home=0x7f0a0c2d;
		public static final int str_campus_waterfall_item_visitor_time=0x7f0a0c2e;
		public static final int str_campus_waterfall_item_watch_news=0x7f0a0c2f;
		public static final int str_campus_waterfall_item_week_populartity=0x7f0a0c30;
		public static final int str_campus_waterfall_item_write_label=0x7f0a0c31;
		public static final int str_campus_waterfall_login=0x7f0a0c32;
		public static final int str_campus_young_activity_address_pre=0x7f0a0c33;
		public static final int str_campus_young_activity_detail=0x7f0a0c34;
		public static final int str_campus_young_activity_detail_pre=0x7f0a0c35;
		public static final int str_campus_young_comment=0x7f0a0c36;
		public static final int str_campus_young_detail=0x7f0a0c37;
		public static final int str_campus_young_detail_failure=0x7f0a0c38;
		public static final int str_campus_young_donate=0x7f0a0c39;
		public static final int str_campus_young_donate_done=0x7f0a0c3a;
        public static final int str_refresh_text=0x7f0a0f96;
        public static final int str_refund_commit_error=0x7f0a0f97;
        public static final int str_refund_commit_success=0x7f0a0f98;
        public static final int str_refund_declare=0x7f0a0f99;
        public static final int str_refund_declare_hint=0x7f0a0f9a;
        public static final int str_refund_ongoing=0x7f0a0f9b;
        public static final int str_refund_photo_tip=0x7f0a0f9c;
        public static final int str_refund_price=0x7f0a0f9d;
        public static final int str_refund_price_hint=0x7f0a0f9e;
        public static final int str_refund_price_hint_2=0x7f0a0f9f;
        public static final int str_refund_reason=0x7f0a0fa0;
        public static final int str_refund_reason_2=0x7f0a0fa1;
        public static final int str_refund_reason_3=0x7f0a0fa2;
        public static final int str_refund_state=0x7f0a0fa3;
        public static final int str_refuse_ongoing=0x7f0a0fa4;
        public static final int str_refuse_order=0x7f0a0fa5;
        public static final int str_register_to_online=0x7f0a0fa6;
        public static final int str_reinput_password=0x7f0a0fa7;
        public static final int str_remain_text_count=0x7f0a0fa8;
        public static final int str_renren=0x7f0a0fa9;
        public static final int str_renren_account=0x7f0a0faa;
        public static final int str_report=0x7f0a0fab;
        public static final int str_report_desc=0x7f0a0fac;
        public static final int str_report_detail=0x7f0a0fad;
        public static final int str_report_list=0x7f0a0fae;
        public static final int str_report_regx=0x7f0a0faf;
        public static final int str_report_time=0x7f0a0fb0;
        public static final int str_report_tip=0x7f0a0fb1;
        public static final int str_report_tip_pre=0x7f0a0fb2;
        public static final int str_report_user=0x7f0a0fb3;
        public static final int str_reporter=0x7f0a0fb4;
        public static final int str_request_upload_sight_photo=0x7f0a0fb5;
        public static final int str_resend_again=0x7f0a0fb6;
        public static final int str_result_msg=0x7f0a0fb7;
        public static final int str_rev_bill_fail=0x7f0a0fb8;
        public static final int str_rev_bill_finish=0x7f0a0fb9;
        public static final int str_reward_tip=0x7f0a0fba;
        public static final int str_rush=0x7f0a0fbb;
        public static final int str_rush_button=0x7f0a0fbc;
        public static final int str_rush_pair=0x7f0a0fbd;
        public static final int str_rush_pair_click=0x7f0a0fbe;
        public static final int str_rush_pair_male=0x7f0a0fbf;
        public static final int str_rush_refresh=0x7f0a0fc0;
        public static final int str_rush_remind_flee=0x7f0a0fc1;
        public static final int str_rush_remind_strive=0x7f0a0fc2;
        public static final int str_rushing=0x7f0a0fc3;
        public static final int str_safe_acount_settings=0x7f0a0fc4;
        public static final int str_same_school=0x7f0a0fc5;
        public static final int str_save=0x7f0a0fc6;
        public static final int str_say_something=0x7f0a0fc7;
        public static final int str_school=0x7f0a0fc8;
        public static final int str_school_all_tz=0x7f0a0fc9;
        public static final int str_school_favor_tz=0x7f0a0fca;
        public static final int str_school_job=0x7f0a0fcb;
        public static final int str_school_live=0x7f0a0fcc;
        public static final int str_school_manage=0x7f0a0fcd;
        public static final int str_school_nice_voice=0x7f0a0fce;
        public static final int str_school_profile=0x7f0a0fcf;
        public static final int str_school_strategy=0x7f0a0fd0;
        public static final int str_school_switch=0x7f0a0fd1;
        public static final int str_school_top_topic=0x7f0a0fd2;
        public static final int str_schoolmate_news_count=0x7f0a0fd3;
        public static final int str_schoolmate_notice_tip=0x7f0a0fd4;
        public static final int str_search=0x7f0a0fd5;
        public static final int str_search_for=0x7f0a0fd6;
        public static final int str_searching=0x7f0a0fd7;
        public static final int str_searching_lovers=0x7f0a0fd8;
        public static final int str_see_count=0x7f0a0fd9;
        public static final int str_see_more=0x7f0a0fda;
        public static final int str_sel_member_prompt=0x7f0a0fdb;
        public static final int str_sel_prompt2=0x7f0a0fdc;
        public static final int str_sel_prompt3=0x7f0a0fdd;
        public static final int str_select_chat_room=0x7f0a0fde;
        public static final int str_select_free=0x7f0a0fdf;
        public static final int str_select_friends=0x7f0a0fe0;
        public static final int str_select_gender=0x7f0a0fe1;
        public static final int str_select_group=0x7f0a0fe2;
        public static final int str_select_group_choose=0x7f0a0fe3;
        public static final int str_select_if_invited=0x7f0a0fe4;
        public static final int str_select_pay_type=0x7f0a0fe5;
        public static final int str_select_person=0x7f0a0fe6;
        public static final int str_select_recharge_pay_type=0x7f0a0fe7;
        public static final int str_select_report=0x7f0a0fe8;
        public static final int str_select_report_people_title_bar=0x7f0a0fe9;
        public static final int str_select_reported_people=0x7f0a0fea;
        public static final int str_select_school=0x7f0a0feb;
        public static final int str_select_silence_time=0x7f0a0fec;
        public static final int str_select_withdraw_deposit_type=0x7f0a0fed;
        public static final int str_self=0x7f0a0fee;
        public static final int str_self_profile=0x7f0a0fef;
        public static final int str_send_fail=0x7f0a0ff0;
        public static final int str_send_gift_tip=0x7f0a0ff1;
        public static final int str_send_gift_tip_2=0x7f0a0ff2;
        public static final int str_send_gift_wait=0x7f0a0ff3;
        public static final int str_send_gift_wait_2=0x7f0a0ff4;
        public static final int str_send_message_tips=0x7f0a0ff5;
        public static final int str_send_order=0x7f0a0ff6;
        public static final int str_send_red_package_to_him=0x7f0a0ff7;
        public static final int str_send_red_package_topic=0x7f0a0ff8;
        public static final int str_send_red_packet_from_my_wallet=0x7f0a0ff9;
        public static final int str_send_red_packet_to_sb=0x7f0a0ffa;
        public static final int str_send_success=0x7f0a0ffb;
        public static final int str_sendout=0x7f0a0ffc;
        public static final int str_server_business=0x7f0a0ffd;
        public static final int str_server_busy_pls_retry=0x7f0a0ffe;
        public static final int str_server_update=0x7f0a0fff;
        public static final int str_service_center=0x7f0a1000;
        public static final int str_service_center_tip=0x7f0a1001;
        public static final int str_set_no_pwd_pay=0x7f0a1002;
        public static final int str_set_off_line_message_prompt=0x7f0a1003;
        public static final int str_set_pay_password=0x7f0a1004;
        public static final int str_set_post_contacts_prompt=0x7f0a1005;
        public static final int str_setting_clean_login_num=0x7f0a1006;
        public static final int str_setting_statistic=0x7f0a1007;
        public static final int str_settings=0x7f0a1008;
        public static final int str_settings_about=0x7f0a1009;
        public static final int str_settings_about_app=0x7f0a100a;
        public static final int str_settings_bind_mobile=0x7f0a100b;
        public static final int str_settings_check_for_update=0x7f0a100c;
        public static final int str_settings_enable_accost=0x7f0a100d;
        public static final int str_settings_feedback=0x7f0a100e;
        public static final int str_settings_flow_3g_text=0x7f0a100f;
        public static final int str_settings_flow_days=0x7f0a1010;
        public static final int str_settings_flow_month=0x7f0a1011;
        public static final int str_settings_flow_wifi_text=0x7f0a1012;
        public static final int str_settings_gif=0x7f0a1013;
        public static final int str_settings_group_notify=0x7f0a1014;
        public static final int str_settings_hide_my_gps_location=0x7f0a1015;
        public static final int str_settings_individual_profile=0x7f0a1016;
        public static final int str_settings_micro_video=0x7f0a1017;
        public static final int str_settings_my_profile=0x7f0a1018;
        public static final int str_settings_passwd_edit=0x7f0a1019;
        public static final int str_settings_play_micro_video=0x7f0a101a;
        public static final int str_settings_show_my_gps_location=0x7f0a101b;
        public static final int str_settings_sms_notify=0x7f0a101c;
        public static final int str_settings_traffic=0x7f0a101d;
        public static final int str_settings_traffic_amount=0x7f0a101e;
        public static final int str_settings_traffic_download=0x7f0a101f;
        public static final int str_settings_traffic_music=0x7f0a1020;
        public static final int str_settings_traffic_photo=0x7f0a1021;
        public static final int str_settings_traffic_repeat=0x7f0a1022;
        public static final int str_settings_traffic_success=0x7f0a1023;
        public static final int str_settings_traffic_upload=0x7f0a1024;
        public static final int str_settings_traffic_video=0x7f0a1025;
        public static final int str_settings_traffic_weight=0x7f0a1026;
        public static final int str_settings_vibrate_switch=0x7f0a1027;
        public static final int str_settings_voice_switch=0x7f0a1028;
        public static final int str_sh_input_account=0x7f0a1029;
        public static final int str_sh_input_password=0x7f0a102a;
        public static final int str_sh_input_serverid=0x7f0a102b;
        public static final int str_sh_wifi_change_account=0x7f0a102c;
        public static final int str_sh_wifi_clear_account_tip=0x7f0a102d;
        public static final int str_sh_wifi_login=0x7f0a102e;
        public static final int str_sh_wifi_login_fail=0x7f0a102f;
        public static final int str_sh_wifi_login_success=0x7f0a1030;
        public static final int str_sh_wifi_logout=0x7f0a1031;
        public static final int str_sh_wifi_logout_fail=0x7f0a1032;
        public static final int str_sh_wifi_logout_success=0x7f0a1033;
        public static final int str_sh_wifi_no_server=0x7f0a1034;
        public static final int str_sh_wifi_not_hotarea=0x7f0a1035;
        public static final int str_sh_wifi_onekey_login=0x7f0a1036;
        public static final int str_sh_wifi_online=0x7f0a1037;
        public static final int str_sh_wifi_pwd_error=0x7f0a1038;
        public static final int str_sh_wifi_qrcode=0x7f0a1039;
        public static final int str_sh_wifi_qrcode_timeout=0x7f0a103a;
        public static final int str_sh_wifi_query_error=0x7f0a103b;
        public static final int str_sh_wifi_query_error1=0x7f0a103c;
        public static final int str_sh_wifi_query_error2=0x7f0a103d;
        public static final int str_sh_wifi_query_error28=0x7f0a103e;
        public static final int str_sh_wifi_query_error29=0x7f0a103f;
        public static final int str_sh_wifi_query_error3=0x7f0a1040;
        public static final int str_sh_wifi_query_error4=0x7f0a1041;
        public static final int str_sh_wifi_query_error99=0x7f0a1042;
        public static final int str_sh_wifi_refresh=0x7f0a1043;
        public static final int str_sh_wifi_scan_fail=0x7f0a1044;
        public static final int str_sh_wifi_scan_success=0x7f0a1045;
        public static final int str_sh_wifi_scanner=0x7f0a1046;
        public static final int str_sh_wifi_server_error=0x7f0a1047;
        public static final int str_sh_wifi_title=0x7f0a1048;
        public static final int str_shake=0x7f0a1049;
        public static final int str_shake_text2=0x7f0a104a;
        public static final int str_share_cover_tip=0x7f0a104b;
        public static final int str_share_showlive=0x7f0a104c;
        public static final int str_share_to=0x7f0a104d;
        public static final int str_share_to_friend=0x7f0a104e;
        public static final int str_share_to_weichat=0x7f0a104f;
        public static final int str_short_download_address=0x7f0a1050;
        public static final int str_show_image_too_small=0x7f0a1051;
        public static final int str_show_to_home_failed=0x7f0a1052;
        public static final int str_show_to_home_success=0x7f0a1053;
        public static final int str_sight_in_love=0x7f0a1054;
        public static final int str_sight_love_load_fail=0x7f0a1055;
        public static final int str_sight_love_notice=0x7f0a1056;
        public static final int str_sight_lover=0x7f0a1057;
        public static final int str_sight_lover_code_1=0x7f0a1058;
        public static final int str_sight_lover_code_2=0x7f0a1059;
        public static final int str_sight_lover_code_3=0x7f0a105a;
        public static final int str_sina=0x7f0a105b;
        public static final int str_sina_account=0x7f0a105c;
        public static final int str_sj=0x7f0a105d;
        public static final int str_sk_jump_to_list=0x7f0a105e;
        public static final int str_sk_pull_to_list=0x7f0a105f;
        public static final int str_skip_text=0x7f0a1060;
        public static final int str_sms_invite_msg=0x7f0a1061;
        public static final int str_sms_not_available=0x7f0a1062;
        public static final int str_sort=0x7f0a1063;
        public static final int str_space_message_detail=0x7f0a1064;
        public static final int str_space_signature_default=0x7f0a1065;
        public static final int str_space_signature_owner_default=0x7f0a1066;
        public static final int str_space_signature_title=0x7f0a1067;
        public static final int str_special_chara_not_allowed=0x7f0a1068;
        public static final int str_spread_age=0x7f0a1069;
        public static final int str_spread_distance=0x7f0a106a;
        public static final int str_spread_fellow_townsman=0x7f0a106b;
        public static final int str_spread_from_group=0x7f0a106c;
        public static final int str_spread_major=0x7f0a106d;
        public static final int str_spread_man=0x7f0a106e;
        public static final int str_spread_name=0x7f0a106f;
        public static final int str_spread_register_time=0x7f0a1070;
        public static final int str_spread_woman=0x7f0a1071;
        public static final int str_start_bind=0x7f0a1072;
        public static final int str_start_chat=0x7f0a1073;
        public static final int str_station_has_apply=0x7f0a1074;
        public static final int str_station_manager=0x7f0a1075;
        public static final int str_station_suffix=0x7f0a1076;
        public static final int str_store_confir_product_expire_time=0x7f0a1077;
        public static final int str_store_confirm_take_goods=0x7f0a1078;
        public static final int str_store_deliver_goods=0x7f0a1079;
        public static final int str_store_friend_pay=0x7f0a107a;
        public static final int str_store_gift_not_exist=0x7f0a107b;
        public static final int str_store_gift_not_invalid=0x7f0a107c;
        public static final int str_store_love=0x7f0a107d;
        public static final int str_store_name=0x7f0a107e;
        public static final int str_store_name_tip=0x7f0a107f;
        public static final int str_store_no_send_goods=0x7f0a1080;
        public static final int str_store_operation_fail=0x7f0a1081;
        public static final int str_store_order_status_1=0x7f0a1082;
        public static final int str_store_order_status_2=0x7f0a1083;
        public static final int str_store_order_status_3=0x7f0a1084;
        public static final int str_store_order_status_4=0x7f0a1085;
        public static final int str_store_order_status_4_1=0x7f0a1086;
        public static final int str_store_order_status_5=0x7f0a1087;
        public static final int str_store_order_status_5_1=0x7f0a1088;
        public static final int str_store_order_status_6=0x7f0a1089;
        public static final int str_store_order_status_6_1=0x7f0a108a;
        public static final int str_store_pay_for_another_applyer=0x7f0a108b;
        public static final int str_store_pay_immediat=0x7f0a108c;
        public static final int str_store_refund=0x7f0a108d;
        public static final int str_store_refund_success=0x7f0a108e;
        public static final int str_store_refund_tip=0x7f0a108f;
        public static final int str_store_show_logistics=0x7f0a1090;
        public static final int str_store_wait_deliver_goods=0x7f0a1091;
        public static final int str_store_wait_pay=0x7f0a1092;
        public static final int str_students_counts=0x7f0a1093;
        public static final int str_subcribe_failed=0x7f0a1094;
        public static final int str_subcribe_sucess=0x7f0a1095;
        public static final int str_subcribe_title=0x7f0a1096;
        public static final int str_subcribed=0x7f0a1097;
        public static final int str_subcribed_alltype=0x7f0a1098;
        public static final int str_submit=0x7f0a1099;
        public static final int str_submit_info_ensure_hint=0x7f0a109a;
        public static final int str_submit_join_circle_success=0x7f0a109b;
        public static final int str_submit_report_success=0x7f0a109c;
        public static final int str_subscription=0x7f0a109d;
        public static final int str_subscription_cai=0x7f0a109e;
        public static final int str_subscription_read=0x7f0a109f;
        public static final int str_success_disable_online=0x7f0a10a0;
        public static final int str_success_online=0x7f0a10a1;
        public static final int str_success_online_by_account=0x7f0a10a2;
        public static final int str_sunflower_plan=0x7f0a10a3;
        public static final int str_sunflower_plan_tip=0x7f0a10a4;
        public static final int str_switch_activities_counts_postfix=0x7f0a10a5;
        public static final int str_switch_school_things=0x7f0a10a6;
        public static final int str_switch_sctivities=0x7f0a10a7;
        public static final int str_sys_settings=0x7f0a10a8;
        public static final int str_system_notice=0x7f0a10a9;
        public static final int str_system_notice_all=0x7f0a10aa;
        public static final int str_system_notice_notices=0x7f0a10ab;
        public static final int str_system_notice_pms=0x7f0a10ac;
        public static final int str_system_notice_relations=0x7f0a10ad;
        public static final int str_ta=0x7f0a10ae;
        public static final int str_ta_love_gift_list=0x7f0a10af;
        public static final int str_ta_text=0x7f0a10b0;
        public static final int str_task_abandon=0x7f0a10b1;
        public static final int str_task_accept=0x7f0a10b2;
        public static final int str_task_apply_count=0x7f0a10b3;
        public static final int str_task_apply_hint=0x7f0a10b4;
        public static final int str_task_apply_people_count=0x7f0a10b5;
        public static final int str_task_chat=0x7f0a10b6;
        public static final int str_task_content_null=0x7f0a10b7;
        public static final int str_task_delete_tip=0x7f0a10b8;
        public static final int str_task_done=0x7f0a10b9;
        public static final int str_task_has_applied=0x7f0a10ba;
        public static final int str_task_have_accept=0x7f0a10bb;
        public static final int str_task_need=0x7f0a10bc;
        public static final int str_task_no_enough_people=0x7f0a10bd;
        public static final int str_task_no_sel_people=0x7f0a10be;
        public static final int str_task_not_apply=0x7f0a10bf;
        public static final int str_task_not_exist=0x7f0a10c0;
        public static final int str_task_pay=0x7f0a10c1;
        public static final int str_task_pay_err=0x7f0a10c2;
        public static final int str_task_pay_hint=0x7f0a10c3;
        public static final int str_task_pay_null=0x7f0a10c4;
        public static final int str_task_people=0x7f0a10c5;
        public static final int str_task_people_2=0x7f0a10c6;
        public static final int str_task_people_team=0x7f0a10c7;
        public static final int str_task_per_num=0x7f0a10c8;
        public static final int str_task_per_price=0x7f0a10c9;
        public static final int str_task_receive_people=0x7f0a10ca;
        public static final int str_task_repost=0x7f0a10cb;
        public static final int str_task_select=0x7f0a10cc;
        public static final int str_task_send_fail=0x7f0a10cd;
        public static final int str_task_send_people=0x7f0a10ce;
        public static final int str_task_send_success=0x7f0a10cf;
        public static final int str_task_wait=0x7f0a10d0;
        public static final int str_team_manage=0x7f0a10d1;
        public static final int str_tecent_account=0x7f0a10d2;
        public static final int str_tecent_account_login=0x7f0a10d3;
        public static final int str_telecom_account=0x7f0a10d4;
        public static final int str_telecom_bestpay_accounts=0x7f0a10d5;
        public static final int str_telecom_net=0x7f0a10d6;
        public static final int str_test_not_login=0x7f0a10d7;
        public static final int str_test_telecom_wifi_error1=0x7f0a10d8;
        public static final int str_test_telecom_wifi_error2=0x7f0a10d9;
        public static final int str_test_telecom_wifi_error3=0x7f0a10da;
        public static final int str_test_telecom_wifi_error4=0x7f0a10db;
        public static final int str_thanks_for_package=0x7f0a10dc;
        public static final int str_thanks_for_red_package=0x7f0a10dd;
        public static final int str_themepost_title=0x7f0a10de;
        public static final int str_third_login=0x7f0a10df;
        public static final int str_this_man_lazy=0x7f0a10e0;
        public static final int str_to_share=0x7f0a10e1;
        public static final int str_tongxue_icon_url=0x7f0a10e2;
        public static final int str_transaction_success=0x7f0a10e3;
        public static final int str_transaction_success_2=0x7f0a10e4;
        public static final int str_try_again=0x7f0a10e5;
        public static final int str_twice_input_different=0x7f0a10e6;
        public static final int str_un_known_error=0x7f0a10e7;
        public static final int str_unknow_music=0x7f0a10e8;
        public static final int str_unlock=0x7f0a10e9;
        public static final int str_unlock_tips=0x7f0a10ea;
        public static final int str_unread_count=0x7f0a10eb;
        public static final int str_unsolve_silence=0x7f0a10ec;
        public static final int str_unusual_phone=0x7f0a10ed;
        public static final int str_unwrite_depart_name=0x7f0a10ee;
        public static final int str_unwrite_location=0x7f0a10ef;
        public static final int str_unwrite_school=0x7f0a10f0;
        public static final int str_update_apk=0x7f0a10f1;
        public static final int str_update_plugin=0x7f0a10f2;
        public static final int str_upload_avatar=0x7f0a10f3;
        public static final int str_upload_avatar_match=0x7f0a10f4;
        public static final int str_upload_group_avatar=0x7f0a10f5;
        public static final int str_upload_voice=0x7f0a10f6;
        public static final int str_use_emoji=0x7f0a10f7;
        public static final int str_use_other_wifi=0x7f0a10f8;
        public static final int str_use_sdcard_plugin=0x7f0a10f9;
        public static final int str_use_telecom_phone_scanner=0x7f0a10fa;
        public static final int str_user_at_hint=0x7f0a10fb;
        public static final int str_user_delete_message_tip=0x7f0a10fc;
        public static final int str_user_delete_message_tip_2=0x7f0a10fd;
        public static final int str_user_name_hint=0x7f0a10fe;
        public static final int str_valid_no_pwd_pay=0x7f0a10ff;
        public static final int str_verify_code_send=0x7f0a1100;
        public static final int str_verify_info=0x7f0a1101;
        public static final int str_version_need_not_update=0x7f0a1102;
        public static final int str_version_no_support=0x7f0a1103;
        public static final int str_voice_tip=0x7f0a1104;
        public static final int str_vote=0x7f0a1105;
        public static final int str_vote_count=0x7f0a1106;
        public static final int str_wait_for_pay=0x7f0a1107;
        public static final int str_wait_get_share_info=0x7f0a1108;
        public static final int str_waiting_for_generate_qrcode=0x7f0a1109;
        public static final int str_wallet_money_buzu=0x7f0a110a;
        public static final int str_wallet_not_pwd=0x7f0a110b;
        public static final int str_wan=0x7f0a110c;
        public static final int str_want_search_group=0x7f0a110d;
        public static final int str_want_to_say=0x7f0a110e;
        public static final int str_warm_warn=0x7f0a110f;
        public static final int str_waterfall_activity=0x7f0a1110;
        public static final int str_waterfall_group=0x7f0a1111;
        public static final int str_waterfall_guan=0x7f0a1112;
        public static final int str_waterfall_label_1=0x7f0a1113;
        public static final int str_waterfall_label_2=0x7f0a1114;
        public static final int str_waterfall_new=0x7f0a1115;
        public static final int str_waterfall_test=0x7f0a1116;
        public static final int str_waterfall_tui=0x7f0a1117;
        public static final int str_weixin=0x7f0a1118;
        public static final int str_who_i_praised=0x7f0a1119;
        public static final int str_wifi_chinanet_wifi=0x7f0a111a;
        public static final int str_wifi_get_pwd=0x7f0a111b;
        public static final int str_wifi_input_account_tip=0x7f0a111c;
        public static final int str_wifi_input_password_tip=0x7f0a111d;
        public static final int str_wifi_konw=0x7f0a111e;
        public static final int str_wifi_login_input_account=0x7f0a111f;
        public static final int str_wifi_login_input_password=0x7f0a1120;
        public static final int str_wifi_login_remember_password=0x7f0a1121;
        public static final int str_wifi_manage_devices=0x7f0a1122;
        public static final int str_wifi_need_login_again=0x7f0a1123;
        public static final int str_wifi_not_chinanet_wifi=0x7f0a1124;
        public static final int str_yi_shi=0x7f0a1125;
        public static final int str_you=0x7f0a1126;
        public static final int str_young_has_vote=0x7f0a1127;
        public static final int str_young_promotion=0x7f0a1128;
        public static final int str_young_rank=0x7f0a1129;
        public static final int str_young_success=0x7f0a112a;
        public static final int str_young_title=0x7f0a112b;
        public static final int str_young_vote=0x7f0a112c;
        public static final int str_young_vote_failed=0x7f0a112d;
        public static final int str_young_vote_finish=0x7f0a112e;
        public static final int str_young_vote_new_finish=0x7f0a112f;
        public static final int str_young_vote_no_ticket=0x7f0a1130;
        public static final int str_young_vote_not_found=0x7f0a1131;
        public static final int str_young_vote_real_name_error=0x7f0a1132;
        public static final int str_young_vote_success=0x7f0a1133;
        public static final int str_young_vote_title=0x7f0a1134;
        public static final int str_yuan=0x7f0a1135;
        public static final int stranger_friends_re_send=0x7f0a1136;
        public static final int street_view_3d=0x7f0a1137;
        public static final int street_view_3d_empty_tips=0x7f0a1138;
        public static final int street_view_3d_view_tips=0x7f0a1139;
        public static final int string_abs_length_filter=0x7f0a113a;
        public static final int string_ad_1=0x7f0a113b;
        public static final int string_ad_2=0x7f0a113c;
        public static final int string_ad_3=0x7f0a113d;
        public static final int string_campus_cancel=0x7f0a113e;
	public static final int string_campus_confirm=0x7f0a113f;
	public static final int string_campus_confirm_btn=0x7f0a1140;
	public static final int string_campus_ignore=0x7f0a1141;
	public static final int string_campus_return=0x7f0a1142;
	public static final int string_custom=0x7f0a1143;
	public static final int string_custom_bet_hint=0x7f0a1144;
	public static final int string_custom_bet_title=0x7f0a1145;
	public static final int string_custom_bet_wrong_hint=0x7f0a1146;
	public static final int string_download_fail=0x7f0a1147;
	public static final int string_enter_text=0x7f0a1148;
	public static final int string_file_create=0x7f0a1149;
	public static final int string_get_enough_star=0x7f0a114a;
	public static final int string_image_out_limit=0x7f0a114b;
	public static final int string_in_calling_with=0x7f0a114c;
	public static final int string_invite_push_to_talk=0x7f0a114d;
	public static final int string_invite_video_chat=0x7f0a114e;
	public static final int string_length_filter_max=0x7f0a114f;
	public static final int string_loocha_exit_application_message=0x7f0a1150;
	public static final int string_loocha_exit_application_title=0x7f0a1151;
	public static final int string_loocha_ptt_caller=0x7f0a1152;
	public static final int string_loocha_ptt_calling=0x7f0a1153;
	public static final int string_loocha_ptt_end_with=0x7f0a1154;
	public static final int string_loocha_ptt_offline_me=0x7f0a1155;
	public static final int string_loocha_ptt_offline_text=0x7f0a1156;
	public static final int string_loocha_ptt_offline_title=0x7f0a1157;
	public static final int string_loocha_ptt_talk_with=0x7f0a1158;
	public static final int string_no_handler_for_this_type_of_file=0x7f0a1159;
	public static final int string_notification_push_to_talk=0x7f0a115a;
	public static final int string_notification_video_chat=0x7f0a115b;
	public static final int string_pair_boll_edit=0x7f0a115c;
	public static final int string_pk_bet=0x7f0a115d;
	public static final int string_pk_image=0x7f0a115e;
	public static final int string_pk_music=0x7f0a115f;
	public static final int string_pk_video=0x7f0a1160;
	public static final int string_pleast_insert_music=0x7f0a1161;
	public static final int string_pleast_insert_video=0x7f0a1162;
	public static final int string_pms_conversation_bonus=0x7f0a1163;
	public static final int string_pms_conversation_bonus_msg=0x7f0a1164;
	public static final int string_pms_conversation_challenge_despise=0x7f0a1165;
	public static final int string_pms_conversation_challenge_failed=0x7f0a1166;
	public static final int string_pms_conversation_challenge_success=0x7f0a1167;
	public static final int string_pms_conversation_close_friend_clear=0x7f0a1168;
	public static final int string_pms_conversation_close_friend_request=0x7f0a1169;
	public static final int string_pms_conversation_close_friend_response_no=0x7f0a116a;
	public static final int string_pms_conversation_close_friend_response_yes=0x7f0a116b;
	public static final int string_pms_conversation_emoji=0x7f0a116c;
	public static final int string_pms_conversation_files=0x7f0a116d;
	public static final int string_pms_conversation_forward_message=0x7f0a116e;
	public static final int string_pms_conversation_forward_topic=0x7f0a116f;
	public static final int string_pms_conversation_friend_request=0x7f0a1170;
	public static final int string_pms_conversation_friend_response=0x7f0a1171;
	public static final int string_pms_conversation_group_new_user=0x7f0a1172;
	public static final int string_pms_conversation_location=0x7f0a1173;
	public static final int string_pms_conversation_music=0x7f0a1174;
	public static final int string_pms_conversation_one_see_love=0x7f0a1175;
	public static final int string_pms_conversation_photo=0x7f0a1176;
	public static final int string_pms_conversation_recieve=0x7f0a1177;
	public static final int string_pms_conversation_send=0x7f0a1178;
	public static final int string_pms_conversation_trick=0x7f0a1179;
	public static final int string_pms_conversation_vcard=0x7f0a117a;
	public static final int string_pms_conversation_video=0x7f0a117b;
	public static final int string_pms_conversation_voice=0x7f0a117c;
	public static final int string_pms_despise=0x7f0a117d;
	public static final int string_push2talk_busy=0x7f0a117e;
	public static final int string_push2talk_dicon_phone_call=0x7f0a117f;
	public static final int string_push2talk_net_problem=0x7f0a1180;
	public static final int string_push2talk_not_accpet=0x7f0a1181;
	public static final int string_push2talk_peer_discon=0x7f0a1182;
	public static final int string_push2talk_reject=0x7f0a1183;
	public static final int string_push2talk_select_contact=0x7f0a1184;
	public static final int string_space_is_low=0x7f0a1185;
	public static final int string_sure_to_quite_message_editor=0x7f0a1186;
	public static final int string_sure_to_retake_voice_editor=0x7f0a1187;
	public static final int string_today=0x7f0a1188;
	public static final int string_unknow_name=0x7f0a1189;
	public static final int string_unknown_error=0x7f0a118a;
	public static final int string_videochat_peer_discon=0x7f0a118b;
	public static final int string_yestoday=0x7f0a118c;
	public static final int stun_server_port=0x7f0a118d;
	public static final int submit_failure=0x7f0a118e;
	public static final int submit_success=0x7f0a118f;
	public static final int submit_tag_info=0x7f0a1190;
	public static final int submit_topic_for_verify=0x7f0a1191;
	public static final int subtitle_nearby=0x7f0a1192;
	public static final int sucess_send_sms=0x7f0a1193;
	public static final int support_player=0x7f0a1194;
	public static final int sure_enter_judge=0x7f0a1195;
	public static final int sure_to_allow_user_to_post=0x7f0a1196;
	public static final int sure_to_delete=0x7f0a1197;
	public static final int sure_to_delete_posted_message=0x7f0a1198;
	public static final int sure_to_delete_space_comment=0x7f0a1199;
	public static final int sure_to_delete_user_account=0x7f0a119a;
	public static final int sure_to_disallow_device_to_post=0x7f0a119b;
	public static final int sure_to_disallow_user_to_post=0x7f0a119c;
	public static final int sure_to_exit_app=0x7f0a119d;
	public static final int sure_to_exit_app_cancel=0x7f0a119e;
	public static final int sure_to_exit_app_exit=0x7f0a119f;
	public static final int sure_to_heavy_stick=0x7f0a11a0;
	public static final int sure_to_leave_live_room=0x7f0a11a1;
	public static final int sure_to_recommend_add=0x7f0a11a2;
	public static final int sure_to_recommend_home=0x7f0a11a3;
	public static final int sure_to_recommend_remove=0x7f0a11a4;
	public static final int sure_to_remove_space_from_home=0x7f0a11a5;
	public static final int sure_to_resend=0x7f0a11a6;
	public static final int sure_to_set_space_to_hot=0x7f0a11a7;
	public static final int sure_to_set_theme_essence=0x7f0a11a8;
	public static final int sure_to_set_theme_essence_remove=0x7f0a11a9;
	public static final int sure_to_set_theme_top=0x7f0a11aa;
	public static final int sure_to_set_theme_top_remove=0x7f0a11ab;
	public static final int switch_school=0x7f0a11ac;
	public static final int switch_subject_type=0x7f0a11ad;
	public static final int switch_subject_type_simple=0x7f0a11ae;
	public static final int sync_with_server=0x7f0a11af;
	public static final int system_settings=0x7f0a11b0;
	public static final int ta_division=0x7f0a11b1;
	public static final int ta_mobile=0x7f0a11b2;
	public static final int tab_activities=0x7f0a11b3;
	public static final int tag_error_2000=0x7f0a11b4;
	public static final int tag_error_2001=0x7f0a11b5;
	public static final int tag_error_2002=0x7f0a11b6;
	public static final int tag_error_2003=0x7f0a11b7;
	public static final int tag_error_2004=0x7f0a11b8;
	public static final int tags=0x7f0a11b9;
	public static final int tags_count_limit=0x7f0a11ba;
	public static final int tags_custom=0x7f0a11bb;
	public static final int tags_hot=0x7f0a11bc;
	public static final int tags_mine=0x7f0a11bd;
	public static final int take_beauty_photo=0x7f0a11be;
	public static final int take_photo=0x7f0a11bf;
	public static final int take_photo_show=0x7f0a11c0;
	public static final int take_photos=0x7f0a11c1;
	public static final int take_video=0x7f0a11c2;
	public static final int talk_about_favorite=0x7f0a11c3;
	public static final int task_complete_campus=0x7f0a11c4;
	public static final int task_complete_count=0x7f0a11c5;
	public static final int task_complete_give=0x7f0a11c6;
	public static final int task_complete_remind=0x7f0a11c7;
	public static final int task_complete_text=0x7f0a11c8;
	public static final int task_complete_you=0x7f0a11c9;
	public static final int telecom_activities_notice=0x7f0a11ca;
	public static final int telecom_activities_server=0x7f0a11cb;
	public static final int telecom_dialog_notify=0x7f0a11cc;
	public static final int telecom_office_balance=0x7f0a11cd;
	public static final int telecom_office_bandwidth=0x7f0a11ce;
	public static final int telecom_office_bill=0x7f0a11cf;
	public static final int telecom_office_broadband=0x7f0a11d0;
	public static final int telecom_office_broadband_connect=0x7f0a11d1;
	public static final int telecom_office_broadband_disconnect=0x7f0a11d2;
	public static final int telecom_office_broadband_fail=0x7f0a11d3;
	public static final int telecom_office_business=0x7f0a11d4;
	public static final int telecom_office_buy_card=0x7f0a11d5;
	public static final int telecom_office_buy_phone=0x7f0a11d6;
	public static final int telecom_office_charge=0x7f0a11d7;
	public static final int telecom_office_package=0x7f0a11d8;
	public static final int telecom_password_sms_bind_extend=0x7f0a11d9;
	public static final int telecom_password_sms_extend=0x7f0a11da;
	public static final int telecom_user_privilege=0x7f0a11db;
	public static final int telecom_user_want_her=0x7f0a11dc;
	public static final int template_activity_sign_select_picture=0x7f0a11dd;
	public static final int template_activity_sign_select_picture_video=0x7f0a11de;
	public static final int template_activity_sign_select_video=0x7f0a11df;
	public static final int template_head=0x7f0a11e0;
	public static final int template_share_image=0x7f0a11e1;
	public static final int template_share_music=0x7f0a11e2;
	public static final int template_share_video=0x7f0a11e3;
	public static final int template_upload_music=0x7f0a11e4;
	public static final int template_upload_music_time=0x7f0a11e5;
	public static final int template_upload_picture_time=0x7f0a11e6;
	public static final int template_upload_video_time=0x7f0a11e7;
	public static final int template_upload_voice=0x7f0a11e8;
	public static final int ten_million_yuan=0x7f0a11e9;
	public static final int ten_thousand=0x7f0a11ea;
	public static final int ten_thousand_yuan=0x7f0a11eb;
	public static final int tencent_app_id=0x7f0a11ec;
	public static final int tencent_friends=0x7f0a11ed;
	public static final int test_all_fail=0x7f0a11ee;
	public static final int test_all_success=0x7f0a11ef;
	public static final int test_one_key_fail=0x7f0a11f0;
	public static final int test_one_key_success=0x7f0a11f1;
	public static final int text_content_size_should_more_than_10=0x7f0a11f2;
	public static final int text_font_setting=0x7f0a11f3;
	public static final int the_area_no_judge=0x7f0a11f4;
	public static final int third_page=0x7f0a11f5;
	public static final int this_comment_is_deleted=0x7f0a11f6;
	public static final int this_comment_is_deleted_not_replay=0x7f0a11f7;
	public static final int tianyi_kalaok_wrong=0x7f0a11f8;
	public static final int ticket_count=0x7f0a11f9;
	public static final int ticket_one=0x7f0a11fa;
	public static final int time_days=0x7f0a11fb;
	public static final int time_days_before=0x7f0a11fc;
	public static final int time_format=0x7f0a11fd;
	public static final int time_format_visitor=0x7f0a11fe;
	public static final int time_hours=0x7f0a11ff;
	public static final int time_hours_before=0x7f0a1200;
	public static final int time_minute=0x7f0a1201;
	public static final int time_minutes=0x7f0a1202;
	public static final int time_minutes_before=0x7f0a1203;
	public static final int time_right_now=0x7f0a1204;
	public static final int time_seconds=0x7f0a1205;
	public static final int time_seconds_before=0x7f0a1206;
	public static final int tips_confirm_multi_delete=0x7f0a1207;
	public static final int tips_delete_photo=0x7f0a1208;
	public static final int title_find=0x7f0a1209;
	public static final int title_groups=0x7f0a120a;
	public static final int title_hot_topic=0x7f0a120b;
	public static final int title_live_main=0x7f0a120c;
	public static final int title_mgr=0x7f0a120d;
	public static final int title_mgr_count=0x7f0a120e;
	public static final int title_nearby=0x7f0a120f;
	public static final int title_select_constellation=0x7f0a1210;
	public static final int title_store=0x7f0a1211;
	public static final int title_upload_photo_voide=0x7f0a1212;
	public static final int to_be_friend=0x7f0a1213;
	public static final int to_be_love=0x7f0a1214;
	public static final int to_love_ta=0x7f0a1215;
	public static final int to_send_gift=0x7f0a1216;
	public static final int toast_already_real_name_user=0x7f0a1217;
	public static final int toast_dig_duplicated=0x7f0a1218;
	public static final int toast_dig_self=0x7f0a1219;
	public static final int toast_friend_request_sended=0x7f0a121a;
	public static final int toast_input_mobile=0x7f0a121b;
	public static final int toast_no_class_wait=0x7f0a121c;
	public static final int toast_no_share_target=0x7f0a121d;
	public static final int toast_praise_already=0x7f0a121e;
	public static final int toast_response_friend_request=0x7f0a121f;
	public static final int toast_save_image_fail=0x7f0a1220;
	public static final int toast_save_image_finish=0x7f0a1221;
	public static final int toast_save_image_ing=0x7f0a1222;
	public static final int toast_save_image_success=0x7f0a1223;
	public static final int toast_send_friend_request=0x7f0a1224;
	public static final int toast_send_friend_request_fail=0x7f0a1225;
	public static final int toast_spokesperson_checking=0x7f0a1226;
	public static final int toast_spokesperson_not_show=0x7f0a1227;
	public static final int token_get_error_cannot_launch_app=0x7f0a1228;
	public static final int token_outtime_relogin=0x7f0a1229;
	public static final int token_outtime_relogin_please=0x7f0a122a;
	public static final int tomorrow=0x7f0a122b;
	public static final int top_ten_agreement=0x7f0a122c;
	public static final int top_ten_attention_cout=0x7f0a122d;
	public static final int top_ten_attention_success=0x7f0a122e;
	public static final int top_ten_campaign_vote_busy=0x7f0a122f;
	public static final int top_ten_campaign_vote_fail=0x7f0a1230;
	public static final int top_ten_campaign_vote_success=0x7f0a1231;
	public static final int top_ten_canot_inivite=0x7f0a1232;
	public static final int top_ten_canot_vote=0x7f0a1233;
	public static final int top_ten_canot_vote_self=0x7f0a1234;
	public static final int top_ten_change_avatar=0x7f0a1235;
	public static final int top_ten_check_agreement=0x7f0a1236;
	public static final int top_ten_city_none=0x7f0a1237;
	public static final int top_ten_comment_count=0x7f0a1238;
	public static final int top_ten_default_title=0x7f0a1239;
	public static final int top_ten_desc=0x7f0a123a;
	public static final int top_ten_end_music_toast=0x7f0a123b;
	public static final int top_ten_end_ticker_toast=0x7f0a123c;
	public static final int top_ten_faculty_label=0x7f0a123d;
	public static final int top_ten_favorite_method=0x7f0a123e;
	public static final int top_ten_get_voted=0x7f0a123f;
	public static final int top_ten_has_attention=0x7f0a1240;
	public static final int top_ten_has_second=0x7f0a1241;
	public static final int top_ten_help_invite=0x7f0a1242;
	public static final int top_ten_info_detail=0x7f0a1243;
	public static final int top_ten_invite_fans=0x7f0a1244;
	public static final int top_ten_invite_fans_contact=0x7f0a1245;
	public static final int top_ten_invite_fans_renren=0x7f0a1246;
	public static final int top_ten_invite_fans_sina=0x7f0a1247;
	public static final int top_ten_invite_fans_tencent=0x7f0a1248;
	public static final int top_ten_invite_fans_third=0x7f0a1249;
	public static final int top_ten_invite_fans_weichat=0x7f0a124a;
	public static final int top_ten_is_favorite=0x7f0a124b;
	public static final int top_ten_list_comment=0x7f0a124c;
	public static final int top_ten_list_fans=0x7f0a124d;
	public static final int top_ten_list_gift=0x7f0a124e;
	public static final int top_ten_list_music=0x7f0a124f;
	public static final int top_ten_list_upload=0x7f0a1250;
	public static final int top_ten_music_delete_favorite=0x7f0a1251;
	public static final int top_ten_music_delete_last=0x7f0a1252;
	public static final int top_ten_music_delete_no_permission=0x7f0a1253;
	public static final int top_ten_music_delete_success=0x7f0a1254;
	public static final int top_ten_name_label=0x7f0a1255;
	public static final int top_ten_new_list=0x7f0a1256;
	public static final int top_ten_pop_list=0x7f0a1257;
	public static final int top_ten_province_none=0x7f0a1258;
	public static final int top_ten_rereceive_gift=0x7f0a1259;
	public static final int top_ten_school_label=0x7f0a125a;
	public static final int top_ten_search=0x7f0a125b;
	public static final int top_ten_search_hint=0x7f0a125c;
	public static final int top_ten_search_player_empty=0x7f0a125d;
	public static final int top_ten_send=0x7f0a125e;
	public static final int top_ten_send_btn_apply=0x7f0a125f;
	public static final int top_ten_send_btn_detail=0x7f0a1260;
	public static final int top_ten_send_btn_players=0x7f0a1261;
	public static final int top_ten_send_btn_result=0x7f0a1262;
	public static final int top_ten_send_btn_vote=0x7f0a1263;
	public static final int top_ten_send_btn_vote_detail=0x7f0a1264;
	public static final int top_ten_send_flower=0x7f0a1265;
	public static final int top_ten_send_flower_dialog=0x7f0a1266;
	public static final int top_ten_send_kiss=0x7f0a1267;
	public static final int top_ten_send_kiss_dialog=0x7f0a1268;
	public static final int top_ten_set_favorite=0x7f0a1269;
	public static final int top_ten_set_favorite_error=0x7f0a126a;
	public static final int top_ten_sign_up_add_photo=0x7f0a126b;
	public static final int top_ten_sign_up_click_to_play=0x7f0a126c;
	public static final int top_ten_sign_up_click_to_upload=0x7f0a126d;
	public static final int top_ten_sign_up_click_to_upload_my_music=0x7f0a126e;
	public static final int top_ten_sign_up_input_music_name=0x7f0a126f;
	public static final int top_ten_sign_up_input_name=0x7f0a1270;
	public static final int top_ten_sign_up_music_name=0x7f0a1271;
	public static final int top_ten_sign_up_music_reselect=0x7f0a1272;
	public static final int top_ten_sign_up_music_resend=0x7f0a1273;
	public static final int top_ten_sign_up_ok=0x7f0a1274;
	public static final int top_ten_sign_up_pick_music_type=0x7f0a1275;
	public static final int top_ten_sign_up_pls_upload_music=0x7f0a1276;
	public static final int top_ten_sign_up_pls_upload_voice=0x7f0a1277;
	public static final int top_ten_sign_up_pls_voice_recording=0x7f0a1278;
	public static final int top_ten_sign_up_pre_step=0x7f0a1279;
	public static final int top_ten_sign_up_publish=0x7f0a127a;
	public static final int top_ten_sign_up_record_music_tab=0x7f0a127b;
	public static final int top_ten_sign_up_select_faculty=0x7f0a127c;
	public static final int top_ten_sign_up_select_music=0x7f0a127d;
	public static final int top_ten_sign_up_select_picture=0x7f0a127e;
	public static final int top_ten_sign_up_set_avatar=0x7f0a127f;
	public static final int top_ten_sign_up_share=0x7f0a1280;
	public static final int top_ten_sign_up_slogan_hint=0x7f0a1281;
	public static final int top_ten_sign_up_start_record=0x7f0a1282;
	public static final int top_ten_sign_up_success=0x7f0a1283;
	public static final int top_ten_sign_up_tab_to_music=0x7f0a1284;
	public static final int top_ten_sign_up_tab_to_record=0x7f0a1285;
	public static final int top_ten_sign_up_tel_can_not_empty=0x7f0a1286;
	public static final int top_ten_sign_up_tel_not_match=0x7f0a1287;
	public static final int top_ten_sign_up_tel_sure_agree=0x7f0a1288;
	public static final int top_ten_sign_up_upload_music_record_end=0x7f0a1289;
	public static final int top_ten_sign_up_upload_music_record_start=0x7f0a128a;
	public static final int top_ten_sign_up_upload_music_recording=0x7f0a128b;
	public static final int top_ten_sign_up_upload_music_tab=0x7f0a128c;
	public static final int top_ten_sign_up_upload_my_music=0x7f0a128d;
	public static final int top_ten_tel_label=0x7f0a128e;
	public static final int top_ten_to_attention=0x7f0a128f;
	public static final int top_ten_to_ta=0x7f0a1290;
	public static final int top_ten_unattention=0x7f0a1291;
	public static final int top_ten_unsecond=0x7f0a1292;
	public static final int top_ten_update_declaration_fail=0x7f0a1293;
	public static final int top_ten_update_declaration_null=0x7f0a1294;
	public static final int top_ten_update_declaration_success=0x7f0a1295;
	public static final int top_ten_update_declaration_title=0x7f0a1296;
	public static final int top_ten_update_music_success=0x7f0a1297;
	public static final int top_ten_upload_new=0x7f0a1298;
	public static final int top_ten_vote=0x7f0a1299;
	public static final int top_ten_vote_count=0x7f0a129a;
	public static final int top_ten_vote_count_2=0x7f0a129b;
	public static final int top_ten_vote_dialog=0x7f0a129c;
	public static final int top_ten_vote_gift_finish=0x7f0a129d;
	public static final int top_ten_vote_gift_limit=0x7f0a129e;
	public static final int top_ten_vote_gift_self_tips=0x7f0a129f;
	public static final int top_ten_vote_pro=0x7f0a12a0;
	public static final int top_ten_vote_progress=0x7f0a12a1;
	public static final int top_ten_vote_str=0x7f0a12a2;
	public static final int top_ten_zone_default=0x7f0a12a3;
	public static final int top_ten_zone_select_title=0x7f0a12a4;
	public static final int top_user_search_hint=0x7f0a12a5;
	public static final int top_user_search_toast=0x7f0a12a6;
	public static final int top_week_rank=0x7f0a12a7;
	public static final int top_zone_search_hint=0x7f0a12a8;
	public static final int top_zone_search_local_city=0x7f0a12a9;
	public static final int top_zone_search_local_country=0x7f0a12aa;
	public static final int top_zone_search_local_province=0x7f0a12ab;
	public static final int top_zone_search_local_school=0x7f0a12ac;
	public static final int top_zone_search_switch=0x7f0a12ad;
	public static final int topic=0x7f0a12ae;
	public static final int topic_content=0x7f0a12af;
	public static final int topic_contribute=0x7f0a12b0;
	public static final int topic_contribute_success=0x7f0a12b1;
	public static final int topic_cover_tips=0x7f0a12b2;
	public static final int topic_detail=0x7f0a12b3;
	public static final int topic_follow=0x7f0a12b4;
	public static final int topic_follow_count=0x7f0a12b5;
	public static final int topic_post_success=0x7f0a12b6;
	public static final int topic_replied=0x7f0a12b7;
	public static final int topic_skim_count=0x7f0a12b8;
	public static final int topic_title_tag=0x7f0a12b9;
	public static final int topic_visit_count=0x7f0a12ba;
	public static final int topiuc_hotest=0x7f0a12bb;
	public static final int topiuc_hotest_comment=0x7f0a12bc;
	public static final int total_count=0x7f0a12bd;

	public static final int total_number=0x7f0a12be;
	public static final int total_praise=0x7f0a12bf;
	public static final int total_rank_board=0x7f0a12c0;
	public static final int total_reward=0x7f0a12c1;
	public static final int total_reward_e=0x7f0a12c2;
	public static final int total_visitor=0x7f0a12c3;
	public static final int touch_record=0x7f0a12c4;
	public static final int transmit=0x7f0a12c5;
	public static final int trash=0x7f0a12c6;
	public static final int travel=0x7f0a12c7;
	public static final int trick_reach_max=0x7f0a12c8;
	public static final int tucao=0x7f0a12c9;
	public static final int txt_goto_campus_things=0x7f0a12ca;
	public static final int txt_new_recommend=0x7f0a12cb;
	public static final int txt_things_counts=0x7f0a12cc;
	public static final int txt_things_counts_postfix=0x7f0a12cd;
	public static final int txt_unread_things=0x7f0a12ce;
	public static final int txt_unread_things_counts=0x7f0a12cf;
	public static final int type_college=0x7f0a12d0;
	public static final int type_new_information_entertainment=0x7f0a12d1;
	public static final int type_new_information_food=0x7f0a12d2;
	public static final int type_new_information_humor=0x7f0a12d3;
	public static final int type_new_information_leisure=0x7f0a12d4;
	public static final int type_new_information_love=0x7f0a12d5;
	public static final int type_new_information_news=0x7f0a12d6;
	public static final int type_new_information_pet=0x7f0a12d7;
	public static final int type_new_information_sport=0x7f0a12d8;
		public static final int type_new_information_technology = 2131366617;
		public static final int type_space_verify_state_successful = 2131366618;
		public static final int type_technical_school = 2131366619;
		public static final int u_answered_question = 2131366620;
		public static final int u_block_other_cant_send_msg = 2131366621;
		public static final int ui_credit_rank = 2131366622;
		public static final int ui_gift_rank = 2131366623;
		public static final int ui_message_rank = 2131366624;
		public static final int ui_pk_rank = 2131366625;
		public static final int ui_praise_rank = 2131366626;
		public static final int ui_sister_rank = 2131366627;
		public static final int un_enroll_time = 2131366628;
		public static final int un_name = 2131366629;
		public static final int unable_to_del_yourself = 2131366630;
		public static final int unaddress_result = 2131366631;
		public static final int unappoint_manager = 2131366632;
		public static final int unit_day = 2131366633;
		public static final int unit_month = 2131366634;
		public static final int unit_price = 2131366635;
		public static final int unit_year = 2131366636;
		public static final int university_multi_new = 2131366637;
		public static final int unknown_count = 2131366638;
		public static final int unknown_error = 2131366639;
		public static final int unkown_error = 2131366640;
		public static final int unlock_love = 2131366641;
		public static final int unremind = 2131366642;
		public static final int unrequited_love = 2131366643;
		public static final int unselect_all = 2131366644;
		public static final int unselect_photo_tag_error = 2131366645;
		public static final int unshield_error = 2131366646;
		public static final int unshield_success = 2131366647;
		public static final int update_cover = 2131366648;
		public static final int update_honorary_title = 2131366649;
		public static final int update_honorary_title_fail = 2131366650;
		public static final int update_honorary_title_success = 2131366651;
		public static final int update_notify = 2131366652;
		public static final int update_notify_download = 2131366653;
		public static final int update_template = 2131366654;
		public static final int upload_avatar = 2131366655;
		public static final int upload_avatar_tip = 2131366656;
		public static final int upload_avatat_first = 2131366657;
		public static final int upload_id_card = 2131366658;
		public static final int upload_profile = 2131366659;
		public static final int upload_right_now = 2131366660;
		public static final int upload_server_port = 2131366661;
		public static final int upload_server_scheme = 2131366662;
		public static final int upload_server_suffix = 2131366663;
		public static final int upload_student_card_content = 2131366664;
		public static final int upload_student_card_cover = 2131366665;
		public static final int upload_student_card_fail = 2131366666;
		public static final int upload_student_card_successful = 2131366667;
		public static final int upload_student_ferify_fail = 2131366668;
		public static final int upload_student_miss_name = 2131366669;
		public static final int upload_student_miss_photo = 2131366670;
		public static final int upload_student_miss_school = 2131366671;
		public static final int upload_student_slid_menu_verifying = 2131366672;
		public static final int upload_student_verify_pass = 2131366673;
		public static final int upload_student_verify_send = 2131366674;
		public static final int upload_student_verifying = 2131366675;
		public static final int upload_student_with_null_name = 2131366676;
		public static final int uploading = 2131366677;
		public static final int uploading_attach_number = 2131366678;
		public static final int ur_account_login_in_other_phone = 2131366679;
		public static final int url_adinall_advertise_api = 2131366680;
		public static final int url_admin_change_type = 2131366681;
		public static final int url_admin_delete_comment = 2131366682;
		public static final int url_admin_delete_device = 2131366683;
		public static final int url_admin_delete_message = 2131366684;
		public static final int url_admin_delete_user_account = 2131366685;
		public static final int url_admin_disallow_silence_user = 2131366686;
		public static final int url_admin_disallow_user_to_post = 2131366687;
		public static final int url_admin_forbid_all = 2131366688;
		public static final int url_admin_heavy_stick = 2131366689;
		public static final int url_admin_recommend_add = 2131366690;
		public static final int url_admin_recommend_home = 2131366691;
		public static final int url_admin_recommend_remove = 2131366692;
		public static final int url_admin_theme_essence = 2131366693;
		public static final int url_admin_theme_top = 2131366694;
		public static final int url_admin_view_user_info = 2131366695;
		public static final int url_set_space_to_hot = 2131366696;
		public static final int userOperationFriendRequestAccept = 2131366697;
		public static final int userOperationFriendRequestIgnore = 2131366698;
		public static final int user_bind_mobile_has_been_account = 2131366699;
		public static final int user_home = 2131366700;
		public static final int user_is_not_admin = 2131366701;
		public static final int user_name_hint = 2131366702;
		public static final int user_not_exist_or_deleted = 2131366703;
		public static final int user_post_is_already_disallowed = 2131366704;
		public static final int user_realname_make_easy_to_find = 2131366705;
		public static final int user_shield_you = 2131366706;
		public static final int user_task_full = 2131366707;
		public static final int user_unexist_failed = 2131366708;
		public static final int user_unexist_or_password_failed = 2131366709;
		public static final int usersapce_today_mood = 2131366710;
		public static final int vcard_pt_1 = 2131366711;
		public static final int vcard_pt_2 = 2131366712;
		public static final int vcard_pt_3 = 2131366713;
		public static final int vibration_remind = 2131366714;
		public static final int vibration_remind_1km = 2131366715;
		public static final int vibration_remind_already = 2131366716;
		public static final int vibration_remind_online = 2131366717;
		public static final int video_alert_notification_content = 2131366718;
		public static final int video_channel_chat_hint = 2131366719;
		public static final int video_channel_cover = 2131366720;
		public static final int video_channel_desc = 2131366721;
		public static final int video_channel_detail = 2131366722;
		public static final int video_channel_member_count = 2131366723;
		public static final int video_channel_name = 2131366724;
		public static final int video_channel_schedule = 2131366725;
		public static final int video_channel_video_set_time = 2131366726;
		public static final int video_channel_video_set_time_toast = 2131366727;
		public static final int video_channel_video_time = 2131366728;
		public static final int video_channel_video_upload = 2131366729;
		public static final int video_channels = 2131366730;
		public static final int video_clock_is_set = 2131366731;
		public static final int video_create_channel = 2131366732;
		public static final int video_create_channel_desc = 2131366733;
		public static final int video_create_channel_fail = 2131366734;
		public static final int video_create_channel_success = 2131366735;
		public static final int video_create_channel_toast = 2131366736;
		public static final int video_creating_channel = 2131366737;
		public static final int video_download_not_finish = 2131366738;
		public static final int video_edit_channel = 2131366739;
		public static final int video_edit_channel_fail = 2131366740;
		public static final int video_edit_channel_success = 2131366741;
		public static final int video_editing_channel = 2131366742;
		public static final int video_err = 2131366743;
		public static final int video_gallery = 2131366744;
		public static final int video_has_begun = 2131366745;
		public static final int video_hot_channels = 2131366746;
		public static final int video_live_end = 2131366747;
		public static final int video_live_end_toast = 2131366748;
		public static final int video_live_fail = 2131366749;
		public static final int video_live_host_miss = 2131366750;
		public static final int video_micro = 2131366751;
		public static final int video_mine_videos = 2131366752;
		public static final int video_my_channel = 2131366753;
		public static final int video_reschedule = 2131366754;
		public static final int video_schedule_address = 2131366755;
		public static final int video_schedule_edit = 2131366756;
		public static final int video_schedule_empty = 2131366757;
		public static final int video_schedule_name = 2131366758;
		public static final int video_schedule_play = 2131366759;
		public static final int video_schedule_playing = 2131366760;
		public static final int video_select = 2131366761;
		public static final int video_take = 2131366762;
		public static final int video_upload_fail = 2131366763;
		public static final int video_upload_hint = 2131366764;
		public static final int video_upload_name_empty = 2131366765;
		public static final int video_upload_time = 2131366766;
		public static final int video_uploading = 2131366767;
		public static final int view_avatar_reach_max_limit = 2131366768;
		public static final int view_download = 2131366769;
		public static final int visitor_reach_max_match_limit = 2131366770;
		public static final int visitor_today = 2131366771;
		public static final int voice_yourself = 2131366772;
		public static final int vote_gift = 2131366773;
		public static final int vote_gift_title = 2131366774;
		public static final int vote_support_title = 2131366775;
		public static final int vs = 2131366776;
		public static final int wait_challenger = 2131366777;
		public static final int wait_for = 2131366778;
		public static final int wait_for_location = 2131366779;
		public static final int wait_pk = 2131366780;
		public static final int wait_sync_credit = 2131366781;
		public static final int waiting_answer_beep = 2131366782;
		public static final int want_to_know_more = 2131366783;
		public static final int watch_top = 2131366784;
		public static final int weak_game = 2131366785;
		public static final int web_server_port = 2131366786;
		public static final int web_server_scheme = 2131366787;
		public static final int web_server_suffix = 2131366788;
		public static final int wechat_app_id = 2131366789;
		public static final int wechat_app_secret = 2131366790;
		public static final int week_rank_board = 2131366791;
		public static final int weichat_error_fail = 2131366792;
		public static final int weichat_error_not_install = 2131366793;
		public static final int weichat_not_install = 2131366794;
		public static final int weichat_publish_success = 2131366795;
		public static final int weichat_qrcode_share_text = 2131366796;
		public static final int weichat_share_title = 2131366797;
		public static final int whose_comment = 2131366798;
		public static final int winner_list = 2131366799;
		public static final int word_no_more = 2131366800;
		public static final int work_not_null = 2131366801;
		public static final int world_affairs = 2131366802;
		public static final int world_things = 2131366803;
		public static final int write_chat_room_name = 2131366804;
		public static final int write_leave_message = 2131366805;
		public static final int write_record = 2131366806;
		public static final int write_topic_comment = 2131366807;
		public static final int xjhui_gd_about1 = 2131366808;
		public static final int xjhui_gd_about2 = 2131366809;
		public static final int xjhui_gd_action_app_quit = 2131366810;
		public static final int xjhui_gd_app_version_xjhui = 2131366811;
		public static final int xjhui_gd_checkbutton1 = 2131366812;
		public static final int xjhui_gd_clickhere1 = 2131366813;
		public static final int xjhui_gd_clickhere2 = 2131366814;
		public static final int xjhui_gd_clickhere3 = 2131366815;
		public static final int xjhui_gd_reset_password = 2131366816;
		public static final int xmpp_connect_fail = 2131366817;
		public static final int xmpp_connected = 2131366818;
		public static final int xmpp_connecting = 2131366819;
		public static final int xmpp_server_port = 2131366820;
		public static final int xmpp_service_name = 2131366821;
		public static final int year_month_day_formate = 2131366822;
		public static final int year_month_day_formate_connect = 2131366823;
		public static final int year_suffix = 2131366824;
		public static final int yes = 2131366825;
		public static final int you_better_to_say = 2131366826;
		public static final int you_have_been_disallowed_to_post = 2131366827;
		public static final int youdao_ad_id = 2131366828;
		public static final int youdao_water_fall_ad_id = 2131366829;
		public static final int young_att = 2131366830;
		public static final int young_comment = 2131366831;
		public static final int young_emtpy_par = 2131366832;
		public static final int young_favor = 2131366833;
		public static final int young_grab_beauty = 2131366834;
		public static final int young_grab_beauty_select = 2131366835;
		public static final int young_grab_start_game = 2131366836;
		public static final int young_grab_ticket = 2131366837;
		public static final int young_has_favor = 2131366838;
		public static final int young_has_favor_reward = 2131366839;
		public static final int young_has_grab_ticket = 2131366840;
		public static final int young_live_video = 2131366841;
		public static final int young_love_area_share = 2131366842;
		public static final int young_other_station = 2131366843;
		public static final int young_par_list = 2131366844;
		public static final int young_ren = 2131366845;
		public static final int young_share = 2131366846;
		public static final int young_spokesperson_apply = 2131366847;
		public static final int young_spokesperson_apply_add = 2131366848;
		public static final int young_spokesperson_apply_mine = 2131366849;
		public static final int young_spokesperson_checking = 2131366850;
		public static final int young_tiao = 2131366851;
		public static final int young_zhang = 2131366852;
		public static final int your_buzz_friend_login = 2131366853;
		public static final int your_buzz_friend_near_by = 2131366854;
		public static final int your_current_accost_is_closed_need_open = 2131366855;
		public static final int your_current_lbs_is_closed_need_open = 2131366856;
	}
	public static final class style {
		public static final int AbsDialog = 2131230772;
		public static final int AlertDialog = 2131230773;
		public static final int AlertDialogFullScreen = 2131230774;
		public static final int Animation = 2131230775;
		public static final int Animation_TypingFilter = 2131230776;
		public static final int Animation_TypingFilterRestore = 2131230777;
		public static final int AppBaseTheme = 2131230769;
		public static final int AppNoTitle = 2131230778;
		public static final int AppTheme = 2131230779;
		public static final int AppThemeMain = 2131230780;
		public static final int BigTopicOfSettings = 2131230726;
		public static final int CampusDialogSettingItem = 2131230781;
		public static final int CampusSettingItem = 2131230782;
		public static final int CampusSettingItemDivider = 2131230783;
		public static final int ChatRoomModifyNameInput = 2131230784;
		public static final int ChatToolButtonStyle = 2131230727;
		public static final int ContentOverlay = 2131230785;
		public static final int CustomCheckboxTheme = 2131230786;
		public static final int CustomDialog = 2131230787;
		public static final int CustomDialog_NoFrame = 2131230788;
		public static final int CustomDialog_NoFrame_2 = 2131230789;
		public static final int CustomDialog_Translucent = 2131230770;
		public static final int CustomDialog_Translucent_2 = 2131230790;
		public static final int DarkBlueButton = 2131230791;
		public static final int DiscoverDescItem = 2131230728;
		public static final int DiscoverDescItem_2 = 2131230792;
		public static final int FunctionPanelButtonStyle = 2131230793;
		public static final int GrayButton = 2131230794;
		public static final int GrayButtonFrame = 2131230795;
		public static final int GrayFrameInputStyle = 2131230796;
		public static final int GreenButton = 2131230797;
		public static final int GreenButtonFrame = 2131230798;
		public static final int HorDividerLineStyle = 2131230729;
		public static final int ListItemDivider = 2131230730;
		public static final int MainLiveHeadItemDivider = 2131230731;
		public static final int MainLiveHeadItemImage = 2131230732;
		public static final int MainLiveHeadItemLinear = 2131230733;
		public static final int MainLiveHeadItemMore = 2131230734;
		public static final int MainLiveHeadItemTitle = 2131230735;
		public static final int MainShowImage = 2131230736;
		public static final int MinePlusItemDiv = 2131230737;
		public static final int MinePlusItemImage = 2131230738;
		public static final int MinePlusItemLine = 2131230739;
		public static final int MinePlusItemText = 2131230740;
		public static final int MinePlusItemText_2 = 2131230799;
		public static final int MyQrCodeNewDialog = 2131230741;
		public static final int MySpaceMainTitle = 2131230742;
		public static final int NewGroupCreateIconItem = 2131230743;
		public static final int NewGroupCreateRightItem = 2131230744;
		public static final int NewGroupDetailDivider = 2131230745;
		public static final int NewGroupDetailIconItem = 2131230746;
		public static final int NewGroupDetailImage = 2131230747;
		public static final int NewGroupDetailItem = 2131230748;
		public static final int NewGroupDetailLeftItem = 2131230749;
		public static final int NewGroupDetailRightItem = 2131230750;
		public static final int NewGroupDetailTextViewItem = 2131230800;
		public static final int NewGroupIconItem = 2131230751;
		public static final int NoAnimation = 2131230752;
		public static final int NoTitleBar = 2131230801;
		public static final int PMImageViewStyle = 2131230753;
		public static final int PMMessageTextViewStyle = 2131230754;
		public static final int PMTipTextViewStyle = 2131230755;
		public static final int PhotoGalleryPickerStyle = 2131230802;
		public static final int PublishImageStyle = 2131230756;
		public static final int PublishPKTextStyle = 2131230757;
		public static final int PublishTextStyle = 2131230758;
		public static final int RegisterAndLoginInputStyle = 2131230803;
		public static final int RegisterAndLoginInputStyleBody = 2131230804;
		public static final int RegisterAndLoginInputStyleFoot = 2131230805;
		public static final int RegisterAndLoginInputStyleHead = 2131230806;
		public static final int SettingArrow = 2131230759;
		public static final int StandardButton = 2131230807;
		public static final int Theme_CustomDialog = 2131230808;
		public static final int TomatoButton = 2131230809;
		public static final int TransNoTitleBar = 2131230771;
		public static final int WhiteBgTheme = 2131230810;
		public static final int animation_popup = 2131230760;
		public static final int campus_activities_button = 2131230761;
		public static final int campus_activities_radio = 2131230762;
		public static final int campus_catch_task_rank_tab_cell_style = 2131230763;
		public static final int campus_loocha_setting_item = 2131230811;
		public static final int campus_loocha_setting_item_i = 2131230812;
		public static final int campus_profile_item = 2131230813;
		public static final int campus_profile_item_i = 2131230814;
		public static final int campus_secret_crush_title = 2131230815;
		public static final int campus_setting_item = 2131230816;
		public static final int campus_setting_item_check_box = 2131230817;
		public static final int campus_setting_item_check_box_new_img = 2131230818;
		public static final int campus_setting_item_i = 2131230819;
		public static final int campus_task_rank_tab_cell_style = 2131230764;
		public static final int chinanet_normal_text_style = 2131230765;
		public static final int chinanet_small_text_style = 2131230766;
		public static final int circle_detail_pre_theme = 2131230820;
		public static final int circle_music_progressbar = 2131230821;
		public static final int circle_progressbar = 2131230822;
		public static final int dialog_fullscreen = 2131230767;
		public static final int gray_shadow = 2131230823;
		public static final int gray_shadow_down = 2131230824;
		public static final int group_chat_item = 2131230825;
		public static final int group_chat_item_checkbox = 2131230826;
		public static final int group_chat_item_divider = 2131230827;
		public static final int group_chat_item_left_text = 2131230828;
		public static final int group_chat_item_more = 2131230829;
		public static final int group_chat_item_right_text = 2131230830;
		public static final int guide_item_five = 2131230720;
		public static final int guide_item_four_bottom = 2131230721;
		public static final int guide_item_four_top = 2131230722;
		public static final int guide_item_one = 2131230723;
		public static final int guide_item_three = 2131230724;
		public static final int guide_item_two = 2131230725;
		public static final int home_radiobtn = 2131230831;
		public static final int login_gray = 2131230832;
		public static final int login_gray666 = 2131230833;
		public static final int login_green = 2131230834;
		public static final int login_out_color = 2131230835;
		public static final int mProgress_horizontal = 2131230836;
		public static final int near_by_bind_title = 2131230837;
		public static final int near_by_crush_title = 2131230838;
		public static final int pop_anim_style = 2131230839;
		public static final int progressBarStyleHorizontal = 2131230840;
		public static final int ptr_arrow = 2131230841;
		public static final int ptr_header = 2131230842;
		public static final int ptr_headerContainer = 2131230843;
		public static final int ptr_last_updated = 2131230844;
		public static final int ptr_spinner = 2131230845;
		public static final int ptr_text = 2131230846;
		public static final int ptr_textwrapper = 2131230847;
		public static final int rank_item_root_layout_style = 2131230768;
		public static final int recorder_voice_circle_progressbar = 2131230848;
		public static final int spinerTheme = 2131230849;
		public static final int spinnerListStyle = 2131230850;
		public static final int style_black_text = 2131230851;
		public static final int style_check_box = 2131230852;
		public static final int style_divider_align_bottom = 2131230853;
		public static final int style_live_mine = 2131230854;
		public static final int style_live_mine_count = 2131230855;
		public static final int style_silence_time_divider = 2131230856;
		public static final int style_silence_time_radio = 2131230857;
		public static final int style_silence_time_text = 2131230858;
		public static final int style_silence_time_weight = 2131230859;
		public static final int style_sliding_panel_txt = 2131230860;
		public static final int style_text_with_icon = 2131230861;
		public static final int translucentStyle = 2131230862;
		public static final int tucao_send_editor_edittext = 2131230863;
		public static final int weibosdk_ContentOverlay = 2131230864;
		public static final int white_18_txt = 2131230865;
		public static final int white_20_txt = 2131230866;
	}
	public static final class styleable {
		public static final int[] FloatButton = { 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a };
		public static final int[] SelectPopupView = { 0x7f01008b, 0x7f01008c, 0x7f01008d, 0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092 };
		public static final int[] AbsListView = { 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
				0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d };
		public static final int AbsListView_cacheColorHint = 6;
		public static final int AbsListView_choiceMode = 9;
		public static final int AbsListView_drawSelectorOnTop = 1;
		public static final int AbsListView_fastScrollAlwaysVisible = 10;
		public static final int AbsListView_fastScrollEnabled = 7;
		public static final int AbsListView_listSelector = 0;
		public static final int AbsListView_scrollingCache = 3;
		public static final int AbsListView_smoothScrollbar = 8;
		public static final int AbsListView_stackFromBottom = 2;
		public static final int AbsListView_textFilterEnabled = 4;
		public static final int AbsListView_transcriptMode = 5;
		public static final int[] AdView = { 0x7f01000e };
		public static final int AdView_showPageNumberView = 0;
		public static final int[] AnimatorHomeFootBarItem = { 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
				0x7f010013 };
		public static final int AnimatorHomeFootBarItem_circleSolid = 3;
		public static final int AnimatorHomeFootBarItem_circleStroke = 1;
		public static final int AnimatorHomeFootBarItem_iconSolid = 2;
		public static final int AnimatorHomeFootBarItem_iconSolidLowSDK = 4;
		public static final int AnimatorHomeFootBarItem_iconStroke = 0;
		public static final int[] AutoWidthHorizontalListView = { 0x7f010014, 0x7f010015 };
		public static final int AutoWidthHorizontalListView_itemSize = 0;
		public static final int AutoWidthHorizontalListView_minMarginRight = 1;
		public static final int[] CertainProportionRelativeLayout = { 0x7f010016, 0x7f010017 };
		public static final int CertainProportionRelativeLayout_prop_height = 1;
		public static final int CertainProportionRelativeLayout_prop_width = 0;
		public static final int[] ChallengeImageView = { 0x7f010018 };
		public static final int ChallengeImageView_image_margin = 0;
		public static final int[] CircleProgressBar = { 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d };
		public static final int CircleProgressBar_backgroundColor = 1;
		public static final int CircleProgressBar_maxProgress = 3;
		public static final int CircleProgressBar_progress = 4;
	}
}
