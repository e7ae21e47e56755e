/*
 * Holds one area's id, its parent's id and its name as given; nothing checks that the parent
 * exists.
 */
package com.tech.struct;

public class StructAreaInfo {
	private int areaID;
	private int parentAreaID;
	private String areaName;

	public int getAreaID() { return areaID; }
	public void setAreaID(int areaID) { this.areaID = areaID; }
	public int getParentAreaID() { return parentAreaID; }
	public void setParentAreaID(int parentAreaID) { this.parentAreaID = parentAreaID; }
	public String getAreaName() { return areaName; }
	public void setAreaName(String areaName) { this.areaName = areaName; }
}
