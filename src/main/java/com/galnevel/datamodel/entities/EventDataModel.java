/*
 * Holds what one event shows: title, description, start and end dates, city, venue, country,
 * coordinates, ticket link, phone number, image and a sort order. Through IPhotoData it also
 * serves the photo viewer. It is built from the four base values and filled through setters, then
 * moved between Android components as a Parcelable. The parcel layout is the base fields, fourteen
 * strings, two ints and a nested CountryDataModel, and the Parcel constructor must read them in
 * exactly that order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;

import com.galnevel.utilities.AppConstants;

/**
 * An event of the Events section. Its dates are read in the event's own timezone, an offset
 * whose "null" value the parser stores as Integer.MAX_VALUE. In its parcel the base class fields
 * come first.
 */
public class EventDataModel extends BaseClassTabData implements IPhotoData {

    /**
     * A string id of its own, separate from the int id of the base class that getId returns.
     */
    private String eventId;
    private String title;
    private String description;
    /**
     * The dates stay as raw strings; no parsing or checking happens in this class, so a bad format
     * only surfaces where they are read.
     */
    private String startDate;
    private String endDate;
    private String city;
    /**
     * The raw country id; countryData holds the matching record, and nothing here keeps the two in
     * step.
     */
    private String country_id;
    private String venue;
    private String ticketURL;
    /**
     * The coordinates are strings and stay null until set; this class never parses them.
     */
    private String latitude;
    private String longitude;
    private String phoneNo;
    private String img;
    private String imgThumb;
    /**
     * A whole-number offset where Integer.MAX_VALUE marks that no timezone was given; any
     * arithmetic must test for that marker first, since MAX_VALUE plus any positive value
     * overflows to a negative int.
     */
    private int timezone;
    /**
     * Travels in the parcel but has no getter in this class.
     */
    private int sortOrder;
    private CountryDataModel countryData;

    public EventDataModel(int id, int mobapp_id, String created, String modified) {
        super(id, mobapp_id, created, modified);
    }

    /**
     * The read order must match writeToParcel.
     */
    protected EventDataModel(Parcel in) {
        // Must come first so the four base values are consumed before eventId is read.
        super(in);
        this.eventId = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.city = in.readString();
        this.country_id = in.readString();
        this.venue = in.readString();
        this.ticketURL = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.phoneNo = in.readString();
        this.img = in.readString();
        this.imgThumb = in.readString();
        this.timezone = in.readInt();
        this.sortOrder = in.readInt();
        // Needs CountryDataModel's class loader to find its CREATOR; a null countryData, written
        // by writeParcelable as a null marker, is read back as null.
        this.countryData = in.readParcelable(CountryDataModel.class.getClassLoader());
    }

    public static final Creator<EventDataModel> CREATOR = new Creator<EventDataModel>() {
        @Override
        public EventDataModel createFromParcel(Parcel in) {
            return new EventDataModel(in);
        }

        @Override
        public EventDataModel[] newArray(int size) {
            return new EventDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, matching super(in) at the start of the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.eventId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.city);
        dest.writeString(this.country_id);
        dest.writeString(this.venue);
        dest.writeString(this.ticketURL);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.phoneNo);
        dest.writeString(this.img);
        dest.writeString(this.imgThumb);
        // Written as a plain int, so the Integer.MAX_VALUE marker comes through the parcel
        // unchanged.
        dest.writeInt(this.timezone);
        dest.writeInt(this.sortOrder);
        dest.writeParcelable(this.countryData, flags);
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getTicketURL() {
        return ticketURL;
    }

    public void setTicketURL(String ticketURL) {
        this.ticketURL = ticketURL;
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

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgThumb(String imgThumb) {
        this.imgThumb = imgThumb;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public CountryDataModel getCountryData() {
        return countryData;
    }

    /**
     * Stores the reference itself, so later changes to the same CountryDataModel are seen here
     * too.
     */
    public void setCountryData(CountryDataModel countryData) {
        this.countryData = countryData;
    }

    /**
     * The photo viewer shows an event as type 7.
     */
    @Override
    public int getType() {
        // A constant, the same for every event whatever its fields hold.
        return 7;
    }

    /**
     * Events belong to the events section (10).
     */
    @Override
    public int getSection() {
        return AppConstants.SECTION_CODE_EVENT;
    }
}
