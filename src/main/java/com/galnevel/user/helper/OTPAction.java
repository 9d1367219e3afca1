/*
 * Lists the reasons an OTP can be requested; OTPHelper switches on these to choose request
 * parameters.
 */
package com.galnevel.user.helper;

public enum OTPAction {
    SIGNUP,
    FROGOT_PASSWORD,
    VERIFY_POST_LOGIN,
    UPDATE_KEY,
    VERIFY_POST_LOGIN_WITH_EMPTY_DATA
}
