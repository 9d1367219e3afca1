/*
 * Defines four location type constants: location, loyalty, reservation, spend-loyalty-redeem.
 */
package com.galnevel.sections.location;

public enum LocationTypeEnum {
	LOCATION, LOYALTY, RESERVATION, SPEND_LOYALTY_REDEEM
}
