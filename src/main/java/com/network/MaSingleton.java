/*
 * Process-wide holder used by NetProcess and NetManageAll; both fields are plain, unsynchronized
 * references.
 */
package com.network;

/** The login account and the device chosen in the device tree. */
public class MaSingleton {
	private static final MaSingleton s_singleton = new MaSingleton();
	private MaAccount m_account;
	/**
	 * Starts as an empty record, so isOnline is false and getDevType is 0 before any device is
	 * chosen.
	 */
	private CmsDevOnlineInfo m_cmsDevOnlineInfo = new CmsDevOnlineInfo();

	public static MaSingleton getSingleton() {
		return s_singleton;
	}

	public MaAccount getAccount() {
		return m_account;
	}

	public void setAccount(MaAccount account) {
		m_account = account;
	}

	/**
	 * Throws NullPointerException until setAccount has been given a non-null account.
	 */
	public int getLoginType() {
		return m_account.getType();
	}

	public CmsDevOnlineInfo getCmsDevOnlineInfo() {
		return m_cmsDevOnlineInfo;
	}

	public void setCmsDevOnlineInfo(CmsDevOnlineInfo info) {
		m_cmsDevOnlineInfo = info;
	}

	public boolean isOnline() {
		return m_cmsDevOnlineInfo.getIsOnline() > 0;
	}

	public long getDevType() {
		return m_cmsDevOnlineInfo.getDevType();
	}
}
