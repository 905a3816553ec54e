/*
 * Keeps login accounts in a local SQLite database with two tables of the same shape: USER for
 * normal accounts and Tourist for tourist accounts. Flags are stored as "1"/"0" text and login
 * times as millisecond strings. init(Context) must run first: it opens the database through
 * YXBaseDbHelper, brings USER's columns up to date and creates both tables. When the database file
 * is absent, it also imports accounts from older SharedPreferences files and an external-storage
 * JSON file. Every public method calls init again with the saved context, opens its own writable
 * connection, runs its statements and closes it before returning.
 */
package com.weldatra.paysdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class YouXinUserDBManager {

    /**
     * Created by init and used by every method to open a connection, so any method other than
     * getInstance and init throws NullPointerException until init has run once.
     */
    private YXBaseDbHelper dbHelper;
    /**
     * Connection shared by all methods. Each method reassigns it from dbHelper and closes it
     * before returning. checkColumnExist and addColumnToTable use whatever it currently holds, so
     * they only work inside init while it is open.
     */
    private SQLiteDatabase db;

    /**
     * Stored by init and passed back to init by every public method, so the first init call must
     * come from outside with a real Context.
     */
    private Context context;

    /**
     * Every column except id is text. Flags hold "1" or "0", and loginTime holds
     * System.currentTimeMillis() as a decimal string that is parsed back with Long.parseLong on
     * read. "if not exists" lets init run this on every call.
     */
    private static final String CREATE_TABLE_Normal = "create table if not exists "
            + "USER"
            + "("
            + "id integer primary key autoincrement, "
            + "username text, "
            + "password text,"
            + "loginTime text, "
            + "isTourist text, "
            + "isBind text, "
            + "isPhone text, "
            + "isSMRZSuccess text"
            + ")";

    /**
     * Same columns as USER, so the same row-to-YouXinUserInfo conversion serves both tables.
     */
    private static final String CREATE_TABLE_Tourist= "create table if not exists "
            + "Tourist"
            + "("
            + "id integer primary key autoincrement, "
            + "username text, "
            + "password text,"
            + "loginTime text, "
            + "isTourist text, "
            + "isBind text, "
            + "isPhone text, "
            + "isSMRZSuccess text"
            + ")";

    private static final String TABLE_NAME_Normal = "USER";
    private static final String TABLE_NAME_Tourist = "Tourist";

    /**
     * Created on the first getInstance call and returned by every later call; the field is public
     * and can be reassigned from outside.
     */
    public static YouXinUserDBManager userDBManager = null;
    /**
     * Returns the shared instance; callers must pass it a Context through init before using any
     * other method.
     */
    public static YouXinUserDBManager getInstance(){
        if (userDBManager == null){
            userDBManager = new YouXinUserDBManager();
        }
        return userDBManager;
    }
    /**
     * Private, so instances come only from getInstance.
     */
    private YouXinUserDBManager() {
    }


    /**
     * Returns true only when the path exists. Any exception thrown while checking yields false,
     * which init treats as "no database yet".
     */
    private boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }


    /**
     * Runs on every public call, not only at startup. So every read, insert or delete also repeats
     * the column checks, the table creation, the null-flag pass and the old-tourist conversion.
     */
    public void init(Context context) {
        Log.i("youxin","注册成功后添加数据库用户3");
        this.context = context;
        /**
         * 获取sd卡 path
         * */
        String fileString = context.getExternalFilesDir(null).getPath() + "/yqsdk/yqsdk.db";
        Log.i("youxin","fileString=="+fileString);
        // Existing-file branch: the file is reused and only upgraded. Legacy import happens only
        // in the else branch.
        if ( fileIsExists(fileString))
        {
            Log.i("youxin","注册成功后添加数据库用户4");
            Log.d("youxin", "数据库开始2 ");
            dbHelper = new YXBaseDbHelper(context);
            db = dbHelper.getWritableDatabase();

            /**
             * add the columns isPhone & isSMRZSuccess when the table lacks them
             * */
            boolean isPhone = checkColumnExist("isPhone");
            if(!isPhone) {
                addColumnToTable("isPhone");
            }

            boolean isSMRZSuccess = checkColumnExist("isSMRZSuccess");
            if(!isSMRZSuccess) {
                addColumnToTable("isSMRZSuccess");
            }

            // Both creates are no-ops when the tables already exist.
            db.execSQL(CREATE_TABLE_Normal);
            db.execSQL(CREATE_TABLE_Tourist);
            // Closed here; doSpecialActionToNewColumn and handleOldTourist each reopen through
            // dbHelper.
            db.close();
        }else{
            Log.i("youxin","注册成功后添加数据库用户5");
            Log.i("youxin", "创建数据库1" );
            dbHelper = new YXBaseDbHelper(context);
            Log.i("youxin", "创建数据库5" );
            db = dbHelper.getWritableDatabase();
            Log.i("youxin", "创建数据库6" );

            // Same table creation as the existing-file branch, so both tables are present before
            // the legacy import inserts into USER.
            db.execSQL(CREATE_TABLE_Normal);
            Log.i("youxin", "创建数据库7" );
            db.execSQL(CREATE_TABLE_Tourist);
            Log.i("youxin", "创建数据库8" );


            db.close();

            Log.d("youxin", "数据库开始3 ");
            /**
             * 从xml文件和硬件文件中读取数据库信息
             * */
            readLocalUserInfoFromSharedPreferences();
        }
        // Must run before handleOldTourist. That method calls equals on isPhone and isSMRZSuccess,
        // and this pass replaces nulls in those columns with "0".
        doSpecialActionToNewColumn();

        /**
         * 处理旧版本的游客账号
         * */
        handleOldTourist();

    }

    /**
     * Walks every USER row. Where either isPhone or isSMRZSuccess is null, it sets both to "0".
     * The update is keyed on username, so all rows sharing that name are changed together.
     */
    private void doSpecialActionToNewColumn() {
        db = dbHelper.getWritableDatabase();
        final Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_Normal, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int isPhoneColumnIndex;
            int isSMRZSuccessColumnIndex;

            isPhoneColumnIndex = cursor.getColumnIndex("isPhone");
            isSMRZSuccessColumnIndex = cursor.getColumnIndex("isSMRZSuccess");

            // These two reads discard their values; the condition below reads the columns again.
            cursor.getString(isPhoneColumnIndex);
            cursor.getString(isSMRZSuccessColumnIndex);

            /**
             * 未绑定手机未实名认证
             * */
            if(cursor.getString(isPhoneColumnIndex) == null || cursor.getString(isSMRZSuccessColumnIndex) == null) {
                // Runs while the cursor is still open on the same table. Matching is by username,
                // not id.
                db.execSQL("update " + TABLE_NAME_Normal + " set isPhone=? , isSMRZSuccess=? where username=?", new Object[]{"0", "0", cursor.getString(cursor.getColumnIndex("username"))});
            }

            cursor.moveToNext();
        }
        cursor.close();
        db.close();
    }

    /**
     * Converts tourist rows stored in USER (isTourist "1"). A name of exactly 32 characters is
     * deleted. Any other name stays, with password set to "0", loginTime set to now and isTourist
     * set to "0", while its bind, phone and SMRZ flags are kept. For example, a tourist row
     * "guest01" with isBind "1" becomes a normal row with password "0" and isBind still "1".
     */
    private void handleOldTourist() {
        db = dbHelper.getWritableDatabase();

        final List<YouXinUserInfo> uiArrayList = new ArrayList<YouXinUserInfo>();
        // The query binds "1" as a string, so only rows whose isTourist text is exactly "1" are
        // converted.
        Cursor cursorT = db.rawQuery("select * from " + TABLE_NAME_Normal + " where isTourist=?", new String[]{"1"});
        cursorT.moveToFirst();
        while (!cursorT.isAfterLast()) {
            String userName;
            String password;
            String loginTime;

            String isTourist;
            String isBind;

            String isPhone;
            String isSMRZSuccess;

            userName = cursorT.getString(cursorT.getColumnIndex("username"));
            password = cursorT.getString(cursorT.getColumnIndex("password"));
            loginTime = cursorT.getString(cursorT.getColumnIndex("loginTime"));
            isTourist = cursorT.getString(cursorT.getColumnIndex("isTourist"));
            isBind = cursorT.getString(cursorT.getColumnIndex("isBind"));
            isPhone = cursorT.getString(cursorT.getColumnIndex("isPhone"));
            isSMRZSuccess = cursorT.getString(cursorT.getColumnIndex("isSMRZSuccess"));

            YouXinUserInfo ui = new YouXinUserInfo();
            ui.setUsername(userName);
            ui.setPassword(password);
            // loginTime must be a decimal number; anything else throws NumberFormatException and
            // aborts init.
            ui.setLogintime(Long.parseLong(loginTime));

            // Any value other than "1" maps to false; the same rule applies to the three flags
            // below.
            if (isBind.equals("1")) {
                ui.setBind(true);
            } else {
                ui.setBind(false);
            }

            if (isTourist.equals("1")) {
                ui.setTourist(true);
            } else {
                ui.setTourist(false);
            }

            if (isPhone.equals("1")) {
                ui.setIsPhone(true);
            } else {
                ui.setIsPhone(false);
            }

            if (isSMRZSuccess.equals("1")) {
                ui.setIsSMRZSuccess(true);
            } else {
                ui.setIsSMRZSuccess(false);
            }
            uiArrayList.add(ui);

            cursorT.moveToNext();
        }
        cursorT.close();
        // tourist rows with a 32-character name are deleted, the others become normal accounts
        if (cursorT != null && uiArrayList.size() > 0) {
            for (int i = 0; i < uiArrayList.size(); i++) {
                // The 32-character test is the only thing that decides between deletion and
                // conversion; content and case of the name are not checked.
                if (uiArrayList.get(i).getUsername().length() == 32) {
                    db.delete(TABLE_NAME_Normal, "username = ?", new String[]{uiArrayList.get(i).getUsername()});
                } else {
                    // Re-encodes the kept booleans as "1"/"0". Only the password, time and tourist
                    // flag actually change value.
                    db.execSQL(
                            "update " + TABLE_NAME_Normal + " set password=? , loginTime=? , isTourist=? , isBind=? , isPhone=? , isSMRZSuccess=? where username=?",
                            new Object[]{"0", System.currentTimeMillis() + "", "0", uiArrayList.get(i).isBind() ? "1" : "0", uiArrayList.get(i).isPhone() ? "1" : "0", uiArrayList.get(i).isSMRZSuccess() ? "1" : "0", uiArrayList.get(i).getUsername()});
                }
            }
        }
        db.close();
    }

    /**
     * Updates only rows whose username matches exactly and never inserts, so an unknown name
     * changes nothing. loginTime is always reset to the current time rather than taken from the
     * caller.
     */
    public void updateNormalUserInfo(String username, String password, String isTourist, String isBind, String isPhone, String isSMRZSuccess) {
        init(context);
        db = dbHelper.getWritableDatabase();

        db.execSQL(
                "update " + TABLE_NAME_Normal + " set password=? , loginTime=? , isTourist=? , isBind=? , isPhone=? , isSMRZSuccess=? where username=?",
                new Object[]{password, System.currentTimeMillis() + "", isTourist, isBind, isPhone, isSMRZSuccess, username});

        db.close();
    }

    /**
     * Same as updateNormalUserInfo but against the Tourist table.
     */
    public void updateTouristUserInfo(String username, String password, String isTourist, String isBind, String isPhone, String isSMRZSuccess) {
        init(context);
        db = dbHelper.getWritableDatabase();

        db.execSQL(
                "update " + TABLE_NAME_Tourist + " set password=? , loginTime=? , isTourist=? , isBind=? , isPhone=? , isSMRZSuccess=? where username=?",
                new Object[]{password, System.currentTimeMillis() + "", isTourist, isBind, isPhone, isSMRZSuccess, username});

        db.close();
    }

    /**
     * The username is lowercased for the lookup, for the insert and for the update path. So
     * "Player" and "player" end up as one USER row. An existing row is updated rather than
     * duplicated.
     */
    public void addNormalUserInfo(String username, String password, String isTourist, String isBind, String isPhone, String isSMRZSuccess) {
        Log.i("youxin","注册成功后添加数据库用户2");
        init(context);

        // searchNormalUserInfoByUserName runs init and closes db itself, so a fresh connection is
        // opened just below.
        if (searchNormalUserInfoByUserName(username.toLowerCase()) == null ) {
            Log.d("youxin", "not found");

            db = dbHelper.getWritableDatabase();
            final ContentValues cv = new ContentValues();
            cv.put("username", username.toLowerCase());
            cv.put("password", password);
            cv.put("loginTime", System.currentTimeMillis() + "");
            cv.put("isTourist", isTourist);
            cv.put("isBind", isBind);
            cv.put("isPhone", isPhone);
            cv.put("isSMRZSuccess", isSMRZSuccess);
            db.insert(TABLE_NAME_Normal, null, cv);
            db.close();
        } else {
            Log.d("youxin", "found");
            updateNormalUserInfo(username.toLowerCase(), password, isTourist, isBind, isPhone, isSMRZSuccess);
        }
    }

    /**
     * Unlike addNormalUserInfo, the username is neither lowercased for lookup nor for storage, so
     * tourist names match case-sensitively.
     */
    public void addTouristUserInfo(String username, String password, String isTourist, String isBind, String isPhone, String isSMRZSuccess) {
        init(context);
        if (searchTouristUserInfoByUserName(username) == null) {
            Log.d("youxin", "not found");

            db = dbHelper.getWritableDatabase();
            final ContentValues cv = new ContentValues();
            cv.put("username", username);
            cv.put("password", password);
            cv.put("loginTime", System.currentTimeMillis() + "");
            cv.put("isTourist", isTourist);
            cv.put("isBind", isBind);
            cv.put("isPhone", isPhone);
            cv.put("isSMRZSuccess", isSMRZSuccess);
            db.insert(TABLE_NAME_Tourist, null, cv);
            db.close();
        } else {
            Log.d("youxin", "found");
            updateTouristUserInfo(username, password, isTourist, isBind, isPhone, isSMRZSuccess);
        }
    }

    /**
     *  inserts a user read from the old local storage when it is not in the table yet
     * */
    public void addUserInfoFromXml(String username, String password, String logintime, String isTourist, String isBind, String isPhone, String isSMRZSuccess) {
        // Unlike addNormalUserInfo, this keeps the caller's loginTime instead of the current time.
        // It leaves an existing row untouched instead of updating it, and matches the name without
        // lowercasing.
        init(context);
        if (searchNormalUserInfoByUserName(username) == null) {
            Log.d("youxin", "not found");
            db = dbHelper.getWritableDatabase();
            final ContentValues cv = new ContentValues();
            cv.put("username", username);
            cv.put("password", password);
            cv.put("loginTime", logintime);
            cv.put("isTourist", isTourist);
            cv.put("isBind", isBind);
            cv.put("isPhone", isPhone);
            cv.put("isSMRZSuccess", isSMRZSuccess);
            db.insert(TABLE_NAME_Normal, null, cv);
            db.close();
        } else {
            Log.d("youxin", "found");
        }
    }




    /**
     * Returns true only when both USER and Tourist have no rows. Tourist is queried only if USER
     * is empty.
     */
    public boolean checkTableIsEmpty() {
        init(context);
        /**先看普通用户的表中是否有数据*/
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_Normal, null);
        cursor.moveToFirst();
        // The loop only advances the cursor; the decision comes from getCount below.
        while (!cursor.isAfterLast()) {
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        // getCount is read after the cursor has been closed; the branch depends on that count
        // alone.
        if (cursor.getCount() == 0) {
            Log.d("youxin", "checkTableIsEmpty user表中没有数据");
            //若user表中没有数据，再查询游客账号
            db = dbHelper.getWritableDatabase();
            Cursor cursor2 = db.rawQuery("select * from " + TABLE_NAME_Tourist, null);
            cursor2.moveToFirst();
            while (!cursor2.isAfterLast()) {
                cursor2.moveToNext();
            }
            cursor2.close();
            db.close();
            if (cursor2.getCount() == 0) {
                Log.d("youxin", "checkTableIsEmpty Tourist表中没有数据");
                return true;
            } else {
                Log.d("youxin", "checkTableIsEmpty Tourist表中有数据, count = " + cursor2.getCount());
                return false;
            }

        } else {
            Log.d("youxin", "checkTableIsEmpty user表中有数据, count = " + cursor.getCount());
            return false;
        }
    }


    /**
     * Returns null instead of an empty list when USER has no rows, so callers must check for null.
     * Flags convert with the same "1"-means-true rule as handleOldTourist.
     */
    public List<YouXinUserInfo> getAllNormalUserInfo() {
        init(context);
        List<YouXinUserInfo> uiArrayList = new ArrayList<YouXinUserInfo>();
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_Normal, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String userName;
            String password;
            String loginTime;

            String isTourist;
            String isBind;

            String isPhone;
            String isSMRZSuccess;

            userName = cursor.getString(cursor.getColumnIndex("username"));
            password = cursor.getString(cursor.getColumnIndex("password"));
            loginTime = cursor.getString(cursor.getColumnIndex("loginTime"));
            isTourist = cursor.getString(cursor.getColumnIndex("isTourist"));
            isBind = cursor.getString(cursor.getColumnIndex("isBind"));
            isPhone = cursor.getString(cursor.getColumnIndex("isPhone"));
            isSMRZSuccess = cursor.getString(cursor.getColumnIndex("isSMRZSuccess"));

            YouXinUserInfo ui = new YouXinUserInfo();
            ui.setUsername(userName);
            ui.setPassword(password);

            // Parses the stored millisecond string. Rows written by the add methods always hold
            // currentTimeMillis digits, while imported rows hold whatever logintime the legacy
            // source had.
            ui.setLogintime(Long.parseLong(loginTime));

            if (isBind.equals("1"))
            {
                ui.setBind(true);
            }
            else
            {
                ui.setBind(false);
            }

            if (isTourist.equals("1"))
            {
                ui.setTourist(true);
            }
            else
            {
                ui.setTourist(false);
            }

            if (isPhone .equals("1"))
            {
                ui.setIsPhone(true);
            }
            else
            {
                ui.setIsPhone(false);
            }

            if (isSMRZSuccess .equals("1"))
            {
                ui.setIsSMRZSuccess(true);
            }
            else
            {
                ui.setIsSMRZSuccess(false);
            }
            uiArrayList.add(ui);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        if (cursor.getCount() == 0)
        {
            Log.d("youxin", "getAllUserInfo 表中没有数据");
            return null;
        }
        else
        {
            Log.d("youxin", "getAllUserInfo 表中有数据, count = " + cursor.getCount());
            return uiArrayList;
        }
    }

    /**
     * 获取所有账号，包括普通账号和游客账号
     * */
    public List<YouXinUserInfo> getAllUserInfo() {

        // Lists USER rows first and then Tourist rows, with no de-duplication across tables. For
        // example, 2 normal and 1 tourist row give a list of 3 and the log shows "2,1". Returns
        // null only when both tables are empty.
        init(context);
        List<YouXinUserInfo> uiArrayList = new ArrayList<YouXinUserInfo>();
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_Normal, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String userName;
            String password;
            String loginTime;

            String isTourist;
            String isBind;

            String isPhone;
            String isSMRZSuccess;

            userName = cursor.getString(cursor.getColumnIndex("username"));
            password = cursor.getString(cursor.getColumnIndex("password"));
            loginTime = cursor.getString(cursor.getColumnIndex("loginTime"));
            isTourist = cursor.getString(cursor.getColumnIndex("isTourist"));
            isBind = cursor.getString(cursor.getColumnIndex("isBind"));
            isPhone = cursor.getString(cursor.getColumnIndex("isPhone"));
            isSMRZSuccess = cursor.getString(cursor.getColumnIndex("isSMRZSuccess"));

            YouXinUserInfo ui = new YouXinUserInfo();
            ui.setUsername(userName);
            ui.setPassword(password);

            ui.setLogintime(Long.parseLong(loginTime));

            if (isBind.equals("1"))
            {
                ui.setBind(true);
            }
            else
            {
                ui.setBind(false);
            }

            if (isTourist.equals("1"))
            {
                ui.setTourist(true);
            }
            else
            {
                ui.setTourist(false);
            }

            if (isPhone .equals("1"))
            {
                ui.setIsPhone(true);
            }
            else
            {
                ui.setIsPhone(false);
            }

            if (isSMRZSuccess .equals("1"))
            {
                ui.setIsSMRZSuccess(true);
            }
            else
            {
                ui.setIsSMRZSuccess(false);
            }
            uiArrayList.add(ui);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        /**将tourist表中的数据也读出来*/
        db = dbHelper.getWritableDatabase();
        // A second query on a fresh connection, because the first was closed after reading USER.
        Cursor cursor2 = db.rawQuery("select * from " + TABLE_NAME_Tourist, null);
        cursor2.moveToFirst();
        while (!cursor2.isAfterLast()) {
            String userName;
            String password;
            String loginTime;

            String isTourist;
            String isBind;

            String isPhone;
            String isSMRZSuccess;

            userName = cursor2.getString(cursor2.getColumnIndex("username"));
            password = cursor2.getString(cursor2.getColumnIndex("password"));
            loginTime = cursor2.getString(cursor2.getColumnIndex("loginTime"));
            isTourist = cursor2.getString(cursor2.getColumnIndex("isTourist"));
            isBind = cursor2.getString(cursor2.getColumnIndex("isBind"));
            isPhone = cursor2.getString(cursor2.getColumnIndex("isPhone"));
            isSMRZSuccess = cursor2.getString(cursor2.getColumnIndex("isSMRZSuccess"));

            YouXinUserInfo ui2 = new YouXinUserInfo();
            ui2.setUsername(userName);
            ui2.setPassword(password);
            ui2.setLogintime(Long.parseLong(loginTime));

            if (isBind.equals("1"))
            {
                ui2.setBind(true);
            }
            else
            {
                ui2.setBind(false);
            }

            if (isTourist.equals("1"))
            {
                ui2.setTourist(true);
            }
            else
            {
                ui2.setTourist(false);
            }

            if (isPhone .equals("1"))
            {
                ui2.setIsPhone(true);
            }
            else
            {
                ui2.setIsPhone(false);
            }

            if (isSMRZSuccess .equals("1"))
            {
                ui2.setIsSMRZSuccess(true);
            }
            else
            {
                ui2.setIsSMRZSuccess(false);
            }
            uiArrayList.add(ui2);
            cursor2.moveToNext();
        }
        cursor2.close();
        db.close();

        // Both counts are taken from cursors that are already closed. A null result needs both to
        // be zero, so one non-empty table returns the list.
        if (cursor.getCount() == 0 && cursor2.getCount() == 0)
        {
            Log.d("youxin", "getAllUserInfo 表中没有数据");
            return null;
        }
        else
        {
            Log.d("youxin", "getAllUserInfo 表中有数据, count = " + cursor.getCount() + "," + cursor2.getCount());
            return uiArrayList;
        }
    }

    /**
     * returns the cursor, already closed, when the user is found, else null; callers only test it for null
     * */
    public Cursor searchNormalUserInfoByUserName(String username) {
        // Matching is exact on the given string with no lowercasing here. addNormalUserInfo
        // lowercases before calling, while addUserInfoFromXml does not.
        init(context);
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_Normal + " where username=?", new String[]{username});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            cursor.close();
            db.close();
            return cursor;
        } else {
            cursor.close();
            db.close();
            return null;
        }

    }

    /**
     * returns the cursor, already closed, when the user is found, else null; callers only test it for null
     * */
    public Cursor searchTouristUserInfoByUserName(String username) {
        // Same contract as the normal-table search, applied to Tourist; addTouristUserInfo relies
        // only on whether the result is null.
        init(context);
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_Tourist + " where username=?", new String[]{username});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            cursor.close();
            db.close();
            return cursor;
        } else {
            cursor.close();
            db.close();
            return null;
        }

    }

    /**
     * Removes every USER row with exactly this username; an unknown name deletes nothing. The
     * Tourist table is not touched.
     */
    public void deleteUserInfo(String username) {
        init(context);
        db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME_Normal, "username = ?", new String[]{username});
        db.close();
    }

    /**
     * Tourist-table counterpart of deleteUserInfo; rows in USER with the same name stay.
     */
    public void deleteTouristUserInfo(String username) {
        init(context);
        db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME_Tourist, "username = ?", new String[]{username});
        db.close();
    }

    /**
     * Relies on db already being open, which holds only when init calls it right after
     * getWritableDatabase. Any exception, including a missing USER table, is swallowed and
     * reported as false.
     */
    private boolean checkColumnExist(String columnName) {
        boolean result = false;
        Cursor cursor = null ;
        try{
            //只取列信息，不取数据行
            cursor = db.rawQuery( "SELECT * FROM " + TABLE_NAME_Normal + " LIMIT 0", null );
            result = cursor != null && cursor.getColumnIndex(columnName) != -1 ;
        }catch (Exception e){
        }finally{
            if(null != cursor && !cursor.isClosed()){
                cursor.close();
            }
        }

        return result ;
    }

    private void addColumnToTable(String columnName) {
        // The column name is concatenated into the SQL; init only passes the two fixed names
        // isPhone and isSMRZSuccess.
        db.execSQL("alter table " + TABLE_NAME_Normal +" add "+ columnName + " text default 0");
    }


    /**
     * Legacy import, run only when init finds no database file. First, every entry in
     * LittleSDKAllUser becomes a normal account with all flags "0". Then one tourist account is
     * taken from LittleSDKUser if it has a username, otherwise from the JSON file at
     * getHardwarePath. Every insert goes through addUserInfoFromXml, so names already stored are
     * skipped.
     */
    private void readLocalUserInfoFromSharedPreferences() {


        Log.i("youxin","注册成功后添加数据库用户6");
        String userName = "";
        String password = "";
        boolean isBind = false;
        long loginTime = 0;

        // Checks the preferences file directly under the app's data directory, so nothing is read
        // when it is absent.
        File xmlpathAllUser = new File("/data/data/" + context.getPackageName() + "/shared_prefs/LittleSDKAllUser.xml");
        if (xmlpathAllUser.exists())
        {
            Log.i("youxin","注册成功后添加数据库用户7");
            Log.d("youxin", "LittleSDKAllUser exist");
            SharedPreferences sharedPreferences = context.getSharedPreferences("LittleSDKAllUser", Context.MODE_PRIVATE);

            Map<String, ?> allMap = sharedPreferences.getAll();
            if (!allMap.isEmpty())
            {
                Log.i("youxin","注册成功后添加数据库用户8");
                Set<String> keySet = allMap.keySet();
                for (String id : keySet) {
                    // Each value must be a String holding a JSON object with username, password
                    // and logintime. A JSONException skips only that entry, while the loop
                    // continues with the rest.
                    String json = (String) allMap.get(id);
                    JSONObject jo;
                    try {
                        jo = new JSONObject(json);

                        /**用户名密码获取后没有解码*/
                        userName = jo.getString("username");
                        password = jo.getString("password");
                        loginTime = jo.getLong("logintime");
                        // Names and passwords from this source are stored as read, without
                        // aes_decode. All four flags are "0", so these become normal, unbound
                        // accounts.
                        addUserInfoFromXml(userName, password, loginTime+"", "0", "0", "0", "0");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            Log.d("youxin", "LittleSDKAllUser not exist");
        }

        SharedPreferences sharedPreferences_Little = context.getSharedPreferences("LittleSDKUser", Context.MODE_PRIVATE);
        // The empty-string default makes a missing username key fall through to the
        // external-storage file.
        if (!sharedPreferences_Little.getString("username", "").equals(""))
        {
            if (sharedPreferences_Little.getBoolean("bind", false))
            {
                isBind = true;
            }
            else
            {
                isBind = false;
            }
            String usernameTemp = sharedPreferences_Little.getString("username", "");
            String passwordTemp = sharedPreferences_Little.getString("password", "");
            long logintimeTemp = sharedPreferences_Little.getLong("logintime", 0);

            // Both username and password were stored encrypted and are decrypted before insertion.
            userName = aes_decode(usernameTemp);
            password = aes_decode(passwordTemp);
            loginTime = logintimeTemp;
            // Inserted with isTourist "1". handleOldTourist, run later in init, then deletes it if
            // the decrypted name has 32 characters or converts it to a normal account otherwise.
            addUserInfoFromXml(userName, password, loginTime+"", "1", isBind ? "1" : "0", "0", "0");
        }
        else
        {
            // The external file is consulted only when LittleSDKUser has no username.
            File file = getHardwarePath();
            if (file.exists())
            {
                try (FileInputStream in = new FileInputStream(file))
                {
                    // Uses available() as the length and reads the whole file into one buffer,
                    // which is decoded as a UTF-8 JSON object with string fields bind, username,
                    // password and logintime.
                    int length = in.available();
                    if (length > 0)
                    {
                        byte[] buffer = new byte[length];
                        in.read(buffer);
                        String json = new String(buffer, "UTF-8");
                        JSONObject jo = new JSONObject(json);
                        // The branches differ only in isBind. bind must be exactly the string
                        // "true"; any other value counts as unbound.
                        if (jo.getString("bind").equals("true"))
                        {
                            isBind = true;

                            String usernameTemp = jo.getString("username");
                            String passwordTemp = jo.getString("password");
                            String logintimeTemp = jo.getString("logintime");
                            userName = aes_decode(usernameTemp);
                            password = aes_decode(passwordTemp);
                            // logintime is passed through as the stored string, so a non-numeric
                            // value would later fail Long.parseLong on read.
                            addUserInfoFromXml(userName, password, logintimeTemp, "1", isBind ? "1" : "0", "0", "0");
                        }
                        else
                        {
                            isBind = false;

                            String usernameTemp = jo.getString("username");
                            String passwordTemp = jo.getString("password");
                            String logintimeTemp = jo.getString("logintime");
                            userName = aes_decode(usernameTemp);
                            password = aes_decode(passwordTemp);
                            addUserInfoFromXml(userName, password, logintimeTemp, "1", isBind ? "1" : "0", "0", "0");
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any failure here, such as a missing key, bad JSON or a decryption error, is
                    // printed and the import from this file is skipped; earlier imports stay.
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Builds a new YouXinAES with a fixed key on every call and returns its decrypt result for the
     * given text.
     */
    private String aes_decode(String text) {
        YouXinAES aes = new YouXinAES("YOUR_AES_KEY");
        return aes.decrypt(text);
    }

    /**
     * The directory is external storage root, then the uppercase MD5 of "cn", "gamegod" and
     * "littlesdk" as nested folders. The file is the uppercase MD5 of "username" plus ".xml".
     */
    private File getHardwarePath() {
        String cn = YouXinMD5.upperCaseMd5("cn");
        String gamegod = YouXinMD5.upperCaseMd5("gamegod");
        String littleSDK = YouXinMD5.upperCaseMd5("littlesdk");
        String filename = YouXinMD5.upperCaseMd5("username");
        String dirName = Environment.getExternalStorageDirectory().toString() + "/"
                + cn + "/" + gamegod + "/" + littleSDK + "/";
        File file = new File(dirName);

        // Creates the directories when missing, so a read-only lookup can still leave empty
        // folders on external storage. The mkdirs result is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(dirName + "/" + filename + ".xml");
    }

}
