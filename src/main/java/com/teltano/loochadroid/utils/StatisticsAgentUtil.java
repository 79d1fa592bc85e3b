/*
 * Holds the string ids the app reports as page views and user events, and forwards each report to
 * a statistics agent that is loaded at runtime from a plugin jar. initAgent builds the single
 * static BaseAgent through PluginLoader and a FactoryAgent. Every other static method sends its
 * report to that shared instance only when it is non-null, so calls made before a successful
 * initAgent are silently dropped. Each forwarded call sits in a try/catch that prints and swallows
 * any Exception, so a failure inside the agent does not reach the calling screen. When
 * ServerSettingManager.logVerbose is set, each method also logs the current instance and its
 * arguments, whether or not a report was sent.
 */
package com.teltano.loochadroid.utils;

import android.app.Activity;
import android.content.Context;

import com.teltano.loochadroid.statistics.outerspace.BaseAgent;
import com.teltano.loochadroid.statistics.outerspace.FactoryAgent;

import java.util.HashMap;

/**
 * All members are static, so screens call the methods and read the ids through the class name
 * without creating an object. The only mutable state is the instance field, which every caller in
 * the process shares.
 */
public class StatisticsAgentUtil {

	/**
	 * Log tag passed as the first argument of every LogUtil2.log call in this class, so verbose
	 * output from all of its methods can be filtered under one name.
	 */
	private static final String TAG = "StatisticsAgentUtil";
	/**
	 * The shared agent that receives each report; it stays null until initAgent succeeds. It is
	 * assigned only inside initAgent and never reset to null. After one successful load, later
	 * initAgent calls keep the first agent and ignore their new arguments. A failed load leaves it
	 * null, so the next initAgent call tries again.
	 */
	private static BaseAgent instance;

	/**
	 * 统计安卓引导页
	 */
	public static final String GUIDE_GUIDE1_FALLIN_LOVE = "E_9_2_1";
	/**
	 * The guide ids form three runs: GUIDE1 names use E_9_2, GUIDE2 names use E_9_3 and GUIDE3
	 * names use E_9_4. Within each run the last segment counts up from 1, so the runs here end at
	 * E_9_2_2, E_9_3_2 and E_9_4_3.
	 */
	public static final String GUIDE_GUIDE1_ANONYMOUS = "E_9_2_2";
	public static final String GUIDE_GUIDE2_GROUP_ACCOST = "E_9_3_1";
	public static final String GUIDE_GUIDE2_FIND_FRIEND = "E_9_3_2";
	public static final String GUIDE_GUIDE3_FRESHNEWS = "E_9_4_1";
	public static final String GUIDE_GUIDE3_CLASSMEATE_SAY = "E_9_4_2";
	public static final String GUIDE_GUIDE3_EXPERIENCE = "E_9_4_3";

	/**
	 * 便于统计各个界面的页面浏览次数
	 */
	public static final String PAGE_CHANGE_ONLINE_STATUS = "P_2_1";
	/**
	 * Page ids with the P_ prefix go to the pageName argument of onPageStart and onPageEnd. Use
	 * the same constant in the matching start and end calls of one screen, so that both reports
	 * carry one page name. Neither method checks the string against this list, so any text is
	 * accepted.
	 */
	public static final String PAGE_SLIDING_BACKGROUND ="P_1_1";
	/**
	 * 界面一，页面浏览
	 */
	public static final String PAGE_USER_UPGRADE = "P_3_1";
	/**
	 * Each id is a compile-time constant, a static final String set from a literal, so javac
	 * copies its value into every class that reads it. After you edit a value, recompile every
	 * caller; a stale compiled caller keeps sending the old string.
	 */
	public static final String PAGE_MY_QRCODE = "P_4_1";
	/**
	 * This value belongs to the P_36 series, whose other page ids (P_36_1, P_36_2, P_36_4 to
	 * P_36_6) are declared much further down. Search the file by value before you reuse any P_36
	 * number.
	 */
	public static final String PAGE_MY_SUBSCRIPTION = "P_36_3";
	/**
	 * 侧边栏
	 */
	public static final String SIDEBAR_SIDEBAR_ONLINE_STATUS = "E_1_1_1";
	/**
	 * The sidebar events share the 1_1 middle segments with PAGE_SLIDING_BACKGROUND (P_1_1). Their
	 * last segment runs from 1 to 12 without gaps, counting the four constants below whose names
	 * repeat their values, so the next free id in this run is E_1_1_13.
	 */
	public static final String SIDEBAR_SIDEBAR_UPGRADE = "E_1_1_2";
	public static final String SIDEBAR_SIDEBAR_QRCODE = "E_1_1_3";
	public static final String SIDEBAR_SIDEBAR_WALLET = "E_1_1_4";
	public static final String SIDEBAR_SIDEBAR_CERTIFICATE = "E_1_1_5";
	public static final String SIDEBAR_SIDEBAR_PERSONAL_INFO = "E_1_1_6";
	public static final String SIDEBAR_SIDEBAR_SYSTEM_SETTING = "E_1_1_7";
	public static final String SIDEBAR_SIDEBAR_GREENHAND = "E_1_1_8";
	/**
	 * From E_1_1_9 onward the field name is the id itself, so the name says nothing about the
	 * element that fires it. Find the call sites to learn what each of these records.
	 */
	public static final String E_1_1_9 = "E_1_1_9";
	public static final String E_1_1_10 = "E_1_1_10";
	public static final String E_1_1_11 = "E_1_1_11";
	public static final String E_1_1_12 = "E_1_1_12";

	/**
	 * 界面二：消息
	 */
	public static final String PAGE_MSG_CHAT_LIST = "P_10_1";
	/**
	 * The message-tab page ids run from P_10_1 to P_10_7 in declaration order. The list pages take
	 * the odd last segments 1, 3 and 5, each detail page takes the even number right after its
	 * list, and the system notice page takes 7.
	 */
	public static final String PAGE_MSG_CHAT_DETIAL = "P_10_2";
	public static final String PAGE_MSG_ACCOST_LIST = "P_10_3";
	public static final String PAGE_MSG_ACCOST_DETIAL = "P_10_4";
	public static final String PAGE_MSG_ANONYMOUS_LIST = "P_10_5";
	public static final String PAGE_MSG_ANONYMOUS_DETIAL = "P_10_6";
	public static final String PAGE_MSG_SYSTEM_NOTICE = "P_10_7";
	/**
	 * 群聊天界面
	 */
	public static final String PAGE_CHATROOM_INFO = "P_10_9";
	/**
	 * PAGE_CHATROOM_INFO is P_10_9 and this detail page is P_10_8, so the numbers here do not
	 * follow declaration order; rely on each literal, not on its position in the file.
	 */
	public static final String PAGE_CHATROOM_DETIAL = "P_10_8";

	/**
	 * 消息列表
	 */
	public static final String MESSAGE_CONVERSATION_STICK = "E_10_1_1";
	/**
	 * The conversation-list events use E_10_1_1 to E_10_1_9 under the same 10_1 segments as
	 * PAGE_MSG_CHAT_LIST. This grouping puts a screen's page id and its events under one number
	 * when the reports are read.
	 */
	public static final String MESSAGE_CONVERSATION_CLEAR_CONVERSATION = "E_10_1_2";
	public static final String MESSAGE_CONVERSATION_CHAT_INTERFACE = "E_10_1_3";
	public static final String MESSAGE_CONVERSATION_GROUP_NEWS = "E_10_1_4";
	public static final String MESSAGE_CONVERSATION_ACCOST = "E_10_1_5";
	public static final String MESSAGE_CONVERSATION_SYSTEM_REMIND = "E_10_1_6";
	public static final String MESSAGE_CONVERSATION_ANONYMOUS_CHAT = "E_10_1_7";
	public static final String MESSAGE_CONVERSATION_MYTIP = "E_10_1_8";
	public static final String MESSAGE_CONVERSATION_CROWD_CHAT = "E_10_1_9";
	/**
	 * 与好友聊天窗口
	 */
	public static final String MESSAGE_PERSONALCHAT_STICK = "E_10_2_1";
	/**
	 * The one-to-one chat window has twenty events, E_10_2_1 to E_10_2_20, and they share 10_2
	 * with PAGE_MSG_CHAT_DETIAL. A separate action needs its own constant here. To attach extra
	 * detail to an existing id instead, pass a label and a HashMap through the four-argument
	 * onEvent overload.
	 */
	public static final String MESSAGE_PERSONALCHAT_CLEAR = "E_10_2_2";
	public static final String MESSAGE_PERSONALCHAT_CROWD_CHAT = "E_10_2_3";
	public static final String MESSAGE_PERSONALCHAT_REPORT = "E_10_2_4";
	public static final String MESSAGE_PERSONALCHAT_STATIC_EXPRE = "E_10_2_5";
	public static final String MESSAGE_PERSONALCHAT_DYNAMIC_EXPRE = "E_10_2_6";
	public static final String MESSAGE_PERSONALCHAT_ENTER_DYNAMIC = "E_10_2_7";
	public static final String MESSAGE_PERSONALCHAT_VOICE = "E_10_2_8";
	public static final String MESSAGE_PERSONALCHAT_PIC = "E_10_2_9";
	public static final String MESSAGE_PERSONALCHAT_VIDEO = "E_10_2_10";
	public static final String MESSAGE_PERSONALCHAT_MUSIC = "E_10_2_11";
	public static final String MESSAGE_PERSONALCHAT_TALKBACK = "E_10_2_12";
	public static final String MESSAGE_PERSONALCHAT_POSITION = "E_10_2_13";
	public static final String MESSAGE_PERSONALCHAT_SEND_PACKET = "E_10_2_14";
	public static final String MESSAGE_PERSONALCHAT_BURN_AFTER_READ = "E_10_2_15";
	public static final String MESSAGE_PERSONALCHAT_SEND = "E_10_2_16";
	public static final String MESSAGE_PERSONALCHAT_STIR = "E_10_2_17";
	public static final String MESSAGE_PERSONALCHAT_GETPACKET = "E_10_2_18";
	public static final String MESSAGE_PERSONALCHAT_CLICK_OWN_PORTRAIT = "E_10_2_19";
	public static final String MESSAGE_PERSONALCHAT_CLICK_OTHER_PROTRAIT = "E_10_2_20";
	/**
	 * 搭讪列表窗口
	 */
	public static final String MESSAGE_ACCOSTLIST_DELETE = "E_10_3_1";
	/**
	 * The accost-list events use 10_3, the same segments as PAGE_MSG_ACCOST_LIST, and there are
	 * only two of them.
	 */
	public static final String MESSAGE_ACCOSTLIST_ENTER = "E_10_3_2";
	/**
	 * 搭讪模式聊天窗口
	 */
	public static final String MESSAGE_ACCOSTINTERFACE_CLEAR = "E_10_4_1";
	/**
	 * The accost chat window events run from E_10_4_1 to E_10_4_23 and share 10_4 with
	 * PAGE_MSG_ACCOST_DETIAL. Some names match names in the friend chat run, but their values
	 * differ, so the agent receives them as separate ids.
	 */
	public static final String MESSAGE_ACCOSTINTERFACE_GROUP_CHAT = "E_10_4_2";
	public static final String MESSAGE_ACCOSTINTERFACE_DELTE_ITEM = "E_10_4_3";
	public static final String MESSAGE_ACCOSTINTERFACE_REPORT = "E_10_4_4";
	public static final String MESSAGE_ACCOSTINTERFACE_SHIELD_PERSON = "E_10_4_5";
	public static final String MESSAGE_ACCOSTINTERFACE_CANCEL_SHIELD = "E_10_4_6";
	public static final String MESSAGE_ACCOSTINTERFACE_ADD_FRIEND = "E_10_4_7";
	public static final String MESSAGE_ACCOSTINTERFACE_STATIC_EXPRE = "E_10_4_8";
	public static final String MESSAGE_ACCOSTINTERFACE_SEND_DYNAMIC = "E_10_4_9";
	public static final String MESSAGE_ACCOSTINTERFACE_ENTER_DYNAMIC = "E_10_4_10";
	public static final String MESSAGE_ACCOSTINTERFACE_VOICE = "E_10_4_11";
	public static final String MESSAGE_ACCOSTINTERFACE_PIC = "E_10_4_12";
	public static final String MESSAGE_ACCOSTINTERFACE_PACKET = "E_10_4_13";
	public static final String MESSAGE_ACCOSTINTERFACE_TAKE_CAMERA = "E_10_4_14";
	public static final String MESSAGE_ACCOSTINTERFACE_VIDEO = "E_10_4_15";
	public static final String MESSAGE_ACCOSTINTERFACE_TAKE_VIDEO = "E_10_4_16";
	public static final String MESSAGE_ACCOSTINTERFACE_MUSIC = "E_10_4_17";
	public static final String MESSAGE_ACCOSTINTERFACE_BURN_AFTER_READ = "E_10_4_18";
	public static final String MESSAGE_ACCOSTINTERFACE_SEND = "E_10_4_19";
	public static final String MESSAGE_ACCOSTINTERFACE_STR = "E_10_4_20";
	public static final String MESSAGE_ACCOSTINTERFACE_READ_PACKET = "E_10_4_21";
	public static final String MESSAGE_ACCOSTINTERFACE_CLICK_OWN_PORTRAIT = "E_10_4_22";
	public static final String MESSAGE_ACCOSTINTERFACE_CLICK_OTHER_PORTRAIT = "E_10_4_23";

