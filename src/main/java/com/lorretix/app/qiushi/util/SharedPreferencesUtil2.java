/*
 * Keeps a click log in the SQLite table click_info through one lazily opened static database
 * shared by every method. setValue appends a row while fewer than 10000 rows exist. getStringValue
 * joins every row's value with commas and reports the id of the last row read. removeValues
 * deletes the rows whose _id is at or below a given id, while rows added later get higher
 * autoincrement ids.
 */
package com.lorretix.app.qiushi.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorretix.app.qiushi.model.ClickInfo;

public class SharedPreferencesUtil2 {

	/**
	 * Created by whichever of the read or write paths runs first; db is the writable handle both
	 * then use.
	 */
	private static MySqlLiteHelper sqlLiteHelper = null;
	private static SQLiteDatabase db = null;
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "click_info.db";
	private static final String TABLE_NAME = "click_info";
	/**
	 * Once the table holds this many rows, new events are dropped without notice.
	 */
	private static final int MAX_RECORD_COUNT = 10000;
	
	public static ClickInfo getStringValue(Context context) {
		 return SharedPreferencesUtil2.getStringValue(context, null);
	}

	private static void setValuePrivate(Context context, int lastNumb, Object value) {
		if (sqlLiteHelper == null) {
			sqlLiteHelper = new MySqlLiteHelper(context,DB_NAME, null, DB_VERSION);
			db = sqlLiteHelper.getWritableDatabase();
		}
		Cursor countCursor = null;
		Cursor cursor = null;
		try {
			String sql = "select  count(*) from "+TABLE_NAME;
			if (value == null) {
				// A lastNumb of 0 deletes nothing; otherwise every row up to and including that id
				// is removed.
				if (lastNumb != 0) {
					sql = "delete from "+TABLE_NAME+" where _id <= ?";
					db.execSQL(sql, new Object[] { lastNumb });
				}
			} else {
				countCursor = db.rawQuery(sql, null);
				countCursor.moveToFirst();
				int count = countCursor.getInt(0);
				if(count < MAX_RECORD_COUNT){
					// SQLite fills the bare value column from the row holding max(_id); on an
					// empty table both are null.
					sql = "select  max(_id) , value from "+TABLE_NAME;
					cursor = db.rawQuery(sql, null);
					cursor.moveToFirst();
					long time = System.currentTimeMillis() / 1000;
					String start = ";";
					String end = ";";
					sql = "insert into "+TABLE_NAME+" (value) values (?)";
					
					// New record takes the middle field of the latest record as its prefix
					if(cursor.getString(1) != null){
						try {
							// Records have the form prefix;value;time: after a latest row
							// "p;u1;100", event u2 at time 200 is stored as "u1;u2;200".
							String preData = cursor.getString(1);
							preData = preData.substring(preData.indexOf(";") + 1,preData.length());
							preData = preData.substring(0,preData.indexOf(";"));
							db.execSQL(sql, new Object[] { preData + start +value + end+time});
						} catch (Exception e) {
							// A latest value with fewer than two semicolons makes substring throw,
							// so this event is not stored.
							Log.e("preData", e.toString());
						}
					}else{
						// The first row has an empty prefix, for example ";u1;100".
						db.execSQL(sql, new Object[] { start +value + end+time});
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (countCursor != null) {
				countCursor.close();
			}
		}
	}

	private static ClickInfo getValue(Context context, String defaultValue) {
		if (sqlLiteHelper == null) {
			sqlLiteHelper = new MySqlLiteHelper(context,DB_NAME, null, DB_VERSION);
			db = sqlLiteHelper.getWritableDatabase();
		}
		ClickInfo info = new ClickInfo();
		try {
			String sql = "select _id,value from "+TABLE_NAME;
			Cursor cursor = db.rawQuery(sql, null);
			StringBuffer values = new StringBuffer();
			
			cursor.moveToFirst();
			// Rows ";u1;100" and "u1;u2;200" are returned together as ";u1;100,u1;u2;200".
			while (!cursor.isAfterLast()) {
				values.append(cursor.getString(1));
				if(!cursor.isLast()){
					values.append(",");
				}
				cursor.moveToNext();
			}
			if(values.length() > 0){
				info.setmValue(values.toString());
			}else{
				// An empty table yields defaultValue, which is null when called through the
				// one-argument getter.
				info.setmValue(defaultValue);
			}
			int lastNumb = 0;
			// The id of the last row read becomes mId, and it stays 0 on an empty table.
			cursor.moveToLast();
			if (cursor.getCount() > 0) {
				lastNumb = cursor.getInt(0);
			}
			info.setmId(lastNumb);
			
			cursor.close();
			return info;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return info;
	}

	public static ClickInfo getStringValue(Context context, String defValue) {
		return getValue(context, defValue);
	}
	
	public static void setValue(Context context, String value) {
		SharedPreferencesUtil2.setValuePrivate(context, 0, value);
	}

	public static void removeValues(Context context, int lastNumb, String key) {	
		SharedPreferencesUtil2.setValuePrivate(context, lastNumb, null);
	}

	private static class MySqlLiteHelper extends SQLiteOpenHelper {

		public MySqlLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// value is the only column this class reads or writes.
			db.execSQL("create table if not exists "+TABLE_NAME+"(_id integer primary key autoincrement,value text,text1 text,text2 text,text3 text,text4 text,text5 text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
