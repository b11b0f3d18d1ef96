/*
 * Opens the SQLite file applock.db, schema version 1, whose single table stores one package name
 * per row with an autoincrement id.
 */
package cn.jaltarix.programlock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 程序锁数据库，表applock保存被锁定程序的包名
 */
public class AppLockDbHelper extends SQLiteOpenHelper {

	public AppLockDbHelper(Context context) {
		super(context, "applock.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet; onUpgrade does nothing.
		db.execSQL("create table applock (_id integer primary key autoincrement, packagename varchar(50))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
