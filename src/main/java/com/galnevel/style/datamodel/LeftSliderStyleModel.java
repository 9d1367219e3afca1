package com.galnevel.style.datamodel;

/**
 * Colours of the left slider menu, as hex without "#": the background, and the text and icon
 * colour. A selected row swaps the two. Both stay null when the style has no "left_bar".
 */
public class LeftSliderStyleModel
{
	private String backGroundColor;
	private String textColor;

	public String getBackGroundColor() {
		return backGroundColor;
	}

	public void setBackGroundColor(String backGroundColor) {
		this.backGroundColor = backGroundColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
}
