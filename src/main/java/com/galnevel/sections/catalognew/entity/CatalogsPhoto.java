package com.galnevel.sections.catalognew.entity;

/**
 * The link between a catalog photo and its catalog, as read by Gson under a Photo's
 * "CatalogsPhoto" key. Nothing of it is read yet.
 */
public class CatalogsPhoto {
}
