/*
 * Plain account record with unchecked getters and setters; NetProcess.setup builds one from saved
 * preferences and puts the user id in both account and id, and NetManageAll takes its P2P link
 * port from port.
 */
package com.network;

/** An account row: type 0 local, 1 platform (CMS), 2 P2P, 3 multi. */
public class MaAccount {
	/**
	 * Only the platform and P2P types have constants here; types 0 and 3 do not.
	 */
	public static final int TYPE_CMS = 1;
	public static final int TYPE_P2P = 2;
	private String account;
	private String id;
	private String psw;
	private int remember;
	private int type;
	private String ip;
	private int port;
	private String uid;

	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPsw() { return psw; }
	public void setPsw(String psw) { this.psw = psw; }
	public int getRemember() { return remember; }
	public void setRemember(int remember) { this.remember = remember; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getIp() { return ip; }
	public void setIp(String ip) { this.ip = ip; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
}
