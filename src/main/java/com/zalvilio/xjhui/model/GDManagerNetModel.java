/*
 * Row for the online-terminal management list whose values are set once in the constructor and
 * then only read through getters.
 */
package com.zalvilio.xjhui.model;

/**
 * 上网终端管理列表的一行
 */
public class GDManagerNetModel {

	/** 终端类型：1电脑，其他为手机 */
	private int type;
	/** 账号 */
	private String bigtext;
	/** 显示的上线时间 */
	private String smalltext;
	/** 上线时间（毫秒），下线时使用 */
	private String smalltextt;
	/** 1为本机，不显示下线按钮 */
	private int localtype;

	/**
	 * Stores the arguments as given, with no checks on the type or localtype values.
	 */
	public GDManagerNetModel(int type, String bigtext, String smalltext, String smalltextt, int localtype) {
		this.type = type;
		this.bigtext = bigtext;
		this.smalltext = smalltext;
		this.smalltextt = smalltextt;
		this.localtype = localtype;
	}

	public int getType() {
		return type;
	}

	public String getBigtext() {
		return bigtext;
	}

	public String getSmalltext() {
		return smalltext;
	}

	public String getSmalltextt() {
		return smalltextt;
	}

	public int getLocaltype() {
		return localtype;
	}
}
