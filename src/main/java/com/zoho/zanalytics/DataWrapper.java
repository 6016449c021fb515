/*
 * Maps the library's records to rows of an SQLite database and back, through static methods that
 * each get the database from DataManager.getManager().connect(). The records are users, device
 * info, screens, events, API calls, sessions, crashes, non-fatals, tickets, tracked-API
 * definitions and cross-promotion apps. Capture methods tag each row with the device-info id and
 * user-info id current at insert time, and return either a row id or a Range of the first and last
 * ids written. Sync readers read at most 200 rows for one (d_id, u_id) pair into a SyncModel, and
 * its lastId tells the caller how far to delete with the matching deleteX method. Most methods log
 * and return -1, null, false or an empty list on error, while the row-deleting helpers let
 * exceptions reach the caller. Every cursor opened here is closed in a finally block through
 * closeCursor.
 */
package com.zoho.zanalytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zoho.zanalytics.crosspromotion.AppItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields or state of its own, so all persistence lives in the database tables named in
 * each query.
 */
class DataWrapper {

    /**
     * Inserts a new user row that starts with synced set to "true", so getUnSyncedUsers skips it
     * until setSynced(email, false) runs. Returns the new row id as an int, or -1 when an
     * exception is caught; SQLiteDatabase.insert itself also returns -1 when the insert fails.
     */
    static int addUInfo(UInfo uInfo) {
        try {
            ContentValues value = new ContentValues();
            value.put("emailid", uInfo.getEmailId());
            // Stored through ContentValues as a Boolean, while getCurrentUser and getUnSyncedUsers
            // read this column back by comparing it with the text "1".
            value.put("iscurrent", uInfo.isCurrent());
            value.put("dclispfx", uInfo.getIsPfx());
            value.put("dclpfx", uInfo.getDclPfx());
            value.put("dclbd", uInfo.getDclBd());
            value.put("anonymous", uInfo.getAnonymous());
            value.put("should_send_crash", uInfo.getSendCrash());
            value.put("donttrack", uInfo.getDontSend());
            // Kept as the text "true" rather than a boolean, because getUnSyncedUsers filters on
            // the literal string "false" written by setSynced.
            value.put("synced", "true");
            // The long row id is narrowed to int, so callers receive the id as an int key.
            return (int) DataManager.getManager().connect().insert("uinfo", null, value);
        } catch (Exception e) {
            Utils.printErrorLog(e);
            return -1;
        }
    }

