/*
 * Callback taking an enable value and a list position.
 */
package com.adapter;

public interface AdapterListener {
	void onAdapterCallBack(int enable, int position);
}
