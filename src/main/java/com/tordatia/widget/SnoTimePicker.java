/*
 * Wraps an hour wheel and a minute wheel inflated from a layout; one shared change listener
 * reports both values to a single OnTimeChangedListener whenever either wheel moves. The hour
 * wheel and its separator can be hidden together for minute-only use.
 */
package com.tordatia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.tordatia.app.R;

/**
 * 时分选择控件: 两个滚轮, 任一滚动都报告当前的时和分
 */
public class SnoTimePicker extends FrameLayout {
	public interface OnTimeChangedListener {
		void onDateTimeChanged(SnoTimePicker view, int hour, int minute);
	}

	private NumberPicker mHourPicker;
	private NumberPicker mMinutePicker;
	private View mSeparator;
	private OnTimeChangedListener mOnTimeChangedListener;

	public SnoTimePicker(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.date_dialog, this, true);
		mHourPicker = (NumberPicker) findViewById(R.id.np_hour);
		// Hours range 0..23 and minutes 0..59.
		mHourPicker.setMinValue(0);
		mHourPicker.setMaxValue(23);
		mMinutePicker = (NumberPicker) findViewById(R.id.np_minute);
		mMinutePicker.setMinValue(0);
		mMinutePicker.setMaxValue(59);
		mSeparator = findViewById(R.id.id_np_textview);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mOnTimeChangedListener != null) {
					// Both wheels are read afresh instead of using newVal, so the report is right
					// whichever wheel fired; with no listener set the change is ignored.
					mOnTimeChangedListener.onDateTimeChanged(SnoTimePicker.this,
							mHourPicker.getValue(), mMinutePicker.getValue());
				}
			}
		};
		mHourPicker.setOnValueChangedListener(listener);
		mMinutePicker.setOnValueChangedListener(listener);
	}

	public void setOnTimeChangedListener(OnTimeChangedListener callback) {
		mOnTimeChangedListener = callback;
	}

	public void setHideHour(boolean isHide) {
		// GONE also frees the space; the hidden hour wheel keeps its value and is still reported.
		int visibility = isHide ? View.GONE : View.VISIBLE;
		mHourPicker.setVisibility(visibility);
		mSeparator.setVisibility(visibility);
	}
}
