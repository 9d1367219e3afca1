package com.galnevel.sections.catalognew.entity.cataloghelper;

/**
 * Told by the catalog controller whenever an item is added to or removed from the favourites.
 */
public interface FavouriteItemObserver {
    void onFavouriteItemChanged();
}
