/*
 * Pairs one AttributeEntity with one AttributeOptionsEntity on top of BaseDataModel; both start
 * null, and the accessors store and return the references as given, with no checks or copies.
 */
package com.galnevel.sections.catalognew.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class AttributeListEntity extends BaseDataModel {

    private AttributeEntity Attribute;
    private AttributeOptionsEntity AttributeOptions;

    public AttributeEntity getAttribute() {
        return Attribute;
    }

    public void setAttribute(AttributeEntity attribute) {
        Attribute = attribute;
    }

    public AttributeOptionsEntity getAttributeOptions() {
        return AttributeOptions;
    }

    public void setAttributeOptions(AttributeOptionsEntity attributeOptions) {
        AttributeOptions = attributeOptions;
    }
}
