/*
 * Six layout constants; each trailing comment gives the constant's ordinal.
 */
package com.galnevel.sections.catalognew.entity;

public enum CatalogLayout {
	NO_IMAGE, // 0
	ALL_IMAGES, // 1
	ITEM_LEVEL_IMAGE, // 2
	SECTION_LEVEL_IMAGE, // 3
	currentCatalogLayout, // 4
	ITEM_LEVEL_IMAGE_WIDE // 5
}
