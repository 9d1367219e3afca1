/*
 * Links one location to a catalogue inside an app tab, with every id held as a string, and is
 * passed between Android components as a Parcelable. An instance is created with the empty
 * constructor and filled through setters. The Parcel constructor and writeToParcel move all six
 * fields in one fixed order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Links a location to a catalogue shown in a catalogue app tab.
 */
public class CatalogDataModel implements Parcelable {

    private String id;
    private String apptab_id;
    private String mobapp_id;
    private String location_id;
    private String catalog_id;
    /**
     * Kept as a string, not a boolean; getPreOrderEnabled returns it unchanged, and it is null
     * until set.
     */
    private String preOrderEnabled;

    public CatalogDataModel() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected CatalogDataModel(Parcel in) {
        // Reads the six strings back in exactly the order writeToParcel wrote them; since all are
        // strings, a reordering on either side would shift values into the wrong fields without
        // any error.
        this.id = in.readString();
        this.apptab_id = in.readString();
        this.mobapp_id = in.readString();
        this.location_id = in.readString();
        this.catalog_id = in.readString();
        this.preOrderEnabled = in.readString();
    }

    /**
     * Parcel finds this public static field by its name CREATOR to rebuild the object.
     */
    public static final Creator<CatalogDataModel> CREATOR = new Creator<CatalogDataModel>() {
        @Override
        public CatalogDataModel createFromParcel(Parcel in) {
            return new CatalogDataModel(in);
        }

        @Override
        public CatalogDataModel[] newArray(int size) {
            return new CatalogDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.apptab_id);
        dest.writeString(this.mobapp_id);
        dest.writeString(this.location_id);
        dest.writeString(this.catalog_id);
        dest.writeString(this.preOrderEnabled);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApptab_id() {
        return apptab_id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(String catalog_id) {
        this.catalog_id = catalog_id;
    }

    public String getPreOrderEnabled() {
        return preOrderEnabled;
    }

    public void setPreOrderEnabled(String preOrderEnabled) {
        this.preOrderEnabled = preOrderEnabled;
    }
}
