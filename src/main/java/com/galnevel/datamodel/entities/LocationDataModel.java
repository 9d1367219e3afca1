/*
 * Holds one location record that setters fill field by field, and carries it between Android
 * components as a Parcelable whose leading fields come from BaseClassTabData. writeToParcel and
 * the Parcel constructor walk the same fixed sequence: strings, booleans as bytes, numbers, nested
 * Parcelables and typed lists, so the two must always change together. setDistanceFromCurLoc
 * measures a distance against the UserLocationManager singleton and caches it in a field that the
 * device-distance getter returns and the parcel carries. isThisApptabExist scans the attached
 * catalogues, and getType reports one fixed list type.
 */
package com.galnevel.datamodel.entities;

import android.location.Location;
import android.os.Parcel;

import com.galnevel.locationservices.UserLocationManager;

import java.util.ArrayList;

/**
 * A location (outlet) of the app: its address and coordinates, and what the location, loyalty,
 * reservation and catalogue sections attach to it. A missing coordinate is held as the text of
 * Integer.MAX_VALUE. In its parcel the base class fields come first.
 */
public class LocationDataModel extends BaseClassTabData implements ITypeData {

    /**
     * apptab_id has a setter only, and it is the first value after the base fields in the parcel.
     */
    private String apptab_id;
    private String name;
    private String branch;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zipcode;
    private String phone;
    private String email;
    /**
     * Latitude and longitude are stored as text, so any caller doing arithmetic with them must
     * parse them itself.
     */
    private String latitude;
    private String longitude;
    /**
     * threshouldRadius and isEnable have setters only, so other code can reach them only through
     * the parcel.
     */
    private String threshouldRadius;
    private String tags;
    private String locationImage;
    private String isEnable;
    private boolean nonOutletLocation;
    /**
     * preOrderEnabled and isPreOrderEnabled are two independent flags, each with its own setter
     * and its own parcel byte; setting one leaves the other as it was.
     */
    private boolean preOrderEnabled;
    private boolean isPreOrderEnabled;
    private boolean vipLocation;
    private int sortOrder;
    /**
     * The cached device-measured distance in metres. It stays 0.0 until setDistanceFromCurLoc
     * runs, unless a parcel brought a value.
     */
    private double mDistanceFromCurLoc;
    /**
     * The country, currency and property models are nested Parcelables, and each may be null.
     */
    private CountryDataModel countryDataModel;
    private CurrencyDataModel currencyDataModel;
    private LocationPropertyDataModel locationPropertyDataModel;
    /**
     * Each list may be null. writeTypedList records null as a length of -1 and
     * createTypedArrayList turns that back into null, so a null list survives a round trip.
     */
    private ArrayList<LocationMessage> locationMessages;
    private ArrayList<LocationTaxDataModel> locationCategories;
    private ArrayList<CatalogDataModel> catalogDataModels;
    private ArrayList<LoyalityDataModel> loyalitydatas;
    private ArrayList<ReservationDataModel> reservationDatas;
    /**
     * There are three open flags and three actual distances, one of each per order type, plus the
     * server's time both as text and as a number. All of them are set from outside and carried by
     * the parcel.
     */
    private boolean picUpStoreOpenAtServerTime;
    private boolean deliveryStoreOpenAtServerTime;
    private boolean dineINStoreOpenAtServerTime;
    private double actualDistancePickup;
    private double actualDistanceDelivery;
    private double actualDistanceDineIn;
    private String currentDateTime;
    private long currentDateTimeStamp;

    public LocationDataModel(int id, int mobapp_id, String created, String modified) {
        super(id, mobapp_id, created, modified);
    }

