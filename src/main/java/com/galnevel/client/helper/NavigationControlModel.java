/*
 * Describes how HolderActivity's chrome should look for one fragment: the back button, the menu,
 * the top bar text and image, and a box below the top bar. Most setters return this, so a model
 * can be built in one chain, but setShowBoxBelowTopBar returns void and ends a chain.
 * AbstractBaseFragment reads the model as a Parcelable under "NAVIGATION_DATA" from saved state or
 * arguments. clone gives a shallow copy, which is enough because all fields are primitives or
 * immutable strings.
 */
package com.galnevel.client.helper;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * New fragment showing data in HolderActivity can be associated with a {@link NavigationControlModel}.
 * This model will tell the HolderActivity what should be its behaviour.
 */

public class NavigationControlModel implements Serializable, Parcelable, Cloneable {

    /**
     * Defaults for a model from the no-argument constructor: back button shown, menu hidden, empty
     * strings and no box.
     */
    private boolean mShowBackButton = true;
    private boolean mShowMenu = false;
    private String mTopBarMessage = "";
    private String mTopBarImage = "";
    private boolean mShowBoxBelowTopBar = false;

    public boolean isShowBackButton() {
        return mShowBackButton;
    }

    @NonNull public NavigationControlModel setShowBackButton(boolean mShowBackButton) {
        this.mShowBackButton = mShowBackButton;
        return this;
    }

    public boolean isShowMenu() {
        return mShowMenu;
    }

    @NonNull public NavigationControlModel setShowMenu(boolean mShowMenu) {
        this.mShowMenu = mShowMenu;
        return this;
    }

    public String getTopBarMessage() {
        return mTopBarMessage;
    }

    @NonNull public NavigationControlModel setTopBarMessage(String mTopBarMessage) {
        this.mTopBarMessage = mTopBarMessage;
        return this;
    }

    public String getTopBarImage() {
        return mTopBarImage;
    }

    @NonNull public NavigationControlModel setTopBarImage(String mTopBarImage) {
        this.mTopBarImage = mTopBarImage;
        return this;
    }

    public NavigationControlModel() {
    }

    protected NavigationControlModel(Parcel in) {
        // Fields are read in the exact order writeToParcel writes them: two bytes, then two
        // strings, then one byte. Changing one side alone shifts every later field.
        mShowBackButton = in.readByte() != 0;
        mShowMenu = in.readByte() != 0;
        // A null written by writeString comes back as null, so these getters can return null even
        // though the defaults are empty strings.
        mTopBarMessage = in.readString();
        mTopBarImage = in.readString();
        mShowBoxBelowTopBar = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<NavigationControlModel> CREATOR = new Creator<NavigationControlModel>() {
        @Override
        public NavigationControlModel createFromParcel(Parcel in) {
            return new NavigationControlModel(in);
        }

        @Override
        public NavigationControlModel[] newArray(int size) {
            return new NavigationControlModel[size];
        }
    };

    public boolean isShowBoxBelowTopBar() {
        return mShowBoxBelowTopBar;
    }

    public void setShowBoxBelowTopBar(boolean showBoxBelowTopBar) {
        mShowBoxBelowTopBar = showBoxBelowTopBar;
    }

    @Override
    public int describeContents() {
        // 0 because the model carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0; the reading constructor treats any nonzero byte as true.
        dest.writeByte((byte) (mShowBackButton ? 1 : 0));
        dest.writeByte((byte) (mShowMenu ? 1 : 0));
        dest.writeString(mTopBarMessage);
        dest.writeString(mTopBarImage);
        dest.writeByte((byte) (mShowBoxBelowTopBar ? 1 : 0));
    }

    @Override
    public NavigationControlModel clone() throws CloneNotSupportedException {
        // Object.clone does not throw here because the class implements Cloneable.
        return (NavigationControlModel) super.clone();
    }
}
