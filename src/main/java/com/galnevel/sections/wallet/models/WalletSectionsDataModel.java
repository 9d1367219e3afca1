package com.galnevel.sections.wallet.models;

import com.galnevel.sections.wallet.WalletSectionsModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the wallet dashboard, read by Gson from the wallet settings' "Labels": its title,
 * description, icon URL and the action it opens, a number sent as a string. It is the wallet
 * section model with its fields filled in.
 */
public class WalletSectionsDataModel extends WalletSectionsModel {

    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("action")
    private String action;

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }
}
