package com.galnevel.user.helper;

/**
 * The profile that a social network sign-in gives, as UserController.saveFanData takes it beside
 * the fan record. Every caller passes null, and saveFanData does not read it, so it holds nothing.
 */
public class UserSocialDataModel {
}
