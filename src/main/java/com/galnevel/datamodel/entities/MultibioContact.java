/*
 * Moves one contact entry between screens as a Parcel. The Parcel constructor reads the six fields
 * back in the exact order writeToParcel writes them: four strings, an int, then a string. CREATOR
 * builds each entry through that constructor. An entry made with the empty constructor is filled
 * through its setters instead, so any field left unset stays null, or 0 for type.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One "get in touch" entry of a team member: a label (key), its value and an icon. The type tells
 * how a tap on it is handled (call, mail, link and so on).
 */
public class MultibioContact implements Parcelable {

    private String id;
    private String img;
    private String key;
    private String value;
    private int type;
    private String multibio_id;

    public MultibioContact() {
    }

    /**
     * Parcel values carry no names, so this read order must stay the same as in writeToParcel;
     * moving one line shifts every later field.
     */
    protected MultibioContact(Parcel in) {
        id = in.readString();
        img = in.readString();
        key = in.readString();
        value = in.readString();
        type = in.readInt();
        multibio_id = in.readString();
    }

    public static final Creator<MultibioContact> CREATOR = new Creator<MultibioContact>() {
        @Override
        public MultibioContact createFromParcel(Parcel in) {
            return new MultibioContact(in);
        }

        @Override
        public MultibioContact[] newArray(int size) {
            return new MultibioContact[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 0 when the JSON has no "type".
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMultibio_id(String multibio_id) {
        this.multibio_id = multibio_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read at the same position in the Parcel
        // constructor.
        dest.writeString(id);
        dest.writeString(img);
        dest.writeString(key);
        dest.writeString(value);
        dest.writeInt(type);
        dest.writeString(multibio_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