	/**
	 * 匿名聊天列表窗口
	 */
	public static final String MESSAGE_ANONYMOUSCHAT_DELETE = "E_10_5_1";
	/**
	 * The anonymous list events use 10_5, matching PAGE_MSG_ANONYMOUS_LIST (P_10_5).
	 */
	public static final String MESSAGE_ANONYMOUSCHAT_ENTER = "E_10_5_2";
	/**
	 * 匿名聊天窗口
	 */
	public static final String MESSAGE_ANONYMOUSINTERFACE_SHIELD = "E_10_6_1";
	/**
	 * The anonymous chat window events run from E_10_6_1 to E_10_6_18 and share 10_6 with
	 * PAGE_MSG_ANONYMOUS_DETIAL. Because the agent receives only the string, a friend-chat action
	 * and the matching anonymous-chat action stay apart only through these distinct values.
	 */
	public static final String MESSAGE_ANONYMOUSINTERFACE_CACEL_SHIELD = "E_10_6_2";
	public static final String MESSAGE_ANONYMOUSINTERFACE_REMATCH = "E_10_6_3";
	public static final String MESSAGE_ANONYMOUSINTERFACE_REPORT = "E_10_6_4";
	public static final String MESSAGE_ANONYMOUSINTERFACE_STATIC_EXPR = "E_10_6_5";
	public static final String MESSAGE_ANONYMOUSINTERFACE_DYNAMIC_EXPTR = "E_10_6_6";
	public static final String MESSAGE_ANONYMOUSINTERFACE_INPUT = "E_10_6_7";
	public static final String MESSAGE_ANONYMOUSINTERFACE_VOICE = "E_10_6_8";
	public static final String MESSAGE_ANONYMOUSINTERFACE_PIC = "E_10_6_9";
	public static final String MESSAGE_ANONYMOUSINTERFACE_VIDEO = "E_10_6_10";
	public static final String MESSAGE_ANONYMOUSINTERFACE_MUSIC = "E_10_6_11";
	public static final String MESSAGE_ANONYMOUSINTERFACE_CARD = "E_10_6_12";
	public static final String MESSAGE_ANONYMOUSINTERFACE_BURN_AFTER_READ = "E_10_6_13";
	public static final String MESSAGE_ANONYMOUSINTERFACE_SEND = "E_10_6_14";
	public static final String MESSAGE_ANONYMOUSINTERFACE_STIR = "E_10_6_15";
	public static final String MESSAGE_ANONYMOUSINTERFACE_CLICK_OWN_PORTRAIT = "E_10_6_16";
	public static final String MESSAGE_ANONYMOUSINTERFACE_CLICK_OTHER_PORTRAIT = "E_10_6_17";
	public static final String MESSAGE_ANONYMOUSINTERFACE_APPLY_LIFTMASK = "E_10_6_18";
	/**
	 * 系统提醒窗口
	 */
	public static final String SYSTEMREMIND_SYSTEMREMIND_FALLIN_LOVE = "E_10_7_1";
	/**
	 * The system-reminder events use 10_7, the segments of PAGE_MSG_SYSTEM_NOTICE (P_10_7).
	 */
	public static final String SYSTEMREMIND_SYSTEMREMIND_GROUP_NOTICE = "E_10_7_2";
	public static final String SYSTEMREMIND_SYSTEMREMIND_CLEAR_NOTICE = "E_10_7_3";
	public static final String SYSTEMREMIND_SYSTEMREMIND_MARKRED = "E_10_7_4";
	public static final String SYSTEMREMIND_SYSTEMREMIND_POST_REMIND = "E_10_7_5";
	/**
	 * 群聊天窗口
	 */
	public static final String CROWDCHAT_CROWDCHAT_STATIC_EXPRE = "E_10_8_1";
	/**
	 * The group chat window events E_10_8_1 to E_10_8_12 share 10_8 with PAGE_CHATROOM_DETIAL
	 * declared above.
	 */
	public static final String CROWDCHAT_CROWDCHAT_SEND_DYNAMIC = "E_10_8_2";
	public static final String CROWDCHAT_CROWDCHAT_DYNAMIC_EXPRE = "E_10_8_3";
	public static final String CROWDCHAT_CROWDCHAT_VOICE = "E_10_8_4";
	public static final String CROWDCHAT_CROWDCHAT_PIC = "E_10_8_5";
	public static final String CROWDCHAT_CROWDCHAT_PACKET = "E_10_8_6";
	public static final String CROWDCHAT_CROWDCHAT_TAKE_CAMERA = "E_10_8_7";
	public static final String CROWDCHAT_CROWDCHAT_VIDEO = "E_10_8_8";
	public static final String CROWDCHAT_CROWDCHAT_TAKE_VIDEO = "E_10_8_9";
	public static final String CROWDCHAT_CROWDCHAT_MUSIC = "E_10_8_10";
	public static final String CROWDCHAT_CROWDCHAT_SEND = "E_10_8_11";
	public static final String CROWDCHAT_CROWDCHAT_SETTING = "E_10_8_12";
	/**
	 * 群聊天设置
	 */
	public static final String CROWDCHAT_SETTING_ADD_USER = "E_10_9_1";
	/**
	 * The group chat settings events E_10_9_1 to E_10_9_10 share 10_9 with PAGE_CHATROOM_INFO.
	 */
	public static final String CROWDCHAT_SETTING_DEL_USER = "E_10_9_2";
	public static final String CROWDCHAT_SETTING_NAME = "E_10_9_3";
	public static final String CROWDCHAT_SETTING_QRCODE = "E_10_9_4";
	public static final String CROWDCHAT_SETTING_STICK = "E_10_9_5";
	public static final String CROWDCHAT_SETTING_DISTURB = "E_10_9_6";
	public static final String CROWDCHAT_SETTING_MYNAME = "E_10_9_7";
	public static final String CROWDCHAT_SETTING_QUERY_RECORD = "E_10_9_8";
	public static final String CROWDCHAT_SETTING_CLEAR_RECORD = "E_10_9_9";
	public static final String CROWDCHAT_SETTING_DEL_AND_QUIT = "E_10_9_10";

	/**
	 * The events of this page, E_8_1_1 to E_8_1_18, are declared far below in the settings block.
	 * Search by value to see every id with the 8_1 segments.
	 */
	public static final String PAGE_SETTINGS = "P_8_1";

	/**
	 * 在线状态
	 */
	public static final String ONLINESTATUS_ONLINESTATUS_ONLINE = "E_2_1_1";
	/**
	 * The two online-status events share 2_1 with PAGE_CHANGE_ONLINE_STATUS declared near the top.
	 */
	public static final String ONLINESTATUS_ONLINESTATUS_HIDEN = "E_2_1_2";

	/**
	 * 界面四：我的认证
	 */
	public static final String PAGE_REALNAME_AUTHENTICATION = "P_6_1";
	/**
	 * The certification page has a single event, E_6_1_1, which shares its 6_1 segments with the
	 * page id just above.
	 */
	public static final String CERTIFICATION_CERTIFICATION_CONFIRM = "E_6_1_1";
	/**
	 * 界面五：我的升级
	 */
	public static final String UPGRADE_UPGRADE_CONFIRM = "E_3_1_3";
	/**
	 * UPGRADE_UPGRADE_CONFIRM is E_3_1_3 while the two constants after it are E_3_1_1 and E_3_1_2.
	 * The literals, not the order of declaration, fix each id. All three share 3_1 with
	 * PAGE_USER_UPGRADE (P_3_1).
	 */
	public static final String UPGRADE_UPGRADE_USE_TITLE = "E_3_1_1";
	public static final String UPGRADE_UPGRADE_BUY_TITLE = "E_3_1_2";

	/**
	 * 界面六：我的二维码
	 */
	public static final String PAGE_MY_QRCODE_FUNCTION = "P_7_3";
	/**
	 * The QR code actions share 7_3 with PAGE_MY_QRCODE_FUNCTION, not with PAGE_MY_QRCODE (P_4_1)
	 * declared near the top.
	 */
	public static final String PERSONALINFO_QRCODE_SHARE = "E_7_3_1";
	public static final String PERSONALINFO_QRCODE_SAVE = "E_7_3_2";
	public static final String PERSONALINFO_QRCODE_SCAN= "E_7_3_3";
	/**
	 * 界面七：我的钱包
	 */
	public static final String PAGE_MY_WALLET = "P_5_1";
	/**
	 * The wallet main-screen events E_5_1_1 to E_5_1_7 share 5_1 with PAGE_MY_WALLET. The
	 * sub-flows below take 5_3 through 5_15, and most of their page ids are declared much further
	 * down.
	 */
	public static final String MYWALLET_MYWALLET_RECORD = "E_5_1_1";
	public static final String MYWALLET_MYWALLET_SET_PASSWD = "E_5_1_2";
	public static final String MYWALLET_MYWALLET_CHANGE_PASSWD = "E_5_1_3";
	public static final String MYWALLET_MYWALLET_RESET_PASSWD = "E_5_1_4";
	public static final String MYWALLET_MYWALLET_WITHDRAW_CRASH = "E_5_1_5";
	public static final String MYWALLET_MYWALLET_RECHARGE = "E_5_1_6";
	public static final String MYWALLET_MYWALLET_SEND_REDPACKAGE = "E_5_1_7";

	/**
	 * 设置密码
	 */
	/** 输入登陆密码 */
	public static final String MYWALLET_SETPAYPWD_INPUT_LOGPWD = "E_5_3_1";
	/** 获取验证码 */
	public static final String MYWALLET_SETPAYPWD_GET_VERIFY = "E_5_3_2";
	/** 输入验证码 */
	public static final String MYWALLET_SETPAYPWD_VERIFICATION = "E_5_3_3";
	/** 身份证 */
	public static final String MYWALLET_SETPAYPWD_IDENTITYCARD = "E_5_3_4";
	/** 新支付密码 */
	public static final String MYWALLET_SETPAYPWD_NEW_PAYPWD = "E_5_3_5";
	/** 设置成功 */
	public static final String MYWALLET_SETPAYPWD_SUCCESS = "E_5_3_6";

	/**
	 * 修改密码
	 */
	/** 旧支付密码 */
	public static final String MYWALLET_CHANGEPWD_OLD_PWD = "E_5_4_1";
	/** 新支付密码 */
	public static final String MYWALLET_CHANGEPWD_NEW_PWD = "E_5_4_2";
	/** 设置成功 */
	public static final String MYWALLET_CHANGEPWD_SUCCESS = "E_5_4_3";

	/**
	 * 重置密码
	 */
	/** 登陆密码 */
	public static final String MYWALLET_RESETPWD_LOGIN_PWD = "E_5_5_1";
	/** 获取验证码 */
	public static final String MYWALLET_RESETPWD_GET_VERFY = "E_5_5_2";
	/** 验证码 */
	public static final String MYWALLET_RESETPWD_VERIFICATION = "E_5_5_3";
	/** 身份证 */
	public static final String MYWALLET_RESETPWD_IDENTITYCARD = "E_5_5_4";
	/** 新支付密码 */
	public static final String MYWALLET_RESETPWD_NEW_PAYWD = "E_5_5_5";
	/** 设置成功 */
	public static final String MYWALLET_RESETPWD_SUCCESS = "E_5_5_6";

	/**
	 * 三方支付充值
	 */
	/** 支付宝 */
	public static final String MYWALLET_THIRDCHARGE_ALIPAY = "E_5_6_1";
	/** 微信 */
	public static final String MYWALLET_THIRDCHARGE_WECHAT = "E_5_6_2";
	/** 翼支付 */
	public static final String MYWALLET_THIRDCHARGE_BESTOAY = "E_5_6_3";
	/** 确定充值 */
	public static final String MYWALLET_THIRDCHARGE_CONFIRM = "E_5_7_1";

