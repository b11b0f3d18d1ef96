/*
 * Reads the package names stored in the applock table of the helper's database and returns them as
 * a list.
 */
package cn.jaltarix.programlock.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jaltarix.programlock.db.AppLockDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取被锁定程序的包名
 */
public class AppLockDao {
	private AppLockDbHelper helper;

	public AppLockDao(Context context) {
		helper = new AppLockDbHelper(context);
	}

	/** 所有被锁定程序的包名 */
	public synchronized List<String> getAllLock() {
		// Each call opens the database and closes it before returning; an empty table yields an
		// empty list; synchronized keeps two calls on one instance from interleaving.
		List<String> applocks = new ArrayList<String>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("applock", new String[] { "packagename" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			applocks.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return applocks;
	}
}
