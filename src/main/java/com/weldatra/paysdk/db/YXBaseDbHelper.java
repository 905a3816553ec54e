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
		// YouXinUserDBManager.init creates the USER and Tourist tables right after opening
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
