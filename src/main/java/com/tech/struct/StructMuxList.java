package com.tech.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** One page of an XML list: its entries and the Total / Offset the reply gave. */
public class StructMuxList {
	private List<HashMap<String, String>> labelData = new ArrayList<HashMap<String, String>>();
	private int total;
	private int offset;

	public List<HashMap<String, String>> getLabelData() { return labelData; }
	public int getTotal() { return total; }
	public void setTotal(int total) { this.total = total; }
	public int getOffset() { return offset; }
	public void setOffset(int offset) { this.offset = offset; }
}