    /**
     * The read order must match writeToParcel.
     */
    protected LocationDataModel(Parcel in) {
        // super(in) must run first because the base class fields lead the parcel. Each read below
        // then takes the next value in turn, so a skipped or reordered read shifts every later
        // field.
        super(in);
        this.apptab_id = in.readString();
        this.name = in.readString();
        this.branch = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zipcode = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.threshouldRadius = in.readString();
        this.tags = in.readString();
        this.locationImage = in.readString();
        this.isEnable = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        this.nonOutletLocation = in.readByte() != 0;
        this.preOrderEnabled = in.readByte() != 0;
        this.isPreOrderEnabled = in.readByte() != 0;
        this.vipLocation = in.readByte() != 0;
        this.sortOrder = in.readInt();
        this.mDistanceFromCurLoc = in.readDouble();
        // readParcelable needs a class loader that can find the nested class named in the parcel,
        // which is why each model class's own loader is passed.
        this.countryDataModel = in.readParcelable(CountryDataModel.class.getClassLoader());
        this.currencyDataModel = in.readParcelable(CurrencyDataModel.class.getClassLoader());
        this.locationPropertyDataModel = in.readParcelable(LocationPropertyDataModel.class.getClassLoader());
        // These five reads must keep the exact list order of writeTypedList below: messages,
        // categories, catalogues, loyalty, reservations.
        this.locationMessages = in.createTypedArrayList(LocationMessage.CREATOR);
        this.locationCategories = in.createTypedArrayList(LocationTaxDataModel.CREATOR);
        this.catalogDataModels = in.createTypedArrayList(CatalogDataModel.CREATOR);
        this.loyalitydatas = in.createTypedArrayList(LoyalityDataModel.CREATOR);
        this.reservationDatas = in.createTypedArrayList(ReservationDataModel.CREATOR);
        this.picUpStoreOpenAtServerTime = in.readByte() != 0;
        this.deliveryStoreOpenAtServerTime = in.readByte() != 0;
        this.dineINStoreOpenAtServerTime = in.readByte() != 0;
        this.actualDistancePickup = in.readDouble();
        this.actualDistanceDelivery = in.readDouble();
        this.actualDistanceDineIn = in.readDouble();
        this.currentDateTime = in.readString();
        this.currentDateTimeStamp = in.readLong();
    }

