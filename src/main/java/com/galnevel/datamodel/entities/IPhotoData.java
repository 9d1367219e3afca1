package com.galnevel.datamodel.entities;

import android.os.Parcelable;

/**
 * An item of a photo grid or viewer. The section tells which section the photo belongs to
 * (5 = event photo, 8 = news photo, 12 = fan wall, 26 = spend loyalty).
 */
public interface IPhotoData extends ITypeData, Parcelable {

    int getSection();
}
