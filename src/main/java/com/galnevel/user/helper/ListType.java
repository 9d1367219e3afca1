/*
 * Enumerates the kinds of list entries, from QR scan and wallet links through profile, order and
 * verification items to about, rate and privacy.
 */
package com.galnevel.user.helper;

/**
 * <ul>
 * <li>Enum Class for Getting ListType</li>
 * </ul>
 */

public enum ListType {
    QR_SCAN_LINK,
    WALLET_MONEY_LINK,
    SPEND_BASED_LOYALTY_LINK,
    EDIT_PROFILE,
    ORDERS,
    NOTIFICATIONS,
    WALLET,
    NOTIFICATION_SETTINGS,
    MERGED_ACCOUNT,
    BMI,
    EMAIL_VERIFICATION,
    MOBILE_VERIFICATION,
    ABOUT,
    RATE,
    PRIVACY
}
