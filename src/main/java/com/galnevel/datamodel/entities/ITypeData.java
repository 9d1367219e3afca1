package com.galnevel.datamodel.entities;

/**
 * An item of a mixed list, whose type tells which view shows it.
 */
public interface ITypeData {

    int getType();
}
