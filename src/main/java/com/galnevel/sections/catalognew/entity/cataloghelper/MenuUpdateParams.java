package com.galnevel.sections.catalognew.entity.cataloghelper;

import com.galnevel.sections.catalognew.CatalogController;

import java.util.HashSet;
import java.util.Set;

/**
 * What the menu should show: which list, the selected tags, the veg filter ("-1" none, "1" veg,
 * "0" non-veg) and the search terms. A new instance has no tags, no veg filter and no search
 * terms.
 */
public class MenuUpdateParams {
    private CatalogController.ItemsTypeToBeDisplayedInMenu itemsTypeToBeDisplayedInMenu = CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT;
    private Set<String> tags = new HashSet<>();
    private String isVeg = "-1";
    private String searchTerms = "";

    public CatalogController.ItemsTypeToBeDisplayedInMenu getItemsTypeToBeDisplayedInMenu() {
        return itemsTypeToBeDisplayedInMenu;
    }

    public void setItemsTypeToBeDisplayedInMenu(CatalogController.ItemsTypeToBeDisplayedInMenu itemsTypeToBeDisplayedInMenu) {
        this.itemsTypeToBeDisplayedInMenu = itemsTypeToBeDisplayedInMenu;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public String getIsVeg() {
        return isVeg;
    }

    public void setIsVeg(String isVeg) {
        this.isVeg = isVeg;
    }

    public String getSearchTerms() {
        return searchTerms;
    }

    public void setSearchTerms(String searchTerms) {
        this.searchTerms = searchTerms;
    }
}
