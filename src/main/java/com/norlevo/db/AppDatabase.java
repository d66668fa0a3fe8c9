package com.norlevo.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.norlevo.model.MMovieObj;

/**
 * The favourites database; AppDatabase_Impl is its generated implementation. Queries run on the
 * caller's thread, as the screens call them.
 */
@Database(entities = {MMovieObj.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase INSTANCE;

    public abstract MovieDao movieDao();

    public static AppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "movie-database")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }
}