	/**
	 * 选择收红包人（聊天红包）
	 */
	/** 好友 */
	public static final String MYWALLET_RECEIVER_FRIEND = "E_5_8_1";
	/** 群聊 */
	public static final String MYWALLET_RECEIVER_CROWD_CHAT = "E_5_8_2";
	/** 聊天室 */
	public static final String MYWALLET_RECEIVER_GROUP_CHAT = "E_5_8_3";
	/**
	 * These two ids continue the wallet series after the E_5_8 receiver events and take 5_9 and
	 * 5_10 as their middle segments; each run holds a single event.
	 */
	public static final String MYWALLET_CROWDCHAT_CHOOSE = "E_5_9_1";
	public static final String MYWALLET_GROUPCHAT_CHOOSE = "E_5_10_1";
	/**
	 * 提现
	 */
	/** 确定提现 */
	public static final String MYWALLET_WITHDRAWCRASH_CONFIRM = "E_5_11_1";
	/**
	 * 个人红包
	 */
	/** 发红包 */
	public static final String MYWALLET_PERSONALPACKET_SEND = "E_5_12_1";

	/**
	 * 群红包发送
	 */
	/** 发红包 */
	public static final String MYWALLET_GROUPPACKET_SEND = "E_5_13_1";

	/**
	 * 群聊红包发送
	 */
	/** 发红包 */
	public static final String MYWALLET_CROWDPACKET_SEND = "E_5_14_1";

	/**
	 * 红包支付
	 */
	/** 支付宝 */
	public static final String MYWALLET_PACKETPAY_ALIPAY = "E_5_15_1";
	/** 微信 */
	public static final String MYWALLET_PACKETPAY_WECHAT = "E_5_15_2";
	/** 翼支付 */
	public static final String MYWALLET_PACKETPAY_BESTOAY = "E_5_15_3";
	/** 用红包零钱支付 */
	public static final String MYWALLET_PACKETPAY_CHANGE = "E_5_15_4";

	/**
	 * 界面八：设置页面
	 */
	public static final String PAGE_ABOUT_APP = "P_8_8";

	/**
	 * The settings page events run from E_8_1_1 to E_8_1_18 without gaps under PAGE_SETTINGS
	 * (P_8_1), so the next free id in this run is E_8_1_19.
	 */
	public static final String SETTING_SETING_CHANGE_PWD = "E_8_1_1";
	public static final String SETTING_SETING_BIND_ACCOUNT = "E_8_1_2";
	public static final String SETTING_SETING_LOGIN_PHONE = "E_8_1_3";
	public static final String SETTING_SETING_SOUND_REMIND = "E_8_1_4";
	public static final String SETTING_SETING_VIBRATION_REMIND = "E_8_1_5";
	public static final String SETTING_SETING_ADDRESSBOOK = "E_8_1_6";
	public static final String SETTING_SETING_OFFLINE_INFO = "E_8_1_7";
	public static final String SETTING_SETING_OPEN_POSITION = "E_8_1_8";
	public static final String SETTING_SETING_ACCOST = "E_8_1_9";
	public static final String SETTING_SETING_MICROVIDEO = "E_8_1_10";
	public static final String SETTING_SETING_VIBRATION_ATTENTION = "E_8_1_11";
	public static final String SETTING_SETING_NOVIBRATION = "E_8_1_12";
	public static final String SETTING_SETING_FEEDBACK = "E_8_1_13";
	public static final String SETTING_SETING_FLOW_STATISTICS = "E_8_1_14";
	public static final String SETTING_SETING_UPGRAGE = "E_8_1_15";
	public static final String SETTING_SETING_CACHE = "E_8_1_16";
	public static final String SETTING_SETING_ONUTEST = "E_8_1_17";
	public static final String SETTING_SETING_ABOUT = "E_8_1_18";
	/**
	 * 修改密码
	 */
	public static final String PAGE_CHANGE_PASSWORD = "P_8_2";
	/**
	 * The change-password screen has one page id, P_8_2, and one event, E_8_2_1.
	 */
	public static final String SETTING_CHANGEPWD_SURE = "E_8_2_1";
	/**
	 * 绑定账号
	 */
	public static final String PAGE_BIND_ACCOUNT = "P_8_3";

	/**
	 * The four bind-account events share 8_3 with PAGE_BIND_ACCOUNT, one per account type named in
	 * the field names.
	 */
	public static final String SETTING_BINDACOUNT_QQ = "E_8_3_1";
	public static final String SETTING_BINDACOUNT_SINA = "E_8_3_2";
	public static final String SETTING_BINDACOUNT_RENREN = "E_8_3_3";
	public static final String SETTING_BINDACOUNT_WECHAT = "E_8_3_4";
	/**
	 * 绑定手机号
	 */
	public static final String PAGE_CHANGE_PHONE_NUMBER = "P_8_4";
	/**
	 * The phone-number events share 8_4 with PAGE_CHANGE_PHONE_NUMBER: one for requesting a code
	 * and one for confirming.
	 */
	public static final String SETTING_LOGINNUM_GETVERIFY = "E_8_4_1";
	public static final String SETTING_LOGINNUM_CONFIRM = "E_8_4_2";
	/**
	 * 意见反馈
	 */
	public static final String PAGE_FEEDBACK = "P_8_5";
	/**
	 * The feedback screen has one event, which shares 8_5 with PAGE_FEEDBACK.
	 */
	public static final String SETTING_FEEDBACK_SEND = "E_8_5_1";
	/**
	 * No E_8_6 id is declared in this class, so reports from this page can carry its id only
	 * through onPageStart and onPageEnd.
	 */
	public static final String PAGE_MOBILE_COUNTER = "P_8_6";
	/**
	 * SETTING_ONU_TEST uses 8_7, the segments of PAGE_WIFI_TEST, which is declared on the next
	 * line.
	 */
	public static final String SETTING_ONU_TEST = "E_8_7_1";
	public static final String PAGE_WIFI_TEST = "P_8_7";
	/**
	 * 本地匹配
	 */
	public static final String NEWS_MAGNIFIER_LOCAL_SCHOOL = "E_13_2_2";
	/**
	 * 精选
	 */
	public static final String NEWS_MAGNIFIER_CHOCENESS = "E_13_2_1";
	/**
	 * 界面九：我的信息
	 */
	public static final String PAGE_MY_INFO = "P_7_1";

	/**
	 * The personal-info events run from E_7_1_1 to E_7_1_16 here. The same run continues at 17 and
	 * 18 in the phone-number block further down.
	 */
	public static final String PERSONALINFO_PERSONALINFO_PORTRAIT = "E_7_1_1";
	public static final String PERSONALINFO_PERSONALINFO_NICKNAME = "E_7_1_2";
	public static final String PERSONALINFO_PERSONALINFO_SHOWNAME = "E_7_1_3";
	public static final String PERSONALINFO_PERSONALINFO_QRCODE = "E_7_1_4";
	public static final String PERSONALINFO_PERSONALINFO_ALBUM = "E_7_1_5";
	public static final String PERSONALINFO_PERSONALINFO_SHOW_SPACE = "E_7_1_6";
	public static final String PERSONALINFO_PERSONALINFO_BIRTHDAY = "E_7_1_7";
	public static final String PERSONALINFO_PERSONALINFO_CONSTELLATION = "E_7_1_8";
	public static final String PERSONALINFO_PERSONALINFO_SHOW_BIRTH = "E_7_1_9";
	public static final String PERSONALINFO_PERSONALINFO_HOMETOWN = "E_7_1_10";
	public static final String PERSONALINFO_PERSONALINFO_SCHOOLTYPE = "E_7_1_11";
	public static final String PERSONALINFO_PERSONALINFO_CHOOSE_SCHOOL = "E_7_1_12";
	public static final String PERSONALINFO_PERSONALINFO_DEPARTMENT = "E_7_1_13";
	public static final String PERSONALINFO_PERSONALINFO_CLASS = "E_7_1_14";
	public static final String PERSONALINFO_PERSONALINFO_ENCROLLMENT_TIME = "E_7_1_15";
	public static final String PERSONALINFO_PERSONALINFO_SHOW_SCHOOL = "E_7_1_16";
	/**
	 * 界面十：设置姓名显示状态
	 */

	public static final String PAGE_SET_NAME_PUBLIC_STATUS = "P_7_2";
	/**
	 * The name-visibility events share 7_2 with PAGE_SET_NAME_PUBLIC_STATUS, one for show and one
	 * for hide.
	 */
	public static final String PERSONALINFO_SHOWNAME_SHOW = "E_7_2_1";
	public static final String PERSONALINFO_SHOWNAME_HIDE = "E_7_2_2";
	/**
	 * 设置手机号显示状态
	 */
	public static final String PERSONALINFO_PERSONALINFO_PHONE_NUM = "E_7_1_17";
	/**
	 * These two ids continue the E_7_1 run at 17 and 18, after the E_7_2 ids, so the run is split
	 * across two places in the file. Check both places by value before you add E_7_1_19.
	 */
	public static final String PERSONALINFO_PERSONALINFO_SHOW_PHONENUM = "E_7_1_18";
	/**
	 * 界面十一：设置空间可见性
	 */
	public static final String PAGE_SET_SPACE_PUBLIC_STATUS = "P_7_4";
	/**
	 * The space-visibility events share 7_4 with PAGE_SET_SPACE_PUBLIC_STATUS and cover three
	 * levels: show, show to friends and hide.
	 */
	public static final String PERSONALINFO_SHOWSPACE_SHOW = "E_7_4_1";
	public static final String PERSONALINFO_SHOWSPACE_SHOWTO_FRIEND = "E_7_4_2";
	public static final String PERSONALINFO_SHOWSPACE_HIDE = "E_7_4_3";

	/**
	 * 界面十二：最新
	 */
	public static final String PAGE_FRESH_THINGS = "P_13_1";
	/**
	 * The latest-news page has ten events, E_13_1_1 to E_13_1_10, under PAGE_FRESH_THINGS
	 * (P_13_1).
	 */
	public static final String NEWS_NEWS_POST_DETAIL_INFO = "E_13_1_1";
	public static final String NEWS_NEWS_ADVERT = "E_13_1_2";
	public static final String NEWS_NEWS_PERSONL_INFO = "E_13_1_3";
	public static final String NEWS_NEWS_UNIVERSE = "E_13_1_4";
	public static final String NEWS_NEWS_MAGNIFIER = "E_13_1_5";
	public static final String NEWS_NEWS_PROMOTION_POST = "E_13_1_6";
	public static final String NEWS_NEWS_MAKE_POST = "E_13_1_7";
	public static final String NEWS_NEWS_PK_POST_DETAIL = "E_13_1_8";
	public static final String NEWS_NEWS_FALLIN_LOVE = "E_13_1_9";
	public static final String NEWS_NEWS_ACTIVITY_POST = "E_13_1_10";

