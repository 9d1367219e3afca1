/*
 * Holds the settings of one generic page through plain setters and getters, with no checks or
 * defaults, so every object field stays null and hasNowPay stays false until it is set. The list
 * handed to setGenericPageFields is stored as it is and getGenericPageFields returns that same
 * list, so changes made through either reference show in the other. Nothing here works out the
 * amount or the currency; they are kept only as given.
 */
package com.galnevel.genericpage;

import com.galnevel.datamodel.entities.CurrencyDataModel;

import java.util.ArrayList;

/**
 * A generic page: a form built from its fields, with a button, and optionally a payment of the
 * amount in the page's currency.
 */
public class GenericPageDataModel {

    private String id;
    private String apptab_id;
    /**
     * Whole currency units, as text.
     */
    private String amount;
    private boolean hasNowPay;
    private String button_name;
    private ArrayList<GenericPageField> genericPageFields;
    private CurrencyDataModel currencyDataModel;

    public GenericPageDataModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isHasNowPay() {
        return hasNowPay;
    }

    public void setHasNowPay(boolean hasNowPay) {
        this.hasNowPay = hasNowPay;
    }

    public String getButton_name() {
        return button_name;
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public ArrayList<GenericPageField> getGenericPageFields() {
        return genericPageFields;
    }

    public void setGenericPageFields(ArrayList<GenericPageField> genericPageFields) {
        this.genericPageFields = genericPageFields;
    }

    public void setCurrencyDataModel(CurrencyDataModel currencyDataModel) {
        this.currencyDataModel = currencyDataModel;
    }
}
