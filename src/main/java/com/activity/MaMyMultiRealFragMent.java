package com.activity;

// The multi-tile page of MaMyVideoFragment (see MaRealBaseFragMent).
public class MaMyMultiRealFragMent extends MaRealBaseFragMent {
	public MaMyMultiRealFragMent() {
		super(true);
	}
}