	/**
	 * 界面十三：放大镜
	 */
	public static final String PAGE_FRESH_THINGS_MAGNIFYING_GLASS = "P_13_2";
	/**
	 * E_13_2_1 and E_13_2_2 are the two NEWS_MAGNIFIER_ constants declared above, and this run
	 * continues from 3 to 10 under the P_13_2 page.
	 */
	public static final String E_13_2_3 = "E_13_2_3";
	public static final String E_13_2_4 = "E_13_2_4";
	public static final String E_13_2_5 = "E_13_2_5";
	public static final String E_13_2_6 = "E_13_2_6";
	public static final String E_13_2_7 = "E_13_2_7";
	public static final String E_13_2_8 = "E_13_2_8";
	public static final String E_13_2_9 = "E_13_2_9";
	public static final String E_13_2_10 = "E_13_2_10";
	/**
	 * 界面十四：空间发帖
	 */
	public static final String PAGE_PUBLISH_SPACE_MESSAGE = "P_13_3";
	/**
	 * The space-post events E_13_3_1 to E_13_3_6 share 13_3 with PAGE_PUBLISH_SPACE_MESSAGE. From
	 * here on most event fields are named by their own value, so only the call sites show what
	 * each one records.
	 */
	public static final String E_13_3_1 = "E_13_3_1";
	public static final String E_13_3_2 = "E_13_3_2";
	public static final String E_13_3_3 = "E_13_3_3";
	public static final String E_13_3_4 = "E_13_3_4";
	public static final String E_13_3_5 = "E_13_3_5";
	public static final String E_13_3_6 = "E_13_3_6";
	/**
	 * 界面十五：圈发帖详情
	 */
	public static final String PAGE_SPACE_MESSAGE_DETAIL = "P_13_4";
	/**
	 * The post detail events share 13_4 with PAGE_SPACE_MESSAGE_DETAIL, and there are five of
	 * them.
	 */
	public static final String E_13_4_1 = "E_13_4_1";
	public static final String E_13_4_2 = "E_13_4_2";
	public static final String E_13_4_3 = "E_13_4_3";
	public static final String E_13_4_4 = "E_13_4_4";
	public static final String E_13_4_5 = "E_13_4_5";
	/**
	 * 界面十六：编辑媒体信息
	 */
	public static final String PAGE_PUBLISH_MEDIA_SPACE_MESSAGE = "P_13_5";
	/**
	 * The media post editor events share 13_5 with PAGE_PUBLISH_MEDIA_SPACE_MESSAGE, and there are
	 * seven of them.
	 */
	public static final String E_13_5_1 = "E_13_5_1";
	public static final String E_13_5_2 = "E_13_5_2";
	public static final String E_13_5_3 = "E_13_5_3";
	public static final String E_13_5_4 = "E_13_5_4";
	public static final String E_13_5_5 = "E_13_5_5";
	public static final String E_13_5_6 = "E_13_5_6";
	public static final String E_13_5_7 = "E_13_5_7";
	/**
	 * 界面十七：编辑微视频帖
	 */
	public static final String PAGE_PUBLISH_MICRO_VIDEO = "P_13_6";
	/**
	 * The micro video editor has two events under 13_6, and the voice post editor below has one
	 * under 13_7.
	 */
	public static final String E_13_6_1 = "E_13_6_1";
	public static final String E_13_6_2 = "E_13_6_2";
	/**
	 * 界面十八：编辑声音帖
	 */
	public static final String PAGE_PUBLISH_BALL_SPACE_MESSAGE = "P_13_7";
	public static final String E_13_7_1 = "E_13_7_1";
	/**
	 * 界面下十九：pk竞技场
	 */
	public static final String PAGE_PK_ARENA = "P_13_8";
	/**
	 * The PK arena events share 13_8 with PAGE_PK_ARENA.
	 */
	public static final String E_13_8_1 = "E_13_8_1";
	public static final String E_13_8_2 = "E_13_8_2";
	public static final String E_13_8_3 = "E_13_8_3";

	/**
	 * 界面廿：PK发帖
	 */
	public static final String PAGE_PUBLISH_PK_SPACE_MESSAGE = "P_13_9";
	/**
	 * The PK posting events share 13_9 with PAGE_PUBLISH_PK_SPACE_MESSAGE; the PK detail events
	 * below share 13_10 with PAGE_PK_DETAIL.
	 */
	public static final String E_13_9_1 = "E_13_9_1";
	public static final String E_13_9_2 = "E_13_9_2";
	public static final String E_13_9_3 = "E_13_9_3";
	public static final String E_13_9_4 = "E_13_9_4";
	/**
	 * 界面廿一：PK贴详情
	 */
	public static final String PAGE_PK_DETAIL = "P_13_10";
	public static final String E_13_10_1 = "E_13_10_1";
	public static final String E_13_10_2 = "E_13_10_2";
	public static final String E_13_10_3 = "E_13_10_3";
	public static final String E_13_10_4 = "E_13_10_4";
	public static final String PAGE_FUNNY_TEST = "P_13_12";
	public static final String E_13_11_1 = "E_13_11_1";
	public static final String E_13_11_2 = "E_13_11_2";
	public static final String E_13_11_3 = "E_13_11_3";
	/**
	 * 界面廿三：校园大厅
	 */
	public static final String PAGE_UNIVERSITY_HALL = "P_13_14";
	public static final String E_13_12_1 = "E_13_12_1";
	public static final String E_13_12_2 = "E_13_12_2";
	public static final String E_13_12_3 = "E_13_12_3";
	/**
	 * 界面廿四：世界之最
	 */
	public static final String PAGE_WORLD_THINGS = "P_13_13";
	/**
	 * This run starts at E_13_13_2; no E_13_13_1 constant is declared in this class.
	 */
	public static final String E_13_13_2 = "E_13_13_2";
	public static final String E_13_13_3 = "E_13_13_3";
	public static final String E_13_13_4 = "E_13_13_4";
	public static final String E_13_13_5 = "E_13_13_5";
	public static final String E_13_13_6 = "E_13_13_6";
	public static final String E_13_13_7 = "E_13_13_7";
	public static final String E_13_13_8 = "E_13_13_8";
	public static final String E_13_13_9 = "E_13_13_9";
	public static final String E_13_13_10 = "E_13_13_10";
	public static final String PAGE_LOVE_AREA = "P_13_11";
	public static final String E_13_14_1 = "E_13_14_1";
	public static final String E_13_14_2 = "E_13_14_2";
	/**
	 * PAGE_SPACE_PHOTO_DETAIL carries P_24_5. The E_24_5 events with the same segments are
	 * declared in the my-space block near the end of the file.
	 */
	public static final String PAGE_SPACE_PHOTO_DETAIL = "P_24_5";
	/**
	 * 界面廿六：新手上路
	 */
	public static final String PAGE_NEWBIE_ON_ROAD = "P_9_1";

	/**
	 * 界面廿七：朋友列表
	 */
	public static final String PAGE_FRIENDS = "P_12_1";
	/**
	 * The friends-list events use 12_1 with PAGE_FRIENDS. The run goes from 1 to 6, and the last
	 * four sit below under their own doc comments.
	 */
	public static final String FRIEND_FRIEND_NEW = "E_12_1_1";
	public static final String FRIEND_FRIEND_RECOMMEND = "E_12_1_2";
	/**
	 * 震聊、关注
	 */
	public static final String FRIEND_FRIEND_VIBRA_ATTENTION = "E_12_1_3";
	/**
	 * 群聊天
	 */
	public static final String FRIEND_FRIEND_CROWND_CHAT = "E_12_1_4";
	/**
	 * 显示在线好友
	 */
	public static final String FRIEND_FRIEND_SHOW_ONLINE = "E_12_1_5";
	/**
	 * 点击头像
	 */
	public static final String FRIEND_FRIEND_CLICK_PORTRAIT = "E_12_1_6";
	/**
	 * 界面廿八：新朋友
	 */
	public static final String PAGE_NEW_FRIENDS = "P_12_2";

	/**
	 * The new-friends page has two events under 12_2: accept and add.
	 */
	public static final String FRIEND_NEWS_ACCEPT = "E_12_2_1";
	public static final String FRIEND_NEWS_ADD = "E_12_2_2";
	/**
	 * 界面廿九：震动关注
	 */
	public static final String PAGE_BUZZING_FRIENDS = "P_12_3";

	/**
	 * The buzzing-friends events share 12_3 with PAGE_BUZZING_FRIENDS, and there are four of them.
	 */
	public static final String FRIEND_VIBRAATTENTION_SET = "E_12_3_1";
	public static final String FRIEND_VIBRAATTENTION_ATTENTION = "E_12_3_2";
	public static final String FRIEND_VIBRAATTENTION_NO_VIBRATION = "E_12_3_3";
	public static final String FRIEND_VIBRAATTENTION_DETAILINFO = "E_12_3_4";
	/**
	 * 界面三十：朋友聊天
	 */
	public static final String PAGE_CHATROOM_LIST = "P_12_4";

	/**
	 * The friend chat-room list has a single event under 12_4.
	 */
	public static final String FRIEND_CROWNDCHAT_DETAIL = "E_12_4_1";
	/**
	 * 界面三十一：朋友资料详细页
	 */
	public static final String PAGE_SIMPLE_PROFILE = "P_12_5";

	/**
	 * The profile detail events run from E_12_5_1 to E_12_5_10 under PAGE_SIMPLE_PROFILE (P_12_5).
	 */
	public static final String FRIEND_DETAILINFO_ATTENTION = "E_12_5_1";
	public static final String FRIEND_DETAILINFO_HILD_LOVE = "E_12_5_2";
	public static final String FRIEND_DETAILINFO_PRAISE = "E_12_5_3";
	public static final String FRIEND_DETAILINFO_GIFT = "E_12_5_4";
	public static final String FRIEND_DETAILINFO_SEND_MESSAGE = "E_12_5_5";
	public static final String FRIEND_DETAILINFO_CLOSE_FRIEND = "E_12_5_6";
	public static final String FRIEND_DETAILINFO_ADD_FRIEND = "E_12_5_7";
	public static final String FRIEND_DETAILINFO_ACCOST = "E_12_5_8";
	public static final String FRIEND_DETAILINFO_SPACE = "E_12_5_9";
	public static final String FRIEND_DETAILINFO_CLOSE_POSITION = "E_12_5_10";

	/**
	 * 界面三十二:十大歌手
	 */
	public static final String PAGE_TOP_TEN_SINGER = "P_22_1";

	/**
	 * The singer page ids are not in declaration order: P_22_15 sits between P_22_3 and P_22_4,
	 * and P_22_6 appears only later. Look for free numbers by value, not by position.
	 */
	public static final String PAGE_TOP_TEN_SINGER_SEARCH = "P_22_2";
	public static final String PAGE_SELECT_SINGER_CHANGE_ZONE = "P_22_3";
	public static final String PAGE_SINGER_DETAIL = "P_22_15";
	public static final String PAGE_TOP_TEN_SINGER_DESC = "P_22_4";
	public static final String PAGE_TOP_TEN_SINGER_JUDGE = "P_22_5";
	public static final String PAGE_JUDGE_SIGN_UP = "P_22_7";
	/**
	 * These runs carry the 22_2 and 22_3 segments of the search and zone-change pages declared
	 * just above.
	 */
	public static final String E_22_2_1 = "E_22_2_1";
	public static final String E_22_2_2 = "E_22_2_2";
	public static final String E_22_3_1 = "E_22_3_1";
	public static final String E_22_3_2 = "E_22_3_2";
	public static final String E_22_3_3 = "E_22_3_3";
	public static final String E_22_3_4 = "E_22_3_4";
	public static final String E_22_3_5 = "E_22_3_5";
	public static final String E_22_3_6 = "E_22_3_6";
	/**
	 * 界面三十三----海选报名
	 */
	public static final String PAGE_SINGER_SIGN_UP = "P_22_6";

	/**
	 * The sign-up events E_22_6_1 to E_22_6_5 share 22_6 with PAGE_SINGER_SIGN_UP.
	 */
	public static final String E_22_6_1 = "E_22_6_1";
	public static final String E_22_6_2 = "E_22_6_2";
	public static final String E_22_6_3 = "E_22_6_3";
	public static final String E_22_6_4 = "E_22_6_4";
	public static final String E_22_6_5 = "E_22_6_5";
	/**
	 * 界面三十四----签名
	 */
	public static final String PAGE_SIGNATURE = "P_24_6";
	/**
	 * The signature screen has one event, which shares 24_6 with PAGE_SIGNATURE. The E_22_7_1 id
	 * on the next line shares 22_7 with PAGE_JUDGE_SIGN_UP declared above.
	 */
	public static final String E_24_6_1 = "E_24_6_1";

	public static final String E_22_7_1 = "E_22_7_1";
	/**
	 * 界面三十五----拉票
	 */
	public static final String PAGE_LA_PIAO = "P_22_16";

