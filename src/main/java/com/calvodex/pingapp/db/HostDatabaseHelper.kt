package com.calvodex.pingapp.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.calvodex.pingapp.ui.common.components.AutoCompleteTextFieldOptions

/**
 * The app's SQLite store. The host cache keeps each host name entered once, newest last.
 */
class HostDatabaseHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE_HOST_CACHE (_id INTEGER PRIMARY KEY AUTOINCREMENT, HOSTNAME TEXT UNIQUE)")
        db.execSQL("CREATE TABLE $TABLE_PORTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTNUMBER INTEGER UNIQUE)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Stores the host name; one entered before moves to the newest place. */
    fun insertHostCache(hostName: String) {
        val values = ContentValues().apply { put("HOSTNAME", hostName) }
        writableDatabase.insertWithOnConflict(TABLE_HOST_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Cached host names holding the typed text, newest first. */
    fun getHostNameAutoCompleteSuggestions(text: String): List<AutoCompleteTextFieldOptions> =
        readableDatabase.rawQuery(
            "SELECT HOSTNAME FROM $TABLE_HOST_CACHE WHERE instr(lower(HOSTNAME), lower(?)) > 0 ORDER BY _id DESC",
            arrayOf(text.trim())
        ).use { cursor ->
            List(cursor.count) {
                cursor.moveToNext()
                AutoCompleteTextFieldOptions(null, cursor.getString(0))
            }
        }

    // The port scanner's custom ports.

    /** The custom ports (columns _id, PORTNUMBER), in ascending order. */
    fun getPortsCursor(): Cursor =
        readableDatabase.rawQuery("SELECT _id, PORTNUMBER FROM $TABLE_PORTS ORDER BY PORTNUMBER", null)

    fun getPorts(): List<Int> = getPortsCursor().use { cursor -> List(cursor.count) { cursor.moveToNext(); cursor.getInt(1) } }

    /** Adds the port unless it is already in the list. */
    fun insertPort(port: Int) {
        val values = ContentValues().apply { put("PORTNUMBER", port) }
        writableDatabase.insertWithOnConflict(TABLE_PORTS, null, values, SQLiteDatabase.CONFLICT_IGNORE)
    }

    fun deletePort(port: String) {
        writableDatabase.delete(TABLE_PORTS, "PORTNUMBER = ?", arrayOf(port))
    }

    companion object {
        private const val DATABASE_NAME = "hosts.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_HOST_CACHE = "HOSTCACHE"

        @Volatile
        private var instance: HostDatabaseHelper? = null

        fun getInstance(context: Context): HostDatabaseHelper =
            instance ?: synchronized(this) {
                instance ?: HostDatabaseHelper(context.applicationContext).also { instance = it }
            }
    }
}

private const val TABLE_PORTS = "PORTS"
