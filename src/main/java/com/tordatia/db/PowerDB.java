/*
 * Reads and writes rows of the power table through PowerDBHelper. Each call opens a database
 * handle and closes it before returning, so mDb only holds the handle of the call in progress.
 * insert looks the username up first, so it adds at most one row per username.
 */
package com.tordatia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordatia.bean.Power;
import com.tordatia.util.StringUtils;

public class PowerDB {
	private PowerDBHelper mHelper;
	private SQLiteDatabase mDb;
	
	public PowerDB(Context mContext) {
		mHelper = new PowerDBHelper(mContext);
	}
	
	public Power getByUserName(String username) {
		if(!StringUtils.isEmpty(username)) {
			Power power = null;
			String sql = "SELECT * FROM `power` WHERE `username` = ?";
		
			mDb = mHelper.getReadableDatabase();
			Cursor cursor = mDb.rawQuery(sql, new String[] {username});
			// Each matching row overwrites power, so with several rows for one username the last
			// one read is returned; with no row it stays null.
			while (cursor.moveToNext()) {
				power = new Power(cursor.getInt(cursor.getColumnIndex("powerId")),cursor.getString(cursor
						.getColumnIndex("username")), cursor.getString(cursor
						.getColumnIndex("password")),cursor.getString(cursor
								.getColumnIndex("name")));
			}
			cursor.close();
			mDb.close();
			return power;
		}
		return null;
	}

	
	public void insert(Power power) {
		// only add the entry when no record with this username exists yet
		if(power!=null && getByUserName(power.getUsername())==null) {
			String sql = "insert into `power`(username, password,name) values (?, ?,?)";
			mDb =mHelper.getWritableDatabase();
			mDb.execSQL(sql, new Object[] {power.getUsername(),power.getPassword(), power.getName() });
			mDb.close();
		}
	}

}