	/**
	 * The canvassing events share 22_16 with PAGE_LA_PIAO, and there are four of them.
	 */
	public static final String E_22_16_1 = "E_22_16_1";
	public static final String E_22_16_2 = "E_22_16_2";
	public static final String E_22_16_3 = "E_22_16_3";
	public static final String E_22_16_4 = "E_22_16_4";
	/**
	 * 界面三十五----选手及票数信息
	 */
	public static final String PAGE_SINGER_BEST_FANS_LIST = "P_22_13";
	public static final String PAGE_SINGER_BEST_POP_LIST = "P_22_12";
	public static final String PAGE_SINGER_BEST_WORKS_LIST = "P_22_14";
	/**
	 * This single event shares 22_14 with PAGE_SINGER_BEST_WORKS_LIST. The other two list pages
	 * here have no events of their own in this class.
	 */
	public static final String E_22_14_1 = "E_22_14_1";
	/**
	 * 界面三十六----评论送票
	 */
	public static final String E_22_15_3 = "E_22_15_3";
	/**
	 * The E_22_15 events are split: 3 and 4 are declared here and 5 and 6 just below. No E_22_15_1
	 * or E_22_15_2 constant is declared in this class.
	 */
	public static final String E_22_15_4 = "E_22_15_4";
	public static final String PAGE_COMMENT_AND_SWEEPSTAKE = "P_22_9";
	/**
	 * 界面三十六支持歌手
	 */
	public static final String E_22_15_5 = "E_22_15_5";
	public static final String E_22_15_6 = "E_22_15_6";
	public static final String PAGE_SUPPORT_SINGER = "P_22_17";
	/**
	 * 界面三十七：总排行
	 */
	public static final String PAGE_SINGER_RANK_LIST = "P_22_11";
	/**
	 * The total ranking events share 22_11 with PAGE_SINGER_RANK_LIST, and there are three of
	 * them.
	 */
	public static final String E_22_11_1 = "E_22_11_1";
	public static final String E_22_11_2 = "E_22_11_2";
	public static final String E_22_11_3 = "E_22_11_3";
	/**
	 * 界面三十八：最新
	 */
	public static final String PAGE_SINGER_NEW_LIST = "P_22_10";
	/**
	 * E_22_10_1 shares 22_10 with PAGE_SINGER_NEW_LIST.
	 */
	public static final String E_22_10_1 = "E_22_10_1";
	public static final String PAGE_WEB_GAME_RANK = "P_23_2";
	public static final String PAGE_GAME_CENTER = "P_23_1";
	/**
	 * The game center events run under 23_1 and skip 3 and 5. The two E_23_2 ids below share 23_2
	 * with PAGE_WEB_GAME_RANK.
	 */
	public static final String E_23_1_1 = "E_23_1_1";
	public static final String E_23_1_2 = "E_23_1_2";
	public static final String E_23_1_4 = "E_23_1_4";
	public static final String E_23_1_6 = "E_23_1_6";
	public static final String E_23_1_7 = "E_23_1_7";
	public static final String E_23_1_8 = "E_23_1_8";
	public static final String E_23_2_1 = "E_23_2_1";
	public static final String E_23_2_2 = "E_23_2_2";
	/**
	 * 界面四十一：分享与送票
	 */
	public static final String PAGE_SEND_AND_SWEEPSTAKE = "P_22_8";

	/**
	 * Twelve events, E_22_1_1 to E_22_1_12, share 22_1 with PAGE_TOP_TEN_SINGER, which is declared
	 * at the start of the singer block.
	 */
	public static final String E_22_1_1 = "E_22_1_1";
	public static final String E_22_1_2 = "E_22_1_2";
	public static final String E_22_1_3 = "E_22_1_3";
	public static final String E_22_1_4 = "E_22_1_4";
	public static final String E_22_1_5 = "E_22_1_5";
	public static final String E_22_1_6 = "E_22_1_6";
	public static final String E_22_1_7 = "E_22_1_7";
	public static final String E_22_1_8 = "E_22_1_8";
	public static final String E_22_1_9 = "E_22_1_9";
	public static final String E_22_1_10 = "E_22_1_10";
	public static final String E_22_1_11 = "E_22_1_11";
	public static final String E_22_1_12 = "E_22_1_12";
	/**
	 * 界面四十二------礼物详情
	 */
	public static final String PAGE_GIFT_DETAIL = "P_24_10";
	/**
	 * 界面四十三------礼物收发见证
	 */
	public static final String PAGE_RECEIVED_GIFTS = "P_24_9";

	/**
	 * The gift history events share 24_9 with PAGE_RECEIVED_GIFTS.
	 */
	public static final String E_24_9_1 = "E_24_9_1";
	public static final String E_24_9_2 = "E_24_9_2";
	public static final String E_24_9_3 = "E_24_9_3";
	/**
	 * 界面四十四------历史签名详情
	 */
	public static final String PAGE_HISTORY_SIGNATURE_DETAIL = "P_24_8";
	/**
	 * 界面四十五------历史签名
	 */
	public static final String PAGE_HISTORY_SIGNATURE = "P_24_7";

	/**
	 * The history-signature page has one event under 24_7.
	 */
	public static final String E_24_7_1 = "E_24_7_1";
	/**
	 * 界面四十六------写空间日志
	 */
	public static final String PAGE_WRITE_SPACE_LOG = "P_24_12";
	/**
	 * 界面四十七----单相思
	 */
	public static final String PAGE_UNREQUITED_LOVE = "P_24_11";
	/**
	 * The unrequited-love page has three events under 24_11.
	 */
	public static final String E_24_11_1 = "E_24_11_1";
	public static final String E_24_11_2 = "E_24_11_2";
	public static final String E_24_11_3 = "E_24_11_3";
	/**
	 * 界面四十八：选择第三方充值
	 */
	public static final String PAGE_SELECT_THRID_RECHARGE = "P_5_6";
	/**
	 * 界面四十九：消费记录
	 */
	public static final String PAGE_MY_CONSUM_RECORD = "P_5_2";
	/**
	 * 界面五十：统计安卓转账界面
	 */
	public static final String PAGE_PERSONAL_PAY_RED = "P_5_12";
	/**
	 * 界面五十：统计安卓群转账界面
	 */
	public static final String PAGE_GROUP_PAY_RED = "P_5_13";
	/**
	 * 界面五十：统计安卓聊天室支付界面
	 */
	public static final String PAGE_CHATROOM_PAY_RED = "P_5_14";
	/**
	 * 设置支付密码
	 */
	public static final String PAGE_SET_PAY_PASSWORD = "P_5_3";
	/**
	 * 修改支付密码
	 */
	public static final String PAGE_MODIFY_PAY_PASSWORD = "P_5_4";
	/**
	 * 重置支付密码
	 */
	public static final String PAGE_RESET_PAY_PASSWORD = "P_5_5";
	/**
	 * 红包支付界面
	 */
	public static final String PAGE_RED_PACKET_PAY = "P_5_15";
	/**
	 * 聊天红包选择联系人界面
	 */
	public static final String PAGE_SELECT_RED_PACKET_CONTACT = "P_5_8";
	/**
	 * 聊天红包选择群界面
	 */
	public static final String PAGE_SELECT_RED_PACKET_GROUP = "P_5_10";
	/**
	 * 聊天红包选择聊天室界面
	 */
	public static final String PAGE_SELECT_RED_PACKET_CHATROOM = "P_5_9";
	/**
	 * 统计安卓提现钱包界面
	 */
	public static final String PAGE_WALLET_WITHDRAWAL = "P_5_11";
	/**
	 * 界面五十一：安卓三方充值界面
	 */
	public static final String PAGE_THRID_RECHARGE = "P_5_7";
	/**
	 * 界面五十四：直通圈
	 */
	public static final String PAGE_CIRCLE_MAIN = "P_35_1";

	/**
	 * The circle page ids P_35_1 to P_35_6 are spread over this block and the next. Their events,
	 * E_35_1 to E_35_6, are declared further down after the shopping ids.
	 */
	public static final String PAGE_CIRCLE_CHAT = "P_35_3";
	public static final String PAGE_CIRCLE_TASK_LIST = "P_35_5";
	public static final String PAGE_CIRCLE_DETAIL = "P_35_4";
	public static final String PAGE_CIRCLE_NOTICE = "P_35_2";
	/**
	 * 界面五十五：直通圈通告
	 */

	public static final String EVENT_CIRCLE_NOTICE = "E_35_2_1";
	/**
	 * 界面五十六：主线任务创建窗口
	 */
	public static final String PAGE_CIRCLE_TASK_CREATE = "P_35_6";
	/**
	 * The P_34 pages are named only by their values. Their events are the E_34 runs a few lines
	 * below.
	 */
	public static final String P_34_1 = "P_34_1";

	public static final String P_34_4 = "P_34_4";
	public static final String P_34_3 = "P_34_3";

	/**
	 * This P_36 page sits among the P_34 ids. Its events, E_36_2_1 and E_36_2_2, are in the E_36
	 * block below.
	 */
	public static final String PAGE_SMALL_CLASSIFY_LIST = "P_36_2";
	public static final String P_34_2 = "P_34_2";

	/**
	 * The E_34 events fall into four runs matching P_34_1 to P_34_4: six, four, two and one event.
	 */
	public static final String E_34_1_1 = "E_34_1_1";
	public static final String E_34_1_2 = "E_34_1_2";
	public static final String E_34_1_3 = "E_34_1_3";
	public static final String E_34_1_4 = "E_34_1_4";
	public static final String E_34_1_5 = "E_34_1_5";
	public static final String E_34_1_6 = "E_34_1_6";
	public static final String E_34_2_1 = "E_34_2_1";
	public static final String E_34_2_2 = "E_34_2_2";
	public static final String E_34_2_3 = "E_34_2_3";
	public static final String E_34_2_4 = "E_34_2_4";
	public static final String E_34_3_1 = "E_34_3_1";
	public static final String E_34_3_2 = "E_34_3_2";
	public static final String E_34_4_1 = "E_34_4_1";

	/**
	 * The P_36 pages are P_36_1 to P_36_6, taking PAGE_MY_SUBSCRIPTION from the top of the file
	 * into account. The E_36 runs below go up to 36_9.
	 */
	public static final String P_36_5 = "P_36_5";
	public static final String P_36_6 = "P_36_6";
	public static final String PAGE_NEW_TONGXUE_SPEAK = "P_36_1";
	public static final String PAGE_SUBSCRIPTION = "P_36_4";

	public static final String E_36_1_1 = "E_36_1_1";
	public static final String E_36_1_2 = "E_36_1_2";
	public static final String E_36_1_3 = "E_36_1_3";
	public static final String E_36_1_4 = "E_36_1_4";
	public static final String E_36_1_5 = "E_36_1_5";
	public static final String E_36_1_6 = "E_36_1_6";
	public static final String E_36_1_7 = "E_36_1_7";
	public static final String E_36_1_8 = "E_36_1_8";
	public static final String E_36_1_9 = "E_36_1_9";
	public static final String E_36_2_1 = "E_36_2_1";
	public static final String E_36_2_2 = "E_36_2_2";
	public static final String E_36_3_1 = "E_36_3_1";
	public static final String E_36_3_2 = "E_36_3_2";
	public static final String E_36_4_1 = "E_36_4_1";
	public static final String E_36_4_2 = "E_36_4_2";
	public static final String E_36_4_3 = "E_36_4_3";
	public static final String E_36_4_4 = "E_36_4_4";
	public static final String E_36_5_1 = "E_36_5_1";
	public static final String E_36_6_1 = "E_36_6_1";
	public static final String E_36_6_2 = "E_36_6_2";
	public static final String E_36_6_3 = "E_36_6_3";
	public static final String E_36_6_4 = "E_36_6_4";
	public static final String E_36_6_5 = "E_36_6_5";
	public static final String E_36_6_6 = "E_36_6_6";
	public static final String E_36_6_7 = "E_36_6_7";
	public static final String E_36_6_8 = "E_36_6_8";
	public static final String E_36_6_9 = "E_36_6_9";
	public static final String E_36_7_1 = "E_36_7_1";
	public static final String E_36_7_2 = "E_36_7_2";
	public static final String E_36_7_3 = "E_36_7_3";
	public static final String E_36_7_4 = "E_36_7_4";
	public static final String E_36_7_5 = "E_36_7_5";
	public static final String E_36_7_6 = "E_36_7_6";
	public static final String E_36_8_1 = "E_36_8_1";
	public static final String E_36_9_1 = "E_36_9_1";
	public static final String E_36_9_2 = "E_36_9_2";

	/**
	 * The shopping page ids use 33_1 and 33_3. The jump events point to 33_1 and 33_2 and the "my"
	 * events to 33_3.
	 */
	public static final String PAGE_SHOPPING_STORE_OF_MINE = "P_33_3";
	public static final String PAGE_SHOPPING_STORE = "P_33_1";
	public static final String EVENT_JUMP_TO_MINE = "E_33_1_3";
	public static final String EVENT_JUMP_TO_SHARE = "E_33_2_5";
	public static final String EVENT_MY_ENJOY = "E_33_3_1";
	public static final String EVENT_MY_RECEIVE = "E_33_3_2";
	public static final String EVENT_MY_SEND = "E_33_3_3";
	public static final String EVENT_MY_ORDER = "E_33_3_4";

