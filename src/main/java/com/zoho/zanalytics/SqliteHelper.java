/*
 * SQLite schema for the analytics store "crazy_db". It holds device and user info, session, event,
 * screen, api, crash and non-fatal records keyed by device and user ids, plus app-update,
 * sentiment, API-tracking and cross-promotion tables. onCreate builds every table on a fresh
 * install. onUpgrade drops and recreates every table except, from version 7 onward, uinfo and
 * dinfo, which keep their rows.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class SqliteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "crazy_db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 11;

    String createDInfoTable="CREATE TABLE dinfo ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "udid TEXT,"
            + "osversion TEXT, "
            + "libversion TEXT, "
            + "apprelease TEXT,"
            + "appversion TEXT,"
            + "serviceprovider TEXT,"
            + "jp_id TEXT)";

    /**
     * synced defaults to 'true' here; existing tables from before version 10 gain it through
     * updateUInfoTable instead.
     */
    String createUInfoTable="CREATE TABLE uinfo (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "emailid TEXT,"
            + "anonymous TEXT,"
            + "donttrack TEXT,"
            + "should_send_crash TEXT,"
            + "iscurrent TEXT,"
            + "dclispfx TEXT,"
            + "dclpfx TEXT,"
            + "dclbd TEXT,"
            + "jp_id TEXT,"
            + "synced TEXT DEFAULT 'true') ";

    String createSessionTable ="CREATE TABLE session ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "d_id INTEGER,"
            + "u_id INTEGER,"
            + "sessioninfo TEXT)";

    String createEventTable ="CREATE TABLE event ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "d_id INTEGER,"
            + "u_id INTEGER,"
            + "eventinfo TEXT)";

    String createScreenTable ="CREATE TABLE screen ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "d_id INTEGER,"
            + "u_id INTEGER,"
            + "screeninfo TEXT)";

    String createApiTable ="CREATE TABLE api ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "d_id INTEGER,"
            + "u_id INTEGER,"
            + "apiinfo TEXT)";

    String createApisToTrackTable ="CREATE TABLE apistotrack ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "api_id TEXT,"
            + "api_name TEXT,"
            + "api_type TEXT,"
            + "api_url TEXT,"
            + "api_param_key TEXT,"
            + "api_param_value TEXT)";

    String createCrashTable ="CREATE TABLE crash ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "d_id INTEGER,"
            + "u_id INTEGER,"
            + "crash_info TEXT,"
            + "stacktrace TEXT)";

    String createNonFatalTable ="CREATE TABLE nonfatal ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "d_id INTEGER,"
            + "u_id INTEGER,"
            + "crash_info TEXT,"
            + "stacktrace TEXT)";

    /**
     * Keyed by updateid text instead of an autoincrement id, so inserting a duplicate update id
     * fails.
     */
    String createAppUpdateTable ="CREATE TABLE appupdate ("
            + "updateid TEXT PRIMARY KEY, "
            + "updatetitle TEXT,"
            + "metadata TEXT,"
            + "feature TEXT,"
            + "option TEXT,"
            + "version TEXT,"
            + "reminder TEXT,"
            + "store_url TEXT)";

    String createSentimentTable ="CREATE TABLE sentiment ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "feedid TEXT,"
            + "infoJSON TEXT,"
            + "attachments TEXT,"
            + "logs TEXT,"
            + "dyns TEXT,"
            + "dinfoid TEXT,"
            + "uinfoid TEXT,"
            + "guestid TEXT,"
            + "isAnon TEXT)";

    /**
     * SQLite only accepts an added NOT NULL column with a non-null default; the default fills
     * existing rows.
     */
    String updateUInfoTable ="ALTER TABLE uinfo ADD "
            + "synced TEXT NOT NULL DEFAULT 'true'";

    /**
     * No primary key, so duplicate rows are allowed.
     */
    String createCrossPromotionTable = "CREATE TABLE crosspromotion ("
            + "apptics_id TEXT,"
            + "appidentifier TEXT,"
            + "appname TEXT,"
            + "appicon TEXT,"
            + "appdesc TEXT,"
            + "apptype INTEGER)";


    SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The first failing statement stops the rest and is only logged, leaving any later tables
        // uncreated.
        try {
            db.execSQL(createDInfoTable);
            db.execSQL(createUInfoTable);
            db.execSQL(createSessionTable);
            db.execSQL(createEventTable);
            db.execSQL(createScreenTable);
            db.execSQL(createApiTable);
            db.execSQL(createCrashTable);
            db.execSQL(createNonFatalTable);
            db.execSQL(createAppUpdateTable);
            db.execSQL(createSentimentTable);
            db.execSQL(createApisToTrackTable);
            db.execSQL(createCrossPromotionTable);
        } catch(Exception e) {
            Utils.printErrorLog(e);
        }
    }

    /**
     * All data in the dropped tables is lost on every upgrade. Examples: from 5, uinfo and dinfo
     * are also dropped and recreated, already with synced. From 8, they are kept and uinfo gains
     * synced by ALTER. From 10, they are kept unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        ArrayList<String> tableNameList = new ArrayList<>();
        tableNameList.add("api");
        tableNameList.add("crash");
        tableNameList.add("event");
        tableNameList.add("nonfatal");
        tableNameList.add("screen");
        tableNameList.add("session");
        tableNameList.add("appupdate");
        tableNameList.add("sentiment");
        tableNameList.add("apistotrack");
        tableNameList.add("crosspromotion");

        if(oldVersion < 7) {
            tableNameList.add("uinfo");
            tableNameList.add("dinfo");
        }

        // Tables under these names are dropped too; IF EXISTS makes dropping ones that are absent
        // harmless.
        tableNameList.add("crazy_session");
        tableNameList.add("crazy_event");
        tableNameList.add("crazy_screens");
        tableNameList.add("crazy_api");
        tableNameList.add("crazy_crash");
        tableNameList.add("crazy_non_fatal_crash");

        for(String table : tableNameList) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+table);
        }
        // Only one branch runs: recreating uinfo already includes synced, so the ALTER is used
        // only for versions 7 to 9.
        if (oldVersion < 7) {
            sqLiteDatabase.execSQL(createDInfoTable);
            sqLiteDatabase.execSQL(createUInfoTable);
        }else if(oldVersion <10){
            sqLiteDatabase.execSQL(updateUInfoTable);
        }

        sqLiteDatabase.execSQL(createSessionTable);
        sqLiteDatabase.execSQL(createEventTable);
        sqLiteDatabase.execSQL(createScreenTable);
        sqLiteDatabase.execSQL(createApiTable);
        sqLiteDatabase.execSQL(createCrashTable);
        sqLiteDatabase.execSQL(createNonFatalTable);
        sqLiteDatabase.execSQL(createAppUpdateTable);
        sqLiteDatabase.execSQL(createSentimentTable);
        sqLiteDatabase.execSQL(createApisToTrackTable);
        sqLiteDatabase.execSQL(createCrossPromotionTable);
    }
}
