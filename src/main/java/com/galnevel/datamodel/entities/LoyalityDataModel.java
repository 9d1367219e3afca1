/*
 * Holds one punch card with its codes, punch counts, validity text and location link, and moves it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel walk the
 * same fourteen fields in one fixed order. Ints and strings come first, then multi_use as a byte
 * and sortOrder, and last the nested LoyalitiesLocationDataModel written with its class name. A
 * new field must be added at the same position in both methods.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A punch card of the loyalty section: how many punches it needs (no_of_punches), how many the
 * user has (record_punches), and the gift and secret codes for punching and redeeming it.
 */
public class LoyalityDataModel implements Parcelable {

    private int id;
    private String apptab_id;
    private String name_of_card;
    private String promotional_text;
    private String secret_code;
    private String secret_code_redemption;
    /**
     * Both punch counts are stored as given, with no comparison or bounds check here. A card
     * needing 10 punches with 3 recorded simply holds 10 and 3.
     */
    private int no_of_punches;
    private int record_punches;
    private String gift_message;
    /**
     * Validity dates are kept as raw strings, so no date parsing or range check happens in this
     * class.
     */
    private String valid_from;
    private String valid_thru;
    /**
     * A primitive boolean, so it is false until setMulti_use(true) is called.
     */
    private boolean multi_use;
    private int sortOrder;
    private LoyalitiesLocationDataModel locloyalitysmodel;

    public LoyalityDataModel() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected LoyalityDataModel(Parcel in) {
        this.id = in.readInt();
        this.apptab_id = in.readString();
        this.name_of_card = in.readString();
        this.promotional_text = in.readString();
        this.secret_code = in.readString();
        this.secret_code_redemption = in.readString();
        this.no_of_punches = in.readInt();
        this.record_punches = in.readInt();
        this.gift_message = in.readString();
        this.valid_from = in.readString();
        this.valid_thru = in.readString();
        // Any non-zero byte reads as true. writeToParcel only writes 1 or 0, so true goes out as 1
        // and comes back as true.
        this.multi_use = in.readByte() != 0;
        this.sortOrder = in.readInt();
        // writeParcelable stored a class name, and this loader lets readParcelable resolve it. A
        // null link that was written out comes back as null.
        this.locloyalitysmodel = in.readParcelable(LoyalitiesLocationDataModel.class.getClassLoader());
    }

    public static final Creator<LoyalityDataModel> CREATOR = new Creator<LoyalityDataModel>() {
        @Override
        public LoyalityDataModel createFromParcel(Parcel in) {
            return new LoyalityDataModel(in);
        }

        @Override
        public LoyalityDataModel[] newArray(int size) {
            return new LoyalityDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.apptab_id);
        dest.writeString(this.name_of_card);
        dest.writeString(this.promotional_text);
        dest.writeString(this.secret_code);
        dest.writeString(this.secret_code_redemption);
        dest.writeInt(this.no_of_punches);
        dest.writeInt(this.record_punches);
        dest.writeString(this.gift_message);
        dest.writeString(this.valid_from);
        dest.writeString(this.valid_thru);
        // The flag is packed into one byte, 1 for true and 0 for false, to match the readByte
        // check in the constructor.
        dest.writeByte(this.multi_use ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sortOrder);
        // Written last, with the link's class name before its own fields so it can be rebuilt on
        // read; flags are passed on unchanged.
        dest.writeParcelable(this.locloyalitysmodel, flags);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public String getName_of_card() {
        return name_of_card;
    }

    public void setName_of_card(String name_of_card) {
        this.name_of_card = name_of_card;
    }

    public String getPromotional_text() {
        return promotional_text;
    }

    public void setPromotional_text(String promotional_text) {
        this.promotional_text = promotional_text;
    }

    public void setSecret_code(String secret_code) {
        this.secret_code = secret_code;
    }

    public String getSecret_code_redemption() {
        return secret_code_redemption;
    }

    public void setSecret_code_redemption(String secret_code_redemption) {
        this.secret_code_redemption = secret_code_redemption;
    }

    public int getNo_of_punches() {
        return no_of_punches;
    }

    public void setNo_of_punches(int no_of_punches) {
        this.no_of_punches = no_of_punches;
    }

    public int getRecord_punches() {
        return record_punches;
    }

    public void setRecord_punches(int record_punches) {
        this.record_punches = record_punches;
    }

    public String getGift_message() {
        return gift_message;
    }

    public void setGift_message(String gift_message) {
        this.gift_message = gift_message;
    }

    public void setValid_from(String valid_from) {
        this.valid_from = valid_from;
    }

    public String getValid_thru() {
        return valid_thru;
    }

    public void setValid_thru(String valid_thru) {
        this.valid_thru = valid_thru;
    }

    public void setMulti_use(boolean multi_use) {
        this.multi_use = multi_use;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setLocloyalitysmodel(LoyalitiesLocationDataModel locloyalitysmodel) {
        this.locloyalitysmodel = locloyalitysmodel;
    }
}
