package com.zoho.apptics.core.migration

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppticsMigrationImpl(private val context: Context) : AppticsMigration {

    /**
     * Opened read-only and only once; any failure to open, including a missing file, leaves this
     * null so every method returns early.
     */
    private val db: SQLiteDatabase? by lazy {
        try {
            SQLiteDatabase.openDatabase(
                context.getDatabasePath("crazy_db").absolutePath,
                null,
                SQLiteDatabase.OPEN_READONLY
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Delete the old database file
     * */
    override suspend fun delete() {
        // Skips the delete when the database could not be opened, so nothing is removed if it was
        // never readable.
        val sqLiteDatabase = db ?: return
        withContext(Dispatchers.IO) {
            sqLiteDatabase.close()
            context.deleteDatabase("crazy_db")
        }
    }

    /**
     * Get the latest udid and jpId from db
     * */
    override suspend fun getCurrentUuidVsDeviceIdPair(): Pair<String, String>? =
        withContext(Dispatchers.IO) {
            // The old DB has a table with name "dinfo" where udids of the device were stored along with jpID.
            // if db is null return
            val sqLiteDatabase = db ?: return@withContext null

            var cursor: Cursor? = null
            // Any exception from the query or a missing column yields null rather than failing the
            // migration.
            val pair = try {
                // fetch the last row of the table dinfo
                // if cursor is null, return
                cursor = sqLiteDatabase.rawQuery(
                    "select * from dinfo order by _id desc limit 1",
                    null
                ) ?: return@withContext null
                // move to the first row & fetch data
                if (!cursor.moveToFirst()) return@withContext null

                // fetch jp_id and udid from the cursor
                val udid = cursor.getString(cursor.getColumnIndexOrThrow("udid"))
                val jpId = cursor.getString(cursor.getColumnIndexOrThrow("jp_id"))
                // jp_id & udid should not be null or empty
                if (udid.isNullOrEmpty() || jpId.isNullOrEmpty()) return@withContext null
                Pair(udid, jpId)
            } catch (e: Exception) {
                null
            } finally {
                // close the cursor
                cursor?.close()
            }
            // Null when there is no row, either value is null or empty, or the read threw.
            return@withContext pair
        }

    /**
     * Get Email ID, JP ID and state of tracking from db
     */
    override suspend fun getUserIdAndTrackingState(): Triple<String?, String?, Int>? =
        withContext(Dispatchers.IO) {
            // Unlike the udid lookup, exceptions here are not caught, so a missing column throws
            // to the caller.
            val sqLiteDatabase = db ?: return@withContext null

            // fetch the current user row of the table uinfo
            sqLiteDatabase.rawQuery(
                "select * from uinfo where iscurrent = 1 limit 1",
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // fetch jp_id and emailid from the cursor
                    val emailId = cursor.getString(cursor.getColumnIndexOrThrow("emailid"))
                    val jpId = cursor.getString(cursor.getColumnIndexOrThrow("jp_id"))
                    // jp_id & emailid should not be null or empty
                    if (jpId.isNullOrEmpty() || emailId.isNullOrEmpty()) return@withContext null

                    // String.toBoolean is true only for "true" ignoring case, so null or any other
                    // stored text reads as false.
                    val isAnonymous = cursor.getString(cursor.getColumnIndexOrThrow("anonymous")).toBoolean()
                    val handsetDontTrack = cursor.getString(cursor.getColumnIndexOrThrow("donttrack")).toBoolean()
                    val handsetCrashTrack = cursor.getString(cursor.getColumnIndexOrThrow("should_send_crash")).toBoolean()
                    // Example: donttrack false, should_send_crash true, anonymous false gives
                    // state 1.
                    val state = computeTrackingState(handsetDontTrack, handsetCrashTrack, isAnonymous)
                    return@withContext Triple(emailId, jpId, state)
                }
            }

            // Get handset tracking state from shared preferences
            // if no current user row was found
            val handsetPreference = context.getSharedPreferences("JProxyHandsetId", Context.MODE_PRIVATE)
            // With no current user row, the fallback treats usage tracking as on and crash sending
            // as on when the keys are absent, and always counts as anonymous.
            val dontTrackUsages = !handsetPreference.getBoolean("is_enabled", true)
            val crashTracking = handsetPreference.getBoolean("default_send_crash_alone", true)
            val state = computeTrackingState(dontTrackUsages, crashTracking, true)
            return@withContext Triple(null, null, state)
        }

    /**
     * Maps the three flags to one code: -1 when both usage and crash tracking are off, otherwise 3
     * or 6 for usage off, 2 or 5 for crash off, 1 or 4 for both on, the larger value when
     * anonymous.
     */
    private fun computeTrackingState(
        dontTrackUsage: Boolean,
        crashTracking: Boolean,
        isAnonymous: Boolean
    ): Int {
        return when {
            // Checked first so that both-off never falls into the usage-off branch.
            !crashTracking && dontTrackUsage -> -1
            dontTrackUsage -> if (isAnonymous) 6 else 3
            !crashTracking -> if (isAnonymous) 5 else 2
            else -> if (isAnonymous) 4 else 1
        }
    }
}
