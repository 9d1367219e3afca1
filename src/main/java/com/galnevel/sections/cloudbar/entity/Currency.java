package com.galnevel.sections.cloudbar.entity;

import android.os.Parcel;

/**
 * Currency of the CloudBar section: the wallet money Currency under this package's name, with its
 * own CREATOR so that a parcelled copy comes back as this class.
 */
public class Currency extends com.galnevel.sections.wallet.entity.walletmoney.Currency {

    public Currency() {
    }

    protected Currency(Parcel in) {
        super(in);
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };
}
