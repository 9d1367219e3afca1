package com.galnevel.datamodel.entities;

/**
 * The common parent of the catalogue and VIP entities that Gson fills from the backend's JSON.
 */
public class BaseDataModel {
}
