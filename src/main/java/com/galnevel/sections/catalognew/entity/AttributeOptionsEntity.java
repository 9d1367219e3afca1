package com.galnevel.sections.catalognew.entity;

/**
 * The attribute option chosen for an ordered item, as Gson reads it under the "AttributeOptions"
 * key of the order history. It is the same row as a catalog item's AttributeOption, and its id is
 * matched against them when an order is repeated.
 */
public class AttributeOptionsEntity extends AttributeOption {
}
