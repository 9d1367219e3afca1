package com.galnevel.storelogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A notification of the notifications list, read by Gson. The link type tells what a tap on it
 * opens (1, 3 and 4 an invoice, 2 order tracking, 7 a survey). Two notifications with the same
 * values are equal, so a row that comes again with the next page is shown once.
 */
public class NotificationDataModel {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Unix seconds, as text.
     */
    @SerializedName("datetime")
    @Expose
    private String datetime;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("linkType")
    @Expose
    private int linkType;
    @SerializedName("userResponded")
    @Expose
    private boolean userResponded;
    @SerializedName("validSurveyForUser")
    @Expose
    private boolean validSurveyForUser;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getLink() {
        return link;
    }

    public int getLinkType() {
        return linkType;
    }

    public boolean isUserResponded() {
        return userResponded;
    }

    public boolean isValidSurveyForUser() {
        return validSurveyForUser;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotificationDataModel that = (NotificationDataModel) o;
        return linkType == that.linkType
                && userResponded == that.userResponded
                && validSurveyForUser == that.validSurveyForUser
                && Objects.equals(title, that.title)
                && Objects.equals(message, that.message)
                && Objects.equals(datetime, that.datetime)
                && Objects.equals(link, that.link);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, message, datetime, link, linkType, userResponded, validSurveyForUser);
    }
}