	/**
	 * These events belong to the circle pages P_35_1 to P_35_6 declared above. E_35_2_1 is the
	 * EVENT_CIRCLE_NOTICE constant declared there.
	 */
	public static final String E_35_1_1 = "E_35_1_1";
	public static final String E_35_1_2 = "E_35_1_2";
	public static final String E_35_1_3 = "E_35_1_3";
	public static final String E_35_1_4 = "E_35_1_4";
	public static final String E_35_1_5 = "E_35_1_5";
	public static final String E_35_1_6 = "E_35_1_6";
	public static final String E_35_1_7 = "E_35_1_7";
	public static final String E_35_1_8 = "E_35_1_8";
	public static final String E_35_1_9 = "E_35_1_9";
	public static final String E_35_1_10 = "E_35_1_10";
	public static final String E_35_3_1 = "E_35_3_1";
	public static final String E_35_3_2 = "E_35_3_2";
	public static final String E_35_3_3 = "E_35_3_3";
	public static final String E_35_3_4 = "E_35_3_4";
	public static final String E_35_3_5 = "E_35_3_5";
	public static final String E_35_3_6 = "E_35_3_6";
	public static final String E_35_3_7 = "E_35_3_7";
	public static final String E_35_3_8 = "E_35_3_8";
	public static final String E_35_3_9 = "E_35_3_9";
	public static final String E_35_4_1 = "E_35_4_1";
	public static final String E_35_4_2 = "E_35_4_2";
	public static final String E_35_4_3 = "E_35_4_3";
	public static final String E_35_4_4 = "E_35_4_4";
	public static final String E_35_4_5 = "E_35_4_5";
	public static final String E_35_4_6 = "E_35_4_6";
	public static final String E_35_4_7 = "E_35_4_7";
	public static final String E_35_5_1 = "E_35_5_1";
	public static final String E_35_5_2 = "E_35_5_2";
	public static final String E_35_5_3 = "E_35_5_3";
	public static final String E_35_5_4 = "E_35_5_4";
	public static final String E_35_5_5 = "E_35_5_5";
	public static final String E_35_5_6 = "E_35_5_6";
	public static final String E_35_5_7 = "E_35_5_7";
	public static final String E_35_5_8 = "E_35_5_8";
	public static final String E_35_5_9 = "E_35_5_9";
	public static final String E_35_6_1 = "E_35_6_1";
	public static final String E_35_6_2 = "E_35_6_2";

	/**
	 * No P_37 page id is declared in this class, so these four events have no matching page
	 * constant here.
	 */
	public static final String E_37_1_1 = "E_37_1_1";
	public static final String E_37_1_2 = "E_37_1_2";
	public static final String E_37_1_3 = "E_37_1_3";
	public static final String E_37_1_4 = "E_37_1_4";

	/**
	 * 表情
	 */
	public static final String PAGE_EMOJI = "P_11_1";
	/**
	 * The emoji page ids are P_11_1 to P_11_5. Their events use the same middle segments, so for
	 * example E_11_3_1 to E_11_3_3 belong to PAGE_MY_EMOJI (P_11_3).
	 */
	public static final String PAGE_EMOJI_DDETIAL = "P_11_2";
	public static final String PAGE_MY_EMOJI = "P_11_3";
	public static final String PAGE_EMOJI_BUY_RECORD = "P_11_4";
	public static final String PAGE_MY_EMOJI_SORTING = "P_11_5";
	public static final String DYNAMIC_STORE_SET = "E_11_1_1";
	public static final String DYNAMIC_STORE_DOWNLOAD = "E_11_1_2";
	public static final String DYNAMIC_STORE_DETAIL = "E_11_1_3";
	public static final String DYNAMIC_DETAIL_DOWNLOAD = "E_11_2_1";
	public static final String DYNAMIC_DETAIL_LONGPRESS = "E_11_2_2";
	public static final String DYNAMIC_MYEMOJ_DEL = "E_11_3_1";
	public static final String DYNAMIC_MYEMOJ_BUYRECORD = "E_11_3_2";
	public static final String DYNAMIC_MYEMOJ_SORT = "E_11_3_3";
	public static final String DYNAMIC_BUYRECORDER_DOWNLOAD = "E_11_4_1";
	public static final String DYNAMIC_SORT_DRAG = "E_11_5_1";
	public static final String DYNAMIC_SORT_FINISH = "E_11_5_2";

	/**
	 * 找朋友
	 */
	public static final String PAGE_FIND_FRIENDS = "P_15_1";
	/**
	 * The find-friends page ids run from P_15_1 to P_15_25. The events below reuse the same middle
	 * numbers.
	 */
	public static final String PAGE_YANZHI = "P_15_2";
	public static final String PAGE_FALL_IN_LOVE = "P_15_3";
	public static final String PAGE_DUANG = "P_15_4";
	public static final String PAGE_FALL_IN_LOVE_PERSONAL_INFO = "P_15_5";
	public static final String PAGE_SCHOOL = "P_15_6";
	public static final String PAGE_INTERESTS = "P_15_8";
	public static final String PAGE_ALL_GROUPS = "P_15_9";
	public static final String PAGE_CREATE_GROUP = "P_15_10";
	public static final String PAGE_GROUP_DETAIL = "P_15_11";
	public static final String PAGE_GROUP_HOME = "P_15_12";
	public static final String PAGE_EDIT_GROUP_DESC = "P_15_13";
	public static final String PAGE_GROUP_MEMBERS_LIST = "P_15_14";
	public static final String PAGE_GROUP_SIGNATURE = "P_15_15";
	public static final String PAGE_SELECT_GROUP_TAG = "P_15_16";
	public static final String PAGE_SPACE_MESSAGE_GROUP = "P_15_17";
	public static final String PAGE_SPACE_MESSAGE_GROUP_DETAIL = "P_15_18";
	public static final String PAGE_EDIT_GROUP_SIGNATURE = "P_15_19";
	public static final String PAGE_EDIT_SPACE_MESSAGE_GROUP = "P_15_20";
	public static final String PAGE_GROUP_SEARCH = "P_15_21";
	public static final String PAGE_GROUP_LIST_BY_TAG = "P_15_22";
	public static final String PAGE_NEARBY = "P_15_23";
	public static final String PAGE_KARMA = "P_15_24";
	public static final String PAGE_MATCHING = "P_15_25";

	/**
	 * The find-friends events keep descriptive names, unlike the E_ runs above. Their values still
	 * follow the page numbers, so for example EVENT_SIGHT_SETTING (E_15_3_1) sits under
	 * PAGE_FALL_IN_LOVE (P_15_3).
	 */
	public static final String EVENT_CLASSMATE_FATE = "E_15_1_1";
	public static final String EVENT_CLASSMATE_NEARBY = "E_15_1_2";
	public static final String EVENT_CLASSMATE_INTEREST = "E_15_1_3";
	public static final String EVENT_CLASSMATE_SCHOOL = "E_15_1_4";
	public static final String EVENT_CLASSMATE_BEAUTY = "E_15_1_5";
	public static final String EVENT_CLASSMATE_DRAG_SWITCH = "E_15_1_6";
	public static final String EVENT_CLASSMATE_DRAG_UP = "E_15_1_7";
	public static final String EVENT_CLASSMATE_DRAG_DOWN = "E_15_1_8";
	public static final String EVENT_CLASSMATE_DRAG_CLICK = "E_15_1_9";
	public static final String EVENT_BEAUTY_MORE = "E_15_2_1";
	public static final String EVENT_BEAUTY_AVATAR = "E_15_2_2";
	public static final String EVENT_MORE_PERSONAL_PHOTO = "E_15_2_3";
	public static final String EVENT_PERSONAL_PHOTO_DETAIL = "E_15_2_4";
	public static final String EVENT_SIGHT_SETTING = "E_15_3_1";
	public static final String EVENT_SIGHT_CLICK_HATE = "E_15_3_2";
	public static final String EVENT_SIGHT_CLICK_LOVE = "E_15_3_3";
	public static final String EVENT_SIGHT_DRAG_HATE = "E_15_3_4";
	public static final String EVENT_SIGHT_DRAG_LOVE = "E_15_3_5";
	public static final String EVENT_SIGHT_BIG_IMAGE = "E_15_3_6";
	public static final String EVENT_DUANG_CHAT = "E_15_4_1";
	public static final String EVENT_DUANG_EXIT = "E_15_4_2";
	public static final String EVENT_SIGHT_INFO_ADD_PHOTO = "E_15_5_1";
	public static final String EVENT_SIGHT_INFO_DRAG = "E_15_5_2";
	public static final String EVENT_SIGHT_INFO_DELETE_PHOTO = "E_15_5_3";
	public static final String EVENT_SIGHT_INFO_EDIT = "E_15_5_4";
	public static final String EVENT_SCHOOL_LIST = "E_15_6_1";
	public static final String EVENT_SCHOOL_AVATAR = "E_15_6_2";
	public static final String EVENT_SCHOOL_DRAG_LIST = "E_15_6_3";
	public static final String EVENT_HOMETOWN_LIST = "E_15_7_1";
	public static final String EVENT_HOMETOWN_AVATAR = "E_15_7_2";
	public static final String EVENT_HOMETOWN_DRAG_LIST = "E_15_7_3";
	public static final String EVENT_GROUP_ALL = "E_15_8_1";
	public static final String EVENT_HOT_GROUP_LIST = "E_15_8_2";
	public static final String EVENT_GROUP_CREATE = "E_15_9_1";
	public static final String EVENT_GROUP_SEARCH = "E_15_9_2";
	public static final String EVENT_EXPAND_MY_GROUP = "E_15_9_3";
	public static final String EVENT_CREATE_GROUP = "E_15_10_1";
	public static final String EVENT_GROUP_DETAIL_AVATAR = "E_15_11_1";
	public static final String EVENT_GROUP_DETAIL_INTRODUCE = "E_15_11_2";
	public static final String EVENT_GROUP_DETAIL_MEMBER = "E_15_11_3";
	public static final String EVENT_GROUP_DETAIL_INVITE = "E_15_11_4";
	public static final String EVENT_GROUP_DETAIL_ANNOUNCE = "E_15_11_5";
	public static final String EVENT_GROUP_DETAIL_MANAGER = "E_15_11_6";
	public static final String EVENT_GROUP_DETAIL_TYPE = "E_15_11_7";
	public static final String EVENT_GROUP_DETAIL_LOCATION = "E_15_11_8";
	public static final String EVENT_GROUP_DETAIL_PRIVACY = "E_15_11_9";
	public static final String EVENT_GROUP_DETAIL_MSG = "E_15_11_10";
	public static final String EVENT_GROUP_DETAIL_DELETE = "E_15_11_11";
	public static final String EVENT_GROUP_DETAIL_JOIN = "E_15_11_12";
	public static final String EVENT_GROUP_DETAIL_EXIT = "E_15_11_13";
	public static final String EVENT_GROUP_SPACE_INFO = "E_15_12_1";
	public static final String EVENT_GROUP_SPACE_PUBLISH = "E_15_12_2";
	public static final String EVENT_GROUP_MEMBER_INVITE = "E_15_14_1";
	public static final String EVENT_GROUP_MEMBER_DETAIL = "E_15_14_2";
	public static final String EVENT_GROUP_ANNOUNCE_SEND = "E_15_15_1";
	public static final String EVENT_GROUP_TYPE = "E_15_16_1";
	public static final String EVENT_GROUP_SPACE_SEND = "E_15_17_1";
	public static final String EVENT_GROUP_SPACE_DETAIL = "E_15_17_2";
	public static final String EVENT_GROUP_SEARCH_KEY = "E_15_21_1";
	public static final String EVENT_GROUP_SEARCH_TAG = "E_15_21_3";
	public static final String EVENT_GROUP_SEARCH_TAG_ITEM = "E_15_22_1";
	/**
	 * These runs share 15_23, 15_24 and 15_25 with PAGE_NEARBY, PAGE_KARMA and PAGE_MATCHING. The
	 * E_15_24 run skips 3.
	 */
	public static final String E_15_23_1 = "E_15_23_1";
	public static final String E_15_23_2 = "E_15_23_2";
	public static final String E_15_23_3 = "E_15_23_3";
	public static final String E_15_23_4 = "E_15_23_4";
	public static final String E_15_23_5 = "E_15_23_5";
	public static final String E_15_24_1 = "E_15_24_1";
	public static final String E_15_24_2 = "E_15_24_2";
	public static final String E_15_24_4 = "E_15_24_4";
	public static final String E_15_25_1 = "E_15_25_1";
	public static final String E_15_25_2 = "E_15_25_2";

