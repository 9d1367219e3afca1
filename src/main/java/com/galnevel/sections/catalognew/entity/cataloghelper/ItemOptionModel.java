package com.galnevel.sections.catalognew.entity.cataloghelper;

/**
 * Purpose:this class is used to model for selected option item. It has the fields, constructor
 * order and ordering of ItemAddonModel; only one option is chosen per attribute.
 */
public class ItemOptionModel extends ItemAddonModel {

    public ItemOptionModel(String attribute_id, String attribute_name, String attribute_option_id, String name, String price) {
        super(attribute_id, attribute_name, attribute_option_id, name, price);
    }
}
