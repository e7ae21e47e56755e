// Stand-in for the QR capture viewfinder (com.mining.app.zxing.view): a dimmed mask around a square frame.
package com.mining.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {
	private final Paint m_paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_paint.setStrokeWidth(4);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centred square, three fifths of the smaller side, with no laser; zxing takes the frame
		// from CameraManager's framing rectangle.
		int w = getWidth(), h = getHeight(), side = Math.min(w, h) * 3 / 5;
		int l = (w - side) / 2, t = (h - side) / 2, r = l + side, b = t + side;
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(0x60000000);
		canvas.drawRect(0, 0, w, t, m_paint);
		canvas.drawRect(0, b, w, h, m_paint);
		canvas.drawRect(0, t, l, b, m_paint);
		canvas.drawRect(r, t, w, b, m_paint);
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setColor(Color.GREEN);
		canvas.drawRect(l, t, r, b, m_paint);
	}
}
