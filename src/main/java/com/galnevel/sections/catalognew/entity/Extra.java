package com.galnevel.sections.catalognew.entity;

/**
 * An entry of a catalog item's "Extra" list, as read by Gson. Nothing of it is read yet.
 */
public class Extra {
}
