package com.network;

/** A host's network parameters; changeInfo flags the parts changed (0x800 = centre password). */
public class EavsNetworkPara {
	private FocusCenter focusCenter = new FocusCenter();
	private int changeInfo;

	public static class FocusCenter {
		private String password;

		public String getPassword() { return password; }
		public void setPassword(String password) { this.password = password; }
	}

	public FocusCenter getFocusCenter() { return focusCenter; }
	public int getChangeInfo() { return changeInfo; }
	public void setChangeInfo(int changeInfo) { this.changeInfo = changeInfo; }
}
