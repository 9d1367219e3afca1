/*
 * Holds the app's community switch, ad switch and ad unit id on top of the shared record fields.
 * The values are set one by one after construction, and this class has no getters for them.
 */
package com.galnevel.datamodel.entities;

/**
 * The app's "Setting" record: community and ads switches and the ad unit id.
 */
public class SettingTagData extends BaseClassTabData {

    private boolean communityActive;
    private boolean displayAds;
    private String inmobiId;

    public SettingTagData(int id, int mobappId, String created, String modified) {
        super(id, mobappId, created, modified);
    }

    public void setCommunityActive(boolean communityActive) {
        this.communityActive = communityActive;
    }

    public void setDisplayAds(boolean displayAds) {
        this.displayAds = displayAds;
    }

    public void setInmobiId(String inmobiId) {
        this.inmobiId = inmobiId;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
