/*
 * Stores and reads rows of device information in one SQLite table through Room, with each
 * operation exposed to Kotlin as a suspend function. The constructor builds two statement
 * adapters, one that inserts and one that updates by rowId, and their bind methods write the same
 * 32 columns in the same order. Four read methods share the same database handle. Each turns its
 * first cursor row back into an AppticsDeviceInfo by column name, passing 20 string columns to the
 * constructor and setting the remaining columns through setters afterwards. Writes run inside an
 * explicit transaction that commits only when the adapter call returns normally, while reads run
 * with a cancellation signal so that a cancelled coroutine can stop its query.
 */
package com.zoho.apptics.core.device;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements the DeviceDao contract against a single RoomDatabase. The column list, the
 * placeholder positions and the cursor reads below must stay in step with the AppticsDeviceInfo
 * table. A column added to the entity has to appear in both SQL strings, in both bind methods and
 * in all three full-row readers, or inserts and reads will disagree about what is stored.
 */
public final class DeviceDao_Impl implements DeviceDao {
  /**
   * The one database handle shared by the adapters and by every method. The write methods open and
   * close transactions on it, and the read methods run their queries against it, so no method
   * holds its own connection.
   */
  private final RoomDatabase __db;

  /**
   * Created once in the constructor and reused for every insert. It pairs the INSERT text with the
   * bind method that fills its 32 placeholders from one entity.
   */
  private final EntityInsertionAdapter<AppticsDeviceInfo> __insertionAdapterOfAppticsDeviceInfo;

