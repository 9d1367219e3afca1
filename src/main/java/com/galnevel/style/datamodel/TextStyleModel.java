/*
 * Shared text style for the screen models. It holds the background colour, text colour, font and
 * size as strings with defaults. Subclasses inherit these fields and the Serializable marker.
 */
package com.galnevel.style.datamodel;

import java.io.Serializable;

public abstract class TextStyleModel implements Serializable {

	private String text_background_color = "eeeeee";
	private String text_color = "000000";
	private String font = "Helvetica";
	/**
	 * The size is kept as text, "14" by default, so anything that needs a number must parse it.
	 */
	private String text_size = "14";

	public String getText_background_color() {
		return text_background_color;
	}

	public void setText_background_color(String text_background_color) {
		this.text_background_color = text_background_color;
	}

	public String getText_color() {
		return text_color;
	}

	public void setText_color(String text_color) {
		this.text_color = text_color;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getText_size() {
		return text_size;
	}

	public void setText_size(String text_size) {
		this.text_size = text_size;
	}
}
