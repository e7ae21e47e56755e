package com.adapter;

/** which: 0 tap, 1 edit, 8 switch a channel (state = OnOffStatus, channel), 9 and 10 commands (state = Cmd). */
public interface AdapterCallBackListener {
	void onListenerCallBack(int which, int position, int state, int channel);
}
