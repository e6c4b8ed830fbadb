/*
 * Keeps failed pingback URLs in a SQLite table named retry, one row per URL with its type, attempt
 * count and last-attempt time. One instance per process is shared. The database file name includes
 * the process suffix, so each process keeps its own records. Each read or write opens the database
 * and closes the helper again when it is done.
 */
package com.evrovan.pingbacktool.retry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.evrovan.pingbacktool.util.DeviceInfo;
import com.evrovan.pingbacktool.util.Tracker;

import java.util.ArrayList;
import java.util.List;

public class RetryDbHelper extends SQLiteOpenHelper {

	private static RetryDbHelper instance;

	private RetryDbHelper(Context context) {
		super(context, "pb_db" + DeviceInfo.getProcessSuffix(context), null, 2);
		Tracker.trackError(
				"DBHelper: [pb_db" + DeviceInfo.getProcessSuffix(context) + "]");
	}

	public static RetryDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new RetryDbHelper(context);
		}
		return instance;
	}

	/**
	 * _id is left out so SQLite assigns it on insert.
	 */
	private ContentValues toContentValues(RetryRecord record) {
		ContentValues cv = new ContentValues();
		cv.put("url", record.url);
		cv.put("count", record.count);
		cv.put("type", record.type);
		cv.put("lastTime", record.lastTime);
		return cv;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "Create table retry(_id integer primary key autoincrement, url text, type integer, count integer, lastTime integer );";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it, so any pending records are discarded.
		String sql = " DROP TABLE IF EXISTS retry";
		db.execSQL(sql);
		onCreate(db);
	}

	public List<RetryRecord> getAllRecords() {
		List<RetryRecord> list = new ArrayList<RetryRecord>();
		Cursor cursor = null;
		try {
			// Rows come back newest first by _id, so retryPendingRecords handles the latest
			// failures first.
			cursor = instance.getReadableDatabase().query("retry", null,
					null, null, null, null, " _id desc");
			if (cursor != null) {
				if (cursor.getCount() != 0) {
					while (cursor.moveToNext()) {
						RetryRecord record = new RetryRecord();
						record.id = cursor.getInt(cursor.getColumnIndex("_id"));
						record.url = cursor
								.getString(cursor.getColumnIndex("url"));
						record.type = cursor
								.getInt(cursor.getColumnIndex("type"));
						record.count = cursor
								.getInt(cursor.getColumnIndex("count"));
						record.lastTime = cursor
								.getLong(cursor.getColumnIndex("lastTime"));
						list.add(record);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		close();
		return list;
	}

	private SQLiteDatabase getWritableDb() {
		SQLiteDatabase db = instance.getWritableDatabase();
		// Write-ahead logging is switched on through the helper from API 16, directly on the
		// database on API 11 to 15, and not at all below that.
		if (Build.VERSION.SDK_INT >= 16) {
			setWriteAheadLoggingEnabled(true);
		} else if (Build.VERSION.SDK_INT >= 11) {
			db.enableWriteAheadLogging();
		}
		return db;
	}

	/**
	 * synchronized makes inserts and deletes on this instance run one at a time; a failure is
	 * printed and the record is then simply not saved.
	 */
	public synchronized void insertRecord(RetryRecord record) {
		try {
			ContentValues cv = toContentValues(record);
			getWritableDb().insert("retry", null, cv);
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void deleteRecord(int id) {
		try {
			String[] whereArgs = new String[1];
			whereArgs[0] = Integer.toString(id);
			getWritableDb().delete("retry", "_id=?", whereArgs);
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
