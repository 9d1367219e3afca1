package com.galnevel.core.widgets.countrycode;

import java.util.Locale;

/**
 * One country: its locale (for the display name) and its international calling code.
 */
public class CountryInfo {
    public final Locale locale;
    public final int countryCode;

    public CountryInfo(Locale locale, int countryCode) {
        this.locale = locale;
        this.countryCode = countryCode;
    }
}
