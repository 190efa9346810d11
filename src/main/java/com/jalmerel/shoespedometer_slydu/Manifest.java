/*
 * Exposes one custom permission name as a constant string.
 */
package com.jalmerel.shoespedometer_slydu;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.jalmerel.shoespedometer_slydu.permission.JPUSH_MESSAGE";
	}
}
