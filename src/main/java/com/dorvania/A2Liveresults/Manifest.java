package com.dorvania.A2Liveresults;

/**
 * External (non-project) resources associated with an Android application package. 
 */
public final class Manifest {
	/**
	 * Permission name used for C2D messaging; it is prefixed with the app's package name.
	 */
	public static final class permission { 
		public static final String C2D_MESSAGE="com.dorvania.A2Liveresults.permission.C2D_MESSAGE";
	}
}
