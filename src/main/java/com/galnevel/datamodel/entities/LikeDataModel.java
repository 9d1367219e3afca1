/*
 * Carries one like between Android components as a Parcel. The base class fields travel first
 * through the super calls, then the three like fields follow in a fixed order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;

/**
 * A like given by a fan to a fan wall post or comment. In its parcel the base class fields come
 * first.
 */
public class LikeDataModel extends BaseClassTabData {

    /**
     * _class and foreign_id have setters only, so other code can reach them only through the
     * parcel.
     */
    private String _class;
    private long foreign_id;
    private long fan_id;

    public LikeDataModel(int id, int mobapp_id, String created, String modified) {
        super(id, mobapp_id, created, modified);
    }

    /**
     * The read order must match writeToParcel.
     */
    protected LikeDataModel(Parcel in) {
        // Calling super(in) first consumes the base class fields, so the reads below start exactly
        // where writeToParcel's super call ended.
        super(in);
        this._class = in.readString();
        this.foreign_id = in.readLong();
        this.fan_id = in.readLong();
    }

    public static final Creator<LikeDataModel> CREATOR = new Creator<LikeDataModel>() {
        @Override
        public LikeDataModel createFromParcel(Parcel in) {
            return new LikeDataModel(in);
        }

        @Override
        public LikeDataModel[] newArray(int size) {
            return new LikeDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this._class);
        // foreign_id and fan_id go out as longs, so changing either field's type also needs the
        // matching readLong changed.
        dest.writeLong(this.foreign_id);
        dest.writeLong(this.fan_id);
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public void setForeign_id(long foreign_id) {
        this.foreign_id = foreign_id;
    }

    public long getFan_id() {
        return fan_id;
    }

    public void setFan_id(long fan_id) {
        this.fan_id = fan_id;
    }
}
