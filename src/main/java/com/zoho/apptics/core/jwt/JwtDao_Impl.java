/*
 * Stores and reads AppticsJwtInfo rows in a Room database through suspending calls that each go
 * through CoroutinesRoom. The constructor builds an insert adapter and an update adapter once.
 * Both bind the entity's seven fields to statement placeholders in the same column order, and the
 * read path maps cursor columns back the same way. One Converters instance turns the mapped user
 * id list into a single string when writing and back into a list when reading. Writes run inside a
 * database transaction, while the lookup runs outside one and carries a cancellation signal.
 */
package com.zoho.apptics.core.jwt;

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

import com.zoho.apptics.core.Converters;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class JwtDao_Impl implements JwtDao {
  // Every adapter and query runs against this database, and both adapters receive it so they can
  // compile their statements on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppticsJwtInfo> __insertionAdapterOfAppticsJwtInfo;

  // Insert, update and read all share this one instance, so the list is written and parsed with
  // the same string format.
  private final Converters __converters = new Converters();

  private final EntityDeletionOrUpdateAdapter<AppticsJwtInfo> __updateAdapterOfAppticsJwtInfo;

  public JwtDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR ABORT, a constraint conflict fails the statement instead of replacing the stored
    // row, so insert throws rather than overwriting.
    this.__insertionAdapterOfAppticsJwtInfo = new EntityInsertionAdapter<AppticsJwtInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `AppticsJwtInfo` (`mappedDeviceId`,`authToken`,`fetchedTimeInMillis`,`isAnonymous`,`anonymousIdTime`,`mappedIdForRefresh`,`mappedUserIds`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppticsJwtInfo value) {
        // Placeholders 1 to 7 follow the column list in the query string, so reordering either one
        // silently puts values into the wrong columns.
        if (value.getMappedDeviceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMappedDeviceId());
        }
        if (value.getAuthToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAuthToken());
        }
        stmt.bindLong(3, value.getFetchedTimeInMillis());
        // The boolean is stored as the integer 1 or 0, and getJwtInfo reads any nonzero value as
        // true.
        final int _tmp = value.isAnonymous() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getAnonymousIdTime());
        if (value.getMappedIdForRefresh() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMappedIdForRefresh());
        }
        // If the converter returns null, the column is set to SQL NULL rather than a string.
        final String _tmp_1 = __converters.fromListToString(value.getMappedUserIds());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
      }
    };
    // The row is matched by the mappedDeviceId it already has. SET writes that same id back, so
    // the key column never changes through this path.
    this.__updateAdapterOfAppticsJwtInfo = new EntityDeletionOrUpdateAdapter<AppticsJwtInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AppticsJwtInfo` SET `mappedDeviceId` = ?,`authToken` = ?,`fetchedTimeInMillis` = ?,`isAnonymous` = ?,`anonymousIdTime` = ?,`mappedIdForRefresh` = ?,`mappedUserIds` = ? WHERE `mappedDeviceId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppticsJwtInfo value) {
        if (value.getMappedDeviceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMappedDeviceId());
        }
        if (value.getAuthToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAuthToken());
        }
        stmt.bindLong(3, value.getFetchedTimeInMillis());
        final int _tmp = value.isAnonymous() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getAnonymousIdTime());
        if (value.getMappedIdForRefresh() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMappedIdForRefresh());
        }
        final String _tmp_1 = __converters.fromListToString(value.getMappedUserIds());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        // Placeholder 8 feeds the WHERE clause. A null id binds NULL, and because `= NULL` matches
        // no row, nothing is updated.
        if (value.getMappedDeviceId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMappedDeviceId());
        }
      }
    };
  }

  @Override
  public Object insert(final AppticsJwtInfo jwtInfo, Continuation<? super Unit> continuation) {
    // Passing true tells CoroutinesRoom that the block is a transactional write.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only after insert returns. If insert throws,
        // endTransaction in the finally block rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAppticsJwtInfo.insert(jwtInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final AppticsJwtInfo jwtInfo, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the UPDATE. Unit is returned whether or not a row matched, so a device id
          // that isn't stored fails silently.
          __updateAdapterOfAppticsJwtInfo.handle(jwtInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getJwtInfo(String deviceId, Continuation<? super AppticsJwtInfo> continuation) {
    // LIKE compares ASCII letters without regard to case in SQLite, and any % or _ in deviceId
    // acts as a wildcard. For example, "ab_" also matches "abc".
    final String _sql = "SELECT * FROM AppticsJwtInfo WHERE mappedDeviceId LIKE ?";
    // The statement comes from a pool and must be released after use, which the finally block does
    // once the query finishes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    // The signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppticsJwtInfo>() {
      @Override
      public AppticsJwtInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is looked up by name once, before any row is read, and the lookup
          // throws if the column is missing from the result.
          final int _cursorIndexOfMappedDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedDeviceId");
          final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "authToken");
          final int _cursorIndexOfFetchedTimeInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "fetchedTimeInMillis");
          final int _cursorIndexOfIsAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnonymous");
          final int _cursorIndexOfAnonymousIdTime = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymousIdTime");
          final int _cursorIndexOfMappedIdForRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedIdForRefresh");
          final int _cursorIndexOfMappedUserIds = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedUserIds");
          final AppticsJwtInfo _result;
          // Only the first row is used. Extra matches, which LIKE makes possible, are ignored, and
          // an empty result returns null.
          if (_cursor.moveToFirst()) {
            final String _tmpMappedDeviceId;
            if (_cursor.isNull(_cursorIndexOfMappedDeviceId)) {
              _tmpMappedDeviceId = null;
            } else {
              _tmpMappedDeviceId = _cursor.getString(_cursorIndexOfMappedDeviceId);
            }
            final String _tmpAuthToken;
            if (_cursor.isNull(_cursorIndexOfAuthToken)) {
              _tmpAuthToken = null;
            } else {
              _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
            }
            final long _tmpFetchedTimeInMillis;
            _tmpFetchedTimeInMillis = _cursor.getLong(_cursorIndexOfFetchedTimeInMillis);
            final boolean _tmpIsAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAnonymous);
            _tmpIsAnonymous = _tmp != 0;
            // The constructor takes four fields. The other three are applied afterwards through
            // setters in the steps below.
            _result = new AppticsJwtInfo(_tmpMappedDeviceId,_tmpAuthToken,_tmpFetchedTimeInMillis,_tmpIsAnonymous);
            final long _tmpAnonymousIdTime;
            _tmpAnonymousIdTime = _cursor.getLong(_cursorIndexOfAnonymousIdTime);
            _result.setAnonymousIdTime(_tmpAnonymousIdTime);
            final String _tmpMappedIdForRefresh;
            if (_cursor.isNull(_cursorIndexOfMappedIdForRefresh)) {
              _tmpMappedIdForRefresh = null;
            } else {
              _tmpMappedIdForRefresh = _cursor.getString(_cursorIndexOfMappedIdForRefresh);
            }
            _result.setMappedIdForRefresh(_tmpMappedIdForRefresh);
            final String _tmp_1;
            if (!_cursor.isNull(_cursorIndexOfMappedUserIds)) {
              _tmp_1 = _cursor.getString(_cursorIndexOfMappedUserIds);
            } else {
              _tmp_1 = null;
            }
            final List<String> _tmpMappedUserIds;
            // A NULL column reaches the converter as null, and whatever the converter returns for
            // null becomes the entity's list.
            _tmpMappedUserIds = __converters.fromStringToList(_tmp_1);
            _result.setMappedUserIds(_tmpMappedUserIds);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled statement happen in finally, so both occur
          // even when mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Callers get an immutable empty list, so any attempt to add to it throws.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
