package com.galnevel.sections.vip.entity.tempaccountcheck;

import com.galnevel.datamodel.entities.BaseDataModel;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The signed-in VIP member as read by Gson from the account check and mobile verification
 * calls: who they are, their membership, the session id (sid), the QR payload shown at outlets
 * and the outlets where the membership is valid, keyed by location id.
 */
public class Data extends BaseDataModel {

    @Expose
    @SerializedName("vip_id")
    private String vipID;
    @Expose
    @SerializedName("sid")
    private String sid;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("photo")
    private String photo;
    @Expose
    @SerializedName("membership_id")
    private String membershipId;
    @Expose
    @SerializedName("start_date")
    private String startDate;
    @Expose
    @SerializedName("end_date")
    private String endDate;
    @Expose
    @SerializedName("VipGroup")
    private VipGroup vipGroup;
    @Expose
    @SerializedName("qr_string")
    private JsonObject qrString;
    @Expose
    @SerializedName("vip_locations")
    private Map<Integer, VipLocation> vipLocationMap;

    public String getVipID() {
        return vipID;
    }

    public String getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public VipGroup getVipGroup() {
        return vipGroup;
    }

    public JsonObject getQrString() {
        return qrString;
    }

    public Map<Integer, VipLocation> getVipLocationMap() {
        return vipLocationMap;
    }

    /**
     * The member's group: its name and the URL of its icon.
     */
    public static class VipGroup {
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("group_icon")
        private String groupIcon;

        public String getName() {
            return name;
        }

        public String getGroupIcon() {
            return groupIcon;
        }
    }
}
