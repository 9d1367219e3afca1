package com.galnevel.sections.cloudbar.entity;

/**
 * One row of a confirmation dialog: a label such as "Item Name" and the title shown beside it.
 */
public class ListItem {
    private String label;
    private String title;

    public ListItem(String label, String title) {
        this.label = label;
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }
}
