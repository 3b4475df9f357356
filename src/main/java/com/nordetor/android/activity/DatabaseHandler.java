/*
 * Stores the app's login settings in a local SQLite table named settings and reads them back as
 * SettingBean objects. The helper creates the table on first open and, on any version change,
 * drops and recreates it, which discards stored rows. addSetting is the write path used by the
 * screens: it inserts a row when the table is empty and otherwise overwrites the first row through
 * getSetting and updateSetting. getSettings returns every row and is what the splash and setting
 * screens read to decide where to go and which setting to pass on.
 */
package com.nordetor.android.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    private static final String DATABASE_NAME = "nordetor";

    // Settings table name
    private static final String TABLE_SETTINGS = "settings";

    // Settings table column names
    private static final String KEY_ID = "id";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_INSTITUTE_ID = "institute_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_GOOGLE_ID = "google_id";
    private static final String KEY_PASSWORD = "password";

    public DatabaseHandler(Context context) {
        // Passing version 3 makes SQLiteOpenHelper call onCreate for a new database file and
        // onUpgrade when the file on the device has a different version; the null factory means
        // default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the cursor indexes 0 to 5 that getSettings and getSetting
        // read by position, so adding or reordering columns needs matching index changes there and
        // a DATABASE_VERSION bump so onUpgrade rebuilds the table.
        String CREATE_SETTING_TABLE = "CREATE TABLE " + TABLE_SETTINGS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_USER_TYPE + " TEXT,"
                + KEY_INSTITUTE_ID + " TEXT,"+ KEY_USER_ID + " TEXT,"+ KEY_GOOGLE_ID + " TEXT,"+ KEY_PASSWORD + " TEXT" +")";
        db.execSQL(CREATE_SETTING_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
        // Create tables again
        onCreate(db);
    }

    // Inserts the setting, or overwrites the stored one if a setting already exists
    public void addSetting(SettingBean settingBean) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The check is for any row, not for this user type, so at most one row is kept by this
        // path; saving Institute after Student overwrites the Student row instead of adding a
        // second one.
        if(!isSettingExist()) {
            ContentValues values = new ContentValues();
            values.put(KEY_USER_TYPE, settingBean.getUser_type());
            values.put(KEY_INSTITUTE_ID, settingBean.getInstitute_id());
            values.put(KEY_USER_ID, settingBean.getUser_id());
            values.put(KEY_GOOGLE_ID, settingBean.getGoogle_id());
            values.put(KEY_PASSWORD, settingBean.getPassword());

            db.insert(TABLE_SETTINGS, null, values);
        }else {
            // getSetting returns the first row whatever type is passed, and this is reached only
            // after isSettingExist() has found a row, so the cursor is not empty; the returned id
            // is what updateSetting matches on.
            SettingBean defSettingBean = getSetting(settingBean.getUser_type());
            defSettingBean.setUser_type(settingBean.getUser_type());
            defSettingBean.setInstitute_id(settingBean.getInstitute_id());
            defSettingBean.setUser_id(settingBean.getUser_id());
            defSettingBean.setGoogle_id(settingBean.getGoogle_id());
            defSettingBean.setPassword(settingBean.getPassword());
            // Only the five data columns are copied onto the stored bean, so the row keeps its
            // original id.
            updateSetting(defSettingBean);
        }
        // Closes the handle opened above; isSettingExist, getSetting and updateSetting in this
        // call leave the database open themselves.
        db.close(); // Closing database connection
    }

    public List<SettingBean> getSettings() {
        List<SettingBean> settingBeanList = new ArrayList<SettingBean>();

        // Reads all columns with SELECT *, so the positional indexes below depend on the CREATE
        // TABLE column order.
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT  * FROM " + TABLE_SETTINGS;

        Cursor cursor = db.rawQuery(query, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // moveToFirst returns false on an empty table, so the loop is skipped and an empty
            // list is returned rather than null.
            do {
                SettingBean settingBean = new SettingBean();
                // The id comes back as text and is parsed; an INTEGER PRIMARY KEY column always
                // holds an integer in SQLite, so stored rows parse.
                settingBean.setId(Integer.parseInt(cursor.getString(0)));
                settingBean.setUser_type(cursor.getString(1));
                settingBean.setInstitute_id(cursor.getString(2));
                settingBean.setUser_id(cursor.getString(3));
                settingBean.setGoogle_id(cursor.getString(4));
                settingBean.setPassword(cursor.getString(5));

                settingBeanList.add(settingBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Unlike the lookups below, this method closes the database after reading.
        db.close();
        return settingBeanList;
    }

    /**
     * Returns true when at least one row has exactly this user type; the loop only sets the flag,
     * so two matching rows give the same result as one.
     */
    public boolean isSettingExist(String user_type) {
        boolean isSettingExist=false;

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT  * FROM " + TABLE_SETTINGS + " where user_type= ?";

        // The value is bound as a query argument rather than joined into the SQL text.
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(user_type) });

        // looping through all rows
        if (cursor.moveToFirst()) {
            do {
                isSettingExist = true;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return isSettingExist;
    }

    /**
     * Same check without a filter: true as soon as the table has any row. addSetting uses it to
     * choose between insert and update.
     */
    public boolean isSettingExist() {
        boolean isSettingExist=false;

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT  * FROM " + TABLE_SETTINGS ;

        Cursor cursor = db.rawQuery(query, null);

        // looping through all rows
        if (cursor.moveToFirst()) {
            do {
                isSettingExist = true;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return isSettingExist;
    }

    /**
     * Returns the first row of the table; the query has no WHERE clause, so user_type does not
     * select the row.
     */
    public SettingBean getSetting(String user_type) {
        SettingBean settingBean = new SettingBean();

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT  * FROM " + TABLE_SETTINGS;

        Cursor cursor = db.rawQuery(query, null);
        // rawQuery does not return null here in practice; on an empty table moveToFirst fails and
        // the getString calls below throw, so callers must first make sure a row exists.
        if (cursor != null)
            cursor.moveToFirst();

        settingBean.setId(Integer.parseInt(cursor.getString(0)));
        settingBean.setUser_type(cursor.getString(1));
        settingBean.setInstitute_id(cursor.getString(2));
        settingBean.setUser_id(cursor.getString(3));
        settingBean.setGoogle_id(cursor.getString(4));
        settingBean.setPassword(cursor.getString(5));
        cursor.close();

        return settingBean;
    }

    /**
     * Matches the row by id alone and returns the number of rows changed, which is 0 when no row
     * has that id.
     */
    public int updateSetting(SettingBean settingBean) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_USER_TYPE, settingBean.getUser_type());
        values.put(KEY_INSTITUTE_ID, settingBean.getInstitute_id());
        values.put(KEY_USER_ID, settingBean.getUser_id());
        values.put(KEY_GOOGLE_ID, settingBean.getGoogle_id());
        values.put(KEY_PASSWORD, settingBean.getPassword());

        // updating row
        return db.update(TABLE_SETTINGS, values, KEY_ID + " = ?", new String[] { String.valueOf(settingBean.getId()) });
    }
}
