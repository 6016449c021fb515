package com.calvodex.pingapp.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.calvodex.pingapp.ui.common.components.AutoCompleteTextFieldOptions
import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel

/**
 * The app's SQLite store. The host cache keeps each host name entered once, newest last; the
 * favourites keep a host name with an optional alias.
 */
class HostDatabaseHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE_HOST_CACHE (_id INTEGER PRIMARY KEY AUTOINCREMENT, HOSTNAME TEXT UNIQUE)")
        db.execSQL("CREATE TABLE $TABLE_PORTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, PORTNUMBER INTEGER UNIQUE)")
        db.execSQL("CREATE TABLE $TABLE_URL_CACHE (_id INTEGER PRIMARY KEY AUTOINCREMENT, HOSTNAME TEXT UNIQUE)")
        db.execSQL("CREATE TABLE $TABLE_FAVOURITES (_id INTEGER PRIMARY KEY AUTOINCREMENT, HOSTNAME TEXT, ALIAS TEXT)")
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

    // The response time screen's URL cache: each URL sent once, newest last.
    fun insertURLCache(url: String) {
        val values = ContentValues().apply { put("HOSTNAME", url) }
        writableDatabase.insertWithOnConflict(TABLE_URL_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Cached URLs holding the typed text, oldest first. */
    fun fetchURLCacheWithConstraints(text: String): Cursor =
        readableDatabase.rawQuery(
            "SELECT HOSTNAME FROM $TABLE_URL_CACHE WHERE instr(lower(HOSTNAME), lower(?)) > 0 ORDER BY _id",
            arrayOf(text.trim())
        )

    /** Hands each favourite to onEachHost in the order they were added. */
    fun fetchFavHosts(onEachHost: (FavouriteHostModel) -> Unit) {
        readableDatabase.rawQuery("SELECT _id, HOSTNAME, ALIAS FROM $TABLE_FAVOURITES ORDER BY _id", null).use {
            while (it.moveToNext()) {
                onEachHost(FavouriteHostModel(it.getString(0), it.getString(1), it.getString(2), false))
            }
        }
    }

    /** Adds a favourite and gives its id. */
    fun addFavHost(hostName: String, alias: String?): String =
        writableDatabase.insert(TABLE_FAVOURITES, null, favouriteValues(hostName, alias)).toString()

    fun editFavHost(id: String, hostName: String, alias: String?) {
        writableDatabase.update(TABLE_FAVOURITES, favouriteValues(hostName, alias), "_id = ?", arrayOf(id))
    }

    fun deleteFavHost(id: String): Boolean =
        writableDatabase.delete(TABLE_FAVOURITES, "_id = ?", arrayOf(id)) > 0

    private fun favouriteValues(hostName: String, alias: String?) =
        ContentValues().apply {
            put("HOSTNAME", hostName)
            put("ALIAS", alias)
        }

    companion object {
        private const val DATABASE_NAME = "hosts.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_HOST_CACHE = "HOSTCACHE"
        private const val TABLE_FAVOURITES = "FAVOURITES"
        private const val TABLE_PORTS = "PORTS"
        private const val TABLE_URL_CACHE = "URLCACHE"

        @Volatile
        private var instance: HostDatabaseHelper? = null

        fun getInstance(context: Context): HostDatabaseHelper =
            instance ?: synchronized(this) {
                instance ?: HostDatabaseHelper(context.applicationContext).also { instance = it }
            }

        /** The given columns of every row, row by row; closes the cursor. */
        fun cursorToStringList(cursor: Cursor, columns: List<String>): List<String> = cursor.use {
            val list = mutableListOf<String>()
            while (it.moveToNext()) columns.forEach { column -> list.add(it.getString(it.getColumnIndexOrThrow(column))) }
            list
        }
    }
}
