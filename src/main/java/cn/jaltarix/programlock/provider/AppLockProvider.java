/*
 * ContentProvider over the "applock" table of AppLockDbHelper, reached through the authority
 * cn.jaltarix.programlock.applock. The URI path picks the operation: "applock" for query, "insert"
 * for insert, "delete" for delete. Insert and delete send a change notice on the root authority
 * URI, so observers of the lock list can reload after either one.
 */
package cn.jaltarix.programlock.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import cn.jaltarix.programlock.db.AppLockDbHelper;

/**
 * 被拦截程序内容对比者
 * 
 * @ClassName: AppLockProvider
 * 
 */
public class AppLockProvider extends ContentProvider {

	private static final String TAG = "AppLockProvider";

	private AppLockDbHelper helper;

	private static final int ALL_APPLOCK = 0;
	private static final int INSERT = 1;
	private static final int DELETE = 2;
	private static final int DELETEALL = 3;
	private static final int INSERTALL = 4;
	
	private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static String baseUri = "cn.jaltarix.programlock.applock";
	private Uri notifyUri = Uri.parse("content://" + baseUri);

	static {
		matcher.addURI(baseUri, "applock", ALL_APPLOCK);
		matcher.addURI(baseUri, "insert", INSERT);
		matcher.addURI(baseUri, "delete", DELETE);
		matcher.addURI(baseUri, "deleteAll", DELETEALL);
		matcher.addURI(baseUri, "insertAll", INSERTALL);
	}

	@Override
	public boolean onCreate() {
		helper = new AppLockDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		SQLiteDatabase db;
		Cursor cursor = null;
		// Only the "applock" path is served, and every other URI throws IllegalArgumentException.
		int code = matcher.match(uri);
		switch (code) {
		case ALL_APPLOCK: {
			db = helper.getReadableDatabase();
			
			if (db.isOpen()) {
				// Only the packagename column is returned, and selection, projection and sort
				// arguments from the caller are ignored.
				cursor = db.query("applock", new String[]{"packagename"},
						null, null, null, null, null);
			}
			break;
		}
		default:
			throw new IllegalArgumentException("没有匹配的Uri");
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db;
		Uri insertUri = null;
		db = helper.getWritableDatabase();
		int code = matcher.match(uri);

		// Any other path, or a closed database, returns null without writing.
		if (code == INSERT && db.isOpen()) {
			long id = db.insert("applock", null, values);
			// SQLiteDatabase.insert returns -1 on failure, and then null is returned. The change
			// notice below is still sent.
			if (id != -1) {
				insertUri = ContentUris.withAppendedId(notifyUri, id);
			}
			getContext().getContentResolver().notifyChange(notifyUri, null);
			Log.i(TAG, "添加了一程序锁" + values.getAsString("packagename"));
		}

		return insertUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db;
		int count = 0;
		int code = matcher.match(uri);
		// Other paths return 0 without opening the database.
		if (code == DELETE) {
			db = helper.getWritableDatabase();
			if (db.isOpen()) {
				// The caller's selection is passed straight to SQLite, and a null selection
				// deletes every row of the table.
				count = db.delete("applock", selection, selectionArgs);
				getContext().getContentResolver().notifyChange(notifyUri, null);
				Log.i(TAG, "删除了一程序锁" + selectionArgs[0]);
			}
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
