package com.activity;

// The single-tile page of MaMyVideoFragment (see MaRealBaseFragMent), with the digital zoom.
public class MaMySingleRealFragMent extends MaRealBaseFragMent {
	private boolean m_bZoomEn;

	public MaMySingleRealFragMent() {
		super(false);
	}

	public boolean getZoomEn() {
		return m_bZoomEn;
	}

	/** Shows the selected tile at twice its size (the page clips it), or at its own size. */
	public void setZoomEn(boolean bEn) {
		m_bZoomEn = bEn;
		// the zoom button can be pressed before this page has tiles (multi view at start-up)
		if (m_realView != null) {
			m_realView[m_s32Select].setScaleX(bEn ? 2f : 1f);
			m_realView[m_s32Select].setScaleY(bEn ? 2f : 1f);
		}
	}

	@Override
	public int setStop() {
		setZoomEn(false);
		return super.setStop();
	}
}
