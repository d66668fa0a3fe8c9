/*
 * Builds the Room open helper for AppDatabase. On first creation it makes the MMovieObj table and
 * records a schema identity hash, and on every open it hands the database to the base class and
 * starts change tracking. When Room runs a migration, it rebuilds the expected MMovieObj schema
 * and compares it with the table actually on disk, throwing on any difference. The MovieDao
 * implementation is created lazily and then shared by all callers.
 */
package com.norlevo.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Declared volatile so that a DAO published by one thread under the lock is fully visible to
   * threads that read it without the lock in movieDao.
   */
  private volatile MovieDao _movieDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version. The hash passed at the end of this constructor is
    // compared with the value stored in room_master_table when an existing file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IdMovies is the primary key and the only text column marked NOT NULL; every INTEGER
        // column is also NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MMovieObj` (`IdMovies` TEXT NOT NULL, `StrId` TEXT, `Title` TEXT, `SmallThumb` TEXT, `LargeThumb` TEXT, `Trailler` TEXT, `CatIds` TEXT, `ShowCaseUrl` TEXT, `Duration` INTEGER NOT NULL, `TotalEp` INTEGER NOT NULL, `CurrentEp` INTEGER NOT NULL, `Introdution` INTEGER NOT NULL, `Country` TEXT, `TotalView` INTEGER NOT NULL, `Cast` TEXT, `SubScene` TEXT, `CustomInfo3` TEXT, `CustomInfo4` TEXT, PRIMARY KEY(`IdMovies`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Storing the identity hash in row 42 lets a later open check the schema in the file
        // against the one this code expects.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5cf63ac6706241fabc59ba2d22bcaae5\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `MMovieObj`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned and the invalidation tracker initialized before user callbacks
        // run, so those callbacks can already query and observe MMovieObj.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMMovieObj = new HashMap<String, TableInfo.Column>(18);
        // Each Column takes the name, declared type, not-null flag and primary-key position; only
        // IdMovies has position 1, which matches PRIMARY KEY(`IdMovies`) above.
        _columnsMMovieObj.put("IdMovies", new TableInfo.Column("IdMovies", "TEXT", true, 1));
        _columnsMMovieObj.put("StrId", new TableInfo.Column("StrId", "TEXT", false, 0));
        _columnsMMovieObj.put("Title", new TableInfo.Column("Title", "TEXT", false, 0));
        _columnsMMovieObj.put("SmallThumb", new TableInfo.Column("SmallThumb", "TEXT", false, 0));
        _columnsMMovieObj.put("LargeThumb", new TableInfo.Column("LargeThumb", "TEXT", false, 0));
        _columnsMMovieObj.put("Trailler", new TableInfo.Column("Trailler", "TEXT", false, 0));
        _columnsMMovieObj.put("CatIds", new TableInfo.Column("CatIds", "TEXT", false, 0));
        _columnsMMovieObj.put("ShowCaseUrl", new TableInfo.Column("ShowCaseUrl", "TEXT", false, 0));
        _columnsMMovieObj.put("Duration", new TableInfo.Column("Duration", "INTEGER", true, 0));
        _columnsMMovieObj.put("TotalEp", new TableInfo.Column("TotalEp", "INTEGER", true, 0));
        _columnsMMovieObj.put("CurrentEp", new TableInfo.Column("CurrentEp", "INTEGER", true, 0));
        _columnsMMovieObj.put("Introdution", new TableInfo.Column("Introdution", "INTEGER", true, 0));
        _columnsMMovieObj.put("Country", new TableInfo.Column("Country", "TEXT", false, 0));
        _columnsMMovieObj.put("TotalView", new TableInfo.Column("TotalView", "INTEGER", true, 0));
        _columnsMMovieObj.put("Cast", new TableInfo.Column("Cast", "TEXT", false, 0));
        _columnsMMovieObj.put("SubScene", new TableInfo.Column("SubScene", "TEXT", false, 0));
        _columnsMMovieObj.put("CustomInfo3", new TableInfo.Column("CustomInfo3", "TEXT", false, 0));
        _columnsMMovieObj.put("CustomInfo4", new TableInfo.Column("CustomInfo4", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMMovieObj = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMMovieObj = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMMovieObj = new TableInfo("MMovieObj", _columnsMMovieObj, _foreignKeysMMovieObj, _indicesMMovieObj);
        final TableInfo _existingMMovieObj = TableInfo.read(_db, "MMovieObj");
        // TableInfo equality covers columns, foreign keys and indices, so an added, dropped or
        // retyped column in a migrated file ends here with both schemas printed.
        if (! _infoMMovieObj.equals(_existingMMovieObj)) {
          throw new IllegalStateException("Migration didn't properly handle MMovieObj(com.norlevo.model.MMovieObj).\n"
                  + " Expected:\n" + _infoMMovieObj + "\n"
                  + " Found:\n" + _existingMMovieObj);
        }
      }
    }, "5cf63ac6706241fabc59ba2d22bcaae5");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Watches MMovieObj, the single entity table, so observers are notified when its rows change.
    return new InvalidationTracker(this, "MMovieObj");
  }

  @Override
  public MovieDao movieDao() {
    // The unsynchronized read handles the common case, and the second null check inside the lock
    // stops two threads from each creating a MovieDao_Impl.
    if (_movieDao != null) {
      return _movieDao;
    } else {
      synchronized(this) {
        if(_movieDao == null) {
          _movieDao = new MovieDao_Impl(this);
        }
        return _movieDao;
      }
    }
  }
}