    /**
     * Android's Parcelable contract looks up this public static field named CREATOR to rebuild the
     * object. newArray only allocates, leaving every slot null.
     */
    public static final Creator<LocationDataModel> CREATOR = new Creator<LocationDataModel>() {
        @Override
        public LocationDataModel createFromParcel(Parcel in) {
            return new LocationDataModel(in);
        }

        @Override
        public LocationDataModel[] newArray(int size) {
            return new LocationDataModel[size];
        }
    };

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read in the Parcel constructor at the same
        // position, after the base class fields that this super call writes.
        super.writeToParcel(dest, flags);
        dest.writeString(this.apptab_id);
        dest.writeString(this.name);
        dest.writeString(this.branch);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zipcode);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.threshouldRadius);
        dest.writeString(this.tags);
        dest.writeString(this.locationImage);
        dest.writeString(this.isEnable);
        dest.writeByte(this.nonOutletLocation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.preOrderEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPreOrderEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vipLocation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sortOrder);
        dest.writeDouble(this.mDistanceFromCurLoc);
        // writeParcelable writes the class name before the object. A null model is written as a
        // null marker, which readParcelable returns as null.
        dest.writeParcelable(this.countryDataModel, flags);
        dest.writeParcelable(this.currencyDataModel, flags);
        dest.writeParcelable(this.locationPropertyDataModel, flags);
        dest.writeTypedList(this.locationMessages);
        dest.writeTypedList(this.locationCategories);
        dest.writeTypedList(this.catalogDataModels);
        dest.writeTypedList(this.loyalitydatas);
        dest.writeTypedList(this.reservationDatas);
        dest.writeByte(this.picUpStoreOpenAtServerTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deliveryStoreOpenAtServerTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dineINStoreOpenAtServerTime ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.actualDistancePickup);
        dest.writeDouble(this.actualDistanceDelivery);
        dest.writeDouble(this.actualDistanceDineIn);
        // The server time closes the sequence in both methods, the text value before the number.
        dest.writeString(this.currentDateTime);
        dest.writeLong(this.currentDateTimeStamp);
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setThreshouldRadius(String threshouldRadius) {
        this.threshouldRadius = threshouldRadius;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLocationImage() {
        return locationImage;
    }

    public void setLocationImage(String locationImage) {
        this.locationImage = locationImage;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public void setPreOrderEnabled(boolean preOrderEnabled) {
        this.preOrderEnabled = preOrderEnabled;
    }

    public void setIsPreOrderEnabled(boolean isPreOrderEnabled) {
        this.isPreOrderEnabled = isPreOrderEnabled;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * The getters for nested models and lists hand back the held objects themselves, so changes a
     * caller makes to them show up in this location and in what it parcels.
     */
    public CountryDataModel getCountryDataModel() {
        return countryDataModel;
    }

    public void setCountryDataModel(CountryDataModel countryDataModel) {
        this.countryDataModel = countryDataModel;
    }

    public CurrencyDataModel getCurrencyDataModel() {
        return currencyDataModel;
    }

    public void setCurrencyDataModel(CurrencyDataModel currencyDataModel) {
        this.currencyDataModel = currencyDataModel;
    }

    public LocationPropertyDataModel getLocationPropertyDataModel() {
        return locationPropertyDataModel;
    }

    public void setLocationPropertyDataModel(LocationPropertyDataModel locationPropertyDataModel) {
        this.locationPropertyDataModel = locationPropertyDataModel;
    }

    public ArrayList<LocationMessage> getLocationMessages() {
        return locationMessages;
    }

    public void setLocationMessages(ArrayList<LocationMessage> locationMessages) {
        this.locationMessages = locationMessages;
    }

    public ArrayList<LocationTaxDataModel> getLocationCategories() {
        return locationCategories;
    }

    public void setLocationCategories(ArrayList<LocationTaxDataModel> locationCategories) {
        this.locationCategories = locationCategories;
    }

    public ArrayList<CatalogDataModel> getCatalogDataModels() {
        return catalogDataModels;
    }

    public void setCatalogDataModels(ArrayList<CatalogDataModel> catalogDataModels) {
        this.catalogDataModels = catalogDataModels;
    }

    public ArrayList<LoyalityDataModel> getLoyalitydatas() {
        return loyalitydatas;
    }

    public void setLoyalitydatas(ArrayList<LoyalityDataModel> loyalitydatas) {
        this.loyalitydatas = loyalitydatas;
    }

    public ArrayList<ReservationDataModel> getReservationDatas() {
        return reservationDatas;
    }

    public void setReservationDatas(ArrayList<ReservationDataModel> reservationDatas) {
        this.reservationDatas = reservationDatas;
    }

    public void setPicUpStoreOpenAtServerTime(boolean picUpStoreOpenAtServerTime) {
        this.picUpStoreOpenAtServerTime = picUpStoreOpenAtServerTime;
    }

    public void setDeliveryStoreOpenAtServerTime(boolean deliveryStoreOpenAtServerTime) {
        this.deliveryStoreOpenAtServerTime = deliveryStoreOpenAtServerTime;
    }

    public void setDineINStoreOpenAtServerTime(boolean dineINStoreOpenAtServerTime) {
        this.dineINStoreOpenAtServerTime = dineINStoreOpenAtServerTime;
    }

    /**
     * The actual distances are only stored and returned here; nothing in this class computes them,
     * unlike the device distance.
     */
    public double getActualDistancePickup() {
        return actualDistancePickup;
    }

    public void setActualDistancePickup(double actualDistancePickup) {
        this.actualDistancePickup = actualDistancePickup;
    }

    public double getActualDistanceDelivery() {
        return actualDistanceDelivery;
    }

    public void setActualDistanceDelivery(double actualDistanceDelivery) {
        this.actualDistanceDelivery = actualDistanceDelivery;
    }

    public double getActualDistanceDineIn() {
        return actualDistanceDineIn;
    }

    public void setCurrentDateTime(String currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    public long getCurrentDateTimeStamp() {
        return currentDateTimeStamp;
    }

    public void setCurrentDateTimeStamp(long currentDateTimeStamp) {
        this.currentDateTimeStamp = currentDateTimeStamp;
    }

    /**
     * This sets the field that getActualDistanceDineIn reads, despite the different letter case in
     * its name.
     */
    public void setActualDistanceDinein(double actualDistanceDineIn) {
        this.actualDistanceDineIn = actualDistanceDineIn;
    }

    /**
     * The open flags and the actual distances come from the server's answer for one order type
     * (pickup, delivery or dine-in), at the server's current time.
     */
    public boolean isStoreOpenforPickupAtServerTime() {
        return picUpStoreOpenAtServerTime;
    }

    public boolean isStoreOpenforDeliveryAtServerTime() {
        return deliveryStoreOpenAtServerTime;
    }

    public boolean isStoreOpenforDineINAtServerTime() {
        return dineINStoreOpenAtServerTime;
    }

    /**
     * nonOutletLocation and vipLocation are plain flags with no logic here. Both are parceled as
     * single bytes among the four flags that follow isEnable.
     */
    public boolean isNonOutletLocation() {
        return nonOutletLocation;
    }

    public void setNonOutletLocation(boolean nonOutletLocation) {
        this.nonOutletLocation = nonOutletLocation;
    }

    public boolean isVipLocation() {
        return vipLocation;
    }

    public void setVipLocation(boolean vipLocation) {
        this.vipLocation = vipLocation;
    }

    /**
     * Tells whether one of this location's catalogues belongs to the given app tab.
     */
    public boolean isThisApptabExist(String apptabId) {
        // With no catalogues attached, no tab can match.
        if (catalogDataModels == null) {
            return false;
        }
        for (CatalogDataModel catalogDataModel : catalogDataModels) {
            // Calling equals on apptabId means a catalogue with a null apptab id does not throw. A
            // null apptabId never matches, so the loop runs to the end and returns false. Example:
            // with catalogues whose apptab ids are "4" and "9", a query of "9" returns true at the
            // second one, and a query of "5" returns false.
            if (apptabId != null && apptabId.equals(catalogDataModel.getApptab_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only latitude and longitude are copied into a new Location. The distance is measured from
     * the user's current location, as held by UserLocationManager, at the time of this call.
     */
    public void setDistanceFromCurLoc(final Location curLoc) {
        // curLoc must not be null, because its coordinates are read directly. The empty provider
        // string only labels the new Location.
        Location curLocation = new Location("");
        curLocation.setLatitude(curLoc.getLatitude());
        curLocation.setLongitude(curLoc.getLongitude());
        // Each call overwrites the field, so the last call wins, and
        // getDistanceFromCurLocCalculatedViaDevice returns whatever was stored last.
        mDistanceFromCurLoc = distanceBetweenLatLongs(curLocation);
    }

    /**
     * The distance in metres measured on the device, 0 when no current location was known.
     */
    public double getDistanceFromCurLocCalculatedViaDevice() {
        return mDistanceFromCurLoc;
    }

    private double distanceBetweenLatLongs(Location curLocation) {
        // The user's position is read from the UserLocationManager singleton at call time, so a
        // later change there does not update mDistanceFromCurLoc until setDistanceFromCurLoc is
        // called again.
        Location userCurrentlocation = UserLocationManager.getInstance().getUserCurrentlocation();
        if (userCurrentlocation != null) {
            // Location.distanceTo returns metres as a float, which is widened here to double.
            return userCurrentlocation.distanceTo(curLocation);
        } else {
            return 0;
        }
    }

    @Override
    public int getType() {
        return 0;
    }
}
