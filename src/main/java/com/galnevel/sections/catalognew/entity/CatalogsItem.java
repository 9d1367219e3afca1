package com.galnevel.sections.catalognew.entity;

/**
 * The link between a catalog item and its catalog, read by Gson under an Item's "CatalogsItem"
 * key. Its fields (catalog_id, tax_id, item_id, ...) are those of CatalogsItemEntity; this adds
 * the accessors the catalog code calls. A tax id of "0" means the item takes its section's tax.
 */
public class CatalogsItem extends CatalogsItemEntity {

    public String getCatalogId() {
        return getCatalog_id();
    }

    public String getTaxId() {
        return getTax_id();
    }

    public void setTaxId(String taxId) {
        setTax_id(taxId);
    }
}