	/**
	 * 发现
	 */
	public static final String PAGE_FIND = "P_16_1";
	/**
	 * The discovery page has thirteen events, E_16_1_1 to E_16_1_13, under PAGE_FIND (P_16_1).
	 */
	public static final String E_16_1_1 = "E_16_1_1";
	public static final String E_16_1_2 = "E_16_1_2";
	public static final String E_16_1_3 = "E_16_1_3";
	public static final String E_16_1_4 = "E_16_1_4";
	public static final String E_16_1_5 = "E_16_1_5";
	public static final String E_16_1_6 = "E_16_1_6";
	public static final String E_16_1_7 = "E_16_1_7";
	public static final String E_16_1_8 = "E_16_1_8";
	public static final String E_16_1_9 = "E_16_1_9";
	public static final String E_16_1_10 = "E_16_1_10";
	public static final String E_16_1_11 = "E_16_1_11";
	public static final String E_16_1_12 = "E_16_1_12";
	public static final String E_16_1_13 = "E_16_1_13";

	/**
	 * 朋友圈
	 */
	public static final String PAGE_FRIEND_CIRCLE = "P_17_1";
	/**
	 * The friend-circle page has two events, numbered 1 and 4.
	 */
	public static final String E_17_1_1 = "E_17_1_1";
	public static final String E_17_1_4 = "E_17_1_4";

	/**
	 * 照片墙
	 */
	public static final String PAGE_PHOTO_WALL = "P_18_1";
	/**
	 * The photo-wall ids cover pages P_18_1 to P_18_3 and event runs 18_1 to 18_4.
	 */
	public static final String PAGE_PHOTO_DETAIL = "P_18_2";
	public static final String PAGE_PHOTO_VIEW = "P_18_3";
	public static final String E_18_1_1 = "E_18_1_1";
	public static final String E_18_1_2 = "E_18_1_2";
	public static final String E_18_1_3 = "E_18_1_3";
	public static final String E_18_1_4 = "E_18_1_4";
	public static final String E_18_1_5 = "E_18_1_5";
	public static final String E_18_1_6 = "E_18_1_6";
	public static final String E_18_2_1 = "E_18_2_1";
	public static final String E_18_2_2 = "E_18_2_2";
	public static final String E_18_2_3 = "E_18_2_3";
	public static final String E_18_2_4 = "E_18_2_4";
	public static final String E_18_2_5 = "E_18_2_5";
	public static final String E_18_2_6 = "E_18_2_6";
	public static final String E_18_3_1 = "E_18_3_1";
	public static final String E_18_3_2 = "E_18_3_2";
	public static final String E_18_4_1 = "E_18_4_1";
	public static final String E_18_4_2 = "E_18_4_2";
	public static final String E_18_4_3 = "E_18_4_3";

	/**
	 * 封面人物
	 */
	public static final String PAGE_COVER_PEOPLE = "P_19_1";
	/**
	 * The cover-people page ids run from P_19_1 to P_19_4. The events share those numbers: one
	 * under 19_1, six under 19_2, one under 19_3 and two under 19_4.
	 */
	public static final String PAGE_COVER_PEOPLE_DETAIL = "P_19_2";
	public static final String PAGE_COVER_PEOPLE_ISSUE = "P_19_3";
	public static final String PAGE_SEND_GIFTS_COVER_PEOPLE = "P_19_4";
	public static final String E_19_1_1 = "E_19_1_1";
	public static final String E_19_2_1 = "E_19_2_1";
	public static final String E_19_2_2 = "E_19_2_2";
	public static final String E_19_2_3 = "E_19_2_3";
	public static final String E_19_2_4 = "E_19_2_4";
	public static final String E_19_2_5 = "E_19_2_5";
	public static final String E_19_2_6 = "E_19_2_6";
	public static final String E_19_3_1 = "E_19_3_1";
	public static final String E_19_4_1 = "E_19_4_1";
	public static final String E_19_4_2 = "E_19_4_2";

	/**
	 * 点赞排行榜
	 */
	public static final String PAGE_RANKING_LIST_PRAISE = "P_20_1";
	public static final String E_20_2_1 = "E_20_2_1";
	public static final String E_20_2_2 = "E_20_2_2";

	/**
	 * 校园活动
	 */
	public static final String PAGE_SCHOOL_ACTIVITY_LIST = "P_21_1";
	/**
	 * The school activity pages use 21_1 to 21_4. Events are declared only for 21_1 (five) and
	 * 21_3 (nine).
	 */
	public static final String PAGE_SCHOOL_ACTIVITY_DETAIL = "P_21_2";
	public static final String PAGE_COMMON_ACTIVITY_HOME = "P_21_3";
	public static final String PAGE_SHARE_PHOTO_VIDEO = "P_21_4";
	public static final String E_21_1_1 = "E_21_1_1";
	public static final String E_21_1_2 = "E_21_1_2";
	public static final String E_21_1_3 = "E_21_1_3";
	public static final String E_21_1_4 = "E_21_1_4";
	public static final String E_21_1_5 = "E_21_1_5";
	public static final String E_21_3_1 = "E_21_3_1";
	public static final String E_21_3_2 = "E_21_3_2";
	public static final String E_21_3_3 = "E_21_3_3";
	public static final String E_21_3_4 = "E_21_3_4";
	public static final String E_21_3_5 = "E_21_3_5";
	public static final String E_21_3_6 = "E_21_3_6";
	public static final String E_21_3_7 = "E_21_3_7";
	public static final String E_21_3_8 = "E_21_3_8";
	public static final String E_21_3_9 = "E_21_3_9";

	/**
	 * 我的空间
	 */
	public static final String PAGE_MY_SPACE = "P_24_1";
	/**
	 * The my-space events cover 24_1 (twelve), 24_2, 24_3 and 24_5. The 24_5 run belongs to
	 * PAGE_SPACE_PHOTO_DETAIL, declared back in the news section.
	 */
	public static final String PAGE_MY_SPACE_VOICE = "P_24_2";
	public static final String PAGE_SPACE_PHOTO_MANAGE = "P_24_3";
	public static final String E_24_1_1 = "E_24_1_1";
	public static final String E_24_1_2 = "E_24_1_2";
	public static final String E_24_1_3 = "E_24_1_3";
	public static final String E_24_1_4 = "E_24_1_4";
	public static final String E_24_1_5 = "E_24_1_5";
	public static final String E_24_1_6 = "E_24_1_6";
	public static final String E_24_1_7 = "E_24_1_7";
	public static final String E_24_1_8 = "E_24_1_8";
	public static final String E_24_1_9 = "E_24_1_9";
	public static final String E_24_1_10 = "E_24_1_10";
	public static final String E_24_1_11 = "E_24_1_11";
	public static final String E_24_1_12 = "E_24_1_12";
	public static final String E_24_2_1 = "E_24_2_1";
	public static final String E_24_3_1 = "E_24_3_1";
	public static final String E_24_3_2 = "E_24_3_2";
	public static final String E_24_5_1 = "E_24_5_1";
	public static final String E_24_5_2 = "E_24_5_2";
	public static final String E_24_5_3 = "E_24_5_3";
	public static final String E_24_5_4 = "E_24_5_4";

	/**
	 * 商店
	 */
	public static final String PAGE_STORE = "P_25_1";
	/**
	 * The store pages P_25_1 to P_25_4 have no event constants in this class.
	 */
	public static final String PAGE_HONORARY_TITLE_MANAGE = "P_25_2";
	public static final String PAGE_HONORARY_TITLE_STORE = "P_25_3";
	public static final String PAGE_GIFTS_STORE = "P_25_4";

	/**
	 * 加好友
	 */
	public static final String PAGE_PLUS_ADD_FRIEND = "P_26_2";
	/**
	 * The add-friend page ids run from P_26_2 to P_26_12.
	 */
	public static final String PAGE_PLUS_SAME_SCHOOL = "P_26_3";
	public static final String PAGE_PLUS_LAOXIANG = "P_26_4";
	public static final String PAGE_PLUS_NEARBY = "P_26_5";
	public static final String PAGE_PLUS_NEW_REGISTER = "P_26_6";
	public static final String PAGE_PLUS_SAME_FRIENDS = "P_26_7";
	public static final String PAGE_PLUS_ACCURATE_FIND = "P_26_8";
	public static final String PAGE_PLUS_SEARCH_RESULT = "P_26_9";
	public static final String PAGE_PLUS_INVITE = "P_26_10";
	public static final String PAGE_PLUS_INVITE_THIRD = "P_26_11";
	public static final String PAGE_PLUS_SCAN = "P_26_12";
	/**
	 * The add-friend events fall into runs under 26_1 to 26_6, 26_8, 26_10, 26_11 and 26_12.
	 * Search by value before you add to any of them.
	 */
	public static final String E_26_1_1 = "E_26_1_1";
	public static final String E_26_1_2 = "E_26_1_2";
	public static final String E_26_1_3 = "E_26_1_3";
	public static final String E_26_1_4 = "E_26_1_4";
	public static final String E_26_1_5 = "E_26_1_5";
	public static final String E_26_1_6 = "E_26_1_6";
	public static final String E_26_2_1 = "E_26_2_1";
	public static final String E_26_2_2 = "E_26_2_2";
	public static final String E_26_2_3 = "E_26_2_3";
	public static final String E_26_2_4 = "E_26_2_4";
	public static final String E_26_2_5 = "E_26_2_5";
	public static final String E_26_2_6 = "E_26_2_6";
	public static final String E_26_2_7 = "E_26_2_7";
	public static final String E_26_2_8 = "E_26_2_8";
	public static final String E_26_2_9 = "E_26_2_9";
	public static final String E_26_2_10 = "E_26_2_10";
	public static final String E_26_3_1 = "E_26_3_1";
	public static final String E_26_3_2 = "E_26_3_2";
	public static final String E_26_4_1 = "E_26_4_1";
	public static final String E_26_4_2 = "E_26_4_2";
	public static final String E_26_5_1 = "E_26_5_1";
	public static final String E_26_6_1 = "E_26_6_1";
	public static final String E_26_8_1 = "E_26_8_1";
	public static final String E_26_8_2 = "E_26_8_2";
	public static final String E_26_8_3 = "E_26_8_3";
	public static final String E_26_8_4 = "E_26_8_4";
	public static final String E_26_8_5 = "E_26_8_5";
	public static final String E_26_8_6 = "E_26_8_6";
	public static final String E_26_8_7 = "E_26_8_7";
	public static final String E_26_8_8 = "E_26_8_8";
	public static final String E_26_10_1 = "E_26_10_1";
	public static final String E_26_10_2 = "E_26_10_2";
	public static final String E_26_11_1 = "E_26_11_1";
	public static final String E_26_11_2 = "E_26_11_2";
	public static final String E_26_11_3 = "E_26_11_3";
	public static final String E_26_12_1 = "E_26_12_1";

	/**
	 * 电信WiFi
	 */
	public static final String PAGE_TELECOM_WIFI = "P_27_1";
	/**
	 * The telecom WiFi pages use 27_1 to 27_5. Their events run under 27_1 and skip 8.
	 */
	public static final String PAGE_TELECOM_WIFI_ONE_KEY = "P_27_2";
	public static final String PAGE_TELECOM_WIFI_NOMARL = "P_27_3";
	public static final String PAGE_TELECOM_WIFI_EXPERIENCE = "P_27_4";
	public static final String PAGE_TELECOM_WIFI_GET_DEVICES = "P_27_5";
	public static final String E_27_1_1 = "E_27_1_1";
	public static final String E_27_1_2 = "E_27_1_2";
	public static final String E_27_1_3 = "E_27_1_3";
	public static final String E_27_1_4 = "E_27_1_4";
	public static final String E_27_1_5 = "E_27_1_5";
	public static final String E_27_1_6 = "E_27_1_6";
	public static final String E_27_1_7 = "E_27_1_7";
	public static final String E_27_1_9 = "E_27_1_9";
	public static final String E_27_1_10 = "E_27_1_10";
	public static final String E_27_1_11 = "E_27_1_11";

	/**
	 * 校园应用
	 */
	public static final String PAGE_SCHOOL_APP = "P_28_1";
	/**
	 * The school app page has two events under 28_1.
	 */
	public static final String E_28_1_1 = "E_28_1_1";
	public static final String E_28_1_2 = "E_28_1_2";

	/**
	 * 电信专区
	 */
	public static final String PAGE_TELECOM_ZONE = "P_29_1";
	/**
	 * The telecom zone pages declared here are P_29_1, P_29_3 and P_29_4.
	 */
	public static final String PAGE_TELECOM_WIFI_LOGIN = "P_29_3";
	public static final String PAGE_TELECOM_OFFICE = "P_29_4";

