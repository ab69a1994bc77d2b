/*
 * Shows a screen of twelve fixed rows, titled by the "item" extra of the launching intent, with
 * each row built by the inner adapter from three parallel string arrays read at the row position.
 * A long press on a row's name field lets the user edit it, and the editor action drops the
 * keyboard again. The header buttons either close the screen or open ChangePowerItemName. The
 * keyboard manager fetched in onCreate before initView is the one the row listeners use when they
 * fire.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordatia.app.R;

public class PowerItem extends Activity implements View.OnClickListener {
	private ImageView back;
	private ImageView changename;
	private ListView list;
	private TextView title;
	private Intent intent;
	/**
	 * tag, name and switc are reassigned by every getView call, so after a layout pass they refer
	 * to the views of the last row bound, not to any row the user picked.
	 */
	private TextView tag = null;
	private EditText name = null;
	private TextView switc = null;
	InputMethodManager imm;
	private PowerItemAdapter adapter;
	/**
	 * names sets the row count through getCount; switchs and tags are read at the same position,
	 * so each must hold at least as many entries as names or getView throws an index error.
	 */
	private String[] names = new String[] { "卫生间壁灯", "电冰箱", "卧室台灯", "电饭煲 ",
			"客厅电视机 ", "未命名（长按更名）", "未命名（长按更名） ", "未命名（长按更名） ", "未命名（长按更名） ",
			"未命名（长按更名） ", "未命名（长按更名） ", "未命名（长按更名） " };
	private String[] switchs = new String[] { "ON", "YES", "ON", "YES", "ON ",
			"YES", "ON ", "YES", "ON", "YES", "ON", "YES" };
	private String[] tags = new String[] { "01   |", "02   |", "03   |",
			"04   |", "05   |", "06   |", "07   |", "08   |", "09   |",
			"10   |", "11   |", "12   |" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.poweritem);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	private void initView() {
		back = (ImageView) this.findViewById(R.id.back_poweritem);
		title = (TextView) this.findViewById(R.id.back_power_title);
		changename = (ImageView) this.findViewById(R.id.change_power_name);
		list = (ListView) this.findViewById(R.id.list_poweritem);
		// The launching intent is kept here until the change-name button replaces it with a new
		// one.
		intent = getIntent();
		String item = intent.getStringExtra("item");
		title.setText(item);
		back.setOnClickListener(this);
		changename.setOnClickListener(this);
		adapter = new PowerItemAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard goes to the name field of the long-pressed row.
				imm.showSoftInput(view.findViewById(R.id.name),
						InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				// Returning false reports the long press as not handled by the list.
				return false;
			}
		});

	}

	/**
	 * Only the two header image views register this listener; any other id falls to the default
	 * branch and does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_poweritem:
			finish();
			break;
		case R.id.change_power_name:
			// Starts the rename screen with no extras; this screen stays beneath it on the back
			// stack.
			intent = new Intent(this, ChangePowerItemName.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds rows on demand: getItem returns the name string and getItemId is the position itself,
	 * so ids run from 0 to 11 for the twelve names.
	 */
	class PowerItemAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public PowerItemAdapter(Context context) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return names.length;
		}

		public Object getItem(int position) {
			return names[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns the activity's shared name field, which is the EditText of the row bound most
		 * recently by getView, or null before any row is bound.
		 */
		public EditText getName() {
			return name;
		}

		public View getView(int position, View view, ViewGroup parent) {
			final String n = names[position];
			String s = switchs[position];
			final String t = tags[position];
			// A recycled row view is reused as it is; only a null view is inflated, with no
			// parent, so the list attaches it itself.
			if (view == null) {
				view = inflater.inflate(R.layout.poweritem_list_item, null);
			}
			name = (EditText) view.findViewById(R.id.name);

			name.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// act on the pressed field, not the last row bound
					EditText field = (EditText) v;
					field.setEnabled(true);
					field.setInputType(InputType.TYPE_CLASS_TEXT);
					field.setSelection(field.getText().length());
					imm.showSoftInput(field, 0);
					// Returning false lets the field's own long-press handling run after the field
					// is enabled.
					return false;
				}
			});
			name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// The action is consumed only while the input method is active: the cursor is
					// hidden and the keyboard closed for the field's window. Otherwise false lets
					// the default editor action run.
					if (imm.isActive()) {
						v.setCursorVisible(false);
						imm.hideSoftInputFromWindow(v
								.getApplicationWindowToken(), 0);
						return true;
					}
					return false;
				}
			});
			// onCreateActionMode returns false, which stops the text-selection action mode from
			// starting, so a long press enables editing without showing the copy and paste bar.
			name.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				public void onDestroyActionMode(ActionMode mode) {

				}

				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					return false;
				}
			});
			switc = (TextView) view.findViewById(R.id.switc);
			tag = (TextView) view.findViewById(R.id.tag);
			// Exact match: each "YES" is red, every other entry gets word_color.
			if (s.equals("YES")) {
				switc.setTextColor(getResources().getColor(R.color.red));
			} else {
				switc.setTextColor(getResources().getColor(R.color.word_color));
			}
			switc.setText(s);
			name.setText(n);
			tag.setText(t);
			return view;
		}
	}
}
