/*
 * Pairs a Catalog with its CatalogUnavailableTiming so both travel together; the constructor sets
 * both, and the setters can replace either later.
 */
package com.galnevel.sections.catalognew.entity;

public class CatalogSectionData {
	private Catalog catalog;
	private CatalogUnavailableTiming unavailableTimeData;

	public CatalogUnavailableTiming getUnavailableTimeData() {
		return unavailableTimeData;
	}

	public void setUnavailableTimeData(
			CatalogUnavailableTiming unavailableTimeData) {
		this.unavailableTimeData = unavailableTimeData;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	public void setCatalog(Catalog catalog) {
		this.catalog = catalog;
	}

	/**
	 * Neither argument is checked, so a null is stored as given and the getters return it.
	 */
	public CatalogSectionData(Catalog catalog,
			CatalogUnavailableTiming unavailableTimeData) {
		this.catalog = catalog;
		this.unavailableTimeData = unavailableTimeData;
	}
}
