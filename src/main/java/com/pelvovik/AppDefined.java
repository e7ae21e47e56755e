/*
 * Holds push configuration constants: one boolean flag and two integers.
 */
package com.pelvovik;

public class AppDefined {

	public static final boolean IS_PUSH_HUAWEI = false;
	
	public static final int APP_PUSH_NUM = 65;
	public static final int APP_PUSH_NUM_HUAWEI = 86;
}
