package com.galnevel.sections.catalognew.entity;

/**
 * An option attribute of a catalog item, of which exactly one choice is taken. It has the same
 * fields as an Addon; the item lists it under "Option" instead of "Addon".
 */
public class Option extends Addon {
}