  /**
   * Created once in the constructor and reused for every update. Its bind method fills 33
   * placeholders: the 32 SET values, then the rowId again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<AppticsDeviceInfo> __updateAdapterOfAppticsDeviceInfo;

  /**
   * Both adapters are bound to the same database passed in here, so the inserts and updates they
   * run see the same tables and transactions as the read methods.
   */
  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppticsDeviceInfo = new EntityInsertionAdapter<AppticsDeviceInfo>(__db) {
      @Override
      public String createQuery() {
        // The 32 column names line up one to one with bind positions 1 to 32 below. Reordering a
        // name without moving its bind call would store values in the wrong columns. OR ABORT
        // makes a constraint conflict throw, and the caller's transaction then rolls back. The
        // last value goes through nullif(?, 0), so a rowId of 0 is written as NULL. A rowId of 7
        // is written as 7.
        return "INSERT OR ABORT INTO `AppticsDeviceInfo` (`uuid`,`model`,`deviceType`,`appVersionName`,`appVersionCode`,`serviceProvider`,`timeZone`,`ram`,`rom`,`osVersion`,`screenWidth`,`screenHeight`,`appticsAppVersionId`,`appticsAppReleaseVersionId`,`appticsPlatformId`,`appticsFrameworkId`,`appticsAaid`,`appticsApid`,`appticsMapId`,`appticsRsaKey`,`isDirty`,`isAnonDirty`,`isValid`,`deviceTypeId`,`timeZoneId`,`modelId`,`deviceId`,`anonymousId`,`osVersionId`,`flagTime`,`os`,`rowId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      // Fills the insert statement from one entity. Each nullable string getter is checked first,
      // so a null Java value becomes SQL NULL instead of reaching bindString. Primitive fields are
      // bound directly with bindLong.
      @Override
      public void bind(SupportSQLiteStatement stmt,
          com.zoho.apptics.core.device.AppticsDeviceInfo value) {
        // Positions 1 to 20 hold the 20 string fields in the same order as the constructor
        // arguments used by the readers below, starting with uuid here.
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getModel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModel());
        }
        if (value.getDeviceType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceType());
        }
        if (value.getAppVersionName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppVersionName());
        }
        // The app version code is held as a string, so it is bound with bindString like the name
        // above it and is compared as text, not as a number.
        if (value.getAppVersionCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAppVersionCode());
        }
        if (value.getServiceProvider() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServiceProvider());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeZone());
        }
        if (value.getRam() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRam());
        }
        if (value.getRom() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRom());
        }
        if (value.getOsVersion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOsVersion());
        }
        if (value.getScreenWidth() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getScreenWidth());
        }
        if (value.getScreenHeight() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getScreenHeight());
        }
        if (value.getAppticsAppVersionId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAppticsAppVersionId());
        }
        if (value.getAppticsAppReleaseVersionId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAppticsAppReleaseVersionId());
        }
        if (value.getAppticsPlatformId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAppticsPlatformId());
        }
        if (value.getAppticsFrameworkId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAppticsFrameworkId());
        }
        if (value.getAppticsAaid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAppticsAaid());
        }
        if (value.getAppticsApid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAppticsApid());
        }
        if (value.getAppticsMapId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAppticsMapId());
        }
        // Position 20 closes the run of string fields that mirrors the read side's constructor
        // arguments. Every field after it is restored through a setter instead.
        if (value.getAppticsRsaKey() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getAppticsRsaKey());
        }
        // SQLite has no boolean type, so each flag is stored as an integer. For example, isDirty
        // true binds 1 and false binds 0. The readers turn any non-zero value back into true.
        final int _tmp;
        _tmp = value.isDirty() ? 1 : 0;
        stmt.bindLong(21, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAnonDirty() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isValid() ? 1 : 0;
        stmt.bindLong(23, _tmp_2);
        // These getters return primitives, so they are never null and need no NULL branch. Each
        // value is widened to long for bindLong.
        stmt.bindLong(24, value.getDeviceTypeId());
        stmt.bindLong(25, value.getTimeZoneId());
        stmt.bindLong(26, value.getModelId());
        // The device and anonymous ids are nullable strings. A null here is stored as SQL NULL,
        // which the queries that filter on deviceId treat as matching nothing.
        if (value.getDeviceId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDeviceId());
        }
        if (value.getAnonymousId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAnonymousId());
        }
        // Like the other numeric ids, the OS version id and flagTime are bound without a null
        // check because their getters return primitives.
        stmt.bindLong(29, value.getOsVersionId());
        stmt.bindLong(30, value.getFlagTime());
        if (value.getOs() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getOs());
        }
        // Feeds the nullif(?, 0) in the SQL. An entity that has not been stored yet carries rowId
        // 0, which becomes NULL, and the database then picks the key if the column is an integer
        // primary key. insertAndReturnId reports that key back.
        stmt.bindLong(32, value.getRowId());
      }
    };
    // Builds the update adapter. It writes every column of the row whose rowId equals the entity's
    // rowId, so a partial change still rewrites all 32 columns from the entity's current state.
    this.__updateAdapterOfAppticsDeviceInfo = new EntityDeletionOrUpdateAdapter<AppticsDeviceInfo>(__db) {
      @Override
      public String createQuery() {
        // Thirty-two SET placeholders followed by one WHERE placeholder, 33 in total. OR ABORT
        // rolls back the statement on a constraint conflict and makes it throw.
        return "UPDATE OR ABORT `AppticsDeviceInfo` SET `uuid` = ?,`model` = ?,`deviceType` = ?,`appVersionName` = ?,`appVersionCode` = ?,`serviceProvider` = ?,`timeZone` = ?,`ram` = ?,`rom` = ?,`osVersion` = ?,`screenWidth` = ?,`screenHeight` = ?,`appticsAppVersionId` = ?,`appticsAppReleaseVersionId` = ?,`appticsPlatformId` = ?,`appticsFrameworkId` = ?,`appticsAaid` = ?,`appticsApid` = ?,`appticsMapId` = ?,`appticsRsaKey` = ?,`isDirty` = ?,`isAnonDirty` = ?,`isValid` = ?,`deviceTypeId` = ?,`timeZoneId` = ?,`modelId` = ?,`deviceId` = ?,`anonymousId` = ?,`osVersionId` = ?,`flagTime` = ?,`os` = ?,`rowId` = ? WHERE `rowId` = ?";
      }

      // Positions 1 to 32 repeat the insert binding exactly, including the 1/0 flag encoding and
      // the NULL handling for strings. Position 33 is then added for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt,
          com.zoho.apptics.core.device.AppticsDeviceInfo value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getModel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModel());
        }
        if (value.getDeviceType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceType());
        }
        if (value.getAppVersionName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppVersionName());
        }
        if (value.getAppVersionCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAppVersionCode());
        }
        if (value.getServiceProvider() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServiceProvider());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeZone());
        }
        if (value.getRam() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRam());
        }
        if (value.getRom() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRom());
        }
        if (value.getOsVersion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOsVersion());
        }
        if (value.getScreenWidth() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getScreenWidth());
        }
        if (value.getScreenHeight() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getScreenHeight());
        }
        if (value.getAppticsAppVersionId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAppticsAppVersionId());
        }
        if (value.getAppticsAppReleaseVersionId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAppticsAppReleaseVersionId());
        }
        if (value.getAppticsPlatformId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAppticsPlatformId());
        }
        if (value.getAppticsFrameworkId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAppticsFrameworkId());
        }
        if (value.getAppticsAaid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAppticsAaid());
        }
        if (value.getAppticsApid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAppticsApid());
        }
        if (value.getAppticsMapId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAppticsMapId());
        }
        if (value.getAppticsRsaKey() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getAppticsRsaKey());
        }
        // The flags use the same 1/0 encoding as the insert, so a row written by either path reads
        // back identically.
        final int _tmp;
        _tmp = value.isDirty() ? 1 : 0;
        stmt.bindLong(21, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAnonDirty() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isValid() ? 1 : 0;
        stmt.bindLong(23, _tmp_2);
        stmt.bindLong(24, value.getDeviceTypeId());
        stmt.bindLong(25, value.getTimeZoneId());
        stmt.bindLong(26, value.getModelId());
        if (value.getDeviceId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDeviceId());
        }
        if (value.getAnonymousId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAnonymousId());
        }
        stmt.bindLong(29, value.getOsVersionId());
        stmt.bindLong(30, value.getFlagTime());
        if (value.getOs() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getOs());
        }
        // Sets rowId to the value it already has, which keeps the key unchanged. This bind has no
        // nullif, so a rowId of 0 stays 0 here.
        stmt.bindLong(32, value.getRowId());
        // Selects the row to rewrite. With rowId 5 both positions 32 and 33 get 5. If no row has
        // that rowId, the UPDATE changes nothing and does not throw.
        stmt.bindLong(33, value.getRowId());
      }
    };
  }

  /**
   * Inserts one entity and resumes the caller with the new row's id. The Object return type
   * follows Kotlin's suspend-function calling convention, so Kotlin callers see a suspend function
   * that returns Long.
   */
  @Override
  public Object insert(final AppticsDeviceInfo appticsDeviceInfo,
      final Continuation<? super Long> continuation) {
    // The true argument tells CoroutinesRoom the work is transactional, so it runs on Room's
    // transaction executor instead of the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The explicit transaction means a failure inside insertAndReturnId leaves the table as it
        // was before the call.
        __db.beginTransaction();
        try {
          // Binds the entity into the insert statement, runs it, and returns the row id SQLite
          // assigned. For an entity with rowId 0 in a table whose highest key is 4, that would
          // typically be 5.
          final Long _result = __insertionAdapterOfAppticsDeviceInfo.insertAndReturnId(appticsDeviceInfo);
          // Must run before endTransaction. If an exception skips this line, endTransaction rolls
          // the insert back instead of committing it.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on both success and failure, so the transaction is always closed and does not
          // stay open on the connection.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Rewrites the stored row that has the entity's rowId and resumes with Unit. Callers get no
   * indication of whether a row actually matched.
   */
  @Override
  public Object update(final AppticsDeviceInfo appticsDeviceInfo,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity through the update adapter and executes it. It returns the
          // number of changed rows, but this method discards that count.
          __updateAdapterOfAppticsDeviceInfo.handle(appticsDeviceInfo);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is what a Kotlin function with no result hands back to its continuation.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns the row with the highest rowId, which is the one added last when keys are assigned in
   * increasing order, or null when the table is empty.
   */
  @Override
  public Object getCurrentDeviceInfo(final Continuation<? super AppticsDeviceInfo> continuation) {
    // ORDER BY rowId DESC with LIMIT 1 keeps only the largest rowId. For rows 1, 2 and 3, only row
    // 3 comes back.
    final String _sql = "SELECT * FROM AppticsDeviceInfo ORDER BY rowId DESC LIMIT 1";
    // The second argument is the number of bind arguments, zero for this query. The object comes
    // from a shared pool and is returned to it by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is handed to execute, so cancelling the calling coroutine can abort the SQLite
    // query that is running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument means the query runs outside a transaction, on Room's query executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppticsDeviceInfo>() {
      @Override
      public AppticsDeviceInfo call() throws Exception {
        // The false and null arguments ask for a plain cursor with no extra copying and no
        // cancellation of its own beyond the statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the row is read.
          // getColumnIndexOrThrow throws if a column is missing, so renaming a table column
          // without updating these names fails here instead of returning wrong data.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionName");
          final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
          final int _cursorIndexOfServiceProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceProvider");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final int _cursorIndexOfRam = CursorUtil.getColumnIndexOrThrow(_cursor, "ram");
          final int _cursorIndexOfRom = CursorUtil.getColumnIndexOrThrow(_cursor, "rom");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfScreenWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "screenWidth");
          final int _cursorIndexOfScreenHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "screenHeight");
          final int _cursorIndexOfAppticsAppVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsAppVersionId");
          final int _cursorIndexOfAppticsAppReleaseVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsAppReleaseVersionId");
          final int _cursorIndexOfAppticsPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsPlatformId");
          final int _cursorIndexOfAppticsFrameworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsFrameworkId");
          final int _cursorIndexOfAppticsAaid = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsAaid");
          final int _cursorIndexOfAppticsApid = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsApid");
          final int _cursorIndexOfAppticsMapId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsMapId");
          final int _cursorIndexOfAppticsRsaKey = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsRsaKey");
          final int _cursorIndexOfIsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirty");
          final int _cursorIndexOfIsAnonDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnonDirty");
          final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
          final int _cursorIndexOfDeviceTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTypeId");
          final int _cursorIndexOfTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneId");
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfAnonymousId = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymousId");
          final int _cursorIndexOfOsVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersionId");
          final int _cursorIndexOfFlagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "flagTime");
          final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final AppticsDeviceInfo _result;
          // moveToFirst returns false on an empty result, which sends control to the null branch
          // instead of reading columns from a cursor with no row.
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            // Every string column is checked with isNull before getString, so SQL NULL becomes a
            // Java null and the field keeps the same null it had when it was written.
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
            }
            final String _tmpAppVersionCode;
            if (_cursor.isNull(_cursorIndexOfAppVersionCode)) {
              _tmpAppVersionCode = null;
            } else {
              _tmpAppVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
            }
            final String _tmpServiceProvider;
            if (_cursor.isNull(_cursorIndexOfServiceProvider)) {
              _tmpServiceProvider = null;
            } else {
              _tmpServiceProvider = _cursor.getString(_cursorIndexOfServiceProvider);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            final String _tmpRam;
            if (_cursor.isNull(_cursorIndexOfRam)) {
              _tmpRam = null;
            } else {
              _tmpRam = _cursor.getString(_cursorIndexOfRam);
            }
            final String _tmpRom;
            if (_cursor.isNull(_cursorIndexOfRom)) {
              _tmpRom = null;
            } else {
              _tmpRom = _cursor.getString(_cursorIndexOfRom);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final String _tmpScreenWidth;
            if (_cursor.isNull(_cursorIndexOfScreenWidth)) {
              _tmpScreenWidth = null;
            } else {
              _tmpScreenWidth = _cursor.getString(_cursorIndexOfScreenWidth);
            }
            final String _tmpScreenHeight;
            if (_cursor.isNull(_cursorIndexOfScreenHeight)) {
              _tmpScreenHeight = null;
            } else {
              _tmpScreenHeight = _cursor.getString(_cursorIndexOfScreenHeight);
            }
            final String _tmpAppticsAppVersionId;
            if (_cursor.isNull(_cursorIndexOfAppticsAppVersionId)) {
              _tmpAppticsAppVersionId = null;
            } else {
              _tmpAppticsAppVersionId = _cursor.getString(_cursorIndexOfAppticsAppVersionId);
            }
            final String _tmpAppticsAppReleaseVersionId;
            if (_cursor.isNull(_cursorIndexOfAppticsAppReleaseVersionId)) {
              _tmpAppticsAppReleaseVersionId = null;
            } else {
              _tmpAppticsAppReleaseVersionId = _cursor.getString(_cursorIndexOfAppticsAppReleaseVersionId);
            }
            final String _tmpAppticsPlatformId;
            if (_cursor.isNull(_cursorIndexOfAppticsPlatformId)) {
              _tmpAppticsPlatformId = null;
            } else {
              _tmpAppticsPlatformId = _cursor.getString(_cursorIndexOfAppticsPlatformId);
            }
            final String _tmpAppticsFrameworkId;
            if (_cursor.isNull(_cursorIndexOfAppticsFrameworkId)) {
              _tmpAppticsFrameworkId = null;
            } else {
              _tmpAppticsFrameworkId = _cursor.getString(_cursorIndexOfAppticsFrameworkId);
            }
            final String _tmpAppticsAaid;
            if (_cursor.isNull(_cursorIndexOfAppticsAaid)) {
              _tmpAppticsAaid = null;
            } else {
              _tmpAppticsAaid = _cursor.getString(_cursorIndexOfAppticsAaid);
            }
            final String _tmpAppticsApid;
            if (_cursor.isNull(_cursorIndexOfAppticsApid)) {
              _tmpAppticsApid = null;
            } else {
              _tmpAppticsApid = _cursor.getString(_cursorIndexOfAppticsApid);
            }
            final String _tmpAppticsMapId;
            if (_cursor.isNull(_cursorIndexOfAppticsMapId)) {
              _tmpAppticsMapId = null;
            } else {
              _tmpAppticsMapId = _cursor.getString(_cursorIndexOfAppticsMapId);
            }
            final String _tmpAppticsRsaKey;
            if (_cursor.isNull(_cursorIndexOfAppticsRsaKey)) {
              _tmpAppticsRsaKey = null;
            } else {
              _tmpAppticsRsaKey = _cursor.getString(_cursorIndexOfAppticsRsaKey);
            }
            // The constructor takes exactly the 20 string columns, in bind positions 1 to 20.
            // Passing them in a different order would silently swap fields, because they all share
            // the type String.
            _result = new AppticsDeviceInfo(_tmpUuid,_tmpModel,_tmpDeviceType,_tmpAppVersionName,_tmpAppVersionCode,_tmpServiceProvider,_tmpTimeZone,_tmpRam,_tmpRom,_tmpOsVersion,_tmpScreenWidth,_tmpScreenHeight,_tmpAppticsAppVersionId,_tmpAppticsAppReleaseVersionId,_tmpAppticsPlatformId,_tmpAppticsFrameworkId,_tmpAppticsAaid,_tmpAppticsApid,_tmpAppticsMapId,_tmpAppticsRsaKey);
            // The stored integer is turned back into a boolean by comparing it with zero. The
            // stored 1 gives true and 0 gives false, and any other non-zero value would also give
            // true.
            final boolean _tmpIsDirty;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDirty);
            _tmpIsDirty = _tmp != 0;
            _result.setDirty(_tmpIsDirty);
            final boolean _tmpIsAnonDirty;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAnonDirty);
            _tmpIsAnonDirty = _tmp_1 != 0;
            _result.setAnonDirty(_tmpIsAnonDirty);
            final boolean _tmpIsValid;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsValid);
            _tmpIsValid = _tmp_2 != 0;
            _result.setValid(_tmpIsValid);
            // The numeric ids are read with getLong, matching the bindLong used when writing. A
            // NULL in one of these columns would be read as 0 instead of failing.
            final long _tmpDeviceTypeId;
            _tmpDeviceTypeId = _cursor.getLong(_cursorIndexOfDeviceTypeId);
            _result.setDeviceTypeId(_tmpDeviceTypeId);
            final long _tmpTimeZoneId;
            _tmpTimeZoneId = _cursor.getLong(_cursorIndexOfTimeZoneId);
            _result.setTimeZoneId(_tmpTimeZoneId);
            final long _tmpModelId;
            _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
            _result.setModelId(_tmpModelId);
            // Fields that are not constructor parameters are restored through setters after
            // construction. That includes the nullable device and anonymous ids, which keep their
            // NULL-to-null mapping.
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _result.setDeviceId(_tmpDeviceId);
            final String _tmpAnonymousId;
            if (_cursor.isNull(_cursorIndexOfAnonymousId)) {
              _tmpAnonymousId = null;
            } else {
              _tmpAnonymousId = _cursor.getString(_cursorIndexOfAnonymousId);
            }
            _result.setAnonymousId(_tmpAnonymousId);
            final long _tmpOsVersionId;
            _tmpOsVersionId = _cursor.getLong(_cursorIndexOfOsVersionId);
            _result.setOsVersionId(_tmpOsVersionId);
            final long _tmpFlagTime;
            _tmpFlagTime = _cursor.getLong(_cursorIndexOfFlagTime);
            _result.setFlagTime(_tmpFlagTime);
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            _result.setOs(_tmpOs);
            // The rowId is read with getInt, matching the int type of the entity's rowId and of
            // getDeviceInfoWithRowId's parameter.
            final int _tmpRowId;
            _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
            _result.setRowId(_tmpRowId);
          } else {
            // An empty table yields null, which the Kotlin caller sees as a missing device record.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Looks up one row by its rowId and returns it, or null when no row has that id.
   */
  @Override
  public Object getDeviceInfoWithRowId(final int id,
      final Continuation<? super AppticsDeviceInfo> continuation) {
    // This query has no ORDER BY or LIMIT, and the code reads only the cursor's first row whatever
    // the query returns.
    final String _sql = "SELECT * FROM AppticsDeviceInfo WHERE rowId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind positions start at 1, so the only placeholder is position 1.
    int _argIndex = 1;
    // The int id is widened to long for binding. The argument is bound here, on the calling
    // thread, before the work is handed to execute.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppticsDeviceInfo>() {
      @Override
      public AppticsDeviceInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionName");
          final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
          final int _cursorIndexOfServiceProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceProvider");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final int _cursorIndexOfRam = CursorUtil.getColumnIndexOrThrow(_cursor, "ram");
          final int _cursorIndexOfRom = CursorUtil.getColumnIndexOrThrow(_cursor, "rom");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfScreenWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "screenWidth");
          final int _cursorIndexOfScreenHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "screenHeight");
          final int _cursorIndexOfAppticsAppVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsAppVersionId");
          final int _cursorIndexOfAppticsAppReleaseVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsAppReleaseVersionId");
          final int _cursorIndexOfAppticsPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsPlatformId");
          final int _cursorIndexOfAppticsFrameworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsFrameworkId");
          final int _cursorIndexOfAppticsAaid = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsAaid");
          final int _cursorIndexOfAppticsApid = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsApid");
          final int _cursorIndexOfAppticsMapId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsMapId");
          final int _cursorIndexOfAppticsRsaKey = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsRsaKey");
          final int _cursorIndexOfIsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirty");
          final int _cursorIndexOfIsAnonDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnonDirty");
          final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
          final int _cursorIndexOfDeviceTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTypeId");
          final int _cursorIndexOfTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneId");
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfAnonymousId = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymousId");
          final int _cursorIndexOfOsVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersionId");
          final int _cursorIndexOfFlagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "flagTime");
          final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final AppticsDeviceInfo _result;
          // From here the row is mapped exactly as in getCurrentDeviceInfo: the 20 strings go to
          // the constructor and the other fields are set afterwards.
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
            }
            final String _tmpAppVersionCode;
            if (_cursor.isNull(_cursorIndexOfAppVersionCode)) {
              _tmpAppVersionCode = null;
            } else {
              _tmpAppVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
            }
            final String _tmpServiceProvider;
            if (_cursor.isNull(_cursorIndexOfServiceProvider)) {
              _tmpServiceProvider = null;
            } else {
              _tmpServiceProvider = _cursor.getString(_cursorIndexOfServiceProvider);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            final String _tmpRam;
            if (_cursor.isNull(_cursorIndexOfRam)) {
              _tmpRam = null;
            } else {
              _tmpRam = _cursor.getString(_cursorIndexOfRam);
            }
            final String _tmpRom;
            if (_cursor.isNull(_cursorIndexOfRom)) {
              _tmpRom = null;
            } else {
              _tmpRom = _cursor.getString(_cursorIndexOfRom);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final String _tmpScreenWidth;
            if (_cursor.isNull(_cursorIndexOfScreenWidth)) {
              _tmpScreenWidth = null;
            } else {
              _tmpScreenWidth = _cursor.getString(_cursorIndexOfScreenWidth);
            }
            final String _tmpScreenHeight;
            if (_cursor.isNull(_cursorIndexOfScreenHeight)) {
              _tmpScreenHeight = null;
            } else {
              _tmpScreenHeight = _cursor.getString(_cursorIndexOfScreenHeight);
            }
            final String _tmpAppticsAppVersionId;
            if (_cursor.isNull(_cursorIndexOfAppticsAppVersionId)) {
              _tmpAppticsAppVersionId = null;
            } else {
              _tmpAppticsAppVersionId = _cursor.getString(_cursorIndexOfAppticsAppVersionId);
            }
            final String _tmpAppticsAppReleaseVersionId;
            if (_cursor.isNull(_cursorIndexOfAppticsAppReleaseVersionId)) {
              _tmpAppticsAppReleaseVersionId = null;
            } else {
              _tmpAppticsAppReleaseVersionId = _cursor.getString(_cursorIndexOfAppticsAppReleaseVersionId);
            }
            final String _tmpAppticsPlatformId;
            if (_cursor.isNull(_cursorIndexOfAppticsPlatformId)) {
              _tmpAppticsPlatformId = null;
            } else {
              _tmpAppticsPlatformId = _cursor.getString(_cursorIndexOfAppticsPlatformId);
            }
            final String _tmpAppticsFrameworkId;
            if (_cursor.isNull(_cursorIndexOfAppticsFrameworkId)) {
              _tmpAppticsFrameworkId = null;
            } else {
              _tmpAppticsFrameworkId = _cursor.getString(_cursorIndexOfAppticsFrameworkId);
            }
            final String _tmpAppticsAaid;
            if (_cursor.isNull(_cursorIndexOfAppticsAaid)) {
              _tmpAppticsAaid = null;
            } else {
              _tmpAppticsAaid = _cursor.getString(_cursorIndexOfAppticsAaid);
            }
            final String _tmpAppticsApid;
            if (_cursor.isNull(_cursorIndexOfAppticsApid)) {
              _tmpAppticsApid = null;
            } else {
              _tmpAppticsApid = _cursor.getString(_cursorIndexOfAppticsApid);
            }
            final String _tmpAppticsMapId;
            if (_cursor.isNull(_cursorIndexOfAppticsMapId)) {
              _tmpAppticsMapId = null;
            } else {
              _tmpAppticsMapId = _cursor.getString(_cursorIndexOfAppticsMapId);
            }
            final String _tmpAppticsRsaKey;
            if (_cursor.isNull(_cursorIndexOfAppticsRsaKey)) {
              _tmpAppticsRsaKey = null;
            } else {
              _tmpAppticsRsaKey = _cursor.getString(_cursorIndexOfAppticsRsaKey);
            }
            // Same argument order as the other readers. It has to match the 20 string bind
            // positions used by the insert and update adapters.
            _result = new AppticsDeviceInfo(_tmpUuid,_tmpModel,_tmpDeviceType,_tmpAppVersionName,_tmpAppVersionCode,_tmpServiceProvider,_tmpTimeZone,_tmpRam,_tmpRom,_tmpOsVersion,_tmpScreenWidth,_tmpScreenHeight,_tmpAppticsAppVersionId,_tmpAppticsAppReleaseVersionId,_tmpAppticsPlatformId,_tmpAppticsFrameworkId,_tmpAppticsAaid,_tmpAppticsApid,_tmpAppticsMapId,_tmpAppticsRsaKey);
            final boolean _tmpIsDirty;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDirty);
            _tmpIsDirty = _tmp != 0;
            _result.setDirty(_tmpIsDirty);
            final boolean _tmpIsAnonDirty;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAnonDirty);
            _tmpIsAnonDirty = _tmp_1 != 0;
            _result.setAnonDirty(_tmpIsAnonDirty);
            final boolean _tmpIsValid;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsValid);
            _tmpIsValid = _tmp_2 != 0;
            _result.setValid(_tmpIsValid);
            final long _tmpDeviceTypeId;
            _tmpDeviceTypeId = _cursor.getLong(_cursorIndexOfDeviceTypeId);
            _result.setDeviceTypeId(_tmpDeviceTypeId);
            final long _tmpTimeZoneId;
            _tmpTimeZoneId = _cursor.getLong(_cursorIndexOfTimeZoneId);
            _result.setTimeZoneId(_tmpTimeZoneId);
            final long _tmpModelId;
            _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
            _result.setModelId(_tmpModelId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _result.setDeviceId(_tmpDeviceId);
            final String _tmpAnonymousId;
            if (_cursor.isNull(_cursorIndexOfAnonymousId)) {
              _tmpAnonymousId = null;
            } else {
              _tmpAnonymousId = _cursor.getString(_cursorIndexOfAnonymousId);
            }
            _result.setAnonymousId(_tmpAnonymousId);
            final long _tmpOsVersionId;
            _tmpOsVersionId = _cursor.getLong(_cursorIndexOfOsVersionId);
            _result.setOsVersionId(_tmpOsVersionId);
            final long _tmpFlagTime;
            _tmpFlagTime = _cursor.getLong(_cursorIndexOfFlagTime);
            _result.setFlagTime(_tmpFlagTime);
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            _result.setOs(_tmpOs);
            // The key read here is what a later update uses in its WHERE clause, so an entity
            // returned by this method can be passed straight to update.
            final int _tmpRowId;
            _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
            _result.setRowId(_tmpRowId);
          } else {
            // A missing id returns null instead of throwing.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor and the pooled statement are freed whether mapping succeeds or throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the newest row, meaning the one with the highest rowId, that carries the given device
   * id, or null when none does.
   */
  @Override
  public Object getDeviceInfoWithAppticsDeviceId(final String deviceId,
      final Continuation<? super AppticsDeviceInfo> continuation) {
    // Several rows can share a device id. The DESC order with LIMIT 1 picks the one with the
    // highest rowId, so with matches at rowIds 2 and 6, row 6 is returned.
    final String _sql = "SELECT * FROM AppticsDeviceInfo WHERE deviceId = ? ORDER BY rowId DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL. In SQL, deviceId = NULL is never true, so a null argument
    // always produces a null result, even for rows whose deviceId column is NULL.
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs outside a transaction with the cancellation signal created just above, like the other
    // read methods.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppticsDeviceInfo>() {
      @Override
      public AppticsDeviceInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionName");
          final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
          final int _cursorIndexOfServiceProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceProvider");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final int _cursorIndexOfRam = CursorUtil.getColumnIndexOrThrow(_cursor, "ram");
          final int _cursorIndexOfRom = CursorUtil.getColumnIndexOrThrow(_cursor, "rom");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfScreenWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "screenWidth");
          final int _cursorIndexOfScreenHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "screenHeight");
          final int _cursorIndexOfAppticsAppVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsAppVersionId");
          final int _cursorIndexOfAppticsAppReleaseVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsAppReleaseVersionId");
          final int _cursorIndexOfAppticsPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsPlatformId");
          final int _cursorIndexOfAppticsFrameworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsFrameworkId");
          final int _cursorIndexOfAppticsAaid = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsAaid");
          final int _cursorIndexOfAppticsApid = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsApid");
          final int _cursorIndexOfAppticsMapId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsMapId");
          final int _cursorIndexOfAppticsRsaKey = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsRsaKey");
          final int _cursorIndexOfIsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirty");
          final int _cursorIndexOfIsAnonDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnonDirty");
          final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
          final int _cursorIndexOfDeviceTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTypeId");
          final int _cursorIndexOfTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneId");
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfAnonymousId = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymousId");
          final int _cursorIndexOfOsVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersionId");
          final int _cursorIndexOfFlagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "flagTime");
          final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final AppticsDeviceInfo _result;
          // The row mapping is identical to the other two full-row readers. Change all three
          // together when the table's columns change.
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
            }
            final String _tmpAppVersionCode;
            if (_cursor.isNull(_cursorIndexOfAppVersionCode)) {
              _tmpAppVersionCode = null;
            } else {
              _tmpAppVersionCode = _cursor.getString(_cursorIndexOfAppVersionCode);
            }
            final String _tmpServiceProvider;
            if (_cursor.isNull(_cursorIndexOfServiceProvider)) {
              _tmpServiceProvider = null;
            } else {
              _tmpServiceProvider = _cursor.getString(_cursorIndexOfServiceProvider);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            final String _tmpRam;
            if (_cursor.isNull(_cursorIndexOfRam)) {
              _tmpRam = null;
            } else {
              _tmpRam = _cursor.getString(_cursorIndexOfRam);
            }
            final String _tmpRom;
            if (_cursor.isNull(_cursorIndexOfRom)) {
              _tmpRom = null;
            } else {
              _tmpRom = _cursor.getString(_cursorIndexOfRom);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final String _tmpScreenWidth;
            if (_cursor.isNull(_cursorIndexOfScreenWidth)) {
              _tmpScreenWidth = null;
            } else {
              _tmpScreenWidth = _cursor.getString(_cursorIndexOfScreenWidth);
            }
            final String _tmpScreenHeight;
            if (_cursor.isNull(_cursorIndexOfScreenHeight)) {
              _tmpScreenHeight = null;
            } else {
              _tmpScreenHeight = _cursor.getString(_cursorIndexOfScreenHeight);
            }
            final String _tmpAppticsAppVersionId;
            if (_cursor.isNull(_cursorIndexOfAppticsAppVersionId)) {
              _tmpAppticsAppVersionId = null;
            } else {
              _tmpAppticsAppVersionId = _cursor.getString(_cursorIndexOfAppticsAppVersionId);
            }
            final String _tmpAppticsAppReleaseVersionId;
            if (_cursor.isNull(_cursorIndexOfAppticsAppReleaseVersionId)) {
              _tmpAppticsAppReleaseVersionId = null;
            } else {
              _tmpAppticsAppReleaseVersionId = _cursor.getString(_cursorIndexOfAppticsAppReleaseVersionId);
            }
            final String _tmpAppticsPlatformId;
            if (_cursor.isNull(_cursorIndexOfAppticsPlatformId)) {
              _tmpAppticsPlatformId = null;
            } else {
              _tmpAppticsPlatformId = _cursor.getString(_cursorIndexOfAppticsPlatformId);
            }
            final String _tmpAppticsFrameworkId;
            if (_cursor.isNull(_cursorIndexOfAppticsFrameworkId)) {
              _tmpAppticsFrameworkId = null;
            } else {
              _tmpAppticsFrameworkId = _cursor.getString(_cursorIndexOfAppticsFrameworkId);
            }
            final String _tmpAppticsAaid;
            if (_cursor.isNull(_cursorIndexOfAppticsAaid)) {
              _tmpAppticsAaid = null;
            } else {
              _tmpAppticsAaid = _cursor.getString(_cursorIndexOfAppticsAaid);
            }
            final String _tmpAppticsApid;
            if (_cursor.isNull(_cursorIndexOfAppticsApid)) {
              _tmpAppticsApid = null;
            } else {
              _tmpAppticsApid = _cursor.getString(_cursorIndexOfAppticsApid);
            }
            final String _tmpAppticsMapId;
            if (_cursor.isNull(_cursorIndexOfAppticsMapId)) {
              _tmpAppticsMapId = null;
            } else {
              _tmpAppticsMapId = _cursor.getString(_cursorIndexOfAppticsMapId);
            }
            final String _tmpAppticsRsaKey;
            if (_cursor.isNull(_cursorIndexOfAppticsRsaKey)) {
              _tmpAppticsRsaKey = null;
            } else {
              _tmpAppticsRsaKey = _cursor.getString(_cursorIndexOfAppticsRsaKey);
            }
            // The 20 string temporaries are passed in the bind-position order of the insert.
            _result = new AppticsDeviceInfo(_tmpUuid,_tmpModel,_tmpDeviceType,_tmpAppVersionName,_tmpAppVersionCode,_tmpServiceProvider,_tmpTimeZone,_tmpRam,_tmpRom,_tmpOsVersion,_tmpScreenWidth,_tmpScreenHeight,_tmpAppticsAppVersionId,_tmpAppticsAppReleaseVersionId,_tmpAppticsPlatformId,_tmpAppticsFrameworkId,_tmpAppticsAaid,_tmpAppticsApid,_tmpAppticsMapId,_tmpAppticsRsaKey);
            final boolean _tmpIsDirty;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDirty);
            _tmpIsDirty = _tmp != 0;
            _result.setDirty(_tmpIsDirty);
            final boolean _tmpIsAnonDirty;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAnonDirty);
            _tmpIsAnonDirty = _tmp_1 != 0;
            _result.setAnonDirty(_tmpIsAnonDirty);
            final boolean _tmpIsValid;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsValid);
            _tmpIsValid = _tmp_2 != 0;
            _result.setValid(_tmpIsValid);
            final long _tmpDeviceTypeId;
            _tmpDeviceTypeId = _cursor.getLong(_cursorIndexOfDeviceTypeId);
            _result.setDeviceTypeId(_tmpDeviceTypeId);
            final long _tmpTimeZoneId;
            _tmpTimeZoneId = _cursor.getLong(_cursorIndexOfTimeZoneId);
            _result.setTimeZoneId(_tmpTimeZoneId);
            final long _tmpModelId;
            _tmpModelId = _cursor.getLong(_cursorIndexOfModelId);
            _result.setModelId(_tmpModelId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            _result.setDeviceId(_tmpDeviceId);
            final String _tmpAnonymousId;
            if (_cursor.isNull(_cursorIndexOfAnonymousId)) {
              _tmpAnonymousId = null;
            } else {
              _tmpAnonymousId = _cursor.getString(_cursorIndexOfAnonymousId);
            }
            _result.setAnonymousId(_tmpAnonymousId);
            final long _tmpOsVersionId;
            _tmpOsVersionId = _cursor.getLong(_cursorIndexOfOsVersionId);
            _result.setOsVersionId(_tmpOsVersionId);
            final long _tmpFlagTime;
            _tmpFlagTime = _cursor.getLong(_cursorIndexOfFlagTime);
            _result.setFlagTime(_tmpFlagTime);
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            _result.setOs(_tmpOs);
            // The key is read as an int here too, the same as in the other readers.
            final int _tmpRowId;
            _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
            _result.setRowId(_tmpRowId);
          } else {
            // Null here can mean either that no row has this device id or that the argument itself
            // was null.
            _result = null;
          }
          return _result;
        } finally {
          // Cleanup runs on every path, including a thrown column lookup.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns only the uuid of the newest row that has a non-empty deviceId and is marked valid,
   * without building a full entity.
   */
  @Override
  public Object getUuidForLastSyncedDevice(final Continuation<? super String> continuation) {
    // Rows whose deviceId is NULL also fail the != test, because comparing with NULL gives NULL
    // and WHERE drops those rows. isValid = 1 matches the exact value the adapters bind for true.
    final String _sql = "SELECT uuid FROM AppticsDeviceInfo WHERE deviceId != '' AND isValid = 1 ORDER BY rowId DESC LIMIT 1";
    // There are no arguments to bind, so the pooled query is acquired with a count of zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        // The cursor has a single column, so there are no name lookups and the value is read at
        // position 0.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            // Position 0 is uuid, the only selected column. A NULL uuid in the matching row comes
            // back as null.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            // With no matching row the result is also null, so the caller cannot tell "no synced
            // device" from "a synced device with a null uuid".
            _result = null;
          }
          return _result;
        } finally {
          // The cursor and the pooled statement are released on every path, the same as in the
          // full-row readers.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list because every column maps directly to String, long, int or a boolean
   * stored as an integer, so Room needs no type converters for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
