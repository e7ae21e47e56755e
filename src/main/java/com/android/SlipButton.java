/*
 * Draws a two-state switch: setCheck stores the flag and redraws, while a user tap flips it and
 * then tells the one registered listener.
 */
package com.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** On/off switch drawn as a rounded track with a round knob; a tap flips it and tells the listener. */
public class SlipButton extends View {
    public interface OnChangedListener {
        void OnChanged(View v, boolean checkState);
    }

    private boolean m_checked;
    private OnChangedListener m_listener;
    private Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF m_rect = new RectF();

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setCheck(boolean checked) {
        m_checked = checked;
        invalidate();
    }

    public void SetOnChangedListener(OnChangedListener listener) {
        m_listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Defaults to 52 by 30 dp, e.g. 104 by 60 pixels at density 2, and resolveSize lets an
        // exact or smaller parent limit override it.
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        m_rect.set(0, 0, w, h);
        m_paint.setColor(m_checked ? Color.rgb(0x4c, 0xaf, 0x50) : Color.LTGRAY);
        canvas.drawRoundRect(m_rect, r, r, m_paint);
        m_paint.setColor(Color.WHITE);
        // The knob sits at the left end when off and the right end when on; radius r - 3 leaves a
        // 3-pixel rim of track around it.
        canvas.drawCircle(m_checked ? w - r : r, r, r - 3, m_paint);
    }

    @Override
    public boolean performClick() {
        // The flag flips before the listener runs, so it receives the new state; setCheck alone
        // never calls the listener, so binding a row fires no callback.
        setCheck(!m_checked);
        if (m_listener != null) {
            m_listener.OnChanged(this, m_checked);
        }
        return super.performClick();
    }
}
