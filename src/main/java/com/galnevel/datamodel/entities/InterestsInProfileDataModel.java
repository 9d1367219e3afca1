package com.galnevel.datamodel.entities;

/**
 * An interest the user can switch on or off in the profile settings.
 */
public class InterestsInProfileDataModel implements ITypeData {

    private String id;
    private String name;
    private boolean toggleSelected;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isToggleSelected() {
        return toggleSelected;
    }

    public void setToggleSelected(boolean toggleSelected) {
        this.toggleSelected = toggleSelected;
    }

    @Override
    public int getType() {
        return 0;
    }
}
