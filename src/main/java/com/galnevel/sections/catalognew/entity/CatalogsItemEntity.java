/*
 * Plain holder of nine String fields on BaseDataModel: ids of the row, item, catalog, location
 * category and two taxes, plus sort order and deletion fields; all start null and the accessors
 * store values unchecked.
 */
package com.galnevel.sections.catalognew.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class CatalogsItemEntity extends BaseDataModel {

    private String id;
    private String deleted_date;
    /**
     * Held as text, so ordering by it without parsing compares characters: "10" sorts before "9".
     */
    private String sortOrder;
    private String item_id;
    private String location_category_id;
    /**
     * tax_id and location_tax_id are stored side by side; nothing here chooses which one applies.
     */
    private String tax_id;
    private String location_tax_id;
    /**
     * deleted and deleted_date are raw strings; no flag value or date format is parsed or enforced
     * here.
     */
    private String deleted;
    private String catalog_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeleted_date() {
        return deleted_date;
    }

    public void setDeleted_date(String deleted_date) {
        this.deleted_date = deleted_date;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getLocation_category_id() {
        return location_category_id;
    }

    public void setLocation_category_id(String location_category_id) {
        this.location_category_id = location_category_id;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setTax_id(String tax_id) {
        this.tax_id = tax_id;
    }

    public String getLocation_tax_id() {
        return location_tax_id;
    }

    public void setLocation_tax_id(String location_tax_id) {
        this.location_tax_id = location_tax_id;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(String catalog_id) {
        this.catalog_id = catalog_id;
    }
}
