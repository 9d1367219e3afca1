package com.galnevel.datamodel.entities;

/**
 * The custom button colours of the app theme, as hex colours without the leading "#".
 */
public class ButtonCustomStyle {

    private String color;
    private String heading_text_color;
    private String text_color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setHeading_text_color(String heading_text_color) {
        this.heading_text_color = heading_text_color;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }
}
