/*
 * Caches the screen height and width in pixels once, when the process starts, and keeps a start
 * flag that other code sets and reads.
 */
package com.tordatia.app;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

public class MyApplication extends Application{
	private int hight;				//屏幕高度
	private int wight;				//屏幕宽度
	/**
	 * Stays null until setStart is called, so unboxing getStart() before then throws.
	 */
	private Boolean start;			//判断是否是程序启动

	public Boolean getStart() {
		return start;
	}

	public void setStart(Boolean start) {
		this.start = start;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(AppManager.getAppManager());
		WindowManager windowManager = (WindowManager) 
				 getSystemService(Context.WINDOW_SERVICE);    
				 // Captured only here, and the setters are private, so later rotation never
				 // updates these values.
				 setHight(windowManager.getDefaultDisplay().getHeight());  
				 setWight(windowManager.getDefaultDisplay().getWidth());  		
	}

	public int getHight() {
		return hight;
	}

	private void setHight(int hight) {
		this.hight = hight;
	}

	public int getWight() {
		return wight;
	}

	private void setWight(int wight) {
		this.wight = wight;
	}

}
