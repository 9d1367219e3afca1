/*
 * Wraps one CatalogsItemEntity and a tax_id string on BaseDataModel; both start null.
 */
package com.galnevel.sections.catalognew.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class CatalogEntity extends BaseDataModel {

    private CatalogsItemEntity CatalogsItem;
    /**
     * Kept apart from the tax_id inside CatalogsItem; nothing here keeps the two in step.
     */
    private String tax_id;

    public CatalogsItemEntity getCatalogsItem() {
        return CatalogsItem;
    }

    public void setCatalogsItem(CatalogsItemEntity catalogsItem) {
        CatalogsItem = catalogsItem;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setTax_id(String tax_id) {
        this.tax_id = tax_id;
    }
}
