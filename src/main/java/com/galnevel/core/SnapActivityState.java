package com.galnevel.core;

/**
 * It is used to identify the state of the activity.
 *
 */
public enum SnapActivityState {CREATED, RESUMED, PAUSED, STOPPED, DESTROYED, RESTARTED, STARTED}
