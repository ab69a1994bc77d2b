/*
 * Draws a hue ring around a disc filled with the current colour. A touch turns its angle from the
 * centre into a fully saturated, full-brightness colour, stores it, passes it to the linked
 * ColorBar and then to the listener.
 */
package com.tordatia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色盘: 色相沿圆周分布, 触摸处的颜色交给监听者和关联的色条
 */
public class ColorPickerPad extends View {
	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * The first and last stops are equal so the sweep closes without a seam at its start angle.
	 */
	private static final int[] HUES = { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
			0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 };

	private Paint mWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mColor;
	private ColorBar mColorBar;
	private OnColorChangedListener mListener;

	public ColorPickerPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWheelPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * @param color 0xRRGGBB
	 */
	public void setColor(int color) {
		// Alpha is dropped so the stored value stays 0xRRGGBB, the form ColorBar and listeners
		// receive.
		mColor = color & 0xFFFFFF;
		if (mColorBar != null) {
			mColorBar.setColor(mColor);
		}
		invalidate();
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public void setColorBar(ColorBar bar) {
		mColorBar = bar;
		// Pushes the current colour at once so the bar matches before any touch; bar must not be
		// null.
		bar.setColor(mColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// The ring is stroked on a circle of radius*5/6 with width radius/3, so it covers
		// radius*2/3 out to radius and leaves the centre disc of radius/2 clear.
		mWheelPaint.setStrokeWidth(radius / 3);
		mWheelPaint.setShader(new SweepGradient(cx, cy, HUES, null));
		canvas.drawCircle(cx, cy, radius * 5 / 6, mWheelPaint);
		mCenterPaint.setColor(0xFF000000 | mColor);
		canvas.drawCircle(cx, cy, radius / 2, mCenterPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		// 角度即色相, 从右方起顺时针, 与 SweepGradient 的画法一致
		float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
		// atan2 gives -180..180 degrees; adding 360 maps negatives into 0..360, so a touch
		// straight above the centre, -90, becomes hue 270.
		if (hue < 0) {
			hue += 360;
		}
		// Going through setColor means the bar is updated before the listener hears of the change.
		setColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
		if (mListener != null) {
			mListener.onColorChanged(mColor);
		}
		return true;
	}
}
