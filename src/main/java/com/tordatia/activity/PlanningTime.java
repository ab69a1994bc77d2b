/*
 * Runs a screen for setting a weekly timer on a connected device. The user picks an HH:mm time,
 * toggles days of the week, expands either the timed-on or the timed-off panel, and presses that
 * panel's button to send or cancel the schedule over BLE. onCreate binds the views, registers this
 * activity as the click listener for every control and prebuilds five notice dialogs, and onClick
 * routes each tap by view id. switch_open and switch_close keep the two panels from being expanded
 * together, while send_open and send_close record whether each schedule is active, which decides
 * whether its button enables or cancels it. Sending goes through buildUpScheduleTime, which packs
 * the shared time and day fields into ten bytes; CmdSend wraps them and SearchActivity's BLE
 * service transmits them.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tordatia.app.R;
import com.tordatia.util.CmdSend;
import com.tordatia.widget.CustomAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PlanningTime extends Activity implements View.OnClickListener{
	
	private RelativeLayout back;
	private TextView settingtime;
	/**
	 * The seven tappable day rows; a tap flips the matching day flag and shows or hides that day's
	 * check image.
	 */
	private LinearLayout Mon;//星期一
	private LinearLayout Tues;//星期二
	private LinearLayout Wed;//星期三
	private LinearLayout Thur;//星期四
	private LinearLayout Fri;//星期五
	private LinearLayout Sat;//星期六
	private LinearLayout Sun;//星期日
	/**
	 * Check marks that are visible only while their day is selected; the text_* labels below
	 * switch to selected_color at the same moment.
	 */
	private ImageView img_mon;
	private ImageView img_tues;
	private ImageView img_wed;
	private ImageView img_thur;
	private ImageView img_fri;
	private ImageView img_sat;
	private ImageView img_sun;
	private TextView text_mon;
	private TextView text_tues;
	private TextView text_wed;
	private TextView text_thur;
	private TextView text_fri;
	private TextView text_sat;
	private TextView text_sun;
	/**
	 * Holds the chosen time as zero-padded HH:mm, because the button handlers parse it by fixed
	 * substring positions 0-2 and 3-5; opentime and closetime show the active schedule's time or a
	 * placeholder.
	 */
	private TextView time;
	private TextView opentime;
	private TextView closetime;
	
	/**
	 * Day selections, all off at start; buildUpScheduleTime writes each as 255 or 0.
	 */
	Boolean mon = false;
	Boolean tues = false;
	Boolean wed = false;
	Boolean thur = false;
	Boolean fri = false;
	Boolean sat = false;
	Boolean sun = false;
	/**
	 * True while a schedule of that kind has been sent and not cancelled; this picks the button
	 * label and which branch the button handler runs.
	 */
	Boolean send_open = false;
	Boolean send_close = false;
	
	/**
	 * Value of the first schedule byte; buildUpScheduleTime forces it false for a cancel and sets
	 * it back to true before returning.
	 */
	Boolean open = true;
	
	private LinearLayout setting_open;
	private LinearLayout setting_close;
	/**
	 * Collapsed and expanded indicators for each panel; open_close and open_open (and the close
	 * pair) show whether that schedule is currently off or on.
	 */
	private ImageView setting_open_close;
	private ImageView setting_open_open;
	private ImageView setting_close_close;
	private ImageView setting_close_open;
	private ImageView open_close;
	private ImageView open_open;
	private ImageView close_close;
	private ImageView close_open;
	
	private Button button_open;
	private Button button_close;
	
	/**
	 * Notices for enabling or disabling each schedule, plus one for trying to expand a second
	 * panel; all are built once in onCreate and reused.
	 */
	private CustomAlertDialog cmd_open_close;
	private CustomAlertDialog cmd_open_open;
	private CustomAlertDialog cmd_close_close;
	private CustomAlertDialog cmd_close_open;
	private CustomAlertDialog cmd_duplicate;
	
	/**
	 * Initial values for the time picker, captured once in onCreate and not updated afterwards.
	 */
	private Integer hourOfDay;
	private Integer minute;
	private CmdSend mCmdSend;
	
	/**
	 * Time handed to buildUpScheduleTime; null until a button press sets it, and it must be set
	 * before that call because unboxing null throws.
	 */
	private Integer hourto2 = null;
	private Integer minuteto2 = null;
	
	/**
	 * True means the panel is collapsed; the duplicate check in onClick keeps at least one of them
	 * true.
	 */
	Boolean switch_open = true;
	Boolean switch_close = true;
	
	SearchActivity saTime = new SearchActivity();
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		setContentView(R.layout.planningtime);
		
		back = (RelativeLayout)findViewById(R.id.back_planningtime);
		settingtime = (TextView)findViewById(R.id.settingtime);
		Mon = (LinearLayout)findViewById(R.id.Mon);
		Tues = (LinearLayout)findViewById(R.id.Tues);
		Wed = (LinearLayout)findViewById(R.id.Wed);
		Thur = (LinearLayout)findViewById(R.id.Thur);
		Fri = (LinearLayout)findViewById(R.id.Fri);
		Sat = (LinearLayout)findViewById(R.id.Sat);
		Sun = (LinearLayout)findViewById(R.id.Sun);
		setting_open = (LinearLayout)findViewById(R.id.setting_open);
		setting_close = (LinearLayout)findViewById(R.id.setting_close);
		
		setting_open_close = (ImageView)findViewById(R.id.setting_open_close);
		setting_open_open = (ImageView)findViewById(R.id.setting_open_open);
		setting_close_close = (ImageView)findViewById(R.id.setting_close_close);
		setting_close_open = (ImageView)findViewById(R.id.setting_close_open);
		text_mon = (TextView)findViewById(R.id.text_mon);
		text_tues = (TextView)findViewById(R.id.text_tues);
		text_wed = (TextView)findViewById(R.id.text_wed);
		text_thur = (TextView)findViewById(R.id.text_thur);
		text_fri = (TextView)findViewById(R.id.text_fri);
		text_sat = (TextView)findViewById(R.id.text_sat);
		text_sun = (TextView)findViewById(R.id.text_sun);
		time = (TextView)findViewById(R.id.time);
		opentime = (TextView)findViewById(R.id.text_opentime);
		closetime = (TextView)findViewById(R.id.text_closetime);
		img_mon = (ImageView)findViewById(R.id.img_mon);
		img_tues = (ImageView)findViewById(R.id.img_tues);
		img_wed = (ImageView)findViewById(R.id.img_wed);
		img_thur = (ImageView)findViewById(R.id.img_thur);
		img_fri = (ImageView)findViewById(R.id.img_fri);
		img_sat = (ImageView)findViewById(R.id.img_sat);
		img_sun = (ImageView)findViewById(R.id.img_sun);
		open_close = (ImageView)findViewById(R.id.open_close);
		open_open = (ImageView)findViewById(R.id.open_open);
		close_close = (ImageView)findViewById(R.id.close_close);
		close_open = (ImageView)findViewById(R.id.close_open);
		
		button_open = (Button)findViewById(R.id.button_open);
		button_close = (Button)findViewById(R.id.button_close);
		
		// Every clickable view shares this activity as its listener, so onClick must handle each
		// id set here.
		back.setOnClickListener(this);
		settingtime.setOnClickListener(this);
		Mon.setOnClickListener(this);
		Tues.setOnClickListener(this);
		Wed.setOnClickListener(this);
		Thur.setOnClickListener(this);
		Fri.setOnClickListener(this);
		Sat.setOnClickListener(this);
		Sun.setOnClickListener(this);
		setting_open.setOnClickListener(this);
		setting_close.setOnClickListener(this);
		button_open.setOnClickListener(this);
		button_close.setOnClickListener(this);
		
		mCmdSend = CmdSend.getInstance();
		
		// The initial time text uses the same HH:mm pattern that the button handlers later parse.
		Calendar calendar = Calendar.getInstance();
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		SimpleDateFormat   sdf  =   new   SimpleDateFormat( "HH:mm");
		String   date   =   sdf.format(new   Date());
		time.setText(date);
		
		// Screen size in pixels, used to place each dialog at a fixed fraction of the display.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width = dm.widthPixels;
		int height = dm.heightPixels;
	    
	    cmd_open_close = new CustomAlertDialog.Builder(this)
        .setMessage("定时开启功能已经关闭")
        .setPositiveButton("确定", 
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    	PlanningTime.this.cmd_open_close.cancel();
                    }
                
                }).create();
	    // With cancelling disabled, Back and outside touches do nothing; only the button's own
	    // cancel() closes the dialog.
	    cmd_open_close.setCancelable(false);
	    // Replaces the window's default dialog background with an empty drawable.
	    cmd_open_close.getWindow().setBackgroundDrawable(new BitmapDrawable());
		Window dialogWindow = cmd_open_close.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		
		dialogWindow.setGravity(Gravity.TOP|Gravity.LEFT);
		// Left edge 11/72 of the width and width 50/72, so 11/72 is left on each side; for
		// 1080x1920 that is x=165, width=750, y=495, height=450, with integer division truncating.
		lp.x = 11*width/72;
		lp.y = 33*height/128;
		lp.width = 25*width/36;
		lp.height = 15*height/64;
		dialogWindow.setAttributes(lp);

	
	    // Built and positioned exactly like the notice above, only with a different message.
	    cmd_open_open = new CustomAlertDialog.Builder(this)
        .setMessage("定时开启功能已打开")
        .setPositiveButton("确定", 
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    	PlanningTime.this.cmd_open_open.cancel();
                    }
                
                }).create();
	    cmd_open_open.setCancelable(false);
	    cmd_open_open.getWindow().setBackgroundDrawable(new BitmapDrawable());
		Window dialogWindow2 = cmd_open_open.getWindow();
		WindowManager.LayoutParams lp2 = dialogWindow2.getAttributes();
		
		dialogWindow2.setGravity(Gravity.TOP|Gravity.LEFT);
		lp2.x = 11*width/72;
		lp2.y = 33*height/128;
		lp2.width = 25*width/36;
		lp2.height = 15*height/64;
		dialogWindow2.setAttributes(lp2);
	    
	    cmd_close_open = new CustomAlertDialog.Builder(this)
        .setMessage("定时关闭功能已打开")
        .setPositiveButton("确定", 
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    	PlanningTime.this.cmd_close_open.cancel();
                    }
                
                }).create();
	    cmd_close_open.setCancelable(false);
	    cmd_close_open.getWindow().setBackgroundDrawable(new BitmapDrawable());
		Window dialogWindow3 = cmd_close_open.getWindow();
		WindowManager.LayoutParams lp3 = dialogWindow3.getAttributes();
		
		dialogWindow3.setGravity(Gravity.TOP|Gravity.LEFT);
		lp3.x = 11*width/72;
		lp3.y = 33*height/128;
		lp3.width = 25*width/36;
		lp3.height = 15*height/64;
		dialogWindow3.setAttributes(lp3);
	    
	    cmd_close_close = new CustomAlertDialog.Builder(this)
        .setMessage("定时关闭功能已经关闭")
        .setPositiveButton("确定", 
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    	PlanningTime.this.cmd_close_close.cancel();
                    }
                
                }).create();
	    cmd_close_close.setCancelable(false);
	    cmd_close_close.getWindow().setBackgroundDrawable(new BitmapDrawable());
		Window dialogWindow4 = cmd_close_close.getWindow();
		WindowManager.LayoutParams lp4 = dialogWindow4.getAttributes();
		
		dialogWindow4.setGravity(Gravity.TOP|Gravity.LEFT);
		lp4.x = 11*width/72;
		lp4.y = 33*height/128;
		lp4.width = 25*width/36;
		lp4.height = 15*height/64;
		dialogWindow4.setAttributes(lp4);
	    
	    // Shown when one panel is tapped while the other is still expanded.
	    cmd_duplicate = new CustomAlertDialog.Builder(this)
        .setMessage("当前已选择一种定时功能")
        .setPositiveButton("确定", 
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    	PlanningTime.this.cmd_duplicate.cancel();
                    }
                
                }).create();
	    cmd_duplicate.setCancelable(false);
	    cmd_duplicate.getWindow().setBackgroundDrawable(new BitmapDrawable());
		Window dialogWindow5 = cmd_duplicate.getWindow();
		WindowManager.LayoutParams lp5 = dialogWindow5.getAttributes();
		
		dialogWindow5.setGravity(Gravity.TOP|Gravity.LEFT);
		lp5.x = 11*width/72;
		lp5.y = 33*height/128;
		lp5.width = 25*width/36;
		lp5.height = 15*height/64;
		dialogWindow5.setAttributes(lp5);
	}

	@Override
	public void onClick(View v) {
		// Each case handles one registered view; unknown ids fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.back_planningtime:
			finish();
			break;
		case R.id.settingtime:
			// Opens a 24-hour picker that always starts at the time captured in onCreate, because
			// the picker's parameters shadow the fields and the fields are never reassigned.
			TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {					
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// The four conditions cover every hour/minute combination and pad single
					// digits with a zero, so 7 and 5 become "07:05" and 13 and 45 become "13:45".
					if(hourOfDay < 10 && minute < 10){
						time.setText("0" + hourOfDay+":"+"0" + minute);
					}
					if(hourOfDay < 10 && minute > 9){
						time.setText("0" + hourOfDay+":"+minute);
					}
					if(hourOfDay > 9 && minute > 9){
						time.setText(hourOfDay+":"+minute);
					}
					if(hourOfDay > 9 && minute < 10){
						time.setText(hourOfDay+":"+"0" + minute);
					}
				}
			}, hourOfDay, minute, true);
			timePickerDialog.show();
			break;
		// Each day case toggles its flag; the new value only takes effect on the device at the
		// next send.
		case R.id.Mon:
			//打开星期一
			
			System.out.println("tester : Mon be touched."+ mon);
			if(mon){
				System.out.println("tester : Mon be touched.");
				img_mon.setVisibility(View.GONE);
				text_mon.setTextColor(getResources().getColor(R.color.white));
				mon = false;
			}else if(!mon){
				System.out.println("tester : Mon be touched.");
				img_mon.setVisibility(View.VISIBLE);
				text_mon.setTextColor(getResources().getColor(R.color.selected_color));
				mon = true;
			}
			break;
		case R.id.Tues:
			
			System.out.println("tester : Mon be touched."+ mon);
			if(tues){
				System.out.println("tester : Mon be touched.");
				img_tues.setVisibility(View.GONE);
				text_tues.setTextColor(getResources().getColor(R.color.white));
				tues = false;
			}else if(!tues){
				System.out.println("tester : Mon be touched.");
				img_tues.setVisibility(View.VISIBLE);
				text_tues.setTextColor(getResources().getColor(R.color.selected_color));
				tues = true;
			}
			break;
			
		case R.id.Wed:
			
			System.out.println("tester : Mon be touched."+ mon);
			if(wed){
				System.out.println("tester : Mon be touched.");
				img_wed.setVisibility(View.GONE);
				text_wed.setTextColor(getResources().getColor(R.color.white));
				wed = false;
			}else if(!wed){
				System.out.println("tester : Mon be touched.");
				img_wed.setVisibility(View.VISIBLE);
				text_wed.setTextColor(getResources().getColor(R.color.selected_color));
				wed = true;
			}
			break;
			
		case R.id.Thur:			
			System.out.println("tester : Mon be touched."+ mon);
			if(thur){
				System.out.println("tester : Mon be touched.");
				img_thur.setVisibility(View.GONE);
				text_thur.setTextColor(getResources().getColor(R.color.white));
				thur = false;
			}else if(!thur){
				System.out.println("tester : Mon be touched.");
				img_thur.setVisibility(View.VISIBLE);
				text_thur.setTextColor(getResources().getColor(R.color.selected_color));
				thur = true;
			}
			break;
			
			
		case R.id.Fri:
			System.out.println("tester : Mon be touched."+ mon);
			if(fri){
				System.out.println("tester : Mon be touched.");
				img_fri.setVisibility(View.GONE);
				text_fri.setTextColor(getResources().getColor(R.color.white));
				fri = false;
			}else if(!fri){
				System.out.println("tester : Mon be touched.");
				img_fri.setVisibility(View.VISIBLE);
				text_fri.setTextColor(getResources().getColor(R.color.selected_color));
				fri = true;
			}
			break;
		case R.id.Sat:
			System.out.println("tester : Mon be touched."+ mon);
			if(sat){
				System.out.println("tester : Mon be touched.");
				img_sat.setVisibility(View.GONE);
				text_sat.setTextColor(getResources().getColor(R.color.white));
				sat = false;
			}else if(!sat){
				System.out.println("tester : Mon be touched.");
				img_sat.setVisibility(View.VISIBLE);
				text_sat.setTextColor(getResources().getColor(R.color.selected_color));
				sat = true;
			}
			break;
		case R.id.Sun:
			System.out.println("tester : Mon be touched."+ mon);
			if(sun){
				System.out.println("tester : Mon be touched.");
				img_sun.setVisibility(View.GONE);
				text_sun.setTextColor(getResources().getColor(R.color.white));
				sun = false;
			}else if(!sun){
				System.out.println("tester : Mon be touched.");
				img_sun.setVisibility(View.VISIBLE);
				text_sun.setTextColor(getResources().getColor(R.color.selected_color));
				sun = true;
			}
			break;
			
		// If the panel is expanded, this tap collapses it. Otherwise it expands only when the
		// close panel is collapsed, and shows the duplicate notice if it is not.
		case R.id.setting_open:
			if(!switch_open){
				setting_open_close.setVisibility(View.VISIBLE);
				setting_open_open.setVisibility(View.GONE);
				button_open.setVisibility(View.GONE);
				switch_open = true;
			}else if(!switch_close){
				cmd_duplicate.show();
			}
			else if(true){
				System.out.println("tester : Mon be touched.");
				setting_open_close.setVisibility(View.GONE);
				setting_open_open.setVisibility(View.VISIBLE);
				button_open.setVisibility(View.VISIBLE);
				// While a schedule is active the button offers to turn it off; otherwise it offers
				// to turn it on.
				if(send_open){
					button_open.setText("关闭");
				}else {
					button_open.setText("开启");
				}
				
				switch_open = false;
			}
			break;
		
		// Mirror of the open panel logic, checking switch_open for the duplicate case.
		case R.id.setting_close:
			if(!switch_close){
				setting_close_close.setVisibility(View.VISIBLE);
				setting_close_open.setVisibility(View.GONE);
				button_close.setVisibility(View.GONE);
				switch_close = true;
			}else if(!switch_open){
				cmd_duplicate.show();
			}
			else if(true){
				System.out.println("tester : Mon be touched.");
				setting_close_close.setVisibility(View.GONE);
				setting_close_open.setVisibility(View.VISIBLE);
				button_close.setVisibility(View.VISIBLE);
				if(send_close){
					button_close.setText("关闭");
				}else {
					button_close.setText("开启");
				}
				switch_close = false;
			}
			break;
			
		case R.id.button_open:
			// Cancel branch: resends the stored open time with the on/off byte cleared, then
			// resets the text and state.
			if(send_open){
				button_open.setVisibility(View.GONE);
				open_close.setVisibility(View.VISIBLE);
				open_open.setVisibility(View.GONE);
				
				// Re-reads the time that was sent, from opentime, rather than from the picker, so
				// the cancel names the same time as the active schedule.
				hourto2 = Integer.parseInt(opentime.getText().toString().substring(0, 2));
				minuteto2 = Integer.parseInt(opentime.getText().toString().substring(3, 5));

				// switch_open is still false and send_open still true at this point, so
				// buildUpScheduleTime writes 0 into the first byte; moving the state updates above
				// this call would send 255 instead.
				byte[] test = mCmdSend.getScheduleTimeOpen(buildUpScheduleTime());

				SearchActivity.mBLEServiceInstance.sendData(test);
				
				opentime.setText("当前没有计划时间");
				
				cmd_open_close.show();
				setting_open_close.setVisibility(View.VISIBLE);
				setting_open_open.setVisibility(View.GONE);
				
				// Collapses the panel and marks the schedule inactive, so the next expand shows
				// the enable label.
				switch_open = true;
				send_open = false;
			}
			else{
				
				// Enable branch: copies the picked time into opentime and sends it with the on/off
				// byte set.
				button_open.setVisibility(View.GONE);
				open_open.setVisibility(View.VISIBLE);
				open_close.setVisibility(View.GONE);
				opentime.setText(time.getText().toString());
				hourto2 = Integer.parseInt(time.getText().toString().substring(0, 2));
				minuteto2 = Integer.parseInt(time.getText().toString().substring(3, 5));
				System.out.println("tester 传过去的时间：" +hourto2 + " : " + minuteto2);
				
				// send_open is still false here, so the first byte stays 255.
				byte[] test = mCmdSend.getScheduleTimeOpen(buildUpScheduleTime());

				SearchActivity.mBLEServiceInstance.sendData(test);
				
				cmd_open_open.show();		
				setting_open_close.setVisibility(View.VISIBLE);
				setting_open_open.setVisibility(View.GONE);
				switch_open = true;
				// Marks the open schedule active so the next button press takes the cancel branch.
				send_open = true;

			}
			break;
		// Same flow as button_open but uses getScheduleTimeClose, and the placeholder text
		// differs.
		case R.id.button_close:
			if(send_close){
				button_close.setVisibility(View.GONE);
				close_close.setVisibility(View.VISIBLE);
				close_open.setVisibility(View.GONE);
				
				// Parses the close time that was sent, so the cancel repeats that schedule's time.
				hourto2 = Integer.parseInt(closetime.getText().toString().substring(0, 2));
				minuteto2 = Integer.parseInt(closetime.getText().toString().substring(3, 5));

				// switch_close is false and send_close true here, so the packed on/off byte is 0.
				byte[] test = mCmdSend.getScheduleTimeClose(buildUpScheduleTime());
				SearchActivity.mBLEServiceInstance.sendData(test);
				
				closetime.setText("当前没有计划");
				
				cmd_close_close.show();
				setting_close_close.setVisibility(View.VISIBLE);
				setting_close_open.setVisibility(View.GONE);
				switch_close = true;
				send_close = false;
			}
			else{
				button_close.setVisibility(View.GONE);
				close_open.setVisibility(View.VISIBLE);
				close_close.setVisibility(View.GONE);
				// The picked time becomes the displayed close schedule before it is parsed and
				// sent.
				closetime.setText(time.getText().toString());
				
				hourto2 = Integer.parseInt(time.getText().toString().substring(0, 2));
				minuteto2 = Integer.parseInt(time.getText().toString().substring(3, 5));
				
				byte[] test = mCmdSend.getScheduleTimeClose(buildUpScheduleTime());
				SearchActivity.mBLEServiceInstance.sendData(test);
				
				cmd_close_open.show();
				setting_close_close.setVisibility(View.VISIBLE);
				setting_close_open.setVisibility(View.GONE);
				switch_close = true;
				send_close = true;
			}
			break;

		default:
			break;
		}
	}
		// Layout: on/off flag, hour, minute, then one flag per day from Sunday to Saturday
		private byte[] buildUpScheduleTime() {
			
			// An expanded panel whose schedule is active means the user is cancelling it, so the
			// first byte becomes 0; only one panel can be expanded, so at most one condition
			// applies.
			if(!switch_open && send_open){
				open = false;
			}
			if(!switch_close && send_close){
				open = false;
			}
			System.out.println("switch_open:" + switch_open+"send_open" + send_open + "switch_close" + switch_close + "send_close" + send_close);
			// Example: enabling 07:30 on Monday and Wednesday gives FF 07 1E 00 FF 00 FF 00 00 00.
			byte[] timeData = new byte[10];
			timeData[0] = (byte) (open?(255):( 0));
			// Hours 0-23 and minutes 0-59 fit in a signed byte without wrapping.
			timeData[1] = hourto2.byteValue();
			timeData[2] = minuteto2.byteValue();
			timeData[3] = (byte) (sun?(255):(0));
			timeData[4] = (byte) (mon?(255):(0));
			timeData[5] = (byte) (tues?(255):(0));
			timeData[6] = (byte) (wed?(255):(0));
			timeData[7] = (byte) (thur?(255):(0));
			timeData[8] = (byte) (fri?(255):(0));
			timeData[9] = (byte) (sat?(255):(0));
			// Restores the default so the next build starts as an enable unless its own checks
			// clear it.
			open = true;
			return timeData;
		}

	/**
	 * Logs a byte array under tag "sno" as the hint, a leading space, the length, "hex:", then
	 * each byte in hex followed by a space.
	 */
	private void printRcvData(String hint,byte[] data){		
		String printStr = " ";
		printStr+=Integer.toString(data.length);
		printStr+="hex:";
		for(int i=0;i<data.length;i++){
			// Masking with 0xff prints bytes as unsigned values with no zero padding, so {FF, 07}
			// logs " 2hex:ff 7 ".
			printStr+=Integer.toHexString(data[i]&0xff);
			printStr+=" ";
		}				
		Log.i("sno",hint+printStr);
	}

}
