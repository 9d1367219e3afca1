/*
 * Adds a background colour string, which defaults to ffffff, to the inherited text style fields.
 */
package com.galnevel.style.datamodel;

import java.io.Serializable;

public class HomeTopBarModel extends TextStyleModel implements Serializable
{
	private String background_color = "ffffff";

	public String getBackground_color() {
		return background_color;
	}

	public void setBackground_color(String background_color) {
		this.background_color = background_color;
	}
}
