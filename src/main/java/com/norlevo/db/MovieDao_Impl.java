/*
 * Stores and loads movie records in an SQLite table named MMovieObj through Room, mapping eighteen
 * columns one to one onto the public fields of MMovieObj. The constructor builds three reusable
 * statement holders on the given database: an insert adapter, a delete-by-IdMovies adapter and a
 * shared delete-all statement. The write methods run these inside a transaction that commits only
 * when no exception escapes. The read methods acquire a pooled query, copy cursor rows into new
 * MMovieObj objects by column name, and release the cursor and the query in finally blocks. The
 * column order in the INSERT text must match the bind indexes 1 to 18 used in its bind method.
 */
package com.norlevo.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.norlevo.model.MMovieObj;

import java.util.ArrayList;
import java.util.List;

public class MovieDao_Impl implements MovieDao {
  /**
   * Database every statement and transaction in this class runs against; the adapters below are
   * bound to the same instance.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMMovieObj;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMMovieObj;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MovieDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Holds one compiled INSERT and rebinds it for each entity, so a batch does not recompile the
    // SQL per row.
    this.__insertionAdapterOfMMovieObj = new EntityInsertionAdapter<MMovieObj>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a row that breaks a table constraint makes the statement throw rather
        // than replace or skip the existing row.
        return "INSERT OR ABORT INTO `MMovieObj`(`IdMovies`,`StrId`,`Title`,`SmallThumb`,`LargeThumb`,`Trailler`,`CatIds`,`ShowCaseUrl`,`Duration`,`TotalEp`,`CurrentEp`,`Introdution`,`Country`,`TotalView`,`Cast`,`SubScene`,`CustomInfo3`,`CustomInfo4`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MMovieObj value) {
        // Each string field is checked first so that a null field is stored as SQL NULL through
        // bindNull.
        if (value.IdMovies == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.IdMovies);
        }
        if (value.StrId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.StrId);
        }
        if (value.Title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Title);
        }
        if (value.SmallThumb == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.SmallThumb);
        }
        if (value.LargeThumb == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.LargeThumb);
        }
        if (value.Trailler == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.Trailler);
        }
        if (value.CatIds == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.CatIds);
        }
        if (value.ShowCaseUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.ShowCaseUrl);
        }
        // The numeric fields are bound without a null check, unlike the strings, and are read back
        // with getInt in the queries below.
        stmt.bindLong(9, value.Duration);
        stmt.bindLong(10, value.TotalEp);
        stmt.bindLong(11, value.CurrentEp);
        stmt.bindLong(12, value.Introdution);
        if (value.Country == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.Country);
        }
        stmt.bindLong(14, value.TotalView);
        if (value.Cast == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.Cast);
        }
        if (value.SubScene == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.SubScene);
        }
        if (value.CustomInfo3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.CustomInfo3);
        }
        if (value.CustomInfo4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.CustomInfo4);
        }
      }
    };
    // Only the IdMovies value of the passed entity is used; every other field is ignored when
    // deleting.
    this.__deletionAdapterOfMMovieObj = new EntityDeletionOrUpdateAdapter<MMovieObj>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MMovieObj` WHERE `IdMovies` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MMovieObj value) {
        // A null IdMovies binds NULL, and since NULL = NULL is not true in SQL, such a call
        // deletes no row.
        if (value.IdMovies == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.IdMovies);
        }
      }
    };
    // Shared statement that is compiled once and lent out through acquire and release, so callers
    // must hand it back after each use.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM MMovieObj";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(MMovieObj... movies) {
    // All elements of the varargs array are inserted inside one transaction: if the third of five
    // rows throws, setTransactionSuccessful is skipped and endTransaction rolls back the first two
    // as well. An empty array opens and commits a transaction that changes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMMovieObj.insert(movies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(MMovieObj movie) {
    __db.beginTransaction();
    try {
      // handle returns how many rows were deleted, but the count is discarded, so a movie that was
      // not stored passes silently.
      __deletionAdapterOfMMovieObj.handle(movie);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction starts and released in the finally block after
    // endTransaction, so the pooled statement goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<MMovieObj> getAll() {
    final String _sql = "SELECT * FROM MMovieObj";
    // Takes a pooled query object sized for zero bind arguments; it must be released once the
    // cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the row loop; getColumnIndexOrThrow
      // throws if the table lacks any of these columns.
      final int _cursorIndexOfIdMovies = _cursor.getColumnIndexOrThrow("IdMovies");
      final int _cursorIndexOfStrId = _cursor.getColumnIndexOrThrow("StrId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
      final int _cursorIndexOfSmallThumb = _cursor.getColumnIndexOrThrow("SmallThumb");
      final int _cursorIndexOfLargeThumb = _cursor.getColumnIndexOrThrow("LargeThumb");
      final int _cursorIndexOfTrailler = _cursor.getColumnIndexOrThrow("Trailler");
      final int _cursorIndexOfCatIds = _cursor.getColumnIndexOrThrow("CatIds");
      final int _cursorIndexOfShowCaseUrl = _cursor.getColumnIndexOrThrow("ShowCaseUrl");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("Duration");
      final int _cursorIndexOfTotalEp = _cursor.getColumnIndexOrThrow("TotalEp");
      final int _cursorIndexOfCurrentEp = _cursor.getColumnIndexOrThrow("CurrentEp");
      final int _cursorIndexOfIntrodution = _cursor.getColumnIndexOrThrow("Introdution");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("Country");
      final int _cursorIndexOfTotalView = _cursor.getColumnIndexOrThrow("TotalView");
      final int _cursorIndexOfCast = _cursor.getColumnIndexOrThrow("Cast");
      final int _cursorIndexOfSubScene = _cursor.getColumnIndexOrThrow("SubScene");
      final int _cursorIndexOfCustomInfo3 = _cursor.getColumnIndexOrThrow("CustomInfo3");
      final int _cursorIndexOfCustomInfo4 = _cursor.getColumnIndexOrThrow("CustomInfo4");
      // Pre-sized to the row count; an empty table yields an empty list rather than null.
      final List<MMovieObj> _result = new ArrayList<MMovieObj>(_cursor.getCount());
      // moveToNext starts before the first row, so each pass reads one row and the loop ends after
      // the last.
      while(_cursor.moveToNext()) {
        final MMovieObj _item;
        _item = new MMovieObj();
        _item.IdMovies = _cursor.getString(_cursorIndexOfIdMovies);
        _item.StrId = _cursor.getString(_cursorIndexOfStrId);
        _item.Title = _cursor.getString(_cursorIndexOfTitle);
        _item.SmallThumb = _cursor.getString(_cursorIndexOfSmallThumb);
        _item.LargeThumb = _cursor.getString(_cursorIndexOfLargeThumb);
        _item.Trailler = _cursor.getString(_cursorIndexOfTrailler);
        _item.CatIds = _cursor.getString(_cursorIndexOfCatIds);
        _item.ShowCaseUrl = _cursor.getString(_cursorIndexOfShowCaseUrl);
        _item.Duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.TotalEp = _cursor.getInt(_cursorIndexOfTotalEp);
        _item.CurrentEp = _cursor.getInt(_cursorIndexOfCurrentEp);
        _item.Introdution = _cursor.getInt(_cursorIndexOfIntrodution);
        _item.Country = _cursor.getString(_cursorIndexOfCountry);
        _item.TotalView = _cursor.getInt(_cursorIndexOfTotalView);
        _item.Cast = _cursor.getString(_cursorIndexOfCast);
        _item.SubScene = _cursor.getString(_cursorIndexOfSubScene);
        _item.CustomInfo3 = _cursor.getString(_cursorIndexOfCustomInfo3);
        _item.CustomInfo4 = _cursor.getString(_cursorIndexOfCustomInfo4);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to the pool, and both happen even
      // if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MMovieObj findByID(String idkey) {
    final String _sql = "SELECT * FROM MMovieObj WHERE IdMovies = ?";
    // Pooled query sized for one bind argument, filled at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null idkey binds NULL, and the comparison IdMovies = NULL matches no row, so the method
    // then returns null.
    if (idkey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idkey);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdMovies = _cursor.getColumnIndexOrThrow("IdMovies");
      final int _cursorIndexOfStrId = _cursor.getColumnIndexOrThrow("StrId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
      final int _cursorIndexOfSmallThumb = _cursor.getColumnIndexOrThrow("SmallThumb");
      final int _cursorIndexOfLargeThumb = _cursor.getColumnIndexOrThrow("LargeThumb");
      final int _cursorIndexOfTrailler = _cursor.getColumnIndexOrThrow("Trailler");
      final int _cursorIndexOfCatIds = _cursor.getColumnIndexOrThrow("CatIds");
      final int _cursorIndexOfShowCaseUrl = _cursor.getColumnIndexOrThrow("ShowCaseUrl");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("Duration");
      final int _cursorIndexOfTotalEp = _cursor.getColumnIndexOrThrow("TotalEp");
      final int _cursorIndexOfCurrentEp = _cursor.getColumnIndexOrThrow("CurrentEp");
      final int _cursorIndexOfIntrodution = _cursor.getColumnIndexOrThrow("Introdution");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("Country");
      final int _cursorIndexOfTotalView = _cursor.getColumnIndexOrThrow("TotalView");
      final int _cursorIndexOfCast = _cursor.getColumnIndexOrThrow("Cast");
      final int _cursorIndexOfSubScene = _cursor.getColumnIndexOrThrow("SubScene");
      final int _cursorIndexOfCustomInfo3 = _cursor.getColumnIndexOrThrow("CustomInfo3");
      final int _cursorIndexOfCustomInfo4 = _cursor.getColumnIndexOrThrow("CustomInfo4");
      final MMovieObj _result;
      // Only the first matching row is mapped; further rows with the same IdMovies are ignored,
      // and no match leaves the result null.
      if(_cursor.moveToFirst()) {
        _result = new MMovieObj();
        _result.IdMovies = _cursor.getString(_cursorIndexOfIdMovies);
        _result.StrId = _cursor.getString(_cursorIndexOfStrId);
        _result.Title = _cursor.getString(_cursorIndexOfTitle);
        _result.SmallThumb = _cursor.getString(_cursorIndexOfSmallThumb);
        _result.LargeThumb = _cursor.getString(_cursorIndexOfLargeThumb);
        _result.Trailler = _cursor.getString(_cursorIndexOfTrailler);
        _result.CatIds = _cursor.getString(_cursorIndexOfCatIds);
        _result.ShowCaseUrl = _cursor.getString(_cursorIndexOfShowCaseUrl);
        _result.Duration = _cursor.getInt(_cursorIndexOfDuration);
        _result.TotalEp = _cursor.getInt(_cursorIndexOfTotalEp);
        _result.CurrentEp = _cursor.getInt(_cursorIndexOfCurrentEp);
        _result.Introdution = _cursor.getInt(_cursorIndexOfIntrodution);
        _result.Country = _cursor.getString(_cursorIndexOfCountry);
        _result.TotalView = _cursor.getInt(_cursorIndexOfTotalView);
        _result.Cast = _cursor.getString(_cursorIndexOfCast);
        _result.SubScene = _cursor.getString(_cursorIndexOfSubScene);
        _result.CustomInfo3 = _cursor.getString(_cursorIndexOfCustomInfo3);
        _result.CustomInfo4 = _cursor.getString(_cursorIndexOfCustomInfo4);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup order as getAll: close the cursor, then return the query object to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
