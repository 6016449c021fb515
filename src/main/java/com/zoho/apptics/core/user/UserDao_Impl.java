/*
 * Implements UserDao over a Room database for the AppticsUserInfo table. Writes go through an
 * insertion adapter, an update adapter keyed on rowId, and a shared statement that clears the
 * isCurrent flag. Four lookups each run a SELECT and map its first row back to an AppticsUserInfo.
 * Every method wraps its work in a Callable for CoroutinesRoom.execute and returns through the
 * given Continuation: writes pass true for inTransaction and also open an explicit transaction,
 * while reads pass false plus a cancellation signal. Booleans are stored as 1 or 0 and read back
 * as true for any nonzero value.
 */
package com.zoho.apptics.core.user;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // The database that every adapter, shared statement and query in this class runs against; it
  // also owns the transactions that the write methods begin and end.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call; its bind order must match the
  // column list in its query.
  private final EntityInsertionAdapter<AppticsUserInfo> __insertionAdapterOfAppticsUserInfo;

  // Updates the row whose rowId equals the entity's rowId; an entity whose rowId matches no row
  // changes nothing and raises no error.
  private final EntityDeletionOrUpdateAdapter<AppticsUserInfo> __updateAdapterOfAppticsUserInfo;

  // One reusable UPDATE for updateCurrentUserState; each acquire must be paired with a release so
  // the statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCurrentUserState;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppticsUserInfo = new EntityInsertionAdapter<AppticsUserInfo>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict fail the statement with an exception instead
        // of replacing or skipping the row. The fourth value is wrapped in nullif(?, 0), so an
        // entity whose rowId is still 0 is written with NULL in that column rather than 0.
        return "INSERT OR ABORT INTO `AppticsUserInfo` (`userId`,`appVersionId`,`isCurrent`,`rowId`,`appticsUserId`,`orgId`,`appticsOrgId`,`fromOldSDK`) VALUES (?,?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppticsUserInfo value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getAppVersionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppVersionId());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is bound as 1 and false as 0; the readers below turn
        // any nonzero value back into true.
        _tmp = value.isCurrent() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // Bound as is; the nullif in the query, not this code, turns a 0 into NULL.
        stmt.bindLong(4, value.getRowId());
        if (value.getAppticsUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAppticsUserId());
        }
        if (value.getOrgId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrgId());
        }
        if (value.getAppticsOrgId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAppticsOrgId());
        }
        final int _tmp_1;
        // Same 1/0 encoding as isCurrent, written to the eighth column.
        _tmp_1 = value.getFromOldSDK() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
      }
    };
    this.__updateAdapterOfAppticsUserInfo = new EntityDeletionOrUpdateAdapter<AppticsUserInfo>(__db) {
      @Override
      public String createQuery() {
        // Every column, rowId included, is overwritten from the entity, and the ninth parameter
        // picks the row by rowId. Both take the same value, so this update never moves a row to a
        // different rowId.
        return "UPDATE OR ABORT `AppticsUserInfo` SET `userId` = ?,`appVersionId` = ?,`isCurrent` = ?,`rowId` = ?,`appticsUserId` = ?,`orgId` = ?,`appticsOrgId` = ?,`fromOldSDK` = ? WHERE `rowId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppticsUserInfo value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getAppVersionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppVersionId());
        }
        final int _tmp;
        _tmp = value.isCurrent() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getRowId());
        if (value.getAppticsUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAppticsUserId());
        }
        if (value.getOrgId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrgId());
        }
        if (value.getAppticsOrgId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAppticsOrgId());
        }
        final int _tmp_1;
        _tmp_1 = value.getFromOldSDK() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        // The WHERE value reuses getRowId(), so the entity must carry the id of an existing row.
        // For example, an entity still at rowId 0 matches no row stored through insert, because
        // insert writes NULL for 0.
        stmt.bindLong(9, value.getRowId());
      }
    };
    this.__preparedStmtOfUpdateCurrentUserState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears isCurrent on every row whose userId differs from the argument. The matching row
        // is left untouched, not set to 1. Under SQL comparison rules, != with NULL is never true,
        // so a null argument updates no rows and rows whose userId is NULL are never cleared.
        final String _query = "UPDATE AppticsUserInfo SET isCurrent = 0 WHERE userId != ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final AppticsUserInfo user, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful runs only if the adapter call returns normally. An exception,
        // such as an OR ABORT conflict, skips it, so endTransaction rolls the insert back before
        // the exception reaches the caller.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfAppticsUserInfo.insertAndReturnId(user);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final AppticsUserInfo user, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the number of rows changed, which this method ignores; zero is not treated as
          // a failure.
          __updateAdapterOfAppticsUserInfo.handle(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateCurrentUserState(final String currentUserId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction. It therefore goes back for reuse whether or not executeUpdateDelete
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurrentUserState.acquire();
        int _argIndex = 1;
        // A null id binds SQL NULL, which, as noted on the query, makes the WHERE clause match
        // nothing.
        if (currentUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, currentUserId);
        }
        __db.beginTransaction();
        try {
          // The count of cleared rows is not returned; for example, with users "a" and "b" flagged
          // and "a" passed, one row changes and the method still yields Unit.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateCurrentUserState.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getUserWithId(final String userId, final Continuation<? super AppticsUserInfo> continuation) {
    final String _sql = "SELECT * FROM AppticsUserInfo WHERE userId = ?";
    // Takes a query object sized for one argument; it must be released after use, which the
    // finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null userId the clause becomes userId = NULL, which is never true, so the result is
    // null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppticsUserInfo>() {
      @Override
      public AppticsUserInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name because the query selects *. A missing column throws
          // instead of reading a wrong index.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfAppVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionId");
          final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfAppticsUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsUserId");
          final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
          final int _cursorIndexOfAppticsOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsOrgId");
          final int _cursorIndexOfFromOldSDK = CursorUtil.getColumnIndexOrThrow(_cursor, "fromOldSDK");
          final AppticsUserInfo _result;
          // Only the first row is mapped. The query has no ORDER BY, so if several rows share a
          // userId, which one comes first is not fixed. An empty cursor yields null.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpAppVersionId;
            if (_cursor.isNull(_cursorIndexOfAppVersionId)) {
              _tmpAppVersionId = null;
            } else {
              _tmpAppVersionId = _cursor.getString(_cursorIndexOfAppVersionId);
            }
            final boolean _tmpIsCurrent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCurrent);
            // Any nonzero stored value reads as true; for example, 1 becomes true and 0 becomes
            // false.
            _tmpIsCurrent = _tmp != 0;
            // The constructor takes only userId, appVersionId and isCurrent; the remaining fields
            // are filled in through setters afterwards.
            _result = new AppticsUserInfo(_tmpUserId,_tmpAppVersionId,_tmpIsCurrent);
            // rowId is read with getInt, so it comes back as an int although it is bound as a long
            // on write.
            _result.setRowId(_cursor.getInt(_cursorIndexOfRowId));
            final String _tmpAppticsUserId;
            if (_cursor.isNull(_cursorIndexOfAppticsUserId)) {
              _tmpAppticsUserId = null;
            } else {
              _tmpAppticsUserId = _cursor.getString(_cursorIndexOfAppticsUserId);
            }
            _result.setAppticsUserId(_tmpAppticsUserId);
            final String _tmpOrgId;
            if (_cursor.isNull(_cursorIndexOfOrgId)) {
              _tmpOrgId = null;
            } else {
              _tmpOrgId = _cursor.getString(_cursorIndexOfOrgId);
            }
            _result.setOrgId(_tmpOrgId);
            final String _tmpAppticsOrgId;
            if (_cursor.isNull(_cursorIndexOfAppticsOrgId)) {
              _tmpAppticsOrgId = null;
            } else {
              _tmpAppticsOrgId = _cursor.getString(_cursorIndexOfAppticsOrgId);
            }
            _result.setAppticsOrgId(_tmpAppticsOrgId);
            final boolean _tmpFromOldSDK;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFromOldSDK);
            _tmpFromOldSDK = _tmp_1 != 0;
            _result.setFromOldSDK(_tmpFromOldSDK);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query object released even when mapping throws, so
          // neither is left open after a failed read.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getUserWithAppticsId(final String appticsUserId,
      final Continuation<? super AppticsUserInfo> continuation) {
    final String _sql = "SELECT * FROM AppticsUserInfo WHERE appticsUserId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appticsUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appticsUserId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs outside a transaction and can be cancelled through the signal created just above.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppticsUserInfo>() {
      @Override
      public AppticsUserInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfAppVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionId");
          final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfAppticsUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsUserId");
          final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
          final int _cursorIndexOfAppticsOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsOrgId");
          final int _cursorIndexOfFromOldSDK = CursorUtil.getColumnIndexOrThrow(_cursor, "fromOldSDK");
          final AppticsUserInfo _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpAppVersionId;
            if (_cursor.isNull(_cursorIndexOfAppVersionId)) {
              _tmpAppVersionId = null;
            } else {
              _tmpAppVersionId = _cursor.getString(_cursorIndexOfAppVersionId);
            }
            final boolean _tmpIsCurrent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCurrent);
            _tmpIsCurrent = _tmp != 0;
            _result = new AppticsUserInfo(_tmpUserId,_tmpAppVersionId,_tmpIsCurrent);
            _result.setRowId(_cursor.getInt(_cursorIndexOfRowId));
            final String _tmpAppticsUserId;
            if (_cursor.isNull(_cursorIndexOfAppticsUserId)) {
              _tmpAppticsUserId = null;
            } else {
              _tmpAppticsUserId = _cursor.getString(_cursorIndexOfAppticsUserId);
            }
            _result.setAppticsUserId(_tmpAppticsUserId);
            final String _tmpOrgId;
            if (_cursor.isNull(_cursorIndexOfOrgId)) {
              _tmpOrgId = null;
            } else {
              _tmpOrgId = _cursor.getString(_cursorIndexOfOrgId);
            }
            _result.setOrgId(_tmpOrgId);
            final String _tmpAppticsOrgId;
            if (_cursor.isNull(_cursorIndexOfAppticsOrgId)) {
              _tmpAppticsOrgId = null;
            } else {
              _tmpAppticsOrgId = _cursor.getString(_cursorIndexOfAppticsOrgId);
            }
            _result.setAppticsOrgId(_tmpAppticsOrgId);
            final boolean _tmpFromOldSDK;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFromOldSDK);
            _tmpFromOldSDK = _tmp_1 != 0;
            _result.setFromOldSDK(_tmpFromOldSDK);
          } else {
            // No row carries this appticsUserId, so the caller receives null rather than an
            // exception.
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

  @Override
  public Object getUserWithRowId(final int rowId, final Continuation<? super AppticsUserInfo> continuation) {
    final String _sql = "SELECT * FROM AppticsUserInfo WHERE rowId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, rowId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppticsUserInfo>() {
      @Override
      public AppticsUserInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfAppVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionId");
          final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfAppticsUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsUserId");
          final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
          final int _cursorIndexOfAppticsOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsOrgId");
          final int _cursorIndexOfFromOldSDK = CursorUtil.getColumnIndexOrThrow(_cursor, "fromOldSDK");
          final AppticsUserInfo _result;
          // If rowId is unique in the table, at most one row can match, so taking the first row
          // loses nothing.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpAppVersionId;
            if (_cursor.isNull(_cursorIndexOfAppVersionId)) {
              _tmpAppVersionId = null;
            } else {
              _tmpAppVersionId = _cursor.getString(_cursorIndexOfAppVersionId);
            }
            final boolean _tmpIsCurrent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCurrent);
            _tmpIsCurrent = _tmp != 0;
            _result = new AppticsUserInfo(_tmpUserId,_tmpAppVersionId,_tmpIsCurrent);
            _result.setRowId(_cursor.getInt(_cursorIndexOfRowId));
            final String _tmpAppticsUserId;
            if (_cursor.isNull(_cursorIndexOfAppticsUserId)) {
              _tmpAppticsUserId = null;
            } else {
              _tmpAppticsUserId = _cursor.getString(_cursorIndexOfAppticsUserId);
            }
            _result.setAppticsUserId(_tmpAppticsUserId);
            final String _tmpOrgId;
            if (_cursor.isNull(_cursorIndexOfOrgId)) {
              _tmpOrgId = null;
            } else {
              _tmpOrgId = _cursor.getString(_cursorIndexOfOrgId);
            }
            _result.setOrgId(_tmpOrgId);
            final String _tmpAppticsOrgId;
            if (_cursor.isNull(_cursorIndexOfAppticsOrgId)) {
              _tmpAppticsOrgId = null;
            } else {
              _tmpAppticsOrgId = _cursor.getString(_cursorIndexOfAppticsOrgId);
            }
            _result.setAppticsOrgId(_tmpAppticsOrgId);
            final boolean _tmpFromOldSDK;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFromOldSDK);
            _tmpFromOldSDK = _tmp_1 != 0;
            _result.setFromOldSDK(_tmpFromOldSDK);
          } else {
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

  @Override
  public Object getCurrentUser(final Continuation<? super AppticsUserInfo> continuation) {
    // LIMIT 1 together with moveToFirst keeps a single row. Without ORDER BY, the row picked when
    // several are flagged is unspecified, which is why updateCurrentUserState clears the flag on
    // the other users.
    final String _sql = "SELECT * FROM AppticsUserInfo WHERE isCurrent = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppticsUserInfo>() {
      @Override
      public AppticsUserInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfAppVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionId");
          final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfAppticsUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsUserId");
          final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
          final int _cursorIndexOfAppticsOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "appticsOrgId");
          final int _cursorIndexOfFromOldSDK = CursorUtil.getColumnIndexOrThrow(_cursor, "fromOldSDK");
          final AppticsUserInfo _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpAppVersionId;
            if (_cursor.isNull(_cursorIndexOfAppVersionId)) {
              _tmpAppVersionId = null;
            } else {
              _tmpAppVersionId = _cursor.getString(_cursorIndexOfAppVersionId);
            }
            final boolean _tmpIsCurrent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCurrent);
            _tmpIsCurrent = _tmp != 0;
            _result = new AppticsUserInfo(_tmpUserId,_tmpAppVersionId,_tmpIsCurrent);
            _result.setRowId(_cursor.getInt(_cursorIndexOfRowId));
            final String _tmpAppticsUserId;
            if (_cursor.isNull(_cursorIndexOfAppticsUserId)) {
              _tmpAppticsUserId = null;
            } else {
              _tmpAppticsUserId = _cursor.getString(_cursorIndexOfAppticsUserId);
            }
            _result.setAppticsUserId(_tmpAppticsUserId);
            final String _tmpOrgId;
            if (_cursor.isNull(_cursorIndexOfOrgId)) {
              _tmpOrgId = null;
            } else {
              _tmpOrgId = _cursor.getString(_cursorIndexOfOrgId);
            }
            _result.setOrgId(_tmpOrgId);
            final String _tmpAppticsOrgId;
            if (_cursor.isNull(_cursorIndexOfAppticsOrgId)) {
              _tmpAppticsOrgId = null;
            } else {
              _tmpAppticsOrgId = _cursor.getString(_cursorIndexOfAppticsOrgId);
            }
            _result.setAppticsOrgId(_tmpAppticsOrgId);
            final boolean _tmpFromOldSDK;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFromOldSDK);
            _tmpFromOldSDK = _tmp_1 != 0;
            _result.setFromOldSDK(_tmpFromOldSDK);
          } else {
            // No row has isCurrent = 1, for example before any user is stored, so null is
            // returned.
            _result = null;
          }
          return _result;
        } finally {
          // Same cleanup order as the other lookups: close the cursor, then release the query
          // object, on success or failure.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every column here is a string, a number or a 1/0 boolean handled
  // directly in the bind and read code, so no type converter is involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
