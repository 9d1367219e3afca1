package com.galnevel.datamodel.entities;

/**
 * The app record ("Mobapp") saved with the app data: its id, owner, category and whether the
 * account is delinquent (the app lock).
 */
public class MobappDataModel {

    private int id;
    private int user_id;
    /**
     * Picks the app's layout family, e.g. 20 express, 22 retail.
     */
    private int category_id;
    private boolean isDelinquent;

    public MobappDataModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public boolean isDelinquent() {
        return isDelinquent;
    }

    public void setDelinquent(boolean delinquent) {
        isDelinquent = delinquent;
    }
}
