/*
 * Wraps an SnoTimePicker in an AlertDialog. Each picker change is copied into mHour and mMinute
 * and shown in the title. The positive button sends the last copied hour and minute, plus the
 * caller's return id, to the registered listener.
 */
package com.tordatia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.util.Calendar;

public class SnoTimePickerDialog extends AlertDialog implements
		OnClickListener {
	public interface OnTimeSetListener {
		void OnTimeSet(AlertDialog dialog, int hour, int minute,
				int returnid);
	}

	private OnTimeSetListener mOnDateTimeSetListener;
	private SnoTimePicker mDateTimePicker;
	int mHour, mMinute;
	int mReturnId;
	boolean mIsShowHour, isHideHour;

	public SnoTimePickerDialog(Context context) {
		super(context);
		mDateTimePicker = new SnoTimePicker(context);
		setView(mDateTimePicker);
		mDateTimePicker
				.setOnTimeChangedListener(new SnoTimePicker.OnTimeChangedListener() {
					@Override
					public void onDateTimeChanged(SnoTimePicker view,
							int hour, int minute) {
						updateTitle(hour, minute);
						mHour = hour;
						mMinute = minute;
					}
				});
		// The positive button is routed to onClick below; the negative button has no listener, so
		// it only closes the dialog.
		setButton("设定", this);
		setButton2("取消", (OnClickListener) null);
		Calendar.getInstance();
		// These start values appear in the title as "1:5" until the picker reports its first
		// change.
		mHour=1;
		mMinute=5;
		updateTitle(mHour, mMinute);
	}

	public void setReturnId(int retId) {
		mReturnId = retId;
	}

	public void setHideHour(boolean isHide) {
		// Only true has any effect, so a hidden hour cannot be shown again through this method.
		if (isHide) {
			mDateTimePicker.setHideHour(isHide);
			isHideHour = isHide;
			updateTitle(mHour, mMinute);
		}
	}

	private void updateTitle(int hour, int minute) {
		if (isHideHour) {
			this.setTitle(String.valueOf(minute));
		} else {
			// Fields are not zero-padded: hour 9 and minute 5 give "9:5".
			String tmp = String.valueOf(hour);
			tmp += ":";
			tmp += String.valueOf(minute);
			this.setTitle(tmp);
		}
	}

	public void setOnDateTimeSetListener(OnTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// With no listener set, pressing the positive button sends nothing.
		if (mOnDateTimeSetListener != null) {
			mOnDateTimeSetListener.OnTimeSet(this, mHour, mMinute, mReturnId);
		}

	}
}
