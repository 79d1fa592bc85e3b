/*
 * A serializable holder for two strings and two ints, with a getter and a setter for each.
 */
package com.zalvilio.xjhui.model;

import java.io.Serializable;

public class GDToolModel implements Serializable {
	/**
	 * toolbg is declared here and the other three fields come after the accessors. Each field
	 * keeps its default value, 0 or null, until it is set.
	 */
	private int toolbg;
	public String getBigtext() {
		return bigtext;
	}
	public String getSmalltext() {
		return smalltext;
	}
	public int getToolbg() {
		return toolbg;
	}
	public int getToolpic() {
		return toolpic;
	}
	public void setBigtext(String bigtext) {
		this.bigtext = bigtext;
	}
	public void setSmalltext(String smalltext) {
		this.smalltext = smalltext;
	}
	public void setToolbg(int toolbg) {
		this.toolbg = toolbg;
	}
	public void setToolpic(int toolpic) {
		this.toolpic = toolpic;
	}
	private int toolpic;
	private String bigtext;
	private String smalltext;
}
