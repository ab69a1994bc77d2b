/*
 * Draws a horizontal gradient from the colour set by ColorPickerPad to black and, on touch,
 * reports the colour under the finger, computed from the x position rather than read from the
 * drawing.
 */
package com.tordatia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色条: 从色盘的颜色渐变到黑色, 触摸处的颜色交给监听者
 */
public class ColorBar extends View {
	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mColor;
	private OnColorChangedListener mListener;

	public ColorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The pad's colour, 0xRRGGBB, shown at the bar's left end.
	 */
	void setColor(int color) {
		mColor = color;
		invalidate();
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// OR-ing in 0xFF000000 makes the stored 0xRRGGBB colour opaque; without it the left end
		// would be transparent.
		mPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, 0xFF000000 | mColor,
				0xFF000000, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// f is the touch fraction across the bar, clamped to 0..1 so drags past either edge stick
		// to the ends; Math.max(1, width) avoids dividing by zero before layout.
		float f = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
		// Each channel is scaled by 1 - f: for 0xFF8000 touched at half width, r = round(127.5) =
		// 128, g = 64, b = 0, giving 0x804000.
		int r = Math.round(((mColor >> 16) & 0xFF) * (1 - f));
		int g = Math.round(((mColor >> 8) & 0xFF) * (1 - f));
		int b = Math.round((mColor & 0xFF) * (1 - f));
		if (mListener != null) {
			mListener.onColorChanged((r << 16) | (g << 8) | b);
		}
		return true;
	}
}
