package com.galnevel.datamodel.entities;

/**
 * The colours of the catalogue screens, from the app theme. The colours are kept in static fields,
 * which the catalogue screens read directly, so the setters of any instance write them for all.
 * The theme sends hex colours without the "#"; the setters add it, so each field holds a value
 * Color.parseColor accepts.
 */
public class CatalogThemEntity {

    public static String primary_color;
    public static String secondary_color;
    public static String tertiary_color;
    public static String primary_text_color;
    public static String secondary_text_color;
    public static String primary_button_color;
    public static String secondary_button_color;
    public static String tertiary_button_color;
    public static String list_item_color_even;
    public static String list_item_color_odd;

    /**
     * The button colours of the checkout screens. The parser writes these fields directly, with
     * the "#" already added.
     */
    public static class Checkout {
        public static String primary_button_color;
        public static String primary_button_text_color;
        public static String secondary_button_color;
        public static String secondary_button_text_color;
    }

    public void setPrimary_color(String primary_color) {
        CatalogThemEntity.primary_color = "#" + primary_color;
    }

    public void setSecondary_color(String secondary_color) {
        CatalogThemEntity.secondary_color = "#" + secondary_color;
    }

    public void setTertiary_color(String tertiary_color) {
        CatalogThemEntity.tertiary_color = "#" + tertiary_color;
    }

    public void setPrimary_text_color(String primary_text_color) {
        CatalogThemEntity.primary_text_color = "#" + primary_text_color;
    }

    public void setSecondary_text_color(String secondary_text_color) {
        CatalogThemEntity.secondary_text_color = "#" + secondary_text_color;
    }

    public void setPrimary_button_color(String primary_button_color) {
        CatalogThemEntity.primary_button_color = "#" + primary_button_color;
    }

    public void setSecondary_button_color(String secondary_button_color) {
        CatalogThemEntity.secondary_button_color = "#" + secondary_button_color;
    }

    public void setTertiary_button_color(String tertiary_button_color) {
        CatalogThemEntity.tertiary_button_color = "#" + tertiary_button_color;
    }

    public void setList_item_color_even(String list_item_color_even) {
        CatalogThemEntity.list_item_color_even = "#" + list_item_color_even;
    }

    public void setList_item_color_odd(String list_item_color_odd) {
        CatalogThemEntity.list_item_color_odd = "#" + list_item_color_odd;
    }
}
