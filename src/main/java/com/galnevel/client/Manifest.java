package com.galnevel.client;

/**
 * Custom permission names in the com.galnevel.submerge namespace. In LauncherActivity, the
 * explicit android.Manifest import takes precedence over this same-package class.
 */
public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.galnevel.submerge.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.galnevel.submerge.permission.MAPS_RECEIVE";
	}
}
