/*
 * Describes one tab: its id, feature id, display name, sort key, image links and navigation flags,
 * passed between components as a Parcel or a Serializable copy. Two setters have side effects:
 * setShowMenu also marks the menu value as applied, and setClearUptoFragment also turns on
 * doClearStack. The separate flag setters can turn those flags off again afterwards. The Parcel
 * constructor mirrors writeToParcel field by field, and clone delegates to CommonUtils.deepClone.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.client.helper.NavigationControlModel;
import com.galnevel.core.util.CommonUtils;

import java.io.Serializable;

public class HomeTabData implements Parcelable, ITypeData, Cloneable, Serializable {

    private String _id;
    private String feature_id;
    private String tab_custom_name;
    private String sort_order;
    private String tab_logo_selected_image;
    private String tab_logo_unselected_image;
    private String bg_image;
    /**
     * Defaults to "1", which isShowSection treats as shown; any other value reads as hidden.
     */
    private String show_section = "1";
    private NavigationControlModel navigationControlModel;

    private boolean isShowMenu;
    // Set once a show-menu value has been applied.
    private boolean isShowMenuApplied;

    private boolean showBackButton;

    // Clear stack until this fragment.
    private String clearUptoFragment = "";

    // Clear stack on navigating back; set when clearUptoFragment is assigned.
    private boolean doClearStack;

    /**
     * Leaves show_section at "1", clearUptoFragment at "" and every flag false.
     */
    public HomeTabData() {
    }

    /**
     * Must match writeToParcel exactly: eight strings, the menu byte, the navigation model, three
     * flag bytes, then clearUptoFragment.
     */
    protected HomeTabData(Parcel in) {
        _id = in.readString();
        feature_id = in.readString();
        tab_custom_name = in.readString();
        sort_order = in.readString();
        tab_logo_selected_image = in.readString();
        tab_logo_unselected_image = in.readString();
        bg_image = in.readString();
        show_section = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false. Any nonzero byte reads
        // back as true.
        isShowMenu = in.readByte() != 0;
        navigationControlModel = in.readParcelable(NavigationControlModel.class.getClassLoader());
        showBackButton = in.readByte() != 0;
        isShowMenuApplied = in.readByte() != 0;
        doClearStack = in.readByte() != 0;
        clearUptoFragment = in.readString();
    }

    /**
     * Replaces the default show_section with the argument, so passing null here makes
     * isShowSection throw. sort_order, bg_image and the navigation model stay null.
     */
    public HomeTabData(String tabId, String feature_id, String name, String selectedImgUrl, String unselectedImgUrl, String show_section) {
        this._id = tabId;
        this.feature_id = feature_id;
        this.tab_custom_name = name;
        this.tab_logo_selected_image = selectedImgUrl;
        this.tab_logo_unselected_image = unselectedImgUrl;
        this.show_section = show_section;
    }

    public NavigationControlModel getNavigationControlModel() {
        return navigationControlModel;
    }
    public void setNavigationControlModel(NavigationControlModel nmc) {
        navigationControlModel = nmc;
    }

    public boolean isShowBackButton() {
        return showBackButton;
    }

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    public boolean isShowSection() {
        // Case-insensitive match against "1": "1" gives true, while "0" or "yes" give false.
        // show_section must not be null.
        return show_section.equalsIgnoreCase("1");
    }

    public void setShow_section(String show_section) {
        this.show_section = show_section;
    }

    public String getClearUptoFragment() {
        return clearUptoFragment;
    }

    /**
     * Turns on stack clearing even when the name passed is empty or null.
     */
    public void setClearUptoFragment(String clearUptoFragment) {
        this.clearUptoFragment = clearUptoFragment;
        doClearStack = true;
    }

    public boolean isShowMenu() {
        return isShowMenu;
    }

    public void setShowMenu(boolean showMenu) {
        isShowMenu = showMenu;
        isShowMenuApplied = true;
    }

    public boolean doClearStack() {
        return doClearStack;
    }

    /**
     * Lets callers switch clearing off after setClearUptoFragment without changing the stored
     * fragment name.
     */
    public void setClearStack(boolean doClearStack) {
        this.doClearStack = doClearStack;
    }

    public boolean isShowMenuApplied() {
        return isShowMenuApplied;
    }

    /**
     * Changes only the applied flag; isShowMenu keeps its value.
     */
    public void setIsShowMenuApplied(boolean isApplied) {
        isShowMenuApplied = isApplied;
    }


    public String getFeature_id() {
        return feature_id;
    }

    public void setFeature_id(String feature_id) {
        this.feature_id = feature_id;
    }

    public String getTab_custom_name() {
        return tab_custom_name;
    }

    public void setTab_custom_name(String tab_custom_name) {
        this.tab_custom_name = tab_custom_name;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String getTab_logo_selected_image() {
        return tab_logo_selected_image;
    }

    public void setTab_logo_selected_image(String tab_logo_selected_image) {
        this.tab_logo_selected_image = tab_logo_selected_image;
    }

    public String getTab_logo_unselected_image() {
        return tab_logo_unselected_image;
    }

    public void setTab_logo_unselected_image(String tab_logo_unselected_image) {
        this.tab_logo_unselected_image = tab_logo_unselected_image;
    }

    public String getBg_image() {
        return bg_image;
    }

    public void setBg_image(String bg_image) {
        this.bg_image = bg_image;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public HomeTabData clone() throws CloneNotSupportedException {
        return (HomeTabData) CommonUtils.deepClone(this);
    }

    /**
     * The platform uses this to rebuild tabs, and arrays of tabs, from a Parcel.
     */
    public static final Creator<HomeTabData> CREATOR = new Creator<HomeTabData>() {
        @Override
        public HomeTabData createFromParcel(Parcel in) {
            return new HomeTabData(in);
        }

        @Override
        public HomeTabData[] newArray(int size) {
            return new HomeTabData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(feature_id);
        dest.writeString(tab_custom_name);
        dest.writeString(sort_order);
        dest.writeString(tab_logo_selected_image);
        dest.writeString(tab_logo_unselected_image);
        dest.writeString(bg_image);
        dest.writeString(show_section);
        dest.writeByte(isShowMenu ? (byte) 1 : (byte) 0);
        // Written between the show-menu byte and the back-button byte; the reader depends on that
        // position.
        dest.writeParcelable(navigationControlModel, flags);
        dest.writeByte(showBackButton ? (byte) 1 : (byte) 0);
        dest.writeByte(isShowMenuApplied ? (byte) 1 : (byte) 0);
        dest.writeByte(doClearStack ? (byte) 1 : (byte) 0);
        dest.writeString(clearUptoFragment);
    }
}
