package com.galnevel.sections.catalognew.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

/**
 * The attribute (option or addon group) of an ordered item's choice, as Gson reads it under the
 * "Attribute" key of the order history. Nothing of it is read yet.
 */
public class AttributeEntity extends BaseDataModel {
}
