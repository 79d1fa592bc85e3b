package com.teltano.loochadroid.campuscloud;

/** Resource identifiers; the nested {@code string} class maps string
 * resource names to their ids. */
public final class R {


    public static final class string {   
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

    }
}
