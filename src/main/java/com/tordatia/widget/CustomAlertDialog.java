/*
 * Builds a dialog showing one message and one button from values gathered by the Builder; create
 * inflates the layout, fills the text and button label, and wires the button to the stored
 * listener.
 */
package com.tordatia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordatia.app.R;

/**
 * 自定义提示框: 一条提示信息和一个确定按钮
 */
public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context) {
		super(context, R.style.CustomAlertDialog);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public CustomAlertDialog create() {
			// Each create call makes a new dialog, so one Builder can produce several.
			final CustomAlertDialog dialog = new CustomAlertDialog(context);
			dialog.setContentView(R.layout.activity_myalertdialog);
			((TextView) dialog.findViewById(R.id.tvAlertDialogNotice)).setText(message);
			Button button = (Button) dialog.findViewById(R.id.btnAlertDialog);
			button.setText(positiveButtonText);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener a tap does nothing; the button never dismisses the dialog
					// itself, so a listener that wants it closed calls dismiss on the dialog it
					// receives.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			return dialog;
		}
	}
}
