package com.galnevel.datamodel.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The call-to-action buttons of the home screen. Gson reads it from the saved MobappSetting
 * object, whose other keys it ignores.
 */
public class AppTabActionData {

    @SerializedName(value = "ApptabAction", alternate = {"apptabAction"})
    @Expose
    private List<AppTabActionItem> apptabAction;

    public List<AppTabActionItem> getApptabAction() {
        return apptabAction;
    }
}
