package com.tech.struct;

/** One channel of the chosen device; did is its P2P id or "". */
public class StructSingleDev {
	private String userId;
	private int ch;
	private String did;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public int getCh() { return ch; }
	public void setCh(int ch) { this.ch = ch; }
	public String getDid() { return did; }
	public void setDid(String did) { this.did = did; }
}
