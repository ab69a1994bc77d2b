/*
 * Builds a toast from the mytoast layout, sized from the screen dimensions that the application
 * object reports and centered vertically, then returns it without showing it, so the caller must
 * call show().
 */
package com.tordatia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatia.app.MyApplication;
import com.tordatia.app.R;

public class MyToast extends Toast {

	public MyToast(Context context) {
		super(context);
	}

	public static Toast makeText(Context context, CharSequence s, int duration) {
		Toast result = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.mytoast, null);
		MyApplication mApp = (MyApplication) context.getApplicationContext();
		LinearLayout mytoast = (LinearLayout) layout.findViewById(R.id.mytoast);
		// The box is half the reported width by a sixth of the reported height: for 1080 by 1920
		// it is 540 by 320.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mApp.getWight() / 2, mApp.getHight() / 6);
		mytoast.setLayoutParams(params);
		TextView text_mytoast = (TextView) layout
				.findViewById(R.id.text_mytoast);
		text_mytoast.setText(s);
		result.setView(layout);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		// A zero or negative duration becomes 0, which Toast treats as LENGTH_SHORT; a positive
		// value is passed through unchanged.
		if (duration > 0) {
			result.setDuration(duration);
		} else {
			result.setDuration(0);
		}
		return result;
	}

}
