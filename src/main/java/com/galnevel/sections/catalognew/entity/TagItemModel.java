package com.galnevel.sections.catalognew.entity;

/**
 * A tag chip of the menu filter bar and whether it is selected. Tags sort by name.
 */
public class TagItemModel implements Comparable<TagItemModel> {
    private String name;
    private boolean selected;

    public TagItemModel(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(TagItemModel another) {
        return name.compareTo(another.name);
    }
}
