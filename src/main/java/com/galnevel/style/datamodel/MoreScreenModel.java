/*
 * Adds an icon colour string, with a default of fff, to the inherited text style.
 */
package com.galnevel.style.datamodel;

public class MoreScreenModel extends TextStyleModel
{
	private String iconcolor = "fff";

	public String getIconcolor() {
		return iconcolor;
	}

	public void setIconcolor(String iconcolor) {
		this.iconcolor = iconcolor;
	}
}