    /**
     * Reads one user by primary key. Only the first matching row is used, and null is returned
     * when no row matches or the query fails. jp_id is read here but addUInfo never writes it, so
     * it is null until updateUserJpId sets it. The current flag is not copied, so the returned
     * UInfo keeps whatever default UInfo gives it.
     */
    static UInfo getUserById(String id) {
        Cursor mCursor = null;
        UInfo user = null;
        try {
            // The id arrives as a string and is bound as a selection argument rather than spliced
            // into the SQL.
            mCursor = DataManager.getManager().connect().query("uinfo", null, "_id = ?", new String[]{id}, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                user = new UInfo();
                user.setLocalId(mCursor.getInt(mCursor.getColumnIndex("_id")));
                user.setEmailId(mCursor.getString(mCursor.getColumnIndex("emailid")));
                user.setIsPfx(mCursor.getString(mCursor.getColumnIndex("dclispfx")));
                user.setDclPfx(mCursor.getString(mCursor.getColumnIndex("dclpfx")));
                user.setDclBd(mCursor.getString(mCursor.getColumnIndex("dclbd")));
                user.setAnonymous(mCursor.getString(mCursor.getColumnIndex("anonymous")));
                user.setJpId(mCursor.getString(mCursor.getColumnIndex("jp_id")));
                user.setDontSend(mCursor.getString(mCursor.getColumnIndex("donttrack")));
                user.setSendCrash(mCursor.getString(mCursor.getColumnIndex("should_send_crash")));
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return user;
    }

    /**
     * Builds the public ZAnalyticsUser for an exact email match, turning the stored text flags
     * into booleans. Returns null when no row matches or on error.
     */
    static ZAnalyticsUser getUserByEmail(String email) {
        Cursor mCursor = null;
        ZAnalyticsUser user = null;
        try {
            mCursor = DataManager.getManager().connect().query("uinfo", null, "emailid = ?", new String[]{email}, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                user = new ZAnalyticsUser();
                user.setEmailId(mCursor.getString(mCursor.getColumnIndex("emailid")));
                user.setIsPfx(mCursor.getString(mCursor.getColumnIndex("dclispfx")));
                user.setDclPfx(mCursor.getString(mCursor.getColumnIndex("dclpfx")));
                user.setDclBd(mCursor.getString(mCursor.getColumnIndex("dclbd")));
                // Boolean.parseBoolean gives true only for "true" in any letter case, so a null or
                // other stored value reads as false.
                user.setTrackingAnonymously(Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("anonymous"))));
                // Negated because the stored column records opting out. For example, donttrack
                // "true" gives usage stats disabled, and null gives enabled.
                user.setUsageStatsEnabled(!Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("donttrack"))));
                user.setCrashReportingEnabled(Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("should_send_crash"))));
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return user;
    }

    /**
     * Looks up the stored row for the email carried by uInfo, and reads nothing else from the
     * argument. The match uses LIKE, so ASCII letter case is ignored and any % or _ in the email
     * acts as a wildcard. Returns a fresh UInfo with the local row id filled in, or null when no
     * row matches.
     */
    static UInfo isUInfoExist(UInfo uInfo) {
        Cursor mCursor = null;
        UInfo user = null;
        try {
            mCursor = DataManager.getManager().connect().query("uinfo", null, "emailid like ?", new String[]{uInfo.getEmailId()}, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                user = new UInfo();
                user.setLocalId(mCursor.getInt(mCursor.getColumnIndex("_id")));
                user.setEmailId(mCursor.getString(mCursor.getColumnIndex("emailid")));
                user.setIsPfx(mCursor.getString(mCursor.getColumnIndex("dclispfx")));
                user.setDclPfx(mCursor.getString(mCursor.getColumnIndex("dclpfx")));
                user.setDclBd(mCursor.getString(mCursor.getColumnIndex("dclbd")));
                user.setAnonymous(mCursor.getString(mCursor.getColumnIndex("anonymous")));
                user.setJpId(mCursor.getString(mCursor.getColumnIndex("jp_id")));
                user.setDontSend(mCursor.getString(mCursor.getColumnIndex("donttrack")));
                user.setSendCrash(mCursor.getString(mCursor.getColumnIndex("should_send_crash")));
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return user;
    }

    /**
     * Returns every user row, never null: an empty list when the table is empty or the query
     * fails. Unlike getUnSyncedUsers, it does not restore the current flag.
     */
    static ArrayList<UInfo> getAllUsers() {
        Cursor mCursor = null;
        ArrayList<UInfo> users = new ArrayList<>();
        try {
            mCursor = DataManager.getManager().connect().query("uinfo", null, null, null, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                UInfo user;
                // A fresh cursor sits before the first row, so moveToNext also visits row one and
                // the loop ends after the last row.
                while (mCursor.moveToNext()) {
                    user = new UInfo();
                    user.setLocalId(mCursor.getInt(mCursor.getColumnIndex("_id")));
                    user.setEmailId(mCursor.getString(mCursor.getColumnIndex("emailid")));
                    user.setIsPfx(mCursor.getString(mCursor.getColumnIndex("dclispfx")));
                    user.setDclPfx(mCursor.getString(mCursor.getColumnIndex("dclpfx")));
                    user.setDclBd(mCursor.getString(mCursor.getColumnIndex("dclbd")));
                    user.setAnonymous(mCursor.getString(mCursor.getColumnIndex("anonymous")));
                    user.setJpId(mCursor.getString(mCursor.getColumnIndex("jp_id")));
                    user.setDontSend(mCursor.getString(mCursor.getColumnIndex("donttrack")));
                    user.setSendCrash(mCursor.getString(mCursor.getColumnIndex("should_send_crash")));
                    users.add(user);
                }
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return users;
    }

    /**
     * Collects users whose synced text is exactly "false", as written by setSynced(email, false).
     * Unlike getAllUsers it also restores the current flag, so the sync step knows which of them
     * is active.
     */
    static ArrayList<UInfo> getUnSyncedUsers() {
        Cursor mCursor = null;
        ArrayList<UInfo> users = new ArrayList<>();
        try {
            // Uses the query overload with a limit argument, passed as null, so every matching row
            // is returned.
            mCursor = DataManager.getManager().connect().query("uinfo", null, "synced = ? ", new String[]{"false"}, null, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                UInfo user;
                while (mCursor.moveToNext()) {
                    user = new UInfo();
                    user.setLocalId(mCursor.getInt(mCursor.getColumnIndex("_id")));
                    user.setEmailId(mCursor.getString(mCursor.getColumnIndex("emailid")));
                    user.setIsPfx(mCursor.getString(mCursor.getColumnIndex("dclispfx")));
                    user.setDclPfx(mCursor.getString(mCursor.getColumnIndex("dclpfx")));
                    user.setDclBd(mCursor.getString(mCursor.getColumnIndex("dclbd")));
                    user.setAnonymous(mCursor.getString(mCursor.getColumnIndex("anonymous")));
                    user.setJpId(mCursor.getString(mCursor.getColumnIndex("jp_id")));
                    user.setDontSend(mCursor.getString(mCursor.getColumnIndex("donttrack")));
                    user.setSendCrash(mCursor.getString(mCursor.getColumnIndex("should_send_crash")));
                    // The flag is compared as the text "1". If this column reads as null the call
                    // throws, and the outer catch ends the scan, returning only the users gathered
                    // before that row.
                    if (mCursor.getString(mCursor.getColumnIndex("iscurrent")).equals("1")) {
                        user.setCurrent(true);
                    } else {
                        user.setCurrent(false);
                    }
                    users.add(user);
                }
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return users;
    }

    /**
     * Returns the first row whose iscurrent matches "1", marked current, or null when none does.
     * switchUser calls this to report the result of a switch.
     */
    static UInfo getCurrentUser() {
        Cursor mCursor = null;
        UInfo user = null;
        try {
            mCursor = DataManager.getManager().connect().query("uinfo", null, "iscurrent = ?", new String[]{"1"}, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                user = new UInfo();
                user.setLocalId(mCursor.getInt(mCursor.getColumnIndex("_id")));
                user.setEmailId(mCursor.getString(mCursor.getColumnIndex("emailid")));
                user.setIsPfx(mCursor.getString(mCursor.getColumnIndex("dclispfx")));
                user.setDclPfx(mCursor.getString(mCursor.getColumnIndex("dclpfx")));
                user.setDclBd(mCursor.getString(mCursor.getColumnIndex("dclbd")));
                user.setAnonymous(mCursor.getString(mCursor.getColumnIndex("anonymous")));
                user.setJpId(mCursor.getString(mCursor.getColumnIndex("jp_id")));
                user.setDontSend(mCursor.getString(mCursor.getColumnIndex("donttrack")));
                user.setSendCrash(mCursor.getString(mCursor.getColumnIndex("should_send_crash")));
                user.setCurrent(true);
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return user;
    }

    /**
     * Sets jp_id on the user row whose email equals uid exactly. If no row matches, the update
     * changes nothing and no error is raised.
     */
    static void updateUserJpId(String uid, String jpId) {
        try {
            ContentValues value = new ContentValues();
            value.put("jp_id", jpId);
            DataManager.getManager().connect().update("uinfo", value, "emailid = ?", new String[]{uid});
        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
    }

    /**
     * Makes the given user the current one in two separate updates: first every current row is
     * cleared, then the row matching the user's email is flagged and given its anonymous,
     * donttrack and should_send_crash values. The two updates are not wrapped in a transaction. If
     * the second one affects no row, no user is left current and getCurrentUser returns null. The
     * returned UInfo is re-read from the table, not the argument, so it reflects what was actually
     * stored.
     */
    static UInfo switchUser(UInfo user) {
        try {
            ContentValues updateAsFalse = new ContentValues();
            updateAsFalse.put("iscurrent", false);
            ContentValues update = new ContentValues();
            update.put("iscurrent", true);
            update.put("anonymous", user.getAnonymous());
            update.put("donttrack", user.getDontSend());
            update.put("should_send_crash", user.getSendCrash());
            // Runs before the flagging update so that the old current row is cleared even when the
            // new user's email matches no row.
            DataManager.getManager().connect().update("uinfo", updateAsFalse, "iscurrent like ?", new String[]{"1"});
            // Matched with LIKE, so the target row is found regardless of ASCII case.
            DataManager.getManager().connect().update("uinfo", update, "emailid like ?", new String[]{user.getEmailId()});
            return getCurrentUser();
        } catch (Exception e) {
            Utils.printErrorLog(e);
            return null;
        }
    }

    /**
     * Returns the raw anonymous text for the email, or null when no row matches or the read fails.
     */
    static String getAnonymity(String uid) {
        Cursor mCursor = null;
        String anonymity = null;
        try {
            mCursor = DataManager.getManager().connect().query("uinfo", null, "emailid = ?", new String[]{uid}, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                anonymity = mCursor.getString(mCursor.getColumnIndex("anonymous"));
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return anonymity;
    }

    /**
     * Writes the anonymous text for the email and mirrors it into the UInfo returned by
     * UInfoProcessor.getUInfo(), so the cached user agrees with the table. Any exception,
     * including one from that in-memory step, gives false without logging.
     */
    static boolean setAnonymity(String uid, String set) {
        try {
            // A null selection argument cannot be bound, so null becomes "", which only matches
            // rows with an empty email.
            if (uid == null) {
                uid = "";
            }
            ContentValues value = new ContentValues();
            value.put("anonymous", set);
            DataManager.getManager().connect().update("uinfo", value, "emailid = ?", new String[]{uid});
            UInfo user = UInfoProcessor.getUInfo();
            user.setAnonymous(set);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the stored synced text ("true" or "false") for the email, or null when no row
     * matches.
     */
    static String getSyncedStatus(String uid) {
        Cursor mCursor = null;
        String isSynced = null;
        try {
            mCursor = DataManager.getManager().connect().query("uinfo", null, "emailid = ?", new String[]{uid}, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                isSynced = mCursor.getString(mCursor.getColumnIndex("synced"));
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return isSynced;
    }

    /**
     * Stores the flag as the text "true" or "false" through String.valueOf, matching the literal
     * that getUnSyncedUsers queries for. Returns true even when no row has that email.
     */
    static boolean setSynced(String uid, boolean set) {
        try {
            if (uid == null) {
                uid = "";
            }
            ContentValues value = new ContentValues();
            value.put("synced", String.valueOf(set));
            DataManager.getManager().connect().update("uinfo", value, "emailid = ?", new String[]{uid});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does not delete the row. It only clears the current flag for that email, so the user still
     * appears in getAllUsers and can be switched back to. Returns true whether or not a row
     * matched.
     */
    static boolean removeUser(String uid) {
        try {
            if (uid == null) {
                uid = "";
            }
            ContentValues value = new ContentValues();
            value.put("iscurrent", "0");
            DataManager.getManager().connect().update("uinfo", value, "emailid = ? ", new String[]{uid});
            return true;
        } catch (Exception e) {
            Utils.printErrorLog(e);
            return false;
        }
    }

    /**
     * Inserts one device-info row and returns its id as an int, or -1 on error. jp_id is left
     * unset until updateJpId writes it.
     */
    static int addDInfo(DInfo dInfo) {
        try {
            ContentValues value = new ContentValues();

            value.put("udid", dInfo.getUdid());
            value.put("osversion", dInfo.getOsVersion());
            value.put("libversion", dInfo.getLibVersion());
            value.put("apprelease", dInfo.getAppVersionCode());
            value.put("appversion", dInfo.getAppVersionName());
            value.put("serviceprovider", dInfo.getServiceProvider());
            return (int) DataManager.getManager().connect().insert("dinfo", null, value);
        } catch (Exception e) {
            Utils.printErrorLog(e);
            return -1;
        }
    }

    /**
     * Reads one device-info row by primary key and returns null when absent. The OS name, model,
     * device type and time zone are not stored: they are computed from Utils at read time, so they
     * always describe the device at the moment of the read.
     */
    static DInfo getDInfoById(String id) {
        Cursor mCursor = null;
        DInfo info = null;
        try {
            mCursor = DataManager.getManager().connect().query("dinfo", null, "_id = ?", new String[]{id}, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                info = new DInfo();
                info.setLocalStateId(mCursor.getInt(mCursor.getColumnIndex("_id")));
                info.setUdid(mCursor.getString(mCursor.getColumnIndex("udid")));
                info.setAppVersionCode(mCursor.getString(mCursor.getColumnIndex("apprelease")));
                info.setAppVersionName(mCursor.getString(mCursor.getColumnIndex("appversion")));
                info.setLibVersion(mCursor.getString(mCursor.getColumnIndex("libversion")));
                info.setOsVersion(mCursor.getString(mCursor.getColumnIndex("osversion")));
                info.setServiceProvider(mCursor.getString(mCursor.getColumnIndex("serviceprovider")));
                info.setJpId(mCursor.getString(mCursor.getColumnIndex("jp_id")));
                info.setOs("android");
                info.setModel(Utils.getDeviceName());
                // A tablet reports "tab" and anything else reports "phone".
                info.setDeviceType(Utils.isTablet() ? "tab" : "phone");
                info.setTimezone(Utils.getTimeZone());
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return info;
    }

    /**
     * Sets jp_id on the device-info row keyed by its _id. This is the device counterpart of
     * updateUserJpId, which is keyed by email instead.
     */
    static void updateJpId(String id, String jpId) {
        try {
            ContentValues value = new ContentValues();
            value.put("jp_id", jpId);
            DataManager.getManager().connect().update("dinfo", value, "_id = ?", new String[]{id});
        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
    }

    /**
     * Reads every device-info row, filling the runtime fields as getDInfoById does. Returns null
     * rather than an empty list when the table is empty or the query fails, so callers must check
     * for null.
     */
    static ArrayList<DInfo> getDInfoList() {
        Cursor mCursor = null;
        ArrayList<DInfo> infoList = null;
        try {
            mCursor = DataManager.getManager().connect().rawQuery("select * from dinfo", null);
            if (mCursor != null && mCursor.getCount() > 0) {
                infoList = new ArrayList<>();
                mCursor.moveToFirst();
                // A do-while is used because the count check above guarantees that moveToFirst
                // landed on a row.
                do {
                    DInfo info = new DInfo();
                    info.setLocalStateId(mCursor.getInt(mCursor.getColumnIndex("_id")));
                    info.setUdid(mCursor.getString(mCursor.getColumnIndex("udid")));
                    info.setAppVersionCode(mCursor.getString(mCursor.getColumnIndex("apprelease")));
                    info.setAppVersionName(mCursor.getString(mCursor.getColumnIndex("appversion")));
                    info.setLibVersion(mCursor.getString(mCursor.getColumnIndex("libversion")));
                    info.setOsVersion(mCursor.getString(mCursor.getColumnIndex("osversion")));
                    info.setServiceProvider(mCursor.getString(mCursor.getColumnIndex("serviceprovider")));
                    info.setJpId(mCursor.getString(mCursor.getColumnIndex("jp_id")));
                    info.setOs("android");
                    info.setModel(Utils.getDeviceName());
                    info.setDeviceType(Utils.isTablet() ? "tab" : "phone");
                    info.setTimezone(Utils.getTimeZone());
                    infoList.add(info);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return infoList;
    }

    /**
     * Inserts each screen JSON in one transaction and returns the first and last inserted _id as
     * strings, with "-1" meaning that nothing was inserted. For example, three screens stored as
     * rows 41, 42 and 43 give Range("41", "43"), and an empty list gives Range("-1", "-1"). On an
     * exception, the Range built so far is returned.
     */
    static Range<String, String> addScreenList(List<JSONObject> list) {
        String startId = "-1";
        String endId = "-1";
        try {
            SQLiteDatabase db = DataManager.getManager().connect();
            db.beginTransaction();
            for (JSONObject screen : list) {
                ContentValues value = new ContentValues();
                // Both ids are fetched again for every row, and they tag it so that
                // getScreensByGroup and deleteScreens can later work on one (d_id, u_id) pair.
                value.put("d_id", BasicInfo.getDInfoId());
                value.put("u_id", UInfoProcessor.getUInfoIdWithIdentityCheck());
                value.put("screeninfo", screen.toString());
                // "-1" doubles as "no start yet". If the first insert fails and returns -1,
                // startId stays "-1", and the next successful row becomes the start of the range.
                if (startId.equals("-1")) {
                    startId = String.valueOf(db.insert("screen", null, value));
                    // a single row range ends where it starts
                    endId = startId;
                } else {
                    endId = String.valueOf(db.insert("screen", null, value));
                }
            }
            // Marking the transaction successful before ending it is what commits the inserts.
            // Ending it without that mark rolls them all back.
            db.setTransactionSuccessful();
            db.endTransaction();
            return new Range<>(startId, endId);
        } catch (Exception e) {
            return new Range<>(startId, endId);
        }
    }

    /**
     * Same single-transaction scheme and Range result as addScreenList, applied to the event
     * table. For example, two events stored as rows 7 and 8 give Range("7", "8").
     */
    static Range<String, String> addEventList(List<JSONObject> list) {
        String startId = "-1";
        String endId = "-1";
        try {
            SQLiteDatabase db = DataManager.getManager().connect();
            db.beginTransaction();
            for (JSONObject event : list) {
                ContentValues value = new ContentValues();
                value.put("d_id", BasicInfo.getDInfoId());
                value.put("u_id", UInfoProcessor.getUInfoIdWithIdentityCheck());
                value.put("eventinfo", event.toString());
                if (startId.equals("-1")) {
                    startId = String.valueOf(db.insert("event", null, value));
                    endId = startId;
                } else {
                    endId = String.valueOf(db.insert("event", null, value));
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return new Range<>(startId, endId);
        } catch (Exception e) {
            return new Range<>(startId, endId);

        }
    }

    /**
     * Same scheme as addScreenList for the api table, except that calls whose startTime or endTime
     * is still 0 are skipped and never affect the range. For example, with calls a (complete), b
     * (endTime 0) and c (complete), only a and c are stored, and the range spans their two ids.
     */
    static Range<String, String> addApisList(List<Api> list) {
        String startId = "-1";
        String endId = "-1";
        try {
            SQLiteDatabase db = DataManager.getManager().connect();
            db.beginTransaction();
            for (Api api : list) {
                if(api.startTime != 0 && api.endTime != 0) {
                    ContentValues value = new ContentValues();
                    value.put("d_id", BasicInfo.getDInfoId());
                    value.put("u_id", UInfoProcessor.getUInfoIdWithIdentityCheck());
                    // The call is persisted as the JSON from getJson(), which getApisByGroup later
                    // restores through setDataWithPersistedJson.
                    value.put("apiinfo", api.getJson().toString());
                    if (startId.equals("-1")) {
                        startId = String.valueOf(db.insert("api", null, value));
                        endId = startId;
                    } else {
                        endId = String.valueOf(db.insert("api", null, value));
                    }
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return new Range<>(startId, endId);
        } catch (Exception e) {
            return new Range<>(startId, endId);

        }
    }

    /**
     * Returns every tracked-API definition as ApiToTrack objects, or an empty list when there are
     * none or the read fails.
     */
    static ArrayList<ApiToTrack> getApisToTrack() {
        Cursor mCursor = null;
        ArrayList<ApiToTrack> apiList = new ArrayList<>();
        try {
            mCursor = DataManager.getManager().connect().query("apistotrack", null, null, null, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                ApiToTrack api;
                while (mCursor.moveToNext()) {
                    api = new ApiToTrack();
                    api.id = mCursor.getString(mCursor.getColumnIndex("api_id"));
                    api.type = mCursor.getString(mCursor.getColumnIndex("api_type"));
                    api.name = mCursor.getString(mCursor.getColumnIndex("api_name"));
                    api.url = mCursor.getString(mCursor.getColumnIndex("api_url"));
                    apiList.add(api);
                }
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return apiList;
    }

    /**
     * Appends the definitions in one transaction without removing old ones; callers that want to
     * replace the set run clearApisToTrack first. A single row whose insert returns -1 does not
     * stop the loop.
     */
    static void addApisToTrack(ArrayList<ApiToTrack> list) {
        try {
            SQLiteDatabase db = DataManager.getManager().connect();
            db.beginTransaction();
            for (ApiToTrack api : list) {
                ContentValues value = new ContentValues();
                value.put("api_id", api.id);
                value.put("api_type", api.type);
                value.put("api_name", api.name);
                value.put("api_url", api.url);
                db.insert("apistotrack", null, value);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
    }

    /**
     * Appends cross-promotion apps in one transaction, in the same way as addApisToTrack.
     * deleteCrossPromotionApps is the matching way to clear the table before a refill.
     */
    static void addCrossPromotionApps(ArrayList<AppItemData> list) {
        try {
            SQLiteDatabase db = DataManager.getManager().connect();
            db.beginTransaction();
            for (AppItemData app : list) {
                ContentValues value = new ContentValues();
                value.put("apptics_id", app.getAppticsId());
                value.put("appname", app.getAppName());
                value.put("appdesc", app.getAppDesc());
                value.put("appicon", app.getAppIcon());
                value.put("appidentifier", app.getPackageName());
                value.put("apptype", app.getAppType());
                db.insert("crosspromotion", null, value);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
    }

    /**
     * A null where clause makes delete remove every row of the table.
     */
    static void deleteCrossPromotionApps() {
        try {
            DataManager.getManager().connect().delete("crosspromotion", null, null);
        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
    }

    /**
     * Removes all tracked-API definitions, so getApisToTrack returns an empty list until
     * addApisToTrack runs again.
     */
    static void clearApisToTrack() {
        try {
            DataManager.getManager().connect().delete("apistotrack", null, null);
        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
    }

    /**
     * Stores a ticket in the sentiment table and returns its row id, or -1 on error. The full
     * ticket is also kept as its toString() text in infoJSON, which getTickets hands back through
     * setPersistedJSON.
     */
    static int addTicket(Ticket ticket) {
        try {
            ContentValues value = new ContentValues();
            value.put("logs", ticket.getLogs());
            value.put("dyns", ticket.getDynInfo());
            value.put("dinfoid", ticket.getDid());
            value.put("uinfoid", ticket.getUid());
            // guestid is written only when present; otherwise the column keeps its default.
            if (ticket.getGuestID() != null) {
                value.put("guestid", ticket.getGuestID());
            }
            value.put("infoJSON", ticket.toString());
            // Attachments are flattened into one comma-joined string that getTickets splits again.
            // For example, ["a", "b"] is stored as "a,b", and an empty list is stored as "", which
            // reads back as an empty list. An attachment containing a comma would come back as two
            // entries.
            value.put("attachments", TextUtils.join(",", ticket.getAttachmentListUrl()));
            value.put("isAnon", ticket.isAnonymous());
            return (int) DataManager.getManager().connect().insert("sentiment", null, value);
        } catch (Exception e) {
            Utils.printErrorLog(e);
            return -1;
        }
    }

    /**
     * Sets one named column of the ticket row with that _id. The column name goes straight into
     * ContentValues, so it must be an existing sentiment column. Returns the number of rows
     * updated (0 when the id is absent), or -1 when an exception is caught.
     */
    static int updateTicket(String id, String column, String value) {
        try {
            ContentValues args = new ContentValues();
            args.put(column, value);
            return DataManager.getManager().connect().update("sentiment", args, "_id = ?", new String[]{id});
        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
        return -1;
    }

    /**
     * Deletes the ticket row with that _id and returns the number of rows removed, which is 0 or 1
     * for a primary key, or -1 on an exception.
     */
    static int removeTicket(String id) {
        try {
            return DataManager.getManager().connect().delete("sentiment", "_id = ?", new String[]{id});
        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
        return -1;
    }

    /**
     * Stores one crash with the current device and user ids. getCrashAfter and getCrash read back
     * crash_info as JSON and stacktrace as extra data. Returns the row id, or -1 on error.
     */
    static int addCrash(String stackTrace, String crashInfo) {
        try {
            ContentValues value = new ContentValues();
            value.put("d_id", BasicInfo.getDInfoId());
            value.put("u_id", UInfoProcessor.getUInfoIdWithIdentityCheck());
            value.put("crash_info", crashInfo);
            value.put("stacktrace", stackTrace);
            return (int) DataManager.getManager().connect().insert("crash", null, value);
        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
        return -1;
    }

    /**
     * Stores a non-fatal in the same column layout as crashes, but in the nonfatal table, with
     * crash.toString() as the info. Errors return -1 without being logged, unlike addCrash.
     */
    static int addNonFatal(Crash crash) {
        try {
            ContentValues value = new ContentValues();
            value.put("d_id", BasicInfo.getDInfoId());
            value.put("u_id", UInfoProcessor.getUInfoIdWithIdentityCheck());
            value.put("crash_info", crash.toString());
            value.put("stacktrace", crash.getStackTrace());
            return (int) DataManager.getManager().connect().insert("nonfatal", null, value);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Stores a session's toString() text tagged with the current device and user ids, and returns
     * its row id or -1. getSessionByGroup later parses that text back as JSON.
     */
    static int addSession(Session session) {
        try {
            ContentValues value = new ContentValues();
            value.put("d_id", BasicInfo.getDInfoId());
            value.put("u_id", UInfoProcessor.getUInfoIdWithIdentityCheck());
            value.put("sessioninfo", session.toString());
            return (int) DataManager.getManager().connect().insert("session", null, value);
        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
        return -1;
    }

    /**
     * Deletes one session row by _id. Any exception reaches the caller.
     */
    static void deleteSession(String sessionId) {
        DataManager.getManager().connect().delete("session", "_id = ?", new String[]{sessionId});
    }

    /**
     * Deletes one crash row by _id, typically the lastId of a SyncModel from getCrashAfter or
     * getCrash. Exceptions reach the caller.
     */
    static void deleteCrash(String id) {
        DataManager.getManager().connect().delete("crash", "_id = ?", new String[]{id});
    }

    /**
     * Deletes one non-fatal row by _id. Exceptions reach the caller.
     */
    static void deleteNonFatal(String id) {
        DataManager.getManager().connect().delete("nonfatal", "_id = ?", new String[]{id});
    }

    /**
     * Deletes every event row of the pair, with no id bound.
     */
    static void deleteEvents(String did, String uid) {
        deleteEvents("-1", "-1", did, uid);
    }

    /**
     * Deletes the pair's events with _id up to and including lastId, the form used after
     * getEventsByGroup. Passing "-1" as lastId deletes every event of the pair.
     */
    static void deleteEvents(String lastId, String did, String uid) {
        deleteEvents("-1", lastId, did, uid);
    }

    /**
     * "-1" for either id means that side of the range is open, which gives four cases. For
     * example, ("41", "43") deletes ids 41 through 43, ("-1", "43") deletes every id up to 43,
     * ("41", "-1") deletes 41 and above, and ("-1", "-1") deletes all events of the pair. d_id and
     * u_id are matched with LIKE, which for plain numeric ids selects the same rows as equality.
     */
    static void deleteEvents(String firstId, String lastId, String did, String uid) {
        String whereClause;
        String[] whereArgs;
        if (firstId.equals("-1") && lastId.equals("-1")) {
            whereClause = "d_id like ? AND u_id like ?";
            whereArgs = new String[]{did, uid};
        } else if (!firstId.equals("-1") && !lastId.equals("-1")) {
            whereClause = "d_id like ? AND u_id like ?" + " AND _id >= ? AND _id <= ?";
            whereArgs = new String[]{did, uid, firstId, lastId};
        } else if (!firstId.equals("-1")) {
            whereClause = "d_id like ? AND u_id like ?" + " AND _id >= ?";
            whereArgs = new String[]{did, uid, firstId};
        } else {
            whereClause = "d_id like ? AND u_id like ?" + " AND _id <= ?";
            whereArgs = new String[]{did, uid, lastId};
        }
        DataManager.getManager().connect().delete("event", whereClause, whereArgs);
    }

    /**
     * Deletes every screen row of the pair.
     */
    static void deleteScreens(String did, String uid) {
        deleteScreens("-1", "-1", did, uid);
    }

    /**
     * Deletes the pair's screens with _id up to and including lastId, matching the lastId from
     * getScreensByGroup. Passing "-1" deletes all of them.
     */
    static void deleteScreens(String lastId, String did, String uid) {
        deleteScreens("-1", lastId, did, uid);
    }

    /**
     * Same four-way "-1" rule as the event version, applied to the screen table.
     */
    static void deleteScreens(String firstId, String lastId, String did, String uid) {
        String whereClause;
        String[] whereArgs;
        if (firstId.equals("-1") && lastId.equals("-1")) {
            whereClause = "d_id like ? AND u_id like ?";
            whereArgs = new String[]{did, uid};
        } else if (!firstId.equals("-1") && !lastId.equals("-1")) {
            whereClause = "d_id like ? AND u_id like ?" + " AND _id >= ? AND _id <= ?";
            whereArgs = new String[]{did, uid, firstId, lastId};
        } else if (!firstId.equals("-1")) {
            whereClause = "d_id like ? AND u_id like ?" + " AND _id >= ?";
            whereArgs = new String[]{did, uid, firstId};
        } else {
            whereClause = "d_id like ? AND u_id like ?" + " AND _id <= ?";
            whereArgs = new String[]{did, uid, lastId};
        }
        DataManager.getManager().connect().delete("screen", whereClause, whereArgs);
    }

    /**
     * Deletes every API row of the pair.
     */
    static void deleteApis(String did, String uid) {
        deleteApis("-1", "-1", did, uid);
    }

    /**
     * Deletes the pair's API rows with _id up to and including lastId. Passing "-1" removes every
     * row of the pair, which is also the lastId that getApisByGroup reports when it kept no row.
     */
    static void deleteApis(String lastId, String did, String uid) {
        deleteApis("-1", lastId, did, uid);
    }

    /**
     * Same four-way "-1" rule as the event version, applied to the api table.
     */
    static void deleteApis(String firstId, String lastId, String did, String uid) {
        String whereClause;
        String[] whereArgs;
        if (firstId.equals("-1") && lastId.equals("-1")) {
            whereClause = "d_id like ? AND u_id like ?";
            whereArgs = new String[]{did, uid};
        } else if (!firstId.equals("-1") && !lastId.equals("-1")) {
            whereClause = "d_id like ? AND u_id like ?" + " AND _id >= ? AND _id <= ?";
            whereArgs = new String[]{did, uid, firstId, lastId};
        } else if (!firstId.equals("-1")) {
            whereClause = "d_id like ? AND u_id like ?" + " AND _id >= ?";
            whereArgs = new String[]{did, uid, firstId};
        } else {
            whereClause = "d_id like ? AND u_id like ?" + " AND _id <= ?";
            whereArgs = new String[]{did, uid, lastId};
        }
        DataManager.getManager().connect().delete("api", whereClause, whereArgs);
    }

    /**
     * Removes a single API row inside the pair. getApisByGroup calls it to drop rows that cannot
     * be sent, and an id of "-1" widens the delete to the whole pair.
     */
    private static void deleteApi(String id, String did, String uid) {
        String whereClause;
        String[] whereArgs;
        if (!id.equals("-1")) {
            whereClause = "d_id like ? AND u_id like ?" + "AND _id = ?";
            whereArgs = new String[]{did, uid, id};
        } else {
            whereClause = "d_id like ? AND u_id like ?";
            whereArgs = new String[]{did, uid};
        }
        DataManager.getManager().connect().delete("api", whereClause, whereArgs);
    }

    /**
     * Unlike the event, screen and API deletes, this uses null rather than "-1" to mean no upper
     * bound. A null lastId deletes every session of the pair, and otherwise every session with _id
     * up to and including lastId is deleted. getSessionByGroup leaves lastId null when it kept
     * nothing, so passing its result straight through clears the pair.
     */
    static void deleteSessions(String lastId, String did, String uid) {
        String whereClause;
        String[] whereArgs;
        if (lastId != null) {
            whereClause = "d_id like ? AND u_id like ?" + " AND _id <= ?";
            whereArgs = new String[]{did, uid, lastId};
        } else {
            whereClause = "d_id like ? AND u_id like ?";
            whereArgs = new String[]{did, uid};
        }
        DataManager.getManager().connect().delete("session", whereClause, whereArgs);
    }

    /**
     * Builds one upload batch of events for a pair, reading at most 200 rows and keeping each one
     * while the serialized array still passes the "eventBody" check. It stops at the first row
     * that makes the array fail. lastId ends as the _id of the last row kept, and the caller
     * passes it to deleteEvents(lastId, did, uid). Returns null when the pair has no rows or the
     * query fails.
     */
    static SyncModel getEventsByGroup(String did, String uid) {
        Cursor mCursor = null;
        SyncModel model = null;
        try {
            // The last query argument caps the cursor at 200 rows, so a large backlog is drained
            // over several calls.
            mCursor = DataManager.getManager().connect().query("event", null, "d_id = ? AND u_id = ? ", new String[]{did, uid}, null, null, null, String.valueOf(200));
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                model = new SyncModel();
                // array only serves the size check and still holds the rejected item, while
                // eventList becomes the payload.
                JSONArray array = new JSONArray();
                ArrayList eventList = new ArrayList<>();
                String lastId = null;
                do {

                    // A row whose text does not parse as JSON is skipped without moving lastId. A
                    // later kept row then moves lastId past it, so deleting up to lastId also
                    // clears the unparseable row.
                    try {
                        JSONObject event = new JSONObject(mCursor.getString(mCursor.getColumnIndex("eventinfo")));
                        eventList.add(event);
                        array.put(event);
                        // body too large: drop this row and stop; an oversized first row still counts as consumed
                        if (!Validator.INSTANCE.validate("eventBody", array.toString())) {
                            eventList.remove(event);
                            if (lastId == null) {
                                lastId = mCursor.getString(mCursor.getColumnIndex("_id"));
                            }
                            break;
                        } else {
                            lastId = mCursor.getString(mCursor.getColumnIndex("_id"));
                        }
                    } catch (Exception e) {

                    }
                } while (mCursor.moveToNext());
                // Rebuilt from eventList so the payload leaves out the item that failed the size
                // check.
                model.setFormedJsonArray(new JSONArray(eventList));
                model.setLastId(lastId);
                model.setDid(did);
                model.setUid(uid);
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return model;
    }

    /**
     * Builds one upload batch of API calls for a pair from at most 200 rows, cleaning up as it
     * goes. Rows whose url and method fail the Validator, calls with a zero start or end time, and
     * calls whose api id cannot be resolved are deleted on the spot. The rest are converted with
     * getJsonForNetwork and kept while the "apiBody" size check passes. lastId starts at "-1" and
     * stays there when nothing was kept.
     */
    static SyncModel getApisByGroup(String did, String uid) {
        Cursor mCursor = null;
        SyncModel model = null;
        try {
            mCursor = DataManager.getManager().connect().query("api", null, "d_id = ? AND u_id = ? ", new String[]{did, uid}, null, null, null, String.valueOf(200));
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                model = new SyncModel();
                JSONArray array = new JSONArray();
                String lastId = "-1";
                ArrayList apiList = new ArrayList<>();
                do {
                    try {
                        JSONObject api = new JSONObject(mCursor.getString(mCursor.getColumnIndex("apiinfo")));
                        Api apiObj = new Api();
                        apiObj.setDataWithPersistedJson(api);
                        // For example, url "/v1/items" with params "a=1" gives "/v1/items?a=1",
                        // and a null url with the same params gives "?a=1".
                        String fullUrl = "";
                        if(apiObj.url != null) {
                            fullUrl = apiObj.url;
                        }
                        if(apiObj.params != null) {
                            fullUrl = fullUrl + "?" + apiObj.params;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("url", fullUrl);
                        map.put("method", apiObj.method);
                        // The rebuilt URL and the method are checked together as one map. A
                        // failing row is removed so it is never read again.
                        if (!Validator.INSTANCE.validate(map)) {
                            deleteApi(mCursor.getString(mCursor.getColumnIndex("_id")), did, uid);
                        } else if(apiObj.startTime != 0 && apiObj.endTime != 0) {
                            JSONObject apiJson;
                            // A nonzero apiId is used as the already-known id, and the JSON is
                            // built directly.
                            if(apiObj.apiId != 0) {
                                apiJson = apiObj.getJsonForNetwork();
                                apiList.add(apiJson);
                                array.put(apiJson);
                            } else {
                                // resolve the tracked api id from url and params; unmatched rows are dropped
                                String id = ApiTrackingValidator.INSTANCE.matcher(apiObj.url, ApiTracker.paramStringToMap(apiObj.params));
                                if (id != null) {
                                    // If the matcher returns text that is not a number, parseLong
                                    // throws, and the inner catch skips the row without deleting
                                    // it.
                                    apiObj.apiId = Long.parseLong(id);
                                    apiJson = apiObj.getJsonForNetwork();
                                    apiList.add(apiJson);
                                    array.put(apiJson);
                                } else {
                                    deleteApi(mCursor.getString(mCursor.getColumnIndex("_id")), did, uid);
                                    // continue in a do-while jumps to the moveToNext condition, so
                                    // the scan moves to the next row instead of reaching the size
                                    // check with no JSON.
                                    continue;
                                }
                            }
                            // Same size rule as events: the item that pushes the body over the
                            // limit is dropped and the loop stops. If it was the first item kept,
                            // lastId still points at its row.
                            if (!Validator.INSTANCE.validate("apiBody", array.toString())) {
                                apiList.remove(apiJson);
                                if (lastId.equals("-1")) {
                                    lastId = mCursor.getString(mCursor.getColumnIndex("_id"));
                                }
                                break;
                            } else {
                                lastId = mCursor.getString(mCursor.getColumnIndex("_id"));
                            }
                        } else {
                            // Calls that never got both a start and an end time cannot be sent, so
                            // their rows are deleted here.
                            deleteApi(mCursor.getString(mCursor.getColumnIndex("_id")), did, uid);
                        }
                    } catch (Exception e) {

                    }
                } while (mCursor.moveToNext());
                // The size-check array is replaced by one built from apiList, which leaves out the
                // rejected item.
                array = new JSONArray(apiList);
                model.setFormedJsonArray(array);
                model.setLastId(lastId);
                model.setDid(did);
                model.setUid(uid);
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return model;
    }

    /**
     * Builds one batch of sessions for a pair in the same way as getEventsByGroup, with the
     * "sessionBody" size rule. Its lastId is meant for deleteSessions. It stays null when no row
     * was parsed, and deleteSessions treats null as deleting all sessions of the pair.
     */
    static SyncModel getSessionByGroup(String did, String uid) {
        Cursor mCursor = null;
        SyncModel model = null;
        try {
            mCursor = DataManager.getManager().connect().query("session", null, "d_id = ? AND u_id = ? ", new String[]{did, uid}, null, null, null, String.valueOf(200));
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                model = new SyncModel();
                JSONArray array = new JSONArray();
                String lastId = null;
                ArrayList sessionList = new ArrayList<>();
                do {
                    try {
                        JSONObject session = new JSONObject(mCursor.getString(mCursor.getColumnIndex("sessioninfo")));
                        sessionList.add(session);
                        array.put(session);
                        // As with events and screens, when the first row alone is too large,
                        // lastId is set to that row so the caller can delete it.
                        if (!Validator.INSTANCE.validate("sessionBody", array.toString())) {
                            sessionList.remove(session);
                            if (lastId == null) {
                                lastId = mCursor.getString(mCursor.getColumnIndex("_id"));
                            }
                            break;
                        } else {
                            lastId = mCursor.getString(mCursor.getColumnIndex("_id"));
                        }
                    } catch (Exception e) {

                    }
                } while (mCursor.moveToNext());
                model.setFormedJsonArray(new JSONArray(sessionList));
                model.setLastId(lastId);
                model.setDid(did);
                model.setUid(uid);
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return model;
    }

    /**
     * Builds one batch of screens for a pair in the same way as getEventsByGroup, using the
     * "screenBody" size rule, and its lastId is meant for deleteScreens(lastId, did, uid). Unlike
     * the event and session readers, a row that fails to parse is logged before being skipped.
     */
    static SyncModel getScreensByGroup(String did, String uid) {
        Cursor mCursor = null;
        SyncModel model = null;
        try {
            mCursor = DataManager.getManager().connect().query("screen", null, "d_id = ? AND u_id = ? ", new String[]{did, uid}, null, null, null, String.valueOf(200));
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                model = new SyncModel();
                JSONArray array = new JSONArray();
                String lastId = null;
                ArrayList screenList = new ArrayList<>();
                do {
                    try {
                        JSONObject screen = new JSONObject(mCursor.getString(mCursor.getColumnIndex("screeninfo")));
                        screenList.add(screen);
                        array.put(screen);
                        if (!Validator.INSTANCE.validate("screenBody", array.toString())) {
                            screenList.remove(screen);
                            if (lastId == null) {
                                lastId = mCursor.getString(mCursor.getColumnIndex("_id"));
                            }
                            break;
                        } else {
                            lastId = mCursor.getString(mCursor.getColumnIndex("_id"));
                        }
                    } catch (Exception e) {
                        Utils.printErrorLog(e);
                    }
                } while (mCursor.moveToNext());
                model.setFormedJsonArray(new JSONArray(screenList));
                model.setLastId(lastId);
                model.setDid(did);
                model.setUid(uid);
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return model;
    }

    /**
     * Reads a single crash: the first row returned whose _id is greater than crashId, limited to
     * one row. The caller can step through the table by passing back the lastId of each result.
     * d_id and u_id come from the stored row, not from the caller. A crash_info that does not
     * parse leaves a model that has ids but no JSON or stack trace, because the model is created
     * before parsing.
     */
    static SyncModel getCrashAfter(String crashId) {
        Cursor mCursor = null;
        SyncModel model = null;
        try {
            String selection = "_id > ?";
            mCursor = DataManager.getManager().connect().query("crash", null, selection, new String[]{crashId}, null, null, null, "1");
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                model = new SyncModel();
                model.setLastId(mCursor.getString(mCursor.getColumnIndex("_id")));
                model.setDid(mCursor.getString(mCursor.getColumnIndex("d_id")));
                model.setUid(mCursor.getString(mCursor.getColumnIndex("u_id")));
                model.setFormedJson(new JSONObject(mCursor.getString(mCursor.getColumnIndex("crash_info"))));
                model.setExtraData(mCursor.getString(mCursor.getColumnIndex("stacktrace")));
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return model;
    }

    /**
     * Reads the crash with exactly this _id into a SyncModel, filled the same way as
     * getCrashAfter. Returns null when that id is absent.
     */
    static SyncModel getCrash(String crashId) {
        Cursor mCursor = null;
        SyncModel model = null;
        try {
            String selection = "_id = ?";
            mCursor = DataManager.getManager().connect().query("crash", null, selection, new String[]{crashId}, null, null, null, "1");
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                model = new SyncModel();
                model.setLastId(mCursor.getString(mCursor.getColumnIndex("_id")));
                model.setDid(mCursor.getString(mCursor.getColumnIndex("d_id")));
                model.setUid(mCursor.getString(mCursor.getColumnIndex("u_id")));
                model.setFormedJson(new JSONObject(mCursor.getString(mCursor.getColumnIndex("crash_info"))));
                model.setExtraData(mCursor.getString(mCursor.getColumnIndex("stacktrace")));
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return model;
    }

    /**
     * Reads a single non-fatal: the first row returned whose _id is greater than nonFatalId,
     * filled the same way as the crash readers. It pairs with deleteNonFatal on the returned
     * lastId.
     */
    static SyncModel getNonFatalAfter(String nonFatalId) {
        Cursor mCursor = null;
        SyncModel model = null;
        try {
            String selection = "_id > ?";
            mCursor = DataManager.getManager().connect().query("nonfatal", null, selection, new String[]{nonFatalId}, null, null, null, "1");
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                model = new SyncModel();
                model.setLastId(mCursor.getString(mCursor.getColumnIndex("_id")));
                model.setDid(mCursor.getString(mCursor.getColumnIndex("d_id")));
                model.setUid(mCursor.getString(mCursor.getColumnIndex("u_id")));
                model.setFormedJson(new JSONObject(mCursor.getString(mCursor.getColumnIndex("crash_info"))));
                model.setExtraData(mCursor.getString(mCursor.getColumnIndex("stacktrace")));
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return model;
    }

    /**
     * Lists each distinct (d_id, u_id) pair present in the given table by grouping on both
     * columns. For example, event rows tagged (1,1), (1,1) and (1,2) give two combinations. The
     * table name is placed directly into the query, and the result is null when the table is empty
     * or the query fails.
     */
    static ArrayList<UDCombination> getCombinationData(String table) {
        Cursor mCursor = null;
        ArrayList<UDCombination> combinationList = null;
        try {
            mCursor = DataManager.getManager().connect().query(table, null, null, null, "d_id, u_id", null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                combinationList = new ArrayList<>();
                do {
                    UDCombination combination = new UDCombination();
                    combination.setdId(mCursor.getInt(mCursor.getColumnIndex("d_id")));
                    combination.setuId(mCursor.getInt(mCursor.getColumnIndex("u_id")));
                    combinationList.add(combination);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return combinationList;
    }

    /**
     * Reads every stored ticket, restoring attachments, ids, logs, guest id, persisted JSON and
     * the anonymous flag (as text). Returns an empty list when the table is empty or the query
     * fails.
     */
    public static ArrayList<Ticket> getTickets() {
        Cursor mCursor = null;
        ArrayList<Ticket> ticketList = new ArrayList<>();
        try {
            mCursor = DataManager.getManager().connect().query("sentiment", null, null, null, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                ticketList = new ArrayList<>();
                do {
                    Ticket ticket = new Ticket();
                    ticket.setFeedId(mCursor.getString(mCursor.getColumnIndex("feedid")));
                    String attachments = mCursor.getString(mCursor.getColumnIndex("attachments"));
                    // addTicket always writes this column, at least as "", so a non-empty value is
                    // split back on commas. For example, "a,b" gives ["a", "b"], and "" gives an
                    // empty list.
                    if (!attachments.isEmpty()) {
                        ticket.setAttachmentListUrl(new ArrayList<>(Arrays.asList(attachments.split(","))));
                    } else {
                        ticket.setAttachmentListUrl(new ArrayList<String>());
                    }
                    ticket.setDid(mCursor.getString(mCursor.getColumnIndex("dinfoid")));
                    ticket.setUid(mCursor.getString(mCursor.getColumnIndex("uinfoid")));
                    ticket.setDynInfo(mCursor.getString(mCursor.getColumnIndex("dyns")));
                    ticket.setLogs(mCursor.getString(mCursor.getColumnIndex("logs")));
                    ticket.setGuestID(mCursor.getString(mCursor.getColumnIndex("guestid")));
                    ticket.setPersistedJSON(mCursor.getString(mCursor.getColumnIndex("infoJSON")));
                    ticket.setAnonymous(mCursor.getString(mCursor.getColumnIndex("isAnon")));
                    ticket.setId(mCursor.getString(mCursor.getColumnIndex("_id")));
                    ticketList.add(ticket);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return ticketList;
    }

    /**
     * Reads every cached cross-promotion app, with apptype read as an int. Returns an empty list
     * when there are none or the read fails.
     */
    static ArrayList<AppItemData> getCrossPromotionApps() {
        Cursor mCursor = null;
        ArrayList<AppItemData> crossPromotionAppList = new ArrayList<>();
        try {
            mCursor = DataManager.getManager().connect().query("crosspromotion", null, null, null, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    AppItemData appItemData = new AppItemData();
                    appItemData.setAppticsId(mCursor.getString(mCursor.getColumnIndex("apptics_id")));
                    appItemData.setAppName(mCursor.getString(mCursor.getColumnIndex("appname")));
                    appItemData.setAppDesc(mCursor.getString(mCursor.getColumnIndex("appdesc")));
                    appItemData.setAppIcon(mCursor.getString(mCursor.getColumnIndex("appicon")));
                    appItemData.setPackageName(mCursor.getString(mCursor.getColumnIndex("appidentifier")));
                    appItemData.setAppType(mCursor.getInt(mCursor.getColumnIndex("apptype")));
                    crossPromotionAppList.add(appItemData);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            Utils.printErrorLog(e);
        } finally {
            closeCursor(mCursor);
        }
        return crossPromotionAppList;
    }

    /**
     * Allows null so that finally blocks can call it even when the query threw before a cursor was
     * assigned.
     */
    private static void closeCursor(Cursor mCursor) {
        if (mCursor != null) {
            mCursor.close();
        }
    }
}
