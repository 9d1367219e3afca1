package com.galnevel.datamodel.entities;

/**
 * Called once the app's data has been loaded, so the screen can read it and show it.
 */
public interface ISetData {

    void SetData();
}
