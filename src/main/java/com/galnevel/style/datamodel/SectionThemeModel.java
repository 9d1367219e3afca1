/*
 * Holds colour and transparency strings for a section, split into one group for list rows and one
 * for a detail view. It does not extend TextStyleModel and has no defaults, so every getter
 * returns null until its setter has been called. Values are stored exactly as given.
 */
package com.galnevel.style.datamodel;

public class SectionThemeModel{
	
	/**
	 * The even and odd row colours are kept separately, so alternating list rows can differ.
	 */
	private String list_even_row_color;
	private String list_odd_row_color;
	private String list_text_color;
	private String transparency;
	
	/**
	 * These are the detail-view counterparts of the list fields, each with its own transparency.
	 */
	private String detail_text_color;
	private String detail_background_color;
	private String detail_transparency;
	
	public String getList_even_row_color() {
		return list_even_row_color;
	}

	public void setList_even_row_color(String list_even_row_color) {
		this.list_even_row_color = list_even_row_color;
	}

	public String getList_odd_row_color() {
		return list_odd_row_color;
	}

	public void setList_odd_row_color(String list_odd_row_color) {
		this.list_odd_row_color = list_odd_row_color;
	}

	public String getList_text_color() {
		return list_text_color;
	}

	public void setList_text_color(String list_text_color) {
		this.list_text_color = list_text_color;
	}

	public String getTransparency() {
		return transparency;
	}

	public void setTransparency(String transparency) {
		this.transparency = transparency;
	}

	public String getDetail_text_color() {
		return detail_text_color;
	}

	public void setDetail_text_color(String detail_text_color) {
		this.detail_text_color = detail_text_color;
	}

	public String getDetail_background_color() {
		return detail_background_color;
	}

	public void setDetail_background_color(String detail_background_color) {
		this.detail_background_color = detail_background_color;
	}

	public String getDetail_transparency() {
		return detail_transparency;
	}

	public void setDetail_transparency(String detail_transparency) {
		this.detail_transparency = detail_transparency;
	}
}
