package com.galnevel.datamodel.entities;

import android.os.Parcel;

/**
 * A custom tab: a web page (url) or an HTML text (content). The second constructor argument
 * is the id of its app tab, which getMobapp_id returns. In its parcel the base class fields come
 * first.
 */
public class CustomTab extends BaseClassTabData {

    private String url;
    private String content;

    public CustomTab(int id, int mobapp_id, String created, String modified) {
        super(id, mobapp_id, created, modified);
    }

    /**
     * The read order must match writeToParcel.
     */
    protected CustomTab(Parcel in) {
        super(in);
        this.url = in.readString();
        this.content = in.readString();
    }

    public static final Creator<CustomTab> CREATOR = new Creator<CustomTab>() {
        @Override
        public CustomTab createFromParcel(Parcel in) {
            return new CustomTab(in);
        }

        @Override
        public CustomTab[] newArray(int size) {
            return new CustomTab[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.content);
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
