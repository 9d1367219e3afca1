package com.galnevel.card;

import com.galnevel.datamodel.entities.PhotoDataModel;

/**
 * A card of the card section: the app tab it belongs to and its picture.
 */
public class CardModel {

    private String id;
    private String apptab_id;
    private PhotoDataModel photoDataModel;

    public CardModel() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public PhotoDataModel getPhotoDataModel() {
        return photoDataModel;
    }

    public void setPhotoDataModel(PhotoDataModel photoDataModel) {
        this.photoDataModel = photoDataModel;
    }
}
