/*
 * Holds colour strings for the home bottom bar: the background, the icons and the selected icon.
 * They sit on top of the inherited text style fields, and each getter returns the stored value,
 * starting from the defaults below.
 */
package com.galnevel.style.datamodel;

public class HomeBottomBarModel extends TextStyleModel
{
	/**
	 * Defaults are six hex digits without a leading '#'. The setters store any string, null
	 * included, without checking it.
	 */
	private String background_color = "eeeeee";
	private String iconcolor = "ffffff";
	private String selectediconcolor = "000000";
	
	public String getBackground_color() {
		return background_color;
	}
	public void setBackground_color(String background_color) {
		this.background_color = background_color;
	}
	public String getIconcolor() {
		return iconcolor;
	}
	public void setIconcolor(String iconcolor) {
		this.iconcolor = iconcolor;
	}
	public String getSelectediconcolor() {
		return selectediconcolor;
	}
	public void setSelectediconcolor(String selectediconcolor) {
		this.selectediconcolor = selectediconcolor;
	}
}
