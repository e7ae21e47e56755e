/*
 * Declares custom permission name strings in the com.pelvovik namespace, grouped in a nested
 * permission class so code can refer to them as constants.
 */
package com.pelvovik;

public final class Manifest {
	/** Manifest.permission */
	public static final class permission {
		public static final String C2D_MESSAGE = "com.pelvovik.permission.C2D_MESSAGE";
		public static final String MESSAGE = "com.pelvovik.push.permission.MESSAGE";
		public static final String XGPUSH_RECEIVE = "com.pelvovik.permission.XGPUSH_RECEIVE";
		public static final String MIPUSH_RECEIVE = "com.pelvovik.permission.MIPUSH_RECEIVE";
		public static final String BROADCAST = "com.pelvovik.permission.BROADCAST";
	}
}
