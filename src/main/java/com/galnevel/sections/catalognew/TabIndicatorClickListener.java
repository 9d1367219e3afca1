package com.galnevel.sections.catalognew;

/**
 * Told by {@link TabIndicatorWidget} which order type tab the user tapped.
 */
public interface TabIndicatorClickListener {

	public void clickedDineIn();

	public void clickedDelivery();

	public void clickedPickup();
}
