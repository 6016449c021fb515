/*
 * Builds one shared Room database on demand. When localDataEncryption is on, it first converts an
 * existing plaintext file into an SQLCipher-encrypted copy. getInstance switches to the IO
 * dispatcher and holds a mutex. While INSTANCE is null, it runs the encryption step and then
 * builds Room with all five migrations. When encryption is on, Room also gets a SupportFactory
 * keyed by AppticsCoreGraph.dbKey. The encryption step uses this class's dbKey instead, so the two
 * keys must match for the converted file to open.
 */
package com.zoho.apptics.core

import android.content.Context
import androidx.room.Room
import com.zoho.apptics.core.di.AppticsCoreGraph
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SupportFactory

internal class AppticsDBWrapperImpl(
    private val dbKey: DBKey,
    private val context: Context
) : AppticsDBWrapper {

    companion object {
        /**
         * Held in the companion object, so every wrapper instance returns the same database once
         * it has been built.
         */
        internal var INSTANCE: AppticsDB? = null
    }

    /**
     * Serializes first-time creation, so concurrent callers cannot convert the file or build Room
     * twice.
     */
    private val encryptionMutex = Mutex()

    /**
     * Copies the plaintext database into an encrypted temp file with sqlcipher_export, copies over
     * the schema version, and then swaps the temp file in for the original.
     */
    private suspend fun encryptDbIfNecessary() {
        withContext(Dispatchers.IO) {
            if (!AppticsModule.localDataEncryption) return@withContext
            SQLiteDatabase.loadLibs(context)

            var tempDb: File? = null
            var unencryptedDb: SQLiteDatabase? = null
            try {
                val originalFile = context.getDatabasePath("apptics-core.db")
                // If there is no file yet, Room creates a new one later, already encrypted through
                // the factory.
                if (!originalFile.exists()) return@withContext

                // Open unencrypted DB
                unencryptedDb = try {
                    // If the file cannot be opened with an empty passphrase, the method returns
                    // and leaves the file unchanged.
                    SQLiteDatabase.openDatabase(originalFile.absolutePath, "", null, 0)
                }catch (exception: Exception){
                    exception.printStackTrace()
                    return@withContext
                }

                delay(800)
                // The temp file lives in the cache directory and later replaces the original file
                // by rename.
                tempDb = File.createTempFile("temp", ".db", context.cacheDir)
                val passphrase = dbKey.key

                // Export to encrypted database
                unencryptedDb.rawExecSQL(
                    "ATTACH DATABASE '${tempDb.path}' AS encrypted KEY '$passphrase';"
                )
                // The export writes the schema and all rows into the attached database, which is
                // encrypted with the passphrase.
                unencryptedDb.rawExecSQL("SELECT sqlcipher_export('encrypted');")
                unencryptedDb.rawExecSQL("DETACH DATABASE encrypted;")

                // Ensure the encrypted database version matches before replacing the original file
                val encryptedDb = SQLiteDatabase.openDatabase(
                    tempDb.path, passphrase, null, 0
                )

                // Close connections (IMPORTANT: Close both databases before deleting)
                encryptedDb.version = unencryptedDb.version
                // Copying user_version lets Room read the same schema version from the encrypted
                // file and run only the later migrations.
                encryptedDb.close()
                unencryptedDb.close()

                // Replace old DB with encrypted DB
                originalFile.delete()
                tempDb.renameTo(originalFile)

            } catch (e: Exception) {
                // After any failure, the temp file and the original database are both deleted, so
                // the next Room build starts from an empty database.
                e.printStackTrace()
                unencryptedDb?.takeIf { it.isOpen }?.close()
                tempDb?.delete()
                try {
                    context.getDatabasePath("apptics-core.db")?.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override suspend fun getInstance(): AppticsDB = withContext(Dispatchers.IO) {

        /** guards encryption and creation of the single database instance */
        encryptionMutex.withLock {
            // The encryption check runs only before the first build in the process.
            if (INSTANCE == null) {
                encryptDbIfNecessary()
                var builder = Room.databaseBuilder(
                    AppticsCoreGraph.appContext,
                    AppticsDB::class.java,
                    "apptics-core.db"
                ).addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .addMigrations(MIGRATION_3_4)
                    .addMigrations(MIGRATION_4_5)
                    .addMigrations(MIGRATION_5_6)
                if (AppticsModule.localDataEncryption) {
                    builder = builder.openHelperFactory(
                        SupportFactory(
                            SQLiteDatabase.getBytes(
                                AppticsCoreGraph.dbKey.key.toCharArray()
                            )
                        )
                    )
                }
                INSTANCE = builder.build()
            }
            // INSTANCE was set either in this call or in an earlier one, so it is non-null here.
            return@withContext INSTANCE!!
        }
    }
}