	/**
	 * 注册
	 */
	public static final String PAGE_REGISTER = "P_30_1";
	/**
	 * The registration events fall into four runs, 30_1 to 30_4, under PAGE_REGISTER (P_30_1).
	 */
	public static final String E_30_1_1 = "E_30_1_1";
	public static final String E_30_1_2 = "E_30_1_2";
	public static final String E_30_1_3 = "E_30_1_3";
	public static final String E_30_2_1 = "E_30_2_1";
	public static final String E_30_2_2 = "E_30_2_2";
	public static final String E_30_3_1 = "E_30_3_1";
	public static final String E_30_3_2 = "E_30_3_2";
	public static final String E_30_3_3 = "E_30_3_3";
	public static final String E_30_3_4 = "E_30_3_4";
	public static final String E_30_4_1 = "E_30_4_1";
	public static final String E_30_4_2 = "E_30_4_2";

	/**
	 * 表情与头衔
	 */
	public static final String PAGE_EMOJI_WITH_HONORARY = "P_32_1";
	/**
	 * These ids have only two numeric segments, E_32_1 to E_32_6, unlike the three-segment events
	 * elsewhere. Any code that splits ids on underscores gets fewer parts for them.
	 */
	public static final String EVENT_EMOJI_HONORARY_HELP = "E_32_1";
	public static final String EVENT_CLICK_HONORARY = "E_32_2";
	public static final String EVENT_MORE_HONORARY = "E_32_3";
	public static final String EVENT_CLICK_EMOJI = "E_32_4";
	public static final String EVENT_CLICK_DOWNLOAD_EMOJI = "E_32_5";
	public static final String EVENT_MORE_EMOJI = "E_32_6";

	/**
	 * The P_38 pages run from P_38_1 to P_38_6. Each has an E_38 run with the same middle number
	 * below, with eleven events under 38_1 and nine under 38_2.
	 */
	public static final String P_38_1 = "P_38_1";
	public static final String P_38_2 = "P_38_2";
	public static final String P_38_3 = "P_38_3";
	public static final String P_38_4 = "P_38_4";
	public static final String P_38_5 = "P_38_5";
	public static final String P_38_6 = "P_38_6";
	public static final String E_38_1_1 = "E_38_1_1";
	public static final String E_38_1_2 = "E_38_1_2";
	public static final String E_38_1_3 = "E_38_1_3";
	public static final String E_38_1_4 = "E_38_1_4";
	public static final String E_38_1_5 = "E_38_1_5";
	public static final String E_38_1_6 = "E_38_1_6";
	public static final String E_38_1_7 = "E_38_1_7";
	public static final String E_38_1_8 = "E_38_1_8";
	public static final String E_38_1_9 = "E_38_1_9";
	public static final String E_38_1_10 = "E_38_1_10";
	public static final String E_38_1_11 = "E_38_1_11";
	public static final String E_38_2_1 = "E_38_2_1";
	public static final String E_38_2_2 = "E_38_2_2";
	public static final String E_38_2_3 = "E_38_2_3";
	public static final String E_38_2_4 = "E_38_2_4";
	public static final String E_38_2_5 = "E_38_2_5";
	public static final String E_38_2_6 = "E_38_2_6";
	public static final String E_38_2_7 = "E_38_2_7";
	public static final String E_38_2_8 = "E_38_2_8";
	public static final String E_38_2_9 = "E_38_2_9";
	public static final String E_38_3_1 = "E_38_3_1";
	public static final String E_38_3_2 = "E_38_3_2";
	public static final String E_38_4_1 = "E_38_4_1";
	public static final String E_38_4_2 = "E_38_4_2";
	public static final String E_38_5_1 = "E_38_5_1";
	public static final String E_38_6_1 = "E_38_6_1";
	public static final String E_38_6_2 = "E_38_6_2";

	/**
	 * The P_39 page ids start at P_39_2. The events cover 39_1 to 39_4, and the largest run is
	 * E_39_2 with eleven ids.
	 */
	public static final String P_39_2 = "P_39_2";
	public static final String P_39_3 = "P_39_3";
	public static final String P_39_4 = "P_39_4";
	public static final String E_39_1_1 = "E_39_1_1";
	public static final String E_39_2_1 = "E_39_2_1";
	public static final String E_39_2_2 = "E_39_2_2";
	public static final String E_39_2_3 = "E_39_2_3";
	public static final String E_39_2_4 = "E_39_2_4";
	public static final String E_39_2_5 = "E_39_2_5";
	public static final String E_39_2_6 = "E_39_2_6";
	public static final String E_39_2_7 = "E_39_2_7";
	public static final String E_39_2_8 = "E_39_2_8";
	public static final String E_39_2_9 = "E_39_2_9";
	public static final String E_39_2_10 = "E_39_2_10";
	public static final String E_39_2_11 = "E_39_2_11";
	public static final String E_39_3_1 = "E_39_3_1";
	public static final String E_39_4_1 = "E_39_4_1";
	public static final String E_39_4_2 = "E_39_4_2";
	public static final String E_39_4_3 = "E_39_4_3";

	/**
	 * Creates the agent that every other method here sends its reports to, so it must run before
	 * them. Example: the first successful call stores the agent. A second call with another appKey
	 * finds instance non-null, skips loading and only logs, so the first key stays in effect. The
	 * class depends at compile time only on the FactoryAgent and BaseAgent types. The
	 * implementation is named by a string, so renaming it or moving it out of the jar breaks
	 * loading at runtime, not at build time.
	 */
	public static void initAgent(Context context, String appKey, String channelKey, String deviceId) {
		// Only a null instance triggers loading, so a successful result is reused and a failed one
		// is retried on the next call.
		if (instance == null) {
			try {
				// The object that loadInstance returns is cast to FactoryAgent, and that factory's
				// initAgent returns the BaseAgent stored here. A class that does not implement
				// FactoryAgent raises ClassCastException, and a null result raises
				// NullPointerException; both are caught below and leave instance null. If the
				// factory itself returns null, instance also stays null.
				instance = ((FactoryAgent)PluginLoader.getInstance()
						.loadInstance("loochastatistics.jar","com.teltano.loochadroid.statistics.innerspace.FactoryAgentImpl"))
						.initAgent(context, appKey, channelKey, deviceId);
            } catch (Exception e) {
                // The catch covers only Exception. An Error thrown while loading or linking the
                // plugin class is not caught here and reaches the caller.
                e.printStackTrace();
            }
        }
        // This log runs after the load attempt whether it succeeded, failed or was skipped, so the
        // logged instance shows the outcome; null there means later reports will be dropped.
        if (ServerSettingManager.logVerbose) {
            LogUtil2.log(TAG, "initAgent()：instance=", instance,", context=", context,", type=", appKey,", key=", channelKey," ,channel=", deviceId);
        }
    }

    /**
     * Forwards a process-exit notice to the agent. It must be called before the process is killed,
     * because no code here runs afterward. Before a successful initAgent it does nothing beyond
     * the optional log.
     */
    public static void onKillProcess(Context context) {
        if (instance != null) {
            try {
                // An exception from the agent is printed and dropped, so a shutdown path that
                // calls this goes on to kill the process regardless.
                instance.onKillProcess(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ServerSettingManager.logVerbose) {
            LogUtil2.log(TAG, "onKillProcess()：instance=", instance,", context=", context);
        }
    }

	/**
	 * Passes three switches to the agent: debug mode, activity duration tracking and encryption.
	 * The flags go through unchanged and this class keeps no copy of them. Called before initAgent
	 * has set instance, the flags are lost rather than queued, so this call must follow initAgent.
	 */
	public static void initParamsAtMainActivity(Context context,boolean isDebug, boolean openActivityDuration, boolean enableEncrypt){
		if(instance!=null){
			try {
				instance.initParamsAtMainActivity(context,isDebug,openActivityDuration, enableEncrypt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The verbose log records the three flags even when no agent received them, so a log line
		// here does not show that the settings took effect; check whether the logged instance is
		// null.
		if(ServerSettingManager.logVerbose){
			LogUtil2.log(TAG, "initParamsAtMainActivity()：instance=", instance, ", context=",context,", isDebug=",isDebug,
					", openActivityDuration=", openActivityDuration, " ,enableEncrypt=", enableEncrypt);
		}
	}

	/**
	 * 页面的进入统计
	 * 
	 * @param activity
	 */
	public static void onPageStart(Context activity, String pageName) {
		// Reports that a page was entered. The Context parameter is named activity, but any
		// Context is accepted and passed on as is. pageName is normally one of the P_ ids above
		// and is not checked here.
		if(instance!=null){
			try {
				instance.onPageStart(activity, pageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(ServerSettingManager.logVerbose){
			LogUtil2.log(TAG, "onPageStart()：instance=",instance,", context=",activity,", pageName=",pageName);
		}
	}

	/**
	 * 页面的退出统计
	 * 
	 * @param activity
	 */
	public static void onPageEnd(Context activity, String pageName) {
		// Counterpart of onPageStart. This class does not record which pages were started, so it
		// cannot check that a start was reported for this pageName; the matching pair is the
		// caller's duty.
		if(instance!=null){
			try {
				instance.onPageEnd(activity,pageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(ServerSettingManager.logVerbose){
			LogUtil2.log(TAG, "onPageEnd()：instance=",instance,", context=",activity,", pageName=",pageName);
		}
	}
	/**
	 * 页面的onResume统计
	 * 
	 * @param activity
	 */
	public static void onResume(Activity activity) {
		// Unlike onPageStart, this takes an Activity and no page name, so the agent gets only the
		// Activity object to tell screens apart. An Activity is also a Context, so the same object
		// can be passed to onPageStart as well.
		if(instance!=null){
			try {
				instance.onResume(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(ServerSettingManager.logVerbose){
			LogUtil2.log(TAG, "onResume()：instance=",instance,", activity=",activity);
		}
	}
	/**
	 * 页面的onPause统计
	 * 
	 * @param activity
	 */
	public static void onPause(Activity activity) {
		// Counterpart of onResume with the same Activity argument. Like the other forwarders it
		// does nothing when instance is null, so a pause reported before initAgent has no matching
		// resume on the agent's side either.
		if(instance!=null){
			try {
				instance.onPause(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(ServerSettingManager.logVerbose){
			LogUtil2.log(TAG, "onPause()：instance=",instance,", activity=",activity);
		}
	}
	/**
	 * 自定点的监听函数
	 * 
	 * @param context
	 * @param eventId
	 */
	public static void onEvent(Context context,String eventId) {
		// Records a single event id, normally one of the E_ constants above. Nothing is added to
		// the id and nothing is buffered, so an event fired before initAgent is not sent later.
		if(instance!=null){
			try {
				instance.onEvent(context, eventId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(ServerSettingManager.logVerbose){
			LogUtil2.log(TAG, "onEvent()：instance=",instance,", context=",context,", eventId=",eventId);
		}
	}
	/**
	 * Records an event id together with a label and key-value attributes; the map reaches the
	 * agent unchanged. When logVerbose is on, map.toString() runs outside the try block, so a null
	 * map then throws NullPointerException to the caller. Pass an empty HashMap when there are no
	 * attributes.
	 */
	public static void onEvent(Context context,String eventId, String eventLabel, HashMap<String,String> map ){
		if(instance!=null){
			try {
				// This call is inside the try, so an agent that rejects a null label or map raises
				// an exception that is printed here and does not reach the caller.
				instance.onEvent(context, eventId,eventLabel,map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(ServerSettingManager.logVerbose){
			LogUtil2.log(TAG, "onEvent()：instance=",instance,", context=",context,", eventId=",eventId, ", eventLabel=", eventLabel, ", map=", map.toString());
		}
	}
	/**
	 * Forwards the signed-in account id to the agent. The id is not stored in this class, so if
	 * initAgent has not succeeded yet, this sign-in is lost and cannot be replayed later.
	 */
	public static void onProfileSignIn(String id){
		if(instance!=null){
			try {
				instance.onProfileSignIn(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(ServerSettingManager.logVerbose){
			LogUtil2.log(TAG, "onProfileSignIn()：instance=",instance,", id=",id);
		}
	}
	
	/**
	 * Ends the signed-in profile on the agent. It takes no argument, so it acts on whatever id the
	 * agent last received through onProfileSignIn.
	 */
	public static void onProfileSignOff(){
		if(instance!=null){
			try {
				instance.onProfileSignOff();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(ServerSettingManager.logVerbose){
			LogUtil2.log(TAG, "onProfileSignOff()：instance=",instance);
		}
	}
}
