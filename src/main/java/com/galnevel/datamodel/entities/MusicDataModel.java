/*
 * Holds one music track's source, titles, links, text, download setting and sort order on top of
 * the shared BaseClassTabData fields. It moves through a Parcel as an element of a team member's
 * music list. writeToParcel first calls the base class writer and then writes eighteen fields of
 * its own. The Parcel constructor first calls super(in) and then reads the same eighteen in the
 * same order. MultyBioDataModel rebuilds its music list through the CREATOR.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;

/**
 * A music track of the music section or of a team member. It goes into a parcel with its team
 * member, so it writes every field after the base class fields.
 */
public class MusicDataModel extends BaseClassTabData {

    private int trackId;
    private String musicSource;
    private String trackTitle;
    private String artistName;
    private String albumName;
    private String recordLabel;
    private String iTuneURL;
    private String notes;
    private String lyrics;
    private String buyURL;
    /**
     * The year is kept as text, so no numeric check happens here.
     */
    private String year;
    private String musicFile;
    /**
     * The download switch is held as an int; this class stores and parcels whatever number it is
     * given without interpreting it.
     */
    private int enableDownload;
    private String tempStatus;
    private String artworkUrl;
    private int sortOrder;
    private String downloadURL;
    private int itunes_territory_id;

    /**
     * Identity and timestamps go to the BaseClassTabData constructor. Every track field stays at
     * its default, null for strings and 0 for ints, until a setter runs.
     */
    public MusicDataModel(int id, int mobappId, String created, String modified) {
        super(id, mobappId, created, modified);
    }

    /**
     * The read order must match writeToParcel (the base class fields come first).
     */
    protected MusicDataModel(Parcel in) {
        // The base class must consume exactly the fields its writer produced before the track
        // fields are read; otherwise trackId would be read from base class data.
        super(in);
        trackId = in.readInt();
        musicSource = in.readString();
        trackTitle = in.readString();
        artistName = in.readString();
        albumName = in.readString();
        recordLabel = in.readString();
        iTuneURL = in.readString();
        notes = in.readString();
        lyrics = in.readString();
        buyURL = in.readString();
        year = in.readString();
        musicFile = in.readString();
        // Ints and strings interleave here exactly as in writeToParcel. Reading an int where a
        // string was written would shift every later field.
        enableDownload = in.readInt();
        tempStatus = in.readString();
        artworkUrl = in.readString();
        sortOrder = in.readInt();
        downloadURL = in.readString();
        itunes_territory_id = in.readInt();
    }

    public static final Creator<MusicDataModel> CREATOR = new Creator<MusicDataModel>() {
        @Override
        public MusicDataModel createFromParcel(Parcel in) {
            return new MusicDataModel(in);
        }

        @Override
        public MusicDataModel[] newArray(int size) {
            return new MusicDataModel[size];
        }
    };

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public String getMusicSource() {
        return musicSource;
    }

    public void setMusicSource(String musicSource) {
        this.musicSource = musicSource;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setRecordLabel(String recordLabel) {
        this.recordLabel = recordLabel;
    }

    public void setiTuneURL(String iTuneURL) {
        this.iTuneURL = iTuneURL;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setBuyURL(String buyURL) {
        this.buyURL = buyURL;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setMusicFile(String musicFile) {
        this.musicFile = musicFile;
    }

    public void setEnableDownload(int enableDownload) {
        this.enableDownload = enableDownload;
    }

    public void setTempStatus(String tempStatus) {
        this.tempStatus = tempStatus;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setItunes_territory_id(int itunes_territory_id) {
        this.itunes_territory_id = itunes_territory_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first, because the Parcel constructor calls super(in) before reading trackId.
        super.writeToParcel(dest, flags);
        dest.writeInt(trackId);
        dest.writeString(musicSource);
        dest.writeString(trackTitle);
        dest.writeString(artistName);
        dest.writeString(albumName);
        dest.writeString(recordLabel);
        dest.writeString(iTuneURL);
        dest.writeString(notes);
        dest.writeString(lyrics);
        dest.writeString(buyURL);
        dest.writeString(year);
        dest.writeString(musicFile);
        dest.writeInt(enableDownload);
        dest.writeString(tempStatus);
        dest.writeString(artworkUrl);
        // sortOrder travels with the track, so a list rebuilt from the parcel still carries each
        // track's order value.
        dest.writeInt(sortOrder);
        dest.writeString(downloadURL);
        dest.writeInt(itunes_territory_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
