package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The common part of a tab's content record: its id, the id of the app (or app tab) it belongs to,
 * and its created and modified stamps. In a parcel these four fields come first, in that order,
 * and a subclass writes its own fields after them.
 */
public abstract class BaseClassTabData implements Parcelable {

    private int id;
    private int mobapp_id;
    private String created;
    private String modified;

    public BaseClassTabData() {
    }

    public BaseClassTabData(int id, int mobapp_id, String created, String modified) {
        this.id = id;
        this.mobapp_id = mobapp_id;
        this.created = created;
        this.modified = modified;
    }

    /**
     * The read order must match writeToParcel.
     */
    protected BaseClassTabData(Parcel in) {
        id = in.readInt();
        mobapp_id = in.readInt();
        created = in.readString();
        modified = in.readString();
    }

    public int getId() {
        return id;
    }

    public int getMobapp_id() {
        return mobapp_id;
    }

    public String getCreated() {
        return created;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(mobapp_id);
        dest.writeString(created);
        dest.writeString(modified);
    }
}
