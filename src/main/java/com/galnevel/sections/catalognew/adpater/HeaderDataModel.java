/*
 * Plain value holder for a section header's image reference, description, name and favourite flag,
 * read back through getters.
 */
package com.galnevel.sections.catalognew.adpater;

public class HeaderDataModel {
    String sectionImage;
    String sectionDescription;
    String sectionName;
    boolean isFromfavourite;

    /**
     * Argument order differs from field order: description comes before image, so callers passing
     * the two strings by position must not swap them.
     */
    public HeaderDataModel(String sectionDescription, String sectionImage, String sectionName, boolean isFromfavourite) {
        this.sectionDescription = sectionDescription;
        this.sectionImage = sectionImage;
        this.sectionName = sectionName;
        this.isFromfavourite = isFromfavourite;
    }

    public String getSectionDescription() {
        return sectionDescription;
    }

    public String getSectionImage() {
        return sectionImage;
    }

    public String getSectionName() {
        return sectionName;
    }
    public boolean isFromfavourite() {
        return isFromfavourite;
    }
}
