/*
 * Takes a new name for an item: confirming with a non-empty field closes the screen, an empty
 * field shows a toast and keeps it open, and the back row closes it.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordatia.app.R;
import com.tordatia.util.StringUtils;
import com.tordatia.widget.MyToast;

/**
 * 插座更名: 名称不能为空, 确定后关闭
 */
public class ChangePowerItemName extends Activity implements View.OnClickListener {
	private RelativeLayout back;
	private EditText newname;
	private Button sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changename);
		initView();
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back_changename);
		newname = (EditText) findViewById(R.id.newname);
		sure = (Button) findViewById(R.id.sure_changename);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_changename:
			finish();
			break;
		case R.id.sure_changename:
			// StringUtils.isEmpty does not trim, so a name made only of spaces is accepted and the
			// screen closes.
			if (StringUtils.isEmpty(newname.getText().toString())) {
				// The screen stays open so the name can be retyped.
				MyToast.makeText(ChangePowerItemName.this, "新的名称不能为空", Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
			break;
		}
	}
}
