package com.weldatra.paysdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * The account database, kept in the file getExternalFilesDir(null)/yqsdk/yqsdk.db (the file
 * YouXinUserDBManager.init looks for).
 */
public class YXBaseDbHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	private static final String CREATE_TABLE_COLUMNS = "("
			+ "id integer primary key autoincrement, "
			+ "username text, "
			+ "password text,"
			+ "loginTime text, "
			+ "isTourist text, "
			+ "isBind text, "
			+ "isPhone text, "
			+ "isSMRZSuccess text"
			+ ")";

	public YXBaseDbHelper(Context context) {
		super(context, dbPath(context), null, VERSION);
	}

	private static String dbPath(Context context) {
		File dir = new File(context.getExternalFilesDir(null), "yqsdk");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "yqsdk.db").getPath();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists USER" + CREATE_TABLE_COLUMNS);
		db.execSQL("create table if not exists Tourist" + CREATE_TABLE_COLUMNS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
