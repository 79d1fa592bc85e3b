package com.teltano.loochadroid.campuscloud;

/**
 * Resource identifiers; the nested drawable class maps drawable names
 * to their resource identifiers.
 */
public final class R {

    public static final class drawable {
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
     }
}
