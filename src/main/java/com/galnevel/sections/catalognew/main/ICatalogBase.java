package com.galnevel.sections.catalognew.main;

/**
 * Base interface for the Catalog New module
 */
public interface ICatalogBase {
}
