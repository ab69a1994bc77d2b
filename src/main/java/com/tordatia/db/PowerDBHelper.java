/*
 * Creates and opens the SQLite file power.db at schema version 1, defining its single table,
 * power, when the file is first made.
 */
package com.tordatia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PowerDBHelper extends SQLiteOpenHelper{
	public static final String POWER_DB_NAME = "power.db";//权限数据库名称
	/**
	 * 构造函数
	 * 
	 * @param mContext
	 *            上下文
	 */
	public PowerDBHelper(Context mContext) {
		super(mContext, POWER_DB_NAME, null, 1);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建用户信息缓存表
		String createformConfigTable = "CREATE TABLE IF NOT EXISTS `power`(powerId INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "`username` VARCHAR(20), "
				+ "`password` VARCHAR(32),"
				+ "`name` VARCHAR(20))";
		// IF NOT EXISTS makes this a no-op when the table is already there; SQLite assigns powerId
		// on each insert.
		db.execSQL(createformConfigTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
